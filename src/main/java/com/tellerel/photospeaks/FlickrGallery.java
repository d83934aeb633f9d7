package com.tellerel.photospeaks;

/** The launcher activity: the home that shows the photoset list. */
public class FlickrGallery extends PhotosetActivity2 {
}
