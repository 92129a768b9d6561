/*
 * Holds one palette entry: its index, name and record id, the ambient, diffuse, specular and
 * emissive AWT colors, an alpha and a shininess value. It is a plain holder with no checks. Colors
 * stay null and numbers stay 0 until set. ColorTable files each entry under the value getIndex
 * returns, so set the index before adding the entry.
 */
package com.luciad.format.object3d.openflight.node;

import java.awt.Color;

public class ColorEntry {
  private int fIndex;
  private String name;
  private int recordId;
  private Color ambientColor;
  private Color diffuseColor;
  private Color specularColor;
  private Color emissiveColor;
  /**
   * Stored as a separate double, apart from the alpha channels of the Color objects.
   */
  private double alpha;
  private double shininess;


  public int getIndex() {
    return fIndex;
  }

  public void setIndex(int index) {
    this.fIndex = index;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getRecordId() {
    return recordId;
  }

  public void setRecordId(int recordId) {
    this.recordId = recordId;
  }

  public void setAmbientColor(Color ambientColor) {
    this.ambientColor = ambientColor;
  }

  public void setDiffuseColor(Color diffuseColor) {
    this.diffuseColor = diffuseColor;
  }

  public void setSpecularColor(Color specularColor) {
    this.specularColor = specularColor;
  }

  public Color getEmissiveColor() {
    return emissiveColor;
  }

  public void setEmissiveColor(Color emissiveColor) {
    this.emissiveColor = emissiveColor;
  }

  public void setAlpha(double alpha) {
    this.alpha = alpha;
  }

  public double getShininess() {
    return shininess;
  }

  public void setShininess(double shininess) {
    this.shininess = shininess;
  }

  public Color getAmbientColor() {
    return ambientColor;
  }

  public Color getDiffuseColor() {
    return diffuseColor;
  }

  public Color getSpecularColor() {
    return specularColor;
  }

  public double getAlpha() {
    return alpha;
  }
}
