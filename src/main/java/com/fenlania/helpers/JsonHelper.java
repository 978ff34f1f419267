/*
 * Copies each non-static field declared by an object's class into a JSONObject under the field's
 * name. It also goes back, building an instance through its no-argument constructor and setting
 * each field whose name the JSON holds. Both directions get their fields from instanceFields,
 * which makes private fields accessible and leaves out inherited ones.
 */
package com.fenlania.helpers;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the instance fields of an object into JSON under their names, and back.
 */
public class JsonHelper
{
	public JSONObject toJson(Object object)
	{
		Map<String, Object> values = new HashMap<String, Object>();
		try
		{
			for (Field field : instanceFields(object.getClass()))
			{
				values.put(field.getName(), field.get(object));
			}
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
		return new JSONObject(values);
	}

	public Object fromJson(JSONObject jsonObject, Class<?> type) throws JSONException
	{
		try
		{
			// A type with no no-argument constructor throws NoSuchMethodException here, and the
			// catch below turns it into JSONException.
			Constructor<?> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			Object object = constructor.newInstance();
			for (Field field : instanceFields(type))
			{
				if (jsonObject.has(field.getName()))
				{
					// If a value can't be unboxed or widened to the field's type, such as a String
					// for an int field, set throws IllegalArgumentException.
					field.set(object, jsonObject.get(field.getName()));
				}
			}
			return object;
		}
		catch (ReflectiveOperationException | IllegalArgumentException e)
		{
			throw new JSONException(e.toString());
		}
	}

	private static List<Field> instanceFields(Class<?> type)
	{
		List<Field> fields = new ArrayList<Field>();
		for (Field field : type.getDeclaredFields())
		{
			if (!Modifier.isStatic(field.getModifiers()))
			{
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}
}
