/*
 * Helpers for emptiness checks, copying objects through Gson, and converting bitmaps to and from
 * byte arrays. bitmapToByte first shrinks the image with compressImage, then encodes the result as
 * PNG bytes that byteToBitmap can decode back.
 */
package com.mivetec.newspreader.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class ObjectUtil {

    /**
     * Null, zero-valued numbers, empty strings, collections, maps and arrays count as empty, and
     * any other object does not. Numbers are compared after intValue(), so 0.5 truncates to 0 and
     * counts as empty.
     */
    public static boolean isEmpty(Object object) {
        if (object == null) {
            return true;
        }
        if (object instanceof Number) {
            return ((Number) object).intValue() == 0;
        }
        if (object instanceof String) {
            return object == null || ((String) object).equals("");
        }
        if (object instanceof Collection) {
            return ((Collection) object).isEmpty();
        }
        if (object instanceof Map) {
            return ((Map) object).isEmpty();
        }
        if (object.getClass().isArray()) {
            return Array.getLength(object) == 0;
        }
        return false;
    }

    // Source 到 Target 只能通过json转换。
    public static <B> B copyBean(Object o, Class<B> cl) {
        // Serializes o to JSON and parses it into cl, so only fields Gson can match by name carry
        // over; any exception leaves dst null, and null is returned.
        B dst = null;
        try {
            Gson gson = new Gson();
            String json = gson.toJson(o);
            dst = gson.fromJson(json, cl);
        } catch (Exception e) {

        }
        return dst;
    }

    public static byte[] bitmapToByte(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        } else {
            // The JPEG-shrunk copy replaces the argument, so the PNG below is encoded from the
            // lossy version.
            bitmap = compressImage(bitmap);
            // 把位图转换成字节数组
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            byte[] result = output.toByteArray();

            return result;
        }
    }

    /**
     * Re-encodes the image as JPEG at falling quality until it is under the size limit, then
     * decodes the last JPEG into a new Bitmap, which stays null if decoding throws.
     */
    private static Bitmap compressImage(Bitmap image) {
        Bitmap bitmap = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        // Integer division means the loop stops once the output is below 103424 bytes (101 KB), or
        // once the quality is used up. At 150 KB it re-encodes at 100, then 90, 80 and so on.
        while (baos.toByteArray().length / 1024 > 100 && options > 0) {  // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();// 重置baos即清空baos
            //第一个参数 ：图片格式 ，第二个参数： 图片质量，100为最高，0为最差  ，第三个参数：保存压缩后的数据的流
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            // Outputs above 200 KB drop the quality by 20; smaller ones drop it by 10.
            if (baos.toByteArray().length / 1024 > 200) {
                options -= 20;
            } else {
                options -= 10;
            }
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        try {
            bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    // 字节数组转Bitmap对象
    public static Bitmap byteToBitmap(byte[] b) {
        // b must not be null, since its length is read before decoding.
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }
}
