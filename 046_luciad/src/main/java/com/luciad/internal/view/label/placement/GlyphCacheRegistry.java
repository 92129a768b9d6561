/*
 * Hands out one FontGlyphCache per text style for each view's services, kept in a map stored in
 * the view's multi-key cache under this class as key, and forwards metric, glyph and listener
 * calls to it. The registry counts itself as one user of that cache on its first lookup and gives
 * that use back in disposeIfUnused, which removes the cache from the map once its user count
 * reaches zero. Atlas textures are kept separately, one per atlas in the view's GL resource cache,
 * created on first bind. Cache lookups lock on the class object, so they are serialized across all
 * registries.
 */
package com.luciad.internal.view.label.placement;

import com.luciad.util.collections.ResourceMap;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspViewServices;
import com.luciad.view.lightspeed.style.TLspTextStyle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Factory for objects related to a certain font. Keeps track of which user is using which font.
 */
public final class GlyphCacheRegistry {

  private static final int ATLAS_SIZE = 512;
  private static final int GLYPH_PADDING = 4;
  private static final int GLYPH_ADVANCE = 6;

  private final TLspTextStyle font;
  /**
   * True while this registry holds a user registration on a cache; being a single flag, it adds at
   * most one user until disposeIfUnused clears it.
   */
  private boolean registered = false;

  public GlyphCacheRegistry(TLspTextStyle font) {
    this.font = font;
  }

  public TLspTextStyle getFont() {
    return font;
  }

  public void addListener(TextEngineListener listener, ILspView view) {
    FontGlyphCache cache = cacheFor(view, true);
    cache.addListener(listener);
  }

  public void removeListener(TextEngineListener listener, ILspView view) {
    FontGlyphCache cache = cacheFor(view, true);
    cache.removeListener(listener);
  }

  public boolean loadMetrics(String text, ILspView view, GlyphMetrics[] metricsArray) {
    FontGlyphCache cache = cacheFor(view, true);
    return cache.loadMetrics(text, metricsArray);
  }

  public boolean loadGlyphs(String text, ILspView view, Glyph[] painterData) {
    FontGlyphCache cache = cacheFor(view, true);
    return cache.loadGlyphs(text, painterData);
  }

  public boolean releaseGlyphs(String text, ILspView view) {
    // Looks up without creating: releasing glyphs for text that was never loaded through this view
    // is an error.
    FontGlyphCache cache = cacheFor(view, false);
    if (cache == null) {
      throw new IllegalArgumentException("ImageInfo is null. String should be registered first");
    }
    return cache.releaseGlyphs(text);
  }

  public void disposeIfUnused(ILspView view) {
    synchronized (GlyphCacheRegistry.class) {
      if (!registered) {
        return;
      }
      TLspViewServices context = view.getServices();
      if (context == null) {
        return;
      }
      Map<TLspTextStyle, FontGlyphCache> cachePerFont = (Map<TLspTextStyle, FontGlyphCache>) context.getMultiKeyCache().get(GlyphCacheRegistry.class);
      if (cachePerFont == null) {
        return;
      }
      FontGlyphCache cache = cachePerFont.get(font);
      if (cache == null) {
        return;
      }
      // Cleared before releasing so that a later lookup registers this registry again as a new
      // user.
      registered = false;
      if (cache.releaseUser()) {
        cachePerFont.remove(font);
      }
    }
  }

  private FontGlyphCache cacheFor(ILspView view, boolean createIfMissing) {
    synchronized (GlyphCacheRegistry.class) {
      TLspViewServices context = view.getServices();
      if (context == null) {
        return null;
      }

      // already in resource queue?
      ResourceMap resourceQueue = context.getMultiKeyCache();
      Class<GlyphCacheRegistry> key = GlyphCacheRegistry.class; // shared per render context
      Map<TLspTextStyle, FontGlyphCache> cachePerFont = (Map<TLspTextStyle, FontGlyphCache>) resourceQueue.get(key);
      if (cachePerFont == null) {
        cachePerFont = new ConcurrentHashMap<>();
        resourceQueue.put(key, cachePerFont);
      }
      FontGlyphCache cache = cachePerFont.get(font);
      // releaseGlyphs passes false, so only loading, metrics and listener calls create a cache.
      if (cache == null && (createIfMissing)) {
        cache = new FontGlyphCache(font);
        cachePerFont.put(font, cache);
      }
      if (cache != null && !registered) {
        cache.addUser();
        registered = true;
      }
      return cache;
    }
  }

  /**
   * Binds the texture of the given atlas, creating it first if necessary.
   */
  public void bindTexture(ILcdGLDrawable context, Object aAtlas, ILspView view) {
    // The atlas arrives as Object because Glyph.getPage returns Object; anything other than a
    // GlyphAtlas is rejected.
    if (!(aAtlas instanceof GlyphAtlas)) {
      throw new IllegalArgumentException("Invalid GL texture key : " + aAtlas);
    }
    GlyphAtlas cache = (GlyphAtlas) aAtlas;
    GlyphAtlasTexture texture = textureFor(view, cache, true);
    texture.bind(context);
  }

  public void unbindTexture(ILcdGLDrawable context, Object atlas, ILspView view) {
    if (!(atlas instanceof GlyphAtlas)) {
      throw new IllegalArgumentException("Invalid GL texture key : " + atlas);
    }
    GlyphAtlas cache = (GlyphAtlas) atlas;
    // No texture is created here; an atlas that was never bound has nothing to unbind.
    GlyphAtlasTexture texture = textureFor(view, cache, false);
    if (texture != null) {
      texture.unbind(context);
    }
  }

  private static GlyphAtlasTexture textureFor(ILspView view, GlyphAtlas aGlyphAtlas, boolean createIfNeeded) {
    TLspViewServices context = view.getServices();
    if (context == null) {
      return null;
    }
    // The atlas itself is the key, so each page gets its own texture per view services.
    GlyphAtlasTexture texture = (GlyphAtlasTexture) context.getGLResourceCache().get(aGlyphAtlas);
    if (createIfNeeded && (texture == null)) {
      texture = new GlyphAtlasTexture(aGlyphAtlas);
      storeTexture(view, aGlyphAtlas, texture);
    }
    return texture;
  }

  private static void storeTexture(ILspView view, Object atlas, GlyphAtlasTexture texture) {
    TLspViewServices context = view.getServices();
    if (context == null) {
      return;
    }
    context.getGLResourceCache().put(atlas, texture);
  }
}
