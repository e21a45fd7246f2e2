/*
 * Helpers that open activities with Robolectric after TestDevice.register, grant both transfer
 * permission sets on the application's shadow, and read private fields by reflection.
 */
package com.bridato.syncdrive.android.ui.app;

import android.app.Activity;
import android.content.Intent;

import com.bridato.syncdrive.android.model.permission.PermissionConstant;
import com.bridato.syncdrive.android.ui.p2p.MobileContentTransferIntro;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import standin.device.TestDevice;

import static org.robolectric.Shadows.shadowOf;

/** Opens screens the way the app starts them: the manifest's Application is already up. */
final class AppStart {

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        TestDevice.register();
        // setClass changes the intent the caller passed in, so that object now targets this
        // screen.
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static MobileContentTransferIntro landing() {
        return open(MobileContentTransferIntro.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    static void grantTransferPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionConstant.OLD_DEVICE_PERMISSIONS);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionConstant.NEW_DEVICE_PERMISSIONS);
    }

    /** An injected member the screen keeps to itself. */
    @SuppressWarnings("unchecked")
    static <T> T injected(Object target, String name) throws Exception {
        // The search runs from the runtime class up to Object, so the nearest declaration wins
        // when a subclass hides a field of the same name. The unchecked cast fails only where the
        // caller uses the value as the wrong type, and a name found nowhere throws
        // NoSuchFieldException.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
