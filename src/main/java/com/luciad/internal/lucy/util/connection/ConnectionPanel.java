package com.luciad.internal.lucy.util.connection;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.io.ILinQuietlyCloseable;
import com.luciad.internal.lucy.addons.connectionmanager.ConnectionContainer;
import com.luciad.internal.lucy.addons.connectionmanager.ConnectionManager;
import com.luciad.internal.lucy.map.LcyMapComponentListener;
import com.luciad.internal.lucy.util.BackgroundExecutors;
import com.luciad.lucy.ALcyHelpManager;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.TLcyDataFormatManager;
import com.luciad.lucy.gui.TLcyCommonWidgetFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdDataSource;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.util.ILcdFunction;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * A panel that allows connecting to a service. It allows to choose a service url from the URL selector component and set some options for
 * the connection on the selected customizer panel.
 */
class ConnectionPanel extends JPanel {

  private final ConnectionFactory<?> connectionFactory;
  private final ILcyCustomizerPanelFactory customizerPanelFactory;
  private final String connectionThreadName;
  private final JDialog parentDialog;
  private final String helpManagerPrefix;
  private final ALcyHelpManager helpManager;
  private final ILcyLucyEnv fLucyEnv;
  private final TLcyConnectionCustomizerContainerFactory connectionCustomizerContainerFactory;
  private final ILcyGenericMapComponent<?, ?> targetMapComponent;
  private com.luciad.internal.lucy.util.connection.ConnectionManager urlChooser;
  private final String connectionTypeIdentifier;
  private final boolean includeUrlChooserInUi;
  private final String urlChooserTitle;

  private ILcyCustomizerPanel customizerPanel;
  private ButtonPanel buttonPanel;
  // The customizerPanel can only be used after the datasource is obtained. This happens asynchronously.
  private boolean customizerReady = false;
  private TLcyConnectionCustomizerContainerFactory.ConnectionCustomizerContainer customizerContainer;
  private final boolean autoConnect;

  /**
   * Creates a new instance.
   *
   * @param aConnectionTypeIdentifier                       The connection type identifier.
   * @param aParentDialog                                   The parent dialog, so we can dispose it as soon as the user presses OK or cancel.
   * @param aIncludeURLChooserInUI                          <code>true</code> if the URL panel title component is included in the panel.
   * @param aURLChooserTitle                                The title of the URL chooser panel.
   * @param aConnectionFactory                              The <code>ConnectionFactory</code> passed to the URL chooser.
   * @param aConnectionCustomizerContainerFactory           The <code>ConnectionCustomizerContainerFactory</code>.
   * @param aCustomizerPanelFactory                         The <code>ILcyCustomizerPanelFactory</code>.
   * @param aConnectionThreadName                           The name of the connection thread
   * @param aTargetMapComponent                             The target map component for the customizer container.
   * @param aHelpManagerPrefix                              The prefix used for the help manager entries (will be fed to the URL chooser)
   * @param aHelpManager                                    The Lucy help manager instance in use
   * @param aAutoConnect                                    If set the connection is automatically confirmed once the data source is obtained
   * @param aLucyEnv The Lucy environment to which this instance is related
   */
  public ConnectionPanel(String aConnectionTypeIdentifier, JDialog aParentDialog, boolean aIncludeURLChooserInUI, String aURLChooserTitle, ConnectionFactory<?> aConnectionFactory, TLcyConnectionCustomizerContainerFactory<?, ? extends ILcdDataSource> aConnectionCustomizerContainerFactory, ILcyCustomizerPanelFactory aCustomizerPanelFactory, String aConnectionThreadName, ILcyGenericMapComponent<?, ?> aTargetMapComponent, String aHelpManagerPrefix, ALcyHelpManager aHelpManager, boolean aAutoConnect, ILcyLucyEnv aLucyEnv) {
    connectionTypeIdentifier = aConnectionTypeIdentifier;
    includeUrlChooserInUi = aIncludeURLChooserInUI;
    urlChooserTitle = aURLChooserTitle;
    connectionCustomizerContainerFactory = aConnectionCustomizerContainerFactory;
    targetMapComponent = aTargetMapComponent;
    helpManagerPrefix = aHelpManagerPrefix;
    helpManager = aHelpManager;
    autoConnect = aAutoConnect;
    fLucyEnv = aLucyEnv;
    parentDialog = aParentDialog;
    connectionThreadName = aConnectionThreadName;
    customizerPanelFactory = aCustomizerPanelFactory;
    connectionFactory = aConnectionFactory;

    initGUI();
  }

  private void initGUI() {
    // The apply function runs when the URL chooser obtains a data source, which enables the
    // customizer and the OK button.
    urlChooser = new com.luciad.internal.lucy.util.connection.ConnectionManager(
        connectionTypeIdentifier,
        connectionFactory,
        createApplyFunction(),
        connectionThreadName,
        helpManagerPrefix,
        helpManager,
        fLucyEnv);

    JComponent urlChooserComponent = urlChooser.getComponent();

    // setup panel.
    setLayout(new BorderLayout());
    if (includeUrlChooserInUi) {
      add(TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel(
              urlChooserTitle,
              urlChooserComponent,
              5,
              new Insets(0, 5, 0, 5)
          ),
          BorderLayout.NORTH
      );
    }

    buttonPanel = new ButtonPanel();
    add(buttonPanel, BorderLayout.SOUTH);

    // The first container has no connection object or data source, so the customizer can show a
    // form before any connection exists.
    TLcyConnectionCustomizerContainerFactory.ConnectionCustomizerContainer connectionCustomizerContainer =
        connectionCustomizerContainerFactory.createContainer(targetMapComponent, null, null);
    customizerPanel = customizerPanelFactory.createCustomizerPanel(connectionCustomizerContainer);
    // Runs before the listener is added so OK starts disabled; customizerReady is still false
    // here.
    updateOkButtonState();
    customizerPanel.addPropertyChangeListener(new ChangesValidListener(this));
    customizerPanel.setObject(connectionCustomizerContainer);
    add((Component) customizerPanel, BorderLayout.CENTER);
  }

  /**
   * Connects to the given URL and registers it with the connection manager.
   *
   * @param aURL the URL to connect to
   */
  void addConnection(String aURL) {
    // Starts the connection through the URL chooser first; the URL is then recorded with the
    // connection manager as a non-favorite entry whose favorite state is unknown.
    urlChooser.setUrlAndConnect(aURL, true);
    ConnectionManager.getInstance(fLucyEnv).addConnections(
        ConnectionContainer.create(
            aURL,
            connectionTypeIdentifier,
            false,
            ConnectionContainer.FavoriteState.UNKNOWN
        )
    );
  }

  private ILcdFunction createApplyFunction() {
    return new ILcdFunction() {
      @Override
      public boolean applyOn(final Object aObject) throws IllegalArgumentException {
        final ILcdDataSource dataSource = aObject instanceof ILcdDataSource ? (ILcdDataSource) aObject : null;
        // Swing state must change on the event dispatch thread, so the caller blocks until the
        // customizer is updated and always reports success.
        TLcdAWTUtil.invokeAndWait(new Runnable() {
          @Override
          public void run() {
            // Clears the old container first so the panel never holds both the previous and the
            // new connection.
            customizerPanel.setObject(null);

            TLcyConnectionCustomizerContainerFactory.ConnectionCustomizerContainer connectionCustomizerContainer =
                connectionCustomizerContainerFactory.createContainer(targetMapComponent, aObject, dataSource);

            // If the panel rejects the new container it stays empty, yet customizerReady is still
            // set, so OK depends only on isChangesValid.
            if (customizerPanel.canSetObject(connectionCustomizerContainer)) {
              customizerPanel.setObject(connectionCustomizerContainer);
              customizerContainer = connectionCustomizerContainer;
            }

            customizerReady = true;
            updateOkButtonState();

            // With autoConnect the user never presses OK; the click confirms as soon as the data
            // source is ready, which also closes the dialog.
            if (autoConnect) {
              buttonPanel.okButton.doClick();
            }
          }
        });

        return true;
      }
    };
  }

  private void updateOkButtonState() {
    // OK needs both an obtained data source and valid changes in the customizer; either alone
    // keeps it disabled.
    buttonPanel.okButton.setEnabled(customizerReady && customizerPanel.isChangesValid());
  }

  /**
   * Cancels any pending connection of the url chooser held by this component.
   */
  void releaseUrlChooser() {
    if (urlChooser != null) {
      urlChooser.cancelConnection();
    }
  }

  // Inner class for creating the ButtonPanel.
  private class ButtonPanel extends JPanel {

    JButton okButton;

    public ButtonPanel() {
      GridBagConstraints gc = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                                     GridBagConstraints.CENTER,
                                                     GridBagConstraints.HORIZONTAL,
                                                     new Insets(2, 2, 2, 2),
                                                     0, 0
      );
      setLayout(new GridBagLayout());

      okButton = new JButton(TLcyLang.getString("OK"));
      // Resets the ready flag while the buttons are built, so a panel is never ready before its
      // first data source arrives.
      customizerReady = false;
      okButton.addActionListener(e -> confirm());

      JButton cancelButton = new JButton(TLcyLang.getString("Cancel"));
      cancelButton.addActionListener(e -> cancel());

      gc.gridx = 0; // First component: OK.
      gc.gridy = 0;
      gc.anchor = GridBagConstraints.EAST;
      gc.fill = GridBagConstraints.NONE;
      gc.weightx = 0;
      gc.weighty = 0;
      this.add(okButton, gc);

      gc.gridx = 1; // Second component: Cancel.
      gc.anchor = GridBagConstraints.WEST;
      this.add(cancelButton, gc);
    }

    private void confirm() {
      // Closes the dialog and cancels pending connections before applying, so no late connection
      // result can replace the customizer object while it is read.
      dispose();
      if (customizerPanel != null) { // Apply the changes made in the customizer panel and add the data sources.
        customizerPanel.applyChanges();

        Object connectionObject = customizerPanel.getObject();

        // Obtain the datasource(s) and add to map.
        if (connectionObject instanceof TLcyConnectionCustomizerContainerFactory.ConnectionCustomizerContainer) {
          final List<ILcdDataSource> dataSources = ((TLcyConnectionCustomizerContainerFactory.ConnectionCustomizerContainer)
              connectionObject).getDataSources();

          final TLcyDataFormatManager dataFormatManager = fLucyEnv.getDataFormatManager();
          // Handling data sources can be slow, so it runs on a background executor instead of the
          // event thread.
          BackgroundExecutors.getExecutor(fLucyEnv).execute(new Runnable() {

            @Override
            public void run() {
              // Holds the map component listener for the whole handleDataSources call;
              // try-with-resources releases it even when handling throws.
              try (ILinQuietlyCloseable ignored = LcyMapComponentListener.acquire(fLucyEnv, targetMapComponent)) {
                dataFormatManager.handleDataSources(dataSources.toArray(new ILcdDataSource[dataSources.size()]), targetMapComponent, targetMapComponent.getComponent());
              }
            }
          });
        }
      }

      if (customizerPanel != null) {
        // Clears the customizer object after confirming, so the panel no longer refers to the
        // connection container.
        customizerPanel.setObject(null);
      }
    }

    private void dispose() {
      if (parentDialog != null) {
        parentDialog.dispose();
      }

      if (urlChooser != null) {
        urlChooser.cancelConnection();
      }
    }

    private void cancel() {
      dispose();
      if (customizerPanel != null) {
        customizerPanel.setObject(null);
      }
    }
  }

  /**
   * A weak listener, so the customizer panel does not keep this ConnectionPanel alive after the
   * dialog is gone.
   */
  private static class ChangesValidListener extends ALcdWeakPropertyChangeListener<ConnectionPanel> {
    private ChangesValidListener(ConnectionPanel aPanel) {
      super(aPanel);
    }

    @Override
    protected void propertyChangeImpl(ConnectionPanel aToModify, PropertyChangeEvent aPropertyChangeEvent) {
      // Only the "changesValid" property changes the OK button state; other property events are
      // ignored.
      if ("changesValid".equals(aPropertyChangeEvent.getPropertyName())) {
        aToModify.updateOkButtonState();
      }
    }
  }
}
