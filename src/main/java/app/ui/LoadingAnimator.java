/*
 * Drives two loading indicators over the game view. createImageView builds a half-scale waiting
 * image that showImage and hideImage toggle and setImagePosition moves. attachTo inflates the
 * loading layout into a root view and prepares a grow and a shrink animation, which showOverlay
 * and hideOverlay play. attachTo must run before the overlay methods and createImageView before
 * the image methods, or the fields are still null.
 */
package app.ui;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.cocos2dx.Application.CococsApplication;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.R;

public final class LoadingAnimator {
    private static  LoadingAnimator instance = null;
    private Animation hideAnim;
    private ImageView imageView = null;
    private Animation showAnim;
    private View overlay;

    public static LoadingAnimator getInstance() {
        if (instance == null) {
            instance = new LoadingAnimator();
        }
        return instance;
    }

    public final void setImagePosition(int x, int y) {
        if (imageView != null) {
            // The image fills its parent and is centred, so design coordinates become offsets from
            // the screen centre, with x first shifted by 5 units. For example, x 0, adapter width
            // 2 and display width 1080 give 10 - 540 = -530.
            imageView.setX(((x + 5) * CococsApplication.getAdpterWidth()) - (CococsApplication
                    .getDisplayWidth() / 2));
            // y is subtracted from half the height, with a further 35 units, so larger y moves the
            // image up. For example, y 0, adapter height 2 and display height 1920 give 960 - 0 -
            // 70 = 890.
            imageView
                    .setY((CococsApplication.getDisplayHeight() / 2)
                            - (y * CococsApplication.getAdpterHeight())
                            - (35.0f * CococsApplication.getAdpterHeight()));
        }
    }

    public final void attachTo(ViewGroup root) {
        overlay = AppActivity.context.getLayoutInflater()
                .inflate(R.layout.loading, null);
        root.addView(overlay);
        // Grows from 0 to 0.5 scale about the view's centre in 200 ms; fillAfter keeps the half
        // size once it ends.
        showAnim = new ScaleAnimation(0.0f, 0.5f,
                0.0f, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        showAnim.setDuration(200);
        showAnim.setFillAfter(true);
        hideAnim = new ScaleAnimation(0.5f, 0.0f,
                0.5f, 0.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        hideAnim.setDuration(200);
        // The shrink does not hold its end scale; the overlay goes invisible at that moment, so
        // the snap back is not seen.
        hideAnim.setFillAfter(false);
        hideAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            // the overlay hides once the shrink animation ends
            public void onAnimationEnd(Animation animation) {
                overlay.setVisibility(View.INVISIBLE);
            }
        });
        // The overlay starts hidden until showOverlay is called.
        overlay.setVisibility(View.INVISIBLE);
    }

    public final ImageView createImageView() {
        imageView = new ImageView(AppActivity.context);
        imageView.setImageResource(R.mipmap.waiting);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // CENTER with MATCH_PARENT keeps the bitmap unscaled in the middle of the parent, and the
        // 0.5 scales then halve it about that centre.
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setScaleX(0.5f);
        imageView.setScaleY(0.5f);
        imageView.setLayoutParams(lp);
        return imageView;

    }

    public final void showImage() {
        imageView.setVisibility(View.VISIBLE);
        imageView.requestLayout();
    }

    public final void hideImage() {
        imageView.setVisibility(View.INVISIBLE);
        imageView.requestLayout();
    }

    public final void showOverlay() {
        overlay.setVisibility(View.VISIBLE);
        ImageView loadingImage = (ImageView) overlay
                .findViewById(R.id.loading_image);
        loadingImage.startAnimation(showAnim);
        ((AnimationDrawable) loadingImage.getDrawable()).start();
        overlay.requestLayout();

    }

    public final void hideOverlay() {
        ImageView loadingImage = (ImageView) overlay
                .findViewById(R.id.loading_image);
        // Visibility only changes when hideAnim ends, so the overlay stays visible during the 200
        // ms shrink.
        loadingImage.startAnimation(hideAnim);
        overlay.requestLayout();

    }
}
