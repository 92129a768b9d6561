/*
 * Terrain visual representation that the draping-capable provider creates for each style and clip
 * map. It forwards construction and clip-map validation unchanged to the terrain base class. It
 * also holds per-instance state: a reusable editable tile ID, an LRU cache keyed by tile ID with
 * room for 1000 entries, and key arrays made from a weak reference to itself, one of them paired
 * with a shared shader key.
 */
package com.luciad.internal.view.lightspeed.painter.earth.draping;

import com.luciad.internal.TLinSystemProperty;
import com.luciad.internal.earth.tileset.util.TLinEarthEditableTileID;
import com.luciad.internal.lightspeed.util.TLinHashableWeakReference;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.util.TLinLRUCache;
import com.luciad.internal.view.lightspeed.painter.earth.ALinEarthVisualRepresentationProviderBase;
import com.luciad.internal.view.lightspeed.painter.earth.ILinEarthTilePainter;
import com.luciad.internal.view.lightspeed.painter.earth.TLinEarthTiledClipMap;
import com.luciad.internal.view.lightspeed.painter.earth.terrain.TLinEarthTerrainVisualRepresentation;
import com.luciad.internal.view.lightspeed.painter.earth.terrain.TLinEarthTerrainVisualRepresentationProvider;
import com.luciad.internal.view.lightspeed.painter.raster.TLinRasterStyleInfo;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.services.terrain.ILspTerrainSupport;

public class TLinDrapingCapableEarthTerrainVrep extends TLinEarthTerrainVisualRepresentation {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ILspTerrainSupport.class);

  /**
   * A single mutable ID object per instance, kept so it can be refilled instead of allocating a
   * new key.
   */
  private final TLinEarthEditableTileID editableTileId = new TLinEarthEditableTileID();
  /**
   * Holds at most 1000 entries; beyond that the least recently used entry is evicted.
   */
  private TLinLRUCache<TLinEarthEditableTileID, Object> tileCache = new TLinLRUCache<TLinEarthEditableTileID, Object>(1000);
  private static final TLinSystemProperty<Boolean> drapingProperty = TLinSystemProperty.getBoolean( "com.luciad.view.lightspeed.draping", true, sLogger );

  /**
   * Static, so all instances share this exact key object.
   */
  private static final Object imageFilterShaderKey = new TLinIdentityString("Draping image filter shader");
  /**
   * Refers to this instance only through a weak reference, so the key array alone does not keep
   * the representation reachable.
   */
  private final Object[] selfRefKeys = new Object[]{new TLinHashableWeakReference<Object>( this )};
  /**
   * Combines the per-instance weak self-reference with the shared shader key, giving each instance
   * its own key pair.
   */
  private final Object[] selfAndShaderKeys = new Object[]{new TLinHashableWeakReference<Object>( this ), imageFilterShaderKey};

  public TLinDrapingCapableEarthTerrainVrep(TLinRasterStyleInfo aStyleInfo, ALinEarthVisualRepresentationProviderBase.BaseConfig aBaseConfig, TLinEarthTerrainVisualRepresentationProvider.TerrainConfig aTerrainConfig, TLinEarthTiledClipMap aClipMap, ILinEarthTilePainter aTilePainter) {
    super(aStyleInfo, aBaseConfig, aTerrainConfig, aClipMap, aTilePainter);
  }


  @Override
  public boolean isClipmapValid(TLinEarthTiledClipMap aClipmap, TLinRasterStyleInfo aStyleInfo, TLspContext aContext) {
    return super.isClipmapValid(aClipmap, aStyleInfo, aContext);
  }


}
