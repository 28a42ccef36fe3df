/*
 * Shows one image slot per SysFeedBackBean, with a caption from getParamCName. A slot loads its
 * image from the bean's URL when one is present, and otherwise shows a local placeholder. Tapping
 * an image hands that row's bean to an optional ImageOnClickListerner registered through
 * setImageOnClickListerner. setListData replaces the items and rebinds.
 */
package com.zalnolor.YAX.adapters;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalnolor.YAX.Holders.UploadImageHolder;
import com.zalnolor.YAX.R;
import com.zalnolor.YAX.beans.SysFeedBackBean;

import java.util.List;

public class UploadImageAdapter extends BaseAdapter {

    Context context;
    List<SysFeedBackBean> sysFeedBackBeanList = null;
    /**
     * May be null. The click handler checks it each time rather than at bind time.
     */
    ImageOnClickListerner imageOnClickListerner;///点击事件


    public UploadImageAdapter(List<SysFeedBackBean>list, Context context) {
        this.sysFeedBackBeanList = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return sysFeedBackBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return sysFeedBackBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // IDs are positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Declared final so the click handler created below captures this row's bean.
        final SysFeedBackBean sysFeedBackBean=sysFeedBackBeanList.get(position);
        UploadImageHolder uploadImageHolder = null;
        if (convertView == null) {
            uploadImageHolder = new UploadImageHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.view_my_upload_image, parent, false);
            uploadImageHolder.img_feedback=(SimpleDraweeView) convertView.findViewById(R.id.view_my_upload_img_feedback);
            uploadImageHolder.txt_imageType=(TextView)convertView.findViewById(R.id.view_my_upload_txt_imageType);
            convertView.setTag(uploadImageHolder);
        } else
            uploadImageHolder = (UploadImageHolder) convertView.getTag();
        // A null or empty URL falls back to the placeholder. Setting the placeholder also replaces
        // any image a recycled view showed for another item.
        if(!TextUtils.isEmpty(sysFeedBackBean.getImageUrl())){
            Uri uri=Uri.parse(sysFeedBackBean.getImageUrl());
            uploadImageHolder.img_feedback.setImageURI(uri);
        }else{
            uploadImageHolder.img_feedback.setImageResource(R.mipmap.img_photoing);
        }
        uploadImageHolder.txt_imageType.setText(sysFeedBackBean.getParamCName());

        uploadImageHolder.img_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up at click time, so it can be set after rows are bound.
                // Without one, a tap does nothing.
                if(imageOnClickListerner!=null)
                imageOnClickListerner.toSelectImage(sysFeedBackBean);
            }
        });
        return convertView;
    }

    public interface ImageOnClickListerner{
        void toSelectImage(SysFeedBackBean bean);
    }

    /**
     * 用于上传图片数据的点击事件
     * @param imageOnClickListerner
     */
    public void setImageOnClickListerner(ImageOnClickListerner imageOnClickListerner){
        this.imageOnClickListerner=imageOnClickListerner;
    }


    public void setListData(List<SysFeedBackBean> list) {
        this.sysFeedBackBeanList = list;
        notifyDataSetChanged();
    }
}
