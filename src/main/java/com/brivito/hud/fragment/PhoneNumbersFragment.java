/*
 * Shows the phone numbers found for one contact and lets the user call one by tapping it, by
 * saying its index, or by moving a highlight and confirming. newInstance stores the PersonBean
 * list in the fragment arguments, and onCreate reads it back. onCreateView builds the RecyclerView
 * with PhoneNumbersAdapter once, then fills in the title, hint and rows. Voice-driven code calls
 * selectPosition, the next and previous position and page methods, and startOk. After a call or a
 * back tap, the screen pops back to navigation when ConstUtil.IsNeedReturnNavigation is set, or is
 * replaced by HomeFragment otherwise; both paths tell the host to say goodbye.
 */
package com.brivito.hud.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.brivito.hud.R;
import com.brivito.hud.activity.HomeActivity;
import com.brivito.hud.adapter.PhoneNumbersAdapter;
import com.brivito.hud.bean.PersonBean;
import com.brivito.hud.library.util.FontHelper;
import com.brivito.hud.library.util.Log;
import com.brivito.hud.library.util.PhoneUtil;
import com.brivito.hud.library.voice.VoiceRobot;
import com.brivito.hud.util.ConstUtil;
import com.brivito.hud.view.DividerItemDecoration;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportFragment;

public class PhoneNumbersFragment extends SupportFragment implements View.OnClickListener,
        PhoneNumbersAdapter.OnItemClickListener {
    private final static String TAG = PhoneNumbersFragment.class.getName();
    private final static String ARG_NUMBERS = "arg_numbers";
    /**
     * Numbers to show. It stays null if no arguments were given, and it must be non-empty when
     * setData runs because the title is taken from entry 0.
     */
    private ArrayList<PersonBean> mDatas;
    private View rootView;

    private FragmentCallBack fragmentCallBack;
    private Context mContext;
    private RecyclerView rv_numbers;
    private PhoneNumbersAdapter mAdapter;
    private TextView tv_numbers_title;
    private TextView tv_numbers_hint;
    private TextView tv_icon_numbers_record;

    public PhoneNumbersFragment() {

    }

    /**
     * The list goes into the arguments Bundle as a Serializable so it is restored together with
     * the fragment; onCreate reads it back.
     */
    public static PhoneNumbersFragment newInstance(ArrayList<PersonBean> datas) {
        PhoneNumbersFragment fragment = new PhoneNumbersFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_NUMBERS, datas);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mDatas = (ArrayList<PersonBean>) bundle.getSerializable(ARG_NUMBERS);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Builds the view only once; later calls reuse the cached view and its adapter.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_numbers, container, false);
            initView();
            setOnClickListener();
            setData();
        }
        return rootView;
    }

    private void initView() {
        tv_numbers_title = rootView.findViewById(R.id.tv_numbers_title);
        tv_numbers_hint = rootView.findViewById(R.id.tv_numbers_hint);
        tv_icon_numbers_record = rootView.findViewById(R.id.tv_icon_numbers_record);
        rv_numbers = rootView.findViewById(R.id.rv_numbers);
        rv_numbers.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_numbers.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        mAdapter = new PhoneNumbersAdapter(getActivity());
        rv_numbers.setAdapter(mAdapter);
        FontHelper.applyIconFontTextView(getActivity(), tv_icon_numbers_record);
    }

    private void setOnClickListener() {
        rootView.findViewById(R.id.tv_numbers_back).setOnClickListener(this);
        tv_icon_numbers_record.setOnClickListener(this);
        mAdapter.setOnItemClickListener(this);
    }

    private void setData() {
        // The title uses the first entry's Name, the hint states the count (three entries give
        // "找到3个号码"), and the adapter receives the whole list.
        tv_numbers_title.setText(mDatas.get(0).Name);
        tv_numbers_hint.setText("找到" + mDatas.size() + "个号码，请说选择第几个或取消");
        mAdapter.setData(mDatas);
    }

    /**
     * Replaces the list and refreshes the title, hint and rows; the view must already exist,
     * because setData writes to its widgets.
     */
    public void changeData(ArrayList<PersonBean> datas) {
        mDatas = datas;
        setData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_numbers_back: {
                // Back follows the same return rule as a completed call.
                if (ConstUtil.IsNeedReturnNavigation) {
                    backToNavigation();
                } else {
                    turnToHome();
                }
                break;
            }
            case R.id.tv_icon_numbers_record: {
                VoiceRobot.getInstance(mContext).setAwakeSuccess();
                break;
            }

        }
    }


    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        MobclickAgent.onPageStart(TAG); //统计页面
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onResume");
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }

    public void turnToHome() {
        fragmentCallBack.setSayGoodBye(true);
        replaceFragment(HomeFragment.newInstance(), false);
    }

    /**
     * Clears the flag before pop, so a later exit from this screen goes home instead of popping
     * again.
     */
    public void backToNavigation (){
        fragmentCallBack.setSayGoodBye(true);
        ConstUtil.IsNeedReturnNavigation = false;
        pop();
    }

    /**
     * Positions are zero-based list indices. Returns null when the call was placed and the screen
     * left, or a retry prompt when the position is past the end: with three numbers, position 3
     * yields the prompt.
     */
    public String selectPosition(int position) {
        String voiceHint = null;
        if (position < mDatas.size()) {
            PhoneUtil.call(getActivity(), mDatas.get(position).PhoneNum);
            if (ConstUtil.IsNeedReturnNavigation) {
                backToNavigation();
            } else {
                turnToHome();
            }
        } else {
            voiceHint = "抱歉，当前只有" + mDatas.size() + "个号码，选择第几个?";
        }
        return voiceHint;
    }

    public void nextPosition() {
        if (mAdapter != null) {
            // Wraps forward: with three entries and selection 2, 2+1 >= 3 gives 0. The list
            // scrolls to the new index before the adapter highlight moves.
            rv_numbers.getLayoutManager().scrollToPosition((mAdapter.getSelectPosition() + 1) >= mDatas.size() ? 0 : mAdapter.getSelectPosition() + 1);
            mAdapter.setSelectPosition((mAdapter.getSelectPosition() + 1) < mDatas.size() ? mAdapter.getSelectPosition() + 1 : 0);
        }
    }

    public void prePosition() {
        if (mAdapter != null) {
            // Wraps backward: selection 0 gives -1, so the last index (size-1) is used instead.
            rv_numbers.getLayoutManager().scrollToPosition((mAdapter.getSelectPosition() - 1) >= 0 ? mAdapter.getSelectPosition() - 1 : mDatas.size() - 1);
            mAdapter.setSelectPosition((mAdapter.getSelectPosition() - 1) >= 0 ? mAdapter.getSelectPosition() - 1 : mDatas.size() - 1);
        }
    }

    public void nextPage() {
        if (mAdapter != null) {
            // Scrolls so the last fully visible row becomes the top row, unless that row is
            // already the final entry.
            int lastVisiblePosition = ((LinearLayoutManager) rv_numbers.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            if (lastVisiblePosition != mDatas.size() - 1) {
                ((LinearLayoutManager) rv_numbers.getLayoutManager()).scrollToPositionWithOffset(lastVisiblePosition,
                        0);
            }
        }
    }

    public void prePage() {
        if (mAdapter != null) {
            // Unless the first fully visible row is already entry 0, places that row one list
            // height down from the top, bringing earlier rows into view.
            int firstVisiblePosition = ((LinearLayoutManager) rv_numbers.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            if (firstVisiblePosition != 0) {
                ((LinearLayoutManager) rv_numbers.getLayoutManager()).scrollToPositionWithOffset(firstVisiblePosition,
                        rv_numbers.getHeight());
            }
        }
    }

    public void startOk() {
        // Confirms the highlighted row through selectPosition; any returned prompt is discarded.
        selectPosition(mAdapter.getSelectPosition());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be HomeActivity; any other activity makes this cast fail.
        fragmentCallBack = (HomeActivity) activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        selectPosition(position);
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    public void setRecordingColor(boolean isRecording) {
        if (isRecording) {
            tv_icon_numbers_record.setTextColor(getActivity().getResources().getColor(R.color.colorPressed));
        } else {
            // The idle colour is the fixed defaultTextColor resource, unlike HomeFragment, which
            // takes its idle colour from FucUtil.
            tv_icon_numbers_record.setTextColor(getActivity().getResources().getColor(R.color.defaultTextColor));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context.getApplicationContext();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
