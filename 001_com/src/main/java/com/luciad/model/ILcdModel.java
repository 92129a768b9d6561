package com.luciad.model;

import com.luciad.internal.model.TLinModelUtil;
import com.luciad.internal.util.streams.TLinStreams;
import com.luciad.ogc.filter.model.ILcdOGCCondition;
import com.luciad.ogc.filter.model.ILcdOGCSortBy;
import com.luciad.util.ILcdDisposable;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Objects;
import java.util.Vector;
import java.util.stream.Stream;

/**
 * A model: a collection of elements, with methods to add, remove and query them
 * and to listen to changes through {@link com.luciad.model.ILcdModelListener} objects.
 * {@link com.luciad.model.ALcdModel} is an abstract superclass for implementations.
 */
public interface ILcdModel extends ILcdDisposable, Serializable {

  /**
   * Returns a model reference of this model.
   *
   * @return a model reference of this model.
   */
  public ILcdModelReference getModelReference();

  /**
   * Returns a model descriptor of this model.
   *
   * @return a model descriptor of this model.
   */
  public ILcdModelDescriptor getModelDescriptor();

  /**
   * Returns the metadata for this model.
   * @return the model metadata.
   */
  default TLcdModelMetadata getModelMetadata() {
    // Default metadata is derived from the model each time it is called.
    return TLcdModelMetadata.newBuilder().fromModel(this).build();
  }

  /**
   * Returns an {@link java.util.Enumeration Enumeration} iterating over all the
   * elements of this model.
   *
   * @return an <code>Enumeration</code> referencing each element of this model.
   */
  public Enumeration elements();

  /**
   * Adds the specified element to this model.
   *
   * @param aElement   the element to be added to this model
   * @param aEventMode the way to fire the event.
   */
  public void addElement(Object aElement, int aEventMode);

  /**
   * Checks if the element can be added to this model.
   *
   * @param aElement the element being checked
   * @return true if the element can be added to this model, otherwise false
   */
  public boolean canAddElement(Object aElement);

  /**
   * Removes the specified element from this model.
   *
   * @param aElement   the element to be removed from this model
   * @param aEventMode the way to fire the event.
   */
  public void removeElement(Object aElement, int aEventMode);

  /**
   * Checks if the element can be deleted from this model.
   *
   * @param aElement the element being checked
   * @return true if the element can be deleted, otherwise false
   */
  public boolean canRemoveElement(Object aElement);

  /**
   * Removes the elements of the given vector from this model.
   *
   * @param aElements  the Vector of objects to be removed
   * @param aFireEventMode the way to fire the event.
   */
  public void removeElements(Vector aElements, int aFireEventMode);


  /**
   * Removes all elements from this model.
   *
   * @param aEventMode the way to fire the event.
   */
  public void removeAllElements(int aEventMode);

  /**
   * Notifies the objects interested in the changes of this model that the given
   * element has changed.
   *
   * @param aElement   the element that was modified
   * @param aEventMode the way to fire the event.
   */
  public void elementChanged(Object aElement, int aEventMode);

  /**
   * Notifies the objects interested in the changes of this model that the given
   * elements have changed.
   *
   * @param aElements  the Vector of objects that were modified
   * @param aEventMode the way to fire the event.
   */
  public void elementsChanged(Vector aElements, int aEventMode);

  /**
   * Fires any change events that have been collected but not fired yet.
   */
  public void fireCollectedModelChanges();

  /**
   * Adds the specified {@link com.luciad.model.ILcdModelListener ILcdModelListener}
   * to this model's listener list.
   *
   * @param aModelListener the listener to add.
   */
  public void addModelListener(ILcdModelListener aModelListener);

  /**
   * Removes the specified {@link com.luciad.model.ILcdModelListener ILcdModelListener}
   * from this model's listener list.
   *
   * @param aModelListener the listener to remove.
   */
  public void removeModelListener(ILcdModelListener aModelListener);

  @Override
  void dispose();

  /**
   * This method evaluates the given query on the elements of this model.
   * @param aQuery a query describing which elements need to be retrieved from this model; must not be {@code null}.
   * @return a stream with the elements matching the given query.
   *          If the caller wants all the elements of the model, pass {@code all()}.
   */
  @SuppressWarnings("unchecked") // The safety of the cast relies on the contract of elements().
  default <T> Stream<T> query(Query aQuery) {
    Objects.requireNonNull(aQuery, "ILcdModel.query always expects a Query parameter.  See for example the all() static factory method.");
    // The unchecked cast holds only if elements() yields instances of T.
    return TLinModelUtil.applyQuery(this, (Stream<T>)TLinStreams.stream(elements()), aQuery);
  }

  /**
   * Describes the requirements to be satisfied by the {@link ILcdModel#query} method:
   * a condition, a sort order and a limit. A negative limit is treated as no limit.
   */
  final class Query {

    private final ILcdOGCCondition condition;
    private final ILcdOGCSortBy sortBy;
    private final Integer limit;

    private Query(ILcdOGCCondition aCondition, ILcdOGCSortBy aSortBy, Integer aLimit) {
      condition = aCondition;
      sortBy = aSortBy;
      // Negative and null limits are both normalised to null, so limit(-1) and no limit are equal
      // queries.
      limit = aLimit == null || aLimit < 0 ? null : aLimit;
    }

    public ILcdOGCCondition getCondition() {
      return condition;
    }

    public ILcdOGCSortBy getSortBy() {
      return sortBy;
    }

    public Integer getLimit() {
      return limit;
    }

    /**
     * Replaces the condition of this query.
     * @param aCondition the new condition; if {@code null}: no filtering is applied.
     * @return a query with the modified condition
     */
    public Query filter(ILcdOGCCondition aCondition) {
      // Queries are immutable; this returns a copy keeping sort order and limit.
      return new Query(aCondition, sortBy, limit);
    }

    @Override
    public boolean equals(Object that) {
      if (this == that) {
        return true;
      }
      if (that == null || getClass() != that.getClass()) {
        return false;
      }

      ILcdModel.Query query = (ILcdModel.Query) that;

      if (condition != null ? !condition.equals(query.condition) : query.condition != null) {
        return false;
      }
      if (sortBy != null ? !sortBy.equals(query.sortBy) : query.sortBy != null) {
        return false;
      }
      if (limit != null ? !limit.equals(query.limit) : query.limit != null) {
        return false;
      }

      return true;
    }

    @Override
    public int hashCode() {
      // Combines the same three fields as equals, so equal queries hash equally.
      int result = condition != null ? condition.hashCode() : 0;
      result = 31 * result + (sortBy != null ? sortBy.hashCode() : 0);
      result = 31 * result + (limit != null ? limit.hashCode() : 0);
      return result;
    }

    @Override
    public String toString() {
      return "ILcdModel.query(" +
             "filter(" + (condition == null ? "none" : condition) + ")" +
             ".sorted(" + (sortBy == null ? "none" : sortBy) + ")" +
             ".limit(" + (limit == null ? "none" : limit) + ")" +
             ")";
    }
  }

  /**
   * Returns a query without condition, sort order or limit.
   * @return a query that filters nothing
   */
  static Query all() {
    return new Query(null, null, null);
  }

  /**
   * A shortcut for <code>all().filter(condition)</code>.
   * @param aCondition the condition to filter elements on
   * @return as {@link #all()} but with the condition filter set
   */
  static Query filter(ILcdOGCCondition aCondition) {
    return all().filter(aCondition);
  }
}
