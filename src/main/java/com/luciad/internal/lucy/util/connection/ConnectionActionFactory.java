package com.luciad.internal.lucy.util.connection;

import com.luciad.gui.ILcdAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.model.ALcyDataSourceHandler;
import com.luciad.model.ILcdDataSource;

/**
 * <p>
 *   This class is used to create {@link ILcdAction}s which are customized to the given {@link ConnectionFactory}.
 * </p>
 *
 */
public final class ConnectionActionFactory<T extends ILcdDataSource, U> {

  /**
   * Shared by every action and handler created here, so they all use the same factories and
   * identifier.
   */
  private final ILcyCustomizerPanelFactory  customizerPanelFactory;
  private final ConnectionFactory<U> connectionFactory;
  private final TLcyConnectionCustomizerContainerFactory<U,T> customizerContainerFactory;
  private final String connectionTypeIdentifier;
  private final ILcyLucyEnv lucyEnv;

  /**
   * Creates a factory that creates {@link ILcdAction}s which open a dialog which allows the user to specify a certain data source and
   * customize the creation.
   *
   * <p>
   * <b>Example usage:</b>
   * </p>
   *
   * <pre>
   * {@code
   *  ILcyCustomizerPanelFactory factory;
   *  TLcyConnectionCustomizerContainerFactory customizerContainerFactory;
   *
   *  ConnectionActionFactory actionFactory = new ConnectionActionFactory(
   *    factory,
   *    connectionFactory,
   *    customizerContainerFactory,
   *    "udp",
   *    lucyEnv);
   *
   *  ILcdAction openAction = actionFactory.createAction(
   *    "Open an UDP stream...",
   *    "Open UDP stream",
   *    "Choose the UDP source to connect to",
   *    "UDP connection thread",
   *    targetMapComponent,
   *    helpIdPrefix,
   *    false);
   *
   * }
   * </pre>
   *
   * @param aCustomizerPanelFactory The factory that creates the customizer panel for the connection.
   * @param aConnectionFactory The factory that creates the connection objects.
   * @param aConnectionCustomizerContainerFactory The factory that creates the customizer containers for the connection.
   * @param aConnectionTypeIdentifier An identifier for the given type of connection (e.g. "Web Map Service").
   * @param aLucyEnv The current {@link ILcyLucyEnv}.
   */
  public ConnectionActionFactory(ILcyCustomizerPanelFactory aCustomizerPanelFactory,
                                 ConnectionFactory<U> aConnectionFactory,
                                 TLcyConnectionCustomizerContainerFactory<U, T> aConnectionCustomizerContainerFactory,
                                 String aConnectionTypeIdentifier,
                                 ILcyLucyEnv aLucyEnv) {
    this.customizerPanelFactory = aCustomizerPanelFactory;
    this.connectionFactory = aConnectionFactory;
    this.customizerContainerFactory = aConnectionCustomizerContainerFactory;
    this.connectionTypeIdentifier = aConnectionTypeIdentifier;
    this.lucyEnv = aLucyEnv;
  }

  /**
   * <p>
   *  Creates the {@link ILcdAction}.
   * </p>
   *  @param aActionName The name of the action.
   * @param aDialogTitle Title for the dialog window.
   * @param aURLChooserTitle Title to describe the selected URL / URI.
   * @param aConnectionThreadName Name for the connection thread.
   * @param aTargetMapComponent The map component to add the connected source to.
   * @param aHelpIDPrefix Help ID prefix.
   * @param aShowCustomizer Whether to show the customizer panel.
   * @return The newly created {@link ILcdAction}.
   */
  public ILcdAction createAction(String aActionName,
                                 String aDialogTitle,
                                 String aURLChooserTitle,
                                 String aConnectionThreadName,
                                 ILcyGenericMapComponent<?,?> aTargetMapComponent,
                                 String aHelpIDPrefix,
                                 boolean aShowCustomizer) {
    // Actions created here always include a URL chooser, unlike the ones from the data source
    // handler.
    return new ConnectionAction(
        aActionName,
        aDialogTitle,
        connectionTypeIdentifier,
        true,
        aURLChooserTitle,
        connectionFactory,
        customizerContainerFactory,
        customizerPanelFactory,
        aConnectionThreadName,
        aTargetMapComponent,
        lucyEnv,
        aHelpIDPrefix,
        aHelpIDPrefix != null ? lucyEnv.getHelpManager() : null,
        aShowCustomizer
    );
  }

  /**
   * <p>
   *   Creates a data source handler based on the given information.
   * </p>
   * @param aDisplayName The display name of the data source handler, will be visible in the dialog with the list of data source handlers.
   * @param aDialogTitle Title for the dialog window.
   * @param aConnectionThreadName Name for the connection thread.
   * @param aShowCustomizer Whether to show the customizer panel.
   * @return The newly created {@link ALcyDataSourceHandler}.
   */
  public ALcyDataSourceHandler createDataSourceHandler(final String aDisplayName,
                                                       final String aDialogTitle,
                                                       final String aConnectionThreadName,
                                                       final boolean aShowCustomizer) {
    // The handler builds its actions without a URL chooser or help, using the source name it was
    // asked to handle.
    return new ConnectionDataSourceHandler(
        aDisplayName,
        aDialogTitle,
        aConnectionThreadName,
        connectionTypeIdentifier,
        customizerPanelFactory,
        connectionFactory,
        customizerContainerFactory,
        aShowCustomizer,
        lucyEnv);
  }

  /**
   * Returns the {@link ConnectionFactory}.
   * @return The {@link ConnectionFactory}.
   */
  public ConnectionFactory<U> getConnectionFactory() {
    // Returns the same instance given to the constructor.
    return connectionFactory;
  }

}
