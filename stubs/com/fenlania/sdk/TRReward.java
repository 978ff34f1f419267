/*
 * Holds placement and user identifiers only.
 */
package com.fenlania.sdk;

/**
 * Stand-in for the survey SDK's reward.
 */
public class TRReward
{
	private final String placementIdentifier;
	private final String userIdentifier;

	TRReward(String placementIdentifier, String userIdentifier)
	{
		this.placementIdentifier = placementIdentifier;
		this.userIdentifier = userIdentifier;
	}
}
