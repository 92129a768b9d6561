/*
 * Holds material values and serves them to renderers as a mesh style. Each RGB setter stores the
 * raw color and also builds a render color from the same red, green and blue, with alpha taken
 * from the current opacity. setOpacity rebuilds all three render colors from the stored raw ones,
 * so opacity and colors can be set in either order. The style getters return the render colors
 * rather than the raw ones.
 */
package com.luciad.format.object3d.obj;

import com.luciad.format.object3d.ILcd3DMeshStyle;

import java.awt.Color;

class ObjMaterial implements ILcd3DMeshStyle {

  /**
   * Illumination model codes; setIllumModel accepts any int without checking it against these.
   */
  public static final int ILLUM_CONSTANT_COLOR = 0;
  public static final int ILLUM_AMBIENT_LIT = 1;
  public static final int ILLUM_HIGHLIGHT = 2;

  private String name = "";
  private Color ambientColor = Color.black;
  private Color diffuseColor = Color.white;
  private Color specularColor = Color.black;
  private int illumModel = ILLUM_CONSTANT_COLOR;
  private double specularExponent = 0.0;
  private String ambientMap = null;
  private String diffuseMap = null;
  private String specularMap = null;
  private String bumpMap = null;
  private String alphaMap = null;
  /**
   * 1.0 means fully opaque; isTransparent turns true only below it.
   */
  private double opacity = 1.0;
  private double opticalDensity = 1.0;

  /**
   * These start with full alpha, matching the raw defaults at the starting opacity of 1.0, so the
   * style getters are valid before any setter runs.
   */
  private Color ambientRenderColor = Color.black;
  private Color diffuseRenderColor = Color.white;
  private Color specularRenderColor = Color.black;
  
  @Override
  public Color getAmbientColor() {
    return ambientRenderColor;
  }

  @Override
  public Color getDiffuseColor() {
    return diffuseRenderColor;
  }

  @Override
  public Color getSpecularColor() {
    return specularRenderColor;
  }

  @Override
  public double getShininess() {
    return specularExponent;
  }

  @Override
  public Color getEmissiveColor() {
    // Emission is not kept in the material, so this is always black.
    return Color.black;
  }

  @Override
  public boolean isTransparent() {
    // Opacity 1.0 or above counts as opaque, while 0.99 counts as transparent.
    return opacity < 1.0;
  }

  @Override
  public String getTextureSourceName() {
    // The diffuse map is the only texture passed on; it is null until set.
    return diffuseMap;
  }

  ObjMaterial() {
  }

  public String getName() {
    return name;
  }

  public void setName( String aName ) {
    name = aName;
  }

  public Color getAmbientRgb() {
    return ambientColor;
  }

  public void setAmbientRgb( Color ambientRgb ) {
    // A null color is ignored, so the previous raw and render colors stay in place.
    if ( ambientRgb != null ) {
      ambientColor = ambientRgb;
      // Dividing by 255 maps each channel to the float range Color expects, so red 255 becomes
      // 1.0f and comes back as 255; opacity 0.5 gives alpha 0.5f, stored as 128.
      ambientRenderColor = new Color( ambientColor.getRed() / 255.0f,
          ambientColor.getGreen() / 255.0f,
          ambientColor.getBlue() / 255.0f,
          (float) getOpacity());
    }
  }

  public Color getDiffuseRgb() {
    return diffuseColor;
  }

  public void setDiffuseRgb( Color diffuseRgb ) {
    if ( diffuseRgb != null ) {
      diffuseColor = diffuseRgb;
      diffuseRenderColor = new Color( diffuseColor.getRed() / 255.0f,
          diffuseColor.getGreen() / 255.0f,
          diffuseColor.getBlue() / 255.0f,
          (float) getOpacity());
    }
  }

  public Color getSpecularRgb() {
    return specularColor;
  }

  public void setSpecularRgb( Color specularRgb ) {
    if ( specularRgb != null ) {
      specularColor = specularRgb;
      specularRenderColor = new Color( specularColor.getRed() / 255.0f,
          specularColor.getGreen() / 255.0f,
          specularColor.getBlue() / 255.0f,
          ( float ) getOpacity());
    }
  }

  public int getIllumModel() {
    return illumModel;
  }

  public void setIllumModel( int illumModel ) {
    this.illumModel = illumModel;
  }

  public double getSpecularExponent() {
    return specularExponent;
  }

  public void setSpecularExponent( double specularExponent ) {
    this.specularExponent = specularExponent;
  }

  public String getAmbientMap() {
    return ambientMap;
  }

  public void setAmbientMap( String ambientMap ) {
    this.ambientMap = ambientMap;
  }

  public String getDiffuseMap() {
    return diffuseMap;
  }

  public void setDiffuseMap( String diffuseMap ) {
    this.diffuseMap = diffuseMap;
  }

  public String getSpecularMap() {
    return specularMap;
  }

  public void setSpecularMap( String specularMap ) {
    this.specularMap = specularMap;
  }

  public String getBumpMap() {
    return bumpMap;
  }

  public void setBumpMap( String bumpMap ) {
    this.bumpMap = bumpMap;
  }

  public String getAlphaMap() {
    return alphaMap;
  }

  public void setAlphaMap( String alphaMap ) {
    this.alphaMap = alphaMap;
  }

  public double getOpacity() {
    return opacity;
  }

  public void setOpacity( double opacity ) {
    this.opacity = opacity;
    // An opacity outside 0 to 1 makes the float Color constructor throw IllegalArgumentException
    // here, after the opacity field has already been changed.
    ambientRenderColor = new Color( ambientColor.getRed() / 255.0f,
                                    ambientColor.getGreen() / 255.0f,
                                    ambientColor.getBlue() / 255.0f,
                                    ( float ) getOpacity());
    diffuseRenderColor = new Color( diffuseColor.getRed() / 255.0f,
                                    diffuseColor.getGreen() / 255.0f,
                                    diffuseColor.getBlue() / 255.0f,
                                    ( float ) getOpacity());
    specularRenderColor = new Color( specularColor.getRed() / 255.0f,
                                     specularColor.getGreen() / 255.0f,
                                     specularColor.getBlue() / 255.0f,
                                     ( float ) getOpacity());
  }

  public double getOpticalDensity() {
    return opticalDensity;
  }

  public void setOpticalDensity( double opticalDensity ) {
    this.opticalDensity = opticalDensity;
  }
}
