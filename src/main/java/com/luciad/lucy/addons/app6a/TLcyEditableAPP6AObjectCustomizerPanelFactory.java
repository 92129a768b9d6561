/*
 * Supplies customizer panels for editable APP6A objects, restricted by a context filter. Each
 * panel combines that filter with a new APP6A object customizer that uses Lucy's string
 * translator.
 */
package com.luciad.lucy.addons.app6a;

import com.luciad.internal.lucy.addons.app6a.EditableAPP6AObjectContextFilter;
import com.luciad.internal.lucy.addons.app6a.TLinEditableAPP6AObjectCustomizerPanel;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.symbology.app6a.view.swing.TLcdAPP6AObjectCustomizer;
import com.luciad.util.ILcdFilter;

public class TLcyEditableAPP6AObjectCustomizerPanelFactory extends ALcyCustomizerPanelFactory {

  /**
   * A single filter instance is shared by all factories of this class.
   */
  private static final ILcdFilter FILTER = new EditableAPP6AObjectContextFilter();

  public TLcyEditableAPP6AObjectCustomizerPanelFactory() {
    super(FILTER);
  }

  /**
   * The object argument is not used, and each call returns a new panel with its own customizer.
   */
  public ILcyCustomizerPanel createCustomizerPanelImpl(Object aObject) {
    return new TLinEditableAPP6AObjectCustomizerPanel(getFilter(), createAPP6AObjectCustomizer());
  }

  /**
   * Subclasses can override this to supply a different customizer.
   */
  protected TLcdAPP6AObjectCustomizer createAPP6AObjectCustomizer() {
    return new TLcdAPP6AObjectCustomizer(TLcyLang.getStringTranslator());
  }

}
