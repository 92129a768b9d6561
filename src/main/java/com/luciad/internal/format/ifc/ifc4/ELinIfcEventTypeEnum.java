/*
 * Fixed set of event kinds in alphabetical order, so compareTo puts ENDEVENT before STARTEVENT.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Event types, ending in the usual USERDEFINED and NOTDEFINED pair.
 */
public enum ELinIfcEventTypeEnum {
  ENDEVENT,
  INTERMEDIATEEVENT,
  STARTEVENT,
  USERDEFINED,
  NOTDEFINED
}
