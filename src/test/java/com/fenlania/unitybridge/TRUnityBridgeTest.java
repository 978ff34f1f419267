/*
 * Drives TRUnityBridge's static methods under Robolectric and checks them only through log lines.
 * The SDK classes log each call under SurveySdk, and UnityPlayer logs each game message under
 * Unity. The helpers idle the main looper after configure and initPlacement, so that queued work
 * has run before the logs are compared in order.
 */
package com.fenlania.unitybridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TRUnityBridgeTest
{
	private static final String PLACEMENT = "{\"placementIdentifier\":\"home\"}";

	@Before
	public void resetBridge() throws Exception
	{
		// Every static non-final field of the bridge is reset: fields declared exactly as Map are
		// cleared in place, booleans become false and all others become null. A null Map field or
		// another primitive type would make this fail.
		for (Field field : TRUnityBridge.class.getDeclaredFields())
		{
			if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()))
			{
				field.setAccessible(true);
				if (field.getType() == Map.class)
				{
					((Map<?, ?>) field.get(null)).clear();
				}
				else
				{
					field.set(null, field.getType() == boolean.class ? (Object) false : null);
				}
			}
		}
	}

	@Test
	public void configureReplaysSettingsMadeBefore()
	{
		TRUnityBridge.setUniqueUserIdentifier("player");
		TRUnityBridge.setDebugMode(true);
		TRUnityBridge.setNavigationBarText("Surveys");
		TRUnityBridge.setNavigationBarColor("#336699");
		TRUnityBridge.setNavigationBarTextColor("#FFFFFF");
		configure();
		// The SDK prints colours as eight hex digits, so "#336699" is expected to arrive as
		// #FF336699, with a full alpha byte. The settings are expected after the configure line,
		// in the order they were set.
		assertEquals(Arrays.asList("configure unity 1.0", "setUniqueUserIdentifier player", "setDebugMode true",
				"setActionBarText Surveys", "setActionBarColor #FF336699", "setActionBarTextColor #FFFFFFFF"), logs("SurveySdk"));
	}

	@Test
	public void configureSkipsEmptySettingsAndRunsOnce()
	{
		TRUnityBridge.setUniqueUserIdentifier("");
		TRUnityBridge.setDebugMode(false);
		configure();
		configure();
		// The empty identifier and false debug mode are expected to reach the SDK not at all, and
		// the second configure is expected to log nothing.
		assertEquals(Arrays.asList("configure unity 1.0"), logs("SurveySdk"));
	}

	@Test
	public void initPlacementSendsReady()
	{
		configure();
		initPlacement("home", null);
		assertEquals(Arrays.asList("TapResearch.OnTapResearchPlacementReady " + PLACEMENT), logs("Unity"));
	}

	@Test
	public void customParametersReachTheSdkAndBadOnesThrow()
	{
		configure();
		initPlacement("home", "{\"ParameterList\":[{\"key\":\"level\",\"value\":\"7\"},{\"key\":\"mode\",\"value\":\"arena\"}]}");
		assertThrows(IllegalArgumentException.class, () -> initPlacement("home", "{\"ParameterList\":"));
		assertThrows(IllegalArgumentException.class, () -> initPlacement("home", "{\"ParameterList\":[{\"key\":\"level\",\"value\":\"\"}]}"));
		// Only the first call logs. The truncated JSON and the empty value (which addParameter
		// rejects) are both expected to surface as IllegalArgumentException before any
		// initPlacement line is logged.
		assertEquals(Arrays.asList("configure unity 1.0", "initPlacement home level=7 mode=arena"), logs("SurveySdk"));
	}

	@Test
	public void surveyWallOpensRewardsAndCloses()
	{
		TRUnityBridge.setUniqueUserIdentifier("player");
		configure();
		initPlacement("home", null);
		TRUnityBridge.showSurveyWall("unknown");
		TRUnityBridge.showSurveyWall("home");
		// The unknown placement adds no message. The home wall reports opened, reward and
		// dismissed in turn, and the reward carries "player", set before configure.
		assertEquals(Arrays.asList("TapResearch.OnTapResearchPlacementReady " + PLACEMENT,
				"TapResearch.TapResearchOnSurveyWallOpened " + PLACEMENT,
				"TapResearch.OnTapResearchDidReceiveReward {\"placementIdentifier\":\"home\",\"userIdentifier\":\"player\"}",
				"TapResearch.TapResearchOnSurveyWallDismissed " + PLACEMENT), logs("Unity"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void settingsAfterConfigureGoStraightToTheSdk()
	{
		configure();
		TRUnityBridge.setNavigationBarText("Surveys");
		// This assertion must pass before the colour call below, because an AssertionError isn't
		// the expected exception.
		assertEquals(Arrays.asList("configure unity 1.0", "setActionBarText Surveys"), logs("SurveySdk"));
		TRUnityBridge.setNavigationBarColor("not a colour");
	}

	private static void configure()
	{
		TRUnityBridge.configure("token", Robolectric.buildActivity(Activity.class).get(), "1.0");
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void initPlacement(String placementIdentifier, String customParameters)
	{
		TRUnityBridge.initPlacement(placementIdentifier, customParameters);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> logs(String tag)
	{
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
		{
			messages.add(item.msg);
		}
		return messages;
	}
}
