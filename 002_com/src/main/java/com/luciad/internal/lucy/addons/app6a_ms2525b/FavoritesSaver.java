/*
 * Listens to one symbol set's favorites collection. On every change it replaces the stored list in
 * the user preferences under that set's key with the collection's current codes, after sanitizing
 * each code.
 */
package com.luciad.internal.lucy.addons.app6a_ms2525b;

import com.luciad.internal.samples.symbology.common.MilitarySymbology;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.util.a.d;
import com.luciad.util.a.e;
import com.luciad.util.a.u;

import java.util.ArrayList;
import java.util.List;

class FavoritesSaver implements e<String> {
  final ILcyLucyEnv document;
  final d favorites;
  final MilitarySymbology symbolSet;

  FavoritesSaver(ILcyLucyEnv aDocument, d aFavoritesForFormat, MilitarySymbology aSymbolSet) {
    document = aDocument;
    favorites = aFavoritesForFormat;
    symbolSet = aSymbolSet;
  }

  /**
   * The local list shadows the field, so the loop reads the collection through this.favorites. The
   * stored value is overwritten with the full current contents, not merged.
   */
  public void collectionChanged(u<String> aChangeEvent) {
    TLcyStringProperties applicationProperties = document.getPreferencesManager().getUserPreferences();
    List<String> favorites = new ArrayList<String>();
    for (String pictureCode : (d<String>) this.favorites) {
      //replacing the \0 characters before storing the codes
      favorites.add(MilitarySymbologyFavorites.sanitizeName(pictureCode));
    }
    applicationProperties.setStrings(MilitarySymbologyFavorites.getFavoritesKey(symbolSet), favorites.toArray(new String[0]));
  }

}
