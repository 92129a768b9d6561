package com.luciad.internal.format.ifc.ifc4x3;

/**
 * IfcSimplePropertyTemplateTypeEnum is an enumeration to define which type of
 * simple property an IfcSimplePropertyTemplate has
 */
public enum ELinIfcSimplePropertyTemplateTypeEnum {
  /**
   * P_ constants come before Q_ constants alphabetically. There is no USERDEFINED or NOTDEFINED
   * value, and the trailing ",;" after Q_WEIGHT is legal Java.
   */
  P_BOUNDEDVALUE,
  P_ENUMERATEDVALUE,
  P_LISTVALUE,
  P_REFERENCEVALUE,
  P_SINGLEVALUE,
  P_TABLEVALUE,
  Q_AREA,
  Q_COUNT,
  Q_LENGTH,
  Q_NUMBER,
  Q_TIME,
  Q_VOLUME,
  Q_WEIGHT,;
}
