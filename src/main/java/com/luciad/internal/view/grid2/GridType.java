/*
 * Kinds of grid line; MgrsZone uses UTM_BAND and UTM_ZONE.
 */
package com.luciad.internal.view.grid2;

public enum GridType {
  UPS_ZONE,
  UTM_BAND,
  UTM_ZONE
}
