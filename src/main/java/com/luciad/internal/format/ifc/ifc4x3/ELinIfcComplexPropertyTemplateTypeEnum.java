/*
 * Closed set of the two complex property template kinds, with ordinals 0 and 1.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcComplexPropertyTemplateTypeEnum {
  /**
   * The P and Q prefixes are part of the names, and there is no fallback member.
   */
  P_COMPLEX, Q_COMPLEX
}
