/*
 * Iterator helpers shared by node factories: one empty iterator and an iterator that yields
 * exactly one value.
 */
package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.internal.format.xml.model.ILinXMLNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Utility class holding functionality common to various node factory implementations.
 */
public class TLinXMLSchemaTypeNodeFactoryUtil {


  /**
   * One instance shared by every caller; its hasNext is always false.
   */
  public final static Iterator<ILinXMLNode> EMPTY_ITERATOR = new ArrayList<ILinXMLNode>().iterator();

  public static class SingleIterator<U> implements Iterator<U> {
    private boolean consumed = false;
    private U value;

    public SingleIterator(U aValue) {
      value = aValue;
    }

    public final void remove() {
      throw new UnsupportedOperationException();
    }

    public final boolean hasNext() {
      return !consumed;
    }

    public String toString() {
      return "" + value;
    }

    /**
     * Returns the value once, even when it is null, then throws NoSuchElementException on any
     * later call.
     */
    public final U next() {
      if (consumed) {
        throw new NoSuchElementException();
      }
      consumed = true;
      return value;
    }
  }

}
