package com.tellerel.photospeaks;

/** One photo of a photoset: its Flickr id, title and image url. */
public class MyPhoto {
	private final String photoId;
	private final String title;
	private final String imageUrl;

	public MyPhoto(String photoId, String title, String imageUrl) {
		this.photoId = photoId;
		this.title = title;
		this.imageUrl = imageUrl;
	}

	public String getPhotoId() {
		return photoId;
	}

	public String getTitle() {
		return title;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
