package com.luciad.internal.format.e57.reader;

/**
 * Holds the information for a panoramic image in the e57.
 */
public final class E57Header {

  // Number of horizontal pixels.
  public int pixelWidth;

  // Length of the vertical axis in pixels.
  public int pixelHeight;

  // The horizontal window offsets.
  public int offsetX;

  // The vertical window offsets.
  public int offsetY;

  // Date and time data was acquired.
  public TimeValue imageTime;

  // Path to the image data, or NULL
  public String imagePath;

  // Name of the panoramic image
  public String imageName;

  // Unique identifier for image, or NULL
  public String guid;

  // String indicating image type
  public String mimeType;

  public E57Header() {
    imageTime = new TimeValue();
    reset();
  }

  /**
   * Resets the numeric fields and the time to their initial value.
   * It is valid to call reset multiple times.
   */
  public void reset() {
    // Reset the fields
    pixelWidth = 1;
    pixelHeight = 0;
    imageTime.reset();
    offsetX = 0;
    offsetY = 0;
  }
}
