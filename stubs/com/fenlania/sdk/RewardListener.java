package com.fenlania.sdk;

/**
 * Stand-in for the survey SDK's listener of rewards.
 */
public interface RewardListener
{
	void onDidReceiveReward(TRReward reward);
}
