/*
 * Adapts a TLcdMS2525bObjectCustomizer to the change-listener style. The customizer's property
 * changes for the code and the text modifiers become TLcdChangeEvents fired to the registered
 * listeners. getComponent returns the customizer itself for a Swing layout, setSymbol hands it the
 * symbol to edit, and getSymbol returns the object it currently holds.
 */
package com.luciad.internal.samples.symbology.common.gui.customizer;

import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.model.ILcdModel;
import com.luciad.symbology.milstd2525b.view.swing.TLcdMS2525bObjectCustomizer;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.TLcdChangeSupport;

import java.awt.Component;

/**
 * Edits a military symbol, its code and its text modifiers, in a Swing component, and tells its
 * change listeners about every edit. The symbol is edited in place by a
 * {@link TLcdMS2525bObjectCustomizer}.
 */
public class SymbolCustomizer {

  private final TLcdMS2525bObjectCustomizer fCustomizer;
  private final TLcdChangeSupport fChangeSupport = new TLcdChangeSupport();

  public SymbolCustomizer(TLcdMS2525bObjectCustomizer aCustomizer) {
    fCustomizer = aCustomizer;
    // Registered once in the constructor and never removed, so the forwarding lasts as long as the
    // customizer does.
    fCustomizer.addPropertyChangeListener(aEvent -> {
      String name = aEvent.getPropertyName();
      // Only code and text-modifier changes are forwarded; other property changes fire nothing.
      // The constant is on the left of equals, so a null property name simply fails the test.
      if (TLcdMS2525bObjectCustomizer.PROPERTY_MS2525B_CODE_CHANGED.equals(name) ||
          TLcdMS2525bObjectCustomizer.PROPERTY_MS2525B_TEXT_MODIFIERS_CHANGED.equals(name)) {
        // Inside the lambda, this is the SymbolCustomizer, so listeners see it rather than the
        // wrapped Swing customizer as the event source.
        fChangeSupport.fireChangeEvent(new TLcdChangeEvent(this));
      }
    });
  }

  public Component getComponent() {
    return fCustomizer;
  }

  /**
   * Shows the given symbol, of the given symbology and held in the given model, for editing.
   */
  public void setSymbol(CommonSymbology aSymbology, ILcdModel aModel, Object aSymbol) {
    fCustomizer.setObject(aSymbol);
  }

  /**
   * @return the edited symbol
   */
  public Object getSymbol() {
    return fCustomizer.getObject();
  }

  public void addChangeListener(ILcdChangeListener aListener) {
    fChangeSupport.addChangeListener(aListener);
  }

  public void removeChangeListener(ILcdChangeListener aListener) {
    fChangeSupport.removeChangeListener(aListener);
  }
}
