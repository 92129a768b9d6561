/*
 * Creates DrawingFormatBar instances for views that the Lucy environment knows as map components.
 * canCreateFormatBar and createFormatBar resolve the view in the same way. Every bar it makes
 * shares the component factory and properties given to the constructor.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.gui.ComponentFactory;
import com.luciad.lucy.gui.formatbar.AbstractFormatBar;
import com.luciad.lucy.gui.formatbar.AbstractFormatBarFactory;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.ILcdView;
import com.luciad.view.ILcdLayer;

import java.awt.Component;

class FormatBarFactory extends AbstractFormatBarFactory {

  private ILcyLucyEnv fLucyEnv;
  private ComponentFactory<Component> componentFactory;
  private ALcyProperties properties;

  public FormatBarFactory(ILcyLucyEnv aLucyEnv, ComponentFactory<Component> aComponentFactory, ALcyProperties aProperties) {
    fLucyEnv = aLucyEnv;
    componentFactory = aComponentFactory;
    properties = aProperties;
  }

  private ILcyMapComponent findMapLayer(ILcdView layerContainer) {
    // The result is cast to ILcyMapComponent, and canCreateFormatBar treats a null result as
    // meaning there is no map for the view.
    return (ILcyMapComponent) fLucyEnv.getMapComponents().getMapComponent(layerContainer);
  }

  @Override
  public boolean canCreateFormatBar(ILcdView aLayerContainer, ILcdLayer aLayer) {
    return findMapLayer(aLayerContainer) != null;
  }

  @Override
  public AbstractFormatBar createFormatBar(ILcdView aLayerContainer, ILcdLayer aLayer) {
    // The drawing add-on is looked up on every call. The layer argument is unused, because the bar
    // gets its layer through the add-on's drawing settings.
    TLcyDrawingAddOn addOn = fLucyEnv.getAddOn(TLcyDrawingAddOn.class);
    return new DrawingFormatBar(addOn, findMapLayer(aLayerContainer), componentFactory, properties);
  }
}
