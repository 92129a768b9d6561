/*
 * Enumerates sensor kinds by what they detect, such as CO2, smoke, sound or temperature, plus
 * USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcSensorTypeEnum {
    CO2SENSOR,
    FIRESENSOR,
    FLOWSENSOR,
    GASSENSOR,
    HEATSENSOR,
    HUMIDITYSENSOR,
    LIGHTSENSOR,
    MOISTURESENSOR,
    MOVEMENTSENSOR,
    PRESSURESENSOR,
    SMOKESENSOR,
    SOUNDSENSOR,
    TEMPERATURESENSOR,
    USERDEFINED,
    NOTDEFINED
}
