package com.fenlania.sdk;

/**
 * Stand-in for the survey SDK's listener of placements.
 */
public interface PlacementListener
{
	void onPlacementReady(TRPlacement placement);
}
