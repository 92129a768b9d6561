package com.luciad.internal.lucy.addons.pim.preview;

/**
 * A container for {@link Leg} items. This data structure can be used to represent both the entire procedure and its transitions. 
 * <p>
 * This interface is not intended to be implemented by clients.
 * </p> 
 */
public interface InstrumentProcedure {

  String getDesignator();

  ProcedureTypes getHeader();

  int getLegCount();

  /**
   * Valid indices run from 0 to getLegCount() - 1; anything else throws IndexOutOfBoundsException.
   */
  Leg getLeg( int aIndex ) throws IndexOutOfBoundsException;

  EditableProcedure asEditable();

}
