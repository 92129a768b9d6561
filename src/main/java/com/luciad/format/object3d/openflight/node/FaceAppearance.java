/*
 * Material value built by FaceAppearanceFactory, holding culling and texturing flags, four colors,
 * an alpha, a point size and a texture file name. The four colors are returned as the ambient,
 * diffuse, specular and emissive colors. alpha serves both getAlpha and getOpacity. equals and
 * hashCode cover every field, so the factory's cache can merge appearances with equal values.
 */
package com.luciad.format.object3d.openflight.node;

import com.luciad.format.object3d.Material;

import java.awt.Color;

public class FaceAppearance implements Material {

  /**
   * A fresh instance culls both faces, is opaque at alpha 1.0 and has no texture. The factory
   * keeps the default colors when it finds no color entry.
   */
  private boolean backFaceCulled = true;
  private boolean frontFaceCulled = true;
  private boolean textured = false;
  /**
   * The colors must stay non-null, since equals and hashCode call methods on them directly.
   */
  private Color primaryColor = Color.black;
  private Color secondaryColor = Color.white;
  private Color tertiaryColor = Color.black;
  private Color quaternaryColor = Color.black;
  private double alpha = 1.0;
  /**
   * pointSize has no getter but takes part in equality, so appearances that differ only in it stay
   * separate cache entries.
   */
  private double pointSize = 0.;
  private String textureFileName = null;

  public FaceAppearance() {
  }

  public boolean isBackFaceCulled() {
    return backFaceCulled;
  }

  public void setBackFaceCulled(final boolean aBackFaceCulled) {
    backFaceCulled = aBackFaceCulled;
  }

  public boolean isFrontFaceCulled() {
    return frontFaceCulled;
  }

  public void setFrontFaceCulled(final boolean aFrontFaceCulled) {
    frontFaceCulled = aFrontFaceCulled;
  }

  @Override
  public Color getAmbientColor() {
    return primaryColor;
  }

  public void setPrimaryColor(final Color aPrimaryColor) {
    primaryColor = aPrimaryColor;
  }

  @Override
  public Color getDiffuseColor() {
    return secondaryColor;
  }

  public void setSecondaryColor(final Color aSecondaryColor) {
    secondaryColor = aSecondaryColor;
  }

  @Override
  public Color getSpecularColor() {
    return tertiaryColor;
  }

  public void setTertiaryColor(final Color aTertiaryColor) {
    tertiaryColor = aTertiaryColor;
  }

  @Override
  public Color getEmissiveColor() {
    return quaternaryColor;
  }

  public void setQuaternaryColor(final Color aQuaternaryColor) {
    quaternaryColor = aQuaternaryColor;
  }

  public double getAlpha() {
    return alpha;
  }

  public void setAlpha(final double aAlpha) {
    alpha = aAlpha;
  }

  @Override
  public double getOpacity() {
    return alpha;
  }

  public void setPointSize(final double aPointSize) {
    pointSize = aPointSize;
  }

  @Override
  public String getTexturePath() {
    return textureFileName;
  }

  public void setTextureFileName(final String aTextureFileName) {
    textureFileName = aTextureFileName;
  }

  public boolean isTextured() {
    return textured;
  }

  public void setTextured(final boolean aTextured) {
    textured = aTextured;
  }

  @Override
  public boolean isTransparent() {
    // Example: alpha 0.4 is transparent, while alpha 1.0 or more is not.
    return getAlpha() < 1.0;
  }

  /**
   * Appearances are cached by value, so equals and hashCode take all properties into account.
   */
  @Override
  public boolean equals(Object aO) {
    if (this == aO) return true;
    if (aO == null || getClass() != aO.getClass()) return false;

    FaceAppearance that = (FaceAppearance) aO;

    if (backFaceCulled != that.backFaceCulled) return false;
    if (frontFaceCulled != that.frontFaceCulled) return false;
    if (Double.compare(that.alpha, alpha) != 0) return false;
    if (Double.compare(that.pointSize, pointSize) != 0) return false;
    if (textured != that.textured) return false;
    if (!primaryColor.equals(that.primaryColor)) return false;
    if (!secondaryColor.equals(that.secondaryColor)) return false;
    if (!quaternaryColor.equals(that.quaternaryColor)) return false;
    if (!tertiaryColor.equals(that.tertiaryColor)) return false;
    // A null file name equals only another null one.
    if (textureFileName != null ? !textureFileName.equals(that.textureFileName) : that.textureFileName != null)
      return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result;
    long temp;
    result = (backFaceCulled ? 1 : 0);
    // Each step multiplies by 29 and adds the next field's hash, in a fixed field order.
    result = 29 * result + (frontFaceCulled ? 1 : 0);
    result = 29 * result + (textured ? 1 : 0);
    result = 29 * result + primaryColor.hashCode();
    result = 29 * result + secondaryColor.hashCode();
    result = 29 * result + tertiaryColor.hashCode();
    result = 29 * result + quaternaryColor.hashCode();
    // Both -0.0 and +0.0 hash to 0 here, while Double.compare in equals treats them as different.
    // Equal objects still get equal hashes, which is what the cache needs.
    temp = alpha != +0.0d ? Double.doubleToLongBits(alpha) : 0L;
    result = 29 * result + (int) (temp ^ (temp >>> 32));
    temp = pointSize != +0.0d ? Double.doubleToLongBits(pointSize) : 0L;
    result = 29 * result + (int) (temp ^ (temp >>> 32));
    result = 29 * result + (textureFileName != null ? textureFileName.hashCode() : 0);
    return result;
  }
}
