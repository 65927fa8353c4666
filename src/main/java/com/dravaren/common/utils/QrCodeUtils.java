/*
 * Encodes a string as a QR code with ZXing and paints it into an ARGB bitmap of the requested
 * size, black for set modules and white otherwise. It returns null for empty text, a zero width or
 * height, or an encoding failure.
 */
package com.dravaren.common.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeUtils {

    public static Bitmap createQrCode(String qrCode,String qrCodeMargin,int width, int height) {
        if (TextUtils.isEmpty(qrCode) || width == 0 || height == 0) {
            return null;
        }
        try {
            Hashtable<EncodeHintType, Object> hst = new Hashtable<>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // The quiet-zone margin is passed to the encoder as the caller's string.
            hst.put(EncodeHintType.MARGIN, qrCodeMargin);
            BitMatrix bitMatrix = new QRCodeWriter().encode(qrCode, BarcodeFormat.QR_CODE, width, height, hst);
            // Pixels are stored row by row, so pixel (x=j, y=i) is at i*width + j; for example,
            // width 200, row 3, column 5 is index 605.
            int[] pixels = new int[width * height];
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    // BitMatrix.get takes x before y, hence the (j, i) order.
                    if (bitMatrix.get(j, i)) {
                        // These are opaque black and opaque white in ARGB.
                        pixels[i * width + j] = 0xff000000;
                    } else {
                        pixels[i * width + j] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
