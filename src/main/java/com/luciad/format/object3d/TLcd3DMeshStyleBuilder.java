/*
 * Gathers material settings through chained setters and turns them into a new TLcd3DMeshStyle on
 * each build, using the same defaults as that class.
 */
package com.luciad.format.object3d;

import java.awt.Color;

public class TLcd3DMeshStyleBuilder  {

  /**
   * These defaults mirror TLcd3DMeshStyle, so calling build with no setters yields a style equal
   * to a new TLcd3DMeshStyle.
   */
  private Color ambientColor = Color.black;
  private Color diffuseColor = Color.white;
  private Color specularColor = Color.black;
  private Color emissiveColor = Color.black;
  private double shininess = 0.0;
  private boolean transparent = false;
  private String textureSourceName = null;
  private boolean doubleSided = false;

  /**
   * Copies every field into a fresh style, so styles built earlier are unaffected by later setter
   * calls and the builder can be reused. The return type hides doubleSided, which can be read only
   * by casting to TLcd3DMeshStyle.
   */
  public ILcd3DMeshStyle build() {
    TLcd3DMeshStyle meshStyle = new TLcd3DMeshStyle();

    meshStyle.setAmbientColor(ambientColor);
    meshStyle.setDiffuseColor(diffuseColor);
    meshStyle.setEmissiveColor(emissiveColor);
    meshStyle.setSpecularColor(specularColor);
    meshStyle.setShininess(shininess);
    meshStyle.setTransparent(transparent);
    meshStyle.setTextureSourceName(textureSourceName);
    meshStyle.setDoubleSided(doubleSided);

    return meshStyle;
  }

  public TLcd3DMeshStyleBuilder ambient(Color aAmbientColor) {
    ambientColor = aAmbientColor;
    return this;
  }

  public TLcd3DMeshStyleBuilder diffuse(Color aDiffuseColor) {
    diffuseColor = aDiffuseColor;
    return this;
  }

  public TLcd3DMeshStyleBuilder specular(Color aSpecularColor) {
    specularColor = aSpecularColor;
    return this;
  }

  public TLcd3DMeshStyleBuilder emissive(Color aEmissiveColor) {
    emissiveColor = aEmissiveColor;
    return this;
  }

  public TLcd3DMeshStyleBuilder shininess(double aShininess) {
    shininess = aShininess;
    return this;
  }

  public TLcd3DMeshStyleBuilder transparent(boolean aTransparent) {
    transparent = aTransparent;
    return this;
  }

  public TLcd3DMeshStyleBuilder textureSource(String aTextureSourceName) {
    textureSourceName = aTextureSourceName;
    return this;
  }

  public TLcd3DMeshStyleBuilder doubleSided(boolean aDoubleSided) {
    doubleSided = aDoubleSided;
    return this;
  }
}
