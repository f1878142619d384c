/*
 * Shows places matching a spoken address and lets the user pick one as the navigation destination.
 * Creating the view sets the title, applies day or night colors, asks the host activity to start
 * locating and shows a progress dialog. A later doSearchQuery call runs an asynchronous AMap POI
 * search. Its onPoiSearched callback fills mDatas and the adapter and speaks the result count.
 * Public methods move the highlight, scroll by page or confirm a choice; confirming stores the
 * chosen coordinates in ConstUtil and replaces this fragment with NavigationFragment.
 * fragmentCallBack must be attached before the view is built, since setData calls it.
 */
package com.brivito.hud.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.umeng.analytics.MobclickAgent;
import com.brivito.hud.R;
import com.brivito.hud.activity.HomeActivity;
import com.brivito.hud.adapter.AddressesAdapter;
import com.brivito.hud.app.BaseFragment;
import com.brivito.hud.library.util.AMapToastUtil;
import com.brivito.hud.library.util.FontHelper;
import com.brivito.hud.library.util.FucUtil;
import com.brivito.hud.library.util.Log;
import com.brivito.hud.library.voice.VoiceRobot;
import com.brivito.hud.util.ConstUtil;
import com.brivito.hud.view.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class AddressesFragment extends BaseFragment implements View.OnClickListener, AddressesAdapter.OnItemClickListener, PoiSearch.OnPoiSearchListener {
    /**
     * Class name, used both as the log tag and as the analytics page name.
     */
    private static final String TAG = AddressesFragment.class.getName();

    private static final String ARG_ADDRESS = "arg_address";

    private TextView tv_address_back, tv_address_title, tv_address_hint, tv_icon_address_record;
    private LinearLayout ll_address_root;
    private RecyclerView rv_address;

    private Context mContext;

    private String mAddress;
    private View rootView;

    private AddressesAdapter mAdapter;
    /**
     * POI检索
     */
    //POI检索条件类
    private PoiSearch.Query query;
    //POI搜索
    private PoiSearch poiSearch;
    //POI返回的结果
    private PoiResult poiResult;
    //适配的数据列表
    private List<PoiItem> mDatas = new ArrayList<>();
    /*
    查询框
     */
    private ProgressDialog progDialog = null;// 搜索时进度条
    /*
    目前的页数
     */
    private int currentPage = 0;// 当前页面，从0开始计数


    /**
     * Host activity seen as a FragmentCallBack and assigned in onAttach(Activity). setData,
     * turnToHome, selectPosition and onPoiSearched call it without a null check.
     */
    private FragmentCallBack fragmentCallBack = null;

    public AddressesFragment() {
        // Required empty public constructor
    }

    /**
     * Puts the address in the argument Bundle so onCreate can read it back, including when the
     * system recreates the fragment.
     */
    public static AddressesFragment newInstance(String address) {
        Log.d(TAG, "newInstance");
        AddressesFragment fragment = new AddressesFragment();

        Bundle args = new Bundle();
        args.putString(ARG_ADDRESS, address);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mAddress = bundle.getString(ARG_ADDRESS);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // The view is built only once. A later onCreateView returns the cached view with its list
        // and colors, and does not repeat setData's location request.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_addresses, container, false);
            // initView must run first, because setClickListener and setData use the mAdapter and
            // text views it assigns.
            initView();
            setClickListener();
            setData();
        }
        return rootView;
    }

    private void initView() {
        ll_address_root = rootView.findViewById(R.id.ll_address_root);
        tv_address_title = rootView.findViewById(R.id.tv_address_title);
        tv_address_hint = rootView.findViewById(R.id.tv_address_hint);
        tv_address_back = rootView.findViewById(R.id.tv_address_back);
        tv_icon_address_record = rootView.findViewById(R.id.tv_icon_address_record);
        rv_address = rootView.findViewById(R.id.rv_address);

        rv_address.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_address.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        mAdapter = new AddressesAdapter(getActivity());
        rv_address.setAdapter(mAdapter);
        /*
        设置文字样式
         */
        FontHelper.applyIconFontTextView(getActivity(), tv_icon_address_record);

    }

    private void setClickListener() {
        rootView.findViewById(R.id.tv_address_back).setOnClickListener(this);
        mAdapter.setOnItemClickListener(this);
    }

    /**
     * Sets the title, recolors the views, asks the host to locate and shows a non-cancelable
     * dialog. Only onPoiSearched dismisses that dialog.
     */
    private void setData() {
        tv_address_title.setText(mAddress);

        updateViewColorByLight();

        fragmentCallBack.startLocation();
        showProgressDialog("正在定位...");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_address_back:
                turnToHome();
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        Log.d(TAG, "onAttach");
        super.onAttach(activity);
        // The cast ties this fragment to HomeActivity; any other host throws ClassCastException
        // here.
        fragmentCallBack = (HomeActivity) activity;
    }

    /**
     * 开始进行poi搜索
     */
    public void doSearchQuery() {
        Log.d(TAG, "doSearchQuery");
        showProgressDialog("正在搜索:\n" + mAddress);// 显示进度框
        // Every search restarts at page 0 and replaces the stored query. onPoiSearched compares
        // against that stored query to ignore answers to earlier searches.
        currentPage = 0;
        query = new PoiSearch.Query(mAddress.replace("附近的", ""), "", ConstUtil.currentCity);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(10);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查第一页

        poiSearch = new PoiSearch(getActivity(), query);
        // Empty keywords, keywords with the nearby prefix and a fixed list of generic category
        // words get a search bound centred on ConstUtil's current coordinates, with the trailing
        // true asking for distance ordering. A specific place name searches ConstUtil.currentCity
        // without a bound.
        if (mAddress.isEmpty() || mAddress.contains("附近的") || mAddress.equals("超市") || mAddress.equals("医院") || mAddress.equals("学校") || mAddress.equals("银行") || mAddress.equals("酒店")
                || mAddress.equals("酒吧") || mAddress.equals("公园") || mAddress.equals("加油站") || mAddress.equals("停车场") || mAddress.equals("4s店") || mAddress.equals("地铁") || mAddress.equals("公交站")
                || mAddress.equals("招待所") || mAddress.equals("火车站") || mAddress.equals("咖啡店") || mAddress.equals("KTV") || mAddress.equals("厕所") || mAddress.equals("ATM")
                || mAddress.equals("车管所") || mAddress.equals("小学") || mAddress.equals("药店") || mAddress.equals("度假村") || mAddress.equals("商场") || mAddress.equals("蛋糕店") || mAddress.equals("五金店")
                || mAddress.equals("美发店") || mAddress.equals("美容店") || mAddress.equals("景点") || mAddress.equals("汽车站") || mAddress.equals("地铁站") || mAddress.equals("照相馆") || mAddress.equals("按摩")
                || mAddress.equals("足疗") || mAddress.equals("洗浴") || mAddress.equals("打印店") || mAddress.equals("火车票代售点") || mAddress.equals("宾馆") || mAddress.equals("火锅店") || mAddress.equals("小吃店")
                || mAddress.equals("网吧") || mAddress.equals("菜市场") || mAddress.equals("花店") || mAddress.equals("广场")) {
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(ConstUtil.currentLatitude, ConstUtil.currentLongitude), 1000000, true));
        }
        // The listener is set before searchPOIAsyn so the asynchronous answer reaches
        // onPoiSearched.
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    /**
     * 显示进度框
     */
    private void showProgressDialog(String showMsg) {
        // One dialog is reused and only its message changes between calls. Because it is not
        // cancelable, it stays up until dismissProgressDialog runs.
        if (progDialog == null)
            progDialog = new ProgressDialog(getActivity());
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(false);
        progDialog.setMessage(showMsg);
        progDialog.show();
    }


    /**
     * 显示推荐城市
     */
    private void showSuggestCity(List<SuggestionCity> cities) {
        // Builds one line per suggested city with its name, city code and ad code, then shows them
        // all in a single toast.
        String infomation = "推荐城市\n";
        for (int i = 0; i < cities.size(); i++) {
            infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:" + cities.get(i).getCityCode()
                    + "城市编码:" + cities.get(i).getAdCode() + "\n";
        }
        AMapToastUtil.show(getActivity(), infomation);
    }

    /**
     * 语音提示没有搜到结果
     */
    private void showNoResult() {
        // mContext is the application context saved in onAttach(Context), so this spoken prompt
        // does not go through getActivity.
        VoiceRobot.getInstance(mContext).playText("没有搜到结果，请说取消然后换个地址试试");
    }


    private void dismissProgressDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }


    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        // The page start here and the page end in onPause bracket this fragment's visible time for
        // Umeng analytics, keyed by TAG.
        MobclickAgent.onPageStart(TAG);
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
        // The host is flagged before the swap to HomeFragment, just as selectPosition does before
        // NavigationFragment.
        fragmentCallBack.setSayGoodBye(true);
        replaceFragment(HomeFragment.newInstance(), false);
    }

    /**
     * Returns the sentence to speak instead of speaking it. For an index inside mDatas, it copies
     * that POI's latitude and longitude into ConstUtil's destination fields before
     * NavigationFragment replaces this one. Example: with 3 results, position 2 picks the third,
     * while position 3 returns the apology naming 3 addresses.
     */
    public String selectPosition(int position) {
        Log.d(TAG, "selectPosition");
        String voiceHint;
        // A position of -1 (nothing selected in an empty list) gets the same answer as one past the end.
        if (position >= 0 && position < mDatas.size()) {
            ConstUtil.destinationLatitude = mDatas.get(position).getLatLonPoint().getLatitude();
            ConstUtil.destinationLongitude = mDatas.get(position).getLatLonPoint().getLongitude();
            voiceHint = "已为您选择去" + mDatas.get(position).getTitle() + "的路线";
            fragmentCallBack.setSayGoodBye(true);
            replaceFragment(NavigationFragment.newInstance(false), false);
        } else {
            voiceHint = "抱歉，当前只有" + mDatas.size() + "个地址，选择第几个?";
        }
        return voiceHint;
    }


    /**
     * Moves the highlight down one row and wraps to 0 after the last: with 5 results, 2 becomes 3
     * and 4 becomes 0. The list scrolls to the new index before the adapter marks it. Before
     * initView has run, this does nothing.
     */
    public void nextPosition() {
        if (mAdapter != null) {
            rv_address.getLayoutManager().scrollToPosition((mAdapter.getSelectPosition() + 1 < mDatas.size()) ? mAdapter.getSelectPosition() + 1 : 0);
            mAdapter.setSelectPosition((mAdapter.getSelectPosition() + 1 < mDatas.size()) ? mAdapter.getSelectPosition() + 1 : 0);
        }
    }

    /**
     * Moves the highlight up one row and wraps from 0 to the last index: with 5 results, 0 becomes
     * 4.
     */
    public void prePosition() {
        if (mAdapter != null) {
            rv_address.getLayoutManager().scrollToPosition((mAdapter.getSelectPosition() - 1 >= 0) ? mAdapter.getSelectPosition() - 1 : mDatas.size() - 1);
            mAdapter.setSelectPosition((mAdapter.getSelectPosition() - 1 >= 0) ? mAdapter.getSelectPosition() - 1 : mDatas.size() - 1);
        }
    }

    /**
     * Makes the last fully visible row the top row: with rows 0 to 3 fully shown out of 10, row 3
     * moves to the top. Nothing happens when the final row is already fully shown.
     */
    public void nextPage() {
        if (mAdapter != null) {
            int lastPosition = ((LinearLayoutManager) rv_address.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            if (lastPosition != mDatas.size() - 1) {
                ((LinearLayoutManager) rv_address.getLayoutManager()).scrollToPositionWithOffset(lastPosition, 0);
            }
        }
    }

    /**
     * Pages backwards by asking for the first fully visible row to sit one list height below the
     * top edge, so the rows before it fill the view. This is skipped when row 0 is already the
     * first fully visible row.
     */
    public void prePage() {
        if (mAdapter != null) {
            int firstPosition = ((LinearLayoutManager) rv_address.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            if (firstPosition != 0) {
                ((LinearLayoutManager) rv_address.getLayoutManager()).scrollToPositionWithOffset(firstPosition, rv_address.getHeight());
            }
        }
    }

    /**
     * Reuses setData, so besides setting the new title it recolors, asks the host to locate again
     * and shows the dialog. The view must already exist.
     */
    public void changeDestination(String newDestination) {
        this.mAddress = newDestination;
        setData();
    }

    /**
     * Confirms the adapter's highlighted row; the hint string that selectPosition returns is not
     * used here.
     */
    public void startOk() {
        selectPosition(mAdapter.getSelectPosition());
    }


    @Override
    public void onItemClick(View view, int position) {
        selectPosition(position);
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    /*
    POI回调
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // 1000 is AMap's success code, and any other code goes to showError. The dialog is
        // dismissed on every outcome, even when a stale result is then ignored.
        Log.d(TAG, "onPoiSearched");
        dismissProgressDialog();// 隐藏对话框
        if (rCode == 1000) {// 搜索poi的结果
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    List<SuggestionCity> suggestionCities = poiResult
                            .getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
                    // mDatas is cleared and refilled in step with the adapter, so the indexes used
                    // by selectPosition and the highlight methods match the rows shown. The count
                    // sentence is spoken, sent to the host, and shown with extra wording as the
                    // hint.
                    if (poiItems != null && poiItems.size() > 0) {
                        mDatas.clear();
                        mDatas.addAll(poiItems);
                        mAdapter.setData(poiItems);
                        VoiceRobot.getInstance(mContext).playText("找到" + poiItems.size() + "个结果,选择第几个?");
                        fragmentCallBack.setRobotContent("找到" + poiItems.size() + "个结果,选择第几个?");
                        tv_address_hint.setText("找到" + poiItems.size() + "个结果,请说选择第几个或取消?");
                    } else if (suggestionCities != null && suggestionCities.size() > 0) {
                        AMapToastUtil.show(getActivity(), R.string.no_result);
                        showNoResult();
                    } else {
                        AMapToastUtil.show(getActivity(), R.string.no_result);
                        showNoResult();
                    }
                }
            } else {
                AMapToastUtil.show(getActivity(), R.string.no_result);
                showNoResult();
            }
        } else {
            AMapToastUtil.showError(getActivity(), rCode);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
    }

    /**
     * Gives the record icon the pressed color while recording, and the day or night text color
     * otherwise.
     */
    public void setRecordingColor(boolean isRecording) {
        if (isRecording) {
            tv_icon_address_record.setTextColor(getActivity().getResources().getColor(R.color.colorPressed));
        } else {
            tv_icon_address_record.setTextColor(FucUtil.getDefaultTextColor(getActivity()));
        }
    }


    /**
     * 根据白天或夜间更改试图颜色
     */
    @Override
    public void updateViewColorByLight() {
        // notifyDataSetChanged makes the visible rows re-bind under the current mode, and the null
        // check covers calls made before initView. The views below are used directly, so the view
        // must exist.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        ll_address_root.setBackgroundColor(FucUtil.getDefaultBackgroundColor(getActivity()));
        tv_address_back.setTextColor(FucUtil.getDefaultTextColor(getActivity()));
        tv_address_title.setTextColor(FucUtil.getDefaultTextColor(getActivity()));
        tv_icon_address_record.setTextColor(FucUtil.getDefaultTextColor(getActivity()));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the application context is kept, so mContext does not hold this fragment's
        // activity; VoiceRobot.getInstance receives it.
        mContext = context.getApplicationContext();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
