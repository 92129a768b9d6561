/*
 * Sets up GL point drawing for one pass, either with GL point smoothing or as textured point
 * sprites showing a white circle from the resource cache. In textured mode the circle is modulated
 * by the current color, and texels with zero alpha are discarded unless alpha testing is switched
 * off. The current program's texture uniforms are also set when it has them. The attributes
 * touched are pushed in setUp and popped in cleanUp, so the two must be paired on the same
 * context.
 */
package com.luciad.internal.view.complexstroke;

import com.luciad.internal.view.texture.IconTexture;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Color;

class TexturedPointState implements ILspGLState {

  /**
   * The two keys keep the antialiased and plain circle textures apart; being static, they let
   * every instance share the textures held in one cache.
   */
  private static final Object KEY_SPRITE = new Object();
  private static final Object KEY_PLAIN = new Object();
  private final boolean sprite;
  private final ILspGLResourceCache stateCache;
  private final float size;
  private int textureLocation = -1;
  private int useTextureLocation = -1;
  /**
   * When true, alpha testing stays off in textured mode.
   */
  private boolean noAlphaTest;

  TexturedPointState(boolean sprite, float size, ILspGLResourceCache stateCache, boolean areMarksMeaningful) {
    this.sprite = sprite;
    this.stateCache = stateCache;
    this.size = size;
    noAlphaTest = areMarksMeaningful;
  }

  private IconTexture getTexture() {
    IconTexture texture = (IconTexture) stateCache.get(sprite ? KEY_SPRITE : KEY_PLAIN);
    if (texture == null) {
      // The circle is 32 pixels and antialiased only for the sprite flag; its white color lets
      // GL_MODULATE give it the current color.
      texture = new IconTexture(new CircleIcon(Color.white, 32, sprite), sprite);
      stateCache.put(sprite ? KEY_SPRITE : KEY_PLAIN, texture);
    }
    return texture;
  }

  @Override
  public void setUp(ILcdGLDrawable context) {
    ILcdGL api = context.getGL();
    // GL_POINT_BIT | GL_LINE_BIT | GL_ENABLE_BIT | GL_COLOR_BUFFER_BIT | GL_TEXTURE_BIT
    api.glPushAttrib(286726);
    if (sprite) {
      api.glPointSize(size);
      api.glEnable(2832); // GL_POINT_SMOOTH
    } else {
      api.glPointSize(size);

      if (!noAlphaTest) {
        api.glEnable(3008); // GL_ALPHA_TEST
        api.glAlphaFunc(516, 0.0F); // GL_GREATER
      }

      api.glEnable(34913); // GL_POINT_SPRITE
      api.glTexEnvi(34913, 34914, 1); // GL_COORD_REPLACE, GL_TRUE

      api.glActiveTexture(33984); // GL_TEXTURE0
      api.glEnable(3553); // GL_TEXTURE_2D

      IconTexture texture = getTexture();
      if (texture == null) return;
      texture.bind(context);

      api.glTexEnvi(8960, 8704, 8448); // GL_TEXTURE_ENV, GL_TEXTURE_ENV_MODE, GL_MODULATE

      // Reads the bound program; 0 means none, so uniforms are set only while a program is active.
      int[] pro = new int[]{-1};
      api.glGetIntegerv(35725, pro); // GL_CURRENT_PROGRAM
      if (pro[0] > 0) {
        // Points the sampler at texture unit 0, where the circle is bound; a location of -1 means
        // the program lacks the uniform.
        textureLocation = api.glGetUniformLocation(pro[0], "texture");
        if (textureLocation >= 0) {
          api.glUniform1i(textureLocation, 0);
        }

        useTextureLocation = api.glGetUniformLocation(pro[0], "useTexture");
        if (useTextureLocation >= 0) {
          api.glUniform1f(useTextureLocation, 1.0F);
        }
      }
    }
  }

  @Override
  public void cleanUp(ILcdGLDrawable context) {
    ILcdGL api = context.getGL();
    final IconTexture texture = getTexture();
    if (texture != null) {
      texture.unbind(context);

      // Switches the shader's texture use off again and forgets the locations, since the next
      // setUp may find another program.
      if (useTextureLocation >= 0) {
        api.glUniform1f(useTextureLocation, 0.0F);
        useTextureLocation = -1;
        textureLocation = -1;
      }

      api.glPopAttrib();
    }
  }
}
