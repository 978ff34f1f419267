package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the game engine's player: it logs each message that the game's GameObject would
 * receive.
 */
public class UnityPlayer
{
	/**
	 * This stub only logs, unlike Unity, which calls the named method on that GameObject.
	 */
	public static void UnitySendMessage(String gameObject, String methodName, String message)
	{
		Log.i("Unity", gameObject + "." + methodName + " " + message);
	}
}
