/*
 * A static factory that builds a MIL-STD 2525 object customizer from the hierarchy filter and the
 * string translator and wraps it in a SymbolCustomizer. The Section enum names the symbol parts a
 * customizer edits.
 */
package com.luciad.internal.samples.symbology.common.gui;

import com.luciad.internal.samples.symbology.common.gui.customizer.SymbolCustomizer;
import com.luciad.internal.samples.symbology.common.util.SymbologyFavorites;
import com.luciad.symbology.milstd2525b.view.swing.TLcdMS2525bObjectCustomizer;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdStringTranslator;

import java.util.EnumSet;

/**
 * Creates the customizers that edit military symbols.
 */
public final class SymbolCustomizerFactory {

  /**
   * The parts of a symbol that a customizer edits.
   */
  public enum Section {
    SYMBOL_CODE,
    TEXT_MODIFIERS
  }

  /**
   * Private, so the class is used only through its static method.
   */
  private SymbolCustomizerFactory() {
  }

  /**
   * Creates a customizer of the symbol code and text modifiers of a symbol, offering the symbols
   * of the hierarchy that the filter accepts, with names translated by the string translator.
   */
  public static SymbolCustomizer createSymbolCustomizer(EnumSet<Section> aSections, boolean aShowPreview,
                                                        SymbologyFavorites aFavorites, boolean aShowFavorites,
                                                        ILcdFilter<String> aHierarchyFilter,
                                                        ILcdStringTranslator aStringTranslator) {
    // The SymbolCustomizer constructor registers a property listener on this new customizer, so
    // the two are created as a pair here.
    return new SymbolCustomizer(new TLcdMS2525bObjectCustomizer(aHierarchyFilter, aStringTranslator));
  }
}
