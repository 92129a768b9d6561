/*
 * Fixed set of trigger kinds; each named kind keeps the EVENT prefix in its constant name.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Event trigger types, ending in the usual USERDEFINED and NOTDEFINED pair.
 */
public enum ELinIfcEventTriggerTypeEnum {
  EVENTCOMPLEX,
  EVENTMESSAGE,
  EVENTRULE,
  EVENTTIME,
  USERDEFINED,
  NOTDEFINED

}
