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
 * <p/>
 * A model which contains a set of objects and which acts as the master copy of all those objects.
 * A set of user interface components will exist which observe this master copy and display
 * graphical representations of the objects.
 * <p/>
 * Use the constants from ILcdModel:
 * <ul>
 * <li>FIRE_NOW
 * <li>FIRE_LATER
 * <li>NO_EVENT
 * </ul>
 * as an argument for events in for example the addElement method. This int constant
 * indicate that the event should be fired ({@link TLcdModelChangedEvent}) or not.
 * @see ILcdModelListener
 * @see TLcdModelChangedEvent
 */
public interface ILcdModel extends ILcdDisposable, Serializable {

  /**
   * FIRE_NOW - Fire event after every single change.
   */
  public final static int FIRE_NOW = 0;

  /**
   * FIRE_LATER - Do not fire event now but later using the fireCollectedModelChanges method.
   */
  public final static int FIRE_LATER = 1;

  /**
   * NO_EVENT - Do not fire events at all for this model change.
   */
  public final static int NO_EVENT = 2;

  /**
   * Returns all the model elements contained in this model.<br>
   */
  Enumeration elements();

  /**
   * Adds the specified model element to this model.<br>
   *
   * @param aElement   the model element to be added.
   * @param aEventMode the mode for event firing:
   *                   FIRE_NOW    - Fire event after addition of object<br>
   *                   FIRE_LATER  - Do not fire event now but later using the fireCollectedModelChanges method<br>
   *                   NO_EVENT    - Do not fire event at all.<br>
   */
  void addElement( Object aElement, int aEventMode );

  /**
   * Indicates if an element can be added to this model.
   *
   * @param aElement the element that would be added
   *
   * @return whether the element can be added to the model
   */
  boolean canAddElement( Object aElement );

  /**
   * Adds all the model elements contained in the specified Vector into this model.<br>
   *
   * @param aElements  the Vector with model elements to be added.
   * @param aEventMode the mode for event firing:
   *                   FIRE_NOW    - Fire event after addition of all objects<br>
   *                   FIRE_LATER  - Do not fire event now but later using the fireCollectedModelChanges method<br>
   *                   NO_EVENT    - Do not fire event at all.<br>
   */
  void addElements( Vector aElements, int aEventMode );

  /**
   * Removes the specified model element from this model.<br>
   *
   * @param aElement   the model element to be removed.
   * @param aEventMode the mode for event firing:
   *                   FIRE_NOW    - Fire event after removal of object<br>
   *                   FIRE_LATER  - Do not fire event now but later using the fireCollectedModelChanges method<br>
   *                   NO_EVENT    - Do not fire event at all.<br>
   */
  void removeElement( Object aElement, int aEventMode );

  /**
   * Indicates whether the element can be removed from the master copy.
   *
   * @param aElement an element that would be removed
   *
   * @return whether the element can be removed from the model
   */
  boolean canRemoveElement( Object aElement );

  /**
   * Removes all the model elements contained in the specified Vector from this model.<br>
   *
   * @param aElements  the Vector with model elements to be removed.
   * @param aEventMode the mode for event firing:
   *                   FIRE_NOW    - Fire event after removal of all objects<br>
   *                   FIRE_LATER  - Do not fire event now but later using the fireCollectedModelChanges method<br>
   *                   NO_EVENT    - Do not fire event at all.<br>
   */
  void removeElements( Vector aElements, int aEventMode );

  /**
   * Removes all the elements from this model.<br>
   *
   * @param aEventMode the mode for event firing:
   *                   FIRE_NOW    - Fire event after removal of all objects<br>
   *                   FIRE_LATER  - Do not fire event now but later using the fireCollectedModelChanges method<br>
   *                   NO_EVENT    - Do not fire event at all.<br>
   */
  void removeAllElements( int aEventMode );

  /**
   * Fires ModelChanged events for all elements that have been added/changed/removed.<br>
   */
  void fireCollectedModelChanges();

  /**
   * This methods notifies the model that some elements of the model have been changed.
   *
   * @param aElements  the model elements that have been changed
   * @param aEventMode the mode for event firing
   */
  void elementsChanged( Vector aElements, int aEventMode );

  /**
   * This methods notifies the model that an element of the model has been changed.
   *
   * @param aElement   the model element that has been changed.
   * @param aEventMode the mode for event firing:
   *                   FIRE_NOW    - Fire event immediately.
   *                   FIRE_LATER  - Do not fire event now but later using the fireCollectedModelChanges method.
   */
  void elementChanged( Object aElement, int aEventMode );

  /**
   * <p>The reference to this model.</p>
   */
  ILcdModelReference getModelReference();

  /**
   * <p>The descriptor of this model.</p>
   */
  ILcdModelDescriptor getModelDescriptor();

  /**
   * Returns the metadata for this model.
   * @return the model metadata.
   */
  default TLcdModelMetadata getModelMetadata() {
    // Default metadata is derived from the model each time it is called.
    return TLcdModelMetadata.newBuilder().fromModel(this).build();
  }

  /**
   * <p>The encoder used to write this model.</p>
   */
  ILcdModelEncoder getModelEncoder();

  /**
   * Adds the specified object to the listeners which
   * can catch ModelChangedEvents.
   */
  void addModelListener( ILcdModelListener aModelListener );

  /**
   * Removes the specified object from the listeners which
   * can catch ModelChangedEvents.
   */
  void removeModelListener( ILcdModelListener aModelListener );

  /**
   * Disposes the model.
   */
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

    /**
     * Replaces the sort order of this query.
     * @param aSortBy the new sort order; if {@code null}: no sorting is applied.
     * @return a query with the modified sort order
     */
    public Query sorted(ILcdOGCSortBy aSortBy) {
      return new Query(condition, aSortBy, limit);
    }

    /**
     * Replaces the limit of this query.
     * @param aLimit the maximum number of elements; if {@code null}: no limit is applied.
     * @return a query with the modified limit
     */
    public Query limit(Integer aLimit) {
      return new Query(condition, sortBy, aLimit);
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
