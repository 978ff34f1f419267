package com.fenlania.sdk;

/**
 * Stand-in for the survey SDK's listener of the survey wall.
 */
public interface SurveyListener
{
	void onSurveyWallOpened();

	void onSurveyWallDismissed();
}
