/*
 * Write access to a procedure: sets its designator and type and appends legs.
 */
package com.luciad.internal.lucy.addons.pim.preview;

interface EditableProcedure extends InstrumentProcedure {

  void setDesignator( String aDesignator );

  void setProcedureType( ProcedureTypes aProcedureType );

  void addLeg( Leg aLeg );

}
