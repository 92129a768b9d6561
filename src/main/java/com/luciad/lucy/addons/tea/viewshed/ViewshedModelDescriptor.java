package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcdModelDescriptor;

/**
 * Model descriptor used in the viewshed add-on.
 */
class ViewshedModelDescriptor extends TLcdModelDescriptor implements ILcdModelDescriptor {

  /**
   * Extra settings that ViewshedModelCodec copies on encode and restores on decode, next to the
   * source and display name.
   */
  private ALcyProperties properties = new TLcyProperties();

  /**
   * Creates a model descriptor with the given source name and display name.
   *
   * @param aSourceName  the source name of the model descriptor.
   * @param aDisplayName the display name of the model descriptor.
   */
  public ViewshedModelDescriptor( String aSourceName,
                                  String aDisplayName ) {
    // The type name is always "Viewshed", whatever names are passed.
    super(aSourceName, "Viewshed", aDisplayName);
  }

  /**
   * Returns the properties of this model descriptor.
   *
   * @return The properties of this model descriptor.
   */
  public ALcyProperties getProperties() {
    return properties;
  }
}
