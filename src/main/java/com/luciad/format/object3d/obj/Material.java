/*
 * Stores one parsed material's reflectivity colours, specular exponent, map paths, opacity and
 * refraction index, and serves them through the 3D mesh style interface. Each reflectivity setter
 * and the opacity setter recompute a derived colour that copies the reflectivity's RGB and takes
 * its alpha from the current opacity. The style getters therefore return colours that already
 * carry transparency. Setting opacity rebuilds all three derived colours, while a reflectivity set
 * later uses whatever opacity is set at that moment.
 */
package com.luciad.format.object3d.obj;

import com.luciad.format.object3d.ILcd3DMeshStyle;

import java.awt.Color;

/**
 * A single material, as parsed out of an MTL file.
 */
class Material implements ILcd3DMeshStyle {

  /**
   * These are illumination model numbers; the class only stores the value given to setIllumination
   * and never acts on it.
   */
  public static final int ILLUM_COLOR_ONLY = 0;
  public static final int ILLUM_AMBIENT_AND_DIFFUSE = 1;
  public static final int ILLUM_HIGHLIGHT = 2;

  private String fName;
  private Color ambientReflectivity;
  private Color diffuseReflectivity;
  private Color specularReflectivity;
  private int illumination;
  private double specularExponent;
  private String ambientMap;
  private String diffuseMap;
  private String specularMap;
  private String bumpMap;
  private String dissolveMap;
  private double opacity;
  private double refractionIndex;

  /**
   * These derived colours are what the style getters return; the reflectivity and opacity setters
   * keep them in step with their sources.
   */
  private Color ambientColor;
  private Color diffuseColor;
  private Color specularColor;

  /**
   * The defaults are black ambient and specular, white diffuse and fully opaque, so a material
   * given no colour lines reports a white diffuse colour.
   */
  public Material() {
    fName = "";
    ambientReflectivity = Color.black;
    diffuseReflectivity = Color.white;
    specularReflectivity = Color.black;
    illumination = ILLUM_COLOR_ONLY;
    specularExponent = 0.0;
    ambientMap = null;
    diffuseMap = null;
    specularMap = null;
    bumpMap = null;
    dissolveMap = null;
    opacity = 1.0;
    refractionIndex = 1.0;
    ambientColor = Color.black;
    diffuseColor = Color.white;
    specularColor = Color.black;
  }

  //
  // ILcd3DMeshStyle implementation
  //

  @Override
  public Color getAmbientColor() {
    return ambientColor;
  }

  @Override
  public Color getDiffuseColor() {
    return diffuseColor;
  }

  @Override
  public Color getSpecularColor() {
    return specularColor;
  }

  @Override
  public double getShininess() {
    return specularExponent;
  }

  @Override
  public Color getEmissiveColor() {
    // No emissive colour is parsed, so emission is always black.
    return Color.black;
  }

  @Override
  public boolean isTransparent() {
    // Any opacity below 1, for example 0.5, marks the material transparent; an opacity of 1 does
    // not.
    return (opacity < 1);
  }

  @Override
  public String getTextureSourceName() {
    // Only the diffuse map path is reported as the texture; the other map paths are stored but not
    // exposed through the style interface.
    return diffuseMap;
  }

  public String getName() {
    return fName;
  }

  public void setName( String aName ) {
    fName = aName;
  }

  public Color getAmbientReflectivity() {
    return ambientReflectivity;
  }

  public void setAmbientReflectivity( Color aKa ) {
    // A null colour is ignored, so the previous reflectivity and derived colour are kept.
    if ( aKa != null ) {
      ambientReflectivity = aKa;
      // Integer channels are divided by 255 to get float channels; for example, red 255 becomes
      // 1.0, and an opacity of 0.5 becomes alpha 0.5.
      ambientColor = new Color( ambientReflectivity.getRed() / 255.0f, ambientReflectivity.getGreen() / 255.0f, ambientReflectivity.getBlue() / 255.0f, (float) getOpacity() );
    }
  }

  public Color getDiffuseReflectivity() {
    return diffuseReflectivity;
  }

  public void setDiffuseReflectivity( Color aKd ) {
    if ( aKd != null ) {
      diffuseReflectivity = aKd;
      diffuseColor = new Color( diffuseReflectivity.getRed() / 255.0f, diffuseReflectivity.getGreen() / 255.0f, diffuseReflectivity.getBlue() / 255.0f, (float) getOpacity() );
    }
  }

  public Color getSpecularReflectivity() {
    return specularReflectivity;
  }

  public void setSpecularReflectivity( Color aKs ) {
    if ( aKs != null ) {
      specularReflectivity = aKs;
      specularColor = new Color( specularReflectivity.getRed() / 255.0f, specularReflectivity.getGreen() / 255.0f, specularReflectivity.getBlue() / 255.0f, (float) getOpacity() );
    }
  }

  public int getIllumination() {
    return illumination;
  }

  public void setIllumination( int aIllum ) {
    illumination = aIllum;
  }

  public double getSpecularExponent() {
    return specularExponent;
  }

  public void setSpecularExponent( double aNs ) {
    specularExponent = aNs;
  }

  public String getAmbientMap() {
    return ambientMap;
  }

  public void setAmbientMap( String aMapKa ) {
    ambientMap = aMapKa;
  }

  public String getDiffuseMap() {
    return diffuseMap;
  }

  public void setDiffuseMap( String aMapKd ) {
    diffuseMap = aMapKd;
  }

  public String getSpecularMap() {
    return specularMap;
  }

  public void setSpecularMap( String aMapKs ) {
    specularMap = aMapKs;
  }


  public String getBumpMap() {
    return bumpMap;
  }

  public void setBumpMap( String aMapBump ) {
    bumpMap = aMapBump;
  }

  public String getDissolveMap() {
    return dissolveMap;
  }

  public void setDissolveMap( String aMapD ) {
    dissolveMap = aMapD;
  }

  public double getOpacity() {
    return opacity;
  }

  public void setOpacity( double aD ) {
    // The float Color constructor rejects alpha outside 0..1, so the opacity must lie in that
    // range for the rebuilds below to succeed.
    opacity = aD;
    // All three derived colours are rebuilt, so the new alpha applies whatever order the setters
    // were called in.
    ambientColor = new Color( ambientReflectivity.getRed() / 255.0f, ambientReflectivity.getGreen() / 255.0f, ambientReflectivity.getBlue() / 255.0f, (float) getOpacity() );
    diffuseColor = new Color( diffuseReflectivity.getRed() / 255.0f, diffuseReflectivity.getGreen() / 255.0f, diffuseReflectivity.getBlue() / 255.0f, (float) getOpacity() );
    specularColor = new Color( specularReflectivity.getRed() / 255.0f, specularReflectivity.getGreen() / 255.0f, specularReflectivity.getBlue() / 255.0f, (float) getOpacity() );
  }

  public double getRefractionIndex() {
    return refractionIndex;
  }

  public void setRefractionIndex( double aNi ) {
    refractionIndex = aNi;
  }

}
