/*
 * Picks a random entry from the shared ads list, loads its image with Glide and keeps its link,
 * then tells the registered AdListener whether the ad is ready. The link, bitmap and
 * loaded/showing flags are static, so every instance reads and resets the same state, and each
 * constructor clears that state. Callers register a listener with applyAd before calling loadAd.
 * They then use displayImageIn and attachClickListener to show the bitmap and open the link.
 */
package ads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.Collections;

public class InterstitialAdManager {
    private Context context;

    private static String link = "";

    private AdListener listener;
    private static Bitmap image;
    private static boolean loaded, showing;
    /**
     * This list is public and static, so it is filled from outside and shared by every instance.
     * loadAd shuffles it in place.
     */
    public static ArrayList<AdInfo> ads = new ArrayList<>();

    public InterstitialAdManager(Context context) {
        this.context = context;
        reset();
    }


    /**
     * The link is stored and updateLoaded is called before Glide's asynchronous load may have
     * delivered the bitmap. The Glide callback calls updateLoaded again once the bitmap arrives,
     * and whichever call sees both the link and the image marks the ad loaded.
     */
    private void prepareAd(AdInfo adInfo) {
        try {
            loadImage(adInfo.getImageUrl());
            link = adInfo.getLink();
            updateLoaded();
        } catch (Exception e){
            handleError(e.getMessage()+"");
        }
    }

    /**
     * When context is null no request is started, so no callback from this method follows.
     */
    private void loadImage(String url) {
        if(context!=null) {
            Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                            if (resource != null) {
                                image = resource;
                                updateLoaded();
                            } else {
                                handleError("Can't load ad try again");
                            }
                        }
                    });
        }
    }

    private void handleError(String error) {
        // Clearing first means that after a failure the stored link is empty and the bitmap is
        // null before the listener hears about it.
        reset();
        if (listener != null) {
            listener.onAdFailed(error);
        }
    }


    /**
     * onAdLoaded fires at most once until reset, because later calls do nothing once loaded is
     * true. Example: the link is set while the image is still null, so loaded stays false; when
     * the bitmap arrives, the next call finds both and notifies the listener.
     */
    private void updateLoaded() {
        if (!loaded) {
            if (!link.equalsIgnoreCase("") && image != null) {
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            } else {
                loaded = false;

            }
        }
    }


    private static void reset() {
        link = "";
        image = null;
        showing = false;
        loaded = false;
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, and that case counts as
     * offline.
     */
    public Boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }


    /**
     * Without a listener, or while showing is true, nothing loads and only a log line is written.
     * The online and offline paths do the same work, except that offline first clears loaded and
     * afterward logs a connection notice, so an ad is still prepared offline. A null or empty ads
     * list reports "No Ads Found".
     */
    public void loadAd() {
        if (isOnline(context)) {
            if (listener != null) {
                if (!showing) {
                    if (ads!=null && ads.size()>0) {
                        // Shuffling and then taking index 0 picks a random ad. With three entries,
                        // each one has an equal chance of being first.
                        Collections.shuffle(ads);
                        try {
                            if (ads.get(0) != null) {
                                prepareAd(ads.get(0));
                            } else {
                                handleError("No Ads Found");
                            }
                        }catch (Exception e){
                            handleError(e.getMessage()+"");
                        }
                    } else {
                        if(ads!=null && ads.size()>0){

                        }else {
                            handleError("No Ads Found");
                        }
                    }
                } else {
                    loaded = false;
                    Log.v("PubAdInterstitial", "Can't load while showing ad.");
                }
            } else {
                loaded = false;
                Log.v("PubAdInterstitial", "First you have to set PubAdListener.");
            }
        } else {
            loaded = false;
            if (listener != null) {
                if (!showing) {
                    if (ads!=null && ads.size()>0) {
                        Collections.shuffle(ads);
                        try {
                            if (ads.get(0) != null) {
                                prepareAd(ads.get(0));
                            } else {
                                handleError("No Ads Found");
                            }
                        }catch (Exception e){
                            handleError(e.getMessage()+"");
                        }
                    } else {
                        if(ads!=null && ads.size()>0){

                        }else {
                            handleError("No Ads Found");
                        }
                    }
                } else {
                    loaded = false;
                    Log.v("PubAdInterstitial", "Can't load while showing ad.");
                }
            } else {
                loaded = false;
                Log.v("PubAdInterstitial", "First you have to set PubAdListener.");
            }
            Log.v("PubAdInterstitial", "Check your internet connection.");
        }
    }

    /**
     * Both callbacks are empty, so a subclass overrides only the ones it needs.
     */
    public static class AdListener {
        public void onAdLoaded() {
        }

        public void onAdFailed(String message) {
        }
    }

    public void attachClickListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The static link is read at click time, so the view opens whichever ad is
                    // prepared at that moment.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                } catch (ActivityNotFoundException anfe) {
                    if (context != null) {
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    public void displayImageIn(ImageView image){
        // Shows the shared bitmap as it is now. Before a load finishes, or after an error, it is
        // null, which clears the ImageView.
        image.setImageBitmap(InterstitialAdManager.image);
    }

    public void applyAd(AdListener adListener){
        listener = adListener;
    }

}
