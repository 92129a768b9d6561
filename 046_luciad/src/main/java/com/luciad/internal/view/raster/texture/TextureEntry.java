/*
 * Cache entry that owns either a created GlTexture or the PendingTexture data for one, never both.
 * acquire creates the texture from pending data on first use in a GL context, retains the entry
 * and wraps the texture in a TextureHandle. recycle drops pending data and passes the texture to
 * the recycler consumer, falling back to destroying it.
 */
package com.luciad.internal.view.raster.texture;

import com.luciad.image.RenderParams;
import com.luciad.internal.util.cache.AbstractCacheEntry;
import com.luciad.internal.util.cache.ValueConsumer;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Rectangle;

/**
 * Cache entry holding a texture, or the pending data from which the texture is created.
 */
public class TextureEntry extends AbstractCacheEntry {

  static final Logger LOG = LoggerFactory.getLogger(AbstractCacheEntry.class);

  private final RenderParams format;
  private final Rectangle bounds;
  private final TextureKey settings;

  // texture and pending are mutually exclusive
  private GlTexture texture;
  private PendingTexture pending;

  private final ValueConsumer<GlTexture> recycler;

  public TextureEntry(RenderParams format, Rectangle bounds, GlTexture texture, ValueConsumer<GlTexture> destroyer) {
    this.format = format;
    this.bounds = bounds;
    // Without a texture the settings are null, so getSampling needs an entry built with one.
    this.settings = texture != null ? texture.getTextureKey() : null;
    this.texture = texture;
    this.recycler = destroyer;
  }

  public TextureEntry(RenderParams format, Rectangle bounds, TextureKey sampling,
                      PendingTexture pending, ValueConsumer<GlTexture> destroyer) {
    this.format = format;
    this.bounds = bounds;
    this.settings = sampling;
    this.pending = pending;
    this.recycler = destroyer;
  }

  public RenderParams getFormat() {
    return format;
  }

  public Rectangle getBounds() {
    return bounds;
  }

  public TextureConfig getSampling() {
    return settings.getPayload();
  }

  /**
   * Synchronized so the pending data becomes a texture only once. Each call adds one reference,
   * which the returned handle gives back when it is destroyed.
   */
  public synchronized GlRenderState acquire(ILcdGLDrawable c) {
    if (pending != null) {
      texture = pending.createTexture(settings, c);
      pending.dispose();
      pending = null;
    }
    retain();
    return new TextureHandle(this, texture);
  }

  protected void recycle(Object result) {

    if (pending != null) {
      pending.dispose();
      pending = null;
    }
    if (texture == null) {
      return;
    }

    // If the recycler throws, a drawable result lets the texture be deleted directly; any other
    // result skips deletion. The field is cleared either way.
    try {
      recycler.setValue(texture, result);
    } catch (RuntimeException e) {
      if (result instanceof ILcdGLDrawable) {
        texture.destroy((ILcdGLDrawable) result);
      }
    } finally {
      texture = null;
    }
  }

  protected boolean isCacheable() {
    return false;
  }
}
