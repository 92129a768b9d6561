package com.luciad.internal.lucy.util.connection.gui;

import com.luciad.internal.lucy.gui.customizer.CustomizerPanelWrapper;
import com.luciad.internal.lucy.util.connection.TLcyConnectionCustomizerContainerFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.model.ILcdDataSource;

/**
 * Creates customizer panels for the connection customizer containers of the provided connection type
 *
 * @param <U> The connection type
 * @param <S> The type of data source the customizer panels create
 * @param <T> The connection customizer container for which this class can create customizer panels
 */
public final class ConnectionCustomizerPanelFactory<U, S extends ILcdDataSource, T extends TLcyConnectionCustomizerContainerFactory.ConnectionCustomizerContainer<U, S>> implements ILcyCustomizerPanelFactory {

  private final ServiceConnectionHandler<U, S, T> provider;
  private final ILcyLucyEnv fLucyEnv;

  /**
   * Creates a new {@link ILcyCustomizerPanelFactory} that can handle a specific connection container
   *
   * @param aDatasetInfoProvider  The provider to use
   * @param aLucyEnv              The environment to use
   */
  public ConnectionCustomizerPanelFactory(ServiceConnectionHandler<U, S, T> aDatasetInfoProvider, ILcyLucyEnv aLucyEnv) {
    provider = aDatasetInfoProvider;
    fLucyEnv = aLucyEnv;
  }

  /**
   * Accepts exactly what the provider accepts; createCustomizerPanel assumes such an object is a
   * ConnectionCustomizerContainer.
   */
  @Override
  public boolean canCreateCustomizerPanel(Object aObject) {
    return provider.canHandle(aObject);
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    // Raw cast: any other object fails here with a ClassCastException, so callers check
    // canCreateCustomizerPanel first.
    TLcyConnectionCustomizerContainerFactory.ConnectionCustomizerContainer customizerContainer = (TLcyConnectionCustomizerContainerFactory.ConnectionCustomizerContainer) aObject;
    ILcyGenericMapComponent targetMapComponent = customizerContainer.getTargetMapComponent();
    // AOI support depends on the target being an ILcyMapComponent; a null target or any other
    // generic map component disables it.
    return new CustomizerPanelWrapper(new ConnectionCustomizerPanel<>(provider, targetMapComponent instanceof ILcyMapComponent, fLucyEnv));
  }
}
