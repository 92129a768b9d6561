/*
 * Describes a designated point model on top of the way point descriptor, passing the caller's
 * feature names and classes together with "AIXM" and "Designated Point".
 */
package com.luciad.format.aixm.model.navaid;

import com.luciad.ais.model.navaid.TLcdWayPointModelDescriptor;

/**
 * Describes an AIXM 4.5 model of designated points (Dpn features).
 */
public class TLcdAIXMDesignatedPointModelDescriptor extends TLcdWayPointModelDescriptor {

  public TLcdAIXMDesignatedPointModelDescriptor(String aSourceName, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, "AIXM", "Designated Point", aFeatureNames, aFeatureClasses);
  }
}
