/*
 * Passes the source name, the labels ARINC and Runways, and the runway handler's matching feature
 * name and class arrays to TLcdRunwayModelDescriptor.
 */
package com.luciad.format.arinc.model.aerodrome;

import com.luciad.ais.model.aerodrome.TLcdRunwayModelDescriptor;

/**
 * Describes an ARINC 424 model of runways (ARINC 424 section PG).
 */
public class TLcdARINCRunwayModelDescriptor extends TLcdRunwayModelDescriptor {

  public TLcdARINCRunwayModelDescriptor(String aSourceName, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, "ARINC", "Runways", aFeatureNames, aFeatureClasses);
  }
}
