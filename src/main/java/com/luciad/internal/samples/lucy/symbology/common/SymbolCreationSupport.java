/*
 * Marks the time a symbol is being placed on a map through two static calls that callers pair.
 * beginCreation makes the map Lucy's active map and reports a start-busy status; endCreation
 * reports the matching end-busy status with the same source and message.
 */
package com.luciad.internal.samples.lucy.symbology.common;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.TLcdStatusEvent;

/**
 * Marks the placing of a symbol on a map, from the first click of its creation until it is
 * committed or cancelled: its map becomes Lucy's active map, and Lucy's status shows it as busy.
 */
public final class SymbolCreationSupport {

  private SymbolCreationSupport() {
  }

  public static void beginCreation(Object aSymbol, ILcyLucyEnv aLucyEnv, ILcyGenericMapComponent<?, ?> aMapComponent) {
    aLucyEnv.getCombinedMapManager().setActiveMapComponent(aMapComponent);
    // The map component is the status source, so the END_BUSY that endCreation sends with the same
    // source closes this busy state; a begin without an end leaves Lucy shown as busy.
    aLucyEnv.statusChanged(new TLcdStatusEvent<Object>(aMapComponent, TLcdStatusEvent.START_BUSY, TLcyLang.getString("Placing a symbol")));
  }

  public static void endCreation(ILcyLucyEnv aLucyEnv, ILcyGenericMapComponent<?, ?> aMapComponent) {
    aLucyEnv.statusChanged(new TLcdStatusEvent<Object>(aMapComponent, TLcdStatusEvent.END_BUSY, TLcyLang.getString("Placing a symbol")));
  }
}
