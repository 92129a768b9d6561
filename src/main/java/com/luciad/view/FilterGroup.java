/*
 * A filter that also collects child filters through addFilter, as AndFilter and OrFilter do.
 */
package com.luciad.view;

import com.luciad.util.ILcdFilter;

import java.util.EventObject;

interface FilterGroup<E extends EventObject> extends ILcdFilter<E> {
  public void addFilter(ILcdFilter<E> filter);
}
