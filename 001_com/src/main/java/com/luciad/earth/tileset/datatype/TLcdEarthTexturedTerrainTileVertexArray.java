package com.luciad.earth.tileset.datatype;

/**
 * Represents vertex array from a terrain tile with the texture
 */
public class TLcdEarthTexturedTerrainTileVertexArray extends TLcdEarthTexturedVertexArray {
}
