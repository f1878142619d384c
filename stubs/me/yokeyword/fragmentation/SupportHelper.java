/*
 * Stand-in for the fragment library me.yokeyword.fragmentation (not served by any registry):
 * only the members this app calls, over the support library's FragmentManager. Written from the
 * app's callers. Each fragment is tagged with its class name, so findFragment finds it by class.
 */
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

final class SupportHelper {
    private SupportHelper() {
    }

    /** Puts fragment alone in the container: earlier screens and the back stack are dropped. */
    static void loadRoot(FragmentManager fm, int containerId, SupportFragment fragment, boolean addToBack) {
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragment.containerId = containerId;
        FragmentTransaction ft = fm.beginTransaction()
                .replace(containerId, fragment, fragment.getClass().getName());
        if (addToBack) {
            ft.addToBackStack(fragment.getClass().getName());
        }
        ft.commit();
        fm.executePendingTransactions();
    }

    /** Puts fragment over the top one, which stays (hidden) below it until pop. */
    static void start(FragmentManager fm, SupportFragment top, SupportFragment fragment) {
        int containerId = top != null ? top.containerId : 0;
        fragment.containerId = containerId;
        FragmentTransaction ft = fm.beginTransaction();
        if (top != null) {
            ft.hide(top);
        }
        ft.add(containerId, fragment, fragment.getClass().getName())
                .addToBackStack(fragment.getClass().getName())
                .commit();
        fm.executePendingTransactions();
    }

    static SupportFragment getTopFragment(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof SupportFragment && f.isAdded() && !f.isRemoving()) {
                return (SupportFragment) f;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T extends SupportFragment> T findFragment(FragmentManager fm, Class<T> cls) {
        Fragment f = fm.findFragmentByTag(cls.getName());
        return f != null && f.isAdded() ? (T) f : null;
    }
}
