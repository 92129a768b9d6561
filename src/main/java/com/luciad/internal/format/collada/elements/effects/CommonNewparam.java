/*
 * Holds one named parameter: a surface, a 2D sampler, a single number or a number vector.
 * CommonProfile and Effect store these in maps under getSid, so the sid must be set before the
 * parameter is added.
 */
package com.luciad.internal.format.collada.elements.effects;

public class CommonNewparam {

  /**
   * This is the map key in both addParam methods. A HashMap also accepts null, so an unset sid
   * files the parameter under the null key.
   */
  private String sid;

  private FxSurfaceCommon surface;
  private FxSample2DCommon sampler;
  private Double singleValue;
  private double[] vector;

  public CommonNewparam() {
  }

  public String getSid() {
    return sid;
  }

  public void setSid( String aSID ) {
    sid = aSID;
  }

  public FxSurfaceCommon getSurface() {
    return surface;
  }

  public void setSurface( FxSurfaceCommon aSurface ) {
    surface = aSurface;
  }

  public FxSample2DCommon getSampler() {
    return sampler;
  }

  public void setSampler( FxSample2DCommon aSampler2D ) {
    sampler = aSampler2D;
  }

  public Double getSingleValue() {
    return singleValue;
  }

  public void setSingleValue( Double aSingleValue ) {
    singleValue = aSingleValue;
  }

  public double[] getVector() {
    return vector;
  }

  public void setVector( double[] aVector ) {
    vector = aVector;
  }
}
