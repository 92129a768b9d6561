/*
 * Builds drawing format bars for Lightspeed views that the combined map manager knows as map
 * components. Each bar receives the add-on, that map component, the shared GUI factory and the
 * context given at construction. canCreateFormatBar is the gate for createFormatBar, which does no
 * checks of its own.
 */
package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.gui.format.FormatBarFactory;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.map.lightspeed.MapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.LightspeedView;

import java.awt.Component;

/**
 * Factory for the drawing format bar of Lightspeed views that have a map component.
 */
final class DrawingFormatBarFactory extends FormatBarFactory {

  private final ILcyLucyEnv lucyEnv;
  private final ALcyGUIFactory<Component> componentFactory;
  private final ALcyProperties context;
  private final TLcyLspDrawingAddOn addOn;

  DrawingFormatBarFactory( ALcyProperties context, ILcyLucyEnv aLucyEnv, ALcyGUIFactory<Component> aComponentFactory, TLcyLspDrawingAddOn aAddOn ) {
    this.context = context;
    lucyEnv = aLucyEnv;
    componentFactory = aComponentFactory;
    addOn = aAddOn;
  }

  private MapComponent getMapComponent( LightspeedView aView ) {
    // Null when the map manager has no component for the view; the cast assumes any component it
    // does return is a MapComponent.
    MapComponent component = (MapComponent) lucyEnv.getCombinedMapManager().get( aView );
    return component;
  }

  @Override
  public boolean canCreateFormatBar( ILcdView view, ILcdLayer layer ) {
    return view instanceof LightspeedView && getMapComponent( (LightspeedView) view ) != null;
  }

  @Override
  public LayerProperty createFormatBar( ILcdView view, ILcdLayer layer ) {
    // The layer argument is not used. This relies on canCreateFormatBar having accepted the view,
    // because the cast and the map component lookup are not checked here.
    return new DrawingFormatBar( addOn, getMapComponent( (LightspeedView) view ), componentFactory, context );
  }
}
