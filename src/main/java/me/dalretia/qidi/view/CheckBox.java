/*
 * Plain subclass of the platform CheckBox adding nothing but the layout-inflation constructor.
 */
package me.dalretia.qidi.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The checkable box of the registration screen.
 */
public class CheckBox extends android.widget.CheckBox {

	public CheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
