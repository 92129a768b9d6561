/*
 * Enumerates schedule periods from annual to daily, plus USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcTimeSeriesScheduleTypeEnum {
    ANNUAL,
    MONTHLY,
    WEEKLY,
    DAILY,
    USERDEFINED,
    NOTDEFINED
}
