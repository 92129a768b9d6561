package com.luciad.internal.bim.instancing;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Class used to group certain {@link FeatureGroup}s having similar structure and properties into instances ({@link InstanceCollection}s).
 * <p>
 * To further combine certain instances in templatable collections more efficiently. Those collections can then be handled as instanced geometry.
 * Not everything can be grouped, in which cases generic {@link FeatureGroup} are kept for later processing.
 * </p>
 */
public class InstanceGrouper {

  private static final Logger logger = LoggerFactory.getLogger(InstanceGrouper.class);

  private final int minInstanceCount;
  private final int minCollectionSize;
  private final String typeId;
  private final List<InstanceCollection> instanceCollections;
  private final List<FeatureGroup> nonInstanceableFeatures;

  /**
   * Creates a new InstanceGrouper that groups {@link FeatureGroup}s into {@link InstanceCollection}s and list non instanceable {@link FeatureGroup}s.
   * @param typeId the type id of the tracked features
   * @param minInstanceCount the minimum instance size to consider
   * @param minCollectionSize the minimum number of {@link FeatureGroup}s in an {@link InstanceCollection} to consider template already
   */
  public InstanceGrouper(String typeId, int minInstanceCount, int minCollectionSize) {
    this.typeId = typeId;
    // Clamped so a value of 0 or below still requires at least one object per feature.
    this.minInstanceCount = Math.max(1, minInstanceCount);
    // Clamped to at least two, matching the floor InstanceCollection applies to the same value.
    this.minCollectionSize = Math.max(2, minCollectionSize);
    this.instanceCollections = new ArrayList<>();
    this.nonInstanceableFeatures = new ArrayList<>();
  }

  /**
   * Returns the {@link InstanceCollection}s tracked by this object.
   * @return the instanceCollections
   */
  public List<InstanceCollection> getInstanceCollections() {
    return this.instanceCollections;
  }

  /**
   * Returns the non instanceable {@link FeatureGroup}s of this object.
   * @return the nonInstanceableFeatures
   */
  public List<FeatureGroup> getNonInstanceableFeatures() {
    return this.nonInstanceableFeatures;
  }

  /**
   * Adds a feature to keep track of, which is either added as an instance if it can, or keeps them as generic {@link FeatureGroup}s to process later.
   * @param feature the feature
   */
  public void addFeature(FeatureGroup feature) {
    // Features with too few objects or without a valid key are never offered to a collection.
    if (feature.getObjectCount() >= this.minInstanceCount && feature.hasValidKey()) {
      //see if it can be added to any instance collection
      for (InstanceCollection instanceCollection : this.instanceCollections) {
        try {
          // The first collection that accepts the feature wins, so collection order decides
          // placement; rejection is signalled by IllegalArgumentException.
          instanceCollection.addFeature(feature);
          return;
        } catch (IllegalArgumentException ignored) {/*Try the next instance collection*/}
      }
      //no instance collection could handle this feature, create a new one!
      InstanceCollection newInstanceCollection = new InstanceCollection(
          this.typeId,
          this.minCollectionSize
      );
      try {
        newInstanceCollection.addFeature(feature);
        // Registered only after the first feature was accepted, so no empty collection is ever
        // kept.
        this.instanceCollections.add(newInstanceCollection);
      } catch (IllegalArgumentException invalidInstance) {
        // A fresh collection can still reject the feature, since its key must equal this grouper's
        // typeId.
        logger.warn("Feature with ID: " + feature.getFeatureId() + " cannot be added as an instance to any instance collection, adding as non-instanceable feature.");
        this.nonInstanceableFeatures.add(feature);
      }
    } else {
      //not part of an instance group, add it directly as it is
      this.nonInstanceableFeatures.add(feature);
    }
  }

}
