/*
 * Builds a one-time list of the AMapNavi paths whose ids arrive in the arguments, and hands the
 * chosen id back to the NavigationFragment beneath it. Every exit goes through that target: a row
 * tap pops this screen and calls startNavi, while the back icon and the back key call stopNavi,
 * which replaces the screen with home. It depends on setTargetFragment having been called with a
 * NavigationFragment; any other target fails at the cast.
 */
package com.brivito.hud.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviPath;
import com.umeng.analytics.MobclickAgent;
import com.brivito.hud.R;
import com.brivito.hud.adapter.RoadsAdapter;
import com.brivito.hud.app.BaseFragment;
import com.brivito.hud.library.util.FontHelper;
import com.brivito.hud.library.util.FucUtil;
import com.brivito.hud.view.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线选择: lists the routes AMapNavi calculated (ids from onCalculateMultipleRoutesSuccess).
 * NavigationFragment starts this over itself with itself as the target fragment; a tap goes back
 * to it and starts guidance on that route, the back icon and the back key stop navigation.
 */
public class RoadsFragment extends BaseFragment implements View.OnClickListener, RoadsAdapter.OnItemClickListener {
    private static final String TAG = RoadsFragment.class.getName();
    private static final String ARG_ROUTE_IDS = "arg_route_ids";

    private View rootView;
    private TextView tv_roads_back, tv_roads_title;
    /**
     * The same order as the list rows, so a row position indexes it directly.
     */
    private int[] routeIds;

    public static RoadsFragment newInstance(int[] routeIds) {
        RoadsFragment fragment = new RoadsFragment();
        Bundle args = new Bundle();
        args.putIntArray(ARG_ROUTE_IDS, routeIds);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The list is built once per fragment instance; a recreated view reuses the first one.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_roads, container, false);
            routeIds = getArguments().getIntArray(ARG_ROUTE_IDS);
            tv_roads_back = rootView.findViewById(R.id.tv_roads_back);
            tv_roads_title = rootView.findViewById(R.id.tv_roads_title);
            FontHelper.applyIconFontTextView(getActivity(), tv_roads_back);
            tv_roads_back.setOnClickListener(this);

            RecyclerView rv_roads = rootView.findViewById(R.id.rv_roads);
            rv_roads.setLayoutManager(new LinearLayoutManager(getActivity()));
            rv_roads.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
            RoadsAdapter adapter = new RoadsAdapter(getActivity());
            adapter.setOnItemClickListener(this);
            rv_roads.setAdapter(adapter);
            // The paths stay in AMapNavi; the list shows them in the order of the ids.
            List<AMapNaviPath> paths = new ArrayList<>();
            for (int id : routeIds) {
                // Each path is looked up in AMapNavi's own path collection by its id; the adapter
                // receives the path objects, not copies made here.
                paths.add(AMapNavi.getInstance(getActivity()).getNaviPaths().get(id));
            }
            adapter.setData(paths);
            // Colours are applied once, after the views exist.
            updateViewColorByLight();
        }
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // stopNavi on the target ends guidance and replaces the screen with home, so this fragment
        // is not popped on its own.
        if (view.getId() == R.id.tv_roads_back) {
            ((NavigationFragment) getTargetFragment()).stopNavi();
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        ((NavigationFragment) getTargetFragment()).stopNavi();
        // Returning true consumes the back key, so it does not just pop back to the
        // NavigationFragment.
        return true;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The target is read before pop(), while this fragment is still on the stack.
        NavigationFragment navigationFragment = (NavigationFragment) getTargetFragment();
        pop();
        // position indexes routeIds because the rows were built in the order of the ids.
        navigationFragment.startNavi(routeIds[position]);
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void updateViewColorByLight() {
        // Only the background and the two text views follow the day or night colours; the route
        // rows are coloured by RoadsAdapter.
        rootView.setBackgroundColor(FucUtil.getDefaultBackgroundColor(getActivity()));
        tv_roads_back.setTextColor(FucUtil.getDefaultTextColor(getActivity()));
        tv_roads_title.setTextColor(FucUtil.getDefaultTextColor(getActivity()));
    }
}
