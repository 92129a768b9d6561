/*
 * Keeps ILcdDataObject elements in a delegate integer-indexed model and maintains hash indexes
 * beside it, which map the values of evaluated expressions to the elements holding them. Storage,
 * ordering and model events go to the delegate, and each add, remove or change call also updates
 * every registered index so that lookups stay in step. An index is an IndexDefinition, registered
 * by its set of expression strings in indexesByExpressions and held by exactly one of the unique
 * or non-unique maps. Keys are lists of expression results in the definition's expression order,
 * computed with the current expression language. Changing the language recompiles the expressions
 * and rebuilds every index from the delegate's elements.
 */
package com.luciad.model;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.expression.ALcdDataObjectExpressionLanguage;
import com.luciad.datamodel.expression.ILcdDataObjectExpression;
import com.luciad.datamodel.expression.TLcdDataObjectExpressionContext;
import com.luciad.datamodel.expression.TLcdDataObjectExpressionLanguage;
import com.luciad.internal.model.TLinDelegatingModelEventSupport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * An <code>ILcdIntegerIndexedModel</code> that delegates the storage of its elements to another
 * model and allows its {@link ILcdDataObject} elements to be indexed on the values of evaluated
 * <code>ILcdDataObjectExpression</code>'s.
 * <p>
 * Data can be retrieved from the model using
 * {@link #retrieveAllByIndex(IndexId, List) retrieveAllByIndex} or
 * {@link #retrieveFirstByIndex(IndexId, List) retrieveFirstByIndex}, by specifying a value for
 * each indexed expression.
 * <p>
 * Changes to the data objects are not detected, so the indices can only be updated manually using
 * {@link #elementChanged(Object, int)} (or {@link #elementsChanged(Vector, int)}).
 * <p>
 * Adding an index for a set of expressions that is already indexed on this model returns the
 * existing index, or fails if the existing index has a different uniqueness property.
 * <p>
 * Use {@link #canAddIndex(List, boolean) canAddIndex} to check if an index is possible, as not
 * every <code>String</code> can be a valid <code>ILcdDataObjectExpression</code>.
 * {@link #addIndex(List, boolean)} adds an index for the specified expressions, while
 * {@link #retrieveAllByIndex(IndexId, java.util.List)} retrieves all data objects
 * indexed by specific values of those expressions.
 */
public class TLcdDataObjectIndexedVectorModel implements ILcdDataObjectIndexedModel,
                                                         ILcdIntegerIndexedModel {

  private static final String INDEX_NULL_MESSAGE = "Index is null.";
  private static final String NO_SUCH_INDEX_MESSAGE = "No such index defined on this model.";
  private static final String ELEMENT_NULL_MESSAGE = "Element is null.";
  private static final String EXPRESSIONS_NULL_MESSAGE = "One or more expressions are null.";
  private static final String INVALID_EXPRESSION_MESSAGE = "Invalid expression.";
  private static final String EXPRESSION_VALUES_NULL_MESSAGE = "Expression values are null.";
  private static final String ELEMENT_NOT_DATA_OBJECT_MESSAGE = "Element does not implement ILcdDataObject.";
  private static final String DESCRIPTOR_NOT_DATA_MODEL_MESSAGE = "Model descriptor does not implement ILcdDataModelDescriptor.";
  private static final String INDEX_UNIQUENESS_CONFLICT_MESSAGE = "Index already exists but with different uniqueness property.";
  private static final String DUPLICATE_UNIQUE_KEY_MESSAGE = "Multiple elements map to same key in unique index.";

  /**
   * Holds the elements, their order and their events; the index maps are derived from its contents
   * and rebuilt from its enumeration.
   */
  private ILcdIntegerIndexedModel delegate;
  /**
   * Listeners register here, on support built over this model and the delegate, rather than on the
   * delegate directly.
   */
  private final TLinDelegatingModelEventSupport eventSupport;

  private ALcdDataObjectExpressionLanguage expressionLanguage = new TLcdDataObjectExpressionLanguage();
  /**
   * Keyed by the set of expression strings, so an index on ["a","b"] is also found for ["b","a"];
   * at most one index exists per expression set.
   */
  private Map<Set<String>, IndexDefinition> indexesByExpressions = new HashMap<Set<String>, IndexDefinition>();
  /**
   * For non-unique indexes, each key list maps to the objects that evaluated to it, in the order
   * they were indexed.
   */
  private Map<IndexDefinition, Map<List<Object>, List<ILcdDataObject>>> nonUniqueIndexes =
      new HashMap<IndexDefinition, Map<List<Object>, List<ILcdDataObject>>>();
  /**
   * For unique indexes, each key list maps to the single object holding it; addToUniqueIndex
   * refuses a second one.
   */
  private Map<IndexDefinition, Map<List<Object>, ILcdDataObject>> uniqueIndexes =
      new HashMap<IndexDefinition, Map<List<Object>, ILcdDataObject>>();

  /**
   * Constructs an empty model.
   */
  public TLcdDataObjectIndexedVectorModel() {
    // The public constructor uses a TLcdVectorModel, which the casts in setModelDescriptor,
    // setModelReference and setModelEncoder require.
    this(new TLcdVectorModel());
  }

  /**
   * Constructs an empty model using the given delegate.
   *
   * @param aModel the delegate for this model.
   */
  TLcdDataObjectIndexedVectorModel(ILcdIntegerIndexedModel aModel) {
    // A null delegate is refused at once, since every method forwards to it.
    if (aModel == null) {
      throw new NullPointerException("Model should not be null.");
    }

    delegate = aModel;
    eventSupport = new TLinDelegatingModelEventSupport(this,
                                                       new ILcdModel[]{delegate});
  }

  /**
   * The query methods down to elements forward straight to the delegate without consulting the
   * indexes.
   */
  @Override
  public int size() {
    return delegate.size();
  }

  @Override
  public Object elementAt(int aIndex) {
    return delegate.elementAt(aIndex);
  }

  @Override
  public int indexOf(Object aObject) {
    return delegate.indexOf(aObject);
  }

  @Override
  public ILcdModelReference getModelReference() {
    return delegate.getModelReference();
  }

  @Override
  public ILcdModelDescriptor getModelDescriptor() {
    return delegate.getModelDescriptor();
  }

  @Override
  public ILcdModelEncoder getModelEncoder() {
    return delegate.getModelEncoder();
  }

  @Override
  public Enumeration elements() {
    return delegate.elements();
  }

  @Override
  public boolean canAddElement(Object aElement) {
    // Unique-key conflicts are not checked here, so addElement can still throw for an element this
    // accepts.
    return delegate.canAddElement(aElement) && aElement instanceof ILcdDataObject;
  }

  @Override
  public void addElement(Object aElement, int aEventMode) throws IllegalArgumentException {
    // Null and non-data-object elements fail before the delegate or any index is touched.
    if (aElement == null) {
      throw new NullPointerException(ELEMENT_NULL_MESSAGE);
    }
    if (!(aElement instanceof ILcdDataObject)) {
      throw new ClassCastException(ELEMENT_NOT_DATA_OBJECT_MESSAGE);
    }
    ILcdDataObject dataObject = (ILcdDataObject) aElement;
    // Unique keys are checked first, so a duplicate key throws before anything is stored.
    for (Map.Entry<IndexDefinition, Map<List<Object>, ILcdDataObject>> entry : uniqueIndexes.entrySet()) {
      if (entry.getValue().get(keyOf(entry.getKey(), dataObject)) != null) {
        throw new IllegalArgumentException(DUPLICATE_UNIQUE_KEY_MESSAGE);
      }
    }
    // The delegate stores the element and fires for it before indexElement adds it to each index.
    delegate.addElement(dataObject, aEventMode);
    indexElement(dataObject);
  }

  @Override
  public void addElements(Vector aElements, int aFireEventMode) {
    RuntimeException ex = null;
    // Mode 2 is passed through to each element and any other mode becomes 1 per element; for mode
    // 0 the collected changes are fired once after the loop.
    int single_event_mode = aFireEventMode == 2 ? 2 : 1;
    try {
      for (Enumeration e = aElements.elements(); e.hasMoreElements(); ) {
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

  @Override
  public boolean canRemoveElement(Object aElement) {
    return delegate.canRemoveElement(aElement) && aElement instanceof ILcdDataObject;
  }

  @Override
  public void removeElement(Object aElement, int aEventMode) throws IllegalArgumentException {
    if (aElement == null) {
      throw new NullPointerException(ELEMENT_NULL_MESSAGE);
    }
    if (!(aElement instanceof ILcdDataObject)) {
      throw new ClassCastException(ELEMENT_NOT_DATA_OBJECT_MESSAGE);
    }
    ILcdDataObject dataObject = (ILcdDataObject) aElement;
    // Removal from each index looks up the key the object evaluates to now, so an object whose
    // values changed since it was indexed must go through elementChanged first to be found.
    delegate.removeElement(dataObject, aEventMode);
    for (Map.Entry<IndexDefinition, Map<List<Object>, List<ILcdDataObject>>> entry : nonUniqueIndexes.entrySet()) {
      removeFromNonUniqueIndex(entry.getKey(), entry.getValue(), dataObject);
    }
    for (Map.Entry<IndexDefinition, Map<List<Object>, ILcdDataObject>> entry : uniqueIndexes.entrySet()) {
      removeFromUniqueIndex(entry.getKey(), entry.getValue(), dataObject);
    }
  }

  @Override
  public void removeElements(Vector aElements, int aFireEventMode) {
    RuntimeException ex = null;
    int single_event_mode = aFireEventMode == 2 ? 2 : 1;
    try {
      for (Enumeration e = aElements.elements(); e.hasMoreElements(); ) {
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

  @Override
  public void removeAllElements(int aEventMode) {
    // Index contents are emptied but the index definitions stay registered, so later additions are
    // indexed again.
    delegate.removeAllElements(aEventMode);
    if (nonUniqueIndexes != null) {
      for (Map index : nonUniqueIndexes.values()) {
        index.clear();
      }
    }
    if (uniqueIndexes != null) {
      for (Map index : uniqueIndexes.values()) {
        index.clear();
      }
    }
  }

  @Override
  public void elementChanged(Object aObject, int aEventMode) {
    ILcdDataObject dataObject = (ILcdDataObject) aObject;
    // The delegate is notified before the indexes are refreshed.
    delegate.elementChanged(dataObject, aEventMode);
    for (Map.Entry<IndexDefinition, Map<List<Object>, List<ILcdDataObject>>> entry : nonUniqueIndexes.entrySet()) {
      IndexDefinition indexId = entry.getKey();
      Map<List<Object>, List<ILcdDataObject>> index = entry.getValue();
      // The object's previous key is unknown, so every list is scanned and the object is removed
      // wherever it appears. It is then re-added under the key it evaluates to now, which puts it
      // last in that list.
      for (Map.Entry<List<Object>, List<ILcdDataObject>> e_entry : index.entrySet()) {
        List<ILcdDataObject> objects = e_entry.getValue();
        if (objects != null) {
          objects.remove(dataObject);
        }
      }
      addToNonUniqueIndex(indexId, index, dataObject);
    }
    for (Map.Entry<IndexDefinition, Map<List<Object>, ILcdDataObject>> entry : uniqueIndexes.entrySet()) {
      IndexDefinition indexId = entry.getKey();
      Map<List<Object>, ILcdDataObject> index = entry.getValue();
      // Entries are compared by identity. The loop stops at the first match, which also means the
      // entry set is not iterated further after the map is modified.
      for (Map.Entry<List<Object>, ILcdDataObject> e_entry : index.entrySet()) {
        ILcdDataObject object = e_entry.getValue();
        if (object != null && object == aObject) {
          index.remove(e_entry.getKey());
          break;
        }
      }
      // If the new key is already held by another object, this throws IllegalArgumentException
      // after the delegate has been notified.
      addToUniqueIndex(indexId, index, dataObject);
    }
  }

  @Override
  public void elementsChanged(Vector aObjects, int aEventMode) {
    RuntimeException ex = null;
    // Uses the same event-mode mapping and error handling as addElements.
    int single_event_mode = aEventMode == 2 ? 2 : 1;
    try {
      for (Enumeration e = aObjects.elements(); e.hasMoreElements(); ) {
        elementChanged(e.nextElement(), single_event_mode);
      }
    } catch (RuntimeException caught_ex) {
      ex = caught_ex;
    }
    if (aEventMode == 0) {
      fireCollectedModelChanges();
    }
    if (ex != null) {
      throw ex;
    }
  }

  @Override
  public void fireCollectedModelChanges() {
    delegate.fireCollectedModelChanges();
  }

  @Override
  public void addModelListener(ILcdModelListener aModelListener) {
    eventSupport.addModelListener(aModelListener);
  }

  @Override
  public void removeModelListener(ILcdModelListener aModelListener) {
    eventSupport.removeModelListener(aModelListener);
  }

  @Override
  public void dispose() {
    delegate.dispose();
  }

  @Override
  public Set<IndexId> getIndexIds() {
    // Returns a snapshot of the registered definitions; later index additions or removals are not
    // reflected in it.
    return Collections.unmodifiableSet(new HashSet<IndexId>(indexesByExpressions.values()));
  }

  /**
   * Returns an index associated with the set of expressions used for that index.
   *
   * @return the index associated with the given set of expressions, or <code>null</code> if such an index does not exist
   */
  @Override
  public IndexId getIndexId(Set<String> aExpressions) {
    // The lookup compares sets, so the order of the strings and any repeats in aExpressions are
    // ignored.
    return indexesByExpressions.get(aExpressions);
  }

  @Override
  public boolean canAddIndex(List<String> aExpressions, boolean aIsUniqueIndex) {
    // A null expression throws rather than returning false; any compile failure makes the answer
    // false.
    for (String expression : aExpressions) {
      if (expression == null) {
        throw new NullPointerException(EXPRESSIONS_NULL_MESSAGE);
      }
      try {
        expressionLanguage.compile(expression);
      } catch (Exception e) {
        return false;
      }
    }

    // An existing index on the same expression set with the same uniqueness counts as addable,
    // because addIndex then returns it.
    IndexId indexId = getIndexId(new HashSet<String>(aExpressions));
    if (indexId != null && indexId.isUnique() != aIsUniqueIndex) {
        return false;
    }

    // For a unique index every current element is evaluated, and two elements with equal key
    // lists, say both ["NL", 5], make the answer false. An empty model passes.
    if (aIsUniqueIndex) {
      Set<Object> keys = new HashSet<Object>();
      for (Enumeration elements = delegate.elements(); elements.hasMoreElements(); ) {
        ILcdDataObject element = (ILcdDataObject) elements.nextElement();
        List<Object> key = evaluateKey(aExpressions, element);
        if (!keys.add(key)) {
          return false;
        }
      }
    }

    return true;
  }

  @Override
  public IndexId addIndex(List<String> aExpressions, boolean aIsUniqueIndex) {
    // If the expression set is already indexed, the existing definition is returned even when its
    // order differs. For example, asking for ["b","a"] returns the index on ["a","b"], and
    // retrieval values must follow that order.
    IndexId indexId = getIndexId(new HashSet<String>(aExpressions));
    if (indexId != null) {
      if (indexId.isUnique() == aIsUniqueIndex) {
        return indexId;
      }
      throw new IllegalArgumentException(INDEX_UNIQUENESS_CONFLICT_MESSAGE);
    }
    // Compilation happens before anything is registered, so an invalid expression leaves the model
    // unchanged.
    List<ILcdDataObjectExpression> compiledExpressions = compileExpressions(aExpressions);
    IndexDefinition index = new IndexDefinition(aExpressions, aIsUniqueIndex);
    index.setCompiledExpressions(compiledExpressions);
    if (aIsUniqueIndex) {
      // The map is built before put runs, so a duplicate key among existing elements throws
      // IllegalArgumentException without registering the index.
      uniqueIndexes.put(index, buildUniqueIndex(index));
    } else {
      nonUniqueIndexes.put(index, buildNonUniqueIndex(index));
    }
    // The index is registered last, only after its key map exists.
    indexesByExpressions.put(new HashSet<String>(aExpressions), index);
    return index;
  }

  @Override
  public boolean removeIndex(IndexId aIndexId) {
    if (aIndexId == null) {
      throw new NullPointerException();
    }
    // The index is looked up by expression set and then removed from the map its uniqueness
    // selects, using IndexDefinition equality on expression order and uniqueness.
    if (indexesByExpressions.remove(new HashSet(aIndexId.getExpressions())) != null) {
      if (aIndexId.isUnique()) {
        uniqueIndexes.remove(aIndexId);
      } else {
        nonUniqueIndexes.remove(aIndexId);
      }
      return true;
    }
    return false;
  }

  @Override
  public void removeAllIndices() {
    indexesByExpressions.clear();
    uniqueIndexes.clear();
    nonUniqueIndexes.clear();
  }

  @Override
  public Collection<ILcdDataObject> retrieveAllByIndex(IndexId aIndex, List aExpressionValues) {
    if (aIndex == null) {
      throw new NullPointerException(INDEX_NULL_MESSAGE);
    }
    if (aExpressionValues == null) {
      throw new NullPointerException(EXPRESSION_VALUES_NULL_MESSAGE);
    }
    // Membership uses IndexDefinition.equals, which requires the same class, so IndexId objects of
    // any other class are rejected.
    if (!getIndexIds().contains(aIndex)) {
      throw new IllegalArgumentException(NO_SUCH_INDEX_MESSAGE);
    }
    if (aIndex.isUnique()) {
      // The values list is matched against stored keys with List equality, so it must follow
      // getExpressions order with equal value types. For example, ["NL", 5] finds a key evaluated
      // as a String and an Integer, but a Long 5 would not match.
      ILcdDataObject o = uniqueIndexes.get(aIndex).get(aExpressionValues);
      if (o != null) {
        List<ILcdDataObject> result = new ArrayList<ILcdDataObject>();
        result.add(o);
        return result;
      } else {
        return Collections.emptyList();
      }
    }
    // Returns the list held by the index itself, or an empty list when no element has these
    // values.
    List<ILcdDataObject> result = nonUniqueIndexes.get(aIndex).get(aExpressionValues);
    return result != null ? result : Collections.<ILcdDataObject>emptyList();
  }

  @Override
  public ILcdDataObject retrieveFirstByIndex(IndexId aIndexId, List aExpressionValues) {
    if (aIndexId == null) {
      throw new NullPointerException(INDEX_NULL_MESSAGE);
    }
    if (!getIndexIds().contains(aIndexId)) {
      throw new IllegalArgumentException(NO_SUCH_INDEX_MESSAGE);
    }
    if (aIndexId.isUnique()) {
      // A unique lookup returns the single owner or null.
      return uniqueIndexes.get(aIndexId).get(aExpressionValues);
    }
    List<ILcdDataObject> results = nonUniqueIndexes.get(aIndexId).get(aExpressionValues);
    // The first element is the earliest one indexed under this key; an empty or absent list gives
    // null.
    return results != null && results.size() > 0 ? results.get(0) : null;
  }

  @Override
  public Set<List<Object>> getIndexedValues(IndexId aIndexId) {
    if (aIndexId == null) {
      throw new NullPointerException(INDEX_NULL_MESSAGE);
    }
    if (!getIndexIds().contains(aIndexId)) {
      throw new IllegalArgumentException(NO_SUCH_INDEX_MESSAGE);
    }
    // Returns the live key set of the index map, so it changes as elements are added, removed or
    // changed.
    return aIndexId.isUnique() ? uniqueIndexes.get(aIndexId).keySet() : nonUniqueIndexes.get(aIndexId).keySet();
  }

  @Override
  public void setDataObjectExpressionLanguage(ALcdDataObjectExpressionLanguage aExpressionLanguage) {
    // The language is replaced before recompiling, so each index's expressions are compiled by the
    // new language and evaluated with its contexts in compiledKey.
    expressionLanguage = aExpressionLanguage;
    // Recompile
    for (IndexDefinition indexId : indexesByExpressions.values()) {
      indexId.setCompiledExpressions(compileExpressions(indexId.getExpressions()));
    }
    // Every key map is rebuilt from the delegate, since keys computed by the old language may
    // differ.
    rebuildIndexes();
  }

  @Override
  public ALcdDataObjectExpressionLanguage getDataObjectExpressionLanguage() {
    return expressionLanguage;
  }

  /**
   * Sets a new model descriptor.
   *
   * @param aModelDescriptor the new model descriptor.
   * @throws IllegalArgumentException if <code>aModelDescriptor</code> is not an
   *                                  instance of {@link ILcdDataModelDescriptor}.
   */
  public void setModelDescriptor(ILcdModelDescriptor aModelDescriptor) {
    // Only data model descriptors are accepted; the delegate is then cast to TLcdVectorModel,
    // which the public constructor provides.
    if (!(aModelDescriptor instanceof ILcdDataModelDescriptor)) {
      throw new IllegalArgumentException(DESCRIPTOR_NOT_DATA_MODEL_MESSAGE);
    }
    ((TLcdVectorModel) delegate).setModelDescriptor(aModelDescriptor);
  }

  /**
   * Sets a new model reference.
   *
   * @param aModelReference the new model reference.
   */
  public void setModelReference(ILcdModelReference aModelReference) {
    ((TLcdVectorModel) delegate).setModelReference(aModelReference);
  }

  /**
   * Sets a new model encoder.
   *
   * @param aModelEncoder the new model encoder.
   */
  public void setModelEncoder(ILcdModelEncoder aModelEncoder) {
    ((TLcdVectorModel) delegate).setModelEncoder(aModelEncoder);
  }

  /**
   * Compiles in list order so that key positions match expression positions; any compile failure
   * becomes IllegalArgumentException.
   */
  private List<ILcdDataObjectExpression> compileExpressions(List<String> aExpressions) {
    List<ILcdDataObjectExpression> compiledExpressions = new ArrayList<ILcdDataObjectExpression>();
    for (String expression : aExpressions) {
      if (expression == null) {
        throw new NullPointerException(EXPRESSIONS_NULL_MESSAGE);
      }
      try {
        compiledExpressions.add(expressionLanguage.compile(expression));
      } catch (Exception e) {
        throw new IllegalArgumentException(INVALID_EXPRESSION_MESSAGE);
      }
    }
    return compiledExpressions;
  }

  private void rebuildIndexes() {
    // Replacing values for existing keys while iterating the key set does not change the map's
    // structure, so the iteration stays valid.
    for (IndexDefinition index : uniqueIndexes.keySet()) {
      uniqueIndexes.put(index, buildUniqueIndex(index));
    }
    for (IndexDefinition index : nonUniqueIndexes.keySet()) {
      nonUniqueIndexes.put(index, buildNonUniqueIndex(index));
    }
  }

  private Map<List<Object>, List<ILcdDataObject>> buildNonUniqueIndex(IndexDefinition aIndexId) {
    Map<List<Object>, List<ILcdDataObject>> index = new HashMap<List<Object>, List<ILcdDataObject>>();
    // Relies on each delegate element being an ILcdDataObject, which addElement enforces.
    for (Enumeration elements = delegate.elements(); elements.hasMoreElements(); ) {
      Object element = elements.nextElement();
      addToNonUniqueIndex(aIndexId, index, (ILcdDataObject) element);
    }
    return index;
  }

  private Map<List<Object>, ILcdDataObject> buildUniqueIndex(IndexDefinition aIndexId) {
    Map<List<Object>, ILcdDataObject> index = new HashMap<List<Object>, ILcdDataObject>();
    for (Enumeration elements = delegate.elements(); elements.hasMoreElements(); ) {
      ILcdDataObject element = (ILcdDataObject) elements.nextElement();
      addToUniqueIndex(aIndexId, index, element);
    }
    return index;
  }

  private void indexElement(ILcdDataObject aElement) {
    for (Map.Entry<IndexDefinition, Map<List<Object>, List<ILcdDataObject>>> entry : nonUniqueIndexes.entrySet()) {
      addToNonUniqueIndex(entry.getKey(), entry.getValue(), aElement);
    }
    for (Map.Entry<IndexDefinition, Map<List<Object>, ILcdDataObject>> entry : uniqueIndexes.entrySet()) {
      addToUniqueIndex(entry.getKey(), entry.getValue(), aElement);
    }
  }

  private void addToNonUniqueIndex(IndexDefinition aIndexId, Map<List<Object>, List<ILcdDataObject>> aIndex, ILcdDataObject aObject) {
    List<Object> key = keyOf(aIndexId, aObject);
    // The list for a key is created on first use.
    List<ILcdDataObject> objectList = aIndex.get(key);
    if (objectList == null) {
      objectList = new ArrayList<ILcdDataObject>();
      aIndex.put(key, objectList);
    }
    objectList.add(aObject);
  }

  private void addToUniqueIndex(IndexDefinition aIndexId, Map<List<Object>, ILcdDataObject> aIndex, ILcdDataObject aObject) {
    List<Object> key = keyOf(aIndexId, aObject);
    // A second object with an equal key list throws; while an index is being built, this discards
    // the partial map.
    if (aIndex.get(key) == null) {
      aIndex.put(key, aObject);
    } else {
      throw new IllegalArgumentException(DUPLICATE_UNIQUE_KEY_MESSAGE);
    }
  }

  private boolean removeFromNonUniqueIndex(IndexDefinition aIndexId, Map<List<Object>, List<ILcdDataObject>> aIndex, ILcdDataObject aObject) {
    List<Object> key = keyOf(aIndexId, aObject);
    List<ILcdDataObject> objectList = aIndex.get(key);
    // Returns false when the key has no list or the object is not in it.
    return objectList != null && objectList.remove(aObject);
  }

  private boolean removeFromUniqueIndex(IndexDefinition aIndexId, Map<List<Object>, ILcdDataObject> aIndex, ILcdDataObject aObject) {
    List<Object> key = keyOf(aIndexId, aObject);
    Object storedObject = aIndex.get(key);
    // Compared by identity, so an entry owned by a different object with an equal key is left
    // alone.
    if (storedObject == aObject) {
      aIndex.remove(key);
      return true;
    } else {
      return false;
    }
  }

  private List<Object> keyOf(IndexDefinition aIndexId, ILcdDataObject aObject) {
    // Uses the definition's compiled expressions, giving one value per expression in expression
    // order.
    return compiledKey(aIndexId.getCompiledExpressions(), aObject);
  }

  private List<Object> evaluateKey(List<String> aExpressions, ILcdDataObject aObject) {
    List<Object> key = new ArrayList<Object>(aExpressions.size());
    for (String expression : aExpressions) {
      // Evaluates the uncompiled strings, which canAddIndex needs before any definition exists.
      key.add(expressionLanguage.evaluate(expression, aObject));
    }
    return key;
  }

  private List<Object> compiledKey(List<ILcdDataObjectExpression> aExpressions, ILcdDataObject aObject) {
    List<Object> key = new ArrayList<Object>(aExpressions.size());
    for (ILcdDataObjectExpression expression : aExpressions) {
      // A fresh context is created for each expression evaluation.
      TLcdDataObjectExpressionContext context = expressionLanguage.createContext(aObject);
      key.add(expression.evaluate(context));
    }
    return key;
  }

  /**
   * Equality and hash use only the ordered expression list and uniqueness, not the compiled
   * expressions. Recompiling a definition that is a key in the index maps therefore keeps its hash
   * stable.
   */
  private static class IndexDefinition implements IndexId {
    private List<String> expressions;
    private List<ILcdDataObjectExpression> compiledExpressions;
    private boolean unique;

    private IndexDefinition(List<String> aExpressions, boolean aUnique) {
      expressions = aExpressions;
      unique = aUnique;
    }

    @Override
    public List<String> getExpressions() {
      return expressions;
    }

    @Override
    public boolean isUnique() {
      return unique;
    }

    public List<ILcdDataObjectExpression> getCompiledExpressions() {
      return compiledExpressions;
    }

    public void setCompiledExpressions(List<ILcdDataObjectExpression> aCompiledExpressions) {
      compiledExpressions = aCompiledExpressions;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      IndexDefinition myIndex = (IndexDefinition) o;

      return unique == myIndex.unique && expressions.equals(myIndex.expressions);
    }

    @Override
    public int hashCode() {
      int result = expressions.hashCode();
      // For an expression list with hash h, a unique index hashes to 31*h + 1 and a non-unique one
      // to 31*h.
      result = 31 * result + (unique ? 1 : 0);
      return result;
    }
  }
}
