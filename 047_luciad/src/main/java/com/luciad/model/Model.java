package com.luciad.model;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Objects;
import java.util.Vector;
import java.util.stream.Stream;

/**
 * Base interface of all models; the position ints passed to its methods are the POSITION_ hints
 * below.
 */
public interface Model
    extends com.luciad.util.Disposable, Serializable {

  /**
   * Position hint: the start of the model.
   */
  int POSITION_START = 0;

  /**
   * Position hint: the middle of the model.
   */
  int POSITION_MIDDLE = 1;

  /**
   * Position hint: the end of the model.
   */
  int POSITION_END = 2;

  /**
   * Returns the model reference of this model.
   *
   * @return the model reference of this model.
   */
  ILcdModelReference getModelReference();

  /**
   * Returns the model descriptor of this model.
   *
   * @return the model descriptor of this model.
   */
  ILcdModelDescriptor getModelDescriptor();

  /**
   * Returns metadata associated with this model.
   * By default, it is built from this model.
   *
   * @return the metadata of this model.
   */
  default ModelMetadata getModelMetadata() {
    // A fresh metadata object is built from this model on every call.
    return ModelMetadata.builder().withModel(this).build();
  }

  ILcdModelEncoder getModelEncoder();

  /**
   * Returns an enumeration of the elements of this model.
   */
  Enumeration elements();

  /**
   * Adds the given object to this model.
   *
   * @param aObject   object to add.
   * @param aPosition the position hint.
   * @see #canAddElement
   * @see #removeElement
   * @see #addElements
   */
  void addElement(Object aObject,
                  int aPosition);

  /**
   * Returns whether the given object can be added to this model.
   *
   * @param aObject the object to check.
   * @return true if the object can be added.
   */
  boolean canAddElement(Object aObject);


  /**
   * Adds all given objects to this model.
   *
   * @param aObjectList the objects to add.
   * @param aPosition   see {@link #addElement}
   * @see #canAddElement
   * @see #removeElement
   * @see #addElement
   */
  void addElements(Vector aObjectList,
                   int aPosition);

  /**
   * Removes the given element from this model.
   *
   * @param aElement to remove.
   * @see #removeElements
   * @see #canRemoveElement
   * @see #addElement
   */
  void removeElement(Object aElement, int aPosition);

  /**
   * Returns if given element aElement is removable from this model.
   *
   * @param aElement to remove.
   * @return if given element aElement is removable.
   */
  boolean canRemoveElement(Object aElement);

  /**
   * Removes all given elements from this model.
   *
   * @param aElementList to remove.
   * @see #removeElement
   * @see #canRemoveElement
   * @see #addElements
   */
  void removeElements(Vector aElementList, int aPosition);

  /**
   * Removes all elements from this model.
   */
  void removeAllElements(int aPosition);

  /**
   * Notifies that the given element has changed.
   *
   * @param aElement the changed element.
   */
  void elementChanged(Object aElement, int aPosition);

  /**
   * Notifies that the given elements have changed.
   *
   * @param aElements the changed elements.
   */
  void elementsChanged(Vector aElements, int aPosition);

  /**
   * Fires all registered changes which are collected.
   */
  void fireCollectedModelChanges();

  /**
   * Add a listener to respond to model changes.
   *
   * @param aListener that observes model events.
   */
  void addModelListener(ILcdModelListener aListener);

  /**
   * Remove a listener to respond to model changes.
   *
   * @param aListener that observes model events.
   */
  void removeModelListener(ILcdModelListener aListener);

  /**
   * Releases the resources of this model.
   */
  @Override
  void dispose();

  /**
   * Queries this model.
   * The default implementation iterates over all elements provided by the model.
   *
   * @param aQuery the query to apply to this model.
   * @param <T>    the type of the {@link Stream}.
   * @return the {@link Stream} that results from applying the query.
   */
  default <T> Stream<T> query(ModelQuery aQuery) {
    // A null query is rejected; use emptyQuery to get all elements.
    Objects.requireNonNull(aQuery, "ILcdModel.query always expects a Query parameter.  See for example the all() static factory method.");
    // The default visits every element through elements() and applies the whole query to that
    // stream.
    return ModelUtils.filterStream(this, com.luciad.internal.util.streams.Streams.streamEnumeration(elements()), aQuery);
  }

  /**
   * Creates a query that will return all the elements in the model.
   *
   * @return an empty query, to be used with {@link Model#query(ModelQuery)}
   */
  static ModelQuery emptyQuery() {
    // Every part is null, which is the query documented to return all elements.
    return new ModelQuery(null, null, null);
  }

  /**
   * Creates a query with the given filter.
   *
   * @param aCrs the filter of the query.
   * @return a query with the given filter.
   */
  static ModelQuery queryWith(com.luciad.ogc.query.CrsReference aCrs) {
    // Starts from emptyQuery, so only the filter part is set.
    return emptyQuery().withFilter(aCrs);
  }
}
