/*
 * Hands out the multilevel image mosaic over a raster coverage of an earth tile set, reusing an
 * earlier mosaic for the same domain object when nothing that shaped it has changed. A single
 * shared instance holds a weak map from domain object to an entry recording the model, tile set,
 * coverage, reference and semantics used, plus the mosaic itself. A call either returns the
 * recorded mosaic or builds a new one and replaces the entry.
 */
package com.luciad.internal.view.lightspeed.painter.earth.terrain;

import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.internal.earth.tileset.raster.TLinEarthTileSetMultilevelImageMosaic;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Makes the texture mosaic of an earth tile set: a multilevel image mosaic over one of its raster
 * coverages. The mosaic of a domain object is made once and handed out again, while it is still in use,
 * as long as the object uses the same tile set, coverage, reference and semantics, so that painters can recognize it.
 */
public final class TextureMosaicFactory {

  private static final TextureMosaicFactory sInstance = new TextureMosaicFactory();

  /**
   * Weak keys let an entry go away with its domain object; every access happens inside the
   * synchronized createMosaic, since WeakHashMap itself is not synchronized.
   */
  private final Map<Object, Entry> mosaics = new WeakHashMap<Object, Entry>();

  private TextureMosaicFactory() {
  }

  public static TextureMosaicFactory getInstance() {
    return sInstance;
  }

  /**
   * Returns the texture mosaic of the given coverage of the domain object's tile set.
   *
   * @param aModel          the model of the domain object
   * @param aObject         the domain object
   * @param aTileSet        the tile set that holds the textures
   * @param aCoverage       the raster coverage of the textures
   * @param aImageReference the reference of the mosaic
   * @param aSemantics      the band semantics of the mosaic
   */
  public synchronized ALcdMultilevelImageMosaic createMosaic(ILcdModel aModel, Object aObject, ILcdEarthTileSet aTileSet,
                                                             ILcdEarthRasterTileSetCoverage aCoverage, ILcdModelReference aImageReference,
                                                             List<ALcdBandSemantics> aSemantics) {
    // Without a domain object the tile set itself is the key, so all such calls for one tile set
    // share an entry.
    Object key = aObject != null ? aObject : aTileSet;
    Entry entry = mosaics.get(key);
    // The mosaic is held weakly, so once no painter uses it the entry is treated as empty and a
    // fresh mosaic is built.
    ALcdMultilevelImageMosaic mosaic = entry == null ? null : entry.mosaic.get();
    // A changed model, tile set, coverage, reference or semantics list replaces the entry; for
    // example, passing a new semantics list that is not equal to the old one yields a new mosaic
    // for the same object.
    if (mosaic == null || !entry.matches(aModel, aTileSet, aCoverage, aImageReference, aSemantics)) {
      mosaic = new TLinEarthTileSetMultilevelImageMosaic(aTileSet, aCoverage, aImageReference, aSemantics);
      entry = new Entry(aModel, aTileSet, aCoverage, aImageReference, aSemantics, mosaic);
      mosaics.put(key, entry);
    }
    return mosaic;
  }

  /**
   * The inputs a mosaic was built from; model, tile set and mosaic are weak so the cache never
   * keeps them alive on its own.
   */
  private static final class Entry {
    private final WeakReference<ILcdModel> model;
    private final WeakReference<ILcdEarthTileSet> tileSet;
    private final ILcdEarthRasterTileSetCoverage coverage;
    private final ILcdModelReference imageReference;
    private final List<ALcdBandSemantics> semantics;
    private final WeakReference<ALcdMultilevelImageMosaic> mosaic;

    private Entry(ILcdModel aModel, ILcdEarthTileSet aTileSet, ILcdEarthRasterTileSetCoverage aCoverage,
                  ILcdModelReference aImageReference, List<ALcdBandSemantics> aSemantics, ALcdMultilevelImageMosaic aMosaic) {
      model = new WeakReference<ILcdModel>(aModel);
      tileSet = new WeakReference<ILcdEarthTileSet>(aTileSet);
      coverage = aCoverage;
      imageReference = aImageReference;
      semantics = aSemantics;
      mosaic = new WeakReference<ALcdMultilevelImageMosaic>(aMosaic);
    }

    private boolean matches(ILcdModel aModel, ILcdEarthTileSet aTileSet, ILcdEarthRasterTileSetCoverage aCoverage,
                            ILcdModelReference aImageReference, List<ALcdBandSemantics> aSemantics) {
      // Model, tile set and coverage must be the very same instances, while reference and
      // semantics only need to be equal; a collected model or tile set reads as null and so never
      // matches a live one.
      return model.get() == aModel && tileSet.get() == aTileSet && coverage == aCoverage &&
             (imageReference == null ? aImageReference == null : imageReference.equals(aImageReference)) &&
             (semantics == null ? aSemantics == null : semantics.equals(aSemantics));
    }
  }
}
