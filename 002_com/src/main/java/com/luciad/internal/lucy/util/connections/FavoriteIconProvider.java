/*
 * Gives each location in the completion list a favorite icon if it is marked as a favorite, and
 * otherwise a blank icon of the same size, so the labels stay aligned.
 */
package com.luciad.internal.lucy.util.connections;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.internal.lucy.addons.favorites.Connection;
import com.luciad.internal.samples.common.gui.EmptyIcon;

/**
 * {@link IconProvider} implementation for the location manager dialog.
 */
class FavoriteIconProvider implements ILcdObjectIconProvider {

  private ILcdIcon favoriteIcon = TLcdIconFactory.create("favorite");
  /**
   * Sized from the favorite icon, so non-favorite rows indent their text by the same amount.
   */
  private ILcdIcon defaultIcon = new EmptyIcon(favoriteIcon.getIconWidth(),
                                                                   favoriteIcon.getIconHeight());

  @Override
  public ILcdIcon getIcon(Object userObject) throws IllegalArgumentException {
    Connection loc = (Connection) userObject;
    return loc.isFavorite() ? favoriteIcon : defaultIcon;
  }

  /**
   * Claims every object, but getIcon casts to Connection, so only Connection values can be passed.
   */
  public boolean canGetIcon(Object userObject) {
    return true;
  }
}
