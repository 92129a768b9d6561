/*
 * Five constants; the constant names place digits last, as in LOADING_3D.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcAnalysisModelTypeEnum {
  IN_PLANE_LOADING_2D, OUT_PLANE_LOADING_2D, LOADING_3D, USERDEFINED, NOTDEFINED
}
