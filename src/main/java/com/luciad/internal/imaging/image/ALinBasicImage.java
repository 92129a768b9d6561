/*
 * Basic image whose identity is its configuration. The configuration passed to the constructor is
 * returned by the final getter and is the only input to equals and hashCode here. Two instances of
 * different subclasses can therefore be equal unless a subclass overrides these methods.
 */
package com.luciad.internal.imaging.image;

import com.luciad.imaging.ALcdBasicImage;

public abstract class ALinBasicImage extends ALcdBasicImage {

  private final Configuration configuration;

  protected ALinBasicImage( Configuration aConfig ) {
    configuration = aConfig;
  }

  @Override
  public final Configuration getConfiguration() {
    return configuration;
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) {
      return true;
    }
    if ( !( o instanceof ALinBasicImage ) ) {
      return false;
    }

    ALinBasicImage that = (ALinBasicImage) o;

    if ( configuration != null ? !configuration.equals( that.configuration ) : that.configuration != null ) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    return configuration != null ? configuration.hashCode() : 0;
  }
}
