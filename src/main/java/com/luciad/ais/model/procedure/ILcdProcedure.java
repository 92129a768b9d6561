/*
 * Exposes the legs of a procedure by count and index, in flying order.
 */
package com.luciad.ais.model.procedure;

/**
 * A terminal procedure (SID, STAR or approach): the legs that an aircraft flies, in their order.
 */
public interface ILcdProcedure {

  int getLegCount();

  ILcdProcedureLeg getLeg(int aIndex);
}
