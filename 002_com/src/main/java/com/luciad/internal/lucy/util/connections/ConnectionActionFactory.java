package com.luciad.internal.lucy.util.connections;

import com.luciad.gui.ILcdAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.model.DataSourceHandler;
import com.luciad.model.ILcdModel;

/**
 * <p>
 * This class is used to create a {@link MenuAction} and a {@link DataSourceHandler} for a
 * specific type of connection with a server, for some associated {@link ILcyGenericMapComponent}.
 * </p>
 *
 * <p>
 * It uses a {@link ServiceConnector} to connect with the server endpoint which provides
 * the resource.
 * </p>
 *
 * <p>
 * It uses a {@link ModelProvider} for the model associated with the resource.
 * </p>
 *
 * @param <T> The type of model represented by the connection.
 * @param <U> The type which represents a connection with a server.
 */
public final class ConnectionActionFactory<T extends ILcdModel, U> {
  private final ILcyCustomizerPanelFactory iconProvider;
  private final ServiceConnector<U> connector;
  private final ModelProvider<U, T> modelProvider;
  private final String connectionName;
  private final ILcyLucyEnv context;

  /**
   * Constructor.
   *
   * @param aIconProvider    a provider passed on to the created actions and data source handlers.
   * @param aConnector       a resolver which can connect with a server endpoint specified by a
   *                         specific service url. It can also verify whether a url is accepted
   *                         by it.
   * @param aModelProvider   a provider for models which can use a connection with a server.
   * @param aConnectionName  The name of the connection, passed on to the created actions and
   *                         data source handlers.
   * @param aLucy a lucy object which can be used to query various runtime services.
   */
  public ConnectionActionFactory(
      // Icon provider
      ILcyCustomizerPanelFactory aIconProvider,
      // Supported protocols
      ServiceConnector<U> aConnector,
      // Model descriptor provider
      ModelProvider<U, T> aModelProvider,
      // Connection name
      String aConnectionName,
      // Supporting objects
      ILcyLucyEnv aLucy) {
    // References are kept as given and shared by every action and handler this factory creates.
    iconProvider = aIconProvider;
    connector = aConnector;
    modelProvider = aModelProvider;
    connectionName = aConnectionName;
    context = aLucy;
  }

  /**
   * A menu action that is associated with aUI. The menu action opens a panel for users
   * to select a connection, optionally in a modal dialog.
   */
  public ILcdAction createAction(String aProtocol, String aTitle, String aDescription,
                                 String aIconKey, ILcyGenericMapComponent<?, ?> aUI, String aHelpId, boolean aIsModal
  ) {
    // aProtocol becomes the action's name and aIconKey its key; the action is standalone. The help
    // manager is looked up only when a help id is given, otherwise both are null.
    return new ConnectionAction(
        aProtocol, aTitle, connectionName, true, aDescription, connector, modelProvider,
        iconProvider, aIconKey, aUI, context, aHelpId, aHelpId != null ? context.getHelpManager() : null, aIsModal);
  }

  /**
   * A {@link DataSourceHandler} that handles String handles accepted by the connector
   * supplied to this factory, when they are opened on a {@link ILcyGenericMapComponent}.
   */
  public DataSourceHandler createDataSourceHandler(String aDisplayName, String aTitle, String aProtocol,
                                                   boolean aUseDialog) {
    // aProtocol names the connect thread when probing and becomes the key of actions opened for a
    // path.
    return new ServiceDataSourceHandler(aDisplayName, aTitle, aProtocol, connectionName, iconProvider, connector, modelProvider, aUseDialog, context);
  }

  /**
   * Returns the connector associated with this factory.
   */
  public ServiceConnector<U> getConnector() {
    return connector;
  }
}
