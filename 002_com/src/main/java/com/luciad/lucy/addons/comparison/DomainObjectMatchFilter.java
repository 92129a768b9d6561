/*
 * Filter that matches comparison items holding one exact domain object; ComparisonModelListener
 * uses it for objects changed with change type 3.
 */
package com.luciad.lucy.addons.comparison;

import com.luciad.lucy.util.context.AbstractSymbolAdapter;
import com.luciad.util.ILcdFilter;

class DomainObjectMatchFilter implements ILcdFilter<AbstractSymbolAdapter> {

  final Object domainObject;
  final ComparisonModelListener listener;

  DomainObjectMatchFilter(ComparisonModelListener aModelListener, Object aDomainObject) {
    listener = aModelListener;
    domainObject = aDomainObject;
  }

  public boolean matchesDomainObject(AbstractSymbolAdapter aItem) {
    // Compares by identity, not equals.
    return aItem.getDomainObject() == domainObject;
  }

  @Override
  public boolean accept(Object aObj) {
    return matchesDomainObject((AbstractSymbolAdapter) aObj);
  }
}
