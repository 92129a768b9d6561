/*
 * Records, by object identity, which elements were added, updated or removed since the last clear,
 * or that all were removed, and overlays those changes on an underlying store. The record methods
 * keep the three sets disjoint: re-adding a removed element counts as an update, and removing an
 * added element just forgets it. query, adjustCount, elementAt and indexOf combine the sets with
 * base callbacks, viewing the model as surviving base elements followed by added ones in
 * identity-hash order.
 */
package com.luciad.internal.format.dbmodel;

import com.luciad.internal.model.ModelUtils;
import com.luciad.internal.util.streams.Streams;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelQuery;
import com.luciad.util.collection.IdentityHashSet;

import java.util.Collection;
import java.util.Comparator;
import java.util.Set;
import java.util.function.Function;
import java.util.function.IntFunction;
import java.util.function.ToIntFunction;
import java.util.stream.Stream;

/**
 * Utility class that keeps track of changes that were applied to the models.
 */
public class ModelChangeSet<T> {

  private boolean removedAll = false;
  private final Set<T> added = new IdentityHashSet<>();
  private final Set<T> updated = new IdentityHashSet<>();
  private final Set<T> removed = new IdentityHashSet<>();
  private final ILcdModel model;

  public ModelChangeSet(ILcdModel model) {
    this.model = model;
  }

  public boolean isDirty() {
    return this.removedAll || !this.added.isEmpty() || !this.updated.isEmpty() || !this.removed.isEmpty();
  }

  public void clear() {
    this.removedAll = false;
    this.added.clear();
    this.updated.clear();
    this.removed.clear();
  }

  public void recordAdded(T element) {
    if (this.removed.remove(element)) {
      this.updated.add(element);
    }
    else if (!this.updated.contains(element)) {
      this.added.add(element);
    }
  }

  public void recordUpdated(T element) {
    this.removed.remove(element);
    if (!this.added.contains(element)) {
      this.updated.add(element);
    }
  }

  public void recordRemoved(T element) {
    this.updated.remove(element);
    if (!this.added.remove(element)) {
      this.removed.add(element);
    }
  }

  public void removeAllElements() {
    this.removedAll = true;
    this.added.clear();
    this.updated.clear();
    this.removed.clear();
  }

  public Stream<T> query(Function<ModelQuery, Stream<T>> baseQuery, ModelQuery query) {
    if (!isDirty()) {
      return baseQuery.apply(query);
    }

    ModelQuery baseModelQuery = query;
    if (query.getLimit() != null) {
      // Requests extra base rows to make up for elements dropped or moved below; a limit of 10
      // with 2 removed and 1 updated asks for 13.
      baseModelQuery = baseModelQuery.withLimit(query.getLimit() + getRemoved().size() + getUpdated().size());
    }

    Stream<T> base;
    if (removedAll) {
      base = Stream.empty();
    }
    else {
      base = baseQuery.apply(baseModelQuery);
    }
    if (!this.added.isEmpty()) {
      base = Stream.concat(base, this.added.stream());
    }
    // Updated objects are only taken into account for filtered queries.
    if (!this.updated.isEmpty() && query.getFilter() != null) {
      // Each updated element is taken out of the base results and appended once, so filterStream
      // tests it with its current values.
      base = Stream.concat(base.filter(element -> !this.updated.contains(element)), this.updated.stream());
    }
    if (!this.removed.isEmpty()) {
      base = base.filter(element -> !this.removed.contains(element));
    }
    // The original query runs again on the merged stream, giving the final filter, sort order and
    // limit.
    return ModelUtils.filterStream(model, base, query);
  }

  public boolean isAllRemoved() {
    return this.removedAll;
  }

  /**
   * Returns the live set, not a copy; the same holds for getUpdated and getRemoved.
   */
  public Collection<T> getAdded() {
    return this.added;
  }

  public Collection<T> getUpdated() {
    return this.updated;
  }

  public Collection<T> getRemoved() {
    return this.removed;
  }

  /**
   * Updates do not change the count; 100 base elements with 3 added and 2 removed give 101.
   */
  public int adjustCount(int count) {
    if (!isDirty()) {
      return count;
    }
    if (removedAll) {
      return this.added.size();
    }
    return count + this.added.size() - this.removed.size();
  }

  /**
   * Indices below size minus removed map to base positions, the rest to added elements. Removed
   * positions shift a base index in ascending order: with removals at 2 and 5, index 4 becomes 5
   * and then 6.
   */
  public T elementAt(int index, int size, IntFunction<T> baseGet, ToIntFunction<T> baseIndexOf) {
    assert index >= 0;
    if (!isDirty()) {
      assert index < size;
      return baseGet.apply(index);
    }
    if (removedAll) {
      assert index < this.added.size();
      return this.added.stream().sorted(Comparator.comparingLong(System::identityHashCode)).skip(index).findFirst().get();
    }

    if (index >= size - this.removed.size()) {
      int localIndex = index - (size - this.removed.size());
      assert localIndex >= 0;
      assert localIndex < this.added.size();
      return this.added.stream().sorted(Comparator.comparingLong(System::identityHashCode)).skip(localIndex).findFirst().get();
    }

    int baseIndex[] = {index};
    this.removed.stream().mapToInt(baseIndexOf).sorted().forEach(position -> {
      if (position <= baseIndex[0]) {
        baseIndex[0]++;
      }
    });
    return baseGet.apply(baseIndex[0]);
  }

  /**
   * Inverse of elementAt for base elements: base index 6 with removals at 2 and 5 gives 4. Removed
   * elements, and non-added ones after removeAllElements, give -1.
   */
  public int indexOf(T element, int size, ToIntFunction<T> baseIndexOf) {
    if (!isDirty()) {
      return baseIndexOf.applyAsInt(element);
    }
    if (removedAll) {
      if (this.added.contains(element)) {
        return (int) Streams.filterStream(this.added.stream().sorted(Comparator.comparingLong(System::identityHashCode)), e -> e != element).count();
      }
      return -1;
    }
    if (this.added.contains(element)) {
      int localIndex = (int) Streams.filterStream(this.added.stream().sorted(Comparator.comparingLong(System::identityHashCode)), e -> e != element).count();
      return size - this.removed.size() + localIndex;
      }
    if (this.removed.contains(element)) {
      return -1;
      }
    int baseIndex = baseIndexOf.applyAsInt(element);
    return (int) (baseIndex - removed.stream().mapToInt(baseIndexOf).filter(position -> position <= baseIndex).count());
  }
}
