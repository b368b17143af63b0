// Stand-in helper for KJFrame: fills the @BindView fields declared by the owner's own class from a view tree.
package org.kymjs.kjframe.ui;

import android.view.View;
import android.widget.AdapterView;

import java.lang.reflect.Field;

public final class ViewBinder {
    private ViewBinder() {
    }

    /** finder is the activity's window or the fragment's root view; owner is also the click listener. */
    public static void bind(Object owner, ViewFinder finder) {
        for (Field field : owner.getClass().getDeclaredFields()) {
            BindView bind = field.getAnnotation(BindView.class);
            if (bind == null) {
                continue;
            }
            View view = finder.find(bind.id());
            field.setAccessible(true);
            try {
                field.set(owner, view);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            // a list or grid takes no click listener (its items are clicked)
            if (bind.click() && view != null && !(view instanceof AdapterView)) {
                view.setOnClickListener((View.OnClickListener) owner);
            }
        }
    }

    public interface ViewFinder {
        View find(int id);
    }
}
