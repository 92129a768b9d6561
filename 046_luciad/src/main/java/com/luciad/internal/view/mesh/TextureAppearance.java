package com.luciad.internal.view.mesh;

import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.lightspeed.util.opengl.texture.ALspTextureObject;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Color;
import java.util.Arrays;

/**
 * Paint callback that binds an optional texture and enables alpha testing for one draw;
 * restoreState undoes what applyState turned on.
 */
public class TextureAppearance implements ILspGLState {

  private boolean transparent = false;
  private ALspTextureObject texture = null;
  private Color color;
  private float[] shaderParams = new float[4];

  public Color getColor() {
    return color;
  }

  public void setColor(Color aColor) {
    color = aColor;
  }

  public boolean isTransparent() {
    return transparent;
  }

  public void setTransparent(boolean aTransparent) {
    transparent = aTransparent;
  }

  public ALspTextureObject getTexture() {
    return texture;
  }

  public void setTexture(ALspTextureObject aTexture) {
    texture = aTexture;
  }

  @Override
  public void setUp(ILcdGLDrawable paintContext) {
    ILcdGL gl = paintContext.getGL();

    if (texture != null) {
      gl.glEnable(texture.getTarget());
      texture.bind(paintContext);
      // Opaque white vertex color, so a color left by earlier drawing does not tint the texture.
      gl.glColor4f(1.f, 1.f, 1.f, 1.f);
    } else {
      gl.glBindTexture(3553 /* GL_TEXTURE_2D */, 0);
    }
    gl.glEnable(3008 /* GL_ALPHA_TEST */);
    // Fragments with alpha below 0.01 are discarded, so fully transparent texels write neither
    // color nor depth.
    gl.glAlphaFunc(518 /* GL_GEQUAL */, 0.01f);
  }

  @Override
  public void cleanUp(ILcdGLDrawable paintContext) {
    ILcdGL gl = paintContext.getGL();

    if (texture != null) {
      if (texture.isBound()) {
        texture.unbind(paintContext);
      }
      gl.glDisable(texture.getTarget());
    }

    gl.glColor4f(1.f, 1.f, 1.f, 1.f);
    gl.glDisable(3008 /* GL_ALPHA_TEST */);
    // This leaves the alpha function at not-equal zero, not at the value set in applyState.
    gl.glAlphaFunc(517 /* GL_NOTEQUAL */, 0.f);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    TextureAppearance that = (TextureAppearance) o;

    if (transparent != that.transparent) {
      return false;
    }
    if (color != null ? !color.equals(that.color) : that.color != null) {
      return false;
    }
    if (!Arrays.equals(shaderParams, that.shaderParams)) {
      return false;
    }
    if (texture != null ? !texture.equals(that.texture) : that.texture != null) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = color != null ? color.hashCode() : 0;
    result = 31 * result + (transparent ? 1 : 0);
    result = 31 * result + (texture != null ? texture.hashCode() : 0);
    result = 31 * result + (shaderParams != null ? Arrays.hashCode(shaderParams) : 0);
    return result;
  }
}
