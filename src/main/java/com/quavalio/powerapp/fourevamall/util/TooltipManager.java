/*
 * Process-wide store of tooltip data keyed by slot number; ConfigLoadTask fills it and other code
 * reads it by key.
 */
package com.quavalio.powerapp.fourevamall.util;

import android.annotation.SuppressLint;

import java.util.HashMap;

public class TooltipManager {
	private static TooltipManager instance = new TooltipManager();
	
	@SuppressLint("UseSparseArrays")
	private HashMap tooltips;
	
	private TooltipManager() {
		tooltips = new HashMap();
	}
	
	public static TooltipManager getInstance() {
		return instance;
	}
	
	/**
	 * Returns null for a slot that was never set.
	 */
	public TooltipData getTooltip(int key) {
		return (TooltipData) tooltips.get(key);
	}
	
	public void setTooltip(int key, TooltipData value) {
		tooltips.put(key, value);
	}
	
	/**
	 * The new object is not stored until it is passed to setTooltip.
	 */
	public TooltipData createTooltip() {
		return new TooltipData(this);
	}
}
