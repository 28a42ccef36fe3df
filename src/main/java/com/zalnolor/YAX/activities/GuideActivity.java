/*
 * Shows the guide images from TApplication one at a time in a single image view, moves to the next
 * on each tap, and opens the login screen after the last. index is the only state: init shows
 * entry 0, and each click moves it forward by one.
 */
package com.zalnolor.YAX.activities;

import android.net.Uri;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalnolor.YAX.R;
import com.zalnolor.YAX.configs.TApplication;
import com.zalnolor.baseproject.activity.BaseActivity;
import com.zalnolor.baseproject.util.IntentUtil;

import java.util.List;

/**
 * 引导页：依次显示 TApplication 的引导图（点击翻页），最后一张点击后进入登录
 */
public class GuideActivity extends BaseActivity {

    private SimpleDraweeView img_guide;
    private List<String> guidList;
    private int index = 0;

    @Override
    protected void findViews() {
        img_guide = (SimpleDraweeView) findViewById(R.id.activity_guide_img);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initGetData() {
        guidList = TApplication.getInstance().getGuidList();
    }

    @Override
    protected void widgetListener() {
        img_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example with three images: the first and second taps show entries 1 and 2, and
                // the third tap makes index 3, which is past the list and starts login.
                index++;
                if (index < guidList.size()) {
                    img_guide.setImageURI(Uri.parse(guidList.get(index)));
                } else {
                    IntentUtil.startActivityAndFinish(GuideActivity.this, LoginActivity.class);
                }
            }
        });
    }

    @Override
    protected void init() {
        img_guide.setImageURI(Uri.parse(guidList.get(index)));
    }
}
