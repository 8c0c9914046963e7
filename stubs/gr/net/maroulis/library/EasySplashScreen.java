// Stand-in for the unserved EasySplashScreen library: the logo on a background; when the time
// is out it starts the target activity and finishes the splash activity.
package gr.net.maroulis.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class EasySplashScreen {
    private final Activity activity;
    private Class<?> targetActivity;
    private int timeOut = 2000;
    private int backgroundResource;
    private int logo;

    public EasySplashScreen(Activity activity) {
        this.activity = activity;
    }

    public EasySplashScreen withTargetActivity(Class<?> targetActivity) {
        this.targetActivity = targetActivity;
        return this;
    }

    public EasySplashScreen withSplashTimeOut(int timeOut) {
        this.timeOut = timeOut;
        return this;
    }

    public EasySplashScreen withBackgroundResource(int resId) {
        this.backgroundResource = resId;
        return this;
    }

    public EasySplashScreen withLogo(int resId) {
        this.logo = resId;
        return this;
    }

    public View create() {
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundResource(backgroundResource);
        ImageView image = new ImageView(activity);
        image.setImageResource(logo);
        root.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            activity.startActivity(new Intent(activity, targetActivity));
            activity.finish();
        }, timeOut);
        return root;
    }
}
