/*
 * Binds a private copy of PersonBean rows to item_phone_number views and marks the row at
 * selectPosition as selected. Callers replace the rows with setData, which also resets the
 * selection to the first row, and move the selection with setSelectPosition; both rebind every
 * row. Clicks and long clicks go to a single OnItemClickListener with the row's layout position at
 * the moment of the click.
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
import com.brivito.hud.bean.PersonBean;
import com.brivito.hud.library.util.FucUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a contact's numbers, each with a 1-based number, the name and the phone number. One row
 * is shown as selected.
 */
public class PhoneNumbersAdapter extends RecyclerView.Adapter<PhoneNumbersAdapter.MyViewHolder> {
    private OnItemClickListener mOnItemClickListener;
    /**
     * Owned by the adapter: setData copies into this list, so later changes to the caller's list
     * are not shown until setData is called again.
     */
    private List<PersonBean> mDatas = new ArrayList<PersonBean>();
    private Context mContext;
    /**
     * Index into mDatas of the selected row; it is not range-checked, so a value outside the list
     * simply leaves no row selected.
     */
    private int selectPosition;

    public PhoneNumbersAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * A new list starts with its first row selected.
     */
    public void setData(ArrayList<PersonBean> datas) {
        mDatas.clear();
        mDatas.addAll(datas);
        selectPosition = 0;
        notifyDataSetChanged();
    }

    public void setSelectPosition(int position) {
        this.selectPosition = position;
        // notifyDataSetChanged rebinds every row, which is how the previously selected row loses
        // its selected state.
        notifyDataSetChanged();
    }

    public int getSelectPosition() {
        return this.selectPosition;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_phone_number, parent, false));
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Colours are reset on every bind, as a recycled holder keeps the previous row's state.
        holder.rl_phone_number.setBackground(FucUtil.getDefaultBackgroundDrawable(mContext));
        holder.tv_phone_index.setTextColor(FucUtil.getDefaultTextColorStateList(mContext));
        holder.tv_phone_name.setTextColor(FucUtil.getDefaultTextColorStateList(mContext));
        holder.tv_phone_number.setTextColor(FucUtil.getDefaultTextColorStateList(mContext));
        // On a ViewGroup, setSelected also passes the flag to its children, so the text colour
        // state lists set above can follow it.
        holder.rl_phone_number.setSelected(selectPosition == position);
        PersonBean bean = mDatas.get(position);
        // Concatenation turns the 1-based index into a String (position 0 shows "1"); passing an
        // int to setText would be read as a string resource id.
        holder.tv_phone_index.setText("" + (position + 1));
        holder.tv_phone_name.setText(bean.Name);
        holder.tv_phone_number.setText(bean.PhoneNum);
        // Rows bound before setOnItemClickListener is called get no click handling until they are
        // bound again.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens rather than captured at bind
                    // time, so it still matches the row after the list has changed.
                    mOnItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.onItemLongClick(holder.itemView, holder.getLayoutPosition());
                    // Returning false leaves the long press unconsumed, so the normal click is
                    // also delivered when the finger lifts, and onItemClick follows
                    // onItemLongClick.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Looks up the four row views once per inflated item so that onBindViewHolder only sets their
     * content.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rl_phone_number;
        TextView tv_phone_index;
        TextView tv_phone_name;
        TextView tv_phone_number;

        public MyViewHolder(View itemView) {
            super(itemView);
            rl_phone_number = itemView.findViewById(R.id.rl_phone_number);
            tv_phone_index = itemView.findViewById(R.id.tv_phone_index);
            tv_phone_name = itemView.findViewById(R.id.tv_phone_name);
            tv_phone_number = itemView.findViewById(R.id.tv_phone_number);
        }
    }
}
