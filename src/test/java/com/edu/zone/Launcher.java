/*
 * Boots the app under Robolectric the way a device would, then prints the first screen's view tree
 * to standard output. startService must run before startLauncherActivity, so that when the
 * activity binds it gets the registered ZoneService binder. MainActivityTest reuses both helpers
 * in its setUp.
 */
package com.edu.zone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.edu.zone.service.ZoneService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Starts the app as the phone would, with Robolectric as the host: `mvn -q test -Dtest=Launcher`.
 * Robolectric creates no service on startService or bindService, so this creates ZoneService and
 * hands its binder to bindService before it opens the manifest's launcher activity.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    public static ServiceController<ZoneService> startService() {
        Application application = RuntimeEnvironment.getApplication();
        ServiceController<ZoneService> service = Robolectric.buildService(ZoneService.class).create();
        // The binder is registered under ZoneService's component name, so a bindService for that
        // component receives this very service instance's binder.
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, ZoneService.class), service.get().onBind(null));
        return service;
    }

    public static Activity startLauncherActivity() throws ClassNotFoundException {
        Application application = RuntimeEnvironment.getApplication();
        // The intent comes from the manifest's launcher entry; with none it is null and
        // getComponent() below throws.
        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        Class<? extends Activity> activity =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so the layout is inflated
        // and attached before any view is read.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    @Test
    public void launch() throws Exception {
        startService();
        Activity activity = startLauncherActivity();
        System.out.println("Screen " + activity.getTitle() + " (" + activity.getClass().getName() + ")");
        print(activity.findViewById(android.R.id.content), "");
    }

    private static void print(View view, String indent) {
        // getResourceEntryName throws Resources.NotFoundException for an id that was set in code
        // rather than taken from resources.
        String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
        String text = "";
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // TextView subclasses such as Button and EditText also show their text and hint here.
            text = " text=\"" + textView.getText() + "\""
                    + (textView.getHint() == null ? "" : " hint=\"" + textView.getHint() + "\"");
        }
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are printed depth-first with two more spaces per level, so the indent shows
            // the nesting.
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
