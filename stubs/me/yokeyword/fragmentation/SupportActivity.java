/*
 * Stand-in for me.yokeyword.fragmentation.SupportActivity (library not served): the activity
 * side of the fragment stack, over the support FragmentManager. Only the members this app calls.
 */
package me.yokeyword.fragmentation;

import android.support.v4.app.FragmentActivity;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivity extends FragmentActivity {
    private FragmentAnimator fragmentAnimator;

    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        SupportHelper.loadRoot(getSupportFragmentManager(), containerId, toFragment, false);
    }

    public void replaceLoadRootFragment(int containerId, SupportFragment toFragment, boolean addToBack) {
        SupportHelper.loadRoot(getSupportFragmentManager(), containerId, toFragment, addToBack);
    }

    public void start(SupportFragment toFragment) {
        SupportHelper.start(getSupportFragmentManager(), getTopFragment(), toFragment);
    }

    public SupportFragment getTopFragment() {
        return SupportHelper.getTopFragment(getSupportFragmentManager());
    }

    public <T extends SupportFragment> T findFragment(Class<T> fragmentClass) {
        return SupportHelper.findFragment(getSupportFragmentManager(), fragmentClass);
    }

    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        this.fragmentAnimator = fragmentAnimator;
    }

    /** Back goes to the top fragment first, else pops a started fragment; with none left the activity's finish() decides. */
    @Override
    public void onBackPressed() {
        SupportFragment top = getTopFragment();
        if (top != null && top.onBackPressedSupport()) {
            return;
        }
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStackImmediate();
        } else {
            finish();
        }
    }
}
