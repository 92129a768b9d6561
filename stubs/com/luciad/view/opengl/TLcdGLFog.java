package com.luciad.view.opengl;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Stand-in for the old OpenGL 3D view module's fog (not rebuilt: a renderer): keeps its color, density,
 * range, mode and hint and tells listeners of changes.
 */
public class TLcdGLFog implements ILcdGLFog {

  private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);
  private boolean fEnabled = true;
  private Color fFogColor = Color.white;
  private float fFogDensity = 1f;
  private float fFogStart;
  private float fFogEnd = 1f;
  private TLcdGLFogMode fFogMode = TLcdGLFogMode.LINEAR;
  private TLcdGLFogHint fFogHint = TLcdGLFogHint.DONT_CARE;

  @Override
  public boolean isEnabled() {
    return fEnabled;
  }

  @Override
  public void setEnabled(boolean aEnabled) {
    boolean old = fEnabled;
    fEnabled = aEnabled;
    fPropertyChangeSupport.firePropertyChange("enabled", old, aEnabled);
  }

  @Override
  public Color getFogColor() {
    return fFogColor;
  }

  @Override
  public void setFogColor(Color aFogColor) {
    Color old = fFogColor;
    fFogColor = aFogColor;
    fPropertyChangeSupport.firePropertyChange("fogColor", old, aFogColor);
  }

  @Override
  public float getFogDensity() {
    return fFogDensity;
  }

  @Override
  public void setFogDensity(float aFogDensity) {
    float old = fFogDensity;
    fFogDensity = aFogDensity;
    fPropertyChangeSupport.firePropertyChange("fogDensity", old, aFogDensity);
  }

  @Override
  public float getFogStart() {
    return fFogStart;
  }

  @Override
  public void setFogStart(float aFogStart) {
    float old = fFogStart;
    fFogStart = aFogStart;
    fPropertyChangeSupport.firePropertyChange("fogStart", old, aFogStart);
  }

  @Override
  public float getFogEnd() {
    return fFogEnd;
  }

  @Override
  public void setFogEnd(float aFogEnd) {
    float old = fFogEnd;
    fFogEnd = aFogEnd;
    fPropertyChangeSupport.firePropertyChange("fogEnd", old, aFogEnd);
  }

  @Override
  public TLcdGLFogMode getFogMode() {
    return fFogMode;
  }

  @Override
  public void setFogMode(TLcdGLFogMode aFogMode) {
    TLcdGLFogMode old = fFogMode;
    fFogMode = aFogMode;
    fPropertyChangeSupport.firePropertyChange("fogMode", old, aFogMode);
  }

  @Override
  public TLcdGLFogHint getFogHint() {
    return fFogHint;
  }

  @Override
  public void setFogHint(TLcdGLFogHint aFogHint) {
    TLcdGLFogHint old = fFogHint;
    fFogHint = aFogHint;
    fPropertyChangeSupport.firePropertyChange("fogHint", old, aFogHint);
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aListener);
  }
}
