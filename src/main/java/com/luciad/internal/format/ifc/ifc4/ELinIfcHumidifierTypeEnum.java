/*
 * Fixed set of humidifier kinds: seven ADIABATIC kinds, five ASSISTED kinds and STEAMINJECTION
 * take ordinals 0 to 12, so USERDEFINED is 13 and NOTDEFINED is 14.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Humidifier kinds, grouped by prefix; valueOf needs the exact constant spelling, including case.
 */
public enum ELinIfcHumidifierTypeEnum {
    ADIABATICAIRWASHER,
    ADIABATICATOMIZING,
    ADIABATICCOMPRESSEDAIRNOZZLE,
    ADIABATICPAN,
    ADIABATICRIGIDMEDIA,
    ADIABATICULTRASONIC,
    ADIABATICWETTEDELEMENT,
    ASSISTEDBUTANE,
    ASSISTEDELECTRIC,
    ASSISTEDNATURALGAS,
    ASSISTEDPROPANE,
    ASSISTEDSTEAM,
    STEAMINJECTION,
    USERDEFINED,
    NOTDEFINED;
}
