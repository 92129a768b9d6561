/*
 * Sorts an array of keys and mirrors every move on a second payload array, so the payload that
 * started beside a key stays beside it. sortPair copies both lists to arrays, sorts them, and
 * writes the results back through list iterators. sort clones both arrays as scratch space and
 * runs a top-down merge sort that swaps source and destination at each level. Runs shorter than
 * seven use insertion sort, and the merge is skipped when the two halves are already in order.
 */
package com.luciad.view.lightspeed.creation;

import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

/**
 * Merge sort that sorts a second array in the same order as the array of sort keys.
 */
class ParallelMergeSort {

  /**
   * Ranges with fewer than this many elements are insertion-sorted.
   */
  private static final int SMALL_RUN_LENGTH = 7;
  private static final AscendingComparator FORWARD_COMPARATOR = new AscendingComparator();
  private static final DescendingComparator REVERSE_COMPARATOR = new DescendingComparator();

  /**
   * The companion list must be at least as long as collection, because the payload array is
   * indexed with the key array's positions.
   */
  public static <I, T extends Comparable<? super T>> void sortPair(List<T> collection, List<I> companion, boolean descending) {
    Object[] sortKey = collection.toArray();
    Object[] payload = companion.toArray();

    sort(sortKey, payload, descending);

    ListIterator<T> sortIterator = collection.listIterator();
    ListIterator<I> dataIterator = companion.listIterator();
    for (int i = 0; i < sortKey.length; i++) {
      sortIterator.next();
      dataIterator.next();
      sortIterator.set((T) sortKey[i]);
      dataIterator.set((I) payload[i]);
    }
  }

  public static void sort(Object[] toSort, Object[] dataToSort, boolean descending) {
    // The clones give the recursion a source holding the same contents as the destination.
    Object[] aux = toSort.clone();
    Object[] auxData = dataToSort.clone();
    if (descending) {
      mergeSort(aux, toSort, auxData, dataToSort, 0, toSort.length, 0, REVERSE_COMPARATOR);
    } else {
      mergeSort(aux, toSort, auxData, dataToSort, 0, toSort.length, 0, FORWARD_COMPARATOR);
    }
  }

  private static void mergeSort(Object[] src, Object[] dest, Object[] auxSrc, Object[] auxDest, int low, int high, int off, Comparator comparator) {
    int length = high - low;
    // Insertion sort on smallest arrays
    if (length < SMALL_RUN_LENGTH) {
      for (int i = low; i < high; i++) {
        // The strict > leaves equal keys in their original order. Each swap is repeated on auxDest
        // to keep the payload paired.
        for (int j = i; j > low && comparator.compare(dest[j - 1], dest[j]) > 0; j--) {
          swap(dest, j, j - 1);
          swap(auxDest, j, j - 1);
        }
      }
      return;
    }
    // Recursively sort halves of dest into src
    int destLow = low;
    int destHigh = high;
    low += off;
    high += off;
    // The unsigned shift stays correct even if low + high overflows int. Example: low 0 and high
    // 10 give mid 5.
    int mid = (low + high) >>> 1;
    mergeSort(dest, src, auxDest, auxSrc, low, mid, -off, comparator);
    mergeSort(dest, src, auxDest, auxSrc, mid, high, -off, comparator);
    // If list is already sorted, just copy from src to dest.
    if (comparator.compare(src[mid - 1], src[mid]) <= 0) {
      System.arraycopy(src, low, dest, destLow, length);
      System.arraycopy(auxSrc, low, auxDest, destLow, length);
      return;
    }
    // Merge sorted halves (now in src) into dest
    for (int i = destLow, p = low, q = mid; i < destHigh; i++) {
      // Takes from the left half when the right half is used up or the left key is no greater than
      // the right key. Ties therefore go to the left, keeping the sort stable.
      if (q >= high || p < mid && comparator.compare(src[p], src[q]) <= 0) {
        dest[i] = src[p];
        auxDest[i] = auxSrc[p];
        p++;
      } else {
        dest[i] = src[q];
        auxDest[i] = auxSrc[q];
        q++;
      }
    }
  }

  private static void swap(Object[] array, int a, int b) {
    Object t = array[a];
    array[a] = array[b];
    array[b] = t;
  }
}
