/*
 * Lists building element proxy kinds, seven constants in all including the two fallbacks.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcBuildingElementProxyTypeEnum {
  /**
   * Proxies for voids and spaces are distinguished here.
   */
  COMPLEX, ELEMENT, PARTIAL, PROVISIONFORVOID, PROVISIONFORSPACE, USERDEFINED, NOTDEFINED
}
