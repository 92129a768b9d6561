/*
 * Builds an ILcdFilter from a chain of filters joined by and/or, with brackets nesting groups. A
 * stack holds the open groups, with the root group pushed by the instance initializer at the
 * bottom. openBracket adds a new group to the current one before pushing it, so every call acts on
 * the top group.
 */
package com.luciad.view;

import java.util.EventObject;
import java.util.Stack;

import com.luciad.util.ILcdFilter;

abstract class FilterBuilder<E extends EventObject> {
  private final Stack<FilterBuilder2<E>> stack = new Stack<>();
  {
    stack.push(new FilterBuilder2<>());
  }

  public FilterBuilder<E> or() {
    stack.peek().or();
    return this;
  }

  public FilterBuilder<E> and() {
    stack.peek().and();
    return this;
  }

  public FilterBuilder<E> openBracket() {
    FilterBuilder2<E> nested = new FilterBuilder2<E>();
    stack.peek().addFilter(nested);
    stack.push(nested);
    return this;
  }

  public FilterBuilder<E> closeBracket() {
    if (stack.size() < 2) {
      throw new IllegalStateException("Close brackets without open brackets.");
    }
    FilterBuilder2<E> popped = stack.pop();
    // Completes the closed group's last pending filter; the group was already attached to its
    // parent when it was opened.
    popped.addPendingFilter();
    return this;
  }

  public ILcdFilter<E> build() {
    if (stack.size() > 1) {
      throw new IllegalStateException("Open brackets without close brackets.");
    }
    FilterBuilder2<E> topOfStack = stack.pop();
    if (topOfStack.addPendingFilter()) {
      // A fresh root lets the builder be reused after a successful build.
      stack.push(new FilterBuilder2<>());
      return topOfStack;
    }
    throw new IllegalStateException("AND or OR without second filter.");
  }

  public FilterBuilder<E> addFilter2(ILcdFilter<E> aGxyACCEPTFilter) {
    stack.peek().addFilter(aGxyACCEPTFilter);
    return this;
  }

  /**
   * Event-specific conditions are left to subclasses, each returning the builder for chaining.
   */
  protected abstract FilterBuilder<E> leftButton();

  protected abstract FilterBuilder<E> middleButton();

  protected abstract FilterBuilder<E> rightButton();

  protected abstract FilterBuilder<E> shiftDown(boolean aDown);

  protected abstract FilterBuilder<E> controlDown(boolean aDown);

  protected abstract FilterBuilder<E> altDown(boolean aDown);

  protected abstract FilterBuilder<E> pressed();

  protected abstract FilterBuilder<E> released();

  protected abstract FilterBuilder<E> dragged();

  protected abstract FilterBuilder<E> clicked();
}
