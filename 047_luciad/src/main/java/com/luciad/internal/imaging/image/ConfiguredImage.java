/*
 * Holds one ImageConfiguration2 for an image and bases equality, hashing and getDescriptor on it;
 * configuration() is final, so subclasses cannot substitute another.
 */
package com.luciad.internal.imaging.image;

import com.luciad.band.BasicImage;
import com.luciad.band.ImageConfiguration;
import com.luciad.band.ImageConfiguration2;

/**
 * Base class for images backed by an {@link ImageConfiguration2}.
 */
public abstract class ConfiguredImage extends BasicImage {
  private final ImageConfiguration2 configuration;

  protected ConfiguredImage(ImageConfiguration2 configuration) {
    this.configuration = configuration;
  }

  @Override
  public final ImageConfiguration2 configuration() {
    return configuration;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ConfiguredImage)) return false;

    ConfiguredImage that = (ConfiguredImage) o;

    // At this level, two ConfiguredImage instances with equal configurations are equal whatever
    // their subclass; a null configuration equals only another null one.
    if (configuration != null ? !configuration.equals(that.configuration) : that.configuration != null)
      return false;

    return true;
  }

  @Override
  public int hashCode() {
    return configuration != null ? configuration.hashCode() : 0;
  }

  @Override
  public ImageConfiguration getDescriptor() {
    return configuration();
  }

}
