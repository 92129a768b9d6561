/*
 * Holds the GL state for painting a mesh with an optional texture. Applying it binds the texture
 * or clears the 2D binding, then turns on an alpha test; restoring undoes both and resets the
 * current colour. Equality covers colour, transparency, texture and the colour array, so two
 * styles built the same way compare equal.
 */
package com.luciad.internal.view.texture;

import com.luciad.view.lightspeed.painter.gl.state.GLState;
import com.luciad.view.lightspeed.painter.gl.texture.GLTexture;
import com.luciad.view.opengl.binding.GLDrawable;
import com.luciad.view.opengl.binding.GLFunctions;

import java.awt.Color;
import java.util.Arrays;

/**
 * Style that holds a specific texture for mesh painting.
 */
public class MeshTextureStyle implements GLState {

  private Color color;
  private float[] colorValues = new float[4];
  private boolean transparent = false;
  /**
   * Null means untextured; TextureCache replaces it with the placeholder, a loaded texture or null
   * on every resolve.
   */
  private GLTexture texture = null;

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

  public GLTexture getTexture() {
    return texture;
  }

  /**
   * Set the texture to use in painting operations.
   *
   * @param aTexture the texture to set
   */
  public void setTexture(GLTexture aTexture) {
    texture = aTexture;
  }

  @Override
  public void applyState(GLDrawable aGraphics) {
    GLFunctions GL = aGraphics.getGL();

    if (texture != null) {
      GL.glEnable(texture.getTarget());
      texture.bind(aGraphics);
      // An opaque white current colour lets a modulating texture environment pass texel colours
      // through unchanged.
      GL.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
    } else {
      // Without a texture, any 2D texture left bound by earlier painting is unbound so it cannot
      // show on this mesh.
      GL.glBindTexture(3553 /* GL_TEXTURE_2D */, 0);
    }
    // alpha clipping
    GL.glEnable(3008 /* GL_ALPHA_TEST */);
    // Fragments with alpha below 0.01 are discarded, for example fully transparent cut-out texels,
    // while a fragment with alpha 0.5 is kept.
    GL.glAlphaFunc(518 /* GL_GEQUAL */, 0.01f);
  }

  @Override
  public void restoreState(GLDrawable aGraphics) {
    GLFunctions GL = aGraphics.getGL();

    if (texture != null) {
      // The texture is unbound only if it is still bound, but its target is disabled either way.
      if (texture.isBound()) {
        texture.unbind(aGraphics);
      }

      GL.glDisable(texture.getTarget());
    }


    GL.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
    GL.glDisable(3008 /* GL_ALPHA_TEST */);
    GL.glAlphaFunc(517 /* GL_NOTEQUAL */, 0.0f);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    MeshTextureStyle that = (MeshTextureStyle) o;
    if (transparent != that.transparent) return false;
    if (color != null ? !color.equals(that.color) : that.color != null) return false;

    // The array is compared by content, matching the Arrays.hashCode call in hashCode.
    if (!Arrays.equals(colorValues, that.colorValues)) return false;
    if (texture != null ? !texture.equals(that.texture) : that.texture != null) return false;
    return true;
  }

  @Override
  public int hashCode() {
    int result = color != null ? color.hashCode() : 0;
    result = 31 * result + (transparent ? 1 : 0);
    result = 31 * result + (texture != null ? texture.hashCode() : 0);
    result = 31 * result + (colorValues != null ? Arrays.hashCode(colorValues) : 0);
    return result;
  }
}
