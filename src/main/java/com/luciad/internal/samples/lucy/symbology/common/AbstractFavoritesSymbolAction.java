package com.luciad.internal.samples.lucy.symbology.common;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.samples.symbology.common.util.SymbolUtil;
import com.luciad.internal.samples.symbology.common.util.SymbologyFavorites;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.collections.ILcdCollection;
import com.luciad.util.collections.ILcdCollectionListener;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Action that starts the creation of one of the favorite symbols of a symbology. In an action bar
 * it shows as a row of buttons, one for each favorite SIDC, kept in step with the favorites. Its
 * name is the "favoritesAction.name" property under the given prefix.
 */
public abstract class AbstractFavoritesSymbolAction extends AbstractCreateSymbolAction {

  private final ILcdCollection<String> fFavorites;

  protected AbstractFavoritesSymbolAction(CommonSymbology aSymbology, SymbologyFavorites aFavorites, ALcyProperties aProperties, String aPropertiesPrefix) {
    super(aSymbology);
    fFavorites = aFavorites.getFavoritesFor(aSymbology);
    setName(TLcyLang.getString(aProperties.getString(aPropertiesPrefix + "favoritesAction.name", "Favorites")));
    setShortDescription(TLcyLang.getString("Place one of the favorite symbols on the map"));
  }

  @Override
  public Component customizeRepresentation(Component aDefaultRepresentation, ILcdAction aAddedAction, ILcyActionBar aActionBar) {
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
    addFavoriteButtons(buttons, aAddedAction);
    fFavorites.addCollectionListener((ILcdCollectionListener<String>) aEvent -> SwingUtilities.invokeLater(() -> {
      buttons.removeAll();
      addFavoriteButtons(buttons, aAddedAction);
      buttons.revalidate();
      buttons.repaint();
    }));
    return buttons;
  }

  private void addFavoriteButtons(JPanel aButtons, ILcdAction aAddedAction) {
    for (String sidc : fFavorites) {
      Object symbol = SymbolUtil.createSymbol(getSymbology(), false);
      SymbolUtil.applyFavoriteSIDC(symbol, sidc);
      JButton button = new JButton(SymbolUtil.getDisplayName(symbol));
      button.setToolTipText(sidc);
      button.addActionListener(e -> aAddedAction.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, sidc)));
      aButtons.add(button);
    }
  }
}
