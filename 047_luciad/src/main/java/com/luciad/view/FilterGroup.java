package com.luciad.view;

import com.luciad.util.AcceptFilter;

import java.util.EventObject;

/**
 * A filter whose decision combines all filters added to it.
 */
interface FilterGroup<E extends EventObject> extends AcceptFilter<E> {
  public void addFilter(AcceptFilter<E> filter);
}
