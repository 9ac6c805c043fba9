package com.VelriTra.base.widget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** A popup (tip image or small menu) built by PopupTipBuilder. */
public class PopupTip extends PopupWindow {

    PopupTip(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public static class PopupTipBuilder {
        private final Context context;
        private View contentView;
        private int layoutRes;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean focusable;
        private boolean outsideTouchable;
        private int[] clickableIds = new int[0];
        private View.OnClickListener clickListener;

        public PopupTipBuilder(Context context) {
            this.context = context;
        }

        public PopupTipBuilder setContentView(View view) {
            contentView = view;
            return this;
        }

        public PopupTipBuilder setView(View view) {
            return setContentView(view);
        }

        public PopupTipBuilder setLayout(@LayoutRes int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public PopupTipBuilder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public PopupTipBuilder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        /** A touch outside the popup dismisses it. */
        public PopupTipBuilder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public PopupTipBuilder setDismissOnTouchOutside(boolean dismiss) {
            return setOutsideTouchable(dismiss);
        }

        /** Views of the content whose clicks go to the click listener. */
        public PopupTipBuilder setClickableIds(int... ids) {
            clickableIds = ids;
            return this;
        }

        public PopupTipBuilder setOnClickListener(View.OnClickListener listener) {
            clickListener = listener;
            return this;
        }

        public PopupTipBuilder setListener(View.OnClickListener listener) {
            return setOnClickListener(listener);
        }

        public PopupTip build() {
            View view = contentView != null ? contentView
                    : LayoutInflater.from(context).inflate(layoutRes, null);
            for (int id : clickableIds) {
                View item = view.findViewById(id);
                if (item != null) {
                    item.setOnClickListener(clickListener);
                }
            }
            PopupTip popup = new PopupTip(view, width, height, focusable);
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popup.setOutsideTouchable(outsideTouchable);
            return popup;
        }

        public PopupTip create() {
            return build();
        }
    }

    public static class Builder extends PopupTipBuilder {
        public Builder(Context context) {
            super(context);
        }
    }
}
