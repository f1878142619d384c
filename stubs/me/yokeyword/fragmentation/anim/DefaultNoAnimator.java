/*
 * Stand-in for me.yokeyword.fragmentation.anim.DefaultNoAnimator (library not served): switch
 * fragments without any animation.
 */
package me.yokeyword.fragmentation.anim;

public class DefaultNoAnimator extends FragmentAnimator {
}
