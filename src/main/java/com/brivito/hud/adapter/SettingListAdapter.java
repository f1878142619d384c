/*
 * Displays setting entries, each with an icon-font glyph and a name, and marks the row at
 * selectPosition as selected. setSelect moves that mark and rebinds all rows. Row taps are sent to
 * the OnItemClickListener with the current layout position.
 */
package com.brivito.hud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivito.hud.R;
import com.brivito.hud.bean.SettingListBean;
import com.brivito.hud.library.util.FontHelper;

import java.util.ArrayList;
import java.util.List;

public class SettingListAdapter extends RecyclerView.Adapter<SettingListAdapter.MyViewHolder> {
    private OnItemClickListener mOnItemClickListener;
    private List<SettingListBean> mDatas = new ArrayList<SettingListBean>();
    private Context mContext;
    private int selectPosition;

    public SettingListAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Only a non-empty list replaces the entries and refreshes the view; null or empty input
     * leaves the existing items shown.
     */
    public void setData(List<SettingListBean> datas) {
        if (datas != null && datas.size() > 0) {
            mDatas.clear();
            mDatas.addAll(datas);
            this.notifyDataSetChanged();
        }
    }

    /**
     * The index is not checked against the list, so one outside it leaves every row unselected;
     * for example, -1 clears the highlight.
     */
    public void setSelect(int position) {
        selectPosition = position;
        this.notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_setting_list, parent, false));
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final SettingListBean bean = mDatas.get(position);
        if (bean != null) {
            // selectPosition defaults to 0, so the first entry is selected until setSelect is
            // called.
            if (selectPosition == position) {
                holder.rl_setting_list.setSelected(true);
            } else {
                holder.rl_setting_list.setSelected(false);
            }
            // IconTypeId goes into the icon-font TextView, so it is drawn with the glyph font that
            // the holder constructor applies.
            holder.tv_icon_setting_type.setText(bean.IconTypeId);
            holder.tv_setting_name.setText(bean.SettingType);
            holder.rl_setting_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is taken at tap time, not from the bind argument.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.rl_setting_list, pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_setting_name;
        TextView tv_icon_setting_type;
        RelativeLayout rl_setting_list;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_setting_name = itemView.findViewById(R.id.tv_setting_name);
            tv_icon_setting_type = itemView.findViewById(R.id.tv_icon_setting_type);
            rl_setting_list = itemView.findViewById(R.id.rl_setting_list);
            // The icon font is applied once per holder, when it is created, and stays on that view
            // while it is recycled.
            FontHelper.applyIconFontTextView(mContext, tv_icon_setting_type);
        }
    }
}
