package com.luciad.internal.samples.symbology.common.util;

import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.util.collections.ILcdCollection;
import com.luciad.util.collections.TLcdArrayList;

import java.util.EnumMap;
import java.util.Map;

/**
 * The favorite symbol codes of each military symbology, as observable lists: one instance is
 * shared (as a service of the Lucy environment) by the formats of all symbologies.
 */
public class SymbologyFavorites {

  private final Map<CommonSymbology, ILcdCollection<String>> fFavorites = new EnumMap<>(CommonSymbology.class);

  /**
   * Returns the favorite codes of the given symbology: always the same live list for that
   * symbology, empty until codes are added to it.
   */
  public synchronized ILcdCollection<String> getFavoritesFor(CommonSymbology aSymbology) {
    return fFavorites.computeIfAbsent(aSymbology, symbology -> new TLcdArrayList<>());
  }
}
