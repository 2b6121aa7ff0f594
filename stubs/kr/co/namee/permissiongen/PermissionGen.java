// Stand-in for the PermissionGen library: checks runtime permissions, requests the missing ones and
// calls the activity's @PermissionSuccess / @PermissionFail method (found on its class or a
// superclass) for the request code.
package kr.co.namee.permissiongen;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionGen {
    private final Activity activity;
    private int requestCode;
    private String[] permissions = new String[0];

    private PermissionGen(Activity activity) {
        this.activity = activity;
    }

    public static PermissionGen with(Activity activity) {
        return new PermissionGen(activity);
    }

    public PermissionGen addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionGen permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request() {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty() || Build.VERSION.SDK_INT < 23) {
            invoke(activity, PermissionSuccess.class, requestCode);
        } else {
            activity.requestPermissions(missing.toArray(new String[0]), requestCode);
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        // This stub counts an empty grantResults as denied; PermissionGen calls the success method
        // then, since no result is denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        invoke(activity, granted ? PermissionSuccess.class : PermissionFail.class, requestCode);
    }

    private static void invoke(Object target, Class<? extends Annotation> type, int requestCode) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Annotation annotation = method.getAnnotation(type);
                if (annotation == null) {
                    continue;
                }
                int code = annotation instanceof PermissionSuccess
                        ? ((PermissionSuccess) annotation).requestCode()
                        : ((PermissionFail) annotation).requestCode();
                if (code == requestCode) {
                    // Here a failing method is rethrown as a RuntimeException; PermissionGen only
                    // prints the stack trace.
                    try {
                        method.setAccessible(true);
                        method.invoke(target);
                    } catch (InvocationTargetException e) {
                        throw new RuntimeException(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                    return;
                }
            }
        }
    }
}
