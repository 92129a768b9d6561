package com.luciad.lucy.gui.customizer.dataproperty;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.ILcdFilter;
import com.luciad.view.TLcdDataPropertyValueContext;

/**
 * A customizer panel factory that will create {@link CheckBoxCustomizerPanel}s for
 * TLcdDataPropertyValueContext objects with boolean values.
 */
class CheckBoxCustomizerPanelFactory extends AbstractDataPropertyPanelFactory {

  /**
   * Creates a new factory instance with the given filter.
   *
   * @param aFilter the base filter that should always be applied before trying to accept anything.
   * @param aLucyEnv the Lucy environment
   */
  CheckBoxCustomizerPanelFactory( ILcdFilter<TLcdDataPropertyValueContext> aFilter, ILcyLucyEnv aLucyEnv ) {
    // The value filter admits exactly the values the check box panel can display.
    super( aFilter, new BooleanValueFilter(), aLucyEnv );
  }

  protected ALcyDataPropertyCustomizerPanel createDataPropertyPanel( Object aObject, ILcdFilter aFilter ) {
    return new CheckBoxCustomizerPanel( aFilter, getLucyEnv() );
  }

  // Implementation

  static class BooleanValueFilter implements ILcdFilter {
    public boolean accept( Object aObject ) {
      // Null passes so that unset boolean properties still get a panel, shown unchecked.
      return aObject == null || aObject instanceof Boolean;
    }
  }
}
