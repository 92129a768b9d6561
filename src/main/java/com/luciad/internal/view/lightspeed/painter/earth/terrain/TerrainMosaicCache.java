package com.luciad.internal.view.lightspeed.painter.earth.terrain;

import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.internal.earth.tileset.raster.TLinEarthTileSetMultilevelImageMosaic;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdModelChangedEvent;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Cache for {@link ALcdMultilevelImageMosaic}s backed by a tileset. The created mosaics have an {@code equals()}
 * implementation that takes data changes into account. TerrainMosaicCache listens to model changes on
 * a per-object basis and drops the version of an object when it changes. The version participates in the equals
 * implementation so that mosaics with the same version can be equal while mosaics with different versions are never equal.
 */
class TerrainMosaicCache {

  /**
   * Obtain the shared instance of the cache.
   *
   * @return the terrain mosaic cache.
   */
  public static TerrainMosaicCache getInstance() {
    // All callers share this one instance, so versions are shared per object.
    return instance;
  }

  private static final TerrainMosaicCache instance = new TerrainMosaicCache();

  /**
   * Listeners get this weak reference instead of the cache itself.
   */
  private final WeakReference<TerrainMosaicCache> selfRef = new WeakReference<TerrainMosaicCache>(this);
  /**
   * Weak keys let entries go away with their objects. This works because VersionListener holds the
   * object only weakly; a strong reference in the value would keep the key reachable.
   */
  private final WeakHashMap<Object, VersionListener> versionInfos = new WeakHashMap<Object, VersionListener>();

  /**
   * Create a new mosaic for the given tileset, coverage, model and model reference. The mosaic returned will
   * {@link VersionedMosaic#equals(Object)} other mosaics created for the same object as long as that object
   * is not changed in the model. If the given object changes, a new version is created.
   *
   * @param aModel          the model that contains the object for which the mosaic is created.
   * @param aObject         the object for which the mosaic is created.
   * @param aTileset        the tileset that determines the content of the mosaic.
   * @param aCoverage       the coverage that determines the content of the mosaic.
   * @param aModelReference the model reference for the mosaic.
   * @param aSemantics      the bands of the mosaic.
   * @return a new ALcdMultilevelImageMosaic for which {@link Object#equals(Object)} tests on its version.
   */
  public ALcdMultilevelImageMosaic createMosaic(ILcdModel aModel, Object aObject,
                                                ILcdEarthTileSet aTileset, ILcdEarthRasterTileSetCoverage aCoverage, ILcdModelReference aModelReference,
                                                List<ALcdBandSemantics> aSemantics) {

    // Repeated calls for an unchanged object get the same version, so their mosaics can be equal.
    Object version = getOrCreateVersion(aModel, aObject);
    return new VersionedMosaic(aTileset, aCoverage, aModelReference, aSemantics, version);
  }

  // Invalidates the version of the given object.
  private synchronized void changed(Object aObject) {
    // The next getOrCreateVersion call then creates a new version, so later mosaics never equal
    // earlier ones.
    versionInfos.remove(aObject);
  }

  // Get the version for the given object. If it did not yet exist, create a new version.
  private synchronized Object getOrCreateVersion(ILcdModel aModel, Object aObject) {
    VersionListener versionInfo = versionInfos.get(aObject);
    if (versionInfo == null) {
      // Each new version registers its own listener on the model.
      versionInfo = new VersionListener(selfRef, aModel, aObject);
      // the objects are weak keys, so their entries can be garbage collected.
      versionInfos.put(aObject, versionInfo);
    }
    return versionInfo.getVersion();
  }

  /**
   * Holds the version of an object and listens to changes in its model to invalidate that version.
   */
  private static class VersionListener implements ILcdModelListener {

    private final WeakReference<TerrainMosaicCache> providerRef;
    private final WeakReference<Object> objectRef;
    private final Object version;

    public VersionListener(WeakReference<TerrainMosaicCache> aProviderRef, ILcdModel aModel, Object aObject) {
      // A fresh Object, compared only by identity.
      this.version = new Object();
      this.providerRef = aProviderRef;
      objectRef = new WeakReference<Object>(aObject);
      aModel.addModelListener(this);
    }

    public Object getVersion() {
      return version;
    }

    @Override
    public void modelChanged(TLcdModelChangedEvent aEvent) {
      TerrainMosaicCache provider = providerRef.get();
      Object object = objectRef.get();
      // Neither the cache nor the object can use this listener any more.
      if (provider == null || object == null) {
        // The underlying object could have been garbage collected. Stop listening as well.
        aEvent.getModel().removeModelListener(this);
      } else if ((aEvent.getCode() & 0x18) != 0
                 || aEvent.retrieveChange(object) != 0) {
        // The listener removes itself before invalidating, so a version is dropped at most once.
        // The next createMosaic registers a new listener.
        aEvent.getModel().removeModelListener(this);
        provider.changed(object);
      }
    }
  }

  /**
   * ALcdMultilevelImageMosaic which takes its version into account in {@link Object#equals(Object)}.
   */
  private static class VersionedMosaic extends TLinEarthTileSetMultilevelImageMosaic {

    private final Object version;

    public VersionedMosaic(ILcdEarthTileSet aTileset, ILcdEarthRasterTileSetCoverage aCoverage, ILcdModelReference aModelReference, List<ALcdBandSemantics> aSemantics, Object aVersion) {
      super(aTileset, aCoverage, aModelReference, aSemantics);
      version = aVersion;
    }

    /**
     * Returns true if the given object is a VersionedMosaic with the same version
     * that is also equal according to the super class.
     *
     * @param o the object to compare with.
     * @return true iff the given object has an identical version and is equal otherwise.
     */
    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof VersionedMosaic)) return false;
      VersionedMosaic that = (VersionedMosaic) o;
      // Versions are compared by identity. Mosaics from different versions are unequal even when
      // the superclass considers them equal.
      return version == that.version && super.equals(o);
    }

  }

}
