/*
 * Reads one file from the app's assets as UTF-8 text and parses it into a list: ImgBean through
 * Gson, and TiktokBean through TiktokBean.arrayTiktokBeanFromData. Only IOException is caught, so
 * an open or read failure gives a new empty ArrayList, while Gson parse errors, which are runtime
 * exceptions, reach the caller.
 */
package com.draririo.bi.zhi.toktik;

import android.content.Context;
import android.content.res.AssetManager;

import com.draririo.bi.zhi.entity.ImgBean;
import com.draririo.bi.zhi.entity.TiktokBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class AssetJsonLoader {

    /**
     * fileName is relative to the assets root and may include folders, as with the 动态/ prefix that
     * TikTok2Activity adds.
     */
    public static List<ImgBean> loadImgList(Context context, String fileName) {
        try {
            // 使用 TypeToken 来显式告知 Gson 目标是一个 List
            // 这个匿名内部类在运行时会保留泛型信息，从而让 Gson 成功反序列化
            Type listType = new TypeToken<ArrayList<ImgBean>>() {
            }.getType();

            // 获取 AssetManager 实例
            AssetManager assetManager = context.getAssets();

            // 打开 assets 中指定的文件
            InputStream inputStream = assetManager.open(fileName);

            // 读取所有字节到一个字节数组中
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close(); // 读取完毕后关闭流

            // 将字节数组转换为 String，注意指定字符集以避免乱码
            String json = new String(buffer, Charset.forName("UTF-8"));

            // 使用 Gson 进行解析
            return new Gson().fromJson(json, listType);

        } catch (IOException e) {
            // 文件读取失败时，打印错误并返回空列表
            e.printStackTrace();
            // A fresh list is returned each time, so a caller may add to it without affecting any
            // other caller.
            return new ArrayList<>();

        }
    }

    /**
     * Uses the same read steps as loadImgList, then passes the JSON text to
     * TiktokBean.arrayTiktokBeanFromData and returns its result unchanged.
     */
    public static List<TiktokBean> loadTiktokList(Context context, String fileName) {
        try {
            AssetManager assetManager = context.getAssets();

            InputStream inputStream = assetManager.open(fileName);

            // 读取所有字节到一个字节数组中
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close(); // 读取完毕后关闭流

            // 将字节数组转换为 String，注意指定字符集以避免乱码
            String json = new String(buffer, Charset.forName("UTF-8"));

            return TiktokBean.arrayTiktokBeanFromData(json);

        } catch (IOException e) {
            // 文件读取失败时，打印错误并返回空列表
            e.printStackTrace();
            // An empty result here leaves TikTok2Activity with no pages to show.
            return new ArrayList<>();

        }
    }

}
