/*
 * Color filter that leaves colors untouched. It adds no uniforms and no body, so the generated
 * applyImageFilter just returns c, and all instances share one cache key.
 */
package com.luciad.internal.view.layerstyle;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.shader.ShaderProgram;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

class IdentityColorFilter extends ColorFilter {
  private static final Object identityKey = new Object();

  public IdentityColorFilter() {
  }

  @Override
  public Object getCacheKey() {
    return identityKey;
  }

  /**
   * Any other identity filter is interchangeable with this one, since there is no state to carry
   * over.
   */
  @Override
  public boolean isCompatible(ColorFilter other) {
    return other.getClass() == this.getClass();
  }

  @Override
  public void appendFilterBody(StringBuilder fragmentSource) {
  }

  @Override
  public void appendUniforms(StringBuilder fragmentSource) {
  }

  @Override
  public void bindUniforms(ILcdGLDrawable context, ShaderProgram program, ILspView view) {
  }
}
