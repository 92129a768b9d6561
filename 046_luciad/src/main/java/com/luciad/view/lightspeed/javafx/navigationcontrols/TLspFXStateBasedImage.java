package com.luciad.view.lightspeed.javafx.navigationcontrols;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

import javafx.geometry.Point2D;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.PixelReader;
import javafx.scene.transform.NonInvertibleTransformException;

/**
 * Renders different images depending on the {@code ImageState}.
 */
class TLspFXStateBasedImage extends ImageView {

  /**
   * One image per state. An entry may be null, and a null entry shows no image.
   */
  private final EnumMap<ImageState, PathImage> stateImages = new EnumMap<>(ImageState.class);
  private ImageState state;

  /**
   * Constructs an {@code TLspFXStateBasedImage} containing as widget image an image with a given default state image.
   * Any other images are set to the default image.
   * @param aInactiveImage The inactive image.
   *
   * @throws IOException if a {@code IOException} occurs during the construction.
   */
  TLspFXStateBasedImage(String aInactiveImage) throws IOException {
    this(aInactiveImage, null, null);
  }

  /**
   * Constructs an {@code TLspFXStateBasedImage} containing a given inactive and active image as widget image.
   * Any other image is set to the active image.
   *
   * @param aInactiveImage The inactive image.
   * @param aActiveImage The active image.
   *
   * @throws IOException if a {@code IOException} occurs during the construction.
   */
  TLspFXStateBasedImage(String aInactiveImage, String aActiveImage) throws IOException {
    this(aInactiveImage, aActiveImage, null);
  }

  /**
   * Constructs an {@code TLspFXStateBasedImage} containing a given inactive, active and busy image as widget image.
   *
   * @param aInactiveImage The inactive image.
   * @param aActiveImage The active image.
   * @param aBusyImage The busy image.
   *
   * @throws IOException if a {@code IOException} occurs during the construction.
   */
  TLspFXStateBasedImage(String aInactiveImage, String aActiveImage, String aBusyImage) throws IOException {
    // Missing images fall back in a chain: active reuses inactive, and busy reuses active (and so
    // inactive if both are missing). If all three paths are null, every state shows nothing.
    stateImages.put(ImageState.INACTIVE, aInactiveImage != null ? loadImage(aInactiveImage) : null);
    stateImages.put(ImageState.ACTIVE, aActiveImage != null ? loadImage(aActiveImage) : stateImages.get(ImageState.INACTIVE));
    stateImages.put(ImageState.BUSY, aBusyImage != null ? loadImage(aBusyImage) : stateImages.get(ImageState.ACTIVE));
    // state starts as null, so this call always installs the inactive image.
    setState(ImageState.INACTIVE);
  }

  /**
   * Creates a new image with path information.
   */
  private PathImage loadImage(String aPath) throws IOException {
    // Turns the IllegalArgumentException that the JavaFX Image constructor throws for an invalid
    // or unsupported URL into a checked IOException naming the path.
    try {
      return new PathImage(aPath);
    } catch (IllegalArgumentException e) {
      throw new IOException("Image is missing: " + aPath + ".");
    }
  }

  /**
   * Returns the image width.
   *
   * @return The image width.
   */
  double getWidth() {
    // Uses the first non-null image in ImageState declaration order, which is EnumMap iteration
    // order; returns NaN when no image was loaded.
    for (Image image : stateImages.values()) {
      if (image != null) {
        return image.getWidth();
      }
    }
    return Double.NaN;
  }

  /**
   * Returns the image height.
   *
   * @return The image height.
   */
  double getHeight() {
    for (Image image : stateImages.values()) {
      if (image != null) {
        return image.getHeight();
      }
    }
    return Double.NaN;
  }

  /**
   * Returns the current image state.
   *
   * @return The image state.
   */
  ImageState getState() {
    return state;
  }

  /**
   * Sets the current image state.
   * @param aState The image state.
   */
  void setState(ImageState aState) {
    // Reapplying the current state does nothing.
    if (state != aState) {
      state = aState;
      setImage(stateImages.get(state));
    }
  }

  /**
   * Tests whether the image contains the given point in a non-transparent area.
   * Only when the image parent is rotated, the point is first transformed back with the parent's
   * local-to-parent transform.
   * @param x the x coordinate of the point
   * @param y the y coordinate of the point
   *
   * @return {@code true} if the point is contained by the image in a non-transparent area, {@code false} otherwise.
   */
  boolean hitTest(double x, double y) {
    // Requires a parent. When the parent is rotated, the point is first mapped back through its
    // inverse transform; a non-invertible transform is rethrown unchecked.
    if (getParent().getRotate() != 0) {
      try {
        Point2D p = getParent().getLocalToParentTransform().inverseTransform(x, y);
        x = p.getX();
        y = p.getY();
      } catch (NonInvertibleTransformException ex) {
        throw new RuntimeException(ex);
      }
    }

    for (Map.Entry<ImageState, PathImage> entry : stateImages.entrySet()) {
      PathImage img = entry.getValue();
      if (img != null) {
        // Every call reloads the image from its path to read pixels. A point hits if the image of
        // any state is non-transparent there, not only the one displayed.
        PixelReader pixelReader = new Image(img.getPath()).getPixelReader();
        try {
          // The cast truncates toward zero, so x in (-1, 0) reads column 0. Indices outside the
          // image throw and count as a miss for that image.
          if (pixelReader.getColor((int) x, (int) y).getOpacity() > 0.0) {
            return true;
          }
        } catch (IndexOutOfBoundsException ex) {
          // do nothing, just try the next image
        }
      }
    }
    return false;
  }
}
