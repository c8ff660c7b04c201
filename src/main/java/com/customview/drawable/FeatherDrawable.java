/*
 * An abstract Drawable base with no members of its own.
 */
package com.customview.drawable;

import android.graphics.drawable.Drawable;

public abstract class FeatherDrawable extends Drawable {
}
