/*
 * Saves and restores grid layers that the grid add-on manages, as string properties for each
 * layer. encodeObject stores a reference to the layer's map component, the add-on's grid id and
 * the style of the layer and its extra painter. createObject decodes that reference and has the
 * add-on build the grid layers for the component, once per component. It then picks the layer at
 * the index the grid id maps to and reapplies the stored style. Creating the layer stays with the
 * add-on; this codec carries only the extra style on top.
 */
package com.luciad.lucy.addons.map;

import com.luciad.internal.lucy.util.GXYLayerStyleCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.TLcyDynamicLonLatGridLayer;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.map.TLcdUTMGridLayer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

/**
 * Lightweight codec for grid layers. Relies on the grid add-on to properly create new grid layers, but takes care
 * of restoring some properties that aren't managed by it.
 */
class GridAddOnLayerCodec extends ALcyWorkspaceObjectCodec {

  /**
   * These keys are appended to keyPrefix. For example, the prefix "grid." gives
   * "grid.mapComponent" and "grid.gridType", and all style keys then start with "grid.layer.".
   */
  private static final String MAP_COMPONENT_KEY = "mapComponent";

  private static final String GRID_TYPE_KEY = "gridType";
  private static final String LAYER_KEY_PREFIX = "layer.";


  private final String uid;
  private final String keyPrefix;

  private final TLcyGridAddOn gridAddOn;
  private final ILcyLucyEnv fLucyEnv;

  /**
   * Map components for which createObject has already asked the add-on to build grid layers.
   * Entries are added and never removed, so each component triggers initGridLayers at most once
   * for each codec instance.
   */
  private final List encodedComponents = new LinkedList();

  private final GXYLayerStyleCodec extraLayerCodec;

  public GridAddOnLayerCodec( String aUID, String aPrefix, TLcyGridAddOn aAddOn, ILcyLucyEnv aLucyEnv ) {
    uid = aUID;
    keyPrefix = aPrefix;
    gridAddOn = aAddOn;
    fLucyEnv = aLucyEnv;

    // this codec will encode the style of the secondary grid layers that is not restored automatically
    extraLayerCodec = new GXYLayerStyleCodec( uid + ".extraGridLayer" );
  }

  public String getUID() {
    return uid;
  }

  public boolean canEncodeObject( ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent ) {
    // Only layers the add-on has mapped to a map component qualify, so encodeObject can rely on
    // finding that component in the same map.
    return aObject instanceof ILcdLayer && gridAddOn.getLayerToComponentMap().containsKey( aObject );
  }

  public void encodeObject( ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut ) throws IOException, TLcyWorkspaceAbortedException {
    ALcyProperties configuration = new TLcyStringProperties();
    ILcyMapComponent map_component = gridAddOn.getLayerToComponentMap().get( aObject );
    String grid_type = gridAddOn.getGridId( ( ILcdLayer ) aObject );
    // When the map component cannot be referenced, nothing is put into the properties, and an
    // empty property set is still written to the stream.
    if ( aWSCodec.canEncodeReference( map_component ) ) {
      configuration.putString( keyPrefix + MAP_COMPONENT_KEY, aWSCodec.encodeReference( map_component ) );
      configuration.putString( keyPrefix + GRID_TYPE_KEY, grid_type );

      String prefix = keyPrefix + LAYER_KEY_PREFIX;
      extraLayerCodec.encodeLegacyLayer( ( ILcdGXYLayer ) aObject, prefix, configuration );

      // encode the painter of the outer grid layers.
      if ( aObject instanceof TLcdUTMGridLayer ) {
        TLcdUTMGridLayer grid_layer = ( TLcdUTMGridLayer ) aObject;
        extraLayerCodec.encodeLegacyPainter( grid_layer.getUTMZonePainter(), prefix, configuration );
      }
      else if ( aObject instanceof TLcyDynamicLonLatGridLayer ) {
        extraLayerCodec.encodeLegacyPainter( ( ( TLcyDynamicLonLatGridLayer ) aObject ).getGXYPainter(), prefix, configuration );
      }
    }
    TLcyStringPropertiesCodec codec = new TLcyStringPropertiesCodec();
    codec.encode( configuration, aOut );
  }

  public Object createObject( ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn ) throws IOException, TLcyWorkspaceAbortedException {
    TLcyStringPropertiesCodec properties_codec = new TLcyStringPropertiesCodec();
    ALcyProperties configuration = properties_codec.decode( aIn );
    ILcyMapComponent map_component = ( ILcyMapComponent ) aWSCodec.decodeReference( configuration.getString( keyPrefix + MAP_COMPONENT_KEY, null ) );
    if ( map_component != null ) {
      // Grid layers for a component are built only on the first decode. Later layers of the same
      // component reuse them through getComponentToLayersMap.
      if ( !encodedComponents.contains( map_component ) ) {
        // initialize the grid overlay in the add-on before trying to decode layers. It will not be visible.
        gridAddOn.initGridLayers( map_component, false );
        encodedComponents.add( map_component );
      }
      ILcdGXYLayer[] layers = ( ILcdGXYLayer[] ) gridAddOn.getComponentToLayersMap().get( map_component );
      if ( layers != null ) {
        // stringToIndex turns the stored grid id back into the position of the matching layer in
        // the add-on's array. The id written by getGridId must therefore round-trip through it.
        ILcdGXYLayer layer = layers[ TLcyGridAddOn.stringToIndex( configuration.getString( keyPrefix + GRID_TYPE_KEY, null ) ) ];

        // restore the extra layer properties
        String prefix = keyPrefix + LAYER_KEY_PREFIX;
        extraLayerCodec.decodeLegacyLayer( configuration, prefix, layer );
        if ( layer instanceof TLcdUTMGridLayer ) {
          TLcdUTMGridLayer grid_layer = ( TLcdUTMGridLayer ) layer;
          extraLayerCodec.decodeLegacyPainter( configuration, prefix, layer.getModel(), grid_layer.getUTMZonePainter() );
        }
        else if ( layer instanceof TLcyDynamicLonLatGridLayer ) {
          TLcyDynamicLonLatGridLayer grid_layer = ( TLcyDynamicLonLatGridLayer ) layer;
          extraLayerCodec.decodeLegacyPainter( configuration, prefix, layer.getModel(), grid_layer.getGXYPainter() );
        }

        // The add-on's existing layer instance is returned after restyling, rather than a new
        // object.
        return layer;
      }
    }
    return null;
  }
}
