package com.luciad.view.opengl.style;

import com.luciad.format.object3d.ILcd3DMeshStyle;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;

import java.awt.Color;

/**
 * Stand-in for the old OpenGL 3D view module's mesh material style (not rebuilt: a renderer): keeps the
 * material colors, shininess, transparency and texture file of a mesh style; setting it up does
 * nothing.
 */
public class TLcdGL3DMeshStyle implements ILcdGLStyle {

  private Color fAmbientColor;
  private Color fDiffuseColor;
  private Color fSpecularColor;
  private Color fEmissiveColor;
  private double fShininess;
  private boolean fTransparent;
  private String fTextureSourceName;

  /**
   * A style with the material of the given mesh style and the given (resolved) texture file, or none.
   */
  public TLcdGL3DMeshStyle(ILcd3DMeshStyle aMeshStyle, String aTextureSourceName) {
    fAmbientColor = aMeshStyle.getAmbientColor();
    fDiffuseColor = aMeshStyle.getDiffuseColor();
    fSpecularColor = aMeshStyle.getSpecularColor();
    fEmissiveColor = aMeshStyle.getEmissiveColor();
    fShininess = aMeshStyle.getShininess();
    fTransparent = aMeshStyle.isTransparent();
    fTextureSourceName = aTextureSourceName;
  }

  public Color getAmbientColor() {
    return fAmbientColor;
  }

  public Color getDiffuseColor() {
    return fDiffuseColor;
  }

  public Color getSpecularColor() {
    return fSpecularColor;
  }

  public Color getEmissiveColor() {
    return fEmissiveColor;
  }

  /**
   * @param aEmissiveColor the emissive color, or null for none
   */
  public void setEmissiveColor(Color aEmissiveColor) {
    fEmissiveColor = aEmissiveColor;
  }

  public double getShininess() {
    return fShininess;
  }

  public boolean isTransparent() {
    return fTransparent;
  }

  public String getTextureSourceName() {
    return fTextureSourceName;
  }

  @Override
  public void setUp(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aPaintMode, ILcdGLStyleMode aStyleMode,
                    ILcdGLContext aContext) {
  }

  @Override
  public void cleanUp(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aPaintMode, ILcdGLStyleMode aStyleMode,
                      ILcdGLContext aContext) {
  }
}
