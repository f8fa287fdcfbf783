/*
 * Launches StartActivity, then keeps opening whichever activity the current screen started until
 * none is pending, so the splash and version check hand off on their own. It prints the final
 * screen's class and visible texts, then those of any dialog still showing, and draws the decor
 * view into a PNG with native graphics.
 */
package com.torralia.siji;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torralia.siji.Ui.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The start command: runs the launcher activity against the backend stand-in, lets the splash and the
 * version check finish, prints the screen reached with its visible texts (and those of a dialog over it)
 * and saves target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppRule {
    @Test
    public void start() throws Exception {
        Activity screen = open(StartActivity.class);
        Intent next;
        // An intent without a component, such as an implicit one, ends the walk, leaving the last
        // opened screen as the one reported.
        while ((next = Shadows.shadowOf(screen).getNextStartedActivity()) != null && next.getComponent() != null) {
            screen = open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen reached: " + screen.getClass().getSimpleName());
        print(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog shown over it:");
            print(dialog.getWindow().getDecorView());
        }
        // The bitmap takes the decor view's laid-out size; PNG is lossless, so the quality of 100
        // is ignored.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screen.png");
    }

    /**
     * Walks the tree depth first and skips any subtree that is not shown. A TextView prints its
     * text, or its hint in brackets when the text is empty, and prints nothing when both are
     * empty.
     */
    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (!shown.isEmpty()) System.out.println("  " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
