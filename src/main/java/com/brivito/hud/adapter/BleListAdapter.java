/*
 * Shows discovered Bluetooth devices as rows labelled name(address) and reports row taps to the
 * OnItemClickListener with the row's current layout position.
 */
package com.brivito.hud.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivito.hud.R;

import java.util.ArrayList;
import java.util.List;

public class BleListAdapter extends RecyclerView.Adapter<BleListAdapter.MyViewHolder> {
    private OnItemClickListener mOnItemClickListener;
    private List<BluetoothDevice> mDatas = new ArrayList<BluetoothDevice>();
    private Context mContext;
    private int selectPosition;

    public BleListAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * A null or empty list is ignored entirely: the old devices remain and no refresh is issued. A
     * non-empty list replaces all rows without merging, so a scan result of three devices yields
     * exactly three rows.
     */
    public void setData(List<BluetoothDevice> datas) {
        if (datas != null && datas.size() > 0) {
            mDatas.clear();
            mDatas.addAll(datas);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_ble_list, parent, false));
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final BluetoothDevice bean = mDatas.get(position);
        if (bean != null) {
            // A device that reports no name shows the text "null" before its address, because
            // string concatenation turns a null name into that word.
            holder.tv_setting_bluetooth_available_name.setText(bean.getName()+"("+bean.getAddress()+")");
            // The tap target is the row layout, not the whole itemView.
            holder.rl_ble_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the row is tapped, not captured at bind time, so
                    // it matches the row's place even after items move.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.rl_ble_list, pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_setting_bluetooth_available_name;
        TextView tv_setting_bluetooth_available_state;
        RelativeLayout rl_ble_list;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_setting_bluetooth_available_name = itemView.findViewById(R.id.tv_setting_bluetooth_available_name);
            tv_setting_bluetooth_available_state = itemView.findViewById(R.id.tv_setting_bluetooth_available_state);
            rl_ble_list = itemView.findViewById(R.id.rl_ble_list);
        }
    }
}
