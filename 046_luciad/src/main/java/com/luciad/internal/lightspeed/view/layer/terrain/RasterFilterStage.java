/*
 * Defines one step of the raster filter shader: each stage emits its GLSL declarations and body,
 * checks and takes a new lookup table of the same shape, and binds its textures around rendering.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.image.filter.lookup.LookupTable;
import com.luciad.view.lightspeed.shader.ShaderProgram;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Stage that can apply to a color and adjust it.
 */
abstract class RasterFilterStage {

  public abstract void appendDeclarations(StringBuilder code);

  public abstract void appendBody(StringBuilder code);

  public abstract boolean accepts(LookupTable newTable);

  public abstract void refresh(LookupTable newTable);

  public abstract void bind(ILcdGLDrawable paintContext, ShaderProgram shaderProgram, ILspGLResourceCache cache);

  public abstract void unbind(ILcdGLDrawable paintContext);

  /**
   * Number of consecutive texture units the stage occupies; the shader adds it to the next stage's
   * first unit.
   */
  public abstract int getSlotCount();

}
