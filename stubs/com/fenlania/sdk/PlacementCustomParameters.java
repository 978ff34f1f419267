/*
 * Collects placement parameters, rejecting any null or empty key or value with an exception.
 */
package com.fenlania.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the survey SDK's custom parameters of a placement.
 */
public class PlacementCustomParameters
{
	final List<PlacementParameter> mParameters = new ArrayList<PlacementParameter>();

	public void addParameter(PlacementParameter parameter) throws PlacementCustomParametersException
	{
		if (isEmpty(parameter.key) || isEmpty(parameter.value))
		{
			throw new PlacementCustomParametersException("Parameter key and value must not be empty");
		}
		mParameters.add(parameter);
	}

	private static boolean isEmpty(String text)
	{
		return text == null || text.isEmpty();
	}

	public static class PlacementParameter
	{
		String key;
		String value;
	}

	public static class PlacementCustomParametersException extends Exception
	{
		PlacementCustomParametersException(String message)
		{
			super(message);
		}
	}
}
