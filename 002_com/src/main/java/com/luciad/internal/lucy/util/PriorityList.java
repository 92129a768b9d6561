/*
 * Keeps PriorityEntry objects in an ArrayList sorted by ascending priority. Each new element is
 * inserted after every entry of equal or lower priority. remove matches by value alone, because
 * PriorityEntry equality ignores priority. iterator and getValues expose stored values, not
 * entries.
 */
package com.luciad.internal.lucy.util;

import com.luciad.internal.lucy.util.collections.MorphingIterator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * This class represents a list where all elements have an associated priority.
 * The lower the priority value, the higher up in the list an element will appear.
 *
 */
public class PriorityList {
  private final ArrayList entries = new ArrayList();

  public void add(int aPriority, Object aData) {
    entries.add(findInsertIndex(aPriority), new PriorityEntry(aPriority, aData));
  }

  /**
   * Binary search for the first index whose priority exceeds aPriority. For example, with
   * priorities [1, 3, 3, 5] and aPriority 3, guess ends at 3, so the new entry lands after both
   * 3s. An empty list gives 0.
   */
  private int findInsertIndex(int aPriority) {
    int start = 0;
    int end = size();
    int guess = end;
    while (start < end) {
      guess = start + (end - start) / 2;
      if (getPriority(guess) > aPriority) {
        end = guess;
        guess = end;
      } else {
        start = guess + 1;
        guess = start;
      }
    }

    return guess;
  }


  public boolean remove(Object aData) {
    return entries.remove(new PriorityEntry(-1, aData));
  }

  public int size() {
    return entries.size();
  }

  public Object get(int aIndex) {
    return ((PriorityEntry) entries.get(aIndex)).value;
  }

  public int getPriority(int aIndex) {
    return ((PriorityEntry) entries.get(aIndex)).priority;
  }

  public void clear() {
    entries.clear();
  }

  public Iterator iterator() {
    return new MorphingIterator(entries.iterator(), new PriorityListValueMapper(this));
  }

  public List getValues() {
    return Collections.unmodifiableList(
        new MappedList(new EntryValueMapper(this), new EntryWrapper(this), entries));
  }

}
