package com.luciad.internal.lucy.util.connections.layers;

import java.util.List;
import java.util.Objects;

/**
 * An image format, identified by its mime type.
 */
public final class ImageFormat {

  public static final ImageFormat JPEG = new ImageFormat("image/jpeg", false, "JPEG");
  public static final ImageFormat PNG = new ImageFormat("image/png", true, "PNG");
  public static final ImageFormat GIF = new ImageFormat("image/gif", true, "GIF");
  public static final ImageFormat JPEG_PNG = new ImageFormat("image/jpgpng", true, "JPEG/PNG");

  private final String mimeType;
  private final boolean supportsTransparency;
  private final String displayName;

  /**
   * Constructor.
   *
   * @param mimeType             the mime type.
   * @param supportsTransparency {@code true} if this format supports transparency, {@code false} otherwise.
   * @param displayName          the display name.
   */
  public ImageFormat( String mimeType, boolean supportsTransparency, String displayName ) {
    this.mimeType = mimeType;
    this.supportsTransparency = supportsTransparency;
    this.displayName = displayName;
  }

  /**
   * Gets the mime type.
   *
   * @return the mime type.
   */
  public String getMimeType() {
    return mimeType;
  }

  /**
   * Whether this format supports transparency.
   *
   * @return {@code true} if this format supports transparency, {@code false} otherwise.
   */
  public boolean supportsTransparency() {
    return supportsTransparency;
  }

  /**
   * Returns the display name of this format.
   *
   * @return a display name.
   */
  public String getDisplayName() {
    return displayName;
  }

  /**
   * Order of the returned list is PNG, JPEG, GIF, JPEG_PNG, so PNG is listed first.
   */
  public static List<ImageFormat> all() {
    return List.of(PNG, JPEG, GIF, JPEG_PNG);
  }

  /**
   * Equality uses only mime type and transparency; the display name is ignored, so two formats
   * that differ only in name are equal.
   */
  @Override
  public boolean equals( Object o ) {
    if ( this == o ) {
      return true;
    }
    if ( o == null || getClass() != o.getClass() ) {
      return false;
    }
    ImageFormat that = (ImageFormat) o;
    return supportsTransparency == that.supportsTransparency &&
           Objects.equals( mimeType, that.mimeType );
  }

  /**
   * Hashes the same two fields that equals compares, keeping the equals/hashCode contract.
   */
  @Override
  public int hashCode() {
    return Objects.hash( mimeType, supportsTransparency );
  }

  /**
   * Returns the display name, so combo boxes and lists show it rather than the mime type.
   */
  @Override
  public String toString() {
    return displayName;
  }
}
