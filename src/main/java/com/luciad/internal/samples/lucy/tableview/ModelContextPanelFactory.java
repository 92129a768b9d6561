package com.luciad.internal.samples.lucy.tableview;

import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.context.TLcyModelContext;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdFilter;

import java.util.Iterator;

/**
 * Customizer panel factory for model contexts.
 */
public class ModelContextPanelFactory extends ALcyCustomizerPanelFactory {

  private ALcyGUIFactory<? extends ILcyCustomizerPanel> guiFactory;
  private String propertiesPrefix;
  private final ALcyProperties properties;

  public ModelContextPanelFactory( ILcdFilter aFilter, ALcyGUIFactory<? extends ILcyCustomizerPanel> aGUIFactory, String aPropertiesPrefix, ALcyProperties aProperties ) {
    super( aFilter );
    guiFactory = aGUIFactory;
    propertiesPrefix = aPropertiesPrefix;
    this.properties = aProperties;
  }

  @Override
  protected ILcyCustomizerPanel createCustomizerPanelImpl( Object aObject ) {
    // The cast relies on the filter passed to the constructor accepting only TLcyModelContext
    // objects; anything else fails here with a ClassCastException.
    return guiFactory.createGUI( createPanelProperties( ( TLcyModelContext ) aObject ) );
  }

  /**
   * Creates the properties for the customizer panel. Copies all properties of this factory into a new
   * {@link TLcyProperties} instance and adds the "modelContext" property under the properties prefix.
   *
   * @param aModelContext the model context
   *
   * @return the properties for the customizer panel
   */
  private ALcyProperties createPanelProperties( TLcyModelContext aModelContext ) {
    ALcyProperties properties = new TLcyProperties();
    Iterator<String> keys = this.properties.keys();
    while ( keys.hasNext() ) {
      String key = keys.next();
      // A fresh TLcyProperties per panel keeps the shared factory properties unchanged when a
      // panel adds or edits entries.
      properties.put( key, this.properties.get( key, null ) );
    }
    // Added after the copy loop, so this entry overrides any copied key with the same name; every
    // created panel gets its own property set holding only its own model context.
    properties.put( propertiesPrefix + "modelContext", aModelContext );
    return properties;
  }

  /**
   * The prefix is prepended without a separator, so it must end with one itself, for example
   * "tableView." gives "tableView.modelContext".
   */
  public String getPropertiesPrefix() {
    return propertiesPrefix;
  }

  public ALcyProperties getProperties() {
    return properties;
  }
}
