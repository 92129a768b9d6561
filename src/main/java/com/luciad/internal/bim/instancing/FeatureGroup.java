package com.luciad.internal.bim.instancing;

import com.luciad.internal.bim.geometry.BimGeometry;
import com.luciad.internal.bim.boolop.PolyObject;
import com.luciad.internal.bim.boolop.PolyObjectBuilder;
import com.luciad.internal.bim.mesh.GeometryMath;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.hiranabe.vecmath.Matrix4d;

/**
 * The feature group holds all objects for one feature.
 * The matches method can be used to determine if two groups are identical for instancing purposes.
 */
public class FeatureGroup {

  private static final String INVALID_KEY = "InvalidKey";
  /**
   * Shared empty group returned for unknown feature IDs; it must stay empty.
   */
  public static final FeatureGroup EMPTY = new FeatureGroup(-1);

  private final int featureId;
  private final List<BimGeometry> objects;

  // Cached values for computed properties
  private String cachedKey = null;
  private Map<String, List<BimGeometry>> objectsByKey = null;
  private String instanceKey = null;
  private List<BimGeometry> sortedObjects = null;
  private Matrix4d inverseTransform = null;
  /**
   * These are caches, cleared together by reset whenever an object is added.
   */
  private Matrix4d baseTransform = null;

  public FeatureGroup(int featureId) {
    this.featureId = featureId;
    this.objects = new ArrayList<>();
    reset();
  }

  public int getFeatureId() {
    return this.featureId;
  }


  public List<BimGeometry> getObjects() {
    return this.objects;
  }


  public int getObjectCount() {
    return this.objects.size();
  }

  public void addObject(BimGeometry object) {
    if (object == null) {
      throw new IllegalArgumentException("Cannot add null object to feature with ID: " + this.featureId);
    }
    if (object.getFeatureId() != this.featureId) {
      throw new IllegalArgumentException("Object with feature ID: " + object.getFeatureId() + " cannot be added to feature with ID: " + this.featureId);
    }
    this.objects.add(object);
    // An added object changes keys, order and transforms, so all caches are dropped.
    reset();
  }

  private void reset() {
    cachedKey = null;
    objectsByKey = null;
    instanceKey = null;
    sortedObjects = null;
    inverseTransform = null;
    baseTransform = null;
  }


  public boolean matches(FeatureGroup other, double eps) {
    // Cheap checks come first. The count check also keeps objectsMatch from indexing past the
    // shorter list.
    return (other != null)
           && (other.getObjectCount() == this.getObjectCount())
           && other.getKey().equals(this.getKey())
           && other.getInstanceKey().equals(this.getInstanceKey())
           && objectsMatch(other, eps) ;
  }

  /**
   * Builds the prototype from these objects.
   * @return The prototype of this group.
   * @throws ContourBuildException When the prototype collection cannot be built
   */
  public PolyObject buildPrototype() throws ContourBuildException {
    PolyObjectBuilder polyObjectBuilder = PolyObject.newBuilder();
    for (BimGeometry object : getObjects()) {
      // Objects are added in insertion order; only the per-key lists get sorted, not this list.
      polyObjectBuilder.add(object);
    }
    return (PolyObject) polyObjectBuilder.build();
  }


  /**
   * Gets the key of the objects, fully descriptive of the instance types.
   * @return The object count, followed by the instance keys of the objects.
   * Keys that occur more than once are prefixed by "nX" where n is the number of objects with that key.
   */
  public String getKey() {
    // Objects keyed A, A, B give "3:2XA;B". Keys come from a TreeMap, so the result does not
    // depend on insertion order.
    if (cachedKey == null) {
      StringBuilder sb = new StringBuilder();
      Map<String, List<BimGeometry>> objectsGroupedByKey = groupByKey();
      for (Map.Entry<String, List<BimGeometry>> entry : objectsGroupedByKey.entrySet()) {
        String objectKey = entry.getKey();
        List<BimGeometry> groupedObjects = entry.getValue();
        if (groupedObjects.size() > 1) {
          sb.append(groupedObjects.size()).append("X");
        }
        sb.append(objectKey);
        sb.append(";");
      }
      // Drops the trailing separator. With no objects the builder is empty and this throws.
      sb.deleteCharAt(sb.length() - 1);

      cachedKey = getObjectCount() + ":" + sb;
    }
    return cachedKey;
  }

  private Map<String, List<BimGeometry>> groupByKey() {
    if (objectsByKey == null) {
      // The TreeMap keeps keys sorted, which gives getKey and getSortedObjects a stable order.
      objectsByKey = new TreeMap<>();
      for (BimGeometry object : this.objects) {
        String key = object.getInstanceKey();
        objectsByKey.computeIfAbsent(key, k -> new ArrayList<>()).add(object);
      }
    }
    return objectsByKey;
  }

  /**
   * Gets whether the group has a valid key, otherwise it can not be instanced.
   */
  public boolean hasValidKey() {
    return !(objects.isEmpty() || getInstanceKey().equals(INVALID_KEY));
  }

  /**
   * Gets the instance key if available.
   *
   * @return A valid instance key for an instanceable object, or invalid while this is not the case.
   */
  public String getInstanceKey() {
    if (instanceKey == null) {
      // The key stays INVALID_KEY when no object qualifies.
      instanceKey = INVALID_KEY;
      if (objects.size() == 1) {
        // Simple case: one object
        BimGeometry object = objects.get(0);
        if (object.isInstanceable()) {
          instanceKey = object.getInstanceKey();
        }
      } else {
        // Take the key of the smallest group of instanceable objects.
        Map<String, List<BimGeometry>> map = groupByKey();
        // The sort is stable, so among groups of equal size the alphabetically first key wins.
        // Only the first object of each group is tested for instanceability.
        map.entrySet().stream()
            .sorted(Comparator.comparingInt(objects -> objects.getValue().size()))
            .filter(objects -> objects.getValue().get(0).isInstanceable())
            .findFirst()
            .ifPresent(objects -> instanceKey = objects.getKey());
      }

      // Sort the objects with the instance key according to position.
      List<BimGeometry> objects = groupByKey().get(instanceKey);
      // This is null when the key is invalid and no object carries it. The list inside the cached
      // map is sorted in place, so later readers see the positional order.
      if (objects != null && objects.size() > 1) {
        Matrix4d baseTransform = computeTransform(objects.get(0));
        Matrix4d inverseTransform = new Matrix4d(baseTransform);
        inverseTransform.invert();
        // Positions are compared in the frame of the first object, so the order does not depend on
        // where the group is placed.
        objects.sort(new PositionComparator(inverseTransform));
      }
    }
    return instanceKey;
  }

  /**
   * Test if all the indexed objects, one by one, match each other according to their own matching algorithm.
   *
   * @param other The object to compare itself with.
   * @param eps   The tolerance in dimensions.
   * @return Returns true if all combinations of the objects match.
   */
  private boolean objectsMatch(FeatureGroup other, double eps) {
    // Both groups order objects by key, then by position, so index i pairs objects of the same
    // key. This relies on equal keys and counts, which matches checks first.
    List<BimGeometry> sortedObjects = getSortedObjects();
    List<BimGeometry> otherSortedObjects = other.getSortedObjects();
    for (int i = 0; i < getObjectCount(); i++) {
      BimGeometry object = sortedObjects.get(i);
      BimGeometry otherObject = otherSortedObjects.get(i);
      if (!object.matches(otherObject, this.getInverseTransform(), other.getInverseTransform(), eps)) {
        return false;
      }
    }

    return true;
  }

  /**
   * Inverse transform to put all the coordinates in object-space.
   */
  public Matrix4d getInverseTransform() {
    if (inverseTransform == null) {
      inverseTransform = new Matrix4d(getBaseTransform());
      inverseTransform.invert();
    }
    return inverseTransform;
  }

  /**
   * Transform of the first object with the instance key.
   */
  public Matrix4d getBaseTransform() {
    if (baseTransform == null) {
      Map<String, List<BimGeometry>> objectsGroupedByKey = groupByKey();
      // Requires a valid instance key; otherwise get returns null and this throws
      // NullPointerException.
      baseTransform = computeTransform(objectsGroupedByKey.get(getInstanceKey()).get(0));
    }
    return baseTransform;
  }

  private Matrix4d computeTransform(BimGeometry object) {
    return GeometryMath.planeFrame(object.getOriginPoint(), object.getSecondPoint(), object.getDirection());
  }

  /**
   * Gets the objects of this FeatureGroup, sorted for transformation to object-space for matching.
   * <p>
   * Objects are grouped by key, and sorted according to the position within each key.
   *
   * @return Sorted list of BimGeometries within this FeatureGroup
   */
  private List<BimGeometry> getSortedObjects() {
    if (sortedObjects == null) {
      // The inverse transform maps origins into object space, so two placed copies of a group sort
      // identically.
      PositionComparator comparator = new PositionComparator(getInverseTransform());
      sortedObjects = new ArrayList<>();
      Map<String, List<BimGeometry>> objectsGroupedByKey = groupByKey();
      for (Map.Entry<String, List<BimGeometry>> entry : objectsGroupedByKey.entrySet()) {
        List<BimGeometry> objectsPerKey = entry.getValue();
        if (objectsPerKey.size() > 1) {
          // Sorts the cached per-key list in place.
          objectsPerKey.sort(comparator);
        }
        sortedObjects.addAll(objectsPerKey);
      }
    }
    return sortedObjects;
  }
}
