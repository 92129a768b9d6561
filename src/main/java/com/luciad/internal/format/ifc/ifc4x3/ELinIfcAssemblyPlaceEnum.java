/*
 * Lists where an assembly is made, ending with NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcAssemblyPlaceEnum {
  /**
   * This type has no USERDEFINED member.
   */
  SITE, FACTORY, NOTDEFINED
}
