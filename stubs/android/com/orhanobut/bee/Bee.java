// Stand-in for the Bee debug panel library: inject() adds a small "Bee" button at an activity's right edge; it
// opens an overlay panel listing the config's info entries and one checkbox per @CheckBox method
// (labelled by @Title), which calls that method with the checked state. Close calls onClose().
package com.orhanobut.bee;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.bee.widgets.CheckBox;
import com.orhanobut.bee.widgets.Title;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Bee {
    private static final String TAG = "Bee";

    private Bee() {}

    public static void inject(final Activity activity, Class<? extends BeeConfig> configClass) {
        final BeeConfig config;
        try {
            config = configClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot instantiate " + configClass, e);
        }
        // Posted so the button is added after the activity has set its content view.
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) addButton(activity, config);
            }
        });
    }

    private static void addButton(final Activity activity, final BeeConfig config) {
        Button button = new Button(activity);
        button.setText("Bee");
        final View[] panel = new View[1];
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (panel[0] == null) {
                    panel[0] = buildPanel(activity, config);
                    activity.addContentView(panel[0], new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                }
                panel[0].setVisibility(View.VISIBLE);
                panel[0].bringToFront();
            }
        });
        activity.addContentView(button, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.END));
    }

    private static View buildPanel(Activity activity, final BeeConfig config) {
        final LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xEE222222);
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        panel.setPadding(pad, pad, pad, pad);
        panel.setClickable(true); // keep touches from reaching the screen below

        Map<String, String> info = new LinkedHashMap<>();
        config.onInfoContentCreated(info);
        for (Map.Entry<String, String> e : info.entrySet()) {
            TextView line = new TextView(activity);
            line.setTextColor(Color.WHITE);
            line.setText(e.getKey() + ": " + e.getValue());
            panel.addView(line);
        }

        for (final Method method : checkBoxMethods(config.getClass())) {
            Title title = method.getAnnotation(Title.class);
            android.widget.CheckBox box = new android.widget.CheckBox(activity);
            box.setTextColor(Color.WHITE);
            box.setText(title != null ? title.value() : method.getName());
            box.setOnCheckedChangeListener((b, isChecked) -> {
                try {
                    method.invoke(config, isChecked);
                } catch (ReflectiveOperationException e) {
                    Log.e(TAG, "Cannot call " + method.getName(), e);
                }
            });
            panel.addView(box);
        }

        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> {
            panel.setVisibility(View.GONE);
            config.onClose();
        });
        panel.addView(close);
        return panel;
    }

    private static List<Method> checkBoxMethods(Class<?> type) {
        List<Method> result = new ArrayList<>();
        for (Method m : type.getDeclaredMethods()) {
            Class<?>[] params = m.getParameterTypes();
            if (m.isAnnotationPresent(CheckBox.class) && params.length == 1 && params[0] == boolean.class) {
                m.setAccessible(true);
                result.add(m);
            }
        }
        // getDeclaredMethods has no fixed order; sort for a stable panel.
        result.sort(Comparator.comparing(Method::getName));
        return result;
    }
}
