package com.telrevex.foundation.utils.camera;

import android.hardware.camera2.CameraCharacteristics;
import android.text.TextUtils;
import android.util.Size;

import com.telrevex.foundation.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraUtils {

    /**
     * 预览图像最小的大小，可以使用大一点的值来过滤一些低分辨率的图像
     */
    private static final int MINIMUM_PREVIEW_SIZE = 320;

    /**
     * Return true if the given {@link CameraCharacteristics} supports the
     * requested hardware level.
     *
     * <p>Hardware levels are ordered numerically, so all devices with higher numbers
     * support the features of the lower numbers.</p>
     */
    public static boolean isHardwareLevelSupported(
            CameraCharacteristics c, int requiredLevel) {
        // LEGACY sorts numerically above LIMITED and FULL though it supports less, so a LEGACY
        // device only matches a request for LEGACY itself.
        int deviceLevel = c.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);

        if (deviceLevel == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
            return requiredLevel == deviceLevel;
        }

        return requiredLevel <= deviceLevel;
    }

    /**
     * 返回一个滤镜的摄像头大小，可以覆盖或填充空间提供的纹理
     *
     * @param sizes             支持的预览大小的数组
     * @param textureViewWidth  TextureView的像素宽度
     * @param textureViewHeight TextureView的像素高度
     * @return The optimal {@code Size}, or an arbitrary one if none were big enough
     */
    public static Size chooseOptimalSize(Size[] sizes, int textureViewWidth, int textureViewHeight) {
        //计算屏幕较小边，作为搜索合适大小的参考，同时确保大小必须等于或超过最小值
        int minSize = Math.max(Math.min(textureViewWidth, textureViewHeight), MINIMUM_PREVIEW_SIZE);

        // Exact match compares width and height in order, so a rotated option does not count.
        Size desiredSize = new Size(textureViewWidth, textureViewHeight);

        //收集那些符合支持的预览大小的尺寸
        boolean exactSizeFound = false;
        List<Size> vaildPreviewSize = new ArrayList<>();
        List<Size> rejectPreviewSize = new ArrayList<>();
        for (Size option : sizes) {
            if (option.equals(desiredSize)) {
                //大小符合预期
                exactSizeFound = true;
            }

            //过滤掉比期望值小的尺寸
            if (option.getHeight() >= minSize && option.getWidth() >= minSize) {
                vaildPreviewSize.add(option);
            } else {
                rejectPreviewSize.add(option);
            }
        }

        Logger.d("期望尺寸: " + desiredSize + ", min size: " + minSize + "x" + minSize);
        Logger.d("有效的预览尺寸: [" + TextUtils.join(", ", vaildPreviewSize) + "]");
        Logger.d("拒绝预览尺寸: [" + TextUtils.join(", ", rejectPreviewSize) + "]");

        if (exactSizeFound) {
            //找到了符合与期望一致的尺寸
            Logger.d("找到确切的大小匹配.");
            return desiredSize;
        }

        // 挑选一个满足所有标准的尺寸回来
        if (vaildPreviewSize.size() > 0) {
            // Among the sizes that pass, the smallest area wins.
            Size chooseSize = Collections.min(vaildPreviewSize, new AreaComparator());
            Logger.d("选择尺寸: " + chooseSize.getWidth() + "x" + chooseSize.getHeight());
            return chooseSize;
        } else {
            Logger.e("找不到合适的预览尺寸");
            // sizes must be non-empty. This fallback may be below the minimum.
            return sizes[0];
        }
    }

    /**
     * 选择摄像头最小的尺寸
     *
     * @param sizes       支持的预览大小的数组
     * @param aspectRatio 期望的高宽比
     * @return The optimal {@code Size}, or an arbitrary one if none matched the aspect ratio
     */

    public static Size chooseMinSize(Size[] sizes, float aspectRatio) {
        // Target is 320x320. Matching it exactly wins regardless of aspect ratio.
        Size minPreSize = new Size(MINIMUM_PREVIEW_SIZE, MINIMUM_PREVIEW_SIZE);

        //收集那些符合支持的预览大小的尺寸
        boolean exactSizeFound = false;
        List<Size> vaildPreviewSize = new ArrayList<>();
        List<Size> rejectPreviewSize = new ArrayList<>();
        for (Size option : sizes) {
            if (option.equals(minPreSize)) {
                //大小符合预期
                exactSizeFound = true;
            }

            //过滤掉高宽比与期望值不符的尺寸
            float currentAspectRatio = (float) option.getWidth() / option.getHeight();
            // The ratio is width over height, within ±0.015. A 16:9 request (1.7778) accepts
            // 1920x1080 (1.7778) but not 1.75.
            if ((currentAspectRatio - aspectRatio) < 0.015 && (currentAspectRatio - aspectRatio) > -0.015) {
                vaildPreviewSize.add(option);
            } else {
                rejectPreviewSize.add(option);
            }
        }

        Logger.d("期望尺寸比列: " + aspectRatio + ", min size: " + MINIMUM_PREVIEW_SIZE + "x" + MINIMUM_PREVIEW_SIZE);
        Logger.d("有效的预览尺寸: [" + TextUtils.join(", ", vaildPreviewSize) + "]");
        Logger.d("拒绝预览尺寸: [" + TextUtils.join(", ", rejectPreviewSize) + "]");

        if (exactSizeFound) {
            //找到了符合与期望一致的尺寸
            Logger.d("找到确切的大小匹配.");
            return minPreSize;
        }

        // 挑选一个满足所有标准的尺寸回来
        if (vaildPreviewSize.size() > 0) {
            Size chooseSize = Collections.min(vaildPreviewSize, new AreaComparator());
            Logger.d("选择尺寸: " + chooseSize.getWidth() + "x" + chooseSize.getHeight());
            return chooseSize;
        } else {
            Logger.e("找不到合适的预览尺寸");
            return sizes[0];
        }
    }

    /**
     * 面积比较器
     * Compares two {@code Size}s based on their areas.
     */
    static class AreaComparator implements Comparator<Size> {

        @Override
        public int compare(Size lhs, Size rhs) {
            return compareArea(lhs, rhs);
        }

        public int compareArea(Size lhs, Size rhs) {
            // We cast here to ensure the multiplications won't overflow
            return Long.signum((long) lhs.getWidth() * lhs.getHeight() - (long) rhs.getWidth() * (long) rhs.getHeight());
        }
    }
}
