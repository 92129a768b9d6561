package com.luciad.band;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.imaging.ImagingDataModels;
import com.luciad.internal.util.DataObjectGeometry;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base class for the different image types and pyramids.
 */
public abstract class ImageBase implements ILcdBounded {

  /** The data type for this image. */
  public static final TLcdDataType DATA_TYPE = ImagingDataModels.IMAGE_TYPE;

  /**
   * Rejects any subclass that extends none of the four image types. Other implementations fail at
   * construction with IllegalArgumentException.
   */
  protected ImageBase() {
    Class<?>[] types = { BasicImage.class, ImageStack.class, MosaicImage.class, ImagePyramid.class };
    for (Class<?> clazz : types) {
      if (clazz.isAssignableFrom(getClass())) {
        return;
      }
    }
    throw new IllegalArgumentException("ALcdImage is not a user implementable class");
  }

  /**
   * Casts or adapts the given object to {@code ImageBase}.
   *
   * @param object The object to be cast.
   * @return The casted object.
   */
  public static ImageBase cast(Object object) {
    return DataObjectGeometry.adapt(object, ImageBase.class);
  }

  /**
   * Returns this image's descriptor.
   *
   * @return This image's descriptor.
   */
  public abstract ImageConfiguration getDescriptor();

  /**
   * Bounds come from the descriptor, so subclasses only need to supply getDescriptor.
   */
  @Override
  public ILcdBounds getBounds() {
    return getDescriptor().getBounds();
  }

  /**
   * Converts this image to an {@code ImagePyramid}. A pyramid is returned as is; a mosaic,
   * a stack or a basic image is wrapped in a pyramid.
   *
   * @return this image as a pyramid
   * @throws IllegalArgumentException if the image type is not recognized
   */
  public final ImagePyramid toPyramid() {
    // A pyramid is returned as the same instance, not wrapped.
    if (this instanceof ImagePyramid) {
      return (ImagePyramid) this;
    }

    if (this instanceof MosaicImage) {
      return new com.luciad.internal.imaging.image.MultiLevelMosaic(Collections.singletonList((MosaicImage) this), ImageKind.OVERVIEW, false);
    }

    // Each frame becomes one single-tile mosaic level, in frame order, and the stack's kind is
    // kept. All frames are fetched here, up front.
    if (this instanceof ImageStack) {
      ImageStack stack = (ImageStack) this;
      List levels = new ArrayList<>();
      for (int i = 0; i < stack.getStackDescriptor().getFrameCount(); i++) {
        BasicImage frame = stack.getFrame(i);
        levels.add(new com.luciad.internal.imaging.image.SingleTileMosaic(frame));
      }

      return new com.luciad.internal.imaging.image.MultiLevelMosaic(levels, stack.getStackDescriptor().getKind());
    }

    // A basic image becomes a one-level pyramid holding a single tile, marked OVERVIEW.
    if (this instanceof BasicImage) {
      return new com.luciad.internal.imaging.image.MultiLevelMosaic(Collections.singletonList(new com.luciad.internal.imaging.image.SingleTileMosaic((BasicImage) this)), ImageKind.OVERVIEW);
    }

    throw new IllegalArgumentException("Unrecognized image implementation: " + getClass());
  }
}
