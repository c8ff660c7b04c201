/*
 * Circular avatar: clips drawing to the circle inscribed in the view, then draws the image the way
 * SquareAvatarView does.
 */
package com.ralratec.jiying.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

public class AvatarView extends SquareAvatarView {
    private Path circle = new Path();

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // One Path is reused and rebuilt on each draw, so it follows size changes without
        // allocating.
        circle.reset();
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // The clip must be set before super.onDraw, or the image would be drawn unclipped.
        canvas.clipPath(circle);
        super.onDraw(canvas);
    }
}
