package com.luciad.internal.view.paintable;

import com.luciad.internal.view.state.TextureBindState;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.lightspeed.util.opengl.texture.ALspTextureObject;
import com.luciad.view.lightspeed.texture.ImageTexture;
import com.luciad.view.lightspeed.services.cache.CachedResource;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.image.BufferedImage;
import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * Binds a texture for an image, holding both the view and the image only weakly so the painter
 * keeps neither alive. The texture is created on demand and stored in the view's resource cache,
 * keyed by the image.
 */
class CachedImagePainter implements ILspGLState {
  private final WeakReference<ILspView> viewRef;
  private final WeakReference<BufferedImage> imageRef;
  private final boolean premultiplied;
  private final boolean sized;
  private ALspTextureObject texture;
  private TextureBindState renderer;
  private int level;
  private boolean flipY;

  CachedImagePainter(ILspView aView, BufferedImage aImage, boolean aPremultiplied, boolean aSized, int aLevel, boolean aFlipY, Object[] args) {
    viewRef = new WeakReference<ILspView>(aView);
    imageRef = new WeakReference<BufferedImage>(aImage);
    premultiplied = aPremultiplied;
    sized = aSized;
    level = aLevel;
    flipY = aFlipY;
  }

  /**
   * The texture counts as current only if a bind state exists and the cache still maps the image
   * to this exact texture instance. If the entry was evicted or replaced, refresh rebuilds it.
   */
  private boolean isCurrentTexture(ILspGLResourceCache aResourceCache) {
    return renderer != null && aResourceCache.get(imageRef.get()) == texture;
  }

  private void refresh() {
    ILspView view = viewRef.get();
    // Once the view is gone, nothing changes and any earlier bind state keeps being used.
    if (view == null) {return;}

    if (!isCurrentTexture(view.getServices().getGLResourceCache())) {
      BufferedImage image = imageRef.get();
      // Once the image is gone, the bind state is dropped, so paint and finish bind nothing.
      if (image == null) {
        renderer = null;
        return;
      }

      ILspGLResourceCache cache = view.getServices().getGLResourceCache();
      CachedResource resource = cache.get(image);
      // Reuse a cached resource if we have no texture yet.
      // If we have no resource, or a resource that is not our texture, create a new texture.
      if (renderer == null && texture == null && resource != null) {
        texture = (ALspTextureObject) resource;
      }
      // After this step the cache maps the image to the texture that the new bind state wraps.
      if (texture == null || resource == null || resource != texture) {
        texture = new ImageTexture(image, flipY, premultiplied);
        cache.put(image, texture);
      }
      // A sized bind state also gets the image's pixel width and height.
      if (sized) {
        renderer = new TextureBindState(texture, level, image.getWidth(), image.getHeight());
      } else {
        renderer = new TextureBindState(texture, level);
      }
    }
  }

  @Override
  public void setUp(ILcdGLDrawable aPaintContext) {
    refresh();
    if (renderer != null) {
      renderer.bind(aPaintContext);
    }
  }

  @Override
  public void cleanUp(ILcdGLDrawable aPaintContext) {
    if (renderer != null) {
      renderer.unbind(aPaintContext);
    }
  }

  /**
   * Only the image and the premultiplied flag take part. 1231 and 1237 are the values
   * Boolean.hashCode gives for true and false.
   */
  @Override
  public int hashCode() {
    final int prime1 = 31;
    int result = 1;
    result = prime1 * result + Arrays.hashCode(new Object[]{imageRef.get()});
    final int prime2 = 31;
    int const8 = premultiplied ? 1231 : 1237;
    result = prime2 * result + const8;
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {return true;}
    if (obj == null) {return false;}
    if (getClass() != obj.getClass()) {return false;}
    CachedImagePainter other = (CachedImagePainter) obj;
    // Compares the WeakReference objects themselves, which use identity, not the images they point
    // to.
    if (!imageRef.equals(other.imageRef)) {return false;}
    if (premultiplied != other.premultiplied) {return false;}
    return true;
  }
}
