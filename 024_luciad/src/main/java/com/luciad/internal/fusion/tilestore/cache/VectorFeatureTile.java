/*
 * Lazily decoded cache of one vector tile's features, keyed by feature id in featuresById. Three
 * synchronized loaders fill it on demand by visiting the source tile with collectors. loadFeatures
 * registers each feature and its empty geometry lists, loadAttributes adds bounds, version and
 * properties, and loadGeometries fills the lists; the latter two run loadFeatures first. Each
 * accessor that reads features triggers the loaders it needs, and once all three stages have run
 * the source is replaced by its copy.
 */
package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.fusion.tiling.TileIndex;
import com.luciad.internal.earth.grid.EarthGrid;
import com.luciad.internal.fusion.core.points.Face;
import com.luciad.internal.fusion.core.points.LinkedPolyline;
import com.luciad.internal.fusion.core.points.PointGeometry;
import com.luciad.internal.fusion.core.points.TextGeometry;
import com.luciad.internal.fusion.core.points.VectorTile;
import com.luciad.shape.ILcdBounds;

import java.util.HashMap;
import java.util.Map;

public class VectorFeatureTile {

  final TileIndex descriptor;
  final EarthGrid grid;

  VectorTile source;
  /**
   * Shared with the collectors, which read and write it directly during loading.
   */
  final Map<String, CacheEntry> featuresById = new HashMap<String, CacheEntry>();

  /**
   * Each flag is set before its visit starts, so a nested or repeated call returns early instead
   * of visiting again.
   */
  private boolean featuresLoaded = false;
  private boolean attributesLoaded = false;
  private boolean geometriesLoaded = false;
  final boolean interpolated;
  final boolean strict;

  public VectorFeatureTile(VectorTile source) {
    // Defaults: arcs are not interpolated and interpolation checking is on.
    this(source, false, true);
  }

  public VectorFeatureTile(VectorTile source, boolean interpolateArcs, boolean checkInterpolation) {
    descriptor = source.getCoordinates();
    grid = source.getEarth();
    this.source = source;
    interpolated = interpolateArcs;
    strict = checkInterpolation;
  }

  /**
   * Creates a tile without a source; all content counts as loaded.
   */
  public VectorFeatureTile(TileIndex gridDescriptor, EarthGrid earthDescriptor) {
    descriptor = gridDescriptor;
    grid = earthDescriptor;
    source = null;
    interpolated = false;
    strict = true;

    // With no source to read, every loader must return at its flag check, so all three flags start
    // true.
    featuresLoaded = true;
    attributesLoaded = true;
    geometriesLoaded = true;
  }

  public VectorTile getSource() {
    return source;
  }

  public EarthGrid getGrid() {
    return grid;
  }

  public TileIndex getDescriptor() {
    return descriptor;
  }

  private synchronized void loadFeatures() {
    if (featuresLoaded) {
      return;
    }

    featuresLoaded = true;

    source.visitElements(new GeometryCollector(this));

    // Trims the storage of every entry once registration is complete.
    for (CacheEntry feature : featuresById.values()) {
      feature.trimToSize();
    }

    // When this call leaves all three stages done, the source is swapped for its copy().
    if (featuresLoaded && attributesLoaded && geometriesLoaded) {
      source = source.copy();
    }
  }

  private synchronized void loadAttributes() {
    if (attributesLoaded) {
      return;
    }

    attributesLoaded = true;
    // Runs first so the geometry entries exist before attributes are attached to the same
    // CacheEntry objects.
    this.loadFeatures();

    source.visitFeatures(new AttributeCollector(this));

    if (featuresLoaded && attributesLoaded && geometriesLoaded) {
      source = source.copy();
    }
  }

  private synchronized void loadGeometries() {
    if (geometriesLoaded) {
      return;
    }

    geometriesLoaded = true;
    this.loadFeatures();

    // The node and edge collectors write into the lists that loadFeatures created, looking them up
    // by feature id and index.
    source.visitPoints(interpolated, new NodeCollector(this));
    source.visitEdgeGeometry(interpolated, new EdgeCollector(this));
    source.visitPolygons(interpolated, new FaceBuilder(this));
    source.visitLabels(new LabelBuilder(this));

    // Tighten memory usage
    for (CacheEntry entry : featuresById.values()) {
      for (GeometryList geom : entry.getItems()) {
        geom.trimToSize();
      }
    }

    if (featuresLoaded && attributesLoaded && geometriesLoaded) {
      source = source.copy();
    }
  }

  public void visitFeatureBounds(FeatureConsumer consumer) {
    loadFeatures();
    for (CacheEntry feature : featuresById.values()) {
      if (feature.compressed) {
        consumer.onFeature(feature.tileKey, feature.fBounds, feature.level, feature.tileId);
      }
    }
  }

  public ILcdBounds getFeatureBounds(String featureId) {
    loadAttributes();
    CacheEntry feature = featuresById.get(featureId);
    return feature != null ? feature.fBounds : null;
  }

  public DataRecord getFeatureProperties(String featureId) {
    loadAttributes();
    CacheEntry feature = featuresById.get(featureId);
    return feature != null ? feature.data : null;
  }

  /**
   * True only when the feature exists after attribute loading and has a non-null property record.
   */
  public boolean hasFeature(String featureId) {
    return (getFeatureProperties(featureId) != null);
  }

  private void provideProperties(String featureId, PropertiesConsumer consumer) {
    loadAttributes();
    CacheEntry feature = featuresById.get(featureId);
    // An unknown id is reported to the consumer as null rather than skipped.
    consumer.onData(feature != null ? feature.data : null);
  }

  public void visitGeometries(String featureId, TileVisitor visitor) {
    // Only geometry loading is forced; an unknown id returns without calling the visitor.
    loadGeometries();

    CacheEntry feature = featuresById.get(featureId);
    if (feature == null) {
      return;
    }

    // onTileEnd, with the feature's level, is called before any geometry callback.
    visitor.onTileEnd(feature.level);
    for (GeometryList geometry : feature.getItems()) {
      switch (geometry.getGeometryType()) {
        case NODE:
          for (PointGeometry node : ((NodeList) geometry).getArray()) {
            visitor.onNodes(geometry.getIndex(), node);
          }
          break;
        case EDGE:
          for (LinkedPolyline edge : ((EdgeList) geometry).getArray()) {
            visitor.onEdges(geometry.getIndex(), geometry.getInterpolation(), edge);
          }
          break;
        case FACE:
          // Faces get a running index within their list; for example, the third face of a list is
          // passed 2.
          int faceIndex = 0;
          for (Face face : ((FaceList) geometry).getArray()) {
            visitor.onFace(geometry.getIndex(), geometry.getInterpolation(), face, faceIndex++);
          }
          break;
        case TEXT:
          for (TextGeometry label : ((TextList) geometry).getArray()) {
            visitor.onText(geometry.getIndex(), label);
          }
          break;
      }
    }
  }

  public void visitAll(FeatureConsumer featureListener, PropertiesConsumer attributeListener, TileVisitor geometryListener) {
    // All three stages are loaded up front; for each feature the consumers then receive bounds,
    // then properties, then geometries.
    loadFeatures();
    loadAttributes();
    loadGeometries();

    for (CacheEntry feature : featuresById.values()) {
      featureListener.onFeature(feature.tileKey, feature.fBounds, feature.level, feature.tileId);
      provideProperties(feature.tileKey, attributeListener);
      visitGeometries(feature.tileKey, geometryListener);
    }
  }

  public void addListener(LabelConsumer consumer) {
    loadAttributes();
    for (CacheEntry entry : featuresById.values()) {
      // One source visit per cached entry, using that entry's version and id.
      source.visitFeatureNodes(entry.version, new GeometryLabelHandler(this, consumer, entry.tileKey));
    }
  }

  public void addFeatureListener(String feature, LabelConsumer consumer) {
    loadAttributes();
    CacheEntry entry = featuresById.get(feature);
    source.visitFeatureNodes(entry.version, new GeometryLabelHandler(this, consumer, entry.tileKey));
  }

  @Override
  public String toString() {
    return "TLfnVectorFeatureTile for " + getDescriptor();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    VectorFeatureTile that = (VectorFeatureTile) o;

    if (!descriptor.equals(that.descriptor)) {
      return false;
    }
    if (!grid.equals(that.grid)) {
      return false;
    }
    // equals also compares source, while hashCode uses only descriptor and grid; this stays
    // consistent because equal tiles share both.
    if (source != null ? !source.equals(that.source) : that.source != null) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = descriptor.hashCode();
    result = 31 * result + grid.hashCode();
    return result;
  }
}
