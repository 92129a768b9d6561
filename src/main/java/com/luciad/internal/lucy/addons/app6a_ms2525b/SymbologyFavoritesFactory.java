package com.luciad.internal.lucy.addons.app6a_ms2525b;

import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.samples.symbology.common.util.SymbologyFavorites;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.ILcyLucyEnvListener;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.util.collections.ILcdCollection;
import com.luciad.util.collections.ILcdCollectionListener;
import com.luciad.util.collections.TLcdCollectionEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Factory class to create and manage a {@link SymbologyFavorites} instance for a given {@link ILcyLucyEnv}.
 */
public class SymbologyFavoritesFactory {

  private static final String favoritesConfigKey = "favoritesAction.config";
  /**
   * Records which favorites lists have already been synced per environment. Entries are removed
   * when the environment closes.
   */
  private static final Map<ILcyLucyEnv, List<ILcdCollection<String>>> handledListsByEnv = new HashMap<>();

  /**
   * Create or fetch the SymbologyFavorites instance for a given Lucy Environment and symbology standard.
   * <p>
   * The first time, the instance will be created and registered as a service of the Lucy environment.
   *
   * @param aLucyEnv            The lucy environment to work with.
   * @param aDefaultFavorites   default preferences to use if no favorites have been specified.
   * @param aShortPrefix        prefix used to determine which default favorites to load.
   * @param aStandard           the standard you wish to get the favorites for.
   * @return the SymbologyFavorites instance of the Lucy environment.
   */
  public static SymbologyFavorites getFavorites(ILcyLucyEnv aLucyEnv, ALcyProperties aDefaultFavorites, String aShortPrefix, CommonSymbology aStandard) {

    // create or fetch the SymbologyFavorites instances
    SymbologyFavorites favorites = aLucyEnv.getService(SymbologyFavorites.class);
    // One instance per environment holds the favorites for all standards.
    if (favorites == null) {
      // we didn't create one yet, so create and register it
      favorites = new SymbologyFavorites();
      aLucyEnv.addService(favorites);
    }
    ILcdCollection<String> standardFavoritesSFCT = favorites.getFavoritesFor(aStandard);

    // sync with the user preferences of this env if the list has not been handled for it yet
    boolean shouldSyncWithUserPreferences = !isListHandled(aLucyEnv, standardFavoritesSFCT);

    // insert the user-saved favorites if not done yet for this env
    if (shouldSyncWithUserPreferences) {
      // Loaded before the listener is attached, so this insertion does not write the preferences
      // back.
      standardFavoritesSFCT.addAll(loadUserFavorites(aLucyEnv, aStandard));
    }

    // if, for whatever reason, we couldn't load the favorites from preferences, revert to the default ones.
    if (standardFavoritesSFCT.isEmpty()) {
      // Checked on every call, not only the first. If the user has emptied the list, the defaults
      // return, and once the listener is attached that refill is persisted.
      loadDefaultFavorites(aDefaultFavorites, aShortPrefix, standardFavoritesSFCT);
    }

    // persist favorites changes to user preferences.
    // this listener only gets attached when we handle a new env.
    if (shouldSyncWithUserPreferences) {
      persistFavoritesOnChange(aLucyEnv, aStandard, standardFavoritesSFCT);
    }

    // The map entry for the environment already exists here, because isListHandled created it at
    // line 256.
    markListHandled(aLucyEnv, standardFavoritesSFCT);

    return favorites;
  }

  private static boolean isListHandled(ILcyLucyEnv aLucyEnv, ILcdCollection<String> aStandardFavorites) {
    List<ILcdCollection<String>> handledLists = handledListsByEnv.get(aLucyEnv);
    if (handledLists == null) {
      handledLists = new ArrayList<>();
      // The close listener is registered only when an environment is first seen.
      handledListsByEnv.put(aLucyEnv, handledLists);
      // remove the env -> list association on env close, to ensure it does not leak
      aLucyEnv.addLucyEnvListener(ILcyLucyEnvListener.onceWhenClosed(handledListsByEnv::remove));
    }
    return handledLists.contains(aStandardFavorites);
  }

  private static void markListHandled(ILcyLucyEnv aLucyEnv, ILcdCollection<String> aStandardFavorites) {
    if (!isListHandled(aLucyEnv, aStandardFavorites)) {
      handledListsByEnv.get(aLucyEnv).add(aStandardFavorites);
    }
  }

  private static void loadDefaultFavorites(ALcyProperties aPreferences, String aShortPrefix, ILcdCollection<String> aStandardFavoritesSFCT) {
    // load the default favorites from the properties
    String[] config = aPreferences.getStringArray(aShortPrefix + favoritesConfigKey, new String[0]);
    Collections.addAll(aStandardFavoritesSFCT, config);
  }

  private static String sanitizeSymbolCode(String aMilitarySymbolCode) {
    // Stored codes therefore differ from the in-memory codes wherever a code contains '\0'.
    return aMilitarySymbolCode.replace('\0', '-');
  }

  private static List<String> loadUserFavorites(ILcyLucyEnv aLucyEnv, CommonSymbology aStandard) {
    TLcyStringProperties userPreferences = aLucyEnv.getPreferencesManager().getCurrentUserPreferences();
    String[] favorites = userPreferences.getStringArray(getPreferenceKey(aStandard), new String[0]);
    List<String> result = new ArrayList<>();
    Collections.addAll(result, favorites);
    return result;
  }

  private static String getPreferenceKey(CommonSymbology aStandard) {
    // Any spaces in the standard's name become underscores in the key.
    return "com.luciad.lucy.militarysymbology.favorites." + aStandard.name().replaceAll(" ", "_");
  }

  private static void persistFavoritesOnChange(final ILcyLucyEnv aLucyEnv, final CommonSymbology aStandard, final ILcdCollection<String> aFavorites) {
    // If the collection of favorites changes, add the new list to the preferences
    aFavorites.addCollectionListener(new ILcdCollectionListener<String>() {
      @Override
      public void collectionChanged(TLcdCollectionEvent<String> aCollectionEvent) {
        // Fetched on each change, so the write goes to whichever user's preferences are current at
        // that moment.
        TLcyStringProperties currentUserPreferences = aLucyEnv.getPreferencesManager().getCurrentUserPreferences();

        List<String> favoritesToStore = new ArrayList<>();
        for (String favorite : aFavorites) {
          // Replace null characters with '-' before storing.
          favoritesToStore.add(sanitizeSymbolCode(favorite));
        }

        // Every change rewrites the whole list under the key, not just the changed entries.
        currentUserPreferences.putStringArray(getPreferenceKey(aStandard), favoritesToStore.toArray(new String[0]));
      }
    });
  }
}
