/*
 * Labelled Swing action behind the Remove non-favorites button, which appears only if a favorite
 * existed when the dialog was built; it delegates to removeNonFavorites.
 */
package com.luciad.internal.lucy.addons.favorites;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RemoveNonFavoritesAction extends AbstractAction {
  final ConnectionCacheDialog dialog;

  RemoveNonFavoritesAction(ConnectionCacheDialog aCacheDialog, String aText) {
    super(aText);
    dialog = aCacheDialog;
  }

  @Override
  public void actionPerformed(ActionEvent aActionEvent) {
    dialog.removeNonFavorites();
  }
}
