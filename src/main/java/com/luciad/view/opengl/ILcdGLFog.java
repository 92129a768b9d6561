/*
 * Holds fog settings as properties whose changes reach listeners through the property change
 * source it extends. Which distance values matter depends on the mode: linear fog reads start and
 * end, the exponential modes read the density, and the hint sets how precisely OpenGL evaluates
 * it.
 */
package com.luciad.view.opengl;

import com.luciad.util.ILcdPropertyChangeSource;

import java.awt.Color;

/**
 * The fog of an {@link ILcdGLView}: objects fade into the fog color with their distance to the
 * eye. Changes are reported as property changes.
 */
public interface ILcdGLFog extends ILcdPropertyChangeSource {

  boolean isEnabled();

  void setEnabled(boolean aEnabled);

  Color getFogColor();

  void setFogColor(Color aFogColor);

  /**
   * @return the density of exponential fog
   */
  float getFogDensity();

  void setFogDensity(float aFogDensity);

  /**
   * @return the distance at which linear fog starts
   */
  float getFogStart();

  void setFogStart(float aFogStart);

  /**
   * @return the distance at which linear fog hides everything
   */
  float getFogEnd();

  void setFogEnd(float aFogEnd);

  TLcdGLFogMode getFogMode();

  void setFogMode(TLcdGLFogMode aFogMode);

  TLcdGLFogHint getFogHint();

  void setFogHint(TLcdGLFogHint aFogHint);
}
