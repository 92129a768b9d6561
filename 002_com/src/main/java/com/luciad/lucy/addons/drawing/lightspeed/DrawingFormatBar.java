/*
 * Presents the drawing GUI as a format bar and keeps the drawing layer of the map's
 * DrawingSettings in step with the bar's layer. The GUI is built once by the GUI factory, from a
 * context that combines this bar and the map component with the given context. Layer changes on
 * the bar are pushed into the settings in updateForLayer, and settings changes come back through a
 * FormatBarLayerListener on the drawingLayer property. If the map has no settings yet at
 * construction, registration is retried later on the EDT.
 */
package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.map.lightspeed.MapComponent;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyCompositeProperties;
import com.luciad.view.ILcdLayer;
import com.luciad.view.lightspeed.layer.TLspLayer;

import java.awt.Component;

import javax.swing.SwingUtilities;

/**
 * Format bar for drawing objects.
 */
final class DrawingFormatBar extends LayerProperty {

  final TLcyLspDrawingAddOn addOn;
  final MapComponent mapComponent;
  private final Component component;

  DrawingFormatBar( TLcyLspDrawingAddOn aAddOn, MapComponent aMapComponent, ALcyGUIFactory<Component> aGuiFactory, ALcyProperties aContext ) {
    super();
    putValue( NAME, Language.getString( "Drawing" ) );
    putValue( SHORT_DESCRIPTION, Language.getString( "Draw and modify shapes" ) );
    putValue( SMALL_ICON, TLcdIconFactory.create( "drawing_layer" ) );

    addOn = aAddOn;
    mapComponent = aMapComponent;
    // Built in the constructor and returned unchanged by getComponent, so the GUI exists for the
    // bar's whole life.
    component = aGuiFactory.createGUI( createContext( aMapComponent, aContext ) );

    // Settings for the map may not exist yet at this point; registerSettingsListener handles that
    // case by deferring.
    registerSettingsListener();
  }

  private ALcyProperties createContext( MapComponent aMapComponent, ALcyProperties aContext ) {
    TLcyCompositeProperties combinedContext = new TLcyCompositeProperties();
    PropertyMap mapContext = new PropertyMap();
    // This bar and the map component sit in a map of their own under the keys formatBar and
    // mapComponent, combined with the caller's context.
    mapContext.put( "formatBar", this );
    mapContext.put( "mapComponent", aMapComponent );
    combinedContext.addProperties( mapContext );
    combinedContext.addProperties( aContext );
    return combinedContext;
  }

  @Override
  protected void updateForLayer( ILcdLayer aOldLayer, ILcdLayer aNewLayer ) {
    // Settings are looked up by the map's view on every call; when none are registered, the new
    // layer is not passed on.
    DrawingSettings settings = addOn.getDrawingSettingsForMap( mapComponent.getView() );
    if ( settings != null ) {
      // canSetLayer lets only an LspLayer or null through, so this cast holds.
      settings.setDrawingLayer( (LspLayer) aNewLayer );
    }
  }

  @Override
  public boolean canSetLayer( ILcdLayer aLayer ) {
    // Only layers that updateForLayer can cast to LspLayer are accepted.
    return aLayer == null || aLayer instanceof LspLayer;
  }

  @Override
  public Component getComponent() {
    return component;
  }

  /**
   * When settings are absent, a FormatBarInitializer runs later on the EDT, checks that settings
   * now exist (failing otherwise) and calls this method again, so the retry happens once rather
   * than in a loop.
   */
  final void registerSettingsListener() {
    DrawingSettings settings = addOn.getDrawingSettingsForMap( mapComponent.getView() );
    if ( settings != null ) {
      settings.addPropertyChangeListener( "drawingLayer", new FormatBarLayerListener( this ) );
    }
    else {
      SwingUtilities.invokeLater( new FormatBarInitializer( this ) );
    }
  }
}
