/*
 * Creates drawing format bars for views that belong to a Lucy map component. The map component is
 * found through the combined map manager each time. Every bar receives the drawing add-on, that
 * map component, and the GUI factory and properties that all bars from this factory share.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.gui.formatbar.ALcyFormatBarFactory;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.Component;

class DrawingFormatBarFactory extends ALcyFormatBarFactory {
  private ILcyLucyEnv fLucyEnv;
  private ALcyGUIFactory<Component> guiFactory;
  private ALcyProperties properties;

  public DrawingFormatBarFactory(ILcyLucyEnv aLucyEnv, ALcyGUIFactory<Component> aGUIFactory, ALcyProperties aProperties) {
    fLucyEnv = aLucyEnv;
    guiFactory = aGUIFactory;
    properties = aProperties;
  }

  private ILcyMapComponent findMapComponent(ILcdView aView) {
    return (ILcyMapComponent) fLucyEnv.getCombinedMapManager().findMapComponent(aView);
  }

  @Override
  public boolean canCreateFormatBar(ILcdView aView, ILcdLayer aLayer) {
    // Only the view is checked; the layer is ignored here, and the bar limits layers itself
    // through canSetLayer.
    return findMapComponent(aView) != null;
  }

  @Override
  public ALcyFormatBar createFormatBar(ILcdView aView, ILcdLayer aLayer) {
    // The add-on is fetched from the environment each time a bar is created, rather than being
    // stored in the factory.
    TLcyDrawingAddOn drawingAddOn = fLucyEnv.retrieveAddOnByClass(TLcyDrawingAddOn.class);
    return new DrawingFormatBar(drawingAddOn, findMapComponent(aView), guiFactory, properties);
  }
}
