package com.luciad.internal.lucy.addons.ais;

import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.propertyeditor.LayerCustomizerFactory;
import com.luciad.lucy.gui.propertyeditor.TabbedCustomizerPanel;
import com.luciad.util.ILcdFilter;

/**
 * Creates a customizer panel for a procedure. This panel will display the procedure in a
 * table.
 */
public class ProcedureTrajectoriesFactory extends LayerCustomizerFactory {
  private static final ILcdFilter filter = new ProcedureTrajectoriesFilter();

  /**
   * The panel customizer, for additional tabs.
   */
  private ILcyCustomizerPanelFactory extraCustomizer;

  /**
   * Creates a new customizer factory.
   */
  public ProcedureTrajectoriesFactory() {
    super( filter );
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanelImpl( Object aObject ) {
    // The procedure table is always the first tab. The extra tab is added only when a customizer
    // is set and it accepts the object.
    TabbedCustomizerPanel tcp = new TabbedCustomizerPanel();
    tcp.addCustomizerPanel( new ProcedureTrajectoriesPanel() );
    if ( extraCustomizer != null && extraCustomizer.canCreateCustomizerPanel( aObject ) ) {
      tcp.addCustomizerPanel( extraCustomizer.createCustomizerPanel( aObject ) );
    }
    return tcp;
  }

  /**
   * Returns the panel extra customizer, which will be displayed as an extra tab.
   *
   * @return the panel extra customizer
   */
  public ILcyCustomizerPanelFactory getExtraCustomizer() {
    // Null unless setExtraCustomizer was called.
    return extraCustomizer;
  }

  /**
   * Sets the panel extra customizer.
   *
   * @param aExtraCustomizer the panel extra customizer
   */
  public void setExtraCustomizer( ILcyCustomizerPanelFactory aExtraCustomizer ) {
    // Applies only to panels created afterwards. Passing null stops adding the extra tab.
    extraCustomizer = aExtraCustomizer;
  }
}
