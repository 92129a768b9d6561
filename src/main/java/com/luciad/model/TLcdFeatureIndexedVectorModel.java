package com.luciad.model;

import com.luciad.internal.model.TLinDelegatingModelEventSupport;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Wraps an integer-indexed model and keeps lookup tables on feature values. Each index is keyed by
 * its List of feature names. A non-unique index maps a List of feature values to a Vector of
 * elements. A unique index maps that List to one element. Only elements implementing ILcdFeatured
 * are accepted.
 */
public class TLcdFeatureIndexedVectorModel implements ILcdFeatureIndexedModel, ILcdIntegerIndexedModel {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdFeatureIndexedVectorModel.class.getName());

  ILcdIntegerIndexedModel delegateModel;
  private final TLinDelegatingModelEventSupport eventSupport;

  //attributes used for holding the indices which are currently defined
  private java.util.Hashtable nonUniqueIndexes;
  /**
   * Both tables stay null until the first index of that kind is added, so every user checks for
   * null first.
   */
  private java.util.Hashtable uniqueIndexes;

  public TLcdFeatureIndexedVectorModel() {
    this(new TLcdVectorModel());
  }

  /**
   * Listeners are registered with eventSupport, which is built around the wrapped model. This
   * class fires no events of its own.
   */
  TLcdFeatureIndexedVectorModel(ILcdIntegerIndexedModel aModel) {
    this.delegateModel = aModel;
    eventSupport = new TLinDelegatingModelEventSupport(this, new ILcdModel[]{delegateModel});
  }

  /**
   * Returns the number of elements in the model.
   */
  @Override
  public int size() {
    return delegateModel.size();
  }

  // Implementation of ILcdIntegerIndexedModel

  /**
   * Returns the element at position <code>index</code>.
   */
  @Override
  public Object elementAt(int index) {
    return delegateModel.elementAt(index);
  }

  /**
   * Returns the index of a specified element.
   */
  @Override
  public int indexOf(Object elem) {
    return delegateModel.indexOf(elem);
  }

  // Implementation of ILcdModel

  /**
   * Returns the model reference for this model.
   *
   * @return the model reference for this model.
   */
  @Override
  public ILcdModelReference getModelReference() {
    return delegateModel.getModelReference();
  }

  /**
   * Returns the model descriptor for this model.
   *
   * @return the model descriptor for this model.
   */
  @Override
  public ILcdModelDescriptor getModelDescriptor() {
    return delegateModel.getModelDescriptor();
  }

  /**
   * Returns the model encoder for this model.
   *
   * @return the model encoder for this model, or <code>null</code> if this model cannot be encoded.
   */
  @Override
  public ILcdModelEncoder getModelEncoder() {
    return delegateModel.getModelEncoder();
  }

  /**
   * Returns an enumeration of all elements of this model.
   */
  @Override
  public Enumeration elements() {
    return delegateModel.elements();
  }

  /**
   * Adds an element to the model, if the model can contain these elements.
   */
  @Override
  public void addElement(Object aElement, int aEventMode) throws IllegalArgumentException {
    // Null and non-featured elements are rejected before the wrapped model changes, so this
    // failure leaves the model and its indexes untouched.
    if (aElement == null) {
      throw new NullPointerException("Element is null.");
    }
    if (!(aElement instanceof ILcdFeatured)) {
      throw new ClassCastException("Element does not implement ILcdFeatured.");
    }
    // The wrapped model is updated first, so if it throws, no index ever sees the element.
    delegateModel.addElement(aElement, aEventMode);
    if (nonUniqueIndexes != null && nonUniqueIndexes.size() > 0) {
      Enumeration index_enumeration = nonUniqueIndexes.keys();
      while (index_enumeration.hasMoreElements()) {
        List feature_names = (List) index_enumeration.nextElement();
        addToIndex(feature_names, (Hashtable) nonUniqueIndexes.get(feature_names), aElement);
      }
    }
    // In a unique index, an existing entry with the same feature values is replaced by this
    // element.
    if (uniqueIndexes != null && uniqueIndexes.size() > 0) {
      Enumeration index_enumeration = uniqueIndexes.keys();
      while (index_enumeration.hasMoreElements()) {
        List feature_names = (List) index_enumeration.nextElement();
        addToUniqueIndex(feature_names, (Hashtable) uniqueIndexes.get(feature_names), aElement);
      }
    }
  }

  /**
   * Tests whether the indicated element could be added to this model.
   */
  @Override
  public boolean canAddElement(Object aElement) {
    return delegateModel.canAddElement(aElement) && (aElement instanceof ILcdFeatured);
  }

  /**
   * Adds a collection of elements to the model.
   */
  @Override
  public void addElements(Vector aElements, int aFireEventMode) {

    // model events mode for each added element
    int single_event_mode = aFireEventMode == 2 ? 2 : 1;

    // Mode 2 is passed on to each single add, and any other mode becomes 1. A failure stops the
    // loop but is held back, so that in mode 0 the collected changes are still fired before it is
    // rethrown. Elements added before the failure stay in the model.
    RuntimeException ex = null;
    try {
      Enumeration e = aElements.elements();
      while (e.hasMoreElements()) {
        addElement(e.nextElement(), single_event_mode);
      }
    } catch (RuntimeException caught_ex) {
      ex = caught_ex;
    }
    if (aFireEventMode == 0) {
      fireCollectedModelChanges();
    }
    if (ex != null) {
      throw ex;
    }
  }

  /**
   * Removes an element from the model, if the model can contain this element.
   */
  @Override
  public void removeElement(Object aElement, int aEventMode) throws IllegalArgumentException {
    if (aElement == null) {
      throw new NullPointerException("Element is null.");
    }
    if (!(aElement instanceof ILcdFeatured)) {
      throw new ClassCastException("Element does not implement ILcdFeatured.");
    }
    // Index entries are found by the element's current feature values. A feature change must
    // therefore be reported through elementChanged before removal, or the old entry is not found.
    delegateModel.removeElement(aElement, aEventMode);
    if (nonUniqueIndexes != null) {
      Enumeration index_enumeration = nonUniqueIndexes.keys();
      while (index_enumeration.hasMoreElements()) {
        List feature_names = (List) index_enumeration.nextElement();
        removeFromIndex(feature_names, (Hashtable) nonUniqueIndexes.get(feature_names), aElement);
      }
    }
    if (uniqueIndexes != null) {
      Enumeration index_enumeration = uniqueIndexes.keys();
      while (index_enumeration.hasMoreElements()) {
        List feature_names = (List) index_enumeration.nextElement();
        removeFromUniqueIndex(feature_names, (Hashtable) uniqueIndexes.get(feature_names), aElement);
      }
    }
  }

  /**
   * Tests whether the model approves removing this element.
   */
  @Override
  public boolean canRemoveElement(Object aElement) {
    return delegateModel.canRemoveElement(aElement) && (aElement instanceof ILcdFeatured);
  }

  /**
   * Removes a collection of elements from the model.
   */
  @Override
  public void removeElements(Vector aElements, int aFireEventMode) {
    // model event mode of remove element

    int single_event_mode = aFireEventMode == 2 ? 2 : 1;

    // Same event-mode mapping and deferred rethrow as addElements. Elements removed before a
    // failure stay removed.
    RuntimeException ex = null;
    try {
      Enumeration e = aElements.elements();
      while (e.hasMoreElements()) {
        removeElement(e.nextElement(), single_event_mode);
      }
    } catch (RuntimeException caught_ex) {
      ex = caught_ex;
    }
    if (aFireEventMode == 0) {
      fireCollectedModelChanges();
    }
    if (ex != null) {
      throw ex;
    }
  }

  /**
   * Removes all elements, if any, from the model.
   */
  @Override
  public void removeAllElements(int aEventMode) {
    // The index tables are cleared, not dropped. The defined indexes remain and fill again as
    // elements are added.
    delegateModel.removeAllElements(aEventMode);
    if (nonUniqueIndexes != null) {
      Enumeration index_enumeration = nonUniqueIndexes.elements();
      while (index_enumeration.hasMoreElements()) {
        Hashtable index_on_feature = (Hashtable) index_enumeration.nextElement();
        index_on_feature.clear();
      }
    }
    if (uniqueIndexes != null) {

      Enumeration index_enumeration = uniqueIndexes.elements();
      while (index_enumeration.hasMoreElements()) {
        Hashtable unique_index_on_feature = (Hashtable) index_enumeration.nextElement();
        unique_index_on_feature.clear();
      }
    }

  }

  /**
   * Indicates that an object in the model has changed.
   *
   */
  @Override
  public void elementChanged(Object aObject, int aEventMode) {
    // The element's old feature values are unknown, so every Vector of every non-unique index is
    // searched. The element is removed there and then re-added under its current values. The cost
    // grows with the number of distinct value combinations.
    delegateModel.elementChanged(aObject, aEventMode);


    if (nonUniqueIndexes != null) {
      Enumeration index_enumeration = nonUniqueIndexes.keys();
      // for every index
      while (index_enumeration.hasMoreElements()) {
        List feature_names = (List) index_enumeration.nextElement();
        Hashtable object_table = (Hashtable) nonUniqueIndexes.get(feature_names);
        Enumeration object_enumeration = object_table.keys();
        // change objects within index
        while (object_enumeration.hasMoreElements()) {
          Object key_feature_values = object_enumeration.nextElement();
          Vector objects = (Vector) object_table.get(key_feature_values);
          if (objects != null) {
            // Vector.remove drops only the first equal occurrence in each Vector.
            objects.remove(aObject);
          }
        }
        // add element again
        addToIndex(feature_names, object_table, aObject);
      }
    }
    if (uniqueIndexes != null) {
      Enumeration index_enumeration = uniqueIndexes.keys();
      while (index_enumeration.hasMoreElements()) {
        // for every index
        List feature_names = (List) index_enumeration.nextElement();
        Hashtable object_table = (Hashtable) uniqueIndexes.get(feature_names);
        Vector feature_values_to_be_removed = new Vector();
        Enumeration object_enumeration = object_table.keys();
        // remove objects within index
        while (object_enumeration.hasMoreElements()) {
          Object key_feature_values = object_enumeration.nextElement();
          Object value_object = object_table.get(key_feature_values);
          // Matching is by identity, and the scan stops at the first matching entry. Keys are
          // collected during the scan and removed only after it, not while enumerating the table.
          if (value_object != null && value_object == aObject) {
            feature_values_to_be_removed.add(key_feature_values);
            break;
          }
        }
        for (int i = 0; i < feature_values_to_be_removed.size(); i++) {
          object_table.remove(feature_values_to_be_removed.get(i));
        }
        // add element again
        addToUniqueIndex(feature_names, object_table, aObject);
      }
    }
  }

  /**
   * Indicates that a group of objects of the model has changed.
   *
   */
  @Override
  public void elementsChanged(Vector aObjects, int aEventMode) {
    delegateModel.elementsChanged(aObjects, aEventMode);


    if (nonUniqueIndexes != null) {
      Enumeration index_enumeration = nonUniqueIndexes.keys();
      // for every index
      while (index_enumeration.hasMoreElements()) {
        List feature_names = (List) index_enumeration.nextElement();
        Hashtable object_table = (Hashtable) nonUniqueIndexes.get(feature_names);
        Enumeration object_enumeration = object_table.keys();
        // change objects within index
        while (object_enumeration.hasMoreElements()) {
          Object key_feature_values = object_enumeration.nextElement();
          Vector objects = (Vector) object_table.get(key_feature_values);
          if (objects != null) {
            // removeAll drops every occurrence equal to any of the changed objects.
            objects.removeAll(aObjects);
          }
        }
        // add elements again
        for (int i = 0; i < aObjects.size(); i++) {
          addToIndex(feature_names, object_table, aObjects.get(i));
        }
      }
    }
    if (uniqueIndexes != null) {
      Enumeration index_enumeration = uniqueIndexes.keys();
      while (index_enumeration.hasMoreElements()) {
        // for every index
        List feature_names = (List) index_enumeration.nextElement();
        Hashtable object_table = (Hashtable) uniqueIndexes.get(feature_names);
        Vector feature_values_to_be_removed = new Vector();
        Enumeration object_enumeration = object_table.keys();
        // remove objects within index
        while (object_enumeration.hasMoreElements()) {
          Object key_feature_values = object_enumeration.nextElement();
          Object value_object = object_table.get(key_feature_values);
          // Unlike elementChanged, matching here uses equals, and every matching entry is removed,
          // not just the first.
          if (value_object != null && aObjects.contains(value_object)) {
            feature_values_to_be_removed.add(key_feature_values);
          }
        }
        for (int i = 0; i < feature_values_to_be_removed.size(); i++) {
          object_table.remove(feature_values_to_be_removed.get(i));
        }
        // add elements again
        for (int i = 0; i < aObjects.size(); i++) {
          // Changed elements are re-added in vector order. If two of them now share the same
          // values, the later one holds the unique entry.
          addToUniqueIndex(feature_names, object_table, aObjects.get(i));
        }
      }
    }
  }


  @Override
  public void fireCollectedModelChanges() {
    delegateModel.fireCollectedModelChanges();
  }

  /**
   * Adds a listener that should be notified of updates.
   */
  @Override
  public void addModelListener(ILcdModelListener aModelListener) {
    eventSupport.addModelListener(aModelListener);
  }

  /**
   * Removes a listener that should no longer be notified of updates.
   *
   */
  @Override
  public void removeModelListener(ILcdModelListener aModelListener) {
    eventSupport.removeModelListener(aModelListener);
  }

  @Override
  public void dispose() {
    delegateModel.dispose();
  }

  // Implementation of ILcdFeatureIndexedModel

  /**
   * Adds an index on the given feature. If the index is unique objects with the same feature value should not be added to the index. If there are objects with those values they should not be added to the index
   * @param aFeatureNames a list of Strings containing feature names
   * @param aUniqueIndex true if this is a unique index
   *
   * @see ILcdFeaturedDescriptor
   */
  @Override
  public void addIndex(List aFeatureNames, boolean aUniqueIndex) {
    // A null list throws NullPointerException. If any name is unknown to the descriptor, the call
    // does nothing. The descriptor must implement ILcdFeaturedDescriptor.
    int[] feature_indices = getFeatureIndices(aFeatureNames);
    if (feature_indices == null) {
      return;
    }
    // Index keys are compared with List.equals. For example, ["a","b"] and ["b","a"] are two
    // different indexes, each with values in its own order.
    if (aUniqueIndex) {
      if (uniqueIndexes == null) {
        uniqueIndexes = new Hashtable();
      }
      // Re-adding an index replaces its table with one rebuilt from all current elements. The same
      // names can have both a unique and a non-unique index.
      uniqueIndexes.put(aFeatureNames, createUniqueIndex(feature_indices));
    } else {
      if (nonUniqueIndexes == null) {
        nonUniqueIndexes = new Hashtable();
      }
      nonUniqueIndexes.put(aFeatureNames, createNonUniqueIndex(feature_indices));
    }
  }

  /**
   * This method is called to remove an index on the given feature. Calling this method can free the memory used by this index in this method.
   * @param aFeatureNames a list of Strings containing feature names
   *
   * @see ILcdFeaturedDescriptor
   */
  @Override
  public void removeIndex(List aFeatureNames) {
    if (aFeatureNames == null) {
      throw new NullPointerException();
    }
    // The non-unique table is checked first. If the names have both kinds of index, one call
    // removes only the non-unique one. Unknown names leave everything unchanged.
    if (hasIndex(aFeatureNames, false)) {
      Object result = nonUniqueIndexes.remove(aFeatureNames);
      if (result == null) {
        throw new IllegalArgumentException("Cannot remove index.");
      }
    } else if (hasIndex(aFeatureNames, true)) {
      Object result = uniqueIndexes.remove(aFeatureNames);
      if (result == null) {
        throw new IllegalArgumentException("Cannot remove index.");
      }
    }
  }

  /**
   * Retrieves objects by looking up the given feature values for the given feature names.
   * @param aFeatureNames a list of Strings containing feature names
   * @param aFeatureValues a list of values for the given feature names
   * @return a vector of objects if an index exists and objects are found, null if no object was found
   *
   * @see ILcdFeaturedDescriptor
   */
  @Override
  public Vector retrieveByIndex(List aFeatureNames, List aFeatureValues) {
    // The value list must follow the order of the names. For example, names ["a","b"] need values
    // [value of a, value of b]. A non-unique hit returns the stored Vector itself, so changing it
    // changes the index. A unique hit is wrapped in a new Vector.
    if (hasIndex(aFeatureNames, false)) {
      return (Vector) ((Hashtable) nonUniqueIndexes.get(aFeatureNames)).get(aFeatureValues);
    } else if (hasIndex(aFeatureNames, true)) {
      Object o = ((Hashtable) uniqueIndexes.get(aFeatureNames)).get(aFeatureValues);
      if (o != null) {
        Vector v = new Vector();
        v.addElement(o);
        return v;
      } else {
        return null;
      }
    } else {
      // hasIndex has already thrown for null names. This branch throws IllegalArgumentException
      // for valid names with no index, and NullPointerException for a null value list.
      if (isValidFeatureNames(aFeatureNames) && aFeatureValues != null) {
        throw new IllegalArgumentException("No index created for feature names " + aFeatureNames + ".");
      }
      throw new NullPointerException();
    }
  }

  /**
   * Retrieves an object by looking up the given feature values for the given feature names.
   * @param aFeatureNames a list of Strings containing feature names
   * @param aFeatureValues a list of values for the given feature names
   * @return an object if an index exists and an object is found, null otherwise
   */
  @Override
  public Object retrieveByUniqueIndex(List aFeatureNames, List aFeatureValues) {
    if (hasIndex(aFeatureNames, true)) {
      return ((Hashtable) uniqueIndexes.get(aFeatureNames)).get(aFeatureValues);
    } else if (isValidFeatureNames(aFeatureNames) && aFeatureValues != null) {
      throw new IllegalArgumentException("No index created for feature names " + aFeatureNames + ".");
    } else {
      throw new NullPointerException();
    }
  }

  /**
   * Tests if the given index can be added using the given feature names for the given feature names.
   * @param aFeatureNames a list of Strings containing feature names
   * @param isUniqueIndex true if this is a unique index
   * @return true if an index can be created for the given feature names
   */
  @Override
  public boolean canAddIndex(List aFeatureNames, boolean isUniqueIndex) {
    // Only the requested kind of index is checked. Names unknown to the descriptor give false.
    return !hasIndex(aFeatureNames, isUniqueIndex) && getFeatureIndices(aFeatureNames) != null;
  }

  /**
   * Set the model descriptor of this feature indexed vector model.
   * @param aModelDescriptor The model descriptor of this feature indexed vector model
   * @throws IllegalArgumentException
   *   if aModelDescriptor is not an instance of ILcdFeaturedDescriptor.
   */
  public void setModelDescriptor(ILcdModelDescriptor aModelDescriptor) {
    // The type check comes before the cast. The wrapped model must be a TLcdVectorModel, which
    // holds for the public constructor; any other model gives ClassCastException.
    if (!(aModelDescriptor instanceof ILcdFeaturedDescriptor)) {
      throw new IllegalArgumentException("The model descriptor is required to implement ILcdFeaturedDescriptor.");
    }
    ((TLcdVectorModel) delegateModel).setModelDescriptor(aModelDescriptor);
  }

  /**
   * Set the model reference for this model.
   * @param aModelReference the model reference for this model.
   */
  public void setModelReference(ILcdModelReference aModelReference) {
    ((TLcdVectorModel) delegateModel).setModelReference(aModelReference);
  }

  /**
   * Sets the model encoder for this model.
   * @param aModelEncoder the model encoder for this model.
   */
  public void setModelEncoder(ILcdModelEncoder aModelEncoder) {
    ((TLcdVectorModel) delegateModel).setModelEncoder(aModelEncoder);
  }

  /**
   * Tests if an index exists using the given feature names
   * @param aFeatureNames a list of Strings containing feature names
   * @param aUniqueIndex true to test the unique index list
   * @return true if the index exist using this list of feature names
   */
  public boolean hasIndex(List aFeatureNames, boolean aUniqueIndex) {
    // A null list, or a list with any null name, throws NullPointerException instead of returning
    // false. An empty list is valid.
    if (!isValidFeatureNames(aFeatureNames)) {
      throw new NullPointerException();
    } else if (aUniqueIndex) {
      return uniqueIndexes != null && uniqueIndexes.containsKey(aFeatureNames);
    } else {
      return nonUniqueIndexes != null && nonUniqueIndexes.containsKey(aFeatureNames);
    }
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  public static void setTraceOn(boolean aValue) {
    traceOn = aValue;
  }

  //methods for internal use

  private boolean isValidFeatureNames(List aFeatureNames) {
    if (aFeatureNames == null) {
      return false;
    }
    for (int i = 0; i < aFeatureNames.size(); i++) {
      if (aFeatureNames.get(i) == null) {
        return false;
      }
    }
    return true;
  }

  /**
   * Creates an index of all the objects in this vector for the given features
   */
  private Hashtable createNonUniqueIndex(int[] aFeatureIndices) {
    Hashtable result = new Hashtable();
    // Every current element must implement ILcdFeatured. Null feature values stay inside the key
    // list, and the List itself is the Hashtable key.
    if (delegateModel != null && delegateModel.size() > 0) {
      for (int obj_index = 0; obj_index < delegateModel.size(); obj_index++) {
        Object[] feature_values = getFeatureValues(aFeatureIndices, delegateModel.elementAt(obj_index));
        // The key is a List view over the values array. Equal values in the same order give equal
        // keys, so [1,"x"] matches any other asList(1,"x").
        List feature_list = Arrays.asList(feature_values);
        if (result.get(feature_list) == null) {
          Vector objects_for_feature = new Vector();
          objects_for_feature.add(delegateModel.elementAt(obj_index));
          result.put(feature_list, objects_for_feature);
        } else {
          ((Vector) result.get(feature_list)).add(delegateModel.elementAt(obj_index));
        }
      }
    }
    return result;
  }

  private Hashtable createUniqueIndex(int[] aFeatureIndices) {
    Hashtable result = new Hashtable();
    if (delegateModel != null && delegateModel.size() > 0) {
      for (int obj_index = 0; obj_index < delegateModel.size(); obj_index++) {
        Object[] feature_values = getFeatureValues(aFeatureIndices, delegateModel.elementAt(obj_index));
        // The element at the lowest position wins. Later elements with the same values are left
        // out of the index and only traced.
        if (result.get(Arrays.asList(feature_values)) == null) {
          result.put(Arrays.asList(feature_values), delegateModel.elementAt(obj_index));
        } else if (sLogger.isTraceEnabled()) {
          sLogger.trace("Two objects with the same value for a unique feature. \n Error while adding index on " + aFeatureIndices + "\n Should be found in canAddIndex.");
        }
      }
    }
    return result;
  }

  private void addToIndex(List aFeatureNames, Hashtable aFeaturesIndex, Object aObject) {
    int[] feature_indices = getFeatureIndices(aFeatureNames);
    if (feature_indices == null) {
      return;
    }
    Object[] feature_values = getFeatureValues(feature_indices, aObject);
    // The existing Vector is fetched through retrieveByIndex and appended to in place. Adding the
    // same element twice stores it twice.
    Vector values = retrieveByIndex(aFeatureNames, Arrays.asList(feature_values));
    if (values == null) {
      values = new Vector();
      values.add(aObject);
      if (aFeaturesIndex == null) {
        aFeaturesIndex = new Hashtable();
        nonUniqueIndexes.put(aFeatureNames, aFeaturesIndex);
      }
      aFeaturesIndex.put(Arrays.asList(feature_values), values);
    } else {
      values.add(aObject);
    }
  }

  private void addToUniqueIndex(List aFeatureNames, Hashtable aFeaturesIndex, Object aObject) {
    int[] feature_indices = getFeatureIndices(aFeatureNames);
    if (feature_indices == null) {
      return;
    }
    Object[] feature_values = getFeatureValues(feature_indices, aObject);
    if (aFeaturesIndex == null) {
      aFeaturesIndex = new Hashtable();
      uniqueIndexes.put(aFeatureNames, aFeaturesIndex);
    }
    // This overwrites any element already stored under these values, whereas createUniqueIndex
    // keeps the first one.
    aFeaturesIndex.put(Arrays.asList(feature_values), aObject);
  }


  private void removeFromIndex(List aFeatureNames, Hashtable aIndexOnFeature, Object aObject) {
    int[] feature_indices = getFeatureIndices(aFeatureNames);
    if (feature_indices == null) {
      return;
    }
    Object[] feature_values = getFeatureValues(feature_indices, aObject);
    Vector objects_for_feature_value = (Vector) aIndexOnFeature.get(Arrays.asList(feature_values));
    if (objects_for_feature_value != null) {
      // An emptied Vector stays in the index, so retrieveByIndex can return an empty Vector
      // instead of null for those values.
      objects_for_feature_value.remove(aObject);
    }
  }

  private void removeFromUniqueIndex(List aFeatureNames, Hashtable aIndexOnFeature, Object aObject) {
    int[] feature_indices = getFeatureIndices(aFeatureNames);
    if (feature_indices == null) {
      return;
    }
    Object[] feature_values = getFeatureValues(feature_indices, aObject);

    // The entry is removed by its value key alone, without checking that it holds aObject.
    Object result = aIndexOnFeature.remove(Arrays.asList(feature_values));
    if ((result == null) && sLogger.isTraceEnabled()) {
      sLogger.trace("Could not remove object from unique index " + aFeatureNames + ". \n Should be found in canRemoveObjectFromIndices.");
    }
  }

  private boolean isIndexed(Object aObject) {
    if (!(aObject instanceof ILcdFeatured)) {
      return false;
    }

    if (nonUniqueIndexes != null) {
      Enumeration index_enumeration = nonUniqueIndexes.keys();
      // for every index
      while (index_enumeration.hasMoreElements()) {
        List feature_names = (List) index_enumeration.nextElement();
        Object[] feature_values = new Object[feature_names.size()];
        for (int i = 0; i < feature_names.size(); i++) {
          int feature_index = ((ILcdFeaturedDescriptor) delegateModel.getModelDescriptor()).getFeatureIndex((String) feature_names.get(i));
          feature_values[i] = ((ILcdFeatured) aObject).getFeature(feature_index);
          if (feature_values[i] == null) {
            return false;
          }
        }
        Hashtable index_for_feature = (Hashtable) nonUniqueIndexes.get(feature_names);
        List feature_values_list = Arrays.asList(feature_values);
        Vector objects_for_feature_value = (Vector) index_for_feature.get(feature_values_list);
        if (objects_for_feature_value == null || !objects_for_feature_value.contains(aObject)) {
          return false;
        }
      }
    }
    if (uniqueIndexes != null) {
      Enumeration index_enumeration = uniqueIndexes.keys();
      // for every index
      while (index_enumeration.hasMoreElements()) {
        List feature_names = (List) index_enumeration.nextElement();
        Object[] feature_values = new Object[feature_names.size()];
        for (int i = 0; i < feature_names.size(); i++) {
          int feature_index = ((ILcdFeaturedDescriptor) delegateModel.getModelDescriptor()).getFeatureIndex((String) feature_names.get(i));
          feature_values[i] = ((ILcdFeatured) aObject).getFeature(feature_index);
          if (feature_values[i] == null) {
            return false;
          }
        }
        Hashtable index_for_feature = (Hashtable) uniqueIndexes.get(feature_names);
        if (!index_for_feature.containsKey(Arrays.asList(feature_values))) {
          return false;
        }
      }
    }

    return true;
  }


  /**
   * Returns null as soon as one name maps to -1, so ["a","missing"] gives null. An empty list
   * gives an empty array.
   */
  private int[] getFeatureIndices(List aFeatureNames) {
    int[] result = new int[aFeatureNames.size()];
    for (int i = 0; i < aFeatureNames.size(); i++) {
      result[i] = ((ILcdFeaturedDescriptor) delegateModel.getModelDescriptor()).getFeatureIndex((String) aFeatureNames.get(i));
      if (result[i] == -1) {
        //This index can't be used. Features for the given feature name not found.
        return null;
      }
    }
    return result;
  }

  /**
   * Position i holds feature aFeatureIndices[i]. For example, indices {2,0} give {feature 2,
   * feature 0}.
   */
  private Object[] getFeatureValues(int[] aFeatureIndices, Object aObject) {
    Object[] result = new Object[aFeatureIndices.length];
    for (int i = 0; i < aFeatureIndices.length; i++) {
      result[i] = ((ILcdFeatured) aObject).getFeature(aFeatureIndices[i]);
    }
    return result;
  }

  private static boolean traceOn;

}
