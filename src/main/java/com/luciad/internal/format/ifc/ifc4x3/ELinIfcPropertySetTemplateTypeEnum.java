/*
 * Lists six PSET-prefixed and three QTO-prefixed template kinds, followed by NOTDEFINED. It has no
 * USERDEFINED constant.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcPropertySetTemplateTypeEnum {
    PSET_MATERIALDRIVEN,
    PSET_OCCURRENCEDRIVEN,
    PSET_PERFORMANCEDRIVEN,
    PSET_PROFILEDRIVEN,
    PSET_TYPEDRIVENONLY,
    PSET_TYPEDRIVENOVERRIDE,
    QTO_OCCURRENCEDRIVEN,
    QTO_TYPEDRIVENONLY,
    QTO_TYPEDRIVENOVERRIDE,
    NOTDEFINED;
}
