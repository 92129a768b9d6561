package com.luciad.view.opengl;

import com.luciad.util.ILcdPropertyChangeSource;

/**
 * An object (such as a layer, a painter or a style) whose opacity can be set, from 0 (invisible) to
 * 1 (opaque); it fires a property change event when that changes.
 */
public interface ILcdGLTransparencyAlphaCapable extends ILcdPropertyChangeSource {

  /**
   * @return the opacity, from 0 (invisible) to 1 (opaque)
   */
  float getTransparencyAlpha();

  /**
   * Sets the opacity, from 0 (invisible) to 1 (opaque).
   */
  void setTransparencyAlpha(float aTransparencyAlpha);
}
