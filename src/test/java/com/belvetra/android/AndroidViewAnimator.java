package com.belvetra.android;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import android.widget.ViewAnimator;

/**
 * Android's own ViewAnimator (ViewFlipper's base) in place of Robolectric's stand-in, whose setDisplayedChild
 * neither wraps an index past the last child to the first nor keeps the framework's mWhichChild: with it, a
 * view added before the shown one (addView(view, 0)) is hidden and the flipper shows nothing. Use with
 * {@code @Config(shadows = AndroidViewAnimator.class)}.
 */
@Implements(ViewAnimator.class)
public class AndroidViewAnimator extends ShadowViewGroup {
}
