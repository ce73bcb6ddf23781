/*
 * Converts an object's public instance fields into stored values and back by reflection, using
 * each field's name as the key or column. The two SharedPreferences methods are a pair and need
 * the same clazz so the names match. toContentValues works on the runtime class instead.
 * getDeclaredFields has no fixed order, but each key is written and read on its own, so order does
 * not affect the result.
 */
package com.bellatro.client.android.db;

import android.content.ContentValues;
import android.content.SharedPreferences;

import com.bellatro.android.util.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Base of entities whose public fields are stored by reflection, in SharedPreferences here and
 * as table columns through DatabaseHelper. As there, only public, non-static, non-final fields
 * declared by the given class count, under their field names.
 */
public abstract class ReflectiveEntity {

	private static boolean isMapped(Field field) {
		int mod = field.getModifiers();
		return !(Modifier.isFinal(mod) || Modifier.isStatic(mod) || !Modifier.isPublic(mod));
	}

	/**
	 * Writes the fields clazz declares from target into the editor and commits. String, int,
	 * long, float, double and boolean fields are stored; fields of other types are skipped, and a
	 * null String removes its key.
	 */
	protected static final void saveInstanceToSharedPreferences(SharedPreferences.Editor editor, Object target, Class<?> clazz) {
		for (Field field : clazz.getDeclaredFields()) {
			if (!isMapped(field)) {
				continue;
			}
			String name = field.getName();
			Class<?> type = field.getType();
			try {
				if (type == String.class) {
					// A null String removes the key, so a later read skips it and the field keeps
					// its old value instead of turning null.
					String value = (String) field.get(target);
					if (value == null) {
						editor.remove(name);
					} else {
						editor.putString(name, value);
					}
				} else if (type == int.class) {
					editor.putInt(name, field.getInt(target));
				} else if (type == long.class) {
					editor.putLong(name, field.getLong(target));
				} else if (type == float.class) {
					editor.putFloat(name, field.getFloat(target));
				} else if (type == double.class) {
					// Preferences have no double and a float would lose digits, so the value goes
					// in as its decimal text, 0.1 as '0.1'.
					editor.putString(name, String.valueOf(field.getDouble(target)));
				} else if (type == boolean.class) {
					editor.putBoolean(name, field.getBoolean(target));
				}
			} catch (IllegalAccessException e) {
				// Logged, and the loop goes on with the next field.
				LogUtils.printStackTrace(e);
			}
		}
		// One synchronous commit writes all the puts together.
		editor.commit();
	}

	/**
	 * Sets the fields clazz declares on target from the stored values. A field with no stored
	 * value keeps what it had.
	 */
	protected static final void readLocalPropertiesFromSharedPreferences(SharedPreferences prefs, Object target, Class<?> clazz) {
		for (Field field : clazz.getDeclaredFields()) {
			String name = field.getName();
			// contains is tested first, so the defaults given to the getters below never take
			// effect.
			if (!isMapped(field) || !prefs.contains(name)) {
				continue;
			}
			Class<?> type = field.getType();
			try {
				if (type == String.class) {
					field.set(target, prefs.getString(name, null));
				} else if (type == int.class) {
					field.setInt(target, prefs.getInt(name, 0));
				} else if (type == long.class) {
					field.setLong(target, prefs.getLong(name, 0L));
				} else if (type == float.class) {
					field.setFloat(target, prefs.getFloat(name, 0f));
				} else if (type == double.class) {
					// Parses the decimal text that the save method writes for doubles.
					field.setDouble(target, Double.parseDouble(prefs.getString(name, "0")));
				} else if (type == boolean.class) {
					field.setBoolean(target, prefs.getBoolean(name, false));
				}
			} catch (IllegalAccessException e) {
				LogUtils.printStackTrace(e);
			}
		}
	}

	/**
	 * The fields this entity's class declares as table values, each as text (the columns
	 * DatabaseHelper.createTableSql makes). A null field is stored as NULL.
	 */
	public final ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		// Runtime class only: a subclass's values leave out fields its parent declares.
		for (Field field : getClass().getDeclaredFields()) {
			if (!isMapped(field)) {
				continue;
			}
			try {
				// get boxes primitives, so int 5 is stored as '5' and a boolean as 'true' or
				// 'false'.
				Object value = field.get(this);
				if (value == null) {
					values.putNull(field.getName());
				} else if (value instanceof byte[]) {
					values.put(field.getName(), (byte[]) value);
				} else {
					values.put(field.getName(), String.valueOf(value));
				}
			} catch (IllegalAccessException e) {
				LogUtils.printStackTrace(e);
			}
		}
		return values;
	}
}
