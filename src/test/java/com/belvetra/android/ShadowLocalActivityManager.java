package com.belvetra.android;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

/**
 * Android's part for the screens that embed others through an ActivityGroup's LocalActivityManager
 * (QuestionnaireParticipateTopActivity and the like), which Robolectric does not run: the embedded
 * activity is created, started and resumed with the group as its parent, and its window is handed
 * back for the group to show. A second start under the same id brings back the same activity.
 * Use with @Config(shadows = ShadowLocalActivityManager.class).
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {

    @RealObject
    private LocalActivityManager real;
    private final Map<String, Activity> activities = new HashMap<String, Activity>();
    private Activity current;

    @Implementation
    protected Window startActivity(String id, Intent intent) {
        Activity activity = activities.get(id);
        if (activity == null) {
            Class<? extends Activity> type = classOf(intent);
            org.robolectric.android.controller.ActivityController<? extends Activity> controller = Robolectric
                    .buildActivity(type, intent);
            activity = controller.get();
            Shadows.shadowOf(activity).setParent((Activity) ReflectionHelpers.getField(real, "mParent"));
            controller.create().start().postCreate(null).resume();
            activities.put(id, activity);
        }
        current = activity;
        return activity.getWindow();
    }

    @Implementation
    protected Activity getCurrentActivity() {
        return current;
    }

    @Implementation
    protected Activity getActivity(String id) {
        return activities.get(id);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
