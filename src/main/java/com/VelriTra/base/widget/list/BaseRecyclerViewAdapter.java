/*
 * A generic RecyclerView adapter base that places an optional header row, the data items and an
 * optional footer row in one position space. Subclasses create, bind and type the item rows
 * through onCreateItemViewHolder, convert and getDataItemType. Item holders send clicks from views
 * registered with bindOnClick or bindOnLongClick back to the adapter, which looks up the item by
 * the holder's adapter position and passes it to the item listeners. Binding the last row while
 * the footer is enabled calls the load-more listener. An optional empty view is shown or hidden by
 * setData and by a data observer that stays registered while the view is set.
 */
package com.VelriTra.base.widget.list;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.VelriTra.base.R;
import com.VelriTra.base.utils.Logger;

import java.util.List;

public abstract class BaseRecyclerViewAdapter<T>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener, View.OnLongClickListener {
    private static final String TAG = "BaseRecyclerViewAdapter";
    /**
     * getItemViewType returns these values for the header and footer rows, and createHolder checks
     * for them before asking the subclass. A value of 1 or 2 from getDataItemType would therefore
     * be built as a header or footer holder.
     */
    protected static final int HEADER_TYPE = 1;
    protected static final int FOOTER_TYPE = 2;

    protected List<T> data;

    protected Context context;

    private RecyclerView recyclerView;

    private View headerView;

    private View footerView;

    private View emptyView;

    private OnLoadMoreListener loadMoreListener;

    protected OnItemClickListener<T> onItemClickListener;

    private OnItemLongClickListener<T> onItemLongClickListener;

    /**
     * When false, getItemCount reports zero rows for empty or null data, so the header and footer
     * disappear along with the items.
     */
    private boolean headerShownWhenEmpty = false;

    /**
     * The footer row needs both this flag and a footer view. The load-more check in
     * onBindViewHolder looks only at this flag and the listener.
     */
    private boolean footerEnabled = false;

    // Keeps the empty view in sync with the data on every adapter change
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            // Every change callback, including the payload variant, ends in the same visibility
            // check, so any notify call updates the empty view.
            onChanged();
        }

        @Override
        public void onChanged() {
            if (emptyView != null)
                emptyView.setVisibility(data == null || data.size() <= 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onItemRangeRemoved(int i, int count) {
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            Logger.log(TAG, "onItemRangeMoved()");
            onChanged();
        }
    };

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, T item, BaseViewHolder holder);
    }

    public interface OnItemLongClickListener<T> {
        boolean onItemLongClick(View view, T item, BaseViewHolder holder);
    }

    public BaseRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * Sizes the view to full width and the given height. The adapter is not notified, so a caller
     * that changes the footer after rows exist must notify it. Passing null removes the footer row
     * from the count.
     */
    public void setFooterView(View view, int height) {
        if (view != null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        footerView = view;
    }

    public void setFooterLayout(int layoutId,  int height) {
        // Inflating with a null parent drops the layout params of the XML root, so setFooterView
        // has to supply them.
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        setFooterView(view, height);
    }

    public void setFooterEnabled(boolean footerEnabled) {
        this.footerEnabled = footerEnabled;
    }

    public void setHeaderView(View view, int height) {
        if (view != null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        headerView = view;
    }

    public void setHeaderShownWhenEmpty(boolean headerShownWhenEmpty) {
        this.headerShownWhenEmpty = headerShownWhenEmpty;
    }

    public void setHeaderLayout(int layoutId, int height) {
        // Same as setHeaderView, with a freshly inflated view that receives its size from
        // setHeaderView.
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        setHeaderView(view, height);
    }

    public View getHeaderView() {
        return headerView;
    }

    public void setEmptyView(View view) {
        // The observer is registered while an empty view is set, so a replaced one unregisters it.
        if (emptyView != null) {
            unregisterAdapterDataObserver(dataObserver);
        }
        emptyView = view;
        if (emptyView != null) {
            // The empty view starts visible whatever the current data holds. It is corrected at
            // the next setData or notify call.
            emptyView.setVisibility(View.VISIBLE);
            registerAdapterDataObserver(dataObserver);
        }
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> listener) {
        this.onItemLongClickListener = listener;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onClick(View view) {
        // bindOnClick stores the holder under this tag. The holder's adapter position still
        // includes the header row, and getItem removes that offset.
        Object tag = view.getTag(R.id.tag_view_holder);
        if (tag != null && tag instanceof BaseViewHolder) {
            if (onItemClickListener != null) {
                BaseViewHolder holder = (BaseViewHolder) tag;
                // While a layout is pending, the adapter position can be -1. getItem then returns
                // null, so the listener can receive a null item.
                T value = getItem(holder.getAdapterPosition());
                onItemClickListener.onItemClick(view, value, holder);
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        Object tag = view.getTag(R.id.tag_view_holder);
        if (tag != null && tag instanceof BaseViewHolder) {
            if (onItemLongClickListener != null) {
                BaseViewHolder holder = (BaseViewHolder) tag;
                T value = getItem(holder.getAdapterPosition());
                return onItemLongClickListener.onItemLongClick(view, value, holder);
            }
        }
        // 没有设置监听器，拦截掉这个事件
        return true;
    }

    /**
     * Row creation is delegated to createHolder, where header, footer and item rows are told
     * apart.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public class HeaderViewHolder extends BaseViewHolder {

        public HeaderViewHolder(View view) {
            super(view);
        }
    }

    public class FooterViewHolder extends BaseViewHolder {

        public FooterViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Forwards clicks to listeners that only the outer adapter sets, through createHolder. A view
     * reaches them only after bindOnClick or bindOnLongClick is called on it, usually in a
     * subclass's holder or in convert.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private View.OnClickListener clickListener;

        private View.OnLongClickListener longClickListener;

        public BaseViewHolder(View view) {
            super(view);
        }

        private void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        private void setLongClickListener(View.OnLongClickListener longClickListener) {
            this.longClickListener = longClickListener;
        }

        protected <VT extends View> VT findView(@IdRes int id) {
            return itemView.findViewById(id);
        }

        protected void bindOnClick(View view) {
            view.setTag(R.id.tag_view_holder, this);
            view.setOnClickListener(this);
        }

        protected void bindOnLongClick(View view) {
            view.setTag(R.id.tag_view_holder, this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                clickListener.onClick(view);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (longClickListener != null) {
                // Consumes the long click whatever the adapter's listener returned.
                longClickListener.onLongClick(view);
                return true;
            }
            return false;
        }

        public View getItemView() {
            return itemView;
        }
    }

    /**
     * Header and footer holders wrap the single stored header or footer view, so those views must
     * be set before the rows are created. Item holders get this adapter as their click and
     * long-click target.
     */
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER_TYPE) {
            return new HeaderViewHolder(headerView);
        } else if (viewType == FOOTER_TYPE) {
            return new FooterViewHolder(footerView);
        } else {
            BaseViewHolder holder = onCreateItemViewHolder(parent, viewType);
            holder.setClickListener((View.OnClickListener) this);
            holder.setLongClickListener((View.OnLongClickListener) this);
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        // headCount counts the header and footer rows, so getItemCount() - headCount is the number
        // of data rows. For example, 3 items with a header and an enabled footer give 5 rows and
        // headCount 2. Binding position 4 then calls onLoadMore.
        int headCount = headerView != null? 1 : 0;
        headCount = footerView != null && footerEnabled? headCount + 1 : headCount;

        if (loadMoreListener != null && footerEnabled) {
            // If footerEnabled is set without a footer view, the last row is the last data item,
            // and binding it still calls onLoadMore.
            if (getItemCount() - headCount > 0 && position == getItemCount() - 1) {
                loadMoreListener.onLoadMore();
            }
        }

        if (viewType == HEADER_TYPE || viewType == FOOTER_TYPE) {
            return;
        }
        // A null item, which can come from a null list entry or an out-of-range position, leaves
        // the row unbound.
        T item = getItem(position);
        if (item == null) {
            return;
        }

        final BaseViewHolder viewHolder = (BaseViewHolder)holder;
        convert(viewHolder,item);
        onBindItemExtra(viewHolder, item, viewType);
    }

    protected void onBindItemExtra(BaseViewHolder holder, T item, int viewType) {

    }

    /**
     * Matches by equals and returns the index in data, not the adapter position. refreshItemOf
     * adds the header offset to it.
     */
    public int getItemPosition(T item) {
        if (data == null) {
            return -1;
        }
        if (data.contains(item)) {
            return data.indexOf(item);
        }
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        // The header takes position 0. The footer can only take the last position. Every other
        // position is typed by the subclass.
        if (position == 0 && headerView != null) {
            return HEADER_TYPE;
        }
        if (position == getItemCount() - 1 && footerView != null && footerEnabled) {
            return FOOTER_TYPE;
        }
        return getDataItemType(position);
    }

    /**
     * Rebinds a visible row in place without a notify call. This only works after setRecyclerView,
     * with a LinearLayoutManager, and when the position is on screen.
     */
    public void refreshItem(int position) {
        View view = getViewAt(position);
        if (view != null) {
            final RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
            if (holder != null && holder instanceof BaseViewHolder) {
                T p = getItem(position);
                int viewType = getItemViewType(position);
                BaseViewHolder itemHolder = (BaseViewHolder) holder;
                convert(itemHolder, p);
                onBindItemExtra(itemHolder, p, viewType);
            }
        }
    }

    public void refreshItemOf(T data) {
        int position = getItemPosition(data);
        // refreshItem takes an adapter position, which the header row shifts by one.
        refreshItem(headerView != null && position >= 0 ? position + 1 : position);
    }

    @Override
    public int getItemCount() {
        int count = data == null? 0 : data.size();
        // With the flag set, an empty list still yields the header and footer rows.
        if (count == 0 && !headerShownWhenEmpty) {
            return 0;
        }

        // A set header adds a row. E.g. 3 items, header set and footer enabled gives 5.
        if (headerView != null) {
            count += 1;
        }
        return footerView != null && footerEnabled ? count + 1 : count;
    }

    public void setData(List<T> data) {
        // The list reference itself is stored, so later changes the caller makes to it show up at
        // the next notify call.
        this.data = data;
        if (emptyView != null) {
            emptyView.setVisibility(data == null || data.size() <= 0? View.VISIBLE : View.GONE);
        }
        notifyDataSetChanged();
    }

    /**
     * Takes an adapter position. With a header, position 1 maps to data.get(0), and position 0
     * maps to -1, which returns null. The footer position lands at data.size(), which also returns
     * null.
     */
    public T getItem(int position) {
        if (headerView != null) {
            position --;
        }
        return data != null && data.size() > 0 &&
                position >= 0 && position < data.size()? data.get(position) : null;
    }

    public View getViewAt(int position) {
        if (recyclerView == null) {
            return null;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager == null || !(manager instanceof LinearLayoutManager)) {
            return null;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager)manager;
        int firstP = layoutManager.findFirstVisibleItemPosition();
        int lastP = layoutManager.findLastVisibleItemPosition();
        // getChildAt indexes the attached children starting from the first visible one. For
        // example, with firstP 10, position 12 is child 2.
        if (position < firstP || position > lastP) {
            return null;
        }
        return recyclerView.getChildAt(position - firstP);
    }

    /**
     * Called from onBindViewHolder with a non-null item, and from refreshItem with whatever
     * getItem returns for that position.
     */
    protected abstract void convert(BaseViewHolder holder, final T item);

    protected abstract BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    /**
     * Receives the adapter position, which includes the header offset. It should return values
     * other than HEADER_TYPE and FOOTER_TYPE.
     */
    protected abstract int getDataItemType(int position);
}
