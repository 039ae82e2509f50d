/*
 * Holds one tooltip's image URL, link and message, created through TooltipManager.
 */
package com.quavalio.powerapp.fourevamall.util;

public class TooltipData {
	final TooltipManager owner;
	
	public String imageUrl;
	public String linkUrl;
	public String message;
	
	public TooltipData(TooltipManager owner) {
		this.owner = owner;
	}
}
