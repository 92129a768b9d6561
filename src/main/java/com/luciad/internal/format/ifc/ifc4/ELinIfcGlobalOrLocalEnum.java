/*
 * Two-way choice between global and local coordinates, at ordinals 0 and 1.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Only two constants exist here, with no NOTDEFINED fallback.
 */
public enum ELinIfcGlobalOrLocalEnum {
  GLOBAL_COORDS,
  LOCAL_COORDS;
}
