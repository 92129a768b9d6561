/*
 * Narrows a delegate customizer factory with a filter: the filter must accept an object before the
 * delegate is even asked, and panel creation itself goes straight to the delegate.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.util.ILcdFilter;

public class FilteredCustomizerFactory implements ILcyCustomizerPanelFactory {

  private ILcyCustomizerPanelFactory delegate;
  private ILcdFilter filter;

  public FilteredCustomizerFactory(ILcyCustomizerPanelFactory delegate, ILcdFilter filter) {
    this.delegate = delegate;
    this.filter = filter;
  }

  public ILcdFilter getFilter() {
    return filter;
  }

  @Override
  public boolean canCreateCustomizerPanel(Object aObject) {
    return filter.accept(aObject) && delegate.canCreateCustomizerPanel(aObject);
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    // Does not re-run the filter; callers check canCreateCustomizerPanel first.
    return delegate.createCustomizerPanel(aObject);
  }
}
