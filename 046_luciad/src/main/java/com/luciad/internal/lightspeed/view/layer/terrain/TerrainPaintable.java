/*
 * A contract for terrain drawn with a shader program: it exposes its render state, says whether it
 * accepts a given state, saves through an ILcdGL, which may throw IOException, renders into a
 * drawable, and releases resources.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.shader.ShaderProgram;
import com.luciad.view.lightspeed.state.RenderState;

import java.io.IOException;

public interface TerrainPaintable {
  public RenderState getRenderState();

  public boolean accepts(RenderState state);

  public void save(ILcdGL context, ShaderProgram program) throws IOException;

  public void render(ILcdGLDrawable context, ShaderProgram program, TLspContext container);

  public void release(ILcdGLDrawable paintContext);
}
