/*
 * Variant of the symbol creation action that is shown in an action bar as the symbology's
 * favorites tool bar instead of a search field. Clicking a favorite fires the added action with
 * its SIDC, so the inherited actionPerformed validates it and calls symbolSelected as for a
 * searched symbol. The name comes from the properties under the given prefix and the description
 * is replaced.
 */
package com.luciad.internal.samples.lucy.symbology.common;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.samples.symbology.common.gui.SymbologyFavoritesToolBar;
import com.luciad.internal.samples.symbology.common.util.SymbologyFavorites;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * Action that starts the creation of one of the favorite symbols of a symbology. In an action bar
 * it shows as the favorites tool bar of the symbology ({@link SymbologyFavoritesToolBar}): a button
 * for each favorite SIDC, kept in step with the favorites. Its name is the "favoritesAction.name"
 * property under the given prefix.
 */
public abstract class AbstractFavoritesSymbolAction extends AbstractCreateSymbolAction {

  private final SymbologyFavorites fFavorites;

  protected AbstractFavoritesSymbolAction(CommonSymbology aSymbology, SymbologyFavorites aFavorites, ALcyProperties aProperties, String aPropertiesPrefix) {
    super(aSymbology);
    fFavorites = aFavorites;
    // The key is the prefix plus "favoritesAction.name", e.g. prefix "milstd." reads
    // "milstd.favoritesAction.name"; the configured text, or "Favorites", is then translated.
    setName(TLcyLang.getString(aProperties.getString(aPropertiesPrefix + "favoritesAction.name", "Favorites")));
    // Replaces the description the base constructor set, which is also what a search hint would
    // show.
    setShortDescription(TLcyLang.getString("Place one of the favorite symbols on the map"));
  }

  @Override
  public Component customizeRepresentation(Component aDefaultRepresentation, ILcdAction aAddedAction, ILcyActionBar aActionBar) {
    SymbologyFavoritesToolBar favoritesToolBar = new SymbologyFavoritesToolBar(getSymbology(), fFavorites, null) {
      @Override
      protected void onSidcSelected(String aSIDC) {
        // The tool bar component is the event source, so error feedback for a refused code lands
        // on it.
        aAddedAction.actionPerformed(new ActionEvent(getToolBar(), ActionEvent.ACTION_PERFORMED, aSIDC));
      }
    };
    // The action bar gets the Swing tool bar component itself, not the wrapper object.
    return favoritesToolBar.getToolBar();
  }
}
