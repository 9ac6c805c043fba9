// Stand-in for the RecyclerCoverFlow library (recycler.coverflow), which no registry serves: a
// horizontal RecyclerView whose layout manager reports the item it scrolls to as selected.
package recycler.coverflow;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class RecyclerCoverFlow extends RecyclerView {

    private boolean alphaItem;
    private boolean greyItem;

    public RecyclerCoverFlow(Context context) {
        this(context, null);
    }

    public RecyclerCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new CoverFlowLayoutManger(context));
    }

    /** Items away from the centre are drawn half transparent. */
    public void setAlphaItem(boolean alphaItem) {
        this.alphaItem = alphaItem;
        invalidate();
    }

    /** Items away from the centre are drawn dimmed. */
    public void setGreyItem(boolean greyItem) {
        this.greyItem = greyItem;
        invalidate();
    }

    public CoverFlowLayoutManger getCoverFlowLayout() {
        return (CoverFlowLayoutManger) getLayoutManager();
    }

    public void setOnItemSelectedListener(CoverFlowLayoutManger.OnSelected listener) {
        getCoverFlowLayout().setOnSelectedListener(listener);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            getCoverFlowLayout().selectCentre();
        }
    }

    @Override
    public void onChildAttachedToWindow(android.view.View child) {
        super.onChildAttachedToWindow(child);
        boolean selected = getChildAdapterPosition(child) == getCoverFlowLayout().getSelectedPos();
        child.setAlpha(alphaItem && !selected ? 0.5f : 1f);
        if (greyItem && !selected) {
            child.setBackgroundColor(0x80808080);
        }
    }
}
