/*
 * Base for multilevel image mosaics. It stores the configuration given at construction, returns it
 * from a final getter, and uses it as the only input to equals and hashCode. A null configuration
 * is allowed: two instances with null configurations are equal and hash to 0.
 */
package com.luciad.internal.imaging.image;

import com.luciad.imaging.ALcdMultilevelImageMosaic;

public abstract class ALinMultilevelImageMosaic extends ALcdMultilevelImageMosaic {

  private final Configuration configuration;

  protected ALinMultilevelImageMosaic( Configuration aConfiguration ) {
    configuration = aConfiguration;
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
    if ( !( o instanceof ALinMultilevelImageMosaic ) ) {
      return false;
    }

    ALinMultilevelImageMosaic that = (ALinMultilevelImageMosaic) o;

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
