package com.luciad.earth.tile.data;

import java.util.BitSet;

/**
 * <p>Vertex array for terrains.</p>
 */
public class TerrainVertexArray extends VertexArray {

  /**
   * Indicates whether this vertex array is enabled or not (default is <code>false</code>).
   */
  private boolean enabled;

  /**
   * Accessed only through getTileWidth and setTileWidth; the class itself does not interpret it.
   */
  private int tileWidth;

  /**
   * Null means no mask, which isTileIncluded treats as every tile included.
   */
  private BitSet tileMask;

  /**
   * Creates a new vertex array instance.
   */
  public TerrainVertexArray() {
  }

  /**
   * Creates a new vertex array instance with all attributes equal to the given vertex array.
   *
   * @param aVertexArray the vertex array whose elements are to be copied to this vertex array.
   */
  public TerrainVertexArray( TerrainVertexArray aVertexArray ) {
    super( aVertexArray );
    enabled = aVertexArray.enabled;
    tileWidth = aVertexArray.tileWidth;
    // The mask is shared, not copied, so setTileIncluded on either array changes both.
    tileMask = aVertexArray.tileMask;
  }

  /**
   * Returns whether this {@link TerrainVertexArray} is enabled (default is <code>false</code>).
   *
   * @return <code>true</code> if enabled, <code>false</code> otherwise.
   */
  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Enables/disables this {@link TerrainVertexArray}.
   *
   * @param aEnabled <code>true</code> to enable this vertex array, <code>false</code> to disable it.
   */
  public void setEnabled( boolean aEnabled ) {
    enabled = aEnabled;
  }

  public int getTileWidth() {
    return tileWidth;
  }

  public void setTileWidth( int aTileWidth ) {
    tileWidth = aTileWidth;
  }

  /**
   * Returns the tile mask.
   *
   * @return The tile mask, or <code>null</code> if not set.
   */
  public BitSet getTileMask() {
    return tileMask;
  }

  /**
   * Set the <code>tileMask</code>.
   *
   * @param aTileMask tile mask, or <code>null</code>.
   */
  public void setTileMask( BitSet aTileMask ) {
    tileMask = aTileMask;
  }

  // Without a mask every tile counts as included.
  public boolean isTileIncluded( int aIndex ) {
    return tileMask == null || tileMask.get( aIndex );
  }

  /**
   * The first call creates an empty mask, after which every other tile counts as excluded, not
   * included.
   */
  public void setTileIncluded( int aIndex, boolean aValue ) {
    if ( tileMask == null ) {
      tileMask = new BitSet();
    }
    tileMask.set( aIndex, aValue );
  }
}
