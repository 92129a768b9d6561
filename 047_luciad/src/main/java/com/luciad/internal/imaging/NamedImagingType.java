package com.luciad.internal.imaging;

import com.luciad.band.ModelDescriptor;

public class NamedImagingType extends ModelDescriptor {

  /**
   * Creates a new NamedImagingType instance.
   *
   * @param aName    the name of this NamedImagingType.
   * @param aVersion the version of this NamedImagingType.
   */
  public NamedImagingType(String aName, String aVersion, String aDescription) {
    // All arguments go to ModelDescriptor unchanged; this class adds no behavior.
    super(aName, aVersion, aDescription);
  }
}
