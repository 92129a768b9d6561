package com.luciad.lucy.gui.customizer.dataproperty;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.TLcdDataPropertyValueContext;

/**
 * Base class for various ALcyDataPropertyCustomizerPanel factories that can create panels for a certain TLcdDataPropertyValueContext
 * and its value(s). It delegates customizer panel creation for such bounds to a subclass that creates a pre-typed ALcyDataPropertyCustomizerPanel.
 */
abstract class AbstractDataPropertyPanelFactory extends ALcyCustomizerPanelFactory {

  private final ILcyLucyEnv fLucyEnv;
  /**
   * The logger is keyed on TLcyDataPropertyValueCustomizerPanelFactories, so warnings appear under
   * that class's name and not this one's.
   */
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger( TLcyDataPropertyValueCustomizerPanelFactories.class );

  /**
   * Creates an AbstractDataPropertyPanelFactory with a custom filter.
   *
   * @param aPropertyValueFilter a filter accepting TLcdDataPropertyValueContext objects.
   * @param aValueFilter         a filter accepting TLcdDataPropertyValueContext values.
   * @param aLucyEnv             the Lucy environment.
   */
  public AbstractDataPropertyPanelFactory( ILcdFilter<TLcdDataPropertyValueContext> aPropertyValueFilter,
                                           ILcdFilter aValueFilter,
                                           ILcyLucyEnv aLucyEnv ) {
    // The context filter and the value filter are merged into one filter. The superclass applies
    // it before createCustomizerPanelImpl is reached.
    super( new PropertyValueFilter( aPropertyValueFilter, aValueFilter ) );
    fLucyEnv = aLucyEnv;
  }

  /**
   * Returns the ILcyLucyEnv instance provided at construction time.
   *
   * @return the ILcyLucyEnv instance provided at construction time.
   */
  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  @Override
  protected ILcyCustomizerPanel createCustomizerPanelImpl( Object aObject ) {
    // We don't need to do any additional filtering here: the ALcyCustomizerPanelFactory does that for us.
    return createDataPropertyPanel( aObject, getFilter() );
  }

  /**
   * Abstract factory method that is called from {@link #createCustomizerPanelImpl(Object)}.
   *
   * @param aObject               an object for the ALcyDataPropertyCustomizerPanel.
   * @param aTypedObjectFilter an object filter for the given object.
   *
   * @return a typed ALcyDataPropertyCustomizerPanel instance for the given object and object filter.
   */
  protected abstract ALcyDataPropertyCustomizerPanel createDataPropertyPanel( Object aObject, ILcdFilter aTypedObjectFilter );

  /**
   * The filter used by the AbstractDataPropertyPanelFactory to accept represented TLcdDataPropertyValueContext instances.
   */
  static class PropertyValueFilter implements ILcdFilter {

    private final ILcdFilter<TLcdDataPropertyValueContext> propertyValueFilter;
    private final ILcdFilter valueFilter;

    /**
     * Creates a new filter for the AbstractDataPropertyPanelFactory using the given DataPropertyValue and value filters.
     *
     * @param aDataPropertyValueFilter a filter accepting TLcdDataPropertyValueContext objects.
     * @param aValueFilter             a filter accepting value objects.
     */
    public PropertyValueFilter( ILcdFilter<TLcdDataPropertyValueContext> aDataPropertyValueFilter,
                                ILcdFilter aValueFilter ) {
      this.propertyValueFilter = aDataPropertyValueFilter;
      this.valueFilter = aValueFilter;
    }

    @Override
    public boolean accept( Object aObject ) {
      if ( aObject instanceof TLcdDataPropertyValueContext ) {
        TLcdDataPropertyValueContext propertyValue = ( TLcdDataPropertyValueContext ) aObject;
        // The context filter runs first, so the warning below is only logged for contexts this
        // factory targets.
        if ( propertyValueFilter.accept( propertyValue ) ) {
          // The value filter sees the raw current value, which may be null, so each value filter
          // decides for itself whether null passes.
          if ( valueFilter.accept( propertyValue.getValue() ) ) {
            return true;
          } else {
            // This is logged on every such call, and the object is still rejected.
            LOGGER.warn( "Couldn't create a customizer panel for [" +
                    propertyValue.toString() +
                    "]. " +
                    "A customizer factory was available but did not support the " +
                    "current value [" +
                    propertyValue.getValue() +
                    "]. " +
                    "This indicates either a wrong choice for the customizer panel factory, " +
                    "or a wrong value in the data object." );
          }
        }
      }
      return false;
    }
  }
}
