// Stand-in for xUtils 2 view injection (com.lidroid.xutils): fills @ViewInject fields and binds
// @OnClick methods by reflection, from an activity or a view.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class ViewUtils {

    private ViewUtils() {
    }

    /** Injects an activity from its own content view. */
    public static void inject(Activity activity) {
        injectObject(activity, activity);
    }

    /** Injects a holder (or activity, panel...) from the views under root. */
    public static void inject(Object handler, View root) {
        injectObject(handler, root);
    }

    /** Injects a holder (or panel, controller...) from the activity's content view. */
    public static void inject(Object handler, Activity activity) {
        injectObject(handler, activity);
    }

    /**
     * Superclasses first, so a subclass binding of the same id wins. A view that the root does
     * not hold leaves its field as it was and binds no listener.
     */
    private static void injectObject(Object handler, Object root) {
        // Only @ViewInject fields and @OnClick methods are handled here. xUtils 2 also reads
        // @ContentView on an activity to set its layout, plus other annotations such as @ResInject
        // and @OnItemClick. This stub ignores all of these.
        List<Class<?>> classes = new ArrayList<Class<?>>();
        for (Class<?> c = handler.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            classes.add(0, c);
        }
        for (Class<?> c : classes) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                View view = findView(root, inject.value(), inject.parentId());
                if (view != null) {
                    field.setAccessible(true);
                    try {
                        field.set(handler, view);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            for (Method method : c.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick == null) {
                    continue;
                }
                int[] ids = onClick.value();
                int[] parentIds = onClick.parentId();
                for (int i = 0; i < ids.length; i++) {
                    View view = findView(root, ids[i], i < parentIds.length ? parentIds[i] : 0);
                    if (view != null) {
                        view.setOnClickListener(new MethodClickListener(handler, method));
                    }
                }
            }
        }
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.");
    }

    private static View findView(Object root, int id, int parentId) {
        if (parentId != 0) {
            View parent = findView(root, parentId, 0);
            return parent == null ? null : parent.findViewById(id);
        }
        if (root instanceof View) {
            return ((View) root).findViewById(id);
        }
        return ((Activity) root).findViewById(id);
    }

    /** Calls the annotated method with the clicked view. */
    static final class MethodClickListener implements View.OnClickListener {
        private final Object handler;
        private final Method method;

        MethodClickListener(Object handler, Method method) {
            this.handler = handler;
            this.method = method;
            method.setAccessible(true);
        }

        @Override
        public void onClick(View v) {
            try {
                method.invoke(handler, v);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            }
        }
    }
}
