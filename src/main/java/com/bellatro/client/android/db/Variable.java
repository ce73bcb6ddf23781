/*
 * Stores named string values as rows built from the name and value fields; getValue reads the row
 * matching name, and setValue updates that row or adds it.
 */
package com.bellatro.client.android.db;

import android.content.ContentValues;

/**
 * 本地变量：键值对，存于数据库的 Variable 表
 */
public class Variable {

	public String name;

	public String value;

	/**
	 * Creates the table; DatabaseHelper.init must have run.
	 */
	public static final void init() {
		DatabaseHelper.recreateTable(null, Variable.class);
	}

	/**
	 * The stored value of name, or defValue when there is none.
	 */
	public static final String getValue(String name, String defValue) {
		Variable v = (Variable) DatabaseHelper.queryRecord(null, Variable.class, null, "name=?", new String[] { name }, null, null, null);
		// A row whose value is null also yields defValue.
		return v != null && v.value != null ? v.value : defValue;
	}

	public static final void setValue(String name, String value) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("value", value);
		// Update first and insert only when no row changed, so repeated setValue calls for one
		// name keep a single row.
		if (DatabaseHelper.updateRecord(null, Variable.class, values, "name=?", new String[] { name }) <= 0) {
			DatabaseHelper.insertRecord(null, Variable.class, values);
		}
	}
}
