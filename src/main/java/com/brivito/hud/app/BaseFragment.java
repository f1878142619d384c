/*
 * Base for fragments, each of which must recolor its views for day or night.
 */
package com.brivito.hud.app;

import me.yokeyword.fragmentation.SupportFragment;

public abstract class BaseFragment extends SupportFragment {

    /**
     * 根据白天或夜间更改试图颜色的接口
     */
    public abstract void updateViewColorByLight();
}
