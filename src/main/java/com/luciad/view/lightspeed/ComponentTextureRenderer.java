/*
 * Paints AWT and Swing components into off-screen textures and draws those textures as
 * screen-aligned quads over a Lightspeed view. renderComponent paints one component into its own
 * TextureRenderer, which is kept in identity maps together with the size last painted.
 * renderComponentTexture and renderAllComponents then draw the stored textures with the GL clip
 * planes switched off for the duration of the draw. Both entry points first call ensureResource.
 * When the view's GL resource cache has lost its marker resource, ensureResource discards every
 * renderer, so textures are rebuilt on the next paint. A component can only be drawn after it has
 * been painted at least once.
 */
package com.luciad.view.lightspeed;

import com.luciad.internal.lightspeed.util.jogl.TextureRenderer;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.view.lightspeed.services.glcache.ALspGLResource;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.util.IdentityHashMap;

import javax.swing.JComponent;

class ComponentTextureRenderer {
  /**
   * Key of a zero-byte marker resource in the view's GL resource cache; when the cache no longer
   * holds it, the cached textures may no longer be valid.
   */
  private final TLinIdentityString textureSupportKey = new TLinIdentityString("TextureSupport");
  /**
   * Identity maps key components by instance, not by equals; entries leave only through
   * removeComponent, clear or ensureResource.
   */
  private IdentityHashMap<Component, TextureRenderer> rendererByComponent = new IdentityHashMap<Component, TextureRenderer>();
  private IdentityHashMap<Component, int[]> sizeByComponent = new IdentityHashMap<Component, int[]>();
  private ILspView view;
  private ILcdGLDrawable glDrawable;
  private boolean enabled = true;
  /**
   * Holds the enable state of clip planes 0 to 5, written by disableGlStates and read back by
   * enableGlStates; there is only one array, so those two calls must pair up without nesting.
   */
  private final boolean[] clipPlanesEnabled = new boolean[6];

  ComponentTextureRenderer(ILspView aView, ILcdGLDrawable aGLDrawable) {
    view = aView;
    glDrawable = aGLDrawable;
  }

  void removeComponent(Component comp) {
    rendererByComponent.remove(comp);
    sizeByComponent.remove(comp);
  }

  void clear() {
    rendererByComponent.clear();
    sizeByComponent.clear();
  }

  void renderComponent(Component comp) {
    if (!isEnabled()) {
      return;
    }
    ensureResource();
    // A component whose width or height is zero gets no renderer and so is never drawn by
    // renderComponentTexture.
    if (comp.getWidth() > 0 && comp.getHeight() > 0) {
      TextureRenderer renderer = rendererByComponent.get(comp);
      // component parameters
      int width = comp.getWidth();
      int height = comp.getHeight();
      // create new tex renderer
      if (renderer == null) {
        // The initial 2x2 size is replaced right below by the component size.
        renderer = new TextureRenderer(glDrawable, 2, 2, true, false);
        rendererByComponent.put(comp, renderer);
      }
      // update size
      int[] oldSize = sizeByComponent.get(comp);
      // On the first paint the size array is stored and the texture is sized; after that the
      // texture is resized only when the width or height has changed.
      if (oldSize == null) {
        oldSize = new int[]{width, height};
        sizeByComponent.put(comp, oldSize);
        renderer.setSize(glDrawable, width, height);
      } else if (oldSize[0] != width || oldSize[1] != height) {
        renderer.setSize(glDrawable, width, height);
      }
      // get graphics
      Graphics2D gt = renderer.createGraphics();
      // cler the rednerer to transparent black
      gt.setBackground(new Color(0x00000000, true));
      // Clearing to a fully transparent color keeps the areas the component does not paint
      // see-through in the overlay.
      gt.clearRect(0, 0, renderer.getWidth(), renderer.getHeight());
      // render component
      disableDoubleBuffering(comp);
      comp.paint(gt);
      renderer.markDirty(0, 0, renderer.getWidth(), renderer.getHeight());
      oldSize[0] = width;
      oldSize[1] = height;
      sizeByComponent.put(comp, oldSize);
    }
  }

  /**
   * The recursion descends only through JComponent children; plain AWT containers and everything
   * below them are left unchanged.
   */
  private void disableDoubleBuffering(Component aComponent) {
    if (aComponent instanceof JComponent) {
      JComponent jcomp = (JComponent) aComponent;
      jcomp.setDoubleBuffered(false);
      for (Component c : jcomp.getComponents()) {
        disableDoubleBuffering(c);
      }
    }
  }

  /**
   * Render the textures for all added components.
   */
  void renderAllComponents() {
    // Only components that already have a renderer, that is components painted at least once by
    // renderComponent, are drawn, and hidden ones are skipped.
    for (Component c : rendererByComponent.keySet()) {
      if (c.isVisible()) {
        renderComponentTexture(c);
      }
    }
  }

  /**
  * Paint the in-memory graphics as a rectangle textured texture.
  * The texture coordinates are flipped, since a graphics uses top-left coordinate system and GL bottom-left.
  */
  void renderComponentTexture(Component c) {
    if (!isEnabled()) {
      return;
    }
    ensureResource();

    TextureRenderer renderer = rendererByComponent.get(c);
    if (renderer != null) {
      ILcdGL gl = glDrawable.getGL();
      disableGlStates(gl);
      renderer.beginOrthoRendering(glDrawable, view.getWidth(), view.getHeight(), true);

      // View y grows downward while GL y grows upward, so delta is the component's top edge in GL
      // coordinates: with a view height of 600 and component y of 100 it is 500, and the bottom
      // edge is delta minus the height.
      float delta = view.getHeight() - c.getY();
      // only part of the texture may be covered by the rendered component
      float s = (float) renderer.getWidth() / renderer.getTexture(glDrawable).getWidth();
      float t = (float) renderer.getHeight() / renderer.getTexture(glDrawable).getHeight();
      gl.glBegin(ILcdGL.GL_QUADS);
      gl.glTexCoord2f(0.0f, t);
      gl.glVertex2f(c.getX(), delta - c.getHeight());
      gl.glTexCoord2f(s, t);
      gl.glVertex2f(c.getX() + c.getWidth(), delta - c.getHeight());
      gl.glTexCoord2f(s, 0.0f);
      gl.glVertex2f(c.getX() + c.getWidth(), delta);
      gl.glTexCoord2f(0.0f, 0.0f);
      gl.glVertex2f(c.getX(), delta);
      gl.glEnd();

      renderer.endOrthoRendering(glDrawable);
      enableGlStates(gl);
    }
  }

  /**
   * Clip planes 0 to 5 are turned off so the overlay is not clipped by view clipping; afterwards
   * only the planes that were enabled before are enabled again.
   */
  private void disableGlStates(ILcdGL aGl) {
    for (int i = 0; i < 6; i++) {
      clipPlanesEnabled[i] = aGl.glIsEnabled(ILcdGL.GL_CLIP_PLANE0 + i);
      aGl.glDisable(ILcdGL.GL_CLIP_PLANE0 + i);
    }
  }

  private void enableGlStates(ILcdGL aGl) {
    for (int i = 0; i < 6; i++) {
      if (clipPlanesEnabled[i]) {
        aGl.glEnable(ILcdGL.GL_CLIP_PLANE0 + i);
      }
    }

  }

  /**
   * When the marker is missing, all renderers and sizes are dropped so that renderComponent
   * recreates them, and then the marker is stored again.
   */
  private void ensureResource() {
    if (view.getServices().getGLResourceCache().get(textureSupportKey) == null) {
      clear();
      view.getServices().getGLResourceCache().put(textureSupportKey, new TextureSupportResource());
    }
  }

  public void setEnabled(boolean aEnabled) {
    enabled = aEnabled;
  }

  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Holds no GL data and reports zero bytes; it only marks, by being present, that the textures
   * are still valid.
   */
  private static class TextureSupportResource extends ALspGLResource {
    protected TextureSupportResource() {
      super("Texture support");
    }

    @Override
    public long getBytes() {
      return 0;
    }
  }
}
