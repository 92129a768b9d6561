package com.luciad.internal.transform;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Spatial index over the entries of a geodetic reference.
 */
public class SpatialIndex {
  /**
   * Spatial index over the entries of a geodetic reference, with nearest-entry lookup.
   */
  static Logger sLogger = LoggerFactory.getLogger(SpatialIndex.class.getName());

  private static final double DISTANCE_TOLERANCE = 1e-5;
  private static final double MIN_SQUARED_DISTANCE = 1e-30;

  private final ForwardSampleMapper index;
  private final ArrayList<IndexedEntry> entries;
  private final ILcdModelReference reference;

  SpatialIndex(ArrayList<IndexedEntry> aEntries, ILcdModelReference aReference) {
    entries = aEntries;
    reference = aReference;
    // The mapper gets its own copy of the list, so reordering inside the mapper cannot change the
    // order seen by getEntries.
    index = new ForwardSampleMapper(new ArrayList<IndexedEntry>(entries), 10);
  }

  /**
   * Create a new index for the given geodetic reference.
   *
   * @param aGeodeticReference the geodetic reference to index.
   * @return the new index.
   */
  public static SpatialIndex createForReference(GeodeticModelReference aGeodeticReference) {
    SpatialIndexBuilder builder = new SpatialIndexBuilder();
    return builder.build(aGeodeticReference);
  }

  /**
   * @return the entries stored in this index.
   */
  public List<IndexedEntry> getEntries() {
    return entries;
  }

  public IndexedEntry findNearest(ILcdPoint aPoint) {
    // A null filter means every entry is a candidate.
    return index.findNearest(aPoint, null);
  }

  IndexedEntry findNearestFiltered(ILcdPoint aPoint, ILcdFilter<IndexedEntry> aFilter) {
    return index.findNearest(aPoint, aFilter);
  }

  public GeodeticModelReference getReference() {
    // The cast holds for indexes built by createForReference; the package-private constructor
    // accepts any model reference, so other callers must pass a geodetic one.
    return (GeodeticModelReference) reference;
  }
}
