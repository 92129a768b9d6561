/*
 * Model descriptor for DAFIF ATS route models. It passes a route segment descriptor on to the AIS
 * route descriptor and keeps the data type of its elements for getDataType.
 */
package com.luciad.format.dafif.model.route;

import com.luciad.ais.model.route.TLcdATSRouteModelDescriptor;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.format.dafif.DAFIFTypedModelDescriptor;
import com.luciad.util.ILcdFeaturedDescriptor;

/**
 * Describes a DAFIF model of ATS routes (DAFIF file ATS) and their segments.
 */
public class TLcdDAFIFATSRouteModelDescriptor extends TLcdATSRouteModelDescriptor implements DAFIFTypedModelDescriptor {

  private final TLcdDataType fDataType;

  public TLcdDAFIFATSRouteModelDescriptor(String aSourceName, String aDisplayName, String[] aFeatureNames, Class[] aFeatureClasses,
                                          ILcdFeaturedDescriptor aRouteSegmentDescriptor, TLcdDataType aDataType) {
    // The superclass receives "DAFIF" as its second argument and keeps the segment descriptor;
    // this class keeps only the data type.
    super(aSourceName, "DAFIF", aDisplayName, aFeatureNames, aFeatureClasses, aRouteSegmentDescriptor);
    fDataType = aDataType;
  }

  @Override
  public TLcdDataType getDataType() {
    return fDataType;
  }
}
