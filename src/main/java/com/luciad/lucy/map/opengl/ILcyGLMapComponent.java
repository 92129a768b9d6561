package com.luciad.lucy.map.opengl;

import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLView;

import java.awt.Container;

/**
 * <p>Map component providing (OpenGL) graphics contexts on the various views in a map frame.</p>
 */
public interface ILcyGLMapComponent extends ILcyGenericMapComponent<ILcdGLView, ILcdGLLayer> {
  /**
   * Redeclared to fix the return type to an AWT Container for OpenGL map components.
   */
  @Override
  Container getMapOverlayPanel();
}
