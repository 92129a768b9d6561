package com.luciad.format.object3d.openflight.model;

import java.awt.Color;

/**
 * <p>
 * Class representing an OpenFlight material. Materials are used to describe the reflective properties
 * of surfaces.
 * </p><p>
 * The shininess of a material must be between 0 and 128. The combined ambient, diffuse, specular and
 * emissive contributions to the final surface color are computed as follows:<br>
 * <code>
 * foreach (component: R, G, B) { componentColor =
 * light.ambient[component] * material.ambient +
 * light.diffuse[component] * material.diffuse +
 * material.gloss[component] * max(0, transpose(N) * H) ^ shininess) +
 *  material.emissive
 * }
 * </code>
 * where:
 * <ul>
 * <li><code>transpose()</code> indicates the transpose operation, and </li>
 * <li><code>^</code> indicates raising to the power, and</li>
 * <li><code>H</code> is the unit vector obtained by adding the light vector and eye vector and normalizing
 * the result. If this sum is a zero vector, then H is taken to be the zero vector.</li>
 * </ul>
 * </p>
 *
 */
public class TLcdOpenFlightMaterial {

  /**
   * Key under which the material palette stores this material; a second material with the same
   * index replaces the first.
   */
  private int fIndex;
  private String fName;
  private int flags;

  /**
   * Colors are stored by reference and are not range-checked.
   */
  private Color ambientColor;  // Each component has a range of 0.0 to 1.0
  private Color diffuseColor;
  private Color specularColor;
  private Color emissiveColor;

  /**
   * The setter does not check this range; values outside 0 to 128 are stored unchanged.
   */
  private double shininess;  // Range of 0.0 to 128.0. 0.0 implies that the specular color should not be used.
  private double alpha;      // 0.0 defines a fully transparent material; 1.0 a fully opaque material.

  public int getIndex() {
    return fIndex;
  }

  public void setIndex( int aIndex ) {
    fIndex = aIndex;
  }

  public String getName() {
    return fName;
  }

  public void setName( String aName ) {
    fName = aName;
  }

  public int getFlags() {
    return flags;
  }

  public void setFlags( int aFlags ) {
    flags = aFlags;
  }

  public void setAmbientColor( Color aAmbientColor ) {
    ambientColor = aAmbientColor;
  }

  public void setDiffuseColor( Color aDiffuseColor ) {
    diffuseColor = aDiffuseColor;
  }

  public void setSpecularColor( Color aSpecularColor ) {
    specularColor = aSpecularColor;
  }

  public Color getEmissiveColor() {
    return emissiveColor;
  }

  public void setEmissiveColor( Color aEmissiveColor ) {
    emissiveColor = aEmissiveColor;
  }

  public void setShininess( double aShininess ) {
    shininess = aShininess;
  }

  public double getAlpha() {
    return alpha;
  }

  public void setAlpha( double aAlpha ) {
    alpha = aAlpha;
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

  public double getShininess() {
    return shininess;
  }

}
