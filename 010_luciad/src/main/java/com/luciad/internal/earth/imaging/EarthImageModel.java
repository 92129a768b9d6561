/*
 * Combines the Earth model descriptor with the image model descriptor type, adding only a
 * constructor that forwards name, ID and description.
 */
package com.luciad.internal.earth.imaging;

import com.luciad.image.ImageModelDescriptor;
import com.luciad.earth.model.EarthModelDescriptor;

/**
 * Marker class for Earth imaging models.
 */
public class EarthImageModel extends EarthModelDescriptor implements ImageModelDescriptor {

  public EarthImageModel(String aName, String aDescription, String aID) {
    super(aName, aID, aDescription);
  }
}
