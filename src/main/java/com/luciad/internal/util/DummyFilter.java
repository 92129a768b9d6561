package com.luciad.internal.util;

import com.luciad.ogc.query.CrsReference;

/**
 * Dummy implementation of the {@link com.luciad.ogc.query.CrsReference} interface,
 * created by {@link DummyFilterFactory}.
 */
class DummyFilter implements CrsReference {

  /**
   * Keeps the factory that created this filter.
   */
  final DummyFilterFactory factory;

  DummyFilter(DummyFilterFactory aFactory) {
    factory = aFactory;
  }
}
