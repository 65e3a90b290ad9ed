/*
 * Sets up the game's main screen. onCreate publishes the activity in context, puts a bare
 * FrameLayout as the content view, lets LoadingAnimator attach its overlay and then adds its image
 * view, points VersionCache at the app's files folder, and subscribes ResourceUpdater to
 * FileDownloader's results. The handler runs on the main looper and passes message 5's object to
 * Lua as text.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

import app.pay.ResourceUpdater;
import app.pay.VersionCache;
import app.ui.LoadingAnimator;
import net.FileDownloader;

public class AppActivity extends Activity {
    public static AppActivity context = null;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // 5: item purchase succeeded, hand the item's id to the game
            if (msg.what == 5) {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
                        "onPaySuccess", String.valueOf(msg.obj));
            }
        }
    };

    public Handler getHandler() {
        return handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        FrameLayout root = new FrameLayout(this);
        setContentView(root);
        // attachTo runs before the image view is added, so the overlay is the root's child 0 and
        // the image is child 1, which is how AppActivityTest reads them.
        LoadingAnimator.getInstance().attachTo(root);
        root.addView(LoadingAnimator.getInstance().createImageView());
        VersionCache.getInstance().setBaseDir(getFilesDir().getAbsolutePath());
        // Observable ignores an observer it already holds, so relaunching the activity does not
        // subscribe the same ResourceUpdater twice.
        FileDownloader.getInstance().addObserver(ResourceUpdater.getInstance());
    }
}
