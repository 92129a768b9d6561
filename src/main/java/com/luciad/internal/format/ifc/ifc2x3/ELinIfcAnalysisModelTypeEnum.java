/*
 * Analysis model loading kinds, plus USERDEFINED and NOTDEFINED constants.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcAnalysisModelTypeEnum {
  IN_PLANE_LOADING_2D,
  OUT_PLANE_LOADING_2D,
  LOADING_3D,
  USERDEFINED,
  NOTDEFINED,
}
