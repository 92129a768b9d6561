/*
 * Reads the affiliation and standard identity values of an APP-6 coded symbol. It keeps no state
 * of its own: each getter derives a fresh MilitarySymbol from the wrapped object, so a code
 * changed on that object is seen by the next read.
 */
package com.luciad.internal.symbology.app6a_ms2525b;

import com.luciad.internal.symbology.app6a_ms2525b.model.ILinModifier;
import com.luciad.internal.symbology.app6a_ms2525b.model.MilitarySymbol;
import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;

/**
 * Reads the coded modifiers of an APP-6 symbol, as {@link MilitarySymbolAdapter} does for MS2525.
 * Every read derives a MilitarySymbol from the current code of the wrapped object.
 */
public final class APP6AAdapter {

  private final ILcdAPP6ACoded codedSymbol;

  public APP6AAdapter(ILcdAPP6ACoded object) {
    codedSymbol = object;
  }

  public static APP6AAdapter wrap(ILcdAPP6ACoded object) {
    return new APP6AAdapter(object);
  }

  public String getAffiliationValue() {
    return MilitarySymbol.fromSymbol(codedSymbol).getValue(ILinModifier.MODIFIER_KEY_AFFILIATION);
  }

  public String getStandardIdentity2Value() {
    return MilitarySymbol.fromSymbol(codedSymbol).getValue("standardIdentity2");
  }
}
