package com.galbetra.model;

/**
 * Receives dial rotation: onTick gets the direction of one nick (Common.CLOCK_WISE or
 * ANTI_CLOCK_WISE), initSettingIndexTop resets the list selection to the top.
 */
public interface DialTickInterface{
	void initSettingIndexTop();
	void onTick(int clockDirection);
}
