package com.luciad.internal.format.database;

import com.luciad.internal.model.TLinModelUtil;
import com.luciad.internal.util.streams.TLinStreams;
import com.luciad.model.ILcdModel;
import com.luciad.util.collections.TLcdIdentityHashSet;

import java.util.Collection;
import java.util.Comparator;
import java.util.Set;
import java.util.function.Function;
import java.util.function.IntFunction;
import java.util.function.ToIntFunction;
import java.util.stream.Stream;

/**
 * Tracks elements that were added, updated and removed on top of the stored data of a model, and applies these
 * changes to queries, sizes and indexes.
 *
 * @param <T> The type of objects that are put in this diff
 */
public class ModelChangeOverlay<T> {

  /**
   * An element sits in at most one of the three sets: each mutator first takes it out of the
   * conflicting set. The sets compare by reference, so two equal but distinct objects are tracked
   * separately.
   */
  private final ILcdModel model;
  private boolean allRemoved = false;
  private final Set<T> addedElements = new TLcdIdentityHashSet<>();
  private final Set<T> updatedElements = new TLcdIdentityHashSet<>();
  private final Set<T> removedElements = new TLcdIdentityHashSet<>();

  public ModelChangeOverlay(ILcdModel aModel) {
    model = aModel;
  }

  /**
   * Check whether changes were made. If not, size/elements can be read directly from the database.
   * @return Whether changes were made
   */
  public boolean isDirty() {
    // When this is false, every query, size and index call passes straight through to the stored
    // data.
    return allRemoved || !addedElements.isEmpty() || !updatedElements.isEmpty() || !removedElements.isEmpty();
  }

  /**
   * Reset the tracked changes.
   */
  public void clear() {
    allRemoved = false;
    addedElements.clear();
    updatedElements.clear();
    removedElements.clear();
  }

  /**
   * Add an element to the diff.
   * @param aObject the object that was added.
   */
  public void addElement(T aObject) {
    // Re-adding an element removed earlier in this session counts as an update, because its stored
    // row still exists.
    if (removedElements.remove(aObject)) {
      updatedElements.add(aObject);
    } else if (!updatedElements.contains(aObject)) {
      addedElements.add(aObject);
    }
  }

  /**
   * Add an element to the diff.
   * @param aObject the object that was updated.
   */
  public void updateElement(T aObject) {
    removedElements.remove(aObject);
    // An element added in this session stays "added" when it is updated again, since it has no
    // stored row to replace.
    if (!addedElements.contains(aObject)) {
      updatedElements.add(aObject);
    }
  }

  /**
   * Add an element to the diff.
   * @param aObject the object that was removed.
   */
  public void removeElement(T aObject) {
    updatedElements.remove(aObject);
    // Removing an element added in this session cancels the addition, so nothing is recorded for
    // it.
    if (!addedElements.remove(aObject)) {
      removedElements.add(aObject);
    }
  }

  /**
   * Record all records as deleted.
   */
  public void removeAllElements() {
    // After this, the stored data counts as empty. Only elements added afterwards are visible.
    allRemoved = true;
    addedElements.clear();
    updatedElements.clear();
    removedElements.clear();
  }

  /**
   * This query takes an underlying data stream and stacks changes on top of it.
   */
  public Stream<T> applyChangesToQuery(Function<ILcdModel.Query, Stream<T>> aDelegate, ILcdModel.Query aQuery) {
    if (!isDirty()) {
      return aDelegate.apply(aQuery);
    }

    ILcdModel.Query newQuery = aQuery;
    if (aQuery.getLimit() != null) {
      // If removed or changed elements have to be taken into account, the limit has to be applied after all filters and accumulators
      // We have to increase the underlying limit to make sure that in case objects were deleted/updated that still enough elements are selected
      newQuery = newQuery.limit(
          aQuery.getLimit() + getRemovedElements().size() + getUpdatedElements().size());
    }

    Stream<T> results;

    if (allRemoved) {
      results = Stream.empty();
    } else {
      results = aDelegate.apply(newQuery);
    }

    // Added elements come after the stored results, and the original query filters them together
    // with the stored rows.
    if (!addedElements.isEmpty()) {
      results = Stream.concat(results, addedElements.stream());
    }
    // With a condition, stored copies of updated elements are replaced by the in-memory versions,
    // so the condition is evaluated against the current state.
    if (!updatedElements.isEmpty() && aQuery.getCondition() != null) {
      results = Stream.concat(
          results.filter(e -> !updatedElements.contains(e)),
          updatedElements.stream()
      );
    }
    if (!removedElements.isEmpty()) {
      results = results.filter(e -> !removedElements.contains(e));
    }

    // Re-applies the caller's query, including its original limit, to the merged stream.
    return TLinModelUtil.applyQuery(model, results, aQuery);
  }

  /**
   * @return Whether all elements were deleted
   */
  public boolean isAllRemoved() {
    return allRemoved;
  }

  /**
   * The elements that were added in this diff
   *
   * @return The objects that were added
   */
  public Collection<T> getAddedElements() {
    // Returns the live set, not a copy, so later changes show through it.
    return addedElements;
  }

  /**
   * The elements that were updated in this diff
   *
   * @return The objects that were updated
   */
  public Collection<T> getUpdatedElements() {
    return updatedElements;
  }

  /**
   * The elements that were deleted in this diff
   *
   * @return The objects that were removed
   */
  public Collection<T> getRemovedElements() {
    return removedElements;
  }

  /**
   * Apply changes to the original size accordingly.
   *
   * @param aOriginalSize Incoming original size
   * @return Size after changes are safely applied
   */
  public int size(int aOriginalSize) {
    if (!isDirty()) {
      return aOriginalSize;
    }
    if (allRemoved) {
      return addedElements.size();
    }
    // Updates do not change the count. For example, 100 stored, 3 added and 2 removed gives 101.
    return aOriginalSize + addedElements.size() - removedElements.size();
  }

  /**
   * Get element at index (taking into account previous changes we made)
   */
  public T getElement(int aIndex, int aNumberOfRecords, IntFunction<T> makeDomainObject, ToIntFunction<T> aIndexOf) {
    assert aIndex >= 0;

    if (!isDirty()) {
      assert aIndex < aNumberOfRecords;
      return makeDomainObject.apply(aIndex);
    }
    if (allRemoved) {
      assert aIndex < addedElements.size();
      // Added elements are ordered by identity hash code, which stays fixed while the object
      // lives, so the index is repeatable. indexOf uses the same order.
      return addedElements.stream()
                          .sorted(Comparator.comparingLong(System::identityHashCode))
                          .skip(aIndex)
                          .findFirst()
                          .get();
    }
    // Indexes run over the surviving stored rows first, then over the added elements. For example,
    // with 10 records and 2 removed, index 9 is the second added element.
    if (aIndex >= aNumberOfRecords - removedElements.size()) {
      aIndex -= aNumberOfRecords - removedElements.size();
      assert aIndex >= 0;
      assert aIndex < addedElements.size();
      // Record was added
      return addedElements.stream()
                          .sorted(Comparator.comparingLong(System::identityHashCode))
                          .skip(aIndex)
                          .findFirst()
                          .get();
    }

    // Shift index by removed elements => indexes of elements deleted in this session should be recalculated
    // In case multiple are deleted, we should use an array to be able to store the intermediate results
    int[] index = new int[]{aIndex};
    // Walks the stored indexes of removed elements in ascending order, and each one at or below
    // the running index bumps it by one. For example, with removed {2, 5}, index 4 becomes 5 and
    // then 6. The one-element array lets the lambda update the value.
    removedElements.stream()
                   .mapToInt(aIndexOf)
                   .sorted()
                   .forEach(e -> {
                     if (e <= index[0]) {
                       index[0]++;
                     }
                   });

    return makeDomainObject.apply(index[0]);
  }

  /**
   * Get index of element (taking into account previous changes we made)
   */
  public int indexOf(T aElement, int aNumberOfRecords, ToIntFunction<T> aIndexOf) {
    if (!isDirty()) {
      return aIndexOf.applyAsInt(aElement);
    }
    if (allRemoved) {
      if (addedElements.contains(aElement)) {
        return (int) TLinStreams.takeWhile(
            addedElements.stream().sorted(Comparator.comparingLong(System::identityHashCode)),
            o -> o != aElement
        ).count();
      }
      return -1;
    }
    if (addedElements.contains(aElement)) {
      int i = (int) TLinStreams.takeWhile(
          addedElements.stream().sorted(Comparator.comparingLong(System::identityHashCode)),
          o -> o != aElement
      ).count();
      // Added elements follow the stored rows that remain, which mirrors getElement.
      return aNumberOfRecords - removedElements.size() + i;
    }
    if (removedElements.contains(aElement)) {
      return -1;
    }
    int index = aIndexOf.applyAsInt(aElement);
    int finalIndex = index;
    // Shift index by removed elements => indexes of elements deleted in this session should be recalculated
    index -= removedElements.stream()
                            .mapToInt(aIndexOf)
                            .filter(i -> i <= finalIndex)
                            .count();
    return index;
  }

}
