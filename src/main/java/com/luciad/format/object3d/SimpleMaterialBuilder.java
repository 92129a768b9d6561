/*
 * Gathers material settings through chainable setters and turns them into a SimpleMaterial in
 * build, starting from the same defaults SimpleMaterial uses. Each build creates a new instance
 * from the current fields, so one builder can yield several materials. Setter calls made
 * afterwards do not affect materials already built.
 */
package com.luciad.format.object3d;

import java.awt.Color;

public class SimpleMaterialBuilder {

  private Color ambientColor;
  private Color diffuseColor;
  private Color specularColor;
  private Color emissiveColor;
  private double opacity;
  private boolean transparent;
  private boolean doubleSided;
  private String texturePath;

  public SimpleMaterialBuilder() {
    ambientColor = Color.black;
    diffuseColor = Color.white;
    specularColor = Color.black;
    emissiveColor = Color.black;
    opacity = 0.0;
    transparent = false;
    texturePath = null;
    doubleSided = false;
  }

  /**
   * Copies all eight fields through setters; the order does not matter because each setter assigns
   * only its own field.
   */
  public Material build() {
    SimpleMaterial material = new SimpleMaterial();
    material.setAmbientColor(ambientColor);
    material.setDiffuseColor(diffuseColor);
    material.setEmissiveColor(emissiveColor);
    material.setSpecularColor(specularColor);
    material.setOpacity(opacity);
    material.setTransparent(transparent);
    material.setTexturePath(texturePath);
    material.setDoubleSided(doubleSided);
    return material;
  }

  public SimpleMaterialBuilder setAmbientColor(Color aAmbientColor) {
    ambientColor = aAmbientColor;
    return this;
  }

  public SimpleMaterialBuilder setDiffuseColor(Color aDiffuseColor) {
    diffuseColor = aDiffuseColor;
    return this;
  }

  public SimpleMaterialBuilder setSpecularColor(Color aSpecularColor) {
    specularColor = aSpecularColor;
    return this;
  }

  public SimpleMaterialBuilder setEmissiveColor(Color aEmissiveColor) {
    emissiveColor = aEmissiveColor;
    return this;
  }

  public SimpleMaterialBuilder setOpacity(double aOpacity) {
    opacity = aOpacity;
    return this;
  }

  public SimpleMaterialBuilder setTransparent(boolean aTransparent) {
    transparent = aTransparent;
    return this;
  }

  public SimpleMaterialBuilder setTexturePath(String aTexturePath) {
    texturePath = aTexturePath;
    return this;
  }

  public SimpleMaterialBuilder setDoubleSided(boolean aDoubleSided) {
    doubleSided = aDoubleSided;
    return this;
  }

}
