package com.luciad.internal.format.collada.elements.materials;

import com.luciad.internal.format.collada.elements.effects.FxSample2DCommon;
import com.luciad.internal.format.collada.elements.effects.FxSurfaceCommon;

/**
 * Represents a &lt;instance_effect&gt;/&lt;setparam&gt; element, holding a surface, a 2D sampler,
 * a single value or a vector.
 * This class is typically used by materials, see {@link InstanceEffect}
 */
public class InstanceEffectSetparam {

  /**
   * Used as the map key in InstanceEffect.addNewParam, so set it before adding. Changing it
   * afterwards leaves the entry under the old key.
   */
  private String ref;
  private FxSurfaceCommon surface;
  private FxSample2DCommon sampler2D;
  /**
   * Boxed so that null means no single value was given; a primitive would default to 0 and hide
   * that.
   */
  private Double singleValue;
  private double[] vector;

  public FxSurfaceCommon getSurface() {
    return surface;
  }

  public void setSurface(FxSurfaceCommon aSurface) {
    surface = aSurface;
  }

  public FxSample2DCommon getSampler2D() {
    return sampler2D;
  }

  public void setSampler2D(FxSample2DCommon aSampler2D) {
    sampler2D = aSampler2D;
  }

  public Double getSingleValue() {
    return singleValue;
  }

  public void setSingleValue(Double aSingleValue) {
    singleValue = aSingleValue;
  }

  public double[] getVector() {
    return vector;
  }

  public void setVector(double[] aVector) {
    vector = aVector;
  }

  public String getRef() {
    return ref;
  }

  public void setRef(String aRef) {
    ref = aRef;
  }
}
