/*
 * Property set template kinds in PSET_ and QTO_ variants, ending with NOTDEFINED but lacking
 * USERDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcPropertySetTemplateTypeEnum {
  PSET_TYPEDRIVENONLY, PSET_TYPEDRIVENOVERRIDE, PSET_OCCURRENCEDRIVEN, PSET_PERFORMANCEDRIVEN,
  QTO_TYPEDRIVENONLY, QTO_TYPEDRIVENOVERRIDE, QTO_OCCURRENCEDRIVEN, NOTDEFINED
}
