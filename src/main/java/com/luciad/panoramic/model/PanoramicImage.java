/*
 * Pairs a camera image with the projection that maps directions around the camera to its pixels;
 * LazyPanoramicImage implements it with deferred loading.
 */
package com.luciad.panoramic.model;

import com.luciad.transformation.ImageProjection;

import java.awt.image.RenderedImage;

/**
 * A camera image with the projection that places it around the camera.
 */
public interface PanoramicImage {

  ImageProjection getImageProjection();

  RenderedImage getImage();
}
