/*
 * Lets the user type or pick a connection string and open it as data on one map component, either
 * through a text field placed straight in a toolbar or through a button that opens a modal dialog.
 * The nested ConnectionInputComponent supplies the input field and the saved connection list. When
 * it reports a connection, it calls back into openDataSource, which closes any open dialog and
 * passes the trimmed string to the Lucy data format manager on a background executor. A single
 * star label is shared between dialog openings and mirrors the favorite flag of the connection
 * whose display name matches the current text.
 */
package com.luciad.lucy.addons.connection;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.io.ILinQuietlyCloseable;
import com.luciad.internal.lucy.addons.connectionmanager.ConnectionContainer;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.gui.ToolBarUtil;
import com.luciad.internal.lucy.map.LcyMapComponentListener;
import com.luciad.internal.lucy.util.BackgroundExecutors;
import com.luciad.internal.lucy.util.connection.ConnectionManagerBase;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyCustomizableRepresentationAction;
import com.luciad.lucy.gui.ILcyToolBar;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class TLcyConnectToAction extends ALcdAction implements ILcyCustomizableRepresentationAction {

  private final ILcyLucyEnv fLucyEnv;
  private final String connectionTypeIdentifier;
  private final ILcyGenericMapComponent<?, ?> targetMapComponent;
  private String fName;
  private final Representation representation;
  private JDialog dialog;
  private Icon favoriteIcon = new TLcdSWIcon(TLcdIconFactory.create("favorite"));
  private Icon favoriteOutlineIcon = new TLcdSWIcon(TLcdIconFactory.create("favorite_outline"));
  /**
   * One label instance is reused by every dialog opening; it shows the filled icon only while the
   * current text names a favorite connection.
   */
  private JLabel favoriteLabel = new JLabel(favoriteOutlineIcon);
  /**
   * Replaced on each dialog opening and read by the star label's click handler, so clicks act on
   * the most recent dialog's input.
   */
  private ConnectionInputComponent connectionInput;

  TLcyConnectToAction(String aConnectionTypeIdentifier,
                      ILcyGenericMapComponent<?, ?> aTargetMapComponent,
                      ILcyLucyEnv aLucyEnv,
                      Representation aRepresentation) {
    connectionTypeIdentifier = aConnectionTypeIdentifier;
    targetMapComponent = aTargetMapComponent;
    fLucyEnv = aLucyEnv;
    representation = aRepresentation;

    favoriteLabel.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        // Toggles the favorite flag of the saved connection whose display name equals the typed
        // text; when nothing matches, nothing is toggled and the icon falls back to the outline,
        // then the rows are redrawn to show the new flag.
        String currentText = connectionInput.getCurrentText();
        ConnectionContainer connectionContainer = connectionInput.findConnectionByName(currentText);
        if (connectionContainer != null) {
          connectionContainer.toggleFavorite();
        }
        updateFavoriteIcon(connectionContainer);
        connectionInput.refreshRows();
      }
    });
  }

  @Override
  public Component customizeRepresentation(Component aDefaultComponent, ILcdAction aWrapperAction, ILcyActionBar aActionBar) {
    // Toolbars get an inline text field for AUTO and TEXT_COMPONENT_ONLY; a DIALOG action, or any
    // action bar that is not a toolbar, keeps the default component. A new input component is
    // built per call, so each toolbar has its own field.
    if (aActionBar instanceof ILcyToolBar && representation != Representation.DIALOG) {
      return new ConnectionInputComponent(connectionTypeIdentifier, fLucyEnv, this, Representation.TEXT_COMPONENT_ONLY).getComponent();
    }
    // The wrapper's name is kept as the dialog title; it is only captured on this path, since
    // toolbar text fields never open the dialog.
    fName = (String) aWrapperAction.getValue("Name");
    // In any other case, return the default component
    return aDefaultComponent;
  }

  private void openDataSource(String aString) {
    // Closing first means a connection made from the dialog dismisses it before loading starts.
    closeDialog();
    String trimmedString = aString.trim();
    // Blank or whitespace-only input, e.g. "   ", is dropped after the dialog has closed.
    if (trimmedString.isEmpty()) {
      return;
    }
    // Handle the data source on a background executor, with the map component's services attached
    BackgroundExecutors.getExecutor(fLucyEnv).execute(() -> {
      // The attached services stay active only while handleDataSources runs and are released when
      // the try block exits, even on an exception.
      try (ILinQuietlyCloseable ignored = LcyMapComponentListener.attachServices(fLucyEnv, targetMapComponent)) {
        fLucyEnv.getDataFormatManager().handleDataSources(new String[]{trimmedString}, targetMapComponent, null, targetMapComponent.getComponent());
      }
    });
  }

  private void updateFavoriteIcon(ConnectionContainer aConnectionContainer) {
    // A null container means the text matches no saved connection, so the outline icon is shown.
    if (aConnectionContainer != null && aConnectionContainer.isFavorite()) {
      favoriteLabel.setIcon(favoriteIcon);
    } else {
      favoriteLabel.setIcon(favoriteOutlineIcon);
    }
  }

  private void closeDialog() {
    // Nulling the field makes a second call, e.g. Cancel after a connect, do nothing.
    if (dialog != null) {
      dialog.dispose();
      dialog = null;
    }
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    Frame parentFrame = TLcdAWTUtil.findParentFrame(e);
    // Resets the star because a new dialog starts with no connection matched.
    favoriteLabel.setIcon(favoriteOutlineIcon);
    // Modal, so setVisible below blocks until the dialog is disposed by Connect, Cancel or a
    // connection callback.
    dialog = new JDialog(parentFrame, fName, true);
    JComponent contentPane = new JPanel(new BorderLayout(5, 5));
    contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    contentPane.add(new JLabel(TLcyLang.getString("Enter URL or data location:")), BorderLayout.NORTH);
    connectionInput = new ConnectionInputComponent(connectionTypeIdentifier, fLucyEnv, this, Representation.DIALOG);
    // Adding the shared label here moves it out of any earlier dialog's panel; the EAST slot is
    // free because createComponent fills only CENTER and SOUTH.
    connectionInput.getComponent().add(favoriteLabel, BorderLayout.EAST);
    contentPane.add(connectionInput.getComponent(), BorderLayout.CENTER);
    Action connectAction = new AbstractAction(TLcyLang.getString("Connect")) {
      @Override
      public void actionPerformed(ActionEvent e) {
        connectionInput.connect2();
      }
    };
    Action cancelAction = new AbstractAction(TLcyLang.getString("Cancel")) {
      @Override
      public void actionPerformed(ActionEvent e) {
        closeDialog();
      }
    };
    Map<ALinGUIUtil.ButtonIdentifier, JButton> buttons = new HashMap<ALinGUIUtil.ButtonIdentifier, JButton>();
    buttons.put(ALinGUIUtil.ButtonIdentifier.OK_BUTTON, new JButton(connectAction));
    buttons.put(ALinGUIUtil.ButtonIdentifier.CANCEL_BUTTON, new JButton(cancelAction));
    ALinGUIUtil.initializeDialogWithContents(dialog, contentPane, buttons, ALinGUIUtil.ButtonIdentifier.OK_BUTTON, ALinGUIUtil.ButtonOrder.EXTRA_BUTTON_PLACED_AT_END);
    dialog.setVisible(true);
    // Runs once the modal dialog has closed, clearing the reference whichever way it was closed.
    dialog = null;
  }

  /**
   * AUTO behaves like TEXT_COMPONENT_ONLY in customizeRepresentation, because only DIALOG is
   * tested there.
   */
  public enum Representation {
    TEXT_COMPONENT_ONLY,
    DIALOG,
    AUTO,
  }

  private static class ConnectionInputComponent extends ConnectionManagerBase {
    private final TLcyConnectToAction action;
    private final Representation representation;
    private String previousDataSource;

    /**
     * Initializes a new <code>ConnectionInputComponent</code> instance.
     *
     * @param aConnectionTypeIdentifier the type of connection to be managed.
     * @param aLucyEnv                  the Lucy environment to use.
     * @param aAction                   the action that opens the selected data sources.
     * @param aRepresentation           the representation of the component.
     */
    public ConnectionInputComponent(String aConnectionTypeIdentifier, ILcyLucyEnv aLucyEnv, TLcyConnectToAction aAction, Representation aRepresentation) {
      super(aConnectionTypeIdentifier, aLucyEnv);
      action = aAction;
      representation = aRepresentation;
    }

    @Override
    protected void onConnected(String aSelectedDataSource) {
      // Connections from the component go through the outer action, so they close the dialog and
      // load on the target map.
      action.openDataSource(aSelectedDataSource);
    }

    @Override
    protected void onSourceSelected(String aSelectedDataSource) {
      // Selecting the same source twice in a row, e.g. "A" then "A" again, connects to it; the
      // first selection only records it and updates the star.
      if (Objects.equals(aSelectedDataSource, previousDataSource)) {
        onConnected(aSelectedDataSource);
      }
      previousDataSource = aSelectedDataSource;
      action.updateFavoriteIcon(findConnectionByName(aSelectedDataSource));
    }

    protected ConnectionContainer findConnectionByName(String aName) {
      // Linear scan over the inherited connection list that returns the first display-name match,
      // or null when none matches, including for null input.
      for (ConnectionContainer connectionContainer : connections) {
        if (connectionContainer.getDisplayName().equals(aName)) {
          return connectionContainer;
        }
      }
      return null;
    }

    @Override
    protected JComponent createComponent(JTextField aInputComponent, ILcdAction aManageListAction, ILcdAction aConnectToCurrentInputAction) {
      // TEXT_COMPONENT_ONLY yields the bare text field for toolbars; other representations wrap it
      // with the manage-list toolbar below, leaving the EAST side for the star label.
      if (representation == Representation.TEXT_COMPONENT_ONLY) {
        return aInputComponent;
      } else {
        JPanel panel = new JPanel(new BorderLayout(7, 3));
        panel.add(aInputComponent, BorderLayout.CENTER);

        JPanel manageCachePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        manageCachePanel.setOpaque(false);
        manageCachePanel.add(ToolBarUtil.createActionToolBar(aManageListAction));
        panel.add(manageCachePanel, BorderLayout.SOUTH);
        return panel;
      }
    }

    /**
     * Gives the dialog's Connect button a way to trigger the inherited connect on the current
     * input.
     */
    public void connect2() {
      super.connect();
    }
  }
}
