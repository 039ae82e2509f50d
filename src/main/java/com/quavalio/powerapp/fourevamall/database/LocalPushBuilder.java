/*
 * Collects the fields of a local push entry and passes itself to LocalPushInfo, whose constructor
 * copies them. pushId and the coordinates are fixed at construction. The setters return the
 * builder so calls chain, and fields left unset stay 0 or null.
 */
package com.quavalio.powerapp.fourevamall.database;

/**
 * Description : 로컬 푸쉬
 * Builds a LocalPushInfo.
 *
 */
public class LocalPushBuilder
{
	long id;
	final long pushId;
	final double latitude;
	final double longitude;
	String directUrl;
	String description;
	String imageUrl;

	public LocalPushBuilder(long pushId, double latitude, double longitude)
	{
		this.pushId = pushId;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public LocalPushInfo build()
	{
		return new LocalPushInfo(this);
	}

	public LocalPushBuilder setId(long id)
	{
		this.id = id;
		return this;
	}

	public LocalPushBuilder setDirectUrl(String directUrl)
	{
		this.directUrl = directUrl;
		return this;
	}

	public LocalPushBuilder setDescription(String description)
	{
		this.description = description;
		return this;		
	}

	public LocalPushBuilder setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
		return this;		
	}
}
