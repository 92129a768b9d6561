/*
 * Opens a connection panel for one connection type each time the action fires, either inside a
 * modal dialog or without one. Each actionPerformed builds a fresh ConnectionPanel from the
 * settings stored at construction. When the URL chooser is excluded, the URL stored by
 * setSelectedUrl goes straight to the panel, so setSelectedUrl has to be called before the action
 * fires. When a dialog is shown, closing it by the window control or by Escape runs the same
 * window listener, which releases the panel's URL chooser.
 */
package com.luciad.internal.lucy.util.connection;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.util.TLinUserDialog;
import com.luciad.lucy.ALcyHelpManager;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.model.ILcdDataSource;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;

class ConnectionAction extends ALcdAction {

  private final String dialogTitle;
  private final String connectionTypeIdentifier;
  private final boolean includeUrlChooser;
  private final String urlChooserTitle;
  private final ConnectionFactory<?> connectionFactory;
  private final TLcyConnectionCustomizerContainerFactory<?,? extends ILcdDataSource> customizerContainerFactory;
  private final ILcyCustomizerPanelFactory customizerPanelFactory;
  private final String connectionThreadName;
  private final ILcyGenericMapComponent<?,?> targetMapComponent;
  private final ILcyLucyEnv lucyEnv;
  private final String helpIdPrefix;
  private final ALcyHelpManager helpManager;
  private final boolean showDialog;

  /**
   * Only read when the URL chooser is excluded. It stays null until setSelectedUrl is called and
   * is kept across invocations, so firing the action again reuses the same URL.
   */
  private String selectedUrl;

  ConnectionAction(String aName,
                   String aDialogTitle,
                   String aConnectionTypeIdentifier,
                   boolean aIncludeURLChooser,
                   String aURLChooserTitle,
                   ConnectionFactory<?> aConnectionFactory,
                   TLcyConnectionCustomizerContainerFactory<?,? extends ILcdDataSource> aConnectionCustomizerContainerFactory,
                   ILcyCustomizerPanelFactory aCustomizerPanelFactory,
                   String aConnectionThreadName,
                   ILcyGenericMapComponent<?,?> aTargetMapComponent,
                   ILcyLucyEnv aLucyEnv,
                   String aHelpIdPrefix,
                   ALcyHelpManager aHelpManager,
                   boolean aShowDialog) {
    super(aName);
    dialogTitle = aDialogTitle;
    connectionTypeIdentifier = aConnectionTypeIdentifier;
    includeUrlChooser = aIncludeURLChooser;
    urlChooserTitle = aURLChooserTitle;
    connectionFactory = aConnectionFactory;
    customizerContainerFactory = aConnectionCustomizerContainerFactory;
    customizerPanelFactory = aCustomizerPanelFactory;
    connectionThreadName = aConnectionThreadName;
    targetMapComponent = aTargetMapComponent;
    lucyEnv = aLucyEnv;
    helpIdPrefix = aHelpIdPrefix;
    helpManager = aHelpManager;
    showDialog = aShowDialog;
  }

  public void actionPerformed(final ActionEvent e) {
    final JDialog dialog;
    if (showDialog) {
      // The dialog is modal (third argument true) and owned by the frame found from the event
      // source, so the event source decides which window owns it.
      dialog = new JDialog(TLcdAWTUtil.findParentFrame(e.getSource()), dialogTitle, true);
    } else {
      dialog = null;
    }
    // The last argument is true exactly when no dialog was created, that is when showDialog is
    // false.
    final ConnectionPanel connectionPanel =
        new ConnectionPanel(connectionTypeIdentifier, dialog, includeUrlChooser, urlChooserTitle, connectionFactory,
                            customizerContainerFactory,
                            customizerPanelFactory, connectionThreadName,
                            targetMapComponent, helpIdPrefix, helpManager, dialog == null, lucyEnv);
    if (!includeUrlChooser) {
      // Without a chooser the user cannot type a URL, so the stored URL, possibly null, is added
      // at once.
      connectionPanel.addConnection(selectedUrl);
    }

    // The panel is only shown in a dialog when a dialog was requested.
    if (dialog != null) {
      dialog.addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent e) {
          connectionPanel.releaseUrlChooser();
        }
      });
      dialog.setContentPane(connectionPanel);
      ALinGUIUtil.makeEscapeCloseDialog(dialog,
                                        new AbstractAction() {
                                          public void actionPerformed(ActionEvent e) {
                                            // Escape sends a WINDOW_CLOSING event instead of
                                            // disposing the dialog directly, so the closing
                                            // listener above still releases the URL chooser.
                                            dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
                                          }
                                        });
      // Packing first gives the dialog its final size, which setLocationRelativeTo needs to center
      // it over its parent.
      dialog.pack();
      dialog.setLocationRelativeTo(dialog.getParent());

      TLinUserDialog.getSharedInstance(lucyEnv).showDialog(dialog);
    }
  }

  /**
   * Must be called before actionPerformed when the URL chooser is excluded, since that is the only
   * time the value is read.
   */
  void setSelectedUrl(String aSelectedURL) {
    selectedUrl = aSelectedURL;
  }
}
