package com.dorlelia.calleridthame.cameralibrary.callback;

import android.graphics.Bitmap;

public interface CameraEventListener {


    void onError(int errorMode);

    /**
     * @param bitmap   图片
     * @param fileName 文件名
     */
    void onImageSaved(Bitmap bitmap,String fileName);

    /**
     * 预览中+照片回调
     *
     * @param data           照片信息
     * @param isFocusSuccess 聚焦是否成功
     */
    void onPreviewFrame(Bitmap data, boolean isFocusSuccess);



    /**
     * 聚焦时触发
     *
     * @param x 点击的x坐标
     * @param y 点击的y坐标
     */
    boolean onTouchFocus(float x, float y);

    /**
     * 状态
     */
    void onStatusChanged(int status);

}
