package com.luciad.view.opengl;

import com.luciad.util.ILcdPropertyChangeSource;

/**
 * An object (such as a layer) whose transparency can be switched on and off; it fires a property
 * change event when that changes.
 */
public interface ILcdGLTransparencyCapable extends ILcdPropertyChangeSource {

  /**
   * @return true when this object is painted with transparency
   */
  boolean isTransparencyEnabled();
}
