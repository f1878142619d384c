/*
 * Feeds AMap navigation route options into a RecyclerView and formats each path's time, length and
 * strategy through AMapUtil. The selected index lives only in this adapter and changes only
 * through setSelectPosition, which redraws every row. Taps are passed to the OnItemClickListener
 * with the current layout position; the adapter never changes the selection on its own.
 */
package com.brivito.hud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.navi.model.AMapNaviPath;
import com.brivito.hud.R;
import com.brivito.hud.library.util.AMapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists candidate navigation paths with total time, total length and strategy. The row at
 * selectPosition is shown as selected.
 */
public class RoadsAdapter extends RecyclerView.Adapter<RoadsAdapter.MyViewHolder> {
    private OnItemClickListener mOnItemClickListener;
    private List<AMapNaviPath> pathList = new ArrayList<AMapNaviPath>();
    private Context mContext;
    private int selectPosition;

    public RoadsAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Null or empty input is ignored, keeping the previous routes and skipping the refresh;
     * otherwise the list is copied in, replacing earlier routes. selectPosition is not reset, so
     * an index past the new size highlights nothing.
     */
    public void setData(List<AMapNaviPath> pathList) {
        if (pathList != null && pathList.size() > 0) {
            this.pathList.clear();
            this.pathList.addAll(pathList);
            this.notifyDataSetChanged();
        }
    }

    /**
     * selectPosition starts at 0, so the first route is highlighted by default. Every row is
     * rebound to move the highlight.
     */
    public void setSelectPosition(int position) {
        this.selectPosition = position;
        this.notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_roads, parent, false));
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final AMapNaviPath bean = pathList.get(position);
        if (bean != null) {
            // The selected flag is set only for non-null paths, so a null entry keeps whatever
            // selected state its recycled holder had.
            if(selectPosition == position){
                holder.rl_roads.setSelected(true);
            }else{
                holder.rl_roads.setSelected(false);
            }
            // AMapUtil turns the raw time, length and strategy values from the path into display
            // text.
            holder.tv_roads_item_time.setText(AMapUtil.getTime(bean.getAllTime()));
            holder.tv_roads_item_distance.setText(AMapUtil.getLengthString(bean.getAllLength()));
            holder.tv_roads_item_strategy.setText(AMapUtil.getStrategyString(bean.getStrategy()));
        }

        // With no listener registered, the row gets no click handler on this bind; a listener set
        // later takes effect only as rows are rebound.
        if (mOnItemClickListener != null) {
            holder.rl_roads.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the layout position at tap time so the index reflects the row's
                    // current place.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.rl_roads, pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return pathList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rl_roads;
        TextView tv_roads_item_time;
        TextView tv_roads_item_distance;
        TextView tv_roads_item_strategy;

        public MyViewHolder(View itemView) {
            super(itemView);
            rl_roads = itemView.findViewById(R.id.rl_roads);
            tv_roads_item_time = itemView.findViewById(R.id.tv_roads_item_time);
            tv_roads_item_distance = itemView.findViewById(R.id.tv_roads_item_distance);
            tv_roads_item_strategy = itemView.findViewById(R.id.tv_roads_item_strategy);
        }
    }
}
