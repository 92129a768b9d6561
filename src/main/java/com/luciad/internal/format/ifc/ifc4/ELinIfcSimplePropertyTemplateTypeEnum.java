/*
 * Twelve simple property template kinds, six P_ forms and six Q_ forms such as Q_LENGTH, with no
 * NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcSimplePropertyTemplateTypeEnum {
  P_SINGLEVALUE, P_ENUMERATEDVALUE, P_BOUNDEDVALUE, P_LISTVALUE, P_TABLEVALUE, P_REFERENCEVALUE,
  Q_LENGTH, Q_AREA, Q_VOLUME, Q_COUNT, Q_WEIGHT, Q_TIME
}
