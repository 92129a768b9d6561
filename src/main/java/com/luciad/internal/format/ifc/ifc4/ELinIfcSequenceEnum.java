/*
 * Four start and finish pairings, START_START to FINISH_FINISH, plus USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcSequenceEnum {
  START_START, START_FINISH, FINISH_START, FINISH_FINISH, USERDEFINED, NOTDEFINED
}
