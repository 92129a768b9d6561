package com.luciad.internal.lucy.addons.favorites;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class FavoriteToggleListener extends MouseAdapter {

  final ConnectionCacheDialog dialog;

  FavoriteToggleListener(ConnectionCacheDialog aCacheDialog) {
    dialog = aCacheDialog;
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    super.mouseClicked(e);

    // 2 is the margin between the edge of the list and the checkbox
    boolean clickedOnStar = e.getX() >= 2 && e.getX() <= dialog.checkboxWidth + 2;
    int index = dialog.list.locationToIndex(e.getPoint());
    // Only clicks in the star column toggle. Example: with checkboxWidth 16, x from 2 to 18
    // counts. JList returns the nearest row, so a click must also lie inside that row's bounds.
    if (clickedOnStar && index >= 0 && dialog.list.getCellBounds(index, index).contains(e.getPoint())) {
      Connection curValue = dialog.list.getModel().getElementAt(index);
      curValue.toggleFavorite();
      // The Connection is changed in place, so no manager notification occurs. It is persisted by
      // the save after the dialog closes.
      dialog.listModel.fireContentsChanged();
    }
  }
}
