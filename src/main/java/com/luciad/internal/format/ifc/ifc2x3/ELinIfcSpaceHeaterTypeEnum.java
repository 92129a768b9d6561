/*
 * Enumerates space heater kinds, three of them radiators, plus USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcSpaceHeaterTypeEnum {
    SECTIONALRADIATOR,
    PANELRADIATOR,
    TUBULARRADIATOR,
    CONVECTOR,
    BASEBOARDHEATER,
    FINNEDTUBEUNIT,
    UNITHEATER,
    USERDEFINED,
    NOTDEFINED
}
