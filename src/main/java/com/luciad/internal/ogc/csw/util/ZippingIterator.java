/*
 * Raw-typed iterator that pairs elements from two iterators through a BiFunction, backing
 * StreamUtils.zip.
 */
package com.luciad.internal.ogc.csw.util;

import java.util.Iterator;
import java.util.function.BiFunction;

class ZippingIterator implements Iterator {

  final Iterator first;
  final Iterator second;
  final BiFunction function;

  ZippingIterator(Iterator aFirst, Iterator aSecond, BiFunction aFunction) {
    first = aFirst;
    second = aSecond;
    function = aFunction;
  }

  @Override
  public boolean hasNext() {
    // Stops at the shorter source: lengths 3 and 5 yield 3 results.
    return first.hasNext() && second.hasNext();
  }

  @Override
  public Object next() {
    return function.apply(first.next(), second.next());
  }
}
