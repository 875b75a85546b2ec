/*
 * Checks that a first start logs the device in, stores the uid in settings and as user row 11, and
 * passes through the guide to main with the first-in-app flag cleared. It then uploads a noisy 600
 * x 600 JPEG as the avatar through the API. A second start must then go straight to main under the
 * same uid and store the avatar at full size, with a mean green-channel error below 45 on sampled
 * pixels.
 */
package com.mivetec.newspreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import android.support.v4.view.ViewPager;

import com.litesuits.orm.db.DataBaseConfig;
import com.mivetec.newspreader.api.BaseApiMap;
import com.mivetec.newspreader.api.MineApi;
import com.mivetec.newspreader.module.FirstStartActivity;
import com.mivetec.newspreader.network.RetrofitFactory;
import com.mivetec.newspreader.util.SettingUtil;
import com.zalnonia.database.DB;
import com.zalnonia.database.table.DbUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartShowsTheGuideThenMainAndASecondStartGoesStraightToMain() {
        // Starts the server and points Retrofit at it before the splash screen sends its login.
        TestSupport.server();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        FirstStartActivity guide = TestSupport.followStart(splash, FirstStartActivity.class);

        String uid = SettingUtil.getInstance().getAccountUid();
        assertFalse(uid.isEmpty());
        DB.initialize(new DataBaseConfig(InitApp.AppContext, "newSpReader.db"));
        DbUser user = DB.get().queryById(11L, DbUser.class);
        assertNotNull(user);
        assertEquals(uid, user.getUid());

        ViewPager pager = guide.findViewById(R.id.view_pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        TestSupport.waitFor("the start button", () -> guide.findViewById(R.id.btn_start).isShown());
        guide.findViewById(R.id.btn_start).performClick();
        TestSupport.followStart(guide, MainActivity.class);
        assertFalse(SettingUtil.getInstance().isFirstInApp());

        // a detailed photo of 600 x 600 set as the avatar; the second start's login stores it without
        // pressing it to the lowest quality (that would move its detail by about 60 levels)
        Bitmap photo = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        // The fixed seed keeps the photo identical in every run, and a random colour per pixel is
        // detail that heavier compression visibly loses.
        Random random = new Random(1);
        for (int i = 0; i < 600 * 600; i++) {
            photo.setPixel(i % 600, i / 600, 0xFF000000 | random.nextInt(0x1000000));
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("avatar",
                "photo.jpg", RequestBody.create(MediaType.parse("image/jpeg"), jpeg.toByteArray()));
        // The common request parameters go in as further form fields beside the avatar part.
        BaseApiMap.getNoparamApiMap().forEach(form::addFormDataPart);
        RetrofitFactory.getRetrofit().create(MineApi.class).updateUserInfo(form.build().parts()).blockingFirst();

        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.followStart(again, MainActivity.class);
        assertEquals(uid, SettingUtil.getInstance().getAccountUid());
        Bitmap[] stored = new Bitmap[1];
        // Until the login has stored a decodable avatar, getAvatar or decodeByteArray yields null
        // and the lambda throws, which waitFor counts as not holding yet.
        TestSupport.waitFor("the stored photo", () -> {
            byte[] avatar = DB.get().queryById(11L, DbUser.class).getAvatar();
            return (stored[0] = BitmapFactory.decodeByteArray(avatar, 0, avatar.length)).getWidth() == 600;
        });
        long difference = 0;
        // Every seventh pixel is compared, about 51,428 samples, so dividing the sum by 600 * 600
        // / 7 gives the mean absolute green difference per sample.
        for (int i = 0; i < 600 * 600; i += 7) {
            difference += Math.abs(Color.green(stored[0].getPixel(i % 600, i / 600)) - Color.green(photo.getPixel(i % 600, i / 600)));
        }
        difference /= 600 * 600 / 7;
        assertTrue("mean difference " + difference, difference < 45);
    }
}
