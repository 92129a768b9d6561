/*
 * Keeps one observable list of favorite codes per symbology, created on first request, and mirrors
 * every change to those lists into one combined list of (symbology, code) pairs. Each
 * per-symbology list gets a listener when it is created, and that listener adds or removes the
 * matching pair in the combined list. Callers therefore edit only the per-symbology lists and the
 * combined list follows them. Adding to the combined list directly is not passed back to any
 * per-symbology list, since that list has no listener of its own.
 */
package com.luciad.internal.samples.symbology.common.util;

import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.util.TLcdPair;
import com.luciad.util.collections.ILcdCollection;
import com.luciad.util.collections.TLcdArrayList;
import com.luciad.util.collections.TLcdCollectionEvent;

import java.util.EnumMap;
import java.util.Map;

/**
 * The favorite symbol codes of each military symbology, as observable lists: one instance is
 * shared (as a service of the Lucy environment) by the formats of all symbologies.
 */
public class SymbologyFavorites {

  /**
   * A list is put here only by computeIfAbsent in getFavoritesFor, so each symbology has at most
   * one list and therefore exactly one mirroring listener.
   */
  private final Map<CommonSymbology, ILcdCollection<String>> fFavorites = new EnumMap<>(CommonSymbology.class);
  private final ILcdCollection<TLcdPair<CommonSymbology, String>> fAllFavorites = new TLcdArrayList<>();

  /**
   * Returns the favorite codes of the given symbology: always the same live list for that
   * symbology, empty until codes are added to it.
   */
  public synchronized ILcdCollection<String> getFavoritesFor(CommonSymbology aSymbology) {
    return fFavorites.computeIfAbsent(aSymbology, this::createFavorites);
  }

  /**
   * Returns the favorites of all symbologies as (symbology, code) pairs: a live list that follows
   * the lists of {@link #getFavoritesFor}.
   */
  public ILcdCollection<TLcdPair<CommonSymbology, String>> getAllFavorites() {
    return fAllFavorites;
  }

  private ILcdCollection<String> createFavorites(CommonSymbology aSymbology) {
    ILcdCollection<String> favorites = new TLcdArrayList<>();
    favorites.addCollectionListener(aEvent -> {
      // The pair is built from the event's element for additions and removals alike; every event
      // type other than ELEMENT_ADDED is handled as a removal of the pair with that symbology and
      // code.
      TLcdPair<CommonSymbology, String> favorite = new TLcdPair<>(aSymbology, aEvent.getElement());
      if (aEvent.getType() == TLcdCollectionEvent.Type.ELEMENT_ADDED) {
        fAllFavorites.add(favorite);
      } else {
        fAllFavorites.remove(favorite);
      }
    });
    return favorites;
  }
}
