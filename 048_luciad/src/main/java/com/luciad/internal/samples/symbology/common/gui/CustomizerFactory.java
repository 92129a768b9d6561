/*
 * Supplies the symbol customizer through one static method that builds a Customizer from the
 * requested parts, favorites store, SIDC filter and translator. Callers receive it as a
 * BaseCustomizer, so they depend only on that base type.
 */
package com.luciad.internal.samples.symbology.common.gui;

import com.luciad.internal.samples.symbology.common.gui.customizer.BaseCustomizer;
import com.luciad.internal.samples.symbology.common.gui.customizer.Customizer;
import com.luciad.internal.samples.symbology.common.util.FavoritesStore;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdStringTranslator;

import java.util.EnumSet;

/**
 * Creates the different symbol customizers.
 */
public class CustomizerFactory {

  public enum CustomizerPart {
    REGULAR,
    ADVANCED,
    STYLE
  }

  /**
   * The parts set and the flags are passed through unchanged to the Customizer constructor.
   */
  public static BaseCustomizer createCustomizer( EnumSet<CustomizerPart> aParts, boolean aFireModelChangeEvent, FavoritesStore aFavorites, boolean aTitledSections, ILcdFilter<String> aSIDCFilter, ILcdStringTranslator aStringTranslator ) {
    return new Customizer( aParts, aFireModelChangeEvent, aFavorites, aTitledSections, aSIDCFilter, aStringTranslator );
  }
}
