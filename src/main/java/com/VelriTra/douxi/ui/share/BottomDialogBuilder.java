/*
 * Builds and shows a share dialog anchored to the bottom edge, listing items in a RecyclerView as
 * either a linear list or a five-column grid. Every builder setter forwards to one private
 * BottomDialog and returns the builder for chaining. setItems or setMenu creates the adapter and
 * list, and show displays the dialog. Layout mode and orientation both start at 0 (linear,
 * horizontal); setting them before setItems or setMenu applies them when the list is built,
 * whereas later calls rework the existing manager and adapter.
 */
package com.VelriTra.douxi.ui.share;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.view.SupportMenuInflater;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.VelriTra.douxi.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BottomDialogBuilder {

    /**
     * Values for setLayoutMode. Any other value is treated as linear.
     */
    public static final int LAYOUT_LINEAR = 0;
    public static final int LAYOUT_GRID = 1;
    

    /**
     * These alias LinearLayoutManager's constants (HORIZONTAL is 0, VERTICAL is 1), which the
     * adapter also compares against a literal 0.
     */
    public static final int ORIENTATION_HORIZONTAL = LinearLayoutManager.HORIZONTAL;
    public static final int ORIENTATION_VERTICAL = LinearLayoutManager.VERTICAL;

    /**
     * Created in the constructor; every setter acts on this one dialog.
     */
    private BottomDialog dialog;

    public BottomDialogBuilder(Context context) {
        dialog = new BottomDialog(context);
    }

    public BottomDialogBuilder setTitleText(String title) {
        dialog.setTitleText(title);
        return this;
    }

    public BottomDialogBuilder setTitleRes(int titleResId) {
        dialog.setTitleRes(titleResId);
        return this;
    }

    public BottomDialogBuilder setBackgroundResource(int resId) {
        dialog.setBackgroundResource(resId);
        return this;
    }

    /**
     * LAYOUT_LINEAR or LAYOUT_GRID
     */
    public BottomDialogBuilder setLayoutMode(int mode) {
        dialog.setLayoutMode(mode);
        return this;
    }

    /**
     * ORIENTATION_HORIZONTAL or ORIENTATION_VERTICAL
     */
    public BottomDialogBuilder setOrientation(int orientation) {
        dialog.setOrientation(orientation);
        return this;
    }

    /**
     * Items are shown in list order, and the adapter treats a null list as empty.
     */
    public BottomDialogBuilder setItems(List<ShareMenuItem> items, OnItemClickListener listener) {
        dialog.setupRecyclerView(items, listener);
        return this;
    }

    /**
     * Replaces the listener given to setItems or setMenu. It must come after one of them, because
     * the adapter it sets does not exist before.
     */
    public BottomDialogBuilder setOnItemClickListener(OnItemClickListener listener) {
        dialog.setOnItemClickListener(listener);
        return this;
    }

    /**
     * menuRes is a menu XML resource; each entry's id, title and icon become a ShareMenuItem.
     */
    public BottomDialogBuilder setMenu(int menuRes, OnItemClickListener listener) {
        dialog.inflateMenu(menuRes, listener);
        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Its adapter and holders are inner classes, so they can read the pixel sizes cached here and
     * call getContext and dismiss.
     */
    private final class BottomDialog extends Dialog {

        private TextView titleView;
        private LinearLayout container, backgroundLayout;
        private ItemAdapter adapter;
        private RecyclerView recyclerView;

        /**
         * Both stay 0, meaning LAYOUT_LINEAR and ORIENTATION_HORIZONTAL, until set.
         */
        private int layoutMode;
        private int orientation;

        /**
         * Pixel sizes resolved once in initViews and shared by every holder. Grid cells use tiny
         * padding and top icons; list rows use normal padding and left icons.
         */
        private int drawablePadding;
        private int padding;
        private int tinyDrawablePadding;
        private int leftIconSize;
        private int topIconSize;

        BottomDialog(Context context) {
            // Views are inflated immediately, so builder setters can run before show.
            super(context, R.style.BottomDialog);
            initViews();
        }

        private void initViews () {
            // getDimensionPixelSize rounds each dimension to whole pixels, ready for padding and
            // bitmap sizes.
            padding = getContext().getResources().getDimensionPixelSize(R.dimen.app_normal_margin);
            tinyDrawablePadding = getContext().getResources().getDimensionPixelSize(R.dimen.app_tiny_margin);
            drawablePadding = getContext().getResources().getDimensionPixelSize(R.dimen.app_normal_margin);
            topIconSize = (int) getContext().getResources().getDimensionPixelSize(R.dimen.bottom_dialog_top_icon);
            leftIconSize = (int) getContext().getResources().getDimensionPixelSize(R.dimen.bottom_dialog_left_icon);


            setContentView(R.layout.dx_dia_share_bottom_dialog);
            setCancelable(true);
            setCanceledOnTouchOutside(true);

            // Anchors the window to the bottom edge at full width, with height following the
            // content.
            final Window window = getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            backgroundLayout = (LinearLayout) findViewById(R.id.background);
            titleView = (TextView) findViewById(R.id.title);
            container = (LinearLayout) findViewById(R.id.container);
            // The cancel view only dismisses the dialog; no item callback is made.
            findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }

        void setupRecyclerView(List<ShareMenuItem> items, OnItemClickListener listener) {
            final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Mode and orientation are captured now; later changes go through setLayoutMode and
            // setOrientation.
            adapter = new ItemAdapter(items, layoutMode, orientation);
            adapter.setListener(listener);

            LinearLayoutManager manager;
            if (layoutMode == LAYOUT_LINEAR) {
                manager = new LinearLayoutManager(getContext(), orientation, false);
            } else if (layoutMode == LAYOUT_GRID) {
                // Five spans to match GridItemHolder, which sizes each cell to a fifth of the
                // screen width.
                manager = new GridLayoutManager(getContext(), 5, orientation, false);
            } else {
                manager = new LinearLayoutManager(getContext(), orientation, false);
            }

            recyclerView = new RecyclerView(getContext());
            recyclerView.setLayoutParams(params);
            // Later setLayoutMode or setOrientation calls change this manager too.
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(adapter);

            // Each call builds a fresh adapter and RecyclerView and appends the list to container.
            container.addView(recyclerView);
        }

        public void setTitleRes(int redId) {
            // redId is a string resource id, resolved here and passed to setTitleText.
            setTitleText(getContext().getString(redId));
        }

        public void setTitleText(String title) {
            titleView.setText(title);
            // Any title, even an empty one, makes the title view visible.
            titleView.setVisibility(View.VISIBLE);
        }

        /**
         * LAYOUT_LINEAR or LAYOUT_GRID
         */
        public void setLayoutMode(int layoutMode) {
            this.layoutMode = layoutMode;
            // Before items exist, only the field is stored. Afterwards the manager is rebuilt with
            // the current orientation and the adapter rebinds every row.
            if (adapter != null) {
                recyclerView.setLayoutManager(layoutMode == LAYOUT_GRID ? new GridLayoutManager(getContext(), 5, orientation, false)
                        : new LinearLayoutManager(getContext(), orientation, false));
                adapter.setLayoutMode(layoutMode);
            }
        }

        /**
         * ORIENTATION_HORIZONTAL or ORIENTATION_VERTICAL
         */
        public void setOrientation(int orientation) {
            this.orientation = orientation;
            if (adapter != null) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).setOrientation(orientation);
                adapter.setOrientation(orientation);
            }
        }

        public void setBackgroundResource(int resId) {
            backgroundLayout.setBackgroundResource(resId);
        }

        void inflateMenu(int menuRes, OnItemClickListener listener) {
            // Inflates into a standalone MenuBuilder, so no Activity options menu is involved.
            final SupportMenuInflater menuInflater = new SupportMenuInflater(getContext());
            final MenuBuilder menuBuilder = new MenuBuilder(getContext());
            menuInflater.inflate(menuRes, menuBuilder);

            List<com.VelriTra.douxi.ui.share.ShareMenuItem> menuItems = new ArrayList<>();
            for (int i = 0; i < menuBuilder.size(); ++i) {
                MenuItem item = menuBuilder.getItem(i);
                // Titles become plain strings. Icons pass through unscaled and are resized when
                // bound.
                menuItems.add(new com.VelriTra.douxi.ui.share.ShareMenuItem(item.getItemId(), item.getTitle().toString(), item.getIcon()));
            }
            setupRecyclerView(menuItems, listener);
        }

        void setOnItemClickListener(OnItemClickListener listener) {
            adapter.setListener(listener);
        }

        private class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

            private List<com.VelriTra.douxi.ui.share.ShareMenuItem> items = Collections.emptyList();
            private OnItemClickListener listener;
            private int layoutMode;
            private int orientation;

            ItemAdapter(List<com.VelriTra.douxi.ui.share.ShareMenuItem> items, int layoutMode, int orientation) {
                setItems(items);
                this.layoutMode = layoutMode;
                this.orientation = orientation;
            }

            private void setItems(List<com.VelriTra.douxi.ui.share.ShareMenuItem> items) {
                // A null list becomes an empty one, so getItemCount returns 0 instead of throwing.
                this.items = null != items ? items : new ArrayList<com.VelriTra.douxi.ui.share.ShareMenuItem>();
            }

            void setListener(OnItemClickListener listener) {
                this.listener = listener;
            }

            public void setOrientation(int orientation) {
                this.orientation = orientation;
                // Rebinds every row so icon placement and click handling follow the new
                // orientation.
                notifyDataSetChanged();
            }

            public void setLayoutMode(int layoutMode) {
                this.layoutMode = layoutMode;
                notifyDataSetChanged();
            }

            /** One view type per holder kind, so a mode or orientation change makes new holders. */
            @Override
            public int getItemViewType(int position) {
                // Grid mode, or linear with orientation 0 (horizontal), yields type 0, the cell
                // holder; only vertical linear yields type 1, the row holder.
                return layoutMode == LAYOUT_GRID || orientation == 0 ? 0 : 1;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
                // Uses the same three-way decision as getItemViewType, so the holder built here is
                // always the type onBindViewHolder casts to.
                if (layoutMode == LAYOUT_GRID) {
                    // Each holder gets a fresh LinearLayout, which it fills with its own TextView.
                    return new GridItemHolder(new LinearLayout(parent.getContext()));
                }
                if (orientation==0){
                    return new GridItemHolder(new LinearLayout(parent.getContext()));
                }
                return new ListItemHolder(new LinearLayout(parent.getContext()));
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
                // The click handlers read the listener field when clicked, not when bound, so a
                // listener set after binding still takes effect.
                final com.VelriTra.douxi.ui.share.ShareMenuItem item = items.get(position);
                if (layoutMode == LAYOUT_GRID) {
                    GridItemHolder holder = (GridItemHolder) viewHolder;
                    holder.textView.setText(item.getTitle());
                    // In grid cells the icon sits above the text.
                    holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, holder.scaleDrawable(item.getIcon()), null, null);
                    holder.textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (null != listener) {
                                // Grid clicks report the item and leave the dialog open.
                                listener.onItemClick(item);
                            }
                        }
                    });
                }else{
                    if (orientation == LinearLayoutManager.HORIZONTAL) {
                        GridItemHolder holder = (GridItemHolder) viewHolder;
                        holder.textView.setText(item.getTitle());
                        holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, holder.scaleDrawable(item.getIcon()), null, null);
                        holder.textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The dialog closes only after a listener has handled the click;
                                // with no listener, the click does nothing.
                                if (null != listener) {
                                    listener.onItemClick(item);
                                    dismiss();
                                }
                            }
                        });
                    } else {
                        ListItemHolder holder = (ListItemHolder) viewHolder;
                        holder.textView.setText(item.getTitle());
                        // In vertical rows the icon sits to the left of the text.
                        holder.textView.setCompoundDrawablesWithIntrinsicBounds(holder.scaleDrawable(item.getIcon()), null, null, null);
                        holder.textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (null != listener) {
                                    listener.onItemClick(item);
                                    dismiss();
                                }
                            }
                        });
                    }
                }


            }

            @Override
            public int getItemCount() {
                return items.size();
            }

            class GridItemHolder extends RecyclerView.ViewHolder {

                private TextView textView;

                GridItemHolder(View itemView) {
                    super(itemView);
                    final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The width is a fifth of ScreenUtils.getScreenWidth, matching the five grid
                    // spans. If it returns 1080, each cell is 216 px wide, in horizontal linear
                    // mode as well.
                    params.width = ScreenUtils.getScreenWidth(getContext()) / 5;

                    textView = new TextView(itemView.getContext());
                    textView.setLayoutParams(params);
                    // Titles stay on one line and end in an ellipsis when too long.
                    textView.setMaxLines(1);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.gray_font_dark));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.font_small));
                    textView.setCompoundDrawablePadding(tinyDrawablePadding);
                    textView.setPadding(0, padding, 0, padding);

                    // Resolves the theme's selectableItemBackground so a tap shows the platform's
                    // press feedback.
                    TypedValue typedValue = new TypedValue();
                    itemView.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
                    textView.setBackgroundResource(typedValue.resourceId);
                    ((LinearLayout) itemView).addView(textView);
                }

                /**
                 * The icon must be a BitmapDrawable. Its bitmap is rescaled with filtering to a
                 * topIconSize square, ignoring the aspect ratio.
                 */
                private Drawable scaleDrawable(Drawable drawable) {
                    if (drawable != null) {
                        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                        Drawable dx = new BitmapDrawable(getContext().getResources(), Bitmap.createScaledBitmap(bitmap, topIconSize, topIconSize, true));

                        // A mutated new instance from the constant state keeps later tint or alpha
                        // changes from reaching other drawables that share that state.
                        // DrawableCompat.wrap then allows tinting on older platform versions.
                        Drawable.ConstantState state = dx.getConstantState();
                        return android.support.v4.graphics.drawable.DrawableCompat.wrap(state == null ? dx : state.newDrawable().mutate());
                    }

                    // A null icon leaves the cell as text only.
                    return null;
                }
            }

            class ListItemHolder extends RecyclerView.ViewHolder {

                private TextView textView;

                ListItemHolder(View itemView) {
                    super(itemView);
                    final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    // The row container is set to full width so the text view can fill it.
                    itemView.setLayoutParams(params);

                    textView = new TextView(itemView.getContext());
                    textView.setLayoutParams(params);
                    textView.setMaxLines(1);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    // Text is vertically centred and starts at the left padding, after the icon.
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    textView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.black));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.font_normal));
                    textView.setCompoundDrawablePadding(drawablePadding);
                    textView.setPadding(padding, padding, padding, padding);

                    TypedValue typedValue = new TypedValue();
                    itemView.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
                    textView.setBackgroundResource(typedValue.resourceId);
                    ((LinearLayout) itemView).addView(textView);
                }

                /**
                 * Scales the same way as the grid holder, but to a leftIconSize square.
                 */
                private Drawable scaleDrawable(Drawable origin) {
                    if (origin != null) {
                        Bitmap bitmap = ((BitmapDrawable) origin).getBitmap();
                        Drawable newDrawable = new BitmapDrawable(getContext().getResources(), Bitmap.createScaledBitmap(bitmap, leftIconSize, leftIconSize, true));

                        Drawable.ConstantState constantState = newDrawable.getConstantState();
                        return android.support.v4.graphics.drawable.DrawableCompat.wrap(constantState == null ? newDrawable : constantState.newDrawable().mutate());
                    }

                    return null;
                }
            }
        }
    }
}
