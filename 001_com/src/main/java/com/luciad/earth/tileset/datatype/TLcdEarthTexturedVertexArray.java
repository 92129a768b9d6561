package com.luciad.earth.tileset.datatype;

/**
 * Base type for textured vertex arrays.
 */
public class TLcdEarthTexturedVertexArray {
}
