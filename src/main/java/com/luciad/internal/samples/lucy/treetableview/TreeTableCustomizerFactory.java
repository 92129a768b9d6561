package com.luciad.internal.samples.lucy.treetableview;

import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanelFactory;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.util.ILcdFilter;

import java.util.Iterator;

/**
 * A <code>CustomizerPanelFactory</code> that creates <code>ILcyCustomizerPanel</code>
 * instances based on an <code>ALcyGUIFactory</code>.
 */
public class TreeTableCustomizerFactory extends ALcyCustomizerPanelFactory {
  private ALcyProperties settings;
  private String prefix;
  private ALcyGUIFactory<? extends ILcyCustomizerPanel> guiFactory;

  /**
   * Create a new customizer panel factory.
   */
  public TreeTableCustomizerFactory(ILcdFilter aLayerFilter,
                                   ALcyGUIFactory<? extends ILcyCustomizerPanel> aGuiFactory,
                                   String aPrefix,
                                   ALcyProperties aSettings) {
    super(aLayerFilter);
    guiFactory = aGuiFactory;
    settings = aSettings;
    prefix = aPrefix;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanelImpl(Object aObject) {
    // Each panel gets its own settings map, so the entry stored in it does not reach the shared
    // defaults.
    return guiFactory.createGUI(createSettings((TLcyDomainObjectContext) aObject));
  }

  private ALcyProperties createSettings(TLcyDomainObjectContext aEntry) {
    ALcyProperties result = new TLcyProperties();

    // fill the set with the default settings-values.
    for (Iterator iter = settings.keys(); iter.hasNext(); ) {
      String key = (String) iter.next();
      result.put(key, settings.get(key, null));
    }
    // Add the current context information so that it is possible to make the
    // setting context sensitive.
    result.put(prefix + "domainObjectContext", aEntry);
    return result;
  }
}
