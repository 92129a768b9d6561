package com.luciad.lucy.addons.milstd2525b;

import com.luciad.internal.lucy.addons.milstd2525b.EditableMS2525bObjectContextFilter;
import com.luciad.internal.lucy.addons.milstd2525b.TLinEditableMS2525bObjectCustomizerPanel;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.symbology.milstd2525b.view.swing.TLcdMS2525bObjectCustomizer;
import com.luciad.util.ILcdFilter;

/**
 * Default customizer panel for the editable MS2525BObject-derived models. This can be used to add the capability to
 * edit the symbols.
 */
public class TLcyEditableMS2525bObjectCustomizerPanelFactory extends ALcyCustomizerPanelFactory {
  /**
   * The filter is shared by every instance and is also handed to each created panel through
   * getFilter().
   */
  private static final ILcdFilter FILTER = new EditableMS2525bObjectContextFilter();

  public TLcyEditableMS2525bObjectCustomizerPanelFactory() {
    super(FILTER);
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanelImpl(Object aObject) {
    // Each call builds a new customizer through the overridable factory method, so subclasses can
    // swap in their own customizer without changing this method.
    return new TLinEditableMS2525bObjectCustomizerPanel(getFilter(), createMS2525bObjectCustomizer());
  }

  /**
   * Returns an initialized instance of TLcdMS2525bObjectCustomizer. It is used to contain the Swing components
   * responsible for modifying the objects' style. The method serves as an extension point for subclasses and is
   * called by createCustomizerPanelImpl().
   */
  protected TLcdMS2525bObjectCustomizer createMS2525bObjectCustomizer() {
    // Labels in the customizer are translated with Lucy's global string translator.
    return new TLcdMS2525bObjectCustomizer(TLcyLang.getStringTranslator());
  }
}
