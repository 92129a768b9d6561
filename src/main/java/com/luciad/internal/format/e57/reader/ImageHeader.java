package com.luciad.internal.format.e57.reader;

/**
 * Holds the information associated with the 2D image data in an E57 file.
 */
public final class ImageHeader {

  // Indicates the image type for the panoramic image, or 'E57_NO_IMAGE' if no image.
  public ImageFormat imageType;

  // Indicates the image type for the associated image mask, or 'E57_NO_IMAGE' if no mask image.
  public ImageFormat maskType;

  // Indicates the image type for the panoramic thumbnail image, or 'E57_NO_IMAGE' if no thumbnail.
  public ImageFormat thumbnailType;

  // The image projection model for the panoramic image.
  public ProjectionType projectionType;

  // Width of the image/mask in pixels or 0 is unknown.
  public long imageWidth;

  // Height of the image/mask in pixels or 0 is unknown.
  public long imageHeight;

  // Offset of the image in the E57 file, or 0 if no image.
  public long imageOffset;

  /**
   * Create a new instance of the image header.
   */
  public ImageHeader() {
    reset();
  }

  /**
   * Restores the header to no projection, no images and zero sizes.
   */
  public void reset() {
    projectionType = ProjectionType.E57_NO_PROJECTION;
    imageType = ImageFormat.E57_NO_IMAGE;
    imageWidth = 0L;
    imageHeight = 0L;
    imageOffset = 0L;
    maskType = ImageFormat.E57_NO_IMAGE;
    thumbnailType = ImageFormat.E57_NO_IMAGE;
  }
}
