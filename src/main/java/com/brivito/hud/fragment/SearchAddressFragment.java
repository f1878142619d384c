/*
 * Shows a destination text field with back and confirm buttons, coloured with FucUtil's current
 * default colours. The confirm button and the keyboard's search key both run search, which hides
 * the soft keyboard and swaps in AddressesFragment with the trimmed text. The back button calls
 * setSayGoodBye(true) on the host and swaps in HomeFragment. The host is cast to HomeActivity in
 * onAttach, which runs before any click can reach onClick.
 */
package com.brivito.hud.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.brivito.hud.R;
import com.brivito.hud.activity.HomeActivity;
import com.brivito.hud.app.BaseFragment;
import com.brivito.hud.library.util.FontHelper;
import com.brivito.hud.library.util.FucUtil;
import com.brivito.hud.library.util.Log;

/**
 * 输入目的地: the user types a place and confirms with the button or the keyboard's search action,
 * which opens AddressesFragment with the text.
 */
public class SearchAddressFragment extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener {
    /**
     * The fully qualified class name, used both as the log tag and as the page name given to Umeng
     * analytics.
     */
    private static final String TAG = SearchAddressFragment.class.getName();

    private View rootView;
    private View ll_search_root;
    private TextView tv_search_back, tv_search_title, tv_search_confirm;
    private EditText et_search_address;

    private FragmentCallBack fragmentCallBack;

    public static SearchAddressFragment newInstance() {
        return new SearchAddressFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and wired only once per fragment instance; later calls return the
        // cached rootView with its listeners and colours.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_search_address, container, false);
            ll_search_root = rootView.findViewById(R.id.ll_search_root);
            tv_search_back = rootView.findViewById(R.id.tv_search_back);
            tv_search_title = rootView.findViewById(R.id.tv_search_title);
            tv_search_confirm = rootView.findViewById(R.id.tv_search_confirm);
            et_search_address = rootView.findViewById(R.id.et_search_address);
            FontHelper.applyIconFontTextView(getActivity(), tv_search_back);

            tv_search_back.setOnClickListener(this);
            tv_search_confirm.setOnClickListener(this);
            et_search_address.setOnEditorActionListener(this);
            // Runs after every view is found, because updateViewColorByLight dereferences all four
            // views and would throw before inflation.
            updateViewColorByLight();
        }
        return rootView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_search_back:
                // The callback is set in onAttach, so this relies on the host being a
                // HomeActivity.
                fragmentCallBack.setSayGoodBye(true);
                replaceFragment(HomeFragment.newInstance(), false);
                break;
            case R.id.tv_search_confirm:
                search();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The search action of the keyboard, or Enter on a hardware keyboard.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            search();
            return true;
        }
        return false;
    }

    /**
     * 打开地址列表, where the text is searched (an empty text searches nearby).
     */
    private void search() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before the page is replaced, using the edit text's window token,
        // so it does not stay open over the address list.
        imm.hideSoftInputFromWindow(et_search_address.getWindowToken(), 0);
        // The text is trimmed, so "  西湖 " is sent as "西湖" and all-space input is sent as an empty
        // string.
        replaceFragment(AddressesFragment.newInstance(et_search_address.getText().toString().trim()), false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same TAG, so analytics can time each visit to
        // this page.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onAttach(Activity activity) {
        Log.d(TAG, "onAttach");
        super.onAttach(activity);
        // A host that is not a HomeActivity throws ClassCastException here.
        fragmentCallBack = (HomeActivity) activity;
    }

    @Override
    public void updateViewColorByLight() {
        int textColor = FucUtil.getDefaultTextColor(getActivity());
        ll_search_root.setBackgroundColor(FucUtil.getDefaultBackgroundColor(getActivity()));
        tv_search_back.setTextColor(textColor);
        tv_search_title.setTextColor(textColor);
        tv_search_confirm.setTextColor(textColor);
        et_search_address.setTextColor(textColor);
    }
}
