/*
 * Enumerates service life factor categories, lettered A to G in their constant names, followed by
 * USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcServiceLifeFactorTypeEnum {
    A_QUALITYOFCOMPONENTS,
    B_DESIGNLEVEL,
    C_WORKEXECUTIONLEVEL,
    D_INDOORENVIRONMENT,
    E_OUTDOORENVIRONMENT,
    F_INUSECONDITIONS,
    G_MAINTENANCELEVEL,
    USERDEFINED,
    NOTDEFINED
}
