package com.luciad.internal.samples.lucy.tableview;

import com.luciad.lucy.util.context.TLcyModelContext;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.TLcdModelQueryConfiguration;

import java.util.function.Consumer;

/**
 * Abstraction of logic defining how a table view should be configured.
 */
public interface TableViewLogic {

  /**
   * Returns <code>true</code> if a table view should be loaded for the given selection.
   *
   * @param aModelContext The current model context
   * @return <code>true</code> if a table view can be loaded, <code>false</code> otherwise.
   */
  boolean isAvailableFor(TLcyModelContext aModelContext);

  /**
   * Creates a filter based on the state of the given layer.
   *
   * @param aLayer the layer
   * @return the new filter
   */
  ILcdFilter<Object> createFilter(ILcdLayer aLayer);

  /**
   * Creates a query configuration based on the state of the given layer.
   *
   * @param aLayer the layer
   * @return the new query configuration
   */
  TLcdModelQueryConfiguration createQueryConfiguration(ILcdLayer aLayer);

  /**
   * Applies the query configuration to the given layer.
   *
   * @param aModelQueryConfiguration the query configuration
   * @param aLayer                   the layer
   */
  void applyQueryConfiguration(TLcdModelQueryConfiguration aModelQueryConfiguration, ILcdLayer aLayer);

  /**
   * Installs a listener on the layer filter.
   * <p/>
   * The listener must fire a notification when the layer filter is changed.
   * Only weak references to the {@code aFilterConsumer} should be used.
   */
  void addFilterListener(ILcdLayer aLayer, Consumer<ILcdFilter<?>> aFilterConsumer);

  /**
   * Installs a listener on the layer model query configuration.
   * <p/>
   * The listener must fire a notification when the model query configuration is changed.
   * Only weak references to the {@code aQueryConfigurationConsumer} should be used.
   */
  void addQueryListener(ILcdLayer aLayer, Consumer<TLcdModelQueryConfiguration> aQueryConfigurationConsumer);
}
