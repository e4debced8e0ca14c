/*
 * Holds one image of a circle post (large image path, thumbnail path, description and position
 * index) and lets it travel between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel must use the same field order. Equality and hashing depend only on the large image
 * path and the index.
 */
package com.yuntongxun.plugin.im.ui.circle.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CircleImageInfo implements Parcelable {


	/**
	 * 大图路径
	 */
	private String imageUrl;
	
	/**
	 * 缩略图路径
	 */
	private String thumImageUrl;
	/**
	 * 图片描述
	 */
	private String imageDescription;

	/**
	 * 图片序号
	 */
	private int imageIndex;

	/**
	 * Leaves the thumbnail path null; use the four-argument constructor or setThumImageUrl when a
	 * thumbnail is needed.
	 */
	public CircleImageInfo(String imageUrl, String imageDescription, int imageIndex) {
		super();
		this.imageUrl = imageUrl;
		this.imageDescription = imageDescription;
		this.imageIndex = imageIndex;
	}

	public CircleImageInfo(String imageUrl,String thumImageUrl, String imageDescription, int imageIndex) {
		super();
		this.imageUrl = imageUrl;
		this.thumImageUrl = thumImageUrl;
		this.imageDescription = imageDescription;
		this.imageIndex = imageIndex;
	}


	/**
	 * Reads fields in the exact order writeToParcel writes them: index, description, large path,
	 * thumbnail path. Reordering either side without the other would put values into the wrong
	 * fields.
	 */
	public CircleImageInfo(Parcel in) {
		imageIndex = in.readInt();
		imageDescription = in.readString();
		imageUrl = in.readString();
		thumImageUrl = in.readString();
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageDescription() {
		return imageDescription;
	}

	public void setImageDescription(String imageDescription) {
		this.imageDescription = imageDescription;
	}

	public int getImageIndex() {
		return imageIndex;
	}

	public void setImageIndex(int imageIndex) {
		this.imageIndex = imageIndex;
	}

	public String getThumImageUrl() {
		return thumImageUrl;
	}

	public void setThumImageUrl(String thumImageUrl) {
		this.thumImageUrl = thumImageUrl;
	}
	@Override
	public String toString() {
		return "CircleImageInfo [imageUrl=" + imageUrl + ", thumImageUrl="
				+ thumImageUrl + ", imageDescription=" + imageDescription
				+ ", imageIndex=" + imageIndex + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Description and thumbnail path are ignored, so two images with the same large path and index
	 * count as equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof CircleImageInfo) {
			CircleImageInfo other = (CircleImageInfo) o;
			if (imageUrl.equals(other.getImageUrl()) && imageIndex == other.getImageIndex()) {
				return true; 
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields that equals compares, so equal objects hash alike; for
		// example, a path hash of 10 and index 2 give 31 * 10 + 2 = 312.
		return 31 * (imageUrl == null ? 0 : imageUrl.hashCode()) + imageIndex;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(imageIndex);
		dest.writeString(getImageDescription());
		dest.writeString(imageUrl);
		dest.writeString(thumImageUrl);
	}

	/**
	 * Android uses this factory to rebuild instances and arrays from a Parcel.
	 */
	public static final Creator<CircleImageInfo> CREATOR = new Creator<CircleImageInfo>() {

		@Override
		public CircleImageInfo createFromParcel(Parcel in) {
			return new CircleImageInfo(in);
		}

		@Override
		public CircleImageInfo[] newArray(int size) {
			return new CircleImageInfo[size];
		}
	};

}
