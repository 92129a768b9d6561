package com.luciad.internal.format.ifc.ifc2x3;

/**
 * Enumerates thermal load sources, from people and lighting through air flows and humidity, plus
 * USERDEFINED and NOTDEFINED.
 */
public enum ELinIfcThermalLoadSourceEnum {
    PEOPLE,
    LIGHTING,
    EQUIPMENT,
    VENTILATIONINDOORAIR,
    VENTILATIONOUTSIDEAIR,
    RECIRCULATEDAIR,
    EXHAUSTAIR,
    AIREXCHANGERATE,
    DRYBULBTEMPERATURE,
    RELATIVEHUMIDITY,
    INFILTRATION,
    USERDEFINED,
    NOTDEFINED
}
