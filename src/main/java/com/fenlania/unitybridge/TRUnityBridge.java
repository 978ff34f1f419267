/*
 * Connects Unity script calls to the TapResearch SDK on Android and sends SDK callbacks back to
 * the Unity object "TapResearch" through UnitySendMessage, with JSON string payloads. The
 * configure method posts the SDK setup to the main thread. Settings made before that setup runs
 * are stored in static fields, then replayed through the same setters once sConfigured turns true.
 * Placement initialization is also posted to the main thread, and each placement that reports
 * ready is stored by identifier for showSurveyWall to find. Rewards reach Unity through the single
 * listener registered during setup.
 */
package com.fenlania.unitybridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fenlania.helpers.JsonHelper;
import com.fenlania.sdk.PlacementCustomParameters;
import com.fenlania.sdk.PlacementListener;
import com.fenlania.sdk.RewardListener;
import com.fenlania.sdk.SurveyListener;
import com.fenlania.sdk.TRPlacement;
import com.fenlania.sdk.TRReward;
import com.fenlania.sdk.TapResearch;
import com.unity3d.player.UnityPlayer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TapResearch Unity Bridge
 * Used by Unity3D to access the native api
 */
public final class TRUnityBridge
{
	private TRUnityBridge() {}
	
	/**
	 * Returns early only after a setup has finished, so calls made before the posted action runs
	 * each post another action; the check at the top of run turns those extra actions into no-ops.
	 * The activity is stored first because run reads it from the static field.
	 */
	public static void configure(String apiToken, Activity currentActivity, String version)
	{
		if (sConfigured)
		{
			return;
		}

		sCurrentActivity = currentActivity;

		new ConfigureAction(apiToken, version);
	}

	/**
	 * The constructor posts the object to the main looper, so creating it is enough to schedule
	 * the SDK setup.
	 */
	static class ConfigureAction implements Runnable
	{
		private final String mApiToken;
		private final String mVersion;

		ConfigureAction(String apiToken, final String version)
		{
			mApiToken = apiToken;
			mVersion = version;

			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(this);
		}

		@Override
		public void run()
		{
			// A second configure may have been posted before the first one ran.
			if (sConfigured)
			{
				return;
			}

			// A null application is only logged; the SDK is configured anyway.
			if (sCurrentActivity.getApplication() == null)
			{
				Log.d(TAG, "application is null");
			}
			TapResearch.configure(mApiToken, sCurrentActivity, "unity", mVersion);

			sRewardListener = new UnityRewardsListener();
			TapResearch.getInstance().setRewardListener(sRewardListener);
			// This must be set before the buffered values below are replayed, so the setters
			// forward them to the SDK instead of storing them again.
			// Setters hold the same lock, so none stores a value after it has been replayed.
			synchronized (TRUnityBridge.class)
			{
				sConfigured = true;
			}

			// The setters now see sConfigured as true and forward these values to the SDK. Debug
			// mode is replayed only when it is true.
			if(sUserIdentifier != null && sUserIdentifier.length() > 0)
			{
				TRUnityBridge.setUniqueUserIdentifier(sUserIdentifier);
			}

			if(sIsDebugMode)
			{
				TRUnityBridge.setDebugMode(sIsDebugMode);
			}

			if(sNavigationBarText != null)
			{
				setNavigationBarText(sNavigationBarText);
			}

			if(sNavigationBarColorHex != null)
			{
				setNavigationBarColor(sNavigationBarColorHex);
			}

			if(sNavigationBarTextColorHex != null)
			{
				setNavigationBarTextColor(sNavigationBarTextColorHex);
			}
		}
	}
	
	/**
	 * Parsing runs on the caller's thread, so malformed JSON or a rejected parameter reaches the
	 * caller as an IllegalArgumentException before anything is posted. The expected shape is
	 * {"ParameterList":[{...},...]}, and each element is mapped to a PlacementParameter by
	 * JsonHelper. A null or empty string passes null custom parameters to the SDK.
	 */
	public static void initPlacement(String placementIdentifier, String jsonCustomParameters)
	{
		Log.d(TAG, String.format("Init placement %s", placementIdentifier));
		PlacementCustomParameters customParameters = null;
		
		// If custom parameters is not null or empty, then create a customParameters object
		// from the json data passed in from Unity.
		if (jsonCustomParameters != null && !jsonCustomParameters.isEmpty())
		{
			try
			{
				Log.d(TAG, String.format("Custom parameter - %s", jsonCustomParameters));
				customParameters = new PlacementCustomParameters();
				JSONObject jsonObject = new JSONObject(jsonCustomParameters);
				JSONArray parameterObjects = jsonObject.getJSONArray("ParameterList");

				for (int i = 0; i < parameterObjects.length(); i++)
				{
					JSONObject jsonParam = parameterObjects.getJSONObject(i);
					PlacementCustomParameters.PlacementParameter param = (PlacementCustomParameters.PlacementParameter)
							new JsonHelper().fromJson(jsonParam, PlacementCustomParameters.PlacementParameter.class);
					customParameters.addParameter(param);
				}
			}
			catch (JSONException e)
			{
				throw new IllegalArgumentException(e);
			}
			catch (PlacementCustomParameters.PlacementCustomParametersException e)
			{
				throw new IllegalArgumentException(e);
			}
		}
		
		new InitPlacementRunnable(placementIdentifier, customParameters).execute();
	}
	
	private static class InitPlacementRunnable implements Runnable
	{
		private final String mPlacementIdentifier;
		private final PlacementCustomParameters mCustomParameters;
		
		public InitPlacementRunnable(String placementIdentifier,
				PlacementCustomParameters customParameters)
		{
			mPlacementIdentifier = placementIdentifier;
			mCustomParameters = customParameters;
		}
		
		public void execute()
		{
			Handler mainThread = new Handler(Looper.getMainLooper());
			mainThread.post(this);
		}
		
		@Override
		public void run()
		{
			TapResearch.getInstance().initPlacement(
					mPlacementIdentifier, 
					mCustomParameters, 
					new PlacementListener() 
					{
						@Override
						public void onPlacementReady(final TRPlacement placement) 
						{
							Log.d(TAG, "Placement is ready");
							// The key is the identifier reported by the placement itself, and a
							// later ready placement with the same identifier replaces the earlier
							// one.
							sPlacementMap.put(placement.getPlacementIdentifier(), placement);
							JSONObject jsonObject = new JsonHelper().toJson(placement);
							String placementInfo = jsonObject.toString();
							Log.i(TAG, placementInfo);
							UnityPlayer.UnitySendMessage("TapResearch", "OnTapResearchPlacementReady", placementInfo);
						}
					});
		}
	}
	
	/**
	 * Runs on the caller's thread, unlike initPlacement. An identifier that has not reported ready
	 * yet only logs a warning, and nothing is sent to Unity. Each callback serializes the
	 * placement again at the time it fires.
	 */
	public static void showSurveyWall(String placementIdentifier)
	{
		final TRPlacement placement = sPlacementMap.get(placementIdentifier);
		
		// The placement is only known once it has reported ready
		if (placement == null)
		{
			Log.w(TAG, String.format("Placement %s is not ready", placementIdentifier));
			return;
		}
		
		placement.showSurveyWall(new SurveyListener()
		{
			@Override
			public void onSurveyWallOpened()
			{
				JSONObject jsonObject = new JsonHelper().toJson(placement);
				UnityPlayer.UnitySendMessage("TapResearch", "TapResearchOnSurveyWallOpened", jsonObject.toString());				
			}

			@Override
			public void onSurveyWallDismissed()
			{
				JSONObject jsonObject = new JsonHelper().toJson(placement);
				UnityPlayer.UnitySendMessage("TapResearch", "TapResearchOnSurveyWallDismissed", jsonObject.toString());				
			}
		});
	}

	/**
	 * Unlike the other setters, this one stores the value only while unconfigured; later values go
	 * straight to the SDK. It shares the class lock with the block in ConfigureAction.run that
	 * sets sConfigured.
	 */
	public static synchronized void setUniqueUserIdentifier(String userIdentifier)
	{
		if(sConfigured)
		{
			TapResearch.getInstance().setUniqueUserIdentifier(userIdentifier);
		}
		else
		{
			sUserIdentifier = userIdentifier;
		}
	}
	
	/**
	 * The value is always stored, and it is forwarded only once configured.
	 */
	public static synchronized void setDebugMode(boolean isDebugMode)
	{
        Log.i(TAG, "Setting debug mode " + isDebugMode );
        sIsDebugMode = isDebugMode;
        
		if(sConfigured)
		{
			TapResearch.getInstance().setDebugMode(isDebugMode);
		}
	}

	public static synchronized void setNavigationBarText(String navigationBarText)
	{
		sNavigationBarText = navigationBarText;

		if(sConfigured)
		{
			TapResearch.getInstance().setActionBarText(navigationBarText);
		}
	}

	public static synchronized void setNavigationBarColor(String navigationBarColorHex)
	{
		sNavigationBarColorHex = navigationBarColorHex;

		if(sConfigured)
		{
			// The hex string is parsed only when it is forwarded, so a buffered value is first
			// parsed during the replay on the main thread; Color.parseColor throws
			// IllegalArgumentException for strings it cannot read.
			int color = Color.parseColor(navigationBarColorHex);
			TapResearch.getInstance().setActionBarColor(color);
		}
	}

	public static synchronized void setNavigationBarTextColor(String navigationBarTextColorHex)
	{
		sNavigationBarTextColorHex = navigationBarTextColorHex;

		if(sConfigured)
		{
			int color = Color.parseColor(navigationBarTextColorHex);
			TapResearch.getInstance().setActionBarTextColor(color);
		}
	}

	//
	// Static fields
	//
	@SuppressLint("StaticFieldLeak")
	private static Activity sCurrentActivity; 
	/**
	 * Declared volatile because configure and the start of run read it without holding the class
	 * lock.
	 */
	private static volatile boolean sConfigured = false;
	private static String sUserIdentifier;
	private static boolean sIsDebugMode;
	private static String sNavigationBarText;
	private static String sNavigationBarColorHex;
	private static String sNavigationBarTextColorHex;
	
	/**
	 * Synchronized because the main-thread placement callback writes to it while showSurveyWall
	 * reads it from the caller's thread.
	 */
	private static Map<String, TRPlacement> sPlacementMap = Collections.synchronizedMap(new HashMap<String, TRPlacement>());
	private static RewardListener sRewardListener;
	private static final String TAG = TRUnityBridge.class.getName();

	private static class UnityRewardsListener implements RewardListener
	{
		@Override
		public void onDidReceiveReward(TRReward reward)
		{
			// Each reward is serialized with JsonHelper and sent to OnTapResearchDidReceiveReward
			// as a JSON string.
			JSONObject jsonObject = new JsonHelper().toJson(reward);
			String rewardInfo = jsonObject.toString();
			UnityPlayer.UnitySendMessage("TapResearch", "OnTapResearchDidReceiveReward", rewardInfo);
		}
	}

}
