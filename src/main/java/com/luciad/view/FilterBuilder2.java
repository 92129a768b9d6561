/*
 * Builds an OR of AND groups from calls that alternate addFilter with and() or or(), so AND binds
 * tighter than OR. The latest operand waits in pendingFilter until an operator or addPendingFilter
 * places it. The first and() creates an AndFilter and adds it to orGroup at once, so later
 * operands join that group until or() closes it. Example: addFilter(A), and(), addFilter(B), or(),
 * addFilter(C), addPendingFilter() yields OR[ AND[ A B ] C ].
 */
package com.luciad.view;

import com.luciad.util.ILcdFilter;

import java.util.EventObject;

class FilterBuilder2<E extends EventObject> implements ILcdFilter {
  private OrFilter<E> orGroup = new OrFilter<E>();
  private AndFilter<E> andGroup = null;

  private boolean inAndGroup = false;
  private ILcdFilter<E> pendingFilter;
  /**
   * True at the start and after each operator, so a filter must come first and operators may not
   * follow one another.
   */
  private boolean awaitingOperand = true;


  public void or() {
    if (awaitingOperand) {
      throw new IllegalStateException("Two consecutive operators or operator without initial filter");
    }

    if (inAndGroup) {
      andGroup.addFilter(pendingFilter);
      andGroup = null;
      inAndGroup = false;
    } else {
      orGroup.addFilter(pendingFilter);
    }

    pendingFilter = null;
    awaitingOperand = true;
  }

  public void and() {
    if (awaitingOperand) {
      throw new IllegalStateException("Two consecutive operators or operator without initial filter");
    }

    if (inAndGroup) {
      andGroup.addFilter(pendingFilter);
    } else {
      andGroup = new AndFilter<E>();
      andGroup.addFilter(pendingFilter);
      orGroup.addFilter(andGroup);
      inAndGroup = true;
    }

    pendingFilter = null;
    awaitingOperand = true;
  }

  public void addFilter(ILcdFilter<E> filter) {
    if (!awaitingOperand) {
      throw new IllegalStateException(
          "An AND or OR operator should be called before combining " + filter + " with " + pendingFilter);
    }
    pendingFilter = filter;
    awaitingOperand = false;
  }

  public boolean accepts(E e) {
    // With nothing added, the empty OR group rejects every event.
    return orGroup.acceptsAny(e);
  }

  /**
   * Returns false when nothing is pending; before this call the last operand takes no part in
   * accepts.
   */
  public boolean addPendingFilter() {
    if (pendingFilter != null) {
      if (inAndGroup) {
        andGroup.addFilter(pendingFilter);
      } else {
        orGroup.addFilter(pendingFilter);
      }
      return true;
    }
    return false;
  }

  @Override
  public boolean accept(Object o) {
    return accepts((E) o);
  }

}
