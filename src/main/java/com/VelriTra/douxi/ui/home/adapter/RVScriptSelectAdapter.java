/*
 * Binds a list of string maps to script-select rows, each showing an image, a name and a
 * description. Binding reads each map's "name", "des" and "path" keys and loads the image with
 * Glide. The listener given to the constructor is passed to every view holder, which reports only
 * taps on the image, along with the row's adapter position.
 */
package com.VelriTra.douxi.ui.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.VelriTra.base.glide.transform.RoundedRectTransform;
import com.VelriTra.douxi.R;
import com.VelriTra.douxi.base.listener.OnItemClickListener;
import com.VelriTra.douxi.core.resource.ResourceHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.util.ArrayList;
import java.util.HashMap;

public class RVScriptSelectAdapter extends RecyclerView.Adapter<RVScriptSelectAdapter.ScriptModuleViewHodler> {

    private final static String TAG = "DouXi_RVScriptSelectAdapter";
    private Context context;             // 上下文
    private LayoutInflater inflater;     // 图层渲染器
    private OnItemClickListener listener;// 点击监听器
    /**
     * The list is stored as given, not copied, so the caller's changes show once the adapter is
     * notified.
     */
    private ArrayList<HashMap<String, String>> dataList;//存放当前页面列表数据

    public RVScriptSelectAdapter(Context context, ArrayList<HashMap<String, String>> dataList, OnItemClickListener listener) {
        this.context = context;
        this.dataList = dataList;
        this.listener = listener;
        inflater = LayoutInflater.from(this.context);
    }

    @NonNull
    @Override
    public ScriptModuleViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = inflater.inflate(R.layout.dx_item_script_select_recycler_layout, parent, false);
        return new ScriptModuleViewHodler(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull ScriptModuleViewHodler holder, int position) {
        HashMap<String, String> mData = dataList.get(position);
        holder.nameText.setText(mData.get("name"));
        holder.desText.setText(mData.get("des"));
        // A map without a "path" entry yields null, and the startsWith call below then throws.
        String iamgePath = mData.get("path");
        //默认为本地路径
        if (!iamgePath.startsWith("http")) {
            // Both branches use the same options: centre crop, the default template drawable while
            // loading and on error, and a RoundedRectTransform built with 8.
            Glide.with(context)
                    .load(Integer.valueOf(ResourceHelper.getDrawableId(iamgePath)))
                    .centerCrop()
                    .crossFade()
                    .placeholder(R.drawable.dx_bg_template_def)
                    .dontAnimate()
                    .error(R.drawable.dx_bg_template_def)
                    .transform(new BitmapTransformation[]{new RoundedRectTransform(context, 8)})
                    .into(holder.showImage);
        } else {
            Glide.with(context)
                    .load(iamgePath)
                    .centerCrop()
                    .crossFade()
                    .placeholder(R.drawable.dx_bg_template_def)
                    .dontAnimate()
                    .error(R.drawable.dx_bg_template_def)
                    .transform(new BitmapTransformation[]{new RoundedRectTransform(context, 8)})
                    .into(holder.showImage);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * 视图容器
     */
    public static class ScriptModuleViewHodler extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView showImage;
        public TextView nameText;
        public TextView desText;
        private OnItemClickListener listener;

        public ScriptModuleViewHodler(@NonNull View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            this.showImage = (ImageView) itemView.findViewById(R.id.item_script_select_iv_show);
            // Only the image gets a click listener, so taps on the name or description are not
            // reported.
            this.showImage.setOnClickListener(this);
            this.nameText = (TextView) itemView.findViewById(R.id.item_script_select_tv_name);
            this.desText = (TextView) itemView.findViewById(R.id.item_script_select_tv_des);
        }

        @Override
        public void onClick(View v) {
            if (v == showImage) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while a row is being
                // removed or before layout, so the listener may receive -1.
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
