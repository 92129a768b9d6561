/*
 * Keeps ILcdDataObject elements in a delegate modifiable model and maintains any number of hash
 * indexes over them, each keyed by the list of values that a fixed list of expressions yields for
 * an element. Every mutation goes to the delegate first and is then mirrored into each index: adds
 * file the element under its key, removals recompute the key and drop the entry, and changes
 * rescan every bucket because the old key can no longer be computed. Indexes come from
 * createKeyDefinition, which compiles the expressions with the current expression language and
 * fills the index from the elements already present. Replacing the language recompiles and
 * rebuilds all indexes. Lookups take a registered key definition and a value list in the order of
 * its fields.
 */
package com.luciad.model;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.expression.ALcdDataObjectExpressionLanguage;
import com.luciad.datamodel.expression.ILcdDataObjectExpression;
import com.luciad.datamodel.expression.TLcdDataObjectExpressionLanguage;
import com.luciad.internal.model.ModelChangeBroadcaster;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * <p>
 *   A model of {@link ILcdDataObject}s that can be indexed on data object expressions.
 * </p>
 * <p>
 *   It only accepts {@link ILcdDataObject}s and cannot contain other types of objects. Several indexes can be
 *   defined at the same time, and they are kept synchronized as elements are added, removed or changed.
 *   The elements themselves are stored in a delegate {@linkplain ModifiableModel modifiable model}.
 * </p>
 */
public class DataObjectIndexedModel implements DataObjectModel, ModifiableModel {

  /**
   * Messages for the exceptions thrown below; several are shared by more than one method.
   */
  private static final String NULL_KEY_DEFINITION_MESSAGE = "Index is null.";
  private static final String INVALID_KEY_DEFINITION_MESSAGE = "No such index defined on this model.";
  private static final String NULL_ELEMENT_MESSAGE = "Element is null.";
  private static final String NULL_EXPRESSION_MESSAGE = "One or more expressions are null.";
  private static final String INVALID_EXPRESSION_MESSAGE = "Invalid expression.";
  private static final String NULL_FIELD_VALUES_MESSAGE = "Expression values are null.";
  private static final String NOT_DATAOBJECT_ELEMENT_MESSAGE = "Element does not implement ILcdDataObject.";
  private static final String NOT_DATAMODELDESCRIPTOR_MESSAGE = "Model descriptor does not implement ILcdDataModelDescriptor.";
  private static final String INCONSISTENT_UNIQUE_MESSAGE = "Index already exists but with different uniqueness property.";
  private static final String NOT_UNIQUE_MESSAGE = "Multiple elements map to same key in unique index.";

  /**
   * Holds the elements themselves; size, positions, enumeration and collected events all come from
   * here, while this class only owns the index maps.
   */
  private ModifiableModel delegateModel;
  private final ModelChangeBroadcaster eventDispatcher;
  /**
   * Used both to compile index expressions and to create the evaluation context for each element,
   * so replacing it requires recompiling every index.
   */
  private ALcdDataObjectExpressionLanguage expressionLanguage = new TLcdDataObjectExpressionLanguage();

  // Indices by their expressions
  private Map<Set<String>, IndexDefinition> indexesByFields = new HashMap<Set<String>, IndexDefinition>();
  // Keys are the index, values are the map with index-values as keys in the map.
  private Map<IndexDefinition, Map<List<Object>, List<ILcdDataObject>>> multiIndexData = new HashMap<IndexDefinition, Map<List<Object>, List<ILcdDataObject>>>();
  /**
   * Unique indexes map a key value list to a single element; createKeyDefinition chooses between
   * this map and multiIndexData by the definition's uniqueness flag.
   */
  private Map<IndexDefinition, Map<List<Object>, ILcdDataObject>> uniqueIndexData = new HashMap<IndexDefinition, Map<List<Object>, ILcdDataObject>>();

  /**
   * Builds an empty data object indexed model, for which an internal VectorModel is created and used.
   */
  public DataObjectIndexedModel() {
    // The default delegate is a TLcdVectorModel, the type that setModelDescriptor,
    // setModelReference and setModelEncoder cast the delegate to.
    this(new TLcdVectorModel());
  }

  /**
   * Builds a data object indexed model that stores its elements in the given model.
   * @param aModel The underlying model that holds the elements.
   */
  DataObjectIndexedModel(ModifiableModel aModel) {
    // Fails fast because every method below forwards to the delegate without a null check.
    if (aModel == null) {
      throw new NullPointerException("Model should not be null.");
    }
    this.delegateModel = aModel;
    // Listeners are registered on this broadcaster, built with this model and the delegate, rather
    // than on the delegate directly.
    this.eventDispatcher = new ModelChangeBroadcaster(this, new ILcdModel[]{delegateModel});
  }

  // Implementations for Model

  @Override
  public int size() {
    // The read-only Model methods forward to the delegate unchanged, so positions and enumeration
    // order are the delegate's and the indexes play no part.
    return delegateModel.size();
  }

  @Override
  public Object elementAt(int aIndex) {
    return delegateModel.elementAt(aIndex);
  }

  @Override
  public int indexOf(Object aElement) {
    return delegateModel.indexOf(aElement);
  }

  /* (non-Javadoc)
   * @see com.luciad.model.Model#getModelReference()
   */
  @Override
  public ILcdModelReference getModelReference() {
    return delegateModel.getModelReference();
  }

  /* (non-Javadoc)
   * @see com.luciad.model.Model#getModelDescriptor()
   */
  @Override
  public ILcdModelDescriptor getModelDescriptor() {
    return delegateModel.getModelDescriptor();
  }

  /* (non-Javadoc)
   * @see com.luciad.model.Model#getModelEncoder()
   */
  @Override
  public ILcdModelEncoder getModelEncoder() {
    return delegateModel.getModelEncoder();
  }

  @Override
  public Enumeration elements() {
    return delegateModel.elements();
  }

  // Implementations for ModifiableModel
  
  /* (non-Javadoc)
   * @see com.luciad.model.ModifiableModel#canAddElement(java.lang.Object)
   */
  @Override
  public boolean canAddElement(Object aElement) {
    // Requires a data object because index keys are computed by evaluating expressions on
    // ILcdDataObject instances; unique-key collisions are not checked here, so addElement can
    // still throw for an accepted element.
    return delegateModel.canAddElement(aElement) && (aElement instanceof ILcdDataObject);
  }

  /* (non-Javadoc)
   * @see com.luciad.model.ModifiableModel#addElement(java.lang.Object, int)
   */
  @Override
  public void addElement(Object aElement, int aEventMode) throws IllegalArgumentException {
    // Null and non-data-object elements are rejected before any state changes, with
    // NullPointerException and ClassCastException rather than the declared
    // IllegalArgumentException.
    if (aElement == null) {
      throw new NullPointerException(NULL_ELEMENT_MESSAGE);
    }
    if (!(aElement instanceof ILcdDataObject)) {
      throw new ClassCastException(NOT_DATAOBJECT_ELEMENT_MESSAGE);
    }
    ILcdDataObject dataObj = (ILcdDataObject) aElement;
    // Unique keys are checked first, so a duplicate key throws before anything is stored.
    for (Map.Entry<IndexDefinition, Map<List<Object>, ILcdDataObject>> entry : uniqueIndexData.entrySet()) {
      // For a unique index on ["id"] already holding an element with id 7, a new element with id 7
      // yields key [7], finds the stored element and throws.
      if (entry.getValue().get(createKey(entry.getKey(), dataObj)) != null) {
        throw new IllegalArgumentException(NOT_UNIQUE_MESSAGE);
      }
    }
    // Stored in the delegate first, then indexed; the check above means the unique inserts in
    // indexElement find their keys free.
    delegateModel.addElement(dataObj, aEventMode);
    indexElement(dataObj);
  }

  /* (non-Javadoc)
   * @see com.luciad.model.ModifiableModel#addElements(java.util.Vector, int)
   */
  @Override
  public void addElements(Vector aElements, int aEventMode) {
    // Holds the exception so the collected changes can still be fired before it is rethrown.
    RuntimeException ex = null;
    // Event mode 2 is passed on; any other mode uses mode 1 per element, and mode 0 fires the collected changes afterwards.
    int mode = (aEventMode == 2) ? 2 : 1;
    // The loop stops at the first failing element; elements before it stay added and indexed, and
    // those after it are not attempted.
    try {
      Enumeration iter = aElements.elements();
      while (iter.hasMoreElements()) {
        addElement(iter.nextElement(), mode);
      }
    }
    catch (RuntimeException e) {
      ex = e;
    }
    // Fired even when an element failed, so the changes of the elements already added are still
    // delivered.
    if (aEventMode == 0) {
      fireCollectedModelChanges();
    }
    if (ex != null) {
      throw ex;
    }
  }

  /* (non-Javadoc)
   * @see com.luciad.model.ModifiableModel#canRemoveElement(java.lang.Object)
   */
  @Override
  public boolean canRemoveElement(Object aElement) {
    return delegateModel.canRemoveElement(aElement) && (aElement instanceof ILcdDataObject);
  }

  /* (non-Javadoc)
   * @see com.luciad.model.ModifiableModel#removeElement(java.lang.Object, int)
   */
  @Override
  public void removeElement(Object aElement, int aEventMode) throws IllegalArgumentException {
    if (aElement == null) {
      throw new NullPointerException(NULL_ELEMENT_MESSAGE);
    }
    if (!(aElement instanceof ILcdDataObject)) {
      throw new ClassCastException(NOT_DATAOBJECT_ELEMENT_MESSAGE);
    }
    ILcdDataObject dataObj = (ILcdDataObject) aElement;
    // Removed from the delegate before the indexes, so an exception from the delegate leaves every
    // index untouched.
    delegateModel.removeElement(dataObj, aEventMode);
    // Each index recomputes the key from the element's current values; if they changed without an
    // elementChanged call, the lookup misses and the element stays in that index. Non-unique
    // buckets stay in the map even when emptied.
    for (Iterator index = multiIndexData.entrySet().iterator(); index.hasNext();) {
      Map.Entry entry = (Map.Entry) index.next();
      removeFromMultiIndex((IndexDefinition) entry.getKey(), (Map<List<Object>, List<ILcdDataObject>>) entry.getValue(), dataObj);
    }
    for (Iterator index = uniqueIndexData.entrySet().iterator(); index.hasNext();) {
      Map.Entry entry = (Map.Entry) index.next();
      removeFromUniqueIndex((IndexDefinition) entry.getKey(), (Map<List<Object>, ILcdDataObject>) entry.getValue(), dataObj);
    }
  }

  /* (non-Javadoc)
   * @see com.luciad.model.ModifiableModel#removeElements(java.util.Vector, int)
   */
  @Override
  public void removeElements(Vector aElements, int aEventMode) {
    RuntimeException ex = null;
    // Same mode mapping and failure handling as addElements: stop at the first exception, fire
    // collected changes for mode 0, then rethrow.
    int mode = (aEventMode == 2) ? 2 : 1;
    try {
      Enumeration iter = aElements.elements();
      while (iter.hasMoreElements()) {
        removeElement(iter.nextElement(), mode);
      }
    }
    catch (RuntimeException e) {
      ex = e;
    }
    if (aEventMode == 0) {
      fireCollectedModelChanges();
    }
    if (ex != null) {
      throw ex;
    }
  }

  /* (non-Javadoc)
   * @see com.luciad.model.ModifiableModel#removeAllElements(int)
   */
  @Override
  public void removeAllElements(int aEventMode) {
    // Clears each index's contents but keeps the definitions, so later additions are indexed again
    // under the same keys.
    delegateModel.removeAllElements(aEventMode);
    if (multiIndexData != null) {
      for (Iterator indexData = multiIndexData.values().iterator(); indexData.hasNext();) {
        ((Map) indexData.next()).clear();
      }
    }
    if (uniqueIndexData != null) {
      for (Iterator indexData = uniqueIndexData.values().iterator(); indexData.hasNext();) {
        ((Map) indexData.next()).clear();
      }
    }
  }


  /* (non-Javadoc)
   * @see com.luciad.model.ModifiableModel#elementChanged(java.lang.Object, int)
   */
  @Override
  public void elementChanged(Object aElement, int aEventMode) {
    // No type check here, unlike addElement: a non-data-object element fails with
    // ClassCastException before the delegate is notified.
    ILcdDataObject dataObj = (ILcdDataObject) aElement;
    delegateModel.elementChanged(dataObj, aEventMode);

    // The old key values are gone once the element has changed, so every bucket of every
    // non-unique index is scanned and equal entries are removed before the element is re-added
    // under its new key.
    for (Iterator i = multiIndexData.entrySet().iterator(); i.hasNext();) {
      Map.Entry entry = (Map.Entry) i.next();
      IndexDefinition index = (IndexDefinition) entry.getKey();
      Map<List<Object>, List<ILcdDataObject>> indexData = (Map<List<Object>, List<ILcdDataObject>>) entry.getValue();
      for (Iterator col = indexData.entrySet().iterator(); col.hasNext();) {
        Map.Entry colEntry = (Map.Entry) col.next();
        List<ILcdDataObject> list = (List) colEntry.getValue();
        if (list != null) {
          list.remove(aElement);
        }
      }
      addToMultiIndex(index, indexData, dataObj);
    }

    for (Iterator i = uniqueIndexData.entrySet().iterator(); i.hasNext();) {
      Map.Entry entry = (Map.Entry) i.next();
      IndexDefinition indexDef = (IndexDefinition) entry.getKey();
      Map<List<Object>, ILcdDataObject> indexData = (Map<List<Object>, ILcdDataObject>) entry.getValue();
      for (Iterator col = indexData.entrySet().iterator(); col.hasNext();) {
        Map.Entry colEntry = (Map.Entry) col.next();
        ILcdDataObject obj = (ILcdDataObject) colEntry.getValue();
        // Unique entries are matched by identity; the break stops iteration right after the map
        // was modified through remove, and an element holds at most one key per index anyway.
        if (obj != null && obj == aElement) {
          indexData.remove(colEntry.getKey());
          break;
        }
      }
      // Throws IllegalArgumentException when the new key is already held by another element; the
      // delegate has been notified by then.
      addToUniqueIndex(indexDef, indexData, dataObj);
    }
  }


  /* (non-Javadoc)
   * @see com.luciad.model.ModifiableModel#elementsChanged(java.util.Vector, int)
   */
  @Override
  public void elementsChanged(Vector aElements, int aEventMode) {
    RuntimeException ex = null;
    int mode = (aEventMode == 2) ? 2 : 1;
    try {
      Enumeration iter = aElements.elements();
      while (iter.hasMoreElements()) {
        elementChanged(iter.nextElement(), mode);
      }
    }
    catch (RuntimeException e) {
      ex = e;
    }
    if (aEventMode == 0) {
      fireCollectedModelChanges();
    }
    if (ex != null) {
      throw ex;
    }
  }

  /* (non-Javadoc)
   * @see com.luciad.model.ModifiableModel#fireCollectedModelChanges()
   */
  @Override
  public void fireCollectedModelChanges() {
    // Collected changes are held by the delegate, so firing them is forwarded too.
    delegateModel.fireCollectedModelChanges();
  }

  /* (non-Javadoc)
   * @see com.luciad.model.ModifiableModel#addModelListener(com.luciad.model.ModelChangeListener)
   */
  @Override
  public void addModelListener(ILcdModelListener aModelChangeListener) {
    eventDispatcher.addModelListener(aModelChangeListener);
  }

  /* (non-Javadoc)
   * @see com.luciad.model.ModifiableModel#removeModelListener(com.luciad.model.ModelChangeListener)
   */
  @Override
  public void removeModelListener(ILcdModelListener aModelChangeListener) {
    eventDispatcher.removeModelListener(aModelChangeListener);
  }

  /* (non-Javadoc)
   * @see com.luciad.model.ModifiableModel#dispose()
   */
  @Override
  public void dispose() {
    // Disposes only the delegate; the index maps and definitions are left as they are.
    delegateModel.dispose();
  }

  // Implementations for DataObjectModel

  @Override
  public Set<KeyDefinition> getKeyDefinitions() {
    // A new set is built on each call; the query methods use it for their membership check, which
    // relies on IndexDefinition.equals comparing the field list in order and the unique flag.
    return Collections.unmodifiableSet(new HashSet<KeyDefinition>(indexesByFields.values()));
  }

  @Override
  public KeyDefinition findKeyDefinition(Set<String> aFields) {
    // Looked up by the set of field strings, so ["a","b"] and ["b","a"] find the same definition,
    // whose key values follow the order it was created with.
    return indexesByFields.get(aFields);
  }

  /**
   * Checks whether createKeyDefinition would succeed, without creating anything: false when an
   * expression fails to compile, when the same field set is registered with the other uniqueness,
   * or, for a unique key, when two present elements yield equal key values.
   */
  @Override
  public boolean addKeyFields(List<String> aFields, boolean aUnique) {
    // Quick check on the fields.
    for (String fieldExpr : aFields) {
      if (fieldExpr == null) {
        throw new NullPointerException(NULL_EXPRESSION_MESSAGE);
      }
      try {
        // The compiled result is discarded; only a thrown exception matters here.
        expressionLanguage.compile(fieldExpr);
      }
      catch (Exception e) {
        return false;
      }
    }

    KeyDefinition existingDef = findKeyDefinition(new HashSet<String>(aFields));
    if (existingDef != null && existingDef.isUnique() != aUnique) {
      return false;
    }

    // The only thing remaining is to check uniqueness.
    if (aUnique) {
      // With fields ["x"] and elements whose x is 1, 2 and 1, the third add to this set returns
      // false, so the unique key is refused.
      Set<List<Object>> indexValues = new HashSet<List<Object>>();
      for (Enumeration i = delegateModel.elements(); i.hasMoreElements();) {
        ILcdDataObject next = (ILcdDataObject) i.nextElement();
        // Evaluates the expression strings directly through the language, since no compiled
        // definition exists yet.
        List<Object> keyValues = evaluateExpressionStrings(aFields, next);
        if (!indexValues.add(keyValues)) {
          return false;
        }
      }
    }

    return true;
  }

  @Override
  public KeyDefinition createKeyDefinition(List<String> aFields, boolean aUnique) {
    // Check if this one already exists.
    KeyDefinition existingDef = findKeyDefinition(new HashSet<String>(aFields));
    // A definition with the same field set is reused even when aFields lists the fields in another
    // order, so the returned field order can differ from aFields.
    if (existingDef != null) {
      if (existingDef.isUnique() == aUnique) {
        return existingDef;
      }
      else {
        throw new IllegalArgumentException(INCONSISTENT_UNIQUE_MESSAGE);
      }
    }

    // Compile all expressions
    List<ILcdDataObjectExpression> compiledExpressions = compileExpressions(aFields);

    // Compilation above throws before any state changes, and a unique build below throws
    // IllegalArgumentException when present elements share a key; either way nothing is
    // registered, since the maps are updated only after the build.
    IndexDefinition  indexDef = new IndexDefinition(aFields, aUnique);
    indexDef.setCompiledExpressions(compiledExpressions);

    if (aUnique) {
      Map<List<Object>, ILcdDataObject> theIndexData = buildUniqueIndex(indexDef);
      uniqueIndexData.put(indexDef, theIndexData);
    }
    else {
      Map<List<Object>, List<ILcdDataObject>> theIndexData = buildMultiIndex(indexDef);
      multiIndexData.put(indexDef, theIndexData);
    }

    // Registered under a copy of the field set, while the definition keeps the aFields list it was
    // given.
    indexesByFields.put(new HashSet<String>(aFields), indexDef);
    return indexDef;
  }

  /**
   * Removes the index with the fields of the given key definition.
   * @return whether such an index was defined.
   */
  @Override
  public boolean addKeyDefinition(KeyDefinition aKeyDefinition) {
    if (aKeyDefinition == null) {
      throw new NullPointerException();
    }

    // Returns true only when a definition with this field set was registered; its data is then
    // dropped from the map matching the argument's uniqueness flag.
    if (indexesByFields.remove(new HashSet<String>(aKeyDefinition.getKeyFields())) != null) {
      if (aKeyDefinition.isUnique()) {
        uniqueIndexData.remove(aKeyDefinition);
      } else {
        multiIndexData.remove(aKeyDefinition);
      }
      return true;
    }
    return false;
  }

  @Override
  public void clearKeyDefinitions() {
    // Drops every definition and its index data; the elements stay in the delegate.
    indexesByFields.clear();

    uniqueIndexData.clear();
    multiIndexData.clear();
  }

  @Override
  public Collection<ILcdDataObject> queryObjects(KeyDefinition aKeyDefinition, List aKeyValues) {
    if (aKeyDefinition == null) {
      throw new NullPointerException(NULL_KEY_DEFINITION_MESSAGE);
    }
    if (aKeyValues == null) {
      throw new NullPointerException(NULL_FIELD_VALUES_MESSAGE);
    }
    // Any definition equal by field list and flag is accepted, not only the instance returned by
    // createKeyDefinition.
    if (!getKeyDefinitions().contains(aKeyDefinition)) {
      throw new IllegalArgumentException(INVALID_KEY_DEFINITION_MESSAGE);
    }
    if (aKeyDefinition.isUnique()) {
      Map<List<Object>, ILcdDataObject> dataForIndex = uniqueIndexData.get(aKeyDefinition);
      // The value list must equal the stored key element by element in field order, and
      // List.equals lets any List implementation match; an index on ["name","age"] matches
      // Arrays.asList("A", 3) but not Arrays.asList(3, "A").
      ILcdDataObject obj = dataForIndex.get(aKeyValues);
      if (obj != null) {
        // A unique hit is wrapped in a new one-element list; a miss returns the shared immutable
        // empty list.
        List<ILcdDataObject> result = new ArrayList<ILcdDataObject>();
        result.add(obj);
        return result;
      }
      return Collections.emptyList();
    }
    else {
      Map<List<Object>, List<ILcdDataObject>> dataForIndex = multiIndexData.get(aKeyDefinition);
      List<ILcdDataObject> result = dataForIndex.get(aKeyValues);
      // The stored bucket itself is returned, not a copy, so it reflects later index updates.
      return (result != null) ? result : Collections.<ILcdDataObject>emptyList();
    }
  }


  @Override
  public ILcdDataObject queryObject(KeyDefinition aKeyDefinition, List aKeyValues) {
    // Unlike queryObjects, a null value list is not rejected; it matches no stored key and the
    // result is null.
    if (aKeyDefinition == null) {
      throw new NullPointerException(NULL_KEY_DEFINITION_MESSAGE);
    }
    if (!getKeyDefinitions().contains(aKeyDefinition)) {
      throw new IllegalArgumentException(INVALID_KEY_DEFINITION_MESSAGE);
    }
    if (aKeyDefinition.isUnique()) {
      Map<List<Object>, ILcdDataObject> dataForIndex = uniqueIndexData.get(aKeyDefinition);
      return dataForIndex.get(aKeyValues);
    }
    else {
      Map<List<Object>, List<ILcdDataObject>> dataForIndex = multiIndexData.get(aKeyDefinition);
      List<ILcdDataObject> result = dataForIndex.get(aKeyValues);
      // Returns the first element in the bucket, in the order elements were filed into it; an
      // empty bucket left by a removal counts as no match.
      return (result != null && result.size() > 0) ? result.get(0) : null;
    }
  }

  @Override
  public Set<List<Object>> getKeyValues(KeyDefinition aKeyDefinition) {
    if (aKeyDefinition == null) {
      throw new NullPointerException(NULL_KEY_DEFINITION_MESSAGE);
    }
    if (!getKeyDefinitions().contains(aKeyDefinition)) {
      throw new IllegalArgumentException(INVALID_KEY_DEFINITION_MESSAGE);
    }
    Map indexData = aKeyDefinition.isUnique() ? uniqueIndexData.get(aKeyDefinition) : multiIndexData.get(aKeyDefinition);
    // Returns the index map's own key set, which can include keys whose buckets were emptied by
    // removals.
    return indexData.keySet();
  }

  // Additional functionality

  @Override
  public void setDataObjectExpressionLanguage(ALcdDataObjectExpressionLanguage aExpressionLanguage) {
    // Replaced first because compileExpressions and the rebuild below both read this field.
    expressionLanguage = aExpressionLanguage;

    // Re-compile model expressions:
    for (IndexDefinition def : indexesByFields.values()) {
      // Every definition gets expressions from the new language before any index is rebuilt, since
      // createKey evaluates the compiled expressions.
      List<ILcdDataObjectExpression> compiledExpressions = compileExpressions(def.getKeyFields());
      def.setCompiledExpressions(compiledExpressions);
    }

    // Re-index all data
    rebuildIndexes();
  }

  @Override
  public ALcdDataObjectExpressionLanguage getDataObjectExpressionLanguage() {
    return expressionLanguage;
  }

  public void setModelDescriptor(ILcdModelDescriptor aModelDescriptor) {
    // The delegate is cast to TLcdVectorModel, which holds when the public constructor created it.
    if (!(aModelDescriptor instanceof DataModelDescriptor)) {
      throw new IllegalArgumentException(NOT_DATAMODELDESCRIPTOR_MESSAGE);
    }

    ((TLcdVectorModel) delegateModel).setModelDescriptor(aModelDescriptor);
  }

  public void setModelReference(ILcdModelReference aModelReference) {
    ((TLcdVectorModel) delegateModel).setModelReference(aModelReference);
  }

  public void setModelEncoder(ILcdModelEncoder aModelEncoder) {
    ((TLcdVectorModel) delegateModel).setModelEncoder(aModelEncoder);
  }

  // Private Methods

  private List<ILcdDataObjectExpression> compileExpressions(List<String> aExpressionStrings) {
    // Compiled in list order, so each compiled expression lines up with its field and with its
    // position in the key values; any compile failure is reported as IllegalArgumentException.
    List<ILcdDataObjectExpression> compiledExpressions = new ArrayList<ILcdDataObjectExpression>();
    for (String expression : aExpressionStrings) {
      if (expression == null) {
        throw new NullPointerException(NULL_EXPRESSION_MESSAGE);
      }
      try {
        compiledExpressions.add(expressionLanguage.compile(expression));
      }
      catch (Exception e) {
        throw new IllegalArgumentException(INVALID_EXPRESSION_MESSAGE);
      }
    }
    return compiledExpressions;
  }

  private void rebuildIndexes() {
    Map<List<Object>, ILcdDataObject> newUniqueData;
    Map<List<Object>, List<ILcdDataObject>> newMultiData;
    IndexDefinition indexDef;
    // Replacing the value of an existing key is not a structural change to a HashMap, so putting
    // while iterating over keySet raises no ConcurrentModificationException.
    for (Iterator<IndexDefinition> i = uniqueIndexData.keySet().iterator(); i.hasNext();) {
      indexDef = i.next();
      // Throws IllegalArgumentException as soon as two elements share a key under the new
      // expressions; indexes rebuilt before that keep their new data.
      newUniqueData = buildUniqueIndex(indexDef);
      uniqueIndexData.put(indexDef, newUniqueData);
    }
    for (Iterator<IndexDefinition> i = multiIndexData.keySet().iterator(); i.hasNext();) {
      indexDef = i.next();
      newMultiData = buildMultiIndex(indexDef);
      multiIndexData.put(indexDef, newMultiData);
    }
  }

  /**
   * Walks the delegate in its enumeration order, so each bucket lists its elements in model order.
   */
  private Map<List<Object>, List<ILcdDataObject>> buildMultiIndex(IndexDefinition aIndexDef) {
    Map<List<Object>, List<ILcdDataObject>> newMultiData = new HashMap<List<Object>, List<ILcdDataObject>>();
    for (Enumeration j = delegateModel.elements(); j.hasMoreElements();) {
      ILcdDataObject model = (ILcdDataObject) j.nextElement();
      addToMultiIndex(aIndexDef, newMultiData, model);
    }
    return newMultiData;
  }

  /**
   * Fills a fresh map, so a duplicate key throws before any live index data is replaced.
   */
  private Map<List<Object>, ILcdDataObject> buildUniqueIndex(IndexDefinition aIndexDef) {
    Map<List<Object>, ILcdDataObject> newMultiData = new HashMap<List<Object>, ILcdDataObject>();
    for (Enumeration j = delegateModel.elements(); j.hasMoreElements();) {
      ILcdDataObject model = (ILcdDataObject) j.nextElement();
      addToUniqueIndex(aIndexDef, newMultiData, model);
    }
    return newMultiData;
  }

  // Indexing

  private void indexElement(ILcdDataObject aDataObject) {
    // Called by addElement only after the delegate has stored the element; every index, unique or
    // not, gets an entry.
    for (Iterator i = multiIndexData.entrySet().iterator(); i.hasNext();) {
      Map.Entry entry = (Map.Entry) i.next();
      IndexDefinition index = (IndexDefinition) entry.getKey();
      Map<List<Object>, List<ILcdDataObject>> indexData = (Map<List<Object>, List<ILcdDataObject>>) entry.getValue();
      addToMultiIndex(index, indexData, aDataObject);
    }
    for (Iterator i = uniqueIndexData.entrySet().iterator(); i.hasNext();) {
      Map.Entry entry = (Map.Entry) i.next();
      IndexDefinition index = (IndexDefinition) entry.getKey();
      Map<List<Object>, ILcdDataObject> indexData = (Map<List<Object>, ILcdDataObject>) entry.getValue();
      addToUniqueIndex(index, indexData, aDataObject);
    }
  }

  /**
   * With an index on ["type"], adding elements of type "road", "river", "road" leaves two buckets:
   * ["road"] holding the first and third element and ["river"] holding the second.
   */
  private void addToMultiIndex(IndexDefinition aIndexDef,
                               Map<List<Object>, List<ILcdDataObject>> aIndexData,
                               ILcdDataObject aDataObject) {
    List<Object> keyValues = createKey(aIndexDef, aDataObject);
    List<ILcdDataObject> refModels = aIndexData.get(keyValues);
    if (refModels == null) {
      refModels = new ArrayList<ILcdDataObject>();
      aIndexData.put(keyValues, refModels);
    }
    refModels.add(aDataObject);
  }

  private void addToUniqueIndex(IndexDefinition aIndexDef,
                                Map<List<Object>, ILcdDataObject> aIndexData,
                                ILcdDataObject aDataObject) {
    List<Object> keyValues = createKey(aIndexDef, aDataObject);
    // A key counts as free when it maps to null, which here means absent since only non-null
    // elements are stored.
    if (aIndexData.get(keyValues) == null) {
      aIndexData.put(keyValues, aDataObject);
    } else {
      throw new IllegalArgumentException(NOT_UNIQUE_MESSAGE);
    }
  }

  /**
   * Removes the first entry equal to the element from its bucket and reports whether one was
   * found, a result removeElement does not use.
   */
  private boolean removeFromMultiIndex(IndexDefinition aIndexDef,
                                Map<List<Object>, List<ILcdDataObject>> aIndexData,
                                ILcdDataObject aDataObject) {

    List<Object> keyValues = createKey(aIndexDef, aDataObject);
    List<ILcdDataObject> refModels = aIndexData.get(keyValues);
    return refModels != null && refModels.remove(aDataObject);
  }

  private boolean removeFromUniqueIndex(IndexDefinition aIndexDef,
                                        Map<List<Object>, ILcdDataObject> aIndexData,
                                        ILcdDataObject aDataObject) {

    List<Object> keyValues = createKey(aIndexDef, aDataObject);
    // Removes the entry only when it holds this very element, so a different element under the
    // same key is kept.
    if (aIndexData.get(keyValues) == aDataObject) {
      aIndexData.remove(keyValues);
      return true;
    } else {
      return false;
    }
  }

  /**
   * Key values follow the order of the index's compiled expressions.
   */
  private List<Object> createKey(IndexDefinition aIndexDef, ILcdDataObject aDataObject) {
    return evaluateCompiledExpressions(aIndexDef.getCompiledExpressions(), aDataObject);
  }

  /**
   * Used only by addKeyFields, which needs keys before any compiled definition exists.
   */
  private List<Object> evaluateExpressionStrings(List<String> aExpressionStrings, ILcdDataObject aDataObject) {
    List<Object> values = new ArrayList<Object>(aExpressionStrings.size());
    for (String s : aExpressionStrings) {
      Object value = expressionLanguage.evaluate(s, aDataObject);
      values.add(value);
    }
    return values;
  }

  private List<Object> evaluateCompiledExpressions(List<ILcdDataObjectExpression> aCompiledExpressions,
                                                   ILcdDataObject aDataObject) {
    List<Object> values = new ArrayList<Object>(aCompiledExpressions.size());
    for (ILcdDataObjectExpression expression : aCompiledExpressions) {
      // A new evaluation context is created per expression, and a null result is kept, so a null
      // value still fills its key position.
      values.add(expression.evaluate(expressionLanguage.createContext(aDataObject)));
    }
    return values;
  }
}
