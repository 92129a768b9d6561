package com.luciad.view.labeling.core;

import com.luciad.view.ObjectLocator;
import com.luciad.view.ILcdLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The collected labels.
 * <p/>
 * <b>Restriction:</b> The labels are indexed at collection time.
 * <p/>
 */
public class LabelCollection {

  /**
   * Keeps insertion order until sortLabels reorders it; the index maps below are not affected by
   * sorting.
   */
  private List<CollectedLabel> labels = new ArrayList<CollectedLabel>();
  /**
   * A second label with an equal identifier replaces the map entry but stays in the list, so the
   * list can hold more entries than this map.
   */
  private Map<ObjectLocator, CollectedLabel> labelsByIdentifier = new HashMap<ObjectLocator, CollectedLabel>();
  private Map<LayerObjectKey, LabelGroup> groupsByKey = new HashMap<LayerObjectKey, LabelGroup>();
  /**
   * Reused, mutable lookup key that avoids allocating on every lookup; this makes the lookup
   * methods unsafe for concurrent use.
   */
  private LayerObjectKey lookupKey = new LayerObjectKey(null, null);

  /**
   * Constructs a new empty {@link LabelCollection}
   */
  public LabelCollection() {
  }

  /**
   * Adds a collected label info to this label set. Creates the necessary objects and adds the
   * label to the right places, for further reference.
   * @param aLabel collected label info instance.
   * @throws IllegalArgumentException if the label has no parent object
   */
  public void addLabel(CollectedLabel aLabel) {
    // Both list and identifier map are updated before indexing; if indexing throws on a null
    // collected object, the label stays in both.
    labels.add(aLabel);
    labelsByIdentifier.put(aLabel.getLabelIdentifier(), aLabel);
    indexLabel(aLabel);
  }

  private void indexLabel(CollectedLabel aLabel) {

    CollectedObject collectedObject = aLabel.getCollectedObject();

    if (collectedObject == null) {
      throw new IllegalArgumentException("The given TLcdCollectedLabelInfo should have a reference to its TLcdCollectedLabeledObjectInfo : " + aLabel);
    }

    // Look up the group for this label
    lookupKey.setObject(collectedObject.getDomainObject());
    lookupKey.setLayer(collectedObject.getLayer());

    // Lookup matches by domain object reference and layer equality; see LayerObjectKey.
    LabelGroup group = groupsByKey.get(lookupKey);

    // If it does not exist yet, create a group
    if (group == null) {
      // A fresh key is stored because lookupKey is mutated by later lookups and would corrupt the
      // map entry.
      LayerObjectKey key = new LayerObjectKey(collectedObject.getLayer(), collectedObject.getDomainObject());
      group = new LabelGroup(this, collectedObject);
      groupsByKey.put(key, group);
    }

    // Add to the right group
    group.getLabels().add(aLabel);
  }

  /**
   * Sorts the labels according to the given comparator.
   *
   * @param aComparator the comparator used for sorting.
   */
  public void sortLabels(Comparator<CollectedLabel> aComparator) {
    // Only the ordered list is sorted; group label lists keep their insertion order.
    Collections.sort(labels, aComparator);
  }

  /**
   * Merges all the labels in a different instance of {@link LabelCollection} into this instance. This
   * method changes the labels (see {@link CollectedLabel#setCollectedObject(CollectedObject)}) and rebuilds
   * the index of the input collection.
   *
   * @param aLabelCollection collection to merge labels in.
   */
  public void merge( LabelCollection aLabelCollection) {

    // Copy all the labels into this collection
    for (CollectedLabel label : aLabelCollection.getLabels()) {

      // Merge collected objects. In case a collected object already existed for the domain of
      // the given label, then all labels belonging to this collected object will have to refer to the older object
      // The only properties that are copied are those that are not yet known. That way, any information known
      // about this object from the opposite collection are not overwritten.
      CollectedObject coll = label.getCollectedObject();
      // Looked up in this collection, so only objects already merged or added earlier can be
      // reused.
      CollectedObject existing = findCollectedObject(coll.getLayer(), coll.getDomainObject());
      if (existing != null && coll != existing) {
        for (Map.Entry<String, Object> entry : coll.getProperties().entrySet()) {
          String key = entry.getKey();
          Object value = entry.getValue();
          // Existing values win; a property is copied only when its key is absent, including keys
          // mapped to null.
          if (!existing.getProperties().containsKey(key)) {
            existing.getProperties().put(key, value);
          }
        }

        // Modify the label so it refers to the existing collected object
        label.setCollectedObject(existing);
      }

      // Adding after repointing makes the group index use the surviving collected object.
      addLabel(label);

    }

    //clear cache as collected objects got copied and index has to be rebuild
    aLabelCollection.groupsByKey.clear();
    for (CollectedLabel label : aLabelCollection.getLabels()) {
      aLabelCollection.indexLabel(label);
    }

  }

  /**
   * Returns an (ordered) list of all the labels in this set.
   *
   * @return a list of all the labels in this set.
   */
  public List<CollectedLabel> getLabels() {
    // Returns a copy; adding to the result does not affect the collection.
    return new ArrayList<CollectedLabel>(labels);
  }

  /**
   * Returns the label with the given identifier, if it is present.
   *
   * @param aLayer the layer containing the parent domain object of the label.
   * @param aDomainObject the parent domain object.
   * @param x additional identifier meaning depends on labels.
   * @param y additional identifier meaning depends on labels.
   * @return the label for the given location, or <code>null</code> if no such label exists in this set
   */
  public CollectedLabel findLabel(ILcdLayer aLayer, Object aDomainObject, int x, int y) {
    return labelsByIdentifier.get(new ObjectLocator(aLayer, aDomainObject, x, y));
  }

  /**
   * Returns whether a label with the given location is present in this collection.
   *
   * @param aLayer the layer containing the parent domain object of the label.
   * @param aDomainObject the parent domain object.
   * @param x additional identifier, meaning depends on labels.
   * @param y additional identifier, meaning depends on labels.
   * @return true if the collection contains the label.
   */
  public boolean hasLabel(ILcdLayer aLayer, Object aDomainObject, int x, int y) {
    return labelsByIdentifier.get(new ObjectLocator(aLayer, aDomainObject, x, y)) != null;
  }

  /**
   * Returns all tracked objects.
   *
   * @return all tracked objects.
   */
  public List<CollectedObject> getCollectedObjects() {
    List<CollectedObject> result = new ArrayList<CollectedObject>();
    // Ordering follows HashMap iteration and is not stable.
    for ( LabelGroup group : groupsByKey.values() ) {
      result.add(group.getCollectedObject());
    }
    return result;
  }

  /**
   * Returns the collected object for the given domain object in the given layer, or <code>null</code>
   * if it is not contained in this label collection.
   *
   * @param aLayer the layer containing the domain object
   * @param aDomainObject the domain object for which the collected labeled object info instance is returned
   * @return a collected labeled object info instance for the given domain object, or <code>null</code>
   * if no such instance exists in this label collection
   */
  public CollectedObject findCollectedObject(ILcdLayer aLayer, Object aDomainObject) {
    lookupKey.setObject(aDomainObject);
    lookupKey.setLayer(aLayer);
    LabelGroup group = groupsByKey.get(lookupKey);
    return (group == null) ? null : group.getCollectedObject();
  }

  /**
   * Returns whether a collected labeled object instance that is associated to the given domain object
   * exists. When a collected labeled object (see {@link CollectedObject}) exists, then
   * it can be retrieved with a call to {@link #findCollectedObject(Layer, Object)}. This method checks whether such
   * a collected labeled object has been created taking into account both the layer and the domain object.
   *
   * @param aLayer the layer containing the domain object
   * @param aDomainObject the domain object for which the collected labeled object info instance should be checked
   * @return <code>true</code> if a collected labeled object info instance that is associated to the given
   * domain object exists, <code>false</code> if no such instance exists for the given object
   */
  public boolean containsObject( ILcdLayer aLayer, Object aDomainObject ) {
    lookupKey.setObject(aDomainObject);
    lookupKey.setLayer(aLayer);
    return groupsByKey.get(lookupKey) != null;
  }

  /**
   * Returns all the existing label instances with the given domain object. Multiple labels can
   * exist for the same object.
   *
   * @param aLayer the layer containing the domain object
   * @param aDomainObject the domain object of the label.
   * @return all existing label instances for the domain object (in the given layer) in a list.
   */
  public List<CollectedLabel> getLabelsFor(ILcdLayer aLayer, Object aDomainObject) {
    lookupKey.setObject(aDomainObject);
    lookupKey.setLayer(aLayer);
    LabelGroup group = groupsByKey.get(lookupKey);
    // Always returns a new list, empty when no group exists, never null.
    return (group == null) ? new ArrayList<CollectedLabel>() : new ArrayList<CollectedLabel>(group.getLabels());
  }

}
