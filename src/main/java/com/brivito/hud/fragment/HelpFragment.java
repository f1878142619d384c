/*
 * Inflates the help layout and gives its back icon the icon font. Pressing the icon calls
 * setSayGoodBye(true) on the host activity and then replaces this screen with a new HomeFragment.
 */
package com.brivito.hud.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivito.hud.R;
import com.brivito.hud.activity.HomeActivity;
import com.brivito.hud.library.util.FontHelper;
import com.brivito.hud.library.util.Log;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 帮助界面：列出 VoiceUtil.handlerResult 能听懂的语音指令，返回键回到首页
 */
public class HelpFragment extends SupportFragment implements View.OnClickListener {

    private static final String TAG = HelpFragment.class.getName();

    /**
     * Set in onAttach before any click can arrive; onClick uses it without a null check.
     */
    private FragmentCallBack fragmentCallBack;

    public static HelpFragment newInstance() {
        return new HelpFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_help, container, false);
        FontHelper.applyIconFontTextView(getActivity(), rootView.findViewById(R.id.tv_help_icon_back));
        rootView.findViewById(R.id.tv_help_icon_back).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_help_icon_back:
                // The flag is set on the activity before the home screen replaces this one.
                fragmentCallBack.setSayGoodBye(true);
                replaceFragment(HomeFragment.newInstance(), false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        Log.d(TAG, "onAttach");
        super.onAttach(activity);
        // The host must be HomeActivity; under any other activity this cast throws
        // ClassCastException.
        fragmentCallBack = (HomeActivity) activity;
    }
}
