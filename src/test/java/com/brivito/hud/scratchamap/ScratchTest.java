package com.brivito.hud.scratchamap;

import com.brivito.hud.HudTest;
import com.brivito.hud.activity.HomeActivity;
import com.brivito.hud.host.*;
import com.brivito.hud.library.util.VoiceUtil;
import com.brivito.hud.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGeocoder.class)
public class ScratchTest {
    @Test
    public void run() throws Exception {
        HomeActivity home = HudTest.bootHome();
        VoiceHost.giveSoundLengths(home);
        MapHost.gps(home, true);
        MapHost.fix(home, 39.9087, 116.3975, "北京市", 0);
        HudTest.idle(1500);
        System.out.println("city=" + ConstUtil.currentCity);
        VoiceUtil.handlerResult(JsonParse.getInstance().ParseReturnDataBean("{\"text\":\"导航到超市\"}"));
        for (int i = 0; i < 6; i++) {
            HudTest.idle(500);
            System.out.println("top=" + home.getTopFragment() + " toast=" + ShadowToast.getTextOfLatestToast() + " city=" + ConstUtil.currentCity + " loc=" + ConstUtil.currentLatitude + " rows=" + ((android.support.v7.widget.RecyclerView) home.findViewById(com.brivito.hud.R.id.rv_address)).getAdapter().getItemCount() + " title=" + ((android.widget.TextView) home.findViewById(com.brivito.hud.R.id.tv_address_title)).getText() + " children=" + ((android.support.v7.widget.RecyclerView) home.findViewById(com.brivito.hud.R.id.rv_address)).getChildCount());
        }
    }
}
