package com.luciad.view.opengl;

import java.awt.Color;

/**
 * Stand-in for the old OpenGL 3D view module's light (not rebuilt: a renderer): keeps whether it is fixed
 * in the world or moves with the view point, its colors, attenuation and whether it is on; lighting does nothing.
 */
public abstract class ALcdGLLight {

  /**
   * Whether the light is fixed in the world or moves with the view point.
   */
  public enum LightType {
    STATIONARY,
    VIEWPOINT
  }

  private LightType fLightType;
  private Color fAmbientColor = Color.black;
  private Color fDiffuseColor = Color.white;
  private Color fSpecularColor = Color.white;
  private float fConstantAttenuation = 1;
  private float fLinearAttenuation;
  private float fQuadraticAttenuation;
  private boolean fEnabled;

  protected ALcdGLLight(LightType aLightType) {
    fLightType = aLightType;
  }

  public LightType getLightType() {
    return fLightType;
  }

  public void setLightType(LightType aLightType) {
    fLightType = aLightType;
  }

  public Color getAmbientColor() {
    return fAmbientColor;
  }

  public void setAmbientColor(Color aAmbientColor) {
    fAmbientColor = aAmbientColor;
  }

  public Color getDiffuseColor() {
    return fDiffuseColor;
  }

  public void setDiffuseColor(Color aDiffuseColor) {
    fDiffuseColor = aDiffuseColor;
  }

  public Color getSpecularColor() {
    return fSpecularColor;
  }

  public void setSpecularColor(Color aSpecularColor) {
    fSpecularColor = aSpecularColor;
  }

  public float getConstantAttenuation() {
    return fConstantAttenuation;
  }

  public void setConstantAttenuation(float aConstantAttenuation) {
    fConstantAttenuation = aConstantAttenuation;
  }

  public float getLinearAttenuation() {
    return fLinearAttenuation;
  }

  public void setLinearAttenuation(float aLinearAttenuation) {
    fLinearAttenuation = aLinearAttenuation;
  }

  public float getQuadraticAttenuation() {
    return fQuadraticAttenuation;
  }

  public void setQuadraticAttenuation(float aQuadraticAttenuation) {
    fQuadraticAttenuation = aQuadraticAttenuation;
  }

  public boolean getEnabled() {
    return fEnabled;
  }

  public void setEnabled(boolean aEnabled) {
    fEnabled = aEnabled;
  }
}
