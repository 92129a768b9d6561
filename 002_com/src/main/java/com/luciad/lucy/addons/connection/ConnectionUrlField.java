package com.luciad.lucy.addons.connection;

import com.luciad.lucy.gui.ILcyActionBar;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.connections.ConnectionEntry;
import com.luciad.internal.lucy.gui.ToolBarFactory;
import com.luciad.internal.lucy.util.urlfield.AbstractUrlField;
import com.luciad.lucy.ILcyLucyEnv;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A text field for connecting to a URL, as an ActionBar item.
 */
class ConnectionUrlField extends AbstractUrlField {
  // The owner is responsible for connecting to the given URL.
  private final ConnectionAction owner;
  // The mode specifies what kind of custom UI item should be created.
  private final Identity mode;

  /**
   * Last selected text; a repeat selection of the same text counts as a submit.
   */
  private String lastText;

  public ConnectionUrlField(String aLocation, ILcyLucyEnv aLucyEnv, ConnectionAction aOwner, Identity aMode) {
    super(aLocation, aLucyEnv);
    owner = aOwner;
    mode = aMode;
  }

  @Override
  protected void handleSubmit(String aText) {
    owner.connect(aText);
  }

  @Override
  protected void handleSelection(String aText) {
    // If the text is identical to what we saw before, this was presumably
    // triggered by pressing enter or pressing the favorite button.
    // In this case we should do a connect.
    // In all cases, update the favorite icon.
    if (Objects.equals(aText, lastText)) {
      handleSubmit(aText);
    }
    lastText = aText;

    owner.updateFavoriteIcon(findConnection(aText));
  }

  protected ConnectionEntry findConnection(String aText) {
    // First entry with an exactly equal location wins; the match is case-sensitive and ignores no
    // whitespace.
    for (ConnectionEntry connection : entries) {
      if (connection.getLocation().equals(aText)) {
        return connection;
      }
    }
    return null;
  }

  // Return a custom UI item as it should appear in an ILcyActionBar.
  @Override
  protected JComponent createComponent(JTextField aTextField, ILcdAction aAddNewConnectionAction, ILcdAction aManageConnectionsAction) {
    // Toolbar mode returns the bare text field; other modes add the add-connection button below
    // it.
    if (mode == Identity.TEXT_COMPONENT_ONLY) {
      return aTextField;
    }

    JPanel container = new JPanel(new BorderLayout(7, 3));

    container.add(aTextField, BorderLayout.CENTER);

    JPanel rhs = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    rhs.setOpaque(false);
    rhs.add(ToolBarFactory.createToolBar(aAddNewConnectionAction));
    container.add(rhs, BorderLayout.SOUTH);

    return container;
  }

  public void submit() {
    super.commit();
  }
}
