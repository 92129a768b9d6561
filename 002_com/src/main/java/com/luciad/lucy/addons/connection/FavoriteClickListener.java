/*
 * Listens for clicks on the dialog's star label. It looks up the field's current text among the
 * known connections, toggles that entry's favorite flag if one matches, updates the star and
 * refreshes the field's entries.
 */
package com.luciad.lucy.addons.connection;

import com.luciad.internal.lucy.addons.connections.ConnectionEntry;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class FavoriteClickListener extends MouseAdapter {

  final ConnectionAction owner;

  FavoriteClickListener(ConnectionAction aOwner) {
    owner = aOwner;
  }

  @Override
  public void mouseClicked(MouseEvent aE) {
    String url = owner.field.getText();
    ConnectionEntry connection = owner.field.findConnection(url);
    if (connection != null) {
      connection.toggleFavorite();
    }
    owner.updateFavoriteIcon(connection);
    owner.field.refreshEntries();
  }
}
