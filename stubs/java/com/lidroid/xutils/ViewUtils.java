// Stands in for xUtils 2's ViewUtils (com.lidroid.xutils): sets @ContentView, fills @ViewInject fields and binds
// @OnClick / @OnItemClick methods of a handler class and its superclasses (up to the android.* / java.* ones).
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

	public static void inject(Activity activity) {
		for (Class<?> c = activity.getClass(); own(c); c = c.getSuperclass()) {
			ContentView cv = c.getAnnotation(ContentView.class);
			if (cv != null) {
				activity.setContentView(cv.value());
				break;
			}
		}
		inject(activity, activity.getWindow().getDecorView());
	}

	public static void inject(final Object handler, View root) {
		for (Class<?> c = handler.getClass(); own(c); c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				ViewInject vi = f.getAnnotation(ViewInject.class);
				View v = vi == null ? null : root.findViewById(vi.value());
				if (v == null) continue; // an id not in the layout leaves the field null
				try {
					f.setAccessible(true);
					f.set(handler, v);
				} catch (Exception e) {
					Log.e("ViewUtils", "cannot inject " + f, e);
				}
			}
			for (final Method m : c.getDeclaredMethods()) {
				OnClick oc = m.getAnnotation(OnClick.class);
				OnItemClick oic = m.getAnnotation(OnItemClick.class);
				if (oc == null && oic == null) continue;
				m.setAccessible(true);
				if (oc != null) for (int id : oc.value()) {
					View v = root.findViewById(id);
					if (v != null) v.setOnClickListener(view -> call(m, handler, view));
				}
				if (oic != null) for (int id : oic.value()) {
					View v = root.findViewById(id);
					if (v instanceof AdapterView) ((AdapterView<?>) v).setOnItemClickListener(
							(parent, view, position, rowId) -> call(m, handler, parent, view, position, rowId));
				}
			}
		}
	}

	private static boolean own(Class<?> c) {
		return c != null && !c.getName().startsWith("android.") && !c.getName().startsWith("java.");
	}

	private static void call(Method m, Object handler, Object... args) {
		try {
			m.invoke(handler, args);
		} catch (InvocationTargetException e) {
			Throwable t = e.getCause();
			if (t instanceof Error) throw (Error) t;
			throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
