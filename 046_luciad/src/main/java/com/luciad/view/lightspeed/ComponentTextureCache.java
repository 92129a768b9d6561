package com.luciad.view.lightspeed;

import com.luciad.internal.lightspeed.opengl.texture.GL2Texture;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.util.IdentityHashMap;

import javax.swing.JComponent;

/**
 * Information and methods for caching component textures per render context.
 */
class ComponentTextureCache {

  // Key to put a TextureSupport instance in the shared GlContext.
  private final TLinIdentityString textureKey = new TLinIdentityString("TextureSupport");

  // Cached GL2Texture instance for component textures
  private IdentityHashMap<Component, GL2Texture> textures = new IdentityHashMap<Component, GL2Texture>();
  /**
   * Last rendered width and height per component, compared on the next render to decide whether
   * the texture needs resizing.
   */
  private IdentityHashMap<Component, int[]> textureSizes = new IdentityHashMap<Component, int[]>();
  private ILspView view;
  private ILcdGLDrawable drawable;
  private boolean enabled = true;
  private final boolean[] clipPlanesEnabled = new boolean[6];

  /**
   * The drawable is kept for the cache's lifetime; textures are always created, resized and bound
   * against it.
   */
  ComponentTextureCache(ILspView view, ILcdGLDrawable drawable) {
    this.view = view;
    this.drawable = drawable;
  }

  /**
   * Removes the cached texture and size of a component. This should be called when a component has been removed for example.
   *
   * @param component the component for which to remove cached information.
   */
  void removeComponent(Component component) {
    textures.remove(component);
    textureSizes.remove(component);
  }

  /**
   * Remove all caches from memory.
   */
  void clear() {
    textures.clear();
    textureSizes.clear();
  }

  /**
   * Render the contents of the given component to an OpenGL texture. Note that this will call the paint method on the component!
   *
   * @param renderedComponent the component to be rendered to the texture
   */
  void renderComponent(Component renderedComponent) {
    if (!isEnabled()) {
      return;
    }

    // Runs before any lookup, because a new shared context empties both maps and every cached
    // texture has to be rebuilt.
    ensureTextureSupport();

    // if the component has no width or no height, we should not render anything.
    if (renderedComponent.getWidth() <= 0 || renderedComponent.getHeight() <= 0) {
      return;
    }

    GL2Texture texture = textures.get(renderedComponent);

    int width = renderedComponent.getWidth();
    int height = renderedComponent.getHeight();

    if (texture == null) {
      // Created at a 2 by 2 placeholder size; the resize below sets the real component size before
      // anything is painted.
      texture = new GL2Texture(
          drawable, 2, 2, true, false);
      textures.put(renderedComponent, texture);
    }

    int[] size = textureSizes.get(renderedComponent);
    if (size == null) {
      // first time rendering this component, create an image
      size = new int[]{width, height};
      textureSizes.put(renderedComponent, size);
      // A new entry always needs a resize, because the texture was created at the placeholder
      // size.
      texture.resize(drawable, width, height);
    } else if (size[0] != width || size[1] != height) {
      // when the size was changed, create a new image
      texture.resize(drawable, width, height);
    }

    Graphics2D graphics = texture.getGraphics();

    // A fully transparent background, so areas the component leaves unpainted stay see-through in
    // the quad.
    graphics.setBackground(new Color(0, 0, 0, 0));
    graphics.clearRect(0, 0, texture.getWidth(), texture.getHeight());

    // Double buffering is turned off for the whole subtree before painting into the texture
    // graphics.
    this.disableDoubleBuffering(renderedComponent);
    renderedComponent.paint(graphics);
    // Uploads the whole texture after painting; drawComponentTexture shows only what was uploaded
    // by the last render.
    texture.updateRegion(
        0, 0, texture.getWidth(), texture.getHeight());
    // Store the last size
    size[0] = width;
    size[1] = height;
    // The array is already in the map, so this put only matters if the map was changed during
    // paint.
    textureSizes.put(renderedComponent, size);
  }

  /**
   * Turns off double-buffering for this component and recursively for all descendant components.
   *
   * @param component the component for which to turn off double buffering.
   */
  private void disableDoubleBuffering(Component component) {
    if (component instanceof JComponent) {
      JComponent jComponent = (JComponent) component;
      jComponent.setDoubleBuffered(false);
      for (Component child : jComponent.getComponents()) {
        disableDoubleBuffering(child);
      }
    }
  }

  /**
   * Draw the textures of all attached components that are currently visible.
   */
  void renderAll() {
    // Only components rendered at least once have a texture; an unrendered component is never
    // drawn here.
    for (Component component : textures.keySet()) {
      if (component.isVisible()) {
        drawComponentTexture(component);
      }
    }
  }

  /**
   * Draw a component with the current OpenGL state. In order to do this, we first change the OpenGL state temporarily so that we can render the texture of the
   * previously rendered component as a quad.
   *
   * @param component Which component to draw on the current OpenGL surface
   */
  void drawComponentTexture(Component component) {
    if (!isEnabled()) {
      return;
    }

    ensureTextureSupport();

    GL2Texture texture = textures.get(component);

    if (texture != null) {
      ILcdGL gl = drawable.getGL();

      // Clip planes are disabled around the quad so they cannot cut away part of it, and enabled
      // again afterwards.
      this.disableGLStates(gl);

      // Bind the texture
      texture.bind(drawable, view.getWidth(), view.getHeight(), true);

      // note that the y-coordinates must be inverted: textures use a top-left origin for the y-coordinate.

      float startY = view.getHeight() - component.getY();
      // fraction of the allocated texture that holds the component image
      float xTexScale = (float) texture.getWidth() / texture.getGLTexture(drawable).getWidth();
      // The backing GL texture can be larger than the image, e.g. an image 100 wide in a texture
      // 128 wide gives a scale of 0.78125, so only the image area is sampled.
      float yTexScale = (float) texture.getHeight() / texture.getGLTexture(drawable).getHeight();

      // Render quad with texture (7 is GL_QUADS)
      gl.glBegin(7);

      // Texture v runs downwards while GL y runs upwards, so the bottom vertex gets yTexScale and
      // the top vertex gets 0.
      gl.glTexCoord2f(0.0f, yTexScale);
      gl.glVertex2f(component.getX(), startY - component.getHeight());
      gl.glTexCoord2f(xTexScale, yTexScale);
      gl.glVertex2f(component.getX() + component.getWidth(), startY - component.getHeight());
      gl.glTexCoord2f(xTexScale, 0.0f);
      gl.glVertex2f(component.getX() + component.getWidth(), startY);
      gl.glTexCoord2f(0.0f, 0.0f);
      gl.glVertex2f(component.getX(), startY);

      gl.glEnd();

      texture.unbind(drawable);

      // Re-enable the clip planes

      this.enableGLStates(gl);
    }
  }

  /**
   * Disable clip planes 0 to 5 (12288 is GL_CLIP_PLANE0).
   *
   * @param gl The OpenGL context to use for changing the states.
   */
  private void disableGLStates(ILcdGL gl) {
    // Planes 0 to 5 are switched off unconditionally; their previous enable state is saved.
    for (int i = 0; i < 6; i++) {
      clipPlanesEnabled[i] = gl.glIsEnabled(12288 + i);
      gl.glDisable(12288 + i);
    }
  }

  /**
   * Enable the previously disabled states.
   *
   * @param gl The OpenGL context to use for changing the states.
   */
  private void enableGLStates(ILcdGL gl) {
    for (int i = 0; i < 6; i++) {
      // Only the planes that were enabled before drawing are enabled again.
      if (clipPlanesEnabled[i]) {
        gl.glEnable(12288 + i);
      }
    }
  }

  /**
   * Store the {@code TextureSupport} instance in the shared {@code GlContext}. If there is no instance yet, the cached textures are cleared first, as they
   * belong to another context.
   */
  private void ensureTextureSupport() {
    // A missing marker means a new shared context, so textures from the old context are dropped
    // before the marker is stored.
    if (view.getSharedContext().getResourceCache().get(textureKey) == null) {
      // singleton wasn't stored yet
      clear();
      view.getSharedContext().getResourceCache().put(textureKey, new TextureSupport());
    }
  }

  /**
   * Returns whether component texture rendering is enabled. By default, it is enabled.
   *
   * @return whether component texture rendering is enabled
   */
  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Sets the component texture rendering state
   *
   * @param enabled state of the component texture rendering
   */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
}
