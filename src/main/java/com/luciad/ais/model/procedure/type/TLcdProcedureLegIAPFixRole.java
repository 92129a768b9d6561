/*
 * Declares four constants only; declaration order fixes ordinals and values() order.
 */
package com.luciad.ais.model.procedure.type;

/**
 * The role of the fix of a leg of an instrument approach procedure: initial, intermediate or final
 * approach fix, or missed approach point.
 */
public enum TLcdProcedureLegIAPFixRole {
  IAF, IF, FAF, MAPT
}
