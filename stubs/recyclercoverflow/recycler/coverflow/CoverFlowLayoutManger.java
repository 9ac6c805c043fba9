// Stand-in for the RecyclerCoverFlow library's layout manager (recycler.coverflow): a horizontal
// list that remembers the selected item and tells its listener when the selection changes.
package recycler.coverflow;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class CoverFlowLayoutManger extends LinearLayoutManager {

    public interface OnSelected {
        void onItemSelected(int position);
    }

    private OnSelected listener;
    private int selected = -1;

    public CoverFlowLayoutManger(Context context) {
        super(context, HORIZONTAL, false);
    }

    public void setOnSelectedListener(OnSelected listener) {
        this.listener = listener;
    }

    public int getSelectedPos() {
        return selected;
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        select(position);
    }

    void selectCentre() {
        int first = findFirstVisibleItemPosition();
        int last = findLastVisibleItemPosition();
        if (first >= 0) {
            select((first + last) / 2);
        }
    }

    private void select(int position) {
        if (position != selected) {
            selected = position;
            if (listener != null) {
                listener.onItemSelected(position);
            }
        }
    }
}
