/*
 * Model descriptor for DAFIF waypoint models: the AIS waypoint descriptor plus the data type of
 * its elements, set once at construction and returned by getDataType.
 */
package com.luciad.format.dafif.model.navaid;

import com.luciad.ais.model.navaid.TLcdWayPointModelDescriptor;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.format.dafif.DAFIFTypedModelDescriptor;

/**
 * Describes a DAFIF model of waypoints (DAFIF file WPT).
 */
public class TLcdDAFIFWayPointModelDescriptor extends TLcdWayPointModelDescriptor implements DAFIFTypedModelDescriptor {

  private final TLcdDataType fDataType;

  public TLcdDAFIFWayPointModelDescriptor(String aSourceName, String aDisplayName, String[] aFeatureNames, Class[] aFeatureClasses, TLcdDataType aDataType) {
    // The second superclass argument is always "DAFIF".
    super(aSourceName, "DAFIF", aDisplayName, aFeatureNames, aFeatureClasses);
    fDataType = aDataType;
  }

  @Override
  public TLcdDataType getDataType() {
    return fDataType;
  }
}
