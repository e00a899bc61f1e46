package com.galbetra.model;

/**
 * Receives dial rotation: onTick gets the degree turned, initSettingIndexTop resets the list
 * selection to the top.
 */
public interface DialTickInterface{
	void initSettingIndexTop();
	void onTick(int degree);
}
