/*
 * Immutable bundle of the view state, tile cache, view source and options used while rendering
 * terrain, so they travel together as one value; TerrainObject stores one next to its geometry and
 * level.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.view.lightspeed.style.Options;
import com.luciad.view.lightspeed.style.ViewSource;
import com.luciad.view.lightspeed.style.ViewState;
import com.luciad.view.lightspeed.style.cache.TileCache;

public class RenderContext {

  private final ViewState viewState;
  private final TileCache cache;
  private final ViewSource source;
  private final Options options;

  public RenderContext(ViewState aState, TileCache aCache, ViewSource aSource, Options aOptions) {
    viewState = aState;
    cache = aCache;
    source = aSource;
    options = aOptions;
  }

  public ViewState getViewState() {
    return viewState;
  }

  public TileCache getCache() {
    return cache;
  }

  public ViewSource getSource() {
    return source;
  }

  public Options getOptions() {
    return options;
  }
}
