/*
 * Stores a mesh's material and rendering settings in mutable fields and gives them value
 * semantics. Each property has a plain getter and setter that does no checking. Transparency is
 * derived from opacity. equals and hashCode cover the same ten fields, so equal styles always hash
 * alike.
 */
package com.luciad.format.object3d.openflight.model;

import com.luciad.format.object3d.ILcd3DMeshStyle;

import java.awt.Color;

public class TLcdOpenFlight3DMeshStyle implements ILcd3DMeshStyle {

  /**
   * The defaults describe an opaque, lit, back-face-culled white material with black ambient,
   * specular and emissive colors, zero shininess, no vertex colors and no texture.
   */
  private boolean cullBackFaces = true;
  private boolean lit = true;
  private boolean useVertexColor = false;
  private Color ambientColor = Color.black;
  private Color diffuseColor = Color.white;
  private Color specularColor = Color.black;
  private Color emissiveColor = Color.black;
  private double opacity = 1.0;
  private double shininess = 0.0;
  private String textureSourceName = null;

  public boolean isCullBackFaces() {
    return cullBackFaces;
  }

  public void setCullBackFaces( boolean aCullBackFaces ) {
    cullBackFaces = aCullBackFaces;
  }

  public boolean isLit() {
    return lit;
  }

  public void setLit( boolean aLit ) {
    lit = aLit;
  }

  @Override
  public Color getAmbientColor() {
    return ambientColor;
  }

  public void setAmbientColor( Color aAmbientColor ) {
    ambientColor = aAmbientColor;
  }

  @Override
  public Color getDiffuseColor() {
    return diffuseColor;
  }

  public void setDiffuseColor( Color aDiffuseColor ) {
    diffuseColor = aDiffuseColor;
  }

  @Override
  public Color getSpecularColor() {
    return specularColor;
  }

  public void setSpecularColor( Color aSpecularColor ) {
    specularColor = aSpecularColor;
  }

  @Override
  public Color getEmissiveColor() {
    return emissiveColor;
  }

  public void setEmissiveColor( Color aEmissiveColor ) {
    emissiveColor = aEmissiveColor;
  }

  public double getOpacity() {
    return opacity;
  }

  public void setOpacity( double aOpacity ) {
    opacity = aOpacity;
  }

  @Override
  public double getShininess() {
    return shininess;
  }

  public void setShininess( double aShininess ) {
    shininess = aShininess;
  }

  @Override
  public String getTextureSourceName() {
    return textureSourceName;
  }

  public void setTextureSourceName( String aTextureSourceName ) {
    textureSourceName = aTextureSourceName;
  }

  public boolean isUseVertexColor() {
    return useVertexColor;
  }

  public void setUseVertexColor( boolean aUseVertexColor ) {
    useVertexColor = aUseVertexColor;
  }

  @Override
  public boolean isTransparent() {
    // Only opacity decides this. An opacity of 0.5 gives true, while 1.0, anything above it, and
    // NaN all give false.
    return getOpacity() < 1.0;
  }

  @Override
  public boolean equals( Object aObject ) {
    if ( this == aObject ) {
      return true;
    }
    // Because the exact classes are compared, an instance of a subclass never equals an instance
    // of this class.
    if ( aObject == null || getClass() != aObject.getClass() ) {
      return false;
    }

    TLcdOpenFlight3DMeshStyle that = (TLcdOpenFlight3DMeshStyle) aObject;

    if ( cullBackFaces != that.cullBackFaces ) {
      return false;
    }
    if ( lit != that.lit ) {
      return false;
    }
    // Unlike ==, Double.compare treats NaN as equal to NaN and keeps 0.0 and -0.0 apart.
    if ( Double.compare( that.opacity, opacity ) != 0 ) {
      return false;
    }
    if ( Double.compare( that.shininess, shininess ) != 0 ) {
      return false;
    }
    if ( useVertexColor != that.useVertexColor ) {
      return false;
    }

    // The four colors are called directly, so they must be non-null on this object for equals and
    // hashCode to return a result.
    if ( !ambientColor.equals( that.ambientColor ) ) {
      return false;
    }
    if ( !diffuseColor.equals( that.diffuseColor ) ) {
      return false;
    }
    if ( !emissiveColor.equals( that.emissiveColor ) ) {
      return false;
    }
    if ( !specularColor.equals( that.specularColor ) ) {
      return false;
    }
    // A null texture name matches only another null name.
    if ( textureSourceName != null ? !textureSourceName.equals( that.textureSourceName ) :
         that.textureSourceName != null ) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Each field is folded in with multiplier 29 in a fixed order. For example, culling on, lit on
    // and no vertex colors give 1, then 30, then 870.
    int result = ( cullBackFaces ? 1 : 0 );
    result = 29 * result + ( lit ? 1 : 0 );
    result = 29 * result + ( useVertexColor ? 1 : 0 );
    result = 29 * result + ambientColor.hashCode();
    result = 29 * result + diffuseColor.hashCode();
    result = 29 * result + specularColor.hashCode();
    result = 29 * result + emissiveColor.hashCode();
    // The test -0.0 != 0.0 is false, so both zeros hash as 0L. This is allowed even though equals
    // tells them apart.
    long temp = opacity != 0.0d ? Double.doubleToLongBits( opacity ) : 0L;
    // XOR-ing the high and low 32 bits folds the 64-bit pattern into an int.
    result = 29 * result + (int) ( temp ^ ( temp >>> 32 ) );
    temp = shininess != 0.0d ? Double.doubleToLongBits( shininess ) : 0L;
    result = 29 * result + (int) ( temp ^ ( temp >>> 32 ) );
    result = 29 * result + ( textureSourceName != null ? textureSourceName.hashCode() : 0 );
    return result;
  }
}
