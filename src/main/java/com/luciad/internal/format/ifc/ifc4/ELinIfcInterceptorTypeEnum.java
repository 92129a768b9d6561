/*
 * Fixed set of interceptor kinds; CYCLONIC is ordinal 0 and NOTDEFINED is ordinal 5.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Interceptor kinds; USERDEFINED and NOTDEFINED follow the named kinds.
 */
public enum ELinIfcInterceptorTypeEnum {
  CYCLONIC,
  GREASE,
  OIL,
  PETROL,
  USERDEFINED,
  NOTDEFINED;
}
