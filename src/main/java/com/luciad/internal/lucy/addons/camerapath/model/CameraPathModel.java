/*
 * Holds a camera path, with a geodetic reference and a descriptor whose features are an identifier
 * and a start date.
 */
package com.luciad.internal.lucy.addons.camerapath.model;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.model.TLcdFeaturedModelDescriptor;
import com.luciad.reference.TLcdGeodeticReference;

import java.util.Date;

public class CameraPathModel extends TLcd2DBoundsIndexedModel {

  /**
   * Each index points into FEATURE_NAMES and FEATURE_TYPES, which must stay in the same order.
   */
  public static final int IDENTIFIER_INDEX = 0;
  public static final int START_DATE_INDEX = 1;

  public static final String[] FEATURE_NAMES = new String[]{
      "Identifier",
      "Start date"
  };

  public static final Class[] FEATURE_TYPES = new Class[]{
      String.class,
      Date.class
  };

  public CameraPathModel() {
    setModelReference(new TLcdGeodeticReference(new TLcdGeodeticDatum()));
    setModelDescriptor(new TLcdFeaturedModelDescriptor("", "CameraPathModel", "Camera path",
                                                       FEATURE_NAMES, FEATURE_TYPES));
  }

  @Override
  public boolean canRemoveElement(Object aElement) {
    // Refuses objects not in this model, so CameraPathCollectionModel can use this check to find
    // the list holding a given path.
    return super.canRemoveElement(aElement) && contains(aElement);
  }

}
