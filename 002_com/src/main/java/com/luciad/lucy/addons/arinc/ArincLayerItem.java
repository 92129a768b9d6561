package com.luciad.lucy.addons.arinc;

import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * This class represents a rendering style (as in a symbol table) in the
 * <code>TLcyARINCAddOn</code> add-on.
 * When activated, it asks the enclosing add-on to apply its properties to the
 * ARINC layers of the map. It is notified whenever a style is applied, and
 * tracks whether its own style is the active one.
 */
class ArincLayerItem extends com.luciad.lucy.gui.ALcyActiveSettable implements com.luciad.internal.lucy.addons.a.a {

  //The properties that configure this style
  private ALcyProperties settings;
  //The reference to the map in order to make a call to configure the layers on the map
  private com.luciad.lucy.map.ILcyMapComponent map;
  //The active state of this item.
  private boolean active = false;
  //The enclosing add-on.
  private final TLcyARINCAddOn addOn;

  /**
   * Constructor that stores the parameters for future layer rendering style configuring.
   *
   * @param aAddOn    The TLcyARINCAddOn which this item is part of.
   * @param properties The properties for this style.
   * @param aMap      The map on which the code layers are to be rendered.
   * @see #a
   */
  public ArincLayerItem(TLcyARINCAddOn aAddOn, ALcyProperties properties, com.luciad.lucy.map.ILcyMapComponent aMap) {
    // When the properties have no "name" entry, "Default" is used as the label.
    super(properties.getString("name", "Default"));
    addOn = aAddOn;
    //Store the properties and the map
    settings = properties;
    map = aMap;
    //Listen for styles applied to the map's view
    addOn.fsA().addListener(this, map.getMainGXYView());
    //Start inactive
    setActiveState(false);
  }

  @Override
  public void a(ALcyProperties aP) {
    //Compare the event properties with this style properties
    //if they are the same, then a re-config occured with it.
    if (settings == aP) {
      //the item is now active
      setActiveState(true);
    } else {
      setActiveState(false);
    }
  }

  @Override
  public boolean isActive() {
    return active;
  }

  @Override
  public void setActive(boolean value) {
    // Requests to deactivate are ignored. An item only becomes inactive when another style is
    // applied.
    if (value) {
      if (!isActive()) {
        addOn.fsA().notifyListeners(settings, map.getMainGXYView());
      }
    }
  }

  private void setActiveState(boolean aBool) {
    // The property change event is only fired when the value actually changes.
    if (active != aBool) {
      active = aBool;
      firePropertyChange("active", !aBool, aBool);
    }
  }
}
