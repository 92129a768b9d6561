package com.luciad.internal.lucy.util.connections.layers;

import com.luciad.internal.lucy.gui.customizer.CustomizerPanelWrapper;
import com.luciad.internal.lucy.util.connections.DataSourceHolder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ICustomizerPanel;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.model.ILcdDataSource;

/**
 * Factory for layer selector customizer panels.
 *
 * @param <T> Source type.
 */
public final class CustomizerPanelFactory<U, S extends ILcdDataSource, T extends DataSourceHolder<U, S>> implements ILcyCustomizerPanelFactory {

  private final LayerSelectorBase<U, S, T> provider;
  private final ILcyLucyEnv context;

  /**
   * Creates a new instance.
   *
   * @param provider the layer selector controller.
   */
  public CustomizerPanelFactory( LayerSelectorBase<U, S, T> provider, ILcyLucyEnv context ) {
    this.provider = provider;
    this.context = context;
  }

  @Override
  public boolean canCreateCustomizerPanel( Object selectedObjects ) {
    return provider.accepts( selectedObjects );
  }

  /**
   * The object must be a DataSourceHolder or the cast throws. A view that is not a ILcyMapComponent,
   * including a null view, disables map query options.
   */
  @Override
  public ICustomizerPanel createCustomizerPanel( Object object ) {
    ILcyGenericMapComponent mapComponent = ( (DataSourceHolder) object ).getView();
    // Wrapped so the panel can be returned as an ICustomizerPanel.
    return new CustomizerPanelWrapper( new com.luciad.internal.lucy.util.connections.layers.CustomizerPanel<>( provider, mapComponent instanceof ILcyMapComponent, context ) );
  }
}
