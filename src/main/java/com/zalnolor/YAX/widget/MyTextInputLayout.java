/*
 * Text input layout that strips any color filter from its edit text's background after each
 * drawable state change and after each error update, so the field keeps its normal background
 * colors. Both hooks call the superclass first, then clear the filter.
 */
package com.zalnolor.YAX.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.DrawableUtils;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.textfield.TextInputLayout;

public class MyTextInputLayout extends TextInputLayout {

	public MyTextInputLayout(@NonNull Context context) {
		super(context);
	}

	public MyTextInputLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public MyTextInputLayout(@NonNull Context context, @Nullable AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@SuppressLint("RestrictedApi")
	private void recoverEditTextBackGround() {
		if (getEditText() == null) {
			return;
		}
		Drawable background = getEditText().getBackground();
		if (background == null) {
			return;
		}
		// Mutating first gives this view its own drawable state, so clearing the filter leaves
		// other views sharing that drawable untouched; drawables that cannot be safely mutated are
		// cleared in place.
		if (DrawableUtils.canSafelyMutateDrawable(background)){
         background = background.mutate();
		}
		DrawableCompat.clearColorFilter(background);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		recoverEditTextBackGround();
	}

	@Override
	public void setError(@Nullable CharSequence error) {
		// 清除输入框背景上的颜色滤镜，避免错误状态改变下划线颜色
		super.setError(error);
          // Runs after super.setError so any filter set while updating the error state is the one
          // cleared.
          recoverEditTextBackGround();
	}
}
