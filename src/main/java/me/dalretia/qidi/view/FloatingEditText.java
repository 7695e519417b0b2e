/*
 * EditText subclass with only the inflation constructor; LoginActivity reads its trimmed text.
 */
package me.dalretia.qidi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The input field of the account screens.
 */
public class FloatingEditText extends EditText {

	public FloatingEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
