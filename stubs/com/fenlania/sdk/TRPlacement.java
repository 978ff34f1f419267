package com.fenlania.sdk;

/**
 * Stand-in for the survey SDK's placement. Its survey wall opens, completes one survey and closes
 * at once.
 */
public class TRPlacement
{
	private final String placementIdentifier;

	TRPlacement(String placementIdentifier)
	{
		this.placementIdentifier = placementIdentifier;
	}

	public String getPlacementIdentifier()
	{
		return placementIdentifier;
	}

	public void showSurveyWall(SurveyListener listener)
	{
		listener.onSurveyWallOpened();
		TapResearch sdk = TapResearch.getInstance();
		sdk.mRewardListener.onDidReceiveReward(new TRReward(placementIdentifier, sdk.mUserIdentifier));
		listener.onSurveyWallDismissed();
	}
}
