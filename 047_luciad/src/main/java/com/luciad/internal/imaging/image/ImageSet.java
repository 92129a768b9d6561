/*
 * Base pyramid that owns a fixed PyramidDescriptor and returns it both as the pyramid descriptor
 * and as the general descriptor.
 */
package com.luciad.internal.imaging.image;

import com.luciad.band.ImagePyramid;
import com.luciad.band.PyramidDescriptor;
import com.luciad.band.ImageConfiguration;

public abstract class ImageSet extends ImagePyramid {
  private final PyramidDescriptor configuration;

  protected ImageSet(PyramidDescriptor configuration) {
    this.configuration = configuration;
  }

  @Override public final PyramidDescriptor getPyramidDescriptor() {
    return configuration;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ImageSet)) return false;

    ImageSet mosaic = (ImageSet) o;

    // At this level, any two ImageSet instances with equal descriptors are equal; subclasses such
    // as MappedImageSet add their own fields on top.
    if (configuration != null ? !configuration.equals(mosaic.configuration) : mosaic.configuration != null)
      return false;

    return true;
  }

  @Override
  public int hashCode() {
    return configuration != null ? configuration.hashCode() : 0;
  }
  
  @Override
  public ImageConfiguration getDescriptor() {
    return getPyramidDescriptor();
  }

}
