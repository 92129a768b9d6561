/*
 * Material values read from an MTL file, served to renderers through the Material interface. Each
 * ambient, diffuse and specular color is kept twice: as parsed, and as an RGBA copy whose alpha is
 * the material opacity. The Material getters return the RGBA copies. The color setters and
 * setOpacity keep the two forms in step, so the RGBA result is the same whichever order the color
 * and opacity lines appear in.
 */
package com.luciad.format.object3d.obj;

import com.luciad.format.object3d.Material;

import java.awt.Color;

/**
 * A material, to be referenced from a face group.
 */
class ObjMaterial implements Material {

  /**
   * Illumination model values; ILLUM_COLOR_ONLY is the default, and setIllumination stores any
   * integer without checking it against these.
   */
  public static final int ILLUM_COLOR_ONLY = 0;

  public static final int ILLUM_COLOR_AND_AMBIENT = 1;

  public static final int ILLUM_HIGHLIGHT = 2;

  /**
   * Name of the material.
   */
  private String name;

  /**
   * Ambient color.
   */
  private Color ambientColor;

  /**
   * Diffuse color.
   */
  private Color diffuseColor;

  /**
   * Specular color.
   */
  private Color specularColor;

  /**
   * Illumination model.
   */
  private int illumination;

  /**
   * Specular exponent.
   */
  private double shininess;

  /**
   * Ambient map texture specification.
   */
  private String ambientMap;

  /**
   * Diffuse map texture specification.
   */
  private String diffuseMap;

  /**
   * Specular map texture specification.
   */
  private String specularMap;

  /**
   * Bump map texture specification.
   */
  private String bumpMap;

  /**
   * Alpha map texture specification.
   */
  private String alphaMap;

  /**
   * Opacity: 1.0 means opaque, 0 means completely transparent.
   */
  private double opacity;

  /**
   * Refraction index.
   */
  private double refractionIndex;

  /**
   * Ambient color and combined alpha.
   */
  private Color ambientRgba;

  /**
   * Diffuse color and combined alpha.
   */
  private Color diffuseRgba;

  /**
   * Specular color and combined alpha.
   */
  private Color specularRgba;

  /**
   * Defaults match a plain opaque white material: black ambient and specular, white diffuse,
   * opacity 1, refraction index 1, no texture maps.
   */
  public ObjMaterial() {
    name = "";
    ambientColor = Color.black;
    diffuseColor = Color.white;
    specularColor = Color.black;
    illumination = ILLUM_COLOR_ONLY;
    shininess = 0;
    ambientMap = null;
    diffuseMap = null;
    specularMap = null;
    bumpMap = null;
    alphaMap = null;
    opacity = 1;
    refractionIndex = 1;
    ambientRgba = Color.black;
    diffuseRgba = Color.white;
    specularRgba = Color.black;
  }

  /**
   * Returns the opacity-adjusted copy, not the color as parsed; getAmbient returns that one.
   */
  @Override
  public Color getAmbientColor() {
    return ambientRgba;
  }

  @Override
  public Color getDiffuseColor() {
    return diffuseRgba;
  }

  @Override
  public Color getSpecularColor() {
    return specularRgba;
  }

  @Override
  public double getOpacity() {
    return opacity;
  }

  @Override
  public Color getEmissiveColor() {
    // Emission is not read from MTL files, so it is always black.
    return Color.black;
  }

  @Override
  public boolean isTransparent() {
    // Only an opacity strictly below 1 counts as transparent.
    return opacity < 1;
  }

  @Override
  public String getTexturePath() {
    // Only the diffuse map is reported as the texture; the other maps are kept only as references.
    return diffuseMap;
  }

  public String getName() {
    return name;
  }

  public void setName(String aName) {
    name = aName;
  }

  public Color getAmbient() {
    return ambientColor;
  }

  public void setAmbient(Color ambient) {
    // Null is ignored, which keeps the previous color when a color line could not be parsed. The
    // parsed color's own alpha is replaced by the opacity.
    if (ambient != null) {
      ambientColor = ambient;
      // Color components come back as 0..255 integers and are scaled back to 0..1. With green 0.5
      // (stored as 128) and opacity 0.5, the RGBA copy has green and alpha both 128.
      ambientRgba = new Color(ambientColor.getRed() / 255f, ambientColor.getGreen() / 255f, ambientColor.getBlue() / 255f,
                              (float) getOpacity2());
    }
  }

  public Color getDiffuse() {
    return diffuseColor;
  }

  public void setDiffuse(Color diffuse) {
    if (diffuse != null) {
      diffuseColor = diffuse;
      diffuseRgba = new Color(diffuseColor.getRed() / 255f, diffuseColor.getGreen() / 255f, diffuseColor.getBlue() / 255f,
                              (float) getOpacity2());
    }
  }

  public Color getSpecular() {
    return specularColor;
  }

  public void setSpecular(Color specular) {
    if (specular != null) {
      specularColor = specular;
      specularRgba = new Color(specularColor.getRed() / 255f, specularColor.getGreen() / 255f, specularColor.getBlue() / 255f,
                               (float) getOpacity2());
    }
  }

  public int getIllumination() {
    return illumination;
  }

  public void setIllumination(int aIllumination) {
    illumination = aIllumination;
  }

  public double getShininess() {
    return shininess;
  }

  public void setShininess(double aShininess) {
    shininess = aShininess;
  }

  public String getAmbientMap() {
    return ambientMap;
  }

  public void setAmbientMap(String aAmbientMap) {
    ambientMap = aAmbientMap;
  }

  public String getDiffuseMap() {
    return diffuseMap;
  }

  public void setDiffuseMap(String aDiffuseMap) {
    diffuseMap = aDiffuseMap;
  }

  public String getSpecularMap() {
    return specularMap;
  }

  public void setSpecularMap(String aSpecularMap) {
    specularMap = aSpecularMap;
  }

  public String getBumpMap() {
    return bumpMap;
  }

  public void setBumpMap(String aBumpMap) {
    bumpMap = aBumpMap;
  }

  public String getAlphaMap() {
    return alphaMap;
  }

  public void setAlphaMap(String aAlphaMap) {
    alphaMap = aAlphaMap;
  }

  /**
   * Returns the same value as getOpacity.
   */
  public double getOpacity2() {
    return opacity;
  }

  /**
   * Rebuilds all three RGBA copies from the stored colors. This is what lets a "d" line come
   * before or after the color lines with the same result.
   */
  public void setOpacity(double aOpacity) {
    opacity = aOpacity;
    ambientRgba = new Color(ambientColor.getRed() / 255f, ambientColor.getGreen() / 255f, ambientColor.getBlue() / 255f,
                            (float) getOpacity2());
    diffuseRgba = new Color(diffuseColor.getRed() / 255f, diffuseColor.getGreen() / 255f, diffuseColor.getBlue() / 255f,
                            (float) getOpacity2());
    specularRgba = new Color(specularColor.getRed() / 255f, specularColor.getGreen() / 255f, specularColor.getBlue() / 255f,
                             (float) getOpacity2());
  }

  public double getRefractionIndex() {
    return refractionIndex;
  }

  public void setRefractionIndex(double aRefractionIndex) {
    refractionIndex = aRefractionIndex;
  }
}
