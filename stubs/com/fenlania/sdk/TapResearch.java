/*
 * Keeps one shared instance made by configure, which ignores the token and activity; the debug and
 * action-bar setters only log, and initPlacement calls back ready at once.
 */
package com.fenlania.sdk;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the survey SDK's entry class: the real service can't be had here, so each call
 * is logged with its values under one tag.
 */
public final class TapResearch
{
	private static final String TAG = "SurveySdk";
	private static TapResearch sInstance;

	RewardListener mRewardListener;
	String mUserIdentifier;

	public static void configure(String apiToken, Activity activity, String platform, String version)
	{
		Log.i(TAG, "configure " + platform + " " + version);
		sInstance = new TapResearch();
	}

	public static TapResearch getInstance()
	{
		return sInstance;
	}

	public void setRewardListener(RewardListener rewardListener)
	{
		mRewardListener = rewardListener;
	}

	public void setUniqueUserIdentifier(String userIdentifier)
	{
		Log.i(TAG, "setUniqueUserIdentifier " + userIdentifier);
		mUserIdentifier = userIdentifier;
	}

	public void setDebugMode(boolean isDebugMode)
	{
		Log.i(TAG, "setDebugMode " + isDebugMode);
	}

	public void setActionBarText(String text)
	{
		Log.i(TAG, "setActionBarText " + text);
	}

	public void setActionBarColor(int color)
	{
		Log.i(TAG, String.format("setActionBarColor #%08X", color));
	}

	public void setActionBarTextColor(int color)
	{
		Log.i(TAG, String.format("setActionBarTextColor #%08X", color));
	}

	public void initPlacement(String placementIdentifier, PlacementCustomParameters customParameters,
			PlacementListener listener)
	{
		StringBuilder message = new StringBuilder("initPlacement " + placementIdentifier);
		if (customParameters != null)
		{
			for (PlacementCustomParameters.PlacementParameter parameter : customParameters.mParameters)
			{
				message.append(' ').append(parameter.key).append('=').append(parameter.value);
			}
		}
		Log.i(TAG, message.toString());
		listener.onPlacementReady(new TRPlacement(placementIdentifier));
	}
}
