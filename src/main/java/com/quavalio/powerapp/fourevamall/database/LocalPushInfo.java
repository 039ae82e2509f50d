/*
 * Holds one local push row as public fields, filled only through the package-private constructor
 * from a LocalPushBuilder. pushId and the coordinates are final, while the other fields can still
 * be changed after creation.
 */
package com.quavalio.powerapp.fourevamall.database;

/**
 * Description : 로컬 푸쉬
 * One row of the local push table.
 *
 */
public class LocalPushInfo
{
	public long id;
	public final long pushId;
	public final double latitude;
	public final double longitude;
	public String directUrl;
	public String description;
	public String imageUrl;

	LocalPushInfo(LocalPushBuilder builder)
	{
		this.id = builder.id;
		this.pushId = builder.pushId;
		this.latitude = builder.latitude;
		this.longitude = builder.longitude;
		this.directUrl = builder.directUrl;
		this.description = builder.description;
		this.imageUrl = builder.imageUrl;
	}
}
