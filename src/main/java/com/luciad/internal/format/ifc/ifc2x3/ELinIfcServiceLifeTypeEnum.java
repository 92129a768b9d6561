/*
 * Enumerates service life kinds: actual, expected and three reference variants, with no NOTDEFINED
 * value.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcServiceLifeTypeEnum {
    ACTUALSERVICELIFE,
    EXPECTEDSERVICELIFE,
    OPTIMISTICREFERENCESERVICELIFE,
    PESSIMISTICREFERENCESERVICELIFE,
    REFERENCESERVICELIFE
}
