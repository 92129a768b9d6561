/*
 * Serves as the base for the shading models, holding five lighting inputs: four colour-or-texture
 * values and a shininess float-or-param. BlinnShading, ConstantShading, LambertShading and
 * PlainShading add no fields, so they are all filled through these same setters. PhongShading
 * wraps one of them as its shading.
 */
package com.luciad.internal.format.collada.elements.effects;

public abstract class RenderingTechnique {

  private CommonColorOrTexture emission; // effect parameter (emissive)
  private CommonColorOrTexture ambient; // effect parameter (ambient)
  private CommonColorOrTexture diffuse; // effect parameter (diffuse)
  private CommonColorOrTexture specular; // effect parameter (specular)
  /**
   * Unlike the other four inputs, this is a scalar that may be a literal number or a reference.
   */
  private CommonFloatOrParam shininess; // effect parameter (shininess)

  /**
   * All five getters return null for any input that was never set.
   */
  public CommonColorOrTexture getAmbient() {
    return ambient;
  }

  public void setAmbient( CommonColorOrTexture aAmbient ) {
    ambient = aAmbient;
  }

  public CommonColorOrTexture getDiffuse() {
    return diffuse;
  }

  public void setDiffuse( CommonColorOrTexture aDiffuse ) {
    diffuse = aDiffuse;
  }

  public CommonColorOrTexture getEmission() {
    return emission;
  }

  public void setEmission( CommonColorOrTexture aEmmision ) {
    emission = aEmmision;
  }

  public CommonFloatOrParam getShininess() {
    return shininess;
  }

  public void setShininess( CommonFloatOrParam aShininess ) {
    shininess = aShininess;
  }

  public CommonColorOrTexture getSpecular() {
    return specular;
  }

  public void setSpecular( CommonColorOrTexture aSpecular ) {
    specular = aSpecular;
  }


}
