/*
 * A mutable Material that holds four colors, an opacity, a transparency flag, a double-sided flag
 * and a texture path, each with its own setter. By default it is black apart from a white diffuse
 * color, with opacity 0, not transparent, not double-sided and with no texture. Without a texture,
 * openTexture inherited from Material returns null until a path is set. equals and hashCode cover
 * all eight fields, so a material should not be changed while it is a key in a hash-based
 * collection.
 */
package com.luciad.format.object3d;

import java.awt.Color;

/**
 * Very simple implementation of {@link Material}.
 */
public class SimpleMaterial implements Material {

  private Color ambientColor;
  private Color diffuseColor;
  private Color specularColor;
  private Color emissiveColor;
  private double opacity;
  private boolean transparent;
  /**
   * Not part of Material; it is reachable only through this class's own accessors.
   */
  private boolean doubleSided;
  private String texturePath;

  public SimpleMaterial() {
    ambientColor = Color.black;
    diffuseColor = Color.white;
    specularColor = Color.black;
    emissiveColor = Color.black;
    opacity = 0.0;
    transparent = false;
    texturePath = null;
    doubleSided = false;
  }

  @Override
  public Color getAmbientColor() {
    return ambientColor;
  }

  public void setAmbientColor(Color aAmbientColor) {
    ambientColor = aAmbientColor;
  }

  @Override
  public Color getDiffuseColor() {
    return diffuseColor;
  }

  public void setDiffuseColor(Color aDiffuseColor) {
    diffuseColor = aDiffuseColor;
  }

  @Override
  public Color getSpecularColor() {
    return specularColor;
  }

  public void setSpecularColor(Color aSpecularColor) {
    specularColor = aSpecularColor;
  }

  @Override
  public Color getEmissiveColor() {
    return emissiveColor;
  }

  public void setEmissiveColor(Color aEmissiveColor) {
    emissiveColor = aEmissiveColor;
  }

  @Override
  public double getOpacity() {
    return opacity;
  }

  public void setOpacity(double aOpacity) {
    opacity = aOpacity;
  }

  @Override
  public boolean isTransparent() {
    return transparent;
  }

  public void setTransparent(boolean aTransparent) {
    transparent = aTransparent;
  }

  @Override
  public String getTexturePath() {
    return texturePath;
  }

  public void setTexturePath(String aTexturePath) {
    texturePath = aTexturePath;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Comparing getClass rather than using instanceof means a subclass instance never equals a
    // plain SimpleMaterial, even with identical fields.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    SimpleMaterial that = (SimpleMaterial) o;

    // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, matching the
    // doubleToLongBits used in hashCode.
    if (Double.compare(that.opacity, opacity) != 0) {
      return false;
    }
    if (transparent != that.transparent) {
      return false;
    }
    // Null-tolerant comparison: two null colors match, but a null and a non-null color do not.
    if (ambientColor != null ? !ambientColor.equals(that.ambientColor) : that.ambientColor != null) {
      return false;
    }
    if (diffuseColor != null ? !diffuseColor.equals(that.diffuseColor) : that.diffuseColor != null) {
      return false;
    }
    if (specularColor != null ? !specularColor.equals(that.specularColor) : that.specularColor != null) {
      return false;
    }
    if (emissiveColor != null ? !emissiveColor.equals(that.emissiveColor) : that.emissiveColor != null) {
      return false;
    }
    if (doubleSided != that.doubleSided) {
      return false;
    }
    return texturePath != null ? texturePath.equals(that.texturePath) : that.texturePath == null;
  }

  @Override
  public int hashCode() {
    int result;
    long temp;
    // Uses the same fields as equals, each folded in with multiplier 31; a null field contributes
    // 0.
    result = (ambientColor != null ? ambientColor.hashCode() : 0);
    result = 31 * result + (diffuseColor != null ? diffuseColor.hashCode() : 0);
    result = 31 * result + (specularColor != null ? specularColor.hashCode() : 0);
    result = 31 * result + (emissiveColor != null ? emissiveColor.hashCode() : 0);
    temp = Double.doubleToLongBits(opacity);
    // Folds the 64-bit opacity bits into an int by XOR-ing the high half with the low half.
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (transparent ? 1 : 0);
    result = 31 * result + (doubleSided ? 1 : 0);
    result = 31 * result + (texturePath != null ? texturePath.hashCode() : 0);
    return result;
  }

  public boolean isDoubleSided() {
    return doubleSided;
  }

  public void setDoubleSided(boolean aDoubleSided) {
    doubleSided = aDoubleSided;
  }
}
