/*
 * Dynamic filter that accepts an element exactly when the wrapped predicate returns true for it.
 */
package com.luciad.lucy.addons.tea.shapevisibility;

import com.luciad.util.ALcdDynamicFilter;

import java.util.function.Predicate;

class PredicateFilter<T> extends ALcdDynamicFilter<T> {

  final Predicate<T> predicate;

  PredicateFilter(Predicate<T> aPredicate) {
    super();
    predicate = aPredicate;
  }

  @Override
  public boolean accept(T t) {
    return predicate.test(t);
  }
}
