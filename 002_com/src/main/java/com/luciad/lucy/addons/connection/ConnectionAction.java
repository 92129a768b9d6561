/*
 * Loads a typed URL or data location into a map component through the Lucy data loader. On a
 * ToolBar, any mode except DIALOG swaps the button for an inline URL field. Otherwise the button
 * stays, and actionPerformed opens a modal dialog with a URL field, a favorite star and Connect
 * and Cancel buttons. The dialog and field fields are set when the dialog opens and are read by
 * ConnectButtonAction, CancelButtonAction and FavoriteClickListener. connect closes the dialog and
 * runs the load on a background executor.
 */
package com.luciad.lucy.addons.connection;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.io.ProgressHandle;
import com.luciad.internal.lucy.addons.connections.ConnectionEntry;
import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.lucy.gui.DialogButton;
import com.luciad.internal.lucy.gui.ExtraButtonPlacement;
import com.luciad.internal.lucy.map.WorkspaceCodecWrapper;
import com.luciad.internal.lucy.util.BackgroundExecutors;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyCustomizableRepresentationAction;
import com.luciad.lucy.gui.ToolBar;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.language.Language;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * <code>ConnectionAction</code> is an action that loads
 * data from a URL or data location into a {@link com.luciad.lucy.map.ILcyGenericMapComponent}.
 */
class ConnectionAction extends ALcdAction implements ILcyCustomizableRepresentationAction {

  private final ILcyLucyEnv lucyEnv;
  private final String location;
  private final ILcyGenericMapComponent<?, ?> target;
  private String actionName;
  /**
   * Chooses the representation: DIALOG always keeps the plain component, any other mode becomes an
   * inline field on a ToolBar.
   */
  private final Identity mode;

  private Icon favoriteIcon = new TLcdSWIcon(TLcdIconFactory.create("favorite"));
  private Icon favoriteOutlineIcon = new TLcdSWIcon(TLcdIconFactory.create("favorite_outline"));
  /**
   * A single label is reused by every dialog this action opens, and its click listener is attached
   * once, in the constructor.
   */
  private JLabel favoriteLabel = new JLabel(favoriteOutlineIcon);

  private JDialog dialog;

  /**
   * Stays null until the first actionPerformed and is replaced each time the dialog opens.
   */
  ConnectionUrlField field;

  ConnectionAction(String aLocation, ILcyGenericMapComponent<?, ?> aTarget, ILcyLucyEnv aLucyEnv, Identity aMode) {
    location = aLocation;
    target = aTarget;
    lucyEnv = aLucyEnv;
    mode = aMode;
    favoriteLabel.addMouseListener(new FavoriteClickListener(this));
  }

  @Override
  public Component customizeRepresentation(Component aComponent, ILcdAction aAction, ILcyActionBar aActionBar) {
    // For example, AUTO on a ToolBar gets a text-only field, while DIALOG on a ToolBar, or any
    // mode on another bar, keeps the button.
    if (aActionBar instanceof ToolBar && mode != Identity.DIALOG) {
      return new ConnectionUrlField(location, lucyEnv, this, Identity.TEXT_COMPONENT_ONLY).getComponent();
    } else {
      // Remembered as the dialog title; if this branch never ran, the title stays null.
      actionName = (String) aAction.getValue(Action.NAME);
      return aComponent;
    }
  }

  final void connect(String aText) {
    // Closes the modal dialog before anything else, including when the text turns out empty;
    // nothing happens if no dialog is open.
    closeDialog();

    final String url = aText.trim();
    // Blank or whitespace-only input loads nothing.
    if (url.isEmpty()) return;

    // The load runs off the calling thread, and try-with-resources closes the progress handle
    // whether the load returns or throws.
    BackgroundExecutors.getExecutor(lucyEnv).execute(() -> {
      try (ProgressHandle monitor = WorkspaceCodecWrapper.openProgress(lucyEnv, target)) {
        lucyEnv
          .getDataLoader()
          .load(new String[]{url}, target, null, target.getComponent());
      }
    });
  }

  final void updateFavoriteIcon(ConnectionEntry aConnection) {
    if (aConnection != null && aConnection.isFavorite()) {
      favoriteLabel.setIcon(favoriteIcon);
    } else {
      favoriteLabel.setIcon(favoriteOutlineIcon);
    }
  }

  final void closeDialog() {
    if (dialog != null) {
      dialog.dispose();
      dialog = null;
    }
  }

  @Override
  public void actionPerformed(ActionEvent aActionEvent) {
    Frame owner = TLcdAWTUtil.findParentFrame(aActionEvent);
    // Resets the star to the outline icon each time the dialog opens.
    favoriteLabel.setIcon(favoriteOutlineIcon);

    dialog = new JDialog(owner, actionName, true);

    JComponent panel = new JPanel(new BorderLayout(5, 5));
    panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    panel.add(new JLabel(Language.getString("Enter URL or data location:")), BorderLayout.NORTH);

    field = new ConnectionUrlField(location, lucyEnv, this, Identity.DIALOG);
    // Works because a DIALOG-mode field builds a BorderLayout container, so the star sits to the
    // right of the text field.
    field.getComponent().add(favoriteLabel, BorderLayout.EAST);

    panel.add(field.getComponent(), BorderLayout.CENTER);

    AbstractAction connect = new ConnectButtonAction(this, Language.getString("Connect"));
    AbstractAction cancel = new CancelButtonAction(this, Language.getString("Cancel"));

    Map<DialogButton, JButton> buttons = new HashMap<>();
    buttons.put(DialogButton.OK_BUTTON, new JButton(connect));
    buttons.put(DialogButton.CANCEL_BUTTON, new JButton(cancel));

    // OK_BUTTON is passed as the default button, so it is the Connect action.
    ComponentLabels.initDialog(dialog, panel, buttons, DialogButton.OK_BUTTON, ExtraButtonPlacement.EXTRA_BUTTON_PLACED_AT_END);

    dialog.setVisible(true);
    // setVisible blocks until the modal dialog closes; closeDialog may already have cleared the
    // reference.
    dialog = null;
  }

}
