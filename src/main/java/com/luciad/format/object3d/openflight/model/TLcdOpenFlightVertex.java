/*
 * Holds one vertex: position, color, normal and texture-coordinate arrays fixed at construction.
 * Flags, a color name index and a vertex color index can be set afterwards. No array length is
 * checked and nothing rejects null arrays.
 */
package com.luciad.format.object3d.openflight.model;

/**
 * <p>
 * Class representing an OpenFlight vertex.
 * </p>
 *
 */
public class TLcdOpenFlightVertex {

  public static final int FLAGS_START_HARD_EDGE = 0;
  public static final int FLAGS_NORMAL_FROZEN = 1;
  public static final int FLAGS_NO_COLOR = 2;
  public static final int FLAGS_PACKED_COLOR = 3;

  private int colorNameIndex;
  private int flags;
  private double[] position;  
  private double[] normal;
  private float[] color;
  private double[] texCoords;
  private int vertexColorIndex;

  /**
   * Arguments come as position, color, normal, texture coordinates, which is not the field order.
   * The arrays are kept by reference, so later edits by the caller show through the getters.
   */
  public TLcdOpenFlightVertex( double[] aPosition, float[] aColor, double[] aNormal, double[] aTexCoords ) {
    this.position = aPosition;
    this.color = aColor;
    this.normal = aNormal;
    this.texCoords = aTexCoords;
  }

  public double[] getPosition() {
    return position;
  }

  public double[] getNormal() {
    return normal;
  }

  public float[] getColor() {
    return color;
  }

  public double[] getTexCoords() {
    return texCoords;
  }

  public int getColorNameIndex() {
    return colorNameIndex;
  }

  public void setColorNameIndex( int aColorNameIndex ) {
    colorNameIndex = aColorNameIndex;
  }

  public int getFlags() {
    return flags;
  }

  public void setFlags( int aFlags ) {
    flags = aFlags;
  }

  public int getVertexColorIndex() {
    return vertexColorIndex;
  }

  public void setVertexColorIndex( int aVertexColorIndex ) {
    vertexColorIndex = aVertexColorIndex;
  }
}
