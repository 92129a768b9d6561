/*
 * Wraps one image entry of an E57 panorama source: an index, an image header and an image info
 * record, all fixed at construction. The accessors read the header for format, mask and projection
 * checks and read the info record for name, acquisition time, pose and ranges. getPosition turns
 * the pose translation into a new XYZ point on each call.
 */
package com.luciad.internal.format.e57.panoramics;

import com.luciad.internal.format.e57.reader.E57Translation;
import com.luciad.internal.format.e57.reader.ImageExtension;
import com.luciad.internal.format.e57.reader.ImageFormat;
import com.luciad.internal.format.e57.reader.ImageHeader;
import com.luciad.internal.format.e57.reader.ImageInfo;
import com.luciad.internal.format.e57.reader.ImageLimits;
import com.luciad.internal.format.e57.reader.ImageSize;
import com.luciad.internal.format.e57.reader.Pose;
import com.luciad.internal.format.e57.reader.ProjectionType;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.time.Instant;

/**
 * Data Object for a panoramic image inside an E57 Panorama data source
 */
public final class PanoramaImage {

  private final int index;
  private final ImageHeader header;
  private final ImageInfo metadata;

  /**
   * The index is stored as given and is not checked against any source.
   */
  public PanoramaImage(int index, ImageHeader header, ImageInfo metadata) {
    this.index = index;
    this.header = header;
    this.metadata = metadata;
  }

  public ImageHeader getHeader() {
    return header;
  }

  public ImageInfo getMetadata() {
    return metadata;
  }

  public int getIndex() {
    return index;
  }

  public String getName() {
    return metadata.name;
  }

  /**
   * Leaves the conversion to an Instant to the acquisition time object.
   */
  public Instant getTimestamp() {
    return metadata.acquisitionTime.getTime();
  }

  /**
   * Builds a fresh point from the X, Y and Z of the pose translation, so a caller that changes the
   * point leaves the pose untouched.
   */
  public ILcdPoint getPosition() {
    E57Translation t = getPose().translation;
    return new TLcdXYZPoint(t.translationX, t.translationY, t.translationZ);
  }

  /**
   * True only for JPEG or PNG image data; every other format gives false.
   */
  public boolean isCompressedImage() {
    return header.imageType == ImageFormat.E57_JPEG_IMAGE || header.imageType == ImageFormat.E57_PNG_IMAGE;
  }

  public boolean hasMaskImage() {
    return header.maskType == ImageFormat.E57_PNG_IMAGE_MASK;
  }

  /**
   * Pinhole, spherical and cylindrical all count; any other projection type gives false.
   */
  public boolean isPanoramicProjection() {
    return header.projectionType == ProjectionType.E57_PINHOLE
        || header.projectionType == ProjectionType.E57_SPHERICAL
        || header.projectionType == ProjectionType.E57_CYLINDRICAL;
  }

  public ProjectionType getProjection() {
    return header.projectionType;
  }

  public Pose getPose() {
    return metadata.pose;
  }

  public ImageLimits getLimits() {
    return metadata.intensityRange;
  }

  public ImageSize getSize() {
    return metadata.scalarRange;
  }

  public ImageExtension getExtension() {
    return metadata.attributeRange;
  }

  public ImageFormat getImageFormat() {
    return header.imageType;
  }

  public long getByteCount() {
    return header.imageOffset;
  }
}
