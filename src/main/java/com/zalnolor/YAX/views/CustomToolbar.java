/*
 * Extends Toolbar with child views added in code: a navigation arrow drawn by
 * MaterialMenuDrawable, a centred title, left and right image buttons, and a right-hand text
 * label, each with its own click callback interface. Callers build the bar by calling the setters,
 * which create the child views and add them. The methods that only change text or remove a view
 * rely on the matching creator having run first. The text creators blank the built-in title with
 * setTitle(" "), so only the added views show text. The navigation-click listeners cast the given
 * toolbar's navigation icon back to MaterialMenuDrawable to animate it.
 */
package com.zalnolor.YAX.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuDrawable.IconState;
import com.zalnolor.YAX.configs.TApplication;
import com.zalnolor.baseproject.util.DisplayUtil;

import java.util.Random;

/**
 * <p>
 * 自定义 toolbar
 */

public class CustomToolbar extends Toolbar {
    private Context context;
    MaterialMenuDrawable materialMenu;
    private int actionBarMenuState;
    private Drawable nav_up;
    private TextView txt_MainTitle, txt_MainTitleRight, txt_MainTitleRight2;
    private ImageButton ibtn_TitleLeft, ibtn_TitleRight;

    public CustomToolbar(Context context) {
        super(context);
        this.context = context;
    }

    public CustomToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CustomToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Picks a random value in 0..3 that differs from oldState, retrying by recursion on a repeat;
     * for example, with oldState 2 a draw of 2 is rejected and a later draw of 0 is returned.
     */
    private static int generateState(int oldState) {
        int ret = new Random().nextInt(4);
        return ret == oldState ? generateState(oldState) : ret;
    }

    /**
     * Throws ClassCastException unless the toolbar's navigation icon is a MaterialMenuDrawable, as
     * installed by setMainLeftArrow; returns null when no icon is set.
     */
    private static MaterialMenuDrawable getMaterialMenu(Toolbar toolbar) {
        return (MaterialMenuDrawable) toolbar.getNavigationIcon();
    }

    /**
     * 删除右边按钮
     */
    public void removeMainTitleRightIcon() {
        // ibtn_TitleRight holds only the button made by the latest call to setMainTitleRightIcon
        // or setMainTitleRightIcon2, so only that button is removed.
        if (ibtn_TitleRight != null) {
            this.removeView(ibtn_TitleRight);
        }
    }

    /**
     * 删除右边文字
     */
    public void removeMainTitleRightText() {
        // Removes the label made by the latest setMainTitleRightText overload that created one;
        // before any exists, nothing happens.
        if (txt_MainTitleRight != null) {
            this.removeView(txt_MainTitleRight);
        }
    }

    /**
     * 删除左边图标
     */
    public void setLeftArrowRemove(final boolean isShow) {
        // The change is applied 800 ms later on the Looper of the calling thread, which new
        // Handler() requires. It acts only if the materialMenu field is set, which only the
        // LeftArrowClickListener overload of setMainLeftArrow does; the Activity overload keeps
        // its drawable in a local variable. The flag both shows or hides the icon and enables or
        // disables the whole toolbar.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (materialMenu != null) {
                    materialMenu.setVisible(isShow ? true : false);
                    CustomToolbar.this.setEnabled(isShow ? true : false);
                }
            }
        }, 800);
    }

    /**
     * 左边的图标箭头
     *
     * @param toolbar
     */
    public void setMainLeftArrow(final Toolbar toolbar, final Activity activity) {
        // 给Toolbar设置左侧的图标
        final MaterialMenuDrawable materialMenu = new MaterialMenuDrawable(context, Color.WHITE, MaterialMenuDrawable.Stroke.THIN);
        // The icon starts as an arrow and becomes this toolbar's navigation icon.
        materialMenu.setIconState(IconState.ARROW);
        setNavigationIcon(materialMenu);

        // Replaces the toolbar's layout params with full width and wrap-content height, centred
        // horizontally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        CustomToolbar.this.setLayoutParams(params);

        CustomToolbar.this.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stores a new random state, animates the given toolbar's icon to the check mark,
                // and finishes the activity right away. The toolbar passed in must carry a
                // MaterialMenuDrawable.
                actionBarMenuState = generateState(actionBarMenuState);
                getMaterialMenu(toolbar).animateIconState(IconState.CHECK);
                activity.finish();
            }
        });
    }

    /**
     * 左边的图标箭头
     */
    public void setMainLeftArrow(final Toolbar toolbar, final LeftArrowClickListener leftArrowClickListener) {
        // 给Toolbar设置左侧的图标
        this.materialMenu = new MaterialMenuDrawable(context, Color.WHITE, MaterialMenuDrawable.Stroke.THIN);
        // Unlike the Activity overload, this stores the drawable in the materialMenu field, which
        // setLeftArrowRemove checks before acting.
        materialMenu.setIconState(IconState.ARROW);
        this.setNavigationIcon(materialMenu);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        CustomToolbar.this.setLayoutParams(params);

        CustomToolbar.this.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same sequence as the Activity overload, except that the caller's listener
                // decides what happens next; a null listener fails here on click.
                actionBarMenuState = generateState(actionBarMenuState);
                getMaterialMenu(toolbar).animateIconState(IconState.CHECK);
                leftArrowClickListener.onClick(toolbar);
            }
        });
    }

    /**
     * 设置中间的弹出标题
     */
    public void setMainTitle(String mainTitle) {

        // The title view is created once and then reused. Later calls only change its text, so the
        // style settings below apply on the first call only.
        if (txt_MainTitle == null) {
            txt_MainTitle = new TextView(this.context);
            setTitle(" ");
            txt_MainTitle.setText(mainTitle);
            txt_MainTitle.setTextSize(20);
            txt_MainTitle.setTextColor(Color.WHITE);
            txt_MainTitle.setEllipsize(TextUtils.TruncateAt.END);
            txt_MainTitle.setSingleLine(true);
            // One line of at most 11 ems, cut with an ellipsis at the end when the text is longer.
            txt_MainTitle.setMaxEms(11);

            // Toolbar.LayoutParams with CENTER gravity places the title in the middle of the bar.
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            txt_MainTitle.setLayoutParams(params);
            this.addView(txt_MainTitle);
        } else {
            txt_MainTitle.setText(mainTitle);
        }

    }

    /**
     * 设置左边图标
     */
    public void setMainTitleLeftIcon(int drawable, int width, int height,
                                     final TitleLeftIconClickListener titleLeftIconClickListener) {

        // Each call creates and adds a new button; earlier buttons stay in the toolbar.
        ibtn_TitleLeft = new ImageButton(this.context);
        ibtn_TitleLeft.setBackgroundResource(drawable);
        // width and height are used as given, in pixels, with left gravity.
        LayoutParams params = new LayoutParams(width, height, Gravity.LEFT);
        ibtn_TitleLeft.setLayoutParams(params);
        ibtn_TitleLeft.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                titleLeftIconClickListener.onClick(v);
            }
        });
        this.addView(ibtn_TitleLeft);
    }

    /**
     * 设置中间标题右边的图标
     */
    public void setMainTitleRightIcon(int drawable, int width, int height,
                                      final TitleRightIconClickListener titleRightIconClickListener) {

        ibtn_TitleRight = new ImageButton(this.context);
        ibtn_TitleRight.setBackgroundResource(drawable);
        LayoutParams params = new LayoutParams(width, height, Gravity.RIGHT);
        ibtn_TitleRight.setLayoutParams(params);
        ibtn_TitleRight.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                titleRightIconClickListener.onClick(v);
            }
        });
        this.addView(ibtn_TitleRight);
    }

    /**
     * 设置中间标题右边的图标2
     */
    public void setMainTitleRightIcon2(int drawable, int Width, int Height,
                                       final TitleRightIconClickListener titleRightIconClickListener) {
        // Unlike setMainTitleRightIcon, this passes Width and Height through DisplayUtil.dip2px
        // and adds a 30 px right margin. Both methods overwrite ibtn_TitleRight.
        ibtn_TitleRight = new ImageButton(this.context);
        ibtn_TitleRight.setBackgroundResource(drawable);

        LayoutParams params = new LayoutParams(DisplayUtil.dip2px(TApplication.getInstance(), Width), DisplayUtil.dip2px(TApplication.getInstance(), Height), Gravity.RIGHT);
        params.setMargins(0, 0, 30, 0);
        ibtn_TitleRight.setLayoutParams(params);

        ibtn_TitleRight.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                titleRightIconClickListener.onClick(v);
            }
        });
        this.addView(ibtn_TitleRight);
    }

    /**
     * 设置标题右边的文字
     */
    public void setMainTitleRightText(String rightTitle) {
        // Requires the label from a setMainTitleRightText overload that takes a listener; before
        // that, txt_MainTitleRight is null and this throws NullPointerException.
        txt_MainTitleRight.setText(rightTitle);
    }

    /**
     * 设置标题右边的文字
     * 有点击事件
     */
    public void setMainTitleRightText(String rightTitle, int drawableRightID, final TitleRightTextClickListener titleRightTextClickListener) {
        txt_MainTitleRight = new TextView(this.context);
        setTitle(" ");
        txt_MainTitleRight.setText(rightTitle);
        txt_MainTitleRight.setTextSize(16);
        txt_MainTitleRight.setTextColor(Color.WHITE);

        // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum
        // size. The drawable is placed on the left of the text, with 10 px padding.
        nav_up = getResources().getDrawable(drawableRightID);
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        txt_MainTitleRight.setCompoundDrawables(nav_up, null, null, null);
        txt_MainTitleRight.setCompoundDrawablePadding(10);

        // Right gravity, a 30 px right margin, full toolbar height and wrap-content width.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        params.setMargins(0, 0, 30, 0);
        txt_MainTitleRight.setLayoutParams(params);

        txt_MainTitleRight.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                titleRightTextClickListener.onClick(v);

            }
        });
        this.addView(txt_MainTitleRight);
    }

    /**
     * 设置标题右边的文字
     * 有点击事件
     */
    public void setMainTitleRightText(String rightTitle, final TitleRightTextClickListener titleRightTextClickListener) {
        // Same label as the overload above, but without an icon. Each call adds another TextView
        // and points txt_MainTitleRight at the newest one.
        txt_MainTitleRight = new TextView(this.context);
        setTitle(" ");
        txt_MainTitleRight.setText(rightTitle);
        txt_MainTitleRight.setTextSize(16);
        txt_MainTitleRight.setTextColor(Color.WHITE);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        params.setMargins(0, 0, 30, 0);
        txt_MainTitleRight.setLayoutParams(params);

        txt_MainTitleRight.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                titleRightTextClickListener.onClick(v);

            }
        });
        this.addView(txt_MainTitleRight);

    }

    /**
     * 修改中间标题
     */
    public void setModifyTitle(String text) {
        // Needs setMainTitle to have run first; otherwise txt_MainTitle is null.
        txt_MainTitle.setText(text);
    }

    /**
     * 修改右边文字
     */
    public void setRightTitle(String text) {
        // Needs a setMainTitleRightText overload with a listener to have run first; otherwise
        // txt_MainTitleRight is null.
        txt_MainTitleRight.setText(text);
    }

    /**
     * Receives the toolbar that was passed to setMainLeftArrow, not the clicked view.
     */
    public interface LeftArrowClickListener {
        void onClick(Toolbar toolbar);
    }

    public interface TitleLeftIconClickListener {
        void onClick(View view);
    }

    public interface TitleRightIconClickListener {
        void onClick(View view);
    }

    public interface TitleRightTextClickListener {
        void onClick(View view);
    }

}
