package com.luciad.format.object3d.openflight.model;

import java.util.Hashtable;

/**
 * <p>
 * Class representing an OpenFlight texture palette. It contains all of the textures (image references)
 * available within the OpenFlight database.
 * </p>
 *
 */
public class TLcdOpenFlightTexturePalette {

  /**
   * Keyed by pattern index; adding a pattern with an index already present replaces the earlier
   * one, and a lookup for an unknown index returns null.
   */
  private Hashtable textures = new Hashtable();

  public void addTexture( TLcdOpenFlightTexturePattern aTexture ) {
    textures.put( new Integer( aTexture.getPatternIndex() ), aTexture );
  }

  public TLcdOpenFlightTexturePattern getTexture( int aIndex ) {
    return (TLcdOpenFlightTexturePattern) textures.get( new Integer( aIndex ) );
  }

}
