/*
 * Keeps per-document favorites of symbol codes in step with the user preferences. getFavorites
 * finds or adds the document's SymbologyFavorites service and takes the collection for one symbol
 * set. The first time that collection is seen for the document, it is filled from stored
 * preferences and given a FavoritesSaver. An empty collection is filled with defaults from the
 * format properties. A static map records the prepared collections per document, so repeated calls
 * neither reload stored values nor add a second saver.
 */
package com.luciad.internal.lucy.addons.app6a_ms2525b;

import com.luciad.internal.samples.symbology.common.MilitarySymbology;
import com.luciad.internal.samples.symbology.common.util.SymbologyFavorites;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.LucyEnvListeners;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.util.a.d;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MilitarySymbologyFavorites {

  private static final String FAVORITES_SUFFIX = "favoritesAction.config";

  private static final Map<ILcyLucyEnv, List<d<String>>> favoritesByDocument = new HashMap<>();

  public static SymbologyFavorites getFavorites(ILcyLucyEnv aDocument, ALcyProperties aProperties, String aDefaultDisplayName, MilitarySymbology aSymbolSet) {
    SymbologyFavorites parentFavoritesForFormat = aDocument.getService(SymbologyFavorites.class);
    if (parentFavoritesForFormat == null) {
      parentFavoritesForFormat = new SymbologyFavorites();
      aDocument.addService(parentFavoritesForFormat);
    }

    final d<String> favoritesForFormat = (d<String>) parentFavoritesForFormat.getFavorites(aSymbolSet);

    // Computed once up front because register below makes the check true, and both later branches
    // depend on this first answer.
    boolean favoritesAlreadyReadyForDocument = isRegistered(aDocument, favoritesForFormat);
    if (!favoritesAlreadyReadyForDocument) {
      favoritesForFormat.addAll(readStoredFavorites(aDocument, aSymbolSet));
    }

    // Read the favorites from properties if no favorites have been read from the preferences yet
    // aka the document is new and no favorites were saved in a user's preferences.
    if (favoritesForFormat.isEmpty()) {
      // Fill the favorites with the default names from the properties
      loadFavorites(aProperties, aDefaultDisplayName, favoritesForFormat);
    }
    // Attaching the saver only after loading means the first call's filling happens before the
    // saver listens.
    if (!favoritesAlreadyReadyForDocument) {
      // only attach the listener if it wasn't ready for the document before this method started executing.
      attachSaver(aDocument, aSymbolSet, favoritesForFormat);
    }
    register(aDocument, favoritesForFormat);
    return parentFavoritesForFormat;
  }

  /**
   * Besides checking, this creates the document's list the first time the document is seen. It
   * also adds a listener built from favoritesByDocument::remove, through which the entry can be
   * dropped from the map.
   */
  private static boolean isRegistered(ILcyLucyEnv aDocument, d<String> aFavoritesForFormat) {
    List<d<String>> favoritesForDocument = favoritesByDocument.get(aDocument);
    if (favoritesForDocument == null) {
      favoritesForDocument = new ArrayList<>();
      favoritesByDocument.put(aDocument, favoritesForDocument);
      aDocument.addLucyEnvListener(LucyEnvListeners.create(favoritesByDocument::remove));
    }
    return favoritesForDocument.contains(aFavoritesForFormat);
  }

  private static void register(ILcyLucyEnv aDocument, d<String> aFavoritesForFormat) {
    // Keeps a collection from being listed twice when getFavorites is called repeatedly.
    if (!isRegistered(aDocument, aFavoritesForFormat)) {
      favoritesByDocument.get(aDocument).add(aFavoritesForFormat);
    }
  }

  private static void loadFavorites(ALcyProperties aProperties, String aDefaultDisplayName, d<String> aFavoritesForFormat) {
    // Defaults are read from the display name followed by favoritesAction.config; a missing entry
    // adds nothing.
    Collections.addAll(aFavoritesForFormat, aProperties.getStringArray(aDefaultDisplayName + FAVORITES_SUFFIX, new String[0]));
  }

  static String sanitizeName(String aName) {
    // A code A, NUL, B is stored as A-B. readStoredFavorites does not reverse this, so codes read
    // back keep the dash.
    return aName.replace('\0', '-');
  }

  private static List<String> readStoredFavorites(ILcyLucyEnv aDocument, MilitarySymbology aSymbolSet) {
    TLcyStringProperties applicationProperties = aDocument.getPreferencesManager().getUserPreferences();
    // A missing key yields an empty array, which leaves the collection empty so that defaults get
    // loaded.
    String[] storedFavorites = applicationProperties.getStrings(getFavoritesKey(aSymbolSet), new String[0]);
    ArrayList<String> result = new ArrayList<>();
    Collections.addAll(result, storedFavorites);
    return result;
  }

  static String getFavoritesKey(MilitarySymbology aSymbolSet) {
    // Spaces in the symbol set name become underscores, so a name A B gives a key ending in
    // favorites.A_B. FavoritesSaver writes under this same key.
    return "com.luciad.lucy.militarysymbology.favorites." + aSymbolSet.name().replaceAll(" ", "_");
  }

  private static void attachSaver(ILcyLucyEnv aDocument, MilitarySymbology aSymbolSet, d<String> aFavoritesForFormat) {
    aFavoritesForFormat.a(new FavoritesSaver(aDocument, aFavoritesForFormat, aSymbolSet));
  }

}
