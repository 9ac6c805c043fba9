/*
 * Base adapter for list views that uses a view-holder pattern. getView gets a ViewHolder from the
 * subclass's createViewHolder for a new row, or from a recycled row's tag, stamps it with the row
 * position and passes it to bindViewHolder. The adapter keeps the item list, an optional empty
 * view whose visibility follows the list in setItems, and the list view, which must be given
 * through setListView before refreshItemAt or findHolderAt can find on-screen rows. Clicks on
 * views registered with ViewHolder.setContentClickListener go from the holder back to the
 * adapter's onClick, which looks up the item and calls the OnItemClickListener.
 */
package com.VelriTra.base.widget.list;

import android.content.Context;
import android.support.annotation.IdRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.VelriTra.base.R;
import com.VelriTra.base.utils.Logger;

import java.util.List;

public abstract class BaseListViewAdapter<T> extends BaseAdapter implements View.OnClickListener {
    private static final String TAG = "BaseListViewAdapter";
    protected Context context;
    /**
     * May be null; getCount and getItem then behave as for an empty list.
     */
    protected List<T> items;
    private View emptyView;
    private AbsListView listView;
    protected OnItemClickListener<T> itemClickListener;

    public BaseListViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list reference as is. The empty view is shown for a null or empty list
     * and hidden otherwise, and it is only updated here, so edits made directly to the list leave
     * it unchanged.
     */
    public void setItems(List<T> items) {
        this.items = items;
        if (this.emptyView != null) {
            this.emptyView.setVisibility(items != null && items.size() > 0 ? View.GONE : View.VISIBLE);
        }
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void setListView(AbsListView listView) {
        this.listView = listView;
    }

    public void setOnItemClickListener(OnItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 刷新指定位置的item
     *
     * @param position 需要刷新的item的位置
     */
    public void refreshItemAt(int position) {
        // getItem returns null for an out-of-range position, which ends the call early along with
        // a missing list view. Only attached children are scanned, and a holder matches by the
        // position stored in getView, so an off-screen position does nothing and just that one row
        // is rebound.
        T data = getItem(position);
        if (listView == null || data == null) {
            return;
        }
        for (int i = 0; i < listView.getChildCount(); i++) {
            View itemView = listView.getChildAt(i);
            if (itemView == null) {
                continue;
            }
            Object tag = itemView.getTag();
            if (tag == null || tag instanceof ViewHolder == false) {
                continue;
            }
            ViewHolder viewHolder = (ViewHolder) tag;
            if (viewHolder.position == position) {
                bindViewHolder(viewHolder, data, position);
                break;
            }
        }
    }

    /**
     * Same lookup as refreshItemAt, but returns the holder; gives null for an out-of-range
     * position, a missing list view or a row that is not on screen.
     */
    public ViewHolder findHolderAt(int position) {
        T data = getItem(position);
        if (listView == null || data == null) {
            return null;
        }
        for (int i = 0; i < listView.getChildCount(); i++) {
            View itemView = listView.getChildAt(i);
            if (itemView == null) {
                continue;
            }
            Object tag = itemView.getTag();
            if (tag == null || tag instanceof ViewHolder == false) {
                continue;
            }
            ViewHolder viewHolder = (ViewHolder) tag;
            if (viewHolder.position == position) {
                return viewHolder;
            }
        }
        return null;
    }

    public AbsListView getListView() {
        return listView;
    }

    /**
     * Compares items with equals; returns -1 for a null list or an absent item.
     */
    public int indexOf(T item) {
        if (items == null) {
            return -1;
        } else {
            if (items.contains(item)) {
                return items.indexOf(item);
            } else {
                return -1;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Reads the holder from the tag_view_holder key set by setContentClickListener, not the
        // plain row tag, so only views registered there get past this check.
        Object tag = v.getTag(R.id.tag_view_holder);
        if (tag == null || tag instanceof ViewHolder == false) {
            return;
        }
        if (itemClickListener == null) {
            return;
        }
        ViewHolder holder = (ViewHolder) tag;
        // holder.position is the position last bound in getView, so data is read from the list as
        // it is at click time, and is null if that position is now out of range.
        T data = getItem(holder.position);

        itemClickListener.onItemClick(v, holder.position, data, holder);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public T getItem(int position) {
        // Any position outside 0..size-1 gives null instead of throwing.
        return items != null && items.size() > 0 && position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so an item's id changes whenever it moves in the list.
        return (long) position;
    }

    /**
     * getView中默认创建的ViewHolder，每一次创建convertView时就会创建一个ViewHolder
     *
     * @param parent   父view
     * @param viewType view type
     * @return {@link ViewHolder}
     */
    protected abstract ViewHolder createViewHolder(ViewGroup parent, int viewType);

    /**
     * 如果 createViewHolder(ViewGroup parent, int viewType)创建的ViewHolder不满足需求，则可复写本方法，实现从convertView中复用createViewHolder是创建的ViewHolder的自定义实现类ViewHolder
     *
     * @param parent     父view
     * @param viewHolder createViewHolder(ViewGroup parent, int viewType)创建的ViewHolder
     * @param viewType   viewType
     * @return 被复用的ViewHolder，默认直接返回传入的ViewHolder
     */
    protected ViewHolder reuseViewHolder(ViewGroup parent, ViewHolder viewHolder, int viewType) {
        return viewHolder;
    }

    protected abstract void bindViewHolder(ViewHolder holder, T data, int position);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = createViewHolder(parent, getItemViewType(position));
        } else {
            // A recycled row keeps its holder in the plain tag set below; subclasses may swap in
            // another holder through reuseViewHolder.
            holder = reuseViewHolder(parent, (ViewHolder) convertView.getTag(), getItemViewType(position));
        }
        View itemView = holder.itemView;
        // Putting the holder on the row's tag is what lets recycling, refreshItemAt and
        // findHolderAt find it again later.
        itemView.setTag(holder);
        // Has to be set on every bind, because a recycled holder still carries the position of the
        // row it showed before.
        holder.position = position;
        holder.setClickListener(this);
        T data = getItem(position);
        bindViewHolder(holder, data, position);

        return itemView;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View v, int position, T data, ViewHolder viewHolder);
    }


    /**
     * position stays -1 until getView first binds the holder. clickListener is the adapter, set in
     * getView, and onClick forwards every registered click to it.
     */
    public static class ViewHolder implements View.OnClickListener {
        protected View itemView;
        private int position = -1;
        private View.OnClickListener clickListener;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        private void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        /**
         * The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
         * at the caller's assignment.
         */
        protected <VT extends View> VT findView(@IdRes int id) {
            return (VT) this.itemView.findViewById(id);
        }

        public int getPosition() {
            return position;
        }

        /**
         * Tags the view with this holder under tag_view_holder and routes its clicks through the
         * holder to the adapter's onClick; a null view is logged and ignored.
         */
        protected void setContentClickListener(View contentView) {
            if (contentView == null) {
                Logger.d("BaseListViewAdapter", "setContentViewClickListener(View view) view can not be null");
                return;
            }
            contentView.setTag(R.id.tag_view_holder, this);
            contentView.setOnClickListener(this);
        }

        public View getItemView() {
            return itemView;
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        }
    }

}
