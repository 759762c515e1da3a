package com.quabeza.peipei.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

public class TypefaceUtil {

    /**
     * 根据assets下的路径获取指定字体
     * @param context       上下文
     * @param assetPath     assets下自字体的相对路径
     * @return              指定字体
     */
    public static Typeface createTypeface(Context context, String assetPath) {
        return Typeface.createFromAsset(context.getAssets(),assetPath);
    }

    /**
     * 替换系统默认等宽字体
     * @param context   上下文
     * @param assetPath assets下字体的相对路径
     */
    public static void replaceSystemDefaultFont(Context context,String assetPath){
        // Only MONOSPACE is replaced, so the asset font shows only where the monospace typeface is
        // used. A missing asset throws from createTypeface before any field changes.
        replaceTypefaceField("MONOSPACE",createTypeface(context,assetPath));
    }

    /**
     * 反射替换Typeface中参数字段内容
     * @param fieldName     Typeface中需要反射替换的字段
     * @param value         替换后的具体值
     */
    private static void replaceTypefaceField(String fieldName, Object value){
        try {
            Field field=Typeface.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            // The field is static, so the instance argument is null. Failures are only logged, and
            // the old font stays.
            field.set(null,value);
        }catch (NoSuchFieldException e){
            e.printStackTrace();
        }catch (IllegalAccessException e){
            e.printStackTrace();
        }
    }
}
