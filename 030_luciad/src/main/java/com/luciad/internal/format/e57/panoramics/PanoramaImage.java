package com.luciad.internal.format.e57.panoramics;

import com.luciad.internal.format.e57.data.E57Translation;
import com.luciad.internal.format.e57.data.ImageExtension;
import com.luciad.internal.format.e57.data.ImageFormat;
import com.luciad.internal.format.e57.data.ImageHeader;
import com.luciad.internal.format.e57.data.ImageInfo;
import com.luciad.internal.format.e57.data.ImageLimits;
import com.luciad.internal.format.e57.data.ImageSize;
import com.luciad.internal.format.e57.data.Pose;
import com.luciad.internal.format.e57.data.ProjectionType;
import com.luciad.shape.Point3D;
import com.luciad.shape.shape3d.XYZPoint;

import java.time.Instant;

/**
 * Data Object for a panoramic image inside an E57 Panorama data source
 */
public final class PanoramaImage {

  private final int index;
  private final ImageHeader header;
  private final ImageInfo metadata;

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

  public Instant getTimestamp() {
    // The timestamp comes from the metadata date; a null date reaches this call unguarded.
    return metadata.dateTime.toInstant();
  }

  public Point3D getPosition() {
    // Only the translation of the pose is used; rotation does not affect the reported position.
    E57Translation t = getPose().translation;
    return new XYZPoint(t.x, t.y, t.z);
  }

  public boolean isCompressedImage() {
    // JPEG and PNG count as compressed; every other format is treated as raw.
    return header.format == ImageFormat.E57_JPEG_IMAGE || header.format == ImageFormat.E57_PNG_IMAGE;
  }

  public boolean hasMaskImage() {
    return header.maskFormat == ImageFormat.E57_PNG_IMAGE_MASK;
  }

  /**
   * Pinhole is accepted here along with spherical and cylindrical, so this is true for all three
   * projection kinds.
   */
  public boolean isPanoramicProjection() {
    return header.projection == ProjectionType.E57_PINHOLE
        || header.projection == ProjectionType.E57_SPHERICAL
        || header.projection == ProjectionType.E57_CYLINDRICAL;
  }

  public ProjectionType getProjection() {
    return header.projection;
  }

  public Pose getPose() {
    return metadata.pose;
  }

  public ImageLimits getLimits() {
    return metadata.limits;
  }

  public ImageSize getSize() {
    return metadata.size;
  }

  public ImageExtension getExtension() {
    return metadata.extension;
  }

  public ImageFormat getImageFormat() {
    return header.format;
  }

  public long getByteCount() {
    return header.byteCount;
  }
}
