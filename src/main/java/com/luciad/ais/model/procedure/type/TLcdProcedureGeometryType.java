/*
 * Declares four constants and no behavior; their declaration order fixes their ordinals and the
 * order that values() returns.
 */
package com.luciad.ais.model.procedure.type;

/**
 * The role of a piece of the geometry of a procedure trajectory: the flown path (NORMAL), a
 * connection between legs (CONNECTOR), a decoration such as a fix symbol (DECORATION), or a part that
 * could not be computed from the leg data (ERROR).
 */
public enum TLcdProcedureGeometryType {
  NORMAL, CONNECTOR, DECORATION, ERROR
}
