/*
 * Binds AMap POI search results into RecyclerView rows that show a 1-based number, the title, the
 * snippet and the straight-line distance from the position held in ConstUtil. The row at
 * selectPosition is drawn selected; callers move it with setSelectPosition and read it back with
 * getSelectPosition. Clicks and long clicks go to the registered OnItemClickListener with the
 * row's current layout position.
 */
package com.brivito.hud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.brivito.hud.R;
import com.brivito.hud.library.util.AMapUtil;
import com.brivito.hud.library.util.FucUtil;
import com.brivito.hud.util.ConstUtil;

import java.util.ArrayList;
import java.util.List;

public class AddressesAdapter extends RecyclerView.Adapter<AddressesAdapter.MyViewHolder> {
    private OnItemClickListener mOnItemClickListener;
    private List<PoiItem> mDatas = new ArrayList<PoiItem>();
    private Context mContext;
    /**
     * Holds only the most recently created view holder, because each onCreateViewHolder call
     * overwrites it.
     */
    private MyViewHolder mMyViewHolder;
    private int selectPosition;

    public AddressesAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * A null or empty list keeps the current rows, but notifyDataSetChanged still runs, so every
     * row is rebound either way. A non-empty list replaces the contents by copying into the
     * adapter's own list.
     */
    public void setData(List<PoiItem> datas) {
        if (datas != null && datas.size() > 0) {
            mDatas.clear();
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * selectPosition starts at 0, so the first row is highlighted until this is called. An index
     * outside the list highlights no row. Every row is rebound.
     */
    public void setSelectPosition(int position) {
        this.selectPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectPosition() {
        return this.selectPosition;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mMyViewHolder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_address, parent, false));
        return mMyViewHolder;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Background and text colours are reset on every bind because holders are recycled from
        // other rows.
        holder.rl_address.setBackground(FucUtil.getDefaultBackgroundDrawable(mContext));
        holder.tv_address_number.setTextColor(FucUtil.getDefaultTextColorStateList(mContext));
        holder.tv_address_name.setTextColor(FucUtil.getDefaultTextColorStateList(mContext));
        holder.tv_address_detail.setTextColor(FucUtil.getDefaultTextColorStateList(mContext));
        holder.tv_address_distance.setTextColor(FucUtil.getDefaultTextColorStateList(mContext));
        PoiItem bean = mDatas.get(position);
        // Selection is applied after the background reset above, so a recycled holder reflects
        // only this row's position.
        if (selectPosition == position) {
            holder.rl_address.setSelected(true);
        } else {
            holder.rl_address.setSelected(false);
        }
        if (bean != null) {
            // Displayed numbers start at 1, so position 0 reads "1".
            holder.tv_address_number.setText("" + (position + 1));
            holder.tv_address_name.setText(bean.getTitle());
            holder.tv_address_detail.setText(bean.getSnippet());
            // Distance is the straight-line metres between ConstUtil's current latitude/longitude
            // and the POI. It is truncated to int before AMapUtil formats it, so 1234.7 m becomes
            // 1234.
            holder.tv_address_distance.setText(AMapUtil
                    .getLengthString((int) AMapUtils.calculateLineDistance(
                            new LatLng(ConstUtil.currentLatitude, ConstUtil.currentLongitude),
                            new LatLng(bean.getLatLonPoint().getLatitude(), bean.getLatLonPoint().getLongitude()))));
        }
        // Without a listener, no click handlers are attached on this bind. The position is read
        // with getLayoutPosition at click time rather than captured, so the index stays right
        // after rows shift.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, pos);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemLongClick(holder.itemView, pos);
                    // Returning false leaves the long press unconsumed, so the normal click can
                    // still follow.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rl_address;
        TextView tv_address_number;
        TextView tv_address_name;
        TextView tv_address_detail;
        TextView tv_address_distance;

        public MyViewHolder(View itemView) {
            super(itemView);
            rl_address = itemView.findViewById(R.id.rl_address);
            tv_address_number = itemView.findViewById(R.id.tv_address_number);
            tv_address_name = itemView.findViewById(R.id.tv_address_name);
            tv_address_detail = itemView.findViewById(R.id.tv_address_detail);
            tv_address_distance = itemView.findViewById(R.id.tv_address_distance);
        }
    }
}
