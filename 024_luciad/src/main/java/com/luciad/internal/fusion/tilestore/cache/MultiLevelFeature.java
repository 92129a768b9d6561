/*
 * Models one feature whose geometry is spread over tiles at several levels. Its attribute record
 * and bounds come from a VectorFeatureTile, and all ILcdDataObject calls go through that record.
 * Per-tile geometry lives in TileLevelGeometry objects owned by callers: checkLevel probes one
 * with a TileBatchRemover, and refreshLevel fills one with a TileBatchWriter and the styled
 * factory. The feature's own shape list is built lazily under dataLock: it collects geometry at
 * its tile's level through the loader with the plain factory, then splits merged faces. Equality
 * and hash depend on the feature id alone.
 */
package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.fusion.coverage.layer.StyleTargets;
import com.luciad.fusion.tiling.TileIndex;
import com.luciad.internal.fusion.core.TileIndexes;
import com.luciad.internal.fusion.core.points.MergedFaceShape;
import com.luciad.internal.fusion.core.points.TextGeometry;
import com.luciad.shape.AbstractShapeList;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.RenderContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.mutable.MutableBoolean;

/** A feature that exists on multiple levels: a number of tiles represent a view of the feature. */
public class MultiLevelFeature extends AbstractShapeList implements ILcdDataObject, TileFeature {
  private static final Logger LOGGER = LoggerFactory.getLogger(MultiLevelFeature.class.getName());

  /**
   * Per-thread switch set by setDetailWarning. While it is true, each ensureGeometry call on that
   * thread logs a warning, even after the geometries are cached.
   */
  private final static ThreadLocal<Boolean> detailWarning = new DetailWarningFlag();

  /**
   * The plain factory feeds ensureGeometry through collectLevel; the styled factory below feeds
   * refreshLevel.
   */
  private static final FeatureFactory plainFactory = new PlainFeatureFactory();

  private static final FeatureFactory styledFactory = new StyledFeatureFactory();

  // Immutable state

  private final String featureId;

  private final TileIndex tileId;

  /**
   * Stays null until setBounds or loadFrom runs; getBounds throws until then.
   */
  private com.luciad.shape.ILcdBounds fBounds = null;

  private final TileLoader2 loader;

  private final Object dataLock = "DataLock"; // locking for geometries, used by ensureGeometry

  private List<com.luciad.shape.ILcdShape> geometries = null; // locking: dataLock

  /**
   * A null record means the feature is not loaded. The field is volatile so that a record written
   * by loadFrom or collectLevel is visible to threads reading values.
   */
  private volatile DataRecord data = null;

  public MultiLevelFeature(String featureId, TileIndex tileId, TileLoader2 cache) {
    this.featureId = featureId;
    this.tileId = tileId;
    loader = cache;
  }

  @Override
  public String getId() {
    return featureId;
  }

  public TileIndex getTileId() {
    return tileId;
  }

  public void setBounds(com.luciad.shape.ILcdBounds newBounds) {
    fBounds = newBounds;
    // The focus point is recomputed from the new bounds, so the two never disagree.
    setFocusPoint(com.luciad.internal.shape.ShapeUtil.focusPointOf(fBounds));
  }

  @Override
  public com.luciad.shape.ILcdBounds getBounds() {
    if (fBounds == null) {
      throw new IllegalStateException("Bounds are not set, but they are used");
    }
    return fBounds;
  }

  // Loading and merging detailed info.

  public void loadFrom(VectorFeatureTile tile) {
    // Loads only once: after data is set, later tiles are ignored, and a null tile leaves the
    // feature unloaded.
    if (isLoaded()) { // not thread-safe
      return;
    }
    if (tile == null) {
      return;
    }
    // The data, bounds and focus point all come from the same tile for this feature id.
    data = tile.getFeatureProperties(featureId);
    fBounds = tile.getFeatureBounds(featureId);
    setFocusPoint(com.luciad.internal.shape.ShapeUtil.focusPointOf(fBounds));
  }

  /**
   * Hands the shared attribute record to a per-tile object; that object must be a
   * TileLevelGeometry or the cast throws.
   */
  public void applyTo(CachedDataObject co) {
    if (!isLoaded()) { // not thread-safe, but the method is idempotent
      return;
    }
    ((TileLevelGeometry) co).setData(data);
  }

  // Updating geometries.

  public boolean checkLevel(CachedDataObject tileFeature, VectorFeatureTile at) {
    TileLevelGeometry tlg = (TileLevelGeometry) tileFeature;
    // A missing per-tile object has nothing to compare, so it is reported as unchanged.
    if (tlg == null) {
      return false;
    }
    return probeLevel(tlg, at);
  }

  /**
   * When no object is given, creates a TileLevelGeometry at this feature's tile level. It writes
   * the tile's geometry for this feature into it with the styled factory, sets the optional flag
   * to whether anything changed, and returns the possibly new object.
   */
  public CachedDataObject refreshLevel(CachedDataObject tileFeature, VectorFeatureTile at, MutableBoolean changed) {
    TileLevelGeometry tlg = (TileLevelGeometry) tileFeature;
    if (tlg == null) {
      tlg = new TileLevelGeometry(tileId.getLevel());
    }
    boolean isdiff = fillLevel(tlg, at, styledFactory);
    if (changed != null) {
      changed.setValue(isdiff);
    }
    return tlg;
  }

  /**
   * Returns the level recorded in the given tile level geometry.
   */
  public int levelOf(CachedDataObject tileFeature) {
    return ((TileLevelGeometry) tileFeature).getLevel();
  }

  /**
   * The result is the remover's own changed flag after it has visited this feature's geometry in
   * the tile.
   */
  private boolean probeLevel(TileLevelGeometry tlg, VectorFeatureTile ifr) {
    TileBatchRemover probe = new TileBatchRemover(tlg, ifr);
    ifr.visitGeometries(featureId, probe);
    return probe.isChanged();
  }

  /**
   * Shared by refreshLevel with the styled factory and collectLevel with the plain factory; the
   * factory passed in is what the writer uses to build containers.
   */
  private boolean fillLevel(TileLevelGeometry tlg, VectorFeatureTile ifr, FeatureFactory fac) {
    TileBatchWriter writer = new TileBatchWriter(featureId, tlg, ifr, fac);
    ifr.visitGeometries(featureId, writer);
    return writer.isChanged();
  }

  /**
   * A feature with no TextGeometry shapes counts as ready, while any text shape that lacks text or
   * a location gives false. Because it calls getShapeCount, it triggers ensureGeometry.
   */
  public boolean allLabelsReady() {
    for (int i = 0; i < getShapeCount(); i++) {
      com.luciad.shape.ILcdShape g = getShape(i);
      if (g instanceof  TextGeometry) {
        TextGeometry tg = (TextGeometry) g;
        if (!tg.hasText() || !tg.hasLocation()) {
          return false;
        }
      }
    }
    return true;
  }

  // Lazily collects the geometries of the most detailed level.
  private void ensureGeometry() {
    synchronized (dataLock) {
      // The flag is checked before the cached-list test, so a flagged thread logs on every access,
      // not only on the first build.
      if (detailWarning.get()) {
        LOGGER.warn("You are accessing the geometry of the most detailed level in the " +
                "ILspStyler. This will trigger tile-loading of the most detailed tile and " +
                "cause performance problems.\n" +
                "You should be using the tile-specific geometry instead. Consult the " +
                "class javadoc of " + "TLspFusionVectorLayerBuilder" + " for " +
                "more information.");
      }

      if (geometries != null) {
        return;
      }

      // Collects into a temporary container at the feature's own tile level before flattening into
      // the list.
      TileLevelGeometry tlg = new TileLevelGeometry(tileId.getLevel());
      collectLevel(tileId.getLevel(), tlg);


      geometries = new ArrayList<com.luciad.shape.ILcdShape>();
      for (int i = 0; i < tlg.getShapeCount(); i++) {
        com.luciad.shape.ILcdShape g = tlg.getShape(i);
        // Merged face shapes are expanded into their faces, so the count includes each face. For
        // example, one MergedFaceShape with 3 faces plus one text shape gives getShapeCount() ==
        // 4.
        if (g instanceof  MergedFaceShape) {
          MergedFaceShape mfs = (MergedFaceShape) g;
          geometries.addAll((Collection<? extends com.luciad.shape.ILcdShape>) (Collection) mfs.getFaces());
        } else {
          geometries.add(g);
        }
      }
    }
  }

  public com.luciad.shape.ILcdShape styledShape(RenderContext sm) {
    return (com.luciad.shape.ILcdShape) StyleTargets.resolveTarget(this, sm);
  }

  @Override
  public int getShapeCount() {
    // Every shape-list access forces the lazy build, which may fetch tiles through the loader.
    ensureGeometry();
    return geometries.size();
  }

  @Override
  public com.luciad.shape.ILcdShape getShape(int i) throws IndexOutOfBoundsException {
    ensureGeometry();
    return geometries.get(i);
  }

  @Override
  public TLcdDataType getDataType() {
    // Returns null while unloaded. The getters and setters below use data directly, so they
    // require isLoaded() to be true.
    return data != null ? data.getDataType() : null;
  }

  @Override
  public Object getValue(TLcdDataProperty property) {
    return data.getValue(property);
  }

  @Override
  public Object getValue(String s) {
    return data.getValue(s);
  }

  @Override
  public void setValue(TLcdDataProperty property, Object o) {
    data.setValue(property, o);
  }

  @Override
  public void setValue(String s, Object o) {
    data.setValue(s, o);
  }

  @Override
  public boolean hasValue(TLcdDataProperty dataProperty) {
    // Delegates by property name instead of passing the property object.
    return data.hasValue(dataProperty.getName());
  }

  @Override
  public boolean hasValue(String s) {
    return data.hasValue(s);
  }

  // Utility Methods

  boolean isLoaded() {
    return data != null;
  }

  @Override
  public int hashCode() {
    return featureId.hashCode();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Requires an exact class match, so no subclass instance equals a MultiLevelFeature.
    if (o == null || this.getClass() != o.getClass()) return false;

    MultiLevelFeature vectorFeature2D = (MultiLevelFeature) o;

    return featureId.equals(vectorFeature2D.featureId);
  }

  @Override
  public String toString() {
    return "TLfnMultileveledVectorFeature{" +
            "Id='" + featureId + '\'' +
            '}';
  }

  /**
   * Fetches the tile at TileIndexes.getAncestor(tileId, strictlyLessThan) from the loader and
   * replaces data with that tile's record for this feature. It gathers the tile ids reported by
   * visiting its geometry through IdCollector, then fetches each of those tiles and writes their
   * geometry for this feature into tlg with the plain factory. The HashSet drops repeated ids, so
   * no tile is written twice.
   */
  private void collectLevel(final int strictlyLessThan, final TileLevelGeometry tlg) {
    final VectorFeatureTile resolved = loader.getEntry(TileIndexes.getAncestor(tileId, strictlyLessThan));
    data = resolved.getFeatureProperties(featureId);

    Set<TileIndex> childIds = new HashSet<TileIndex>();
    resolved.visitGeometries(featureId, new IdCollector(this, childIds));

    for (TileIndex tid : childIds) {
      VectorFeatureTile vrt = loader.getEntry(tid);
      fillLevel(tlg, vrt, plainFactory);
    }
  }

  /**
   * Applies to the calling thread only, because the flag is a ThreadLocal.
   */
  public static void setDetailWarning(boolean wantWarning) {
    detailWarning.set(wantWarning);
  }
}
