/*
 * Opens the launcher activity under Robolectric after TestDevice.register, then prints the
 * Application class, the screen's title and each visible, non-empty TextView in the window. setup
 * takes the activity through create, start and resume before anything is read.
 */
package com.bridato.syncdrive.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridato.syncdrive.android.ui.p2p.MobileContentTransferIntro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.device.TestDevice;

/**
 * The start under Robolectric, the Android host: it creates the Application the manifest names, registers the
 * stand-in device and opens the launcher activity, then prints what the screen shows.
 * Run: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        TestDevice.register();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MobileContentTransferIntro.class);
        Activity activity = Robolectric.buildActivity(MobileContentTransferIntro.class, launch).setup().get();
        System.out.println("Application: " + activity.getApplication().getClass().getName());
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
        print(activity.getWindow().getDecorView(), "  ");
    }

    /**
     * Walks the view tree depth first in child order. The indent never grows, so the output is a
     * flat list.
     */
    private static void print(View view, String indent) {
        // Returning here skips the whole subtree of an invisible or gone view, even children
        // marked visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews too, so labelled buttons print, and a disabled one is marked.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText()
                    + (view.isEnabled() ? "" : " (disabled)"));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
