/*
 * Passes the source name, the labels ARINC and Waypoints, and the waypoint handler's four feature
 * names and classes unchanged to TLcdWayPointModelDescriptor.
 */
package com.luciad.format.arinc.model.navaid;

import com.luciad.ais.model.navaid.TLcdWayPointModelDescriptor;

/**
 * Describes an ARINC 424 model of waypoints (ARINC 424 sections EA and PC).
 */
public class TLcdARINCWayPointModelDescriptor extends TLcdWayPointModelDescriptor {

  public TLcdARINCWayPointModelDescriptor(String aSourceName, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, "ARINC", "Waypoints", aFeatureNames, aFeatureClasses);
  }
}
