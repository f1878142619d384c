/*
 * Stand-in for me.yokeyword.fragmentation.SupportFragment (library not served): the fragment
 * side of the fragment stack, over the support FragmentManager. Only the members this app calls.
 */
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;

public class SupportFragment extends Fragment {
    /** The container this fragment was put in, so a replacement goes to the same place. */
    int containerId;

    /** Replaces this screen (and whatever was started over or under it) with toFragment. */
    public void replaceFragment(SupportFragment toFragment, boolean addToBack) {
        SupportHelper.loadRoot(getFragmentManager(), containerId != 0 ? containerId : getId(), toFragment, addToBack);
    }

    /** Puts toFragment over this one; this one stays below it. */
    public void start(SupportFragment toFragment) {
        SupportHelper.start(getFragmentManager(), this, toFragment);
    }

    /** The back key reaches the top fragment first: true when it handled it. */
    public boolean onBackPressedSupport() {
        return false;
    }

    /** Removes the top fragment and shows the one below it again. */
    public void pop() {
        getFragmentManager().popBackStackImmediate();
    }

    /** Shows a child fragment alone in one of this fragment's containers. */
    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        SupportHelper.loadRoot(getChildFragmentManager(), containerId, toFragment, false);
    }

    public <T extends SupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return SupportHelper.findFragment(getChildFragmentManager(), fragmentClass);
    }
}
