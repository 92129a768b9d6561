/*
 * Keeps an in-memory lookup from feature values to elements on top of a wrapped modifiable model,
 * which holds the elements, metadata and event firing. Every add, remove and change call goes to
 * the base model first and then updates each index kept in two tables: non-unique indexes map a
 * list of feature values to a Vector of elements, and unique indexes map it to one element. Both
 * tables are keyed by the list of feature names, and the names are turned into feature positions
 * through the base model's descriptor, which must be an ILcdFeaturedDescriptor. An index is built
 * from the elements present when addIndex is called and is then kept current by the mutators.
 */
package com.luciad.model;

import com.luciad.internal.model.ModelListeners;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

@Deprecated
public class IndexedModel implements IndexedElementModel, ModifiableModel {

  private static Logger sLogger = LoggerFactory.getLogger( IndexedModel.class.getName() );

  /**
   * The model that owns the elements; size, lookup, metadata, disposal and event collection all
   * delegate here, and this class adds only the index tables.
   */
  ModifiableModel baseModel;

  /**
   * Listener registration is handed to this helper, which is built with this model and the base
   * model.
   */
  private final ModelListeners listeners;

  /**
   * Maps a List of feature names to a Hashtable from a List of feature values to a Vector of
   * matching elements; stays null until the first non-unique index is added.
   */
  private Hashtable nonUniqueIndexes;
  /**
   * Maps a List of feature names to a Hashtable from a List of feature values to a single element;
   * stays null until the first unique index is added.
   */
  private Hashtable uniqueIndexes;

  /**
   * Static, so one flag is shared by every instance.
   */
  private static boolean traceOn = false;

  /**
   * Uses a TLcdVectorModel as the base, the type that the setModelDescriptor, setModelReference
   * and setModelEncoder casts need.
   */
  public IndexedModel(){
    this( new TLcdVectorModel() );
  }

  /**
   * Wraps any modifiable model; FeaturedModel passes its bounds-indexed model here, so the base
   * model is then not a TLcdVectorModel.
   */
  IndexedModel(ModifiableModel aModifiableModel) {
    super();
    baseModel = aModifiableModel;

    listeners = new ModelListeners(this, new ILcdModel[]{baseModel});
  }

  @Override
  public int size(){
    return baseModel.size();
  }

  @Override
  public Object elementAt(int aIndex){
    return baseModel.elementAt(aIndex);
  }

  @Override
  public int indexOf(Object aElement){
    return baseModel.indexOf(aElement);
  }

  @Override
  public ILcdModelReference getModelReference() {
    return baseModel.getModelReference();
  }

  @Override
  public ILcdModelDescriptor getModelDescriptor() {
    return baseModel.getModelDescriptor();
  }

  @Override
  public ILcdModelEncoder getModelEncoder() {
    return baseModel.getModelEncoder();
  }

  @Override
  public Enumeration elements() {
    return baseModel.elements();
  }


  @Override
  public void addElement(Object aElement, int aFireEventMode) throws IllegalArgumentException {
    // Null is rejected with NullPointerException and a non-featured element with
    // ClassCastException, before the base model is touched.
    if (aElement == null) {
      throw new NullPointerException("Element is null.");
    }

    if (!(aElement instanceof ILcdFeatured)) {
      throw new ClassCastException("Element does not implement ILcdFeatured.");
    }

    // The base model is updated first, so if it throws, no index has been changed.
    baseModel.addElement(aElement,aFireEventMode);

    // Each index key is read from the element's current feature values; a unique index keeps the
    // element added last when two share the same values.
    if (nonUniqueIndexes != null && nonUniqueIndexes.size() > 0) {
      Enumeration enum2 = nonUniqueIndexes.keys();
      while (enum2.hasMoreElements()) {
        List featureNames = (List)enum2.nextElement();
        Hashtable nonUniqueIndex = (Hashtable)nonUniqueIndexes.get(featureNames);
        addToNonUniqueIndex(featureNames, nonUniqueIndex, aElement);
      }
    }
    if (uniqueIndexes != null && uniqueIndexes.size() > 0) {
      Enumeration enum2 = uniqueIndexes.keys();
      while (enum2.hasMoreElements()) {
        List featureNames = (List)enum2.nextElement();
        Hashtable uniqueIndex = (Hashtable)uniqueIndexes.get(featureNames);
        addToUniqueIndex(featureNames, uniqueIndex, aElement);
      }
    }
  }

  @Override
  public boolean canAddElement(Object aElement) {
    // Both conditions must hold: the base model must accept the element and it must be
    // ILcdFeatured, since indexing reads its features.
    return baseModel.canAddElement(aElement) && (aElement instanceof ILcdFeatured);
  }

  /**
   * Worked case: with mode 0 each element is added with mode 1 and fireCollectedModelChanges runs
   * once after the loop; with mode 2 each element is added with mode 2 and nothing is fired here.
   */
  @Override
  public void addElements(Vector aElements, int aFireEventMode) {
    RuntimeException exc=null;
    // Mode 2 is passed on unchanged; any other mode collects the changes (mode 1).
    int internalFireEventMode=(aFireEventMode==2 ? 2 : 1);

    // A failing element stops the loop; elements added before it stay in the model and indexes.
    try{
      Enumeration e=aElements.elements();
      while (e.hasMoreElements()) {
        addElement(e.nextElement(),internalFireEventMode);
      }
    }catch(RuntimeException e){
      exc=e;
    }

    // Collected changes are fired even when an element failed, so the earlier additions are still
    // announced before the exception is rethrown.
    if(aFireEventMode==0){
      fireCollectedModelChanges();
    }

    // The first RuntimeException is rethrown unchanged after firing.
    if(exc!=null){
      throw exc;
    }
  }

  @Override
  public boolean canRemoveElement(Object aElement) {
    return baseModel.canRemoveElement(aElement) && (aElement instanceof ILcdFeatured);
  }

  /**
   * Same null and ILcdFeatured checks as addElement, with the same exception types.
   */
  @Override
  public void removeElement(Object aElement, int aFireEventMode) throws IllegalArgumentException {
    if (aElement == null) {
      throw new NullPointerException("Element is null.");
    }

    if (!(aElement instanceof ILcdFeatured)) {
      throw new ClassCastException("Element does not implement ILcdFeatured.");
    }

    // Index removal afterwards uses the element's current feature values, so if they changed
    // without elementChanged or elementsChanged being called, the entry stored under the old
    // values is not found.
    baseModel.removeElement(aElement,aFireEventMode);

    // Unlike addElement, an empty index table is still looped over, which simply does nothing.
    if (nonUniqueIndexes != null) {
      Enumeration enum2 = nonUniqueIndexes.keys();
      while (enum2.hasMoreElements()) {
        List featureNames = (List)enum2.nextElement();
        Hashtable nonUniqueIndex = (Hashtable)nonUniqueIndexes.get(featureNames);
        removeFromNonUniqueIndex(featureNames, nonUniqueIndex, aElement);
      }
    }
    if (uniqueIndexes != null) {
      Enumeration enum2 = uniqueIndexes.keys();
      while (enum2.hasMoreElements()) {
        List featureNames = (List)enum2.nextElement();
        Hashtable uniqueIndex = (Hashtable)uniqueIndexes.get(featureNames);
        removeFromUniqueIndex(featureNames, uniqueIndex, aElement);
      }
    }
  }

  /**
   * Follows the same mode handling, partial failure and rethrow pattern as addElements.
   */
  @Override
  public void removeElements(Vector aElements, int aFireEventMode) {
    RuntimeException exc=null;
    // Mode 2 is passed on unchanged; any other mode collects the changes (mode 1).
    int internalFireEventMode=(aFireEventMode==2 ? 2 : 1);

    try{
      Enumeration e=aElements.elements();
      while (e.hasMoreElements()) {
        removeElement(e.nextElement(),internalFireEventMode);
      }
    }catch(RuntimeException e){
      exc=e;
    }

    if(aFireEventMode==0){
      fireCollectedModelChanges();
    }

    if(exc!=null){
      throw exc;
    }
  }


  /**
   * Empties every index but keeps its definition, so later additions are indexed again without
   * calling addIndex.
   */
  @Override
  public void removeAllElements(int aFireEventMode) {
    baseModel.removeAllElements(aFireEventMode);

    if (nonUniqueIndexes != null) {
      Enumeration enum2 = nonUniqueIndexes.elements();
      while (enum2.hasMoreElements()) {
        Hashtable nonUniqueIndex = (Hashtable)enum2.nextElement();
        nonUniqueIndex.clear();
      }
    }
    if (uniqueIndexes != null) {
      Enumeration enum2 = uniqueIndexes.elements();
      while (enum2.hasMoreElements()) {
        Hashtable uniqueIndex = (Hashtable)enum2.nextElement();
        uniqueIndex.clear();
      }
    }
  }

  /**
   * Indicates that the specified element's value has changed.
   * All indices are updated.
   * @param aElement the element whose value has changed.
   */
  @Override
  public void elementChanged(Object aElement, int aFireEventMode) {
    // The element's features have already changed, so its old key cannot be computed; non-unique
    // indexes are scanned value by value and unique indexes entry by entry instead.
    baseModel.elementChanged(aElement,aFireEventMode);

    if (nonUniqueIndexes != null) {
      Enumeration enum2 = nonUniqueIndexes.keys();
      while (enum2.hasMoreElements()) {
        List featureNames = (List)enum2.nextElement();
        Hashtable nonUniqueIndex = (Hashtable)nonUniqueIndexes.get(featureNames);
        // Each Vector is searched with Vector.remove, which drops the first element equal to
        // aElement; a Vector left empty stays in the index.
        Enumeration keyEnum = nonUniqueIndex.keys();
        while (keyEnum.hasMoreElements()) {
          Object key = keyEnum.nextElement();
          Vector objects = (Vector)nonUniqueIndex.get(key);
          if (objects != null) {
            objects.remove(aElement);
          }
        }
        // Re-adds the element under the key built from its new feature values.
        addToNonUniqueIndex(featureNames, nonUniqueIndex, aElement);
      }
    }
    if (uniqueIndexes != null) {
      Enumeration enum2 = uniqueIndexes.keys();
      while (enum2.hasMoreElements()) {
        List featureNames = (List)enum2.nextElement();
        Hashtable uniqueIndex = (Hashtable)uniqueIndexes.get(featureNames);
        // Keys are gathered first and removed after the scan, so the Hashtable is not changed
        // while its keys are being enumerated.
        Vector objectsToRemove = new Vector();
        Enumeration keyEnum = uniqueIndex.keys();
        while (keyEnum.hasMoreElements()) {
          Object key = keyEnum.nextElement();
          Object uniqueObject = uniqueIndex.get(key);
          // Compares by identity, so only the entry holding this exact instance is removed.
          if ((uniqueObject != null) && (uniqueObject == aElement)) {
            //First remove, and then add again.
            objectsToRemove.add(key);
            // At most one entry can hold the element, so the scan stops at the first match.
            break;
          }
        }
        for (int i = 0; i < objectsToRemove.size(); i++) {
          uniqueIndex.remove(objectsToRemove.get(i));
        }
        addToUniqueIndex(featureNames, uniqueIndex, aElement);
      }
    }
  }

  /**
   * Indicates that the specified elements' values have changed.
   * All indices are updated.
   * @param aElements the vector containing the elements whose value have changed.
   */
  @Override
  public void elementsChanged(Vector aElements, int aFireEventMode) {
    // Handles many elements in one pass per index: remove them all from every Vector, then re-add
    // each under its current values.
    baseModel.elementsChanged(aElements,aFireEventMode);

    if (nonUniqueIndexes != null) {
      Enumeration enum2 = nonUniqueIndexes.keys();
      while (enum2.hasMoreElements()) {
        List featureNames = (List)enum2.nextElement();
        Hashtable nonUniqueIndex = (Hashtable)nonUniqueIndexes.get(featureNames);
        Enumeration keyEnum = nonUniqueIndex.keys();
        while (keyEnum.hasMoreElements()) {
          Object key = keyEnum.nextElement();
          Vector objects = (Vector)nonUniqueIndex.get(key);
          if (objects != null) {
            // removeAll compares with equals, so every occurrence of an equal element is dropped
            // from each Vector.
            objects.removeAll(aElements);
          }
        }
        for (int i = 0; i < aElements.size(); i++) {
          addToNonUniqueIndex(featureNames, nonUniqueIndex, aElements.get(i));
        }
      }
    }
    if (uniqueIndexes != null) {
      Enumeration enum2 = uniqueIndexes.keys();
      while (enum2.hasMoreElements()) {
        List featureNames = (List)enum2.nextElement();
        Hashtable uniqueIndex = (Hashtable)uniqueIndexes.get(featureNames);
        Vector objectsToRemove = new Vector();
        Enumeration keyEnum = uniqueIndex.keys();
        while (keyEnum.hasMoreElements()) {
          Object key = keyEnum.nextElement();
          Object uniqueObject = uniqueIndex.get(key);
          // Unlike elementChanged, this match uses contains, which compares with equals rather
          // than identity, and the scan does not stop at the first hit.
          if ((uniqueObject != null) && (aElements.contains(uniqueObject))) {
            //First remove, and then add again.
            objectsToRemove.add(key);
          }
        }
        for (int i = 0; i < objectsToRemove.size(); i++) {
          uniqueIndex.remove(objectsToRemove.get(i));
        }

        // Elements are re-added in Vector order, so if two of them now share the same values, the
        // later one wins in the unique index.
        for (int i = 0; i < aElements.size(); i++) {
          addToUniqueIndex(featureNames, uniqueIndex, aElements.get(i));
        }

      }
    }
  }

  @Override
  public void fireCollectedModelChanges(){
    baseModel.fireCollectedModelChanges();
  }

  /**
   * Adds the specified <code>ModelListener</code> to this model.
   *
   * @param aModelListener the <code>ModelListener</code> that is to be added.
   */
  @Override
  public void addModelListener(ILcdModelListener aModelListener) {
    listeners.addModelListener(aModelListener);
  }

  /**
   * Removes the specified <code>ModelListener</code> from this model.
   *
   * @param aModelListener the <code>ModelListener</code> that is to be removed.
   */
  @Override
  public void removeModelListener(ILcdModelListener aModelListener) {
    listeners.removeModelListener(aModelListener);
  }

  @Override
  public void dispose(){
    baseModel.dispose();
  }

  /**
   * Builds the index from every element the base model holds at call time; an existing index on
   * the same names and uniqueness is replaced by the new one.
   */
  @Override
  public void addIndex(List aFeatureNames, boolean aUnique) {
    int[] featureIndices = getFeatureIndices(aFeatureNames);
    // If any name is unknown to the descriptor, no index is created and nothing signals it;
    // canAddIndex reports this case as false.
    if(featureIndices == null){
      return;
    }

    if (aUnique) {
      if (uniqueIndexes == null) {
        uniqueIndexes = new Hashtable();
      }
      // The feature name List itself becomes the key, so lookups must pass a List equal to it, in
      // the same order.
      uniqueIndexes.put(aFeatureNames, createUniqueIndex(featureIndices));
    } else {
      if (nonUniqueIndexes == null) {
        nonUniqueIndexes = new Hashtable();
      }
      nonUniqueIndexes.put(aFeatureNames, createNonUniqueIndex(featureIndices));
    }
  }

  /**
   * Null throws; names without any index leave the model unchanged rather than throwing.
   */
  @Override
  public void removeIndex(List aFeatures) {
    if (aFeatures == null) {
      throw new NullPointerException();
    }

    // The non-unique index is checked first, so when both kinds exist on the same names, one call
    // removes only the non-unique one and a second call removes the unique one.
    if (hasIndex(aFeatures, false)) {
      if (nonUniqueIndexes.remove(aFeatures) == null) {
        throw new IllegalArgumentException("Cannot remove index.");
      }
    } else if (hasIndex(aFeatures, true)) {
      if (uniqueIndexes.remove(aFeatures) == null) {
        throw new IllegalArgumentException("Cannot remove index.");
      }
    }
  }

  /**
   * hasIndex throws NullPointerException for null names or names containing null, before any
   * lookup.
   */
  @Override
  public Vector getElements(List aFeatures, List aFeatureValues) {
    // Returns the Vector held inside the index, not a copy; null means no element has those
    // values, and an empty Vector can come back after removals.
    if (hasIndex(aFeatures, false)) {
      Hashtable index = (Hashtable)nonUniqueIndexes.get(aFeatures);
      return (Vector)index.get(aFeatureValues);
    } else if (hasIndex(aFeatures, true)) {
      // A unique match is wrapped in a new Vector of one element so both index kinds give the same
      // result type.
      Hashtable index = (Hashtable)uniqueIndexes.get(aFeatures);
      Object element = index.get(aFeatureValues);
      if (element != null) {
        Vector elements = new Vector();
        elements.addElement(element);
        return elements;
      } else {
        return null;
      }
    } else if (isValidFeatureNames(aFeatures) && aFeatureValues != null) {
      // Because hasIndex already rejected invalid names, reaching this check means the names are
      // valid, so the exception is thrown whenever the values are non-null and the
      // NullPointerException below only for null values.
      throw new IllegalArgumentException("No index created for feature names " + aFeatures + '.');
    } else {
      throw new NullPointerException();
    }
  }

  /**
   * Only unique indexes are consulted; a non-unique index on the same names leads to the
   * IllegalArgumentException below.
   */
  @Override
  public Object getElement(List aFeatures, List aFeatureValues) {
    if (hasIndex(aFeatures, true)) {
      Hashtable index = (Hashtable)uniqueIndexes.get(aFeatures);
      // Returns null when no element has exactly these values.
      return index.get(aFeatureValues);
    } else if (isValidFeatureNames(aFeatures) && aFeatureValues != null) {
      throw new IllegalArgumentException("No index created for feature names " + aFeatures + '.');
    } else {
      throw new NullPointerException();
    }
  }

  /**
   * Check whether an index for the given feature names list can be added. An index cannot be added
   * if an index already exists on those feature names, or if no corresponding features are defined
   * in the model's {@link ModelDescriptor}.
   *
   * @param aFeatureNames The feature names list to create an index for.
   * @param aUniqueIndex <code>true</code> if an index for unique feature values is asked, <code>false</code> otherwise.
   */
  @Override
  public boolean canAddIndex(List aFeatureNames, boolean aUniqueIndex) {
    // hasIndex is evaluated first, so null names or names containing null throw
    // NullPointerException instead of returning false.
    return !hasIndex(aFeatureNames, aUniqueIndex) && getFeatureIndices(aFeatureNames) != null;
  }


  /**
   * The descriptor must implement ILcdFeaturedDescriptor because feature names are resolved
   * through it; the cast that follows requires the base model to be a TLcdVectorModel.
   */
  public void setModelDescriptor(ILcdModelDescriptor aModelDescriptor) {
    if ( !( aModelDescriptor instanceof ILcdFeaturedDescriptor ) ) {
      throw new IllegalArgumentException( "The model descriptor is required to implement ILcdFeaturedDescriptor." );
    }
    ( (TLcdVectorModel) baseModel ).setModelDescriptor( aModelDescriptor );
  }

  /**
   * Relies on the same TLcdVectorModel cast as setModelDescriptor.
   */
  public void setModelReference(ILcdModelReference aModelReference) {
    ( (TLcdVectorModel) baseModel ).setModelReference( aModelReference );
  }

  public void setModelEncoder(ILcdModelEncoder aEncoder) {
    ( (TLcdVectorModel) baseModel ).setModelEncoder( aEncoder );
  }

  /**
   * Check whether an index for the given feature names list already exists.
   *
   * @param aFeatures The feature names list to check for existence.
   * @param aUniqueIndex <code>true</code> to check if there's an index on unique feature values, <code>false</code>
    * otherwise.
   *
   * @throws NullPointerException if <code>aFeatures</code> is <code>null</code> or if <code>aFeatures</code>
   *                              contains <code>null</code> values.
   */
  public boolean hasIndex(List aFeatures, boolean aUniqueIndex) {
    // An empty list passes this check, since it contains no null entries.
    if (!isValidFeatureNames(aFeatures)) {
      throw new NullPointerException();
    }

    if (aUniqueIndex) {
      return uniqueIndexes != null && uniqueIndexes.containsKey(aFeatures);
    } else {
      return nonUniqueIndexes != null && nonUniqueIndexes.containsKey(aFeatures);
    }
  }

  /**
   * Reports whether the logger has trace enabled.
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Writes the static flag, so the setting is shared by all instances.
   */
  public static void setTraceOn(boolean traceOn) {
    IndexedModel.traceOn = traceOn;
  }

  // Privates

  private boolean isValidFeatureNames(List aFeatureNames){
    // Null or any null entry makes the names invalid; callers turn this into a
    // NullPointerException.
    if(aFeatureNames == null){
      return false;
    } else {
      for (int i = 0; i < aFeatureNames.size(); i++) {
        if(aFeatureNames.get(i) == null){
          return false;
        }
      }
      return true;
    }
  }

  /**
   * Groups the current elements by their value lists; for example, two elements both having values
   * [A, 1] end up as one key [A, 1] mapped to a Vector holding both, in model order.
   */
  private Hashtable createNonUniqueIndex(int[] aFeatureIndices){
    Hashtable index = new Hashtable();
    if (baseModel != null) {
      int size = baseModel.size();
      if (size > 0) {
        for (int i = 0; i < baseModel.size(); i++) {
          // Arrays.asList gives a List whose equals and hashCode follow its entries, so element
          // lists with equal values share one key.
          List featureValues = Arrays.asList( extractFeatureValues( aFeatureIndices, baseModel.elementAt( i ) ) );
          if (index.get(featureValues) == null) {
            Vector objects = new Vector();
            objects.add(baseModel.elementAt(i));
            index.put(featureValues, objects);
          } else {
            ((Vector)index.get(featureValues)).add(baseModel.elementAt(i));
          }
        }
      }
    }
    return index;
  }

  /**
   * For each value list, the first element found in model order is kept and later elements with
   * the same values are skipped, logging a trace message only.
   */
  private Hashtable createUniqueIndex(int[] aFeatureIndices){
    Hashtable index = new Hashtable();
    if (baseModel != null) {
      int size = baseModel.size();
      if (size > 0) {
        Object[] featureValues;
        for (int i = 0; i < baseModel.size(); i++) {
          featureValues = extractFeatureValues( aFeatureIndices, baseModel.elementAt( i ) );
          // Arrays.asList is called twice here, but both lists compare equal, so the lookup and
          // the insert use the same key.
          if (index.get(Arrays.asList(featureValues)) == null) {
            index.put(Arrays.asList(featureValues), baseModel.elementAt(i));
          } else {
            if(sLogger.isTraceEnabled()) {
              sLogger.trace("Two objects with the same value for a unique feature. \n Error while adding index on " + aFeatureIndices +
                "\n Should be found in canAddIndex.");
            }
          }
        }
      }
    }
    return index;
  }

  /**
   * Resolves the names again on each call, so unknown names make this a no-op.
   */
  private void addToNonUniqueIndex(List aFeatures, Hashtable aIndex, Object aObject) {
    int[] featureIndices = getFeatureIndices(aFeatures);
    if(featureIndices == null){
      return;
    }

    Object[] featureValues = extractFeatureValues(featureIndices, aObject);

    // Goes through getElements, which returns the Vector stored in the index, so adding to it
    // below updates the index in place.
    Vector objects = getElements(aFeatures, Arrays.asList(featureValues));

    if (objects == null) {
      objects = new Vector();
      objects.add(aObject);

      // Only reached with a null index table, in which case a new one is registered under these
      // feature names.
      if (aIndex == null) {
        aIndex = new Hashtable();
        nonUniqueIndexes.put(aFeatures, aIndex);
      }
      // New value combination: a one-element Vector is stored under the value list.
      aIndex.put(Arrays.asList(featureValues), objects);
    } else {
      objects.add(aObject);
    }
  }

  /**
   * Stores the element under its value list; Hashtable.put replaces any element already stored
   * under the same values.
   */
  private void addToUniqueIndex(List aFeatures, Hashtable aIndex, Object aElement) {
    int[] featureIndices = getFeatureIndices(aFeatures);
    if(featureIndices == null){
      return;
    }

    Object[] featureValues = extractFeatureValues(featureIndices, aElement);
    if (aIndex == null) {
      aIndex = new Hashtable();
      uniqueIndexes.put(aFeatures, aIndex);
    }
    aIndex.put(Arrays.asList(featureValues), aElement);
  }

  /**
   * Looks up only the Vector under the element's current values and removes the first equal entry;
   * an empty Vector is left in place.
   */
  private void removeFromNonUniqueIndex(List aFeatures, Hashtable aIndex, Object aElement) {
    int[] featureIndices = getFeatureIndices(aFeatures);
    if(featureIndices == null){
      return;
    }

    Object[] featureValues = extractFeatureValues(featureIndices, aElement);

    // A missing key is ignored, so removing an element that is not indexed does nothing.
    Vector v = (Vector)aIndex.get(Arrays.asList(featureValues));
    if(v != null){
      v.remove(aElement);
    }

  }

  /**
   * Removes whatever entry is stored under the element's current values, whichever element that
   * entry holds.
   */
  private void removeFromUniqueIndex(List aFeatures, Hashtable aIndex, Object aElement) {
    int[] featureIndices = getFeatureIndices(aFeatures);
    if(featureIndices == null){
      return;
    }

    Object[] featureValues = extractFeatureValues(featureIndices, aElement);

    // A missing entry is only logged at trace level; no exception is raised.
    if (aIndex.remove(Arrays.asList(featureValues)) == null) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Could not remove object from unique index " + aFeatures + ". \n Should be found in canRemoveObjectFromIndices.");
      }
    }
  }

  /**
   * True only when the element is featured, has no null value for any indexed feature, is
   * contained in the matching Vector of every non-unique index, and has its value list present as
   * a key in every unique index.
   */
  private boolean isInAllIndices(Object aObject) {
    if (!(aObject instanceof ILcdFeatured)) {
      return false;
    } else {
      if (nonUniqueIndexes != null) {
        Enumeration enum2 = nonUniqueIndexes.keys();
        while (enum2.hasMoreElements()) {
          List features = (List)enum2.nextElement();
          Object[] featureValues = new Object[features.size()];
          for (int i = 0; i < features.size(); i++) {
            // Resolves each name through the descriptor on every call; the cast requires an
            // ILcdFeaturedDescriptor.
            int featureIndex = ((ILcdFeaturedDescriptor)baseModel.getModelDescriptor()).getFeatureIndex((String)features.get(i));
            featureValues[i] = ((ILcdFeatured)aObject).getFeature(featureIndex);

            if (featureValues[i] == null) {
              return false;
            }
          }
          // contains compares with equals, so an equal element in the Vector also counts as
          // present.
          Vector correctObjects = (Vector)((Hashtable)nonUniqueIndexes.get(features)).get(Arrays.asList(featureValues));
          if (correctObjects == null || !correctObjects.contains(aObject)) {
            return false;
          }
        }
      }
      if (uniqueIndexes != null) {
        Enumeration enum2 = uniqueIndexes.keys();
        while (enum2.hasMoreElements()) {
          List features = (List)enum2.nextElement();
          Object[] featureValues = new Object[features.size()];
          for (int i = 0; i < features.size(); i++) {
            int featureIndex = ((ILcdFeaturedDescriptor)baseModel.getModelDescriptor()).getFeatureIndex((String)features.get(i));
            featureValues[i] = ((ILcdFeatured)aObject).getFeature(featureIndex);

            if (featureValues[i] == null) {
              return false;
            }
          }

          // Only the key is checked here, not which element it maps to.
          if (!((Hashtable)uniqueIndexes.get(features)).containsKey(Arrays.asList(featureValues))) {
            return false;
          }
        }
      }
    }
    return true;
  }

  /**
   * Translates names into descriptor positions; for example, if the descriptor maps A to 0 and B
   * to 2, the names [A, B] give {0, 2}.
   */
  private int[] getFeatureIndices(List aFeatureNames){
    int[] featureIndices = new int[aFeatureNames.size()];
    for (int i = 0; i < aFeatureNames.size(); i++) {
      featureIndices[i] = ((ILcdFeaturedDescriptor)baseModel.getModelDescriptor()).getFeatureIndex((String)aFeatureNames.get(i));
      // -1 marks a name the descriptor does not know, and one unknown name makes the whole result
      // null.
      if(featureIndices[i] == -1){
        return null;
      }
    }
    return featureIndices;
  }

  /**
   * Reads each feature in index order, so the value list lines up with the name list; the element
   * must be ILcdFeatured or the cast throws.
   */
  private Object[] extractFeatureValues(int[] aFeatureIndices, Object aElement){
    Object[] featureValues = new Object[aFeatureIndices.length];
    for (int i = 0; i < aFeatureIndices.length; i++) {
      featureValues[i] = ( (ILcdFeatured) aElement).getFeature( aFeatureIndices[i] );
    }
    return featureValues;
  }
}
