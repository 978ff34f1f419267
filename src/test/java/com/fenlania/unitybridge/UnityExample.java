/*
 * Runs the whole flow once and streams every log line to standard output instead of asserting. The
 * settings come before configure, the main looper is idled after configure and after
 * initPlacement, and then the survey wall opens for the placement.
 */
package com.fenlania.unitybridge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the game's part: mvn -q test -Dtest=UnityExample prints what reaches the SDK and the game.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample
{
	@Test
	public void run()
	{
		// Set first, so that the SDK and game lines print as they are logged.
		ShadowLog.stream = System.out;
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TRUnityBridge.setUniqueUserIdentifier("player-42");
		TRUnityBridge.setDebugMode(true);
		TRUnityBridge.setNavigationBarText("Surveys");
		TRUnityBridge.setNavigationBarColor("#336699");
		TRUnityBridge.setNavigationBarTextColor("#FFFFFF");
		TRUnityBridge.configure("api-token", activity, "1.0");
		shadowOf(Looper.getMainLooper()).idle();
		TRUnityBridge.initPlacement("home-screen",
				"{\"ParameterList\":[{\"key\":\"level\",\"value\":\"7\"},{\"key\":\"mode\",\"value\":\"arena\"}]}");
		shadowOf(Looper.getMainLooper()).idle();
		TRUnityBridge.showSurveyWall("home-screen");
	}
}
