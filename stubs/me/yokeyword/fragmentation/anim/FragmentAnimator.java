/*
 * Stand-in for me.yokeyword.fragmentation.anim.FragmentAnimator (library not served): the
 * transition animations of fragment switches. The stand-in switches without animation.
 */
package me.yokeyword.fragmentation.anim;

public class FragmentAnimator {
}
