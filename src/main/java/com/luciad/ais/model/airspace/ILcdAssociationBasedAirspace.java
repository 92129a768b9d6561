/*
 * Adds to the generic airspace only a count of the airspaces it is built from.
 */
package com.luciad.ais.model.airspace;

/**
 * An airspace that is made from other airspaces (its associations), such as a union of sectors.
 */
public interface ILcdAssociationBasedAirspace extends ILcdGenericAirspace {

  int getAirspaceAssociationCount();
}
