/*
 * Tile content limited to TerrainVertexArray, so the typed getter's cast cannot fail.
 */
package com.luciad.earth.tile.data;

/**
 * Tile content whose vertex array is a {@link TerrainVertexArray}.
 */
public class TerrainTile extends TileContent {

  @Override
  public void setVertexArray( VertexArray aVertexArray ) {
    if ( !( aVertexArray instanceof TerrainVertexArray ) )
      throw new IllegalArgumentException( "Vertex array must be a TLcdEarthTerrainTileVertexArray" );
    super.setVertexArray( aVertexArray );
  }

  public TerrainVertexArray getTerrainVertexArray(){
    return (TerrainVertexArray) getVertexArray();
  }

  public void setVertexArray( TerrainVertexArray aVertexArray ) {
    // The cast selects the checking overload; without it, this method would call itself endlessly.
    setVertexArray( (VertexArray) aVertexArray );
  }
}
