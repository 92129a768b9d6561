/*
 * Creates a DrawingFormatBar for Lightspeed views that belong to a map component known to the Lucy
 * environment's combined map manager. It passes on the properties, GUI factory and drawing add-on
 * given at construction. canCreateFormatBar guards createFormatBar, because the latter casts the
 * view and looks the map component up again without checks.
 */
package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.gui.formatbar.ALcyFormatBarFactory;
import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.ILspView;

import java.awt.Component;

final class DrawingFormatBarFactory extends ALcyFormatBarFactory{
  private final ALcyProperties properties;
  private final TLcyLspDrawingAddOn drawingAddOn;
  private final ALcyGUIFactory < Component > guiFactory;
  private final ILcyLucyEnv fLucyEnv;

  DrawingFormatBarFactory(ALcyProperties aProperties, ILcyLucyEnv aLucyEnv, ALcyGUIFactory<Component> aGUIFactory, TLcyLspDrawingAddOn aLspDrawingAddOn) {
    properties = aProperties;
    fLucyEnv = aLucyEnv;
    guiFactory = aGUIFactory;
    drawingAddOn = aLspDrawingAddOn;
  }

  /**
   * The cast assumes that any map component found for a Lightspeed view is a Lightspeed map
   * component; canCreateFormatBar treats a null result as no matching map.
   */
  private ILcyLspMapComponent findMapComponent(ILspView aView) {
    return (ILcyLspMapComponent) fLucyEnv.getCombinedMapManager().findMapComponent(aView);
  }

  @Override
  public boolean canCreateFormatBar(ILcdView aView, ILcdLayer aLayer) {
    return aView instanceof ILspView && findMapComponent((ILspView) aView) != null;
  }

  @Override
  public ALcyFormatBar createFormatBar(ILcdView aView, ILcdLayer aLayer) {
    return new DrawingFormatBar(drawingAddOn, findMapComponent((ILspView) aView), guiFactory, properties);
  }
}
