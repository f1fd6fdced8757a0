// Stand-in for com.qiniu.pili.droid.shortvideo.PLFaceBeautySetting (Qiniu PLDroid short video SDK, a vendor jar with
// native libraries; no Maven artifact). Strength of the beauty filter, each in [0, 1].
package com.qiniu.pili.droid.shortvideo;

public class PLFaceBeautySetting {

    private final float mBeautyLevel;
    private final float mWhiten;
    private final float mRedden;

    public PLFaceBeautySetting(float beautyLevel, float whiten, float redden) {
        mBeautyLevel = beautyLevel;
        mWhiten = whiten;
        mRedden = redden;
    }
}
