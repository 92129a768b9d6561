/*
 * A text provider that gives the delegate the value inside a StyledObject instead of the wrapper,
 * and passes any other object through unchanged.
 */
package com.luciad.internal.ogc.sld.composite;

import com.luciad.ogc.filter.evaluator.TextProvider;

final class UnwrappingTextProvider implements TextProvider {

  private final TextProvider delegate;

  public UnwrappingTextProvider(TextProvider aDelegate) {
    delegate = aDelegate;
  }

  @Override
  public String getText(Object aObject) {
    if ( aObject instanceof StyledObject ) {
      return delegate.getText(((StyledObject) aObject).value );
    }
    return delegate.getText(aObject);
  }

}
