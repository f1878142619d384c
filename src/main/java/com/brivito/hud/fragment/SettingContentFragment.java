/*
 * Plain text page for the settings content pane: onCreateView inflates the layout and puts
 * getContent() into its text view. The base getContent reads the string that newInstance stored
 * under ARG_CONTENT. Subclasses are created without arguments and override getContent to return a
 * string resource.
 */
package com.brivito.hud.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivito.hud.R;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 设置内容区的文字页面，显示 newInstance 给出的文字；使用说明和常见问题在子类里给出各自的文字。
 */
public class SettingContentFragment extends SupportFragment {

    private static final String ARG_CONTENT = "content";

    public static SettingContentFragment newInstance(String content) {
        SettingContentFragment fragment = new SettingContentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CONTENT, content);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setting_content, container, false);
        ((TextView) rootView.findViewById(R.id.tv_setting_content)).setText(getContent());
        return rootView;
    }

    protected CharSequence getContent() {
        // Only instances built by this class's newInstance carry arguments; a subclass that did
        // not override this would get null from getArguments() and throw.
        return getArguments().getString(ARG_CONTENT);
    }
}
