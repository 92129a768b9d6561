/*
 * Holds the camera path element of one path in a geodetic, bounds-indexed model whose data
 * descriptor declares two fields, an identifier and a start date.
 */
package com.luciad.internal.lucy.addons.camerapath.model;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.model.TLcdDataModelDescriptor;
import com.luciad.reference.TLcdGeodeticReference;

import java.util.Date;

/**
 * Model that holds the camera path element of a path with its views.
 */
public class CameraPathModel2 extends TLcd2DBoundsIndexedModel {
  public static final int IDENTIFIER_INDEX = 0;
  public static final int START_DATE_INDEX = 1;

  /**
   * FIELD_NAMES and FIELD_TYPES are parallel arrays, and the index constants above address both of
   * them.
   */
  public static final String[] FIELD_NAMES = {"Identifier", "Start date"};
  public static final Class[] FIELD_TYPES = {String.class, Date.class};

  public CameraPathModel2() {
    setModelReference(new TLcdGeodeticReference(new TLcdGeodeticDatum()));
    setModelDescriptor(new TLcdDataModelDescriptor("", "CameraPathModel", "Camera path", FIELD_NAMES, FIELD_TYPES));
  }

  @Override
  public boolean canRemoveElement(Object aAboutToBeRemovedElement) {
    // Removal also requires that the element is actually in this model, so a foreign element is
    // refused.
    return super.canRemoveElement(aAboutToBeRemovedElement)
           && contains(aAboutToBeRemovedElement);
  }
}
