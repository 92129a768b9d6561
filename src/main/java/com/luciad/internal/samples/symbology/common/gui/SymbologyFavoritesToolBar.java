package com.luciad.internal.samples.symbology.common.gui;

import com.luciad.gui.ILcdUndoableListener;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.samples.symbology.common.util.SymbologyFavorites;
import com.luciad.util.TLcdPair;
import com.luciad.util.collections.ILcdCollection;

import javax.swing.JButton;

/**
 * FavoritesToolBar editing the favorites for a specific Symbology instance.
 */
public abstract class SymbologyFavoritesToolBar extends FavoritesToolBar {

  private CommonSymbology fSymbology;

  public SymbologyFavoritesToolBar(CommonSymbology aSymbology, final SymbologyFavorites aFavorites, ILcdUndoableListener aUndoManager ) {
    super(aFavorites, aUndoManager);
    // The base constructor already rebuilt the toolbar while fSymbology was still null; this
    // rebuild shows the real symbology.
    setSymbology(aSymbology);
  }

  public void setSymbology( CommonSymbology aSymbology ) {
    fSymbology = aSymbology;
    rebuildToolBar();
  }

  public CommonSymbology getSymbology() {
    return fSymbology;
  }

  @Override
  protected void onFavoriteSelected( TLcdPair<CommonSymbology, String> aSymbol ) {
    // Only the SIDC is forwarded; the symbology is the one this toolbar shows.
    onSidcSelected( aSymbol.getValue() );
  }

  protected abstract void onSidcSelected( String aSIDC );

  @Override
  protected void addFavoriteButtons() {
    // Shows only the favorites of the current symbology; the listener the base constructor put on
    // all favorites stays registered as well.
    // The base constructor rebuilds before the symbology is set: there are no buttons to add yet.
    if ( getSymbology() == null ) {
      return;
    }
    final ILcdCollection<String> favorites = getFavorites().getFavoritesFor( getSymbology() );
    favorites.removeCollectionListener( getCollectionListener() ); // disable collectionlistener while adding/removing individual buttons
    for ( String sidc : favorites ) {
      JButton btn = createFavoriteButton( getSymbology(), sidc );
      getToolBar().add( btn );
    }
    favorites.addCollectionListener( getCollectionListener() );
  }
}
