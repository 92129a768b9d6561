/*
 * Mutable holder for mesh material settings that adds a double-sided flag, which ILcd3DMeshStyle
 * does not expose. Setters store values as given, including null, and equals and hashCode compare
 * all eight fields with null checks. Because the object is mutable and hashCode depends on every
 * field, changing a style while it is a key in a hash-based collection leaves it unreachable
 * there.
 */
package com.luciad.format.object3d;

import java.awt.Color;

public class TLcd3DMeshStyle implements ILcd3DMeshStyle {

  /**
   * Defaults are black ambient, specular and emissive, white diffuse, zero shininess, opaque and
   * no texture; doubleSided defaults to false.
   */
  private Color ambientColor = Color.black;
  private Color diffuseColor = Color.white;
  private Color specularColor = Color.black;
  private Color emissiveColor = Color.black;
  private double shininess = 0.0;
  private boolean transparent = false;
  private String textureSourceName = null;
  private boolean doubleSided;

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
  public double getShininess() {
    return shininess;
  }

  public void setShininess(double aShininess) {
    shininess = aShininess;
  }

  @Override
  public boolean isTransparent() {
    return transparent;
  }

  public void setTransparent(boolean aTransparent) {
    transparent = aTransparent;
  }

  @Override
  public String getTextureSourceName() {
    return textureSourceName;
  }

  public void setTextureSourceName(String aTextureSourceName) {
    textureSourceName = aTextureSourceName;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Uses getClass rather than instanceof, so an instance of a subclass never equals a
    // TLcd3DMeshStyle.
    if (o == null || getClass() != o.getClass()) return false;

    TLcd3DMeshStyle that = (TLcd3DMeshStyle) o;

    // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches the
    // bit-based hash below.
    if (Double.compare(that.shininess, shininess) != 0) return false;
    if (transparent != that.transparent) return false;
    if (ambientColor != null ? !ambientColor.equals(that.ambientColor) : that.ambientColor != null) return false;
    if (diffuseColor != null ? !diffuseColor.equals(that.diffuseColor) : that.diffuseColor != null) return false;
    if (specularColor != null ? !specularColor.equals(that.specularColor) : that.specularColor != null) return false;
    if (emissiveColor != null ? !emissiveColor.equals(that.emissiveColor) : that.emissiveColor != null) return false;
    if (doubleSided != that.doubleSided) return false;
    return textureSourceName != null ? textureSourceName.equals(that.textureSourceName) : that.textureSourceName == null;

  }

  @Override
  public int hashCode() {
    int result;
    long temp;
    result = ambientColor != null ? ambientColor.hashCode() : 0;
    result = 31 * result + (diffuseColor != null ? diffuseColor.hashCode() : 0);
    result = 31 * result + (specularColor != null ? specularColor.hashCode() : 0);
    result = 31 * result + (emissiveColor != null ? emissiveColor.hashCode() : 0);
    // Folds the 64-bit pattern of shininess into an int by XORing its high and low halves, so
    // values that are equal under Double.compare hash alike.
    temp = Double.doubleToLongBits(shininess);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (transparent ? 1 : 0);
    result = 31 * result + (doubleSided ? 1 : 0);
    result = 31 * result + (textureSourceName != null ? textureSourceName.hashCode() : 0);
    return result;
  }

  /**
   * Available only on this class and not through the interface, so callers holding an
   * ILcd3DMeshStyle must cast to read it.
   */
  public boolean isDoubleSided() {
    return doubleSided;
  }

  public void setDoubleSided(boolean aDoubleSided) {
    doubleSided = aDoubleSided;
  }
}
