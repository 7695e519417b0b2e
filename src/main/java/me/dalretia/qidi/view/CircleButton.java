/*
 * Paints a disc in the global_bg colour behind the image, centred, with a radius of half the
 * shorter side.
 */
package me.dalretia.qidi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import me.dalretia.qidi.R;

/**
 * An ImageView drawn on a filled circle.
 */
public class CircleButton extends ImageView {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(context.getResources().getColor(R.color.global_bg));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The circle is drawn before super.onDraw so the image sits on top; a 120 by 80 view gets
		// centre (60, 40) and radius 40.
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
		super.onDraw(canvas);
	}
}
