/*
 * Exercises InterstitialAdManager against its static ads list under Robolectric, with
 * SelectFrameActivity as the host. Each test clears that list first, because it is static and
 * would otherwise carry entries between tests. The listener appends each callback to heard, so the
 * assertions can compare the exact sequence of messages.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import star.app.missyouphotoframe.Ui;
import star.app.missyouphotoframe.activities.SelectFrameActivity;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdManagerTest {

    /**
     * An instance field, so JUnit gives each test an empty list.
     */
    private final List<String> heard = new ArrayList<>();

    private InterstitialAdManager manager(Activity activity) {
        InterstitialAdManager manager = new InterstitialAdManager(activity);
        manager.applyAd(new InterstitialAdManager.AdListener() {
            @Override
            public void onAdLoaded() {
                heard.add("loaded");
            }

            @Override
            public void onAdFailed(String message) {
                heard.add(message);
            }
        });
        return manager;
    }

    private static AdInfo ad(String name, int color) throws Exception {
        AdInfo ad = new AdInfo();
        ad.setTitle(name);
        // The link is built from the title, so the click assertion can predict the opened URL.
        ad.setLink("https://example.com/" + name);
        // Each ad's image comes from Ui.picture with its own colour; the pixel check below maps a
        // red pixel to the red ad.
        ad.setImageUrl(Ui.picture(color).toString());
        return ad;
    }

    @Test
    public void loadsShowsAndOpensAnAd() throws Exception {
        Activity activity = Robolectric.setupActivity(SelectFrameActivity.class);
        InterstitialAdManager.ads.clear();
        InterstitialAdManager.ads.add(ad("red", 0xFFFF0000));
        InterstitialAdManager.ads.add(ad("blue", 0xFF0000FF));
        InterstitialAdManager manager = manager(activity);
        manager.loadAd();
        // Loading completes asynchronously: the loop idles the main looper and sleeps for up to
        // 100 rounds of 50 ms, until a callback arrives.
        for (int i = 0; i < 100 && heard.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Exactly one loaded callback and no failure message.
        assertEquals(List.of("loaded"), heard);

        // The test takes entry 0 after loading as the ad shown, and checks the drawn pixel against
        // that ad's title.
        AdInfo shown = InterstitialAdManager.ads.get(0);
        ImageView view = new ImageView(activity);
        manager.displayImageIn(view);
        int pixel = ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(1, 1);
        assertEquals(pixel == 0xFFFF0000 ? "red" : "blue", shown.getTitle());
        manager.attachClickListener(view);
        view.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/" + shown.getTitle(), opened.getDataString());
    }

    @Test
    public void noEntriesReportsNoAds() {
        InterstitialAdManager.ads.clear();
        manager(Robolectric.setupActivity(SelectFrameActivity.class)).loadAd();
        // No looper idling is done, so with an empty list the failure must be reported before
        // loadAd returns.
        assertEquals(List.of("No Ads Found"), heard);
    }
}
