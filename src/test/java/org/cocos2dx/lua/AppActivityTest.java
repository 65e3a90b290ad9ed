/*
 * Launches AppActivity through Launch and checks what the user sees. start captures the root's
 * first child as the loading overlay and its second as the waiting icon. The tests check the
 * layout right after launch, showing and hiding both views, and placing the icon from 960 x 640
 * design coordinates. They also check that a MyReceive broadcast posts a notification that opens
 * the game.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.util.List;

import org.cocos2dx.Application.CococsApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import Receiver.MyReceive;
import app.pay.VersionCache;
import app.ui.LoadingAnimator;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private View overlay;
    private ImageView icon;

    private AppActivity start() throws Exception {
        AppActivity activity = Launch.start();
        // android.R.id.content holds the FrameLayout set by onCreate, and its children keep the
        // order LoadingAnimator added them in.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        overlay = root.getChildAt(0);
        icon = (ImageView) root.getChildAt(1);
        return activity;
    }

    @Test
    public void startLaysOutOverlayAndWaitingIcon() throws Exception {
        AppActivity activity = start();
        File temp = new File(VersionCache.getInstance().getTempPath());

        assertTrue(activity.getApplication() instanceof CococsApplication);
        assertSame(activity, AppActivity.context);
        assertTrue(overlay.findViewById(R.id.loading_image) instanceof ImageView);
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        assertTrue(icon.getDrawable() != null);
        // The temp file must sit directly in the files folder handed to VersionCache by onCreate.
        assertEquals(activity.getFilesDir(), temp.getParentFile());
        // Prints to the test log; the width shown is the icon drawable's own size in pixels.
        System.out.println("started " + activity.getClass().getName() + ": overlay hidden, waiting icon "
                + icon.getDrawable().getIntrinsicWidth() + "px, files in " + temp.getParent());
    }

    @Test
    public void overlayAndWaitingIconShowAndHide() throws Exception {
        start();
        LoadingAnimator animator = LoadingAnimator.getInstance();
        ImageView frames = (ImageView) overlay.findViewById(R.id.loading_image);

        animator.showOverlay();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // showOverlay must both start the frame animation and attach a view animation to the frame
        // image.
        assertTrue(((AnimationDrawable) frames.getDrawable()).isRunning());
        assertTrue(frames.getAnimation() != null);
        animator.hideOverlay();
        // The overlay does not vanish at once, so the test runs the main looper until it turns
        // INVISIBLE.
        Launch.await(() -> overlay.getVisibility() == View.INVISIBLE);
        animator.hideImage();
        assertEquals(View.INVISIBLE, icon.getVisibility());
        animator.showImage();
        assertEquals(View.VISIBLE, icon.getVisibility());
    }

    @Test
    public void waitingIconGoesToScaledDesignCoordinates() throws Exception {
        int width = start().getResources().getDisplayMetrics().widthPixels;
        int height = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;

        LoadingAnimator.getInstance().setImagePosition(100, 200);

        // 960 x 640 design units on the screen; x + 5 from the left, y + 35 up from the centre
        assertEquals(105f * width / 960f - width / 2f, icon.getX(), 0.01f);
        // On a 480 x 800 screen, x = 105 * 480 / 960 - 240 = -187.5 and y = 400 - 235 * 800 / 640
        // = 106.25, both measured from the centre with y growing downward.
        assertEquals(height / 2f - 235f * height / 640f, icon.getY(), 0.01f);
    }

    @Test
    public void reminderBroadcastPostsNotificationThatOpensTheGame() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The extra named data becomes the notification text.
        app.sendBroadcast(new Intent(app, MyReceive.class).putExtra("data", "some text"));
        // The broadcast is delivered on the main looper, so idle runs it before the notifications
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> posted = shadowOf((NotificationManager) app
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("some text", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The broadcast carries only the text, so the title comes from the receiver.
        assertEquals("龙之岛", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The content intent must name AppActivity, so tapping the notification opens the game.
        assertEquals(AppActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
