/*
 * Shows one icon button that adds or removes the current symbol's SIDC in the favorites collection
 * that the FavoritesStore keeps for each symbology. updateSymbol moves a collection listener from
 * the old symbology's favorites to the new one, so changes made elsewhere also refresh the icon.
 * updateFavoriteState recomputes the cached favorite flag and the icon, and actionPerformed uses
 * that flag to choose between remove and add. The listener holds only a weak reference, so the
 * customizer can be collected while still registered; the listener then unregisters itself on the
 * next event.
 */
package com.luciad.internal.samples.symbology.common.gui.customizer;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.samples.symbology.common.util.FavoritesStore;
import com.luciad.internal.samples.symbology.common.util.SymbolUtil;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.util.collections.ILcdCollectionListener;
import com.luciad.util.collections.TLcdCollectionEvent;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * Favorites toggle button.
 */
class FavoriteCustomizer extends BaseCustomizer implements ActionListener {

  /**
   * May be null; then the button stays hidden and no collection listeners are registered.
   */
  private final FavoritesStore favorites;
  private final JButton button;
  /**
   * Outline icon shared for the non-favorite state; the filled icon is created anew each time a
   * favorite is shown.
   */
  private final TLcdSWIcon favoriteIcon = new TLcdSWIcon(TLcdIconFactory.create("favorite_outline"));
  private final FavoriteListener listener;
  /**
   * Result of the last updateFavoriteState call; actionPerformed reads it instead of querying the
   * collection again.
   */
  private boolean favorite;

  public FavoriteCustomizer(FavoritesStore aFavorites, boolean aFireModelChange, ILcdStringTranslator aStringTranslator) {
    super(aFireModelChange, aStringTranslator);
    favorites = aFavorites;
    button = new JButton(favoriteIcon);
    button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    button.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    button.setContentAreaFilled(false);
    button.addActionListener(this);
    button.setToolTipText(translate("Click to toggle as favorite"));
    if (favorites == null) {
      button.setVisible(false);
    }
    // Weak reference inside the listener means registering it on favorites collections does not
    // keep this customizer reachable.
    listener = new FavoriteListener(this);
  }

  @Override
  public void updateSymbol(CommonSymbology aMilitarySymbology, ILcdModel aModel, Object aSymbol) {
    // Taken before the base update so the listener comes off the collection of the symbology in
    // place before this call.
    CommonSymbology previous = getSymbology();
    if (previous != null && favorites != null) {
      favorites.getFavorites(previous).removeCollectionListener(listener);
    }

    super.updateSymbol(aMilitarySymbology, aModel, aSymbol);

    if (aMilitarySymbology != null && favorites != null) {
      favorites.getFavorites(aMilitarySymbology).addCollectionListener(listener);
    }
  }

  @Override
  public void updateFromSymbol(CommonSymbology aMilitarySymbology, ILcdModel aModel, Object aSymbol) {
    updateFavoriteState(aSymbol, aMilitarySymbology);
  }

  private void updateFavoriteState(Object aSymbol, CommonSymbology aMilitarySymbology) {
    if (aSymbol != null && favorites != null) {
      button.setVisible(true);
      // Membership is by SIDC string, so symbols sharing a SIDC share the favorite state.
      favorite = favorites.getFavorites(aMilitarySymbology).contains(SymbolUtil.getSidc(aSymbol));
      if (favorite) {
        button.setIcon(new TLcdSWIcon(TLcdIconFactory.create("favorite")));
      } else {
        button.setIcon(favoriteIcon);
      }
    } else {
      button.setVisible(false);
    }
  }

  @Override
  public JComponent getComponent() {
    return button;
  }

  @Override
  public void setEnabled(boolean aEnabled) {
    button.setEnabled(aEnabled);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    final CommonSymbology symbology = getSymbology();
    final Object symbol = getSymbol();
    if (favorite) {
      favorites.getFavorites(symbology).remove(SymbolUtil.getSidc(symbol));
    } else {
      favorites.getFavorites(symbology).add(SymbolUtil.getSidc(symbol));
    }
    updateFavoriteState(symbol, symbology);
  }

  private static class FavoriteListener implements ILcdCollectionListener<String> {

    private final WeakReference<FavoriteCustomizer> customizerRef;

    private FavoriteListener(FavoriteCustomizer aCustomizer) {
      this.customizerRef = new WeakReference<FavoriteCustomizer>(aCustomizer);
    }

    @Override
    public void collectionChanged(TLcdCollectionEvent<String> aCollectionEvent) {
      FavoriteCustomizer customizer = customizerRef.get();
      if (customizer == null) {
        // The customizer is already collected, so the stale listener detaches from the collection
        // that fired the event.
        aCollectionEvent.getSource().removeCollectionListener(this);
      } else {
        switch (aCollectionEvent.getType()) {
        case ELEMENT_ADDED:
          customizer.updateFavoriteState(customizer.getSymbol(), customizer.getSymbology());
          break;
        case ELEMENT_REMOVED:
          customizer.updateFavoriteState(customizer.getSymbol(), customizer.getSymbology());
          break;
        }
      }
    }
  }
}
