/*
 * An evaluator that swaps a StyledObject argument for its value before delegating, so nested rules
 * evaluate against the collection element. Other arguments are passed through. The result type,
 * text, hash and equality all come from the delegate, so two wrappers around equal delegates
 * compare equal and hash alike.
 */
package com.luciad.internal.ogc.sld.composite;

import com.luciad.ogc.filter.evaluator.ValueEvaluator;

final class UnwrappingValueEvaluator implements ValueEvaluator {

  private final ValueEvaluator delegate;

  public UnwrappingValueEvaluator(ValueEvaluator aDelegate) {
    delegate = aDelegate;
  }

  @Override
  public Object evaluate(Object aOn) {
    if ( aOn instanceof StyledObject ) {
      return delegate.evaluate(((StyledObject) aOn ).value);
    }
    return delegate.evaluate(aOn);
  }

  @Override
  public Class getResultType() {
    return delegate.getResultType();
  }

  @Override
  public String toString() {
    return delegate.toString();
  }

  @Override
  public int hashCode() {
    return delegate.hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) { return true; }
    if (obj == null) { return false; }
    if (getClass() != obj.getClass()) { return false; }
    UnwrappingValueEvaluator other = (UnwrappingValueEvaluator) obj;
    if (delegate == null) {
      if (other.delegate != null) { return false; }
    } else if (!delegate.equals(other.delegate)) { return false; }
    return true;
  }

}
