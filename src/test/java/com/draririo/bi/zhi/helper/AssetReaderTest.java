package com.draririo.bi.zhi.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.draririo.bi.zhi.toktik.AssetJsonLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AssetReaderTest {

    // A missing asset gives an empty list or text instead of a crash; a present one is read whole.
    @Test
    public void missingAssetIsEmpty() {
        Context context = RuntimeEnvironment.getApplication();
        // None of these names exist in the assets. Each loader must return empty rather than
        // throw.
        assertTrue(AssetJsonLoader.loadImgList(context, "无.json").isEmpty());
        assertTrue(AssetJsonLoader.loadTiktokList(context, "动态/无.json").isEmpty());
        assertEquals("", AssetReader.readAsset(context, "json/无.json"));
        // The file ending in "]" after trimming shows it was read to its end.
        assertTrue(AssetReader.readAsset(context, "json/Wallpaper.json").trim().endsWith("]"));
    }
}
