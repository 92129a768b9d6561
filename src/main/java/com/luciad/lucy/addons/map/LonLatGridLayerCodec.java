/*
 * Saves and restores the style of a lon/lat grid layer shown in one of the map manager's map
 * components. A layer can be encoded only when it has a TLcdLonLatGridPainter and some component's
 * main view contains it. encodeObject then writes a reference to that component plus the layer and
 * painter style. createObject resolves the component and restyles the first
 * TLcyDynamicLonLatGridLayer found in its main view instead of creating a layer, so that layer
 * must already exist when the workspace is decoded.
 */
package com.luciad.lucy.addons.map;

import com.luciad.internal.lucy.util.GXYLayerStyleCodec;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.map.TLcyDynamicLonLatGridLayer;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.view.map.painter.TLcdLonLatGridPainter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

/**
 * Lightweight codec for lon/lat grid layers. Relies on the grid add-on to properly create a new grid layer, but takes
 * care of restoring some properties that aren't managed by it.
 */
class LonLatGridLayerCodec extends ALcyWorkspaceObjectCodec {

  private String uid;
  private String keyPrefix;
  private ILcyMapManager mapManager;

  private GXYLayerStyleCodec gridLayerCodec;

  public LonLatGridLayerCodec( String aUID, String aPrefix, ILcyMapManager aMapManager ) {
    uid = aUID;
    keyPrefix = aPrefix;
    mapManager = aMapManager;

    // this codec encodes the style of the grid layer and its painter
    gridLayerCodec = new GXYLayerStyleCodec( uid + "gridLayer" );
  }

  public String getUID() {
    return uid;
  }

  /**
   * Scans the manager's components in index order; the first whose main view holds the layer wins,
   * and null means none does.
   */
  private ILcyMapComponent findMapComponent( TLcyDynamicLonLatGridLayer aGridLayer ) {
    for ( int i = 0, count = mapManager.getMapComponentCount(); i < count; i++ ) {
      ILcyMapComponent map = mapManager.getMapComponent( i );
      if ( map.getMainGXYView().containsLayer( aGridLayer ) ) {
        return map;
      }
    }
    return null;
  }

  public boolean canEncodeObject( ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent ) {
    // The internal LonLatGridLayer is passed to findMapComponent, so it is a
    // TLcyDynamicLonLatGridLayer, which keeps the casts in encodeObject valid.
    if ( aObject instanceof com.luciad.internal.lucy.map.LonLatGridLayer ) {
      com.luciad.internal.lucy.map.LonLatGridLayer gridLayer = ( com.luciad.internal.lucy.map.LonLatGridLayer ) aObject;
      if ( gridLayer.getGXYPainter() instanceof TLcdLonLatGridPainter && findMapComponent( gridLayer ) != null ) {
        return true;
      }
    }
    return false;
  }

  public void encodeObject( ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut ) throws IOException, TLcyWorkspaceAbortedException {
    ILcyMapComponent map = findMapComponent( ( TLcyDynamicLonLatGridLayer ) aObject );
    // If no component holds the layer or it cannot be referenced, nothing at all is written to the
    // stream.
    if ( map != null && aWSCodec.canEncodeReference( map ) ) {
      TLcyStringProperties props = new TLcyStringProperties();
      String map_ref = aWSCodec.encodeReference( map );
      props.put( keyPrefix + "mapComponent", map_ref );

      // encode generic layer properties
      String prefix = keyPrefix + "layer.";
      TLcyDynamicLonLatGridLayer grid_layer = ( TLcyDynamicLonLatGridLayer ) aObject;
      gridLayerCodec.encodeLegacyLayer( grid_layer, prefix, props );
      gridLayerCodec.encodeLegacyPainter( grid_layer.getGXYPainter(), prefix, props );

      new TLcyStringPropertiesCodec().encode( props, aOut );
    }
  }

  public Object createObject( ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn ) throws IOException, TLcyWorkspaceAbortedException {
    ALcyProperties config = new TLcyStringPropertiesCodec().decode( aIn );
    ILcyMapComponent map = ( ILcyMapComponent ) aWSCodec.decodeReference( config.getString( keyPrefix + "mapComponent", ( String ) null ) );
    if ( map != null ) {
      // Layers are scanned in the view's enumeration order, and only the first lon/lat grid layer
      // is restored; any later ones are left untouched.
      Enumeration layers = map.getMainGXYView().layers();
      while ( layers.hasMoreElements() ) {
        Object object = layers.nextElement();
        if ( object instanceof TLcyDynamicLonLatGridLayer ) {
          TLcyDynamicLonLatGridLayer grid_layer = ( TLcyDynamicLonLatGridLayer ) object;

          // restore the layer properties
          String prefix = keyPrefix + "layer.";
          gridLayerCodec.decodeLegacyLayer( config, prefix, grid_layer );
          gridLayerCodec.decodeLegacyPainter( config, prefix, grid_layer.getModel(), grid_layer.getGXYPainter() );

          return grid_layer;
        }
      }
    }
    // Null when the reference resolves to no component or the component's view holds no lon/lat
    // grid layer.
    return null;
  }
}
