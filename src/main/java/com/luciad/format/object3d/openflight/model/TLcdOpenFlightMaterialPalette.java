package com.luciad.format.object3d.openflight.model;

import java.util.Hashtable;

/**
 * <p>
 * Class representing an OpenFlight material palette. It contains all of the materials available
 * within the OpenFlight database.
 * </p>
 *
 */
public class TLcdOpenFlightMaterialPalette {

  /**
   * Keyed by material index; adding a material with an index already present replaces the earlier
   * one.
   */
  private Hashtable materials = new Hashtable();

  public void addMaterial( TLcdOpenFlightMaterial aMaterial ) {
    materials.put( new Integer( aMaterial.getIndex() ), aMaterial );
  }

  /**
   * Returns null when no material was added under this index.
   */
  public TLcdOpenFlightMaterial getMaterial( int aIndex ) {
    return (TLcdOpenFlightMaterial) materials.get( new Integer( aIndex ) );
  }
}
