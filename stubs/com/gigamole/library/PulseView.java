// Stand-in for the unserved PulseView library: a round button that grows a ring while it pulses
// (startPulse) and shows a plain dot when it stops (finishPulse).
package com.gigamole.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PulseView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean pulsing;
    private float ring;

    public PulseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startPulse() {
        pulsing = true;
        invalidate();
    }

    public void finishPulse() {
        pulsing = false;
        ring = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        if (pulsing) {
            paint.setColor(Color.argb(90, 211, 47, 47));
            canvas.drawCircle(cx, cy, r * (0.6f + 0.4f * ring), paint);
            ring = (ring + 0.05f) % 1f;
            postInvalidateDelayed(50);
        }
        paint.setColor(pulsing ? Color.rgb(211, 47, 47) : Color.rgb(97, 97, 97));
        canvas.drawCircle(cx, cy, r * 0.5f, paint);
    }
}
