package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.util.opengl.glsl.TLspShaderProgram;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Stand-in for the image filter part of the Lightspeed raster shader (a renderer, not rebuilt; its
 * GLSL sources are not in the tree): the state that TLinRasterShaderProgram sets up around the
 * filtered raster pass, with only the calls that program makes.
 */
public interface ILinRasterFilterShaderState {

  /**
   * Called once, after the shaders are added to the program.
   */
  void init(ILcdGL aGL, TLspShaderProgram aShaderProgram);

  /**
   * Takes the filter of the given style; returns whether this state can show it.
   */
  boolean update(ALspStyle aStyle);

  /**
   * Called before the filtered raster pass.
   */
  void setUp(ILcdGLDrawable aGLDrawable, TLspShaderProgram aShaderProgram, TLspContext aContext);

  /**
   * Called after the filtered raster pass.
   */
  void tearDown(ILcdGLDrawable aGLDrawable);
}
