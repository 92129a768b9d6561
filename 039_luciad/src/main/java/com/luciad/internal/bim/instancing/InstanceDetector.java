/*
 * Rebuilds a parametric object collection so that features sharing a key can be replaced by
 * instances of one template. Feature groups are first bucketed into one InstanceGrouper per
 * FeatureGroup key, each created with the current minCount and maxCount. Each bucket is then
 * copied into a new collection: templatable InstanceCollections contribute the objects made by
 * createInstances, and the other features contribute their original objects. A collection already
 * marked as holding instances is returned as it is, and the counts are only logged.
 */
package com.luciad.internal.bim.instancing;

import com.luciad.internal.bim.geometry.BimGeometry;
import com.luciad.internal.bim.boolop.PolyObject;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class InstanceDetector {

  private static final Logger LOGGER = LoggerFactory.getLogger(InstanceDetector.class);
  /**
   * These limits are handed to each InstanceGrouper when it is created, and groupers are made
   * inside detectInstances, so the setters must run before that call to take effect.
   */
  private int minCount = 1;
  private int maxCount = 2;

  public InstanceDetector() {
  }

  public void setMinCount(int minCount) {
    this.minCount = minCount;
  }

  public void setMaxCount(int maxCount) {
    this.maxCount = maxCount;
  }

  public ParametricObjectCollection detectInstances(ParametricObjectCollection collection) throws ContourBuildException {

    // hasInstances becomes true once any added object reported isFlat; in that case the same
    // collection object is returned, not a copy.
    if (collection.hasInstances()) {
      LOGGER.info("The collection already has instances, no need to detect them again.");
      return collection;
    }

    LOGGER.info("Automatic detection of instances in the parametric object collection started.");

    // The result is filled through add, which also rebuilds its bounds, materials, feature groups
    // and maximum feature ID.
    ParametricObjectCollection result = new ParametricObjectCollection();
    Map<Integer, FeatureGroup> featureGroups = collection.getFeatureGroups();
    LOGGER.info("** BEFORE - #OBJECTS: " + collection.streamObjects().count() + " **************************************************************************************");
    LOGGER.info("** BEFORE - #FEATURES: " + featureGroups.size() + " **************************************************************************************");

    // 1. Build the instance collections
    Map<String, InstanceGrouper> instanceCollections = new HashMap<>();
    int count = 0;
    int size = featureGroups.size();
    int countPercentage = 0;
    for (FeatureGroup featureGroup : featureGroups.values()) {
      // Only the first feature with a given key triggers createGroup; later features with that key
      // join the same grouper.
      instanceCollections.computeIfAbsent(featureGroup.getKey(), this::createGroup).addFeature(featureGroup);
      count++;
      // Integer percentage; size is nonzero whenever the loop body runs. With 25 groups, counts 3,
      // 5 and 8 give 12, 20 and 32 percent and are logged, while count 6 gives 24, only 4 above
      // the last logged value, and is skipped.
      int percentage = (count * 100) / size;
      if (percentage - countPercentage >= 10) {
        countPercentage = percentage;
        LOGGER.info("** DURING - #FEATURES_SORTED: " + countPercentage + "% **************************************************************************************");
      }
    }

    LOGGER.info("** DURING - #FEATURE_COLLECTIONS (key-based): " + instanceCollections.size() + " **************************************************************************************");
    // Atomic counters are used because the lambdas below cannot assign captured local ints.
    AtomicInteger nonInstanceableFeatures = new AtomicInteger();
    AtomicInteger invalidInstanceFeatures = new AtomicInteger();
    AtomicInteger validInstances = new AtomicInteger();
    AtomicInteger invalidInstanceCollections = new AtomicInteger();
    AtomicInteger validInstanceCollections = new AtomicInteger();
    AtomicInteger objectsToDiscretize = new AtomicInteger();

    // 2. Convert to the resulting ParametricObjectCollection
    for (InstanceGrouper instanceCollection : instanceCollections.values()) {
      // Features the grouper could not instance keep their objects unchanged.
      instanceCollection.getNonInstanceableFeatures().forEach(featureGroup -> {
        nonInstanceableFeatures.getAndIncrement();
        for (BimGeometry object : featureGroup.getObjects()) {
          objectsToDiscretize.getAndIncrement();
          result.add(object);
        }
      });
      for (InstanceCollection map : instanceCollection.getInstanceCollections()) {
        if (map.isTemplatable()) {
          validInstanceCollections.getAndIncrement();
          map.createInstances().forEach(object -> {
            validInstances.getAndIncrement();
            result.add(object);
          });
          // This is counted once per template, not per instance: it adds the hole count of the
          // template's first hole, which must be a PolyObject for the cast to succeed.
          objectsToDiscretize.getAndAdd(((PolyObject) map.getTemplate().getHoles().get(0)).getHoles().size());
        } else {
          invalidInstanceCollections.getAndIncrement();
          // Non-templatable collections fall back to their features' original objects.
          map.getFeatures().forEach(featureGroup -> {
            invalidInstanceFeatures.getAndIncrement();
            for (BimGeometry object : featureGroup.getObjects()) {
              objectsToDiscretize.getAndIncrement();
              result.add(object);
            }
          });
        }
      }
    }

    LOGGER.info("** AFTER - #FEATURES-nonInstanceable: " + nonInstanceableFeatures + " **************************************************************************************");
    LOGGER.info("** AFTER - #FEATURES-fromInvalidInstances: " + invalidInstanceFeatures + " **************************************************************************************");
    LOGGER.info("** AFTER - #FEATURES-validInstances: " + validInstances + " **************************************************************************************");
    // The total adds instance objects to copied feature groups, so it mixes two kinds of count.
    int nrFeatures = validInstances.get() + nonInstanceableFeatures.get() + invalidInstanceFeatures.get();
    LOGGER.info("** AFTER - #FEATURES_TOTAL: " + nrFeatures + " **************************************************************************************");
    LOGGER.info("** AFTER - #OBJECTS_TO_DISCRETIZE: " + objectsToDiscretize.get() + " **************************************************************************************");
    LOGGER.info("** AFTER - #VALID_INSTANCE_COLLECTIONS: " + validInstanceCollections + " **************************************************************************************");
    LOGGER.info("** AFTER - #INVALID_INSTANCE_COLLECTIONS: " + invalidInstanceCollections + " **************************************************************************************");

    return result;
  }

  private InstanceGrouper createGroup(String theKey) {
    return new InstanceGrouper(theKey, this.minCount, this.maxCount);
  }
}
