package com.luciad.internal.util.streams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collector;

import static java.util.stream.Collectors.collectingAndThen;
import static java.util.stream.Collectors.minBy;
import static java.util.stream.Collectors.toList;

/**
 * Collectors which find the smallest elements for an ordering.
 */
public class TLinCollectors {

  /**
   * Collect the least N values, according to the given comparator.
   *
   * @param aAmount the amount of elements to select
   */
  public static <T> Collector<T, ?, List<T>> least(int aAmount, Comparator<? super T> aComparator) {
    // Zero or negative amounts always give an empty list; the immutable empty list is fine because
    // the accumulator never adds to it.
    if (aAmount <= 0) {
      //Avoid spending resources toward finding 0 items :)
      return Collector.of(
          Collections::emptyList,
          (list, value) -> {//No point in even trying to do anything... may as well save the memory while we're at it.
          },
          (list1, list2) -> list1,
          Collector.Characteristics.UNORDERED, Collector.Characteristics.CONCURRENT);
    } else if (aAmount == 1) {
      //Optimize for this specific case, much more efficient.
      return collectingAndThen(minBy(aComparator), value -> value.map(Collections::singletonList).orElse(Collections.emptyList()));
    } else if (aAmount >= Integer.MAX_VALUE / 2) {//Asking for (more than) half of all the elements, just sort everything, it should be more efficient
      return collectingAndThen(toList(),
                               list -> {
                                 list.sort(aComparator);
                                 // Amounts larger than the element count return every element,
                                 // sorted.
                                 return aAmount < list.size() ? list.subList(0, aAmount) : list;
                               });
    }

    // General case: keeps at most aAmount elements while streaming, then sorts them at the end.
    return collectingAndThen(
        Collector.of(
                     () -> new LeastElementsAccumulator<T>(aAmount, aComparator),
                     (list, value) -> list.add(value),
                     (list1, list2) -> {//Merge the partial results of a parallel stream.
                       list2.elements.forEach(list1::add);
                       return list1;
                     },
                     new Collector.Characteristics[0]),
        LeastElementsAccumulator::getSortedElements);
  }

  /**
   * Holds at most max elements and tracks the largest of them; despite its name, minElement is
   * that largest element, the one evicted first.
   */
  private static final class LeastElementsAccumulator<T> {

    private final int max;
    private final Comparator<? super T> comparator;
    private final List<T> elements;
    private T minElement = null;// The current biggest element of the collected, according to the comparator

    private LeastElementsAccumulator(int aMax, Comparator<? super T> aComparator) {
      max = aMax;
      comparator = aComparator;
      // Capacity is max, which the earlier branches keep below Integer.MAX_VALUE / 2.
      elements = new ArrayList<>(max);
    }

    private void add(T element) {
      if (elements.size() < max) {//We're not full yet, anything is good enough.
        elements.add(element);
        // Updates the largest retained element; on ties the earlier one stays.
        minElement = minElement == null || comparator.compare(element, minElement) > 0 ? element : minElement;
      } else if (comparator.compare(element, minElement) < 0) {
        //The new element is smaller than the biggest of what we have, replace it. Search for the next maximum.
        elements.remove(minElement);
        // Equal elements are not added once full, because only a strictly smaller one replaces the
        // largest.
        elements.add(element);
        // Rescans all retained elements, so each replacement costs O(max).
        minElement = elements.stream().max(comparator).get();
      }
    }

    private List<T> getSortedElements() {
      // Sorts in place and returns the internal list itself.
      elements.sort(comparator);
      return elements;
    }
  }
}
