/*
 * Appearance for one OpenFlight material that stores lighting, visibility, wireframe, colours,
 * opacity, shininess and an optional texture. In setUp it saves GL state, enables blending and
 * alpha testing, sets the diffuse colour with the opacity as alpha and binds the texture. cleanUp
 * unbinds the texture and restores the saved state. Only diffuse colour, opacity and texture reach
 * GL there; the other properties are only stored and returned. Equality depends on the wrapped
 * OpenFlight material alone.
 */
package com.luciad.internal.view.mesh;

import com.luciad.view.lightspeed.util.opengl.texture.ALspTextureObject;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Color;

public class Object3DMaterial extends TextureAppearance {
  private com.luciad.format.object3d.openflight.model.TLcdOpenFlightMaterial openFlightSource;

  /**
   * Reused on every setUp; its alpha entry is overwritten with the opacity each time.
   */
  private float[] colorBuffer = new float[4];
  private boolean lightingEnabled = true;
  private boolean visible = true;
  private boolean wireframe = false;

  /**
   * Defaults are black ambient, specular and emissive, white diffuse, full opacity and zero
   * shininess.
   */
  private Color ambientColor = Color.black;
  private Color diffuseColor = Color.white;
  private Color specularColor = Color.black;
  private Color emissiveColor = Color.black;
  private double opacity = 1;
  private double shininess = 0;
  private ALspTextureObject texture = null;

  public Object3DMaterial( com.luciad.format.object3d.openflight.model.TLcdOpenFlightMaterial aSource ) {
    super();
    openFlightSource = aSource;
  }

  public boolean isLightingEnabled() {
    return lightingEnabled;
  }

  public void setLightingEnabled( boolean aLightingEnabled ) {
    lightingEnabled = aLightingEnabled;
  }

  public boolean isVisible() {
    return visible;
  }

  public void setVisible( boolean aVisible ) {
    visible = aVisible;
  }

  public Color getAmbientColor() {
    return ambientColor;
  }

  public void setAmbientColor( Color aAmbientColor ) {
    ambientColor = aAmbientColor;
  }

  @Override
  public Color getColor() {
    return diffuseColor;
  }

  @Override
  public void setColor( Color aDiffuseColor ) {
    diffuseColor = aDiffuseColor;
  }

  public Color getSpecularColor() {
    return specularColor;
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

  public double getOpacity() {
    return opacity;
  }

  public void setOpacity( double aOpacity ) {
    opacity = aOpacity;
  }

  public double getShininess() {
    return shininess;
  }

  public void setShininess( double aShininess ) {
    shininess = aShininess;
  }

  @Override
  public ALspTextureObject getTexture() {
    return texture;
  }

  @Override
  public void setTexture( ALspTextureObject aTexture ) {
    texture = aTexture;
  }

  public boolean isWireframe() {
    return wireframe;
  }

  public void setWireframe( boolean aWireframe ) {
    wireframe = aWireframe;
  }

  @Override
  public boolean isTransparent() {
    // Any opacity below 1, such as 0.99, counts as transparent; 1 or more does not.
    return getOpacity() < 1.0;
  }

  @Override
  public void setUp( ILcdGLDrawable aPaintContext ) {
    // The attributes pushed next cover the enable flags and material changed below, so glPopAttrib
    // in cleanUp restores culling, blending, alpha test, texturing and the diffuse material.
    ILcdGL gl = aPaintContext.getGL();


    // GL_ENABLE_BIT | GL_LIGHTING_BIT
    gl.glPushAttrib( 8256 );

    float finalOPacity = (float) opacity;

    // Disable face culling (GL_CULL_FACE)
    gl.glDisable( 2884 );

    // Enable alpha blending (GL_BLEND, GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA)
    gl.glEnable( 3042 );
    // Standard alpha blending weights each fragment by its own alpha, which here comes from the
    // opacity or the texture.
    gl.glBlendFunc( 770, 771 );

    // Enable alpha test (GL_ALPHA_TEST, GL_GEQUAL)
    gl.glEnable( 3008 );
    // Fragments with alpha below one 8-bit step are discarded, so fully transparent texels leave
    // the depth buffer untouched.
    gl.glAlphaFunc( 518, 1 / 255f );

    Color color = getColor();
    if ( color != null ) {
      color.getColorComponents( colorBuffer );
      // The colour supplies RGB only, so alpha is taken from the opacity; for example, opacity 0.5
      // makes the diffuse material half transparent. A null colour leaves the pushed material as
      // it was.
      colorBuffer[3] = finalOPacity;
      // GL_FRONT_AND_BACK, GL_DIFFUSE
      gl.glMaterialfv( 1032, 4609, colorBuffer );
    }

    // The field is read once into a local so the null check and the bind use the same texture
    // object.
    ALspTextureObject texture = this.texture;
    if ( texture != null ) {
      // GL_TEXTURE_2D
      gl.glEnable( 3553 );
      texture.bind( aPaintContext );

      gl.glEnable( 3042 );
      gl.glBlendFunc( 770, 771 );
      gl.glEnable( 3008 );
      gl.glAlphaFunc( 518, 1 / 255f );
    } else {
      gl.glDisable( 3553 );
    }
  }

  @Override
  public void cleanUp( ILcdGLDrawable aPaintContext ) {
    // Only a texture that is still bound is unbound, while the pop always runs to match the push
    // in setUp.
    if ( texture != null && texture.isBound() ) {
      texture.unbind( aPaintContext );
    }
    aPaintContext.getGL().glPopAttrib();
  }

  @Override
  public boolean equals( Object o ) {
    if ( o instanceof Object3DMaterial ) {
      // Two materials wrapping equal OpenFlight materials are equal even when their colours,
      // opacity or texture differ.
      return openFlightSource.equals( ( (Object3DMaterial) o ).openFlightSource );
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Combines the superclass hash with the source's hash, counting a null source as 0.
    return 31 * super.hashCode() + ( openFlightSource != null ? openFlightSource.hashCode() : 0 );
  }
}
