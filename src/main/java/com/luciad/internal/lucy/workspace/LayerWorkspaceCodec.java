package com.luciad.internal.lucy.workspace;

import com.luciad.internal.lucy.format.ModelQueryConfigCodec;
import com.luciad.internal.lucy.util.LayerModelQueries;
import com.luciad.internal.lucy.util.properties.FilteredProperties;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.TLcdModelQueryConfiguration;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;

/**
 * Codec which is able to encode the layer state of a layer.
 */
public class LayerWorkspaceCodec extends ALcyWorkspaceObjectCodec {

  private final String uid;
  private final ILcdFilter layerFilter;
  private final ILcyLucyEnv lucyEnv;
  private final String prefix;

  // Optional codec which can use additional layer properties and apply it to the layer.
  // Those properties are stored/found within this codec's layer properties.
  private final GXYLayerCodec layerPropertiesCodec;

  /**
   * Creates a new layer codec.
   *
   * @param aUID the UID for this codec.
   * @param aGXYLayerFilter the filter to apply to select the layers this codec needs to encode.
   * @param aLucyEnv the environment.
   * @param aPrefix the prefix to be used for the keys of the properties of this layer.
   * @param aLayerPropertiesCodec codec for the layer properties.
   */
  public LayerWorkspaceCodec( String aUID, ILcdFilter aGXYLayerFilter, ILcyLucyEnv aLucyEnv,
                              String aPrefix, GXYLayerCodec aLayerPropertiesCodec ) {
    layerPropertiesCodec = aLayerPropertiesCodec;
    uid = aUID;
    layerFilter = aGXYLayerFilter;
    lucyEnv = aLucyEnv;
    prefix = aPrefix;
  }

  public String getUID() {
    return uid;
  }

  public boolean canEncodeObject( ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent ) {
    return aObject instanceof ILcdGXYLayer && layerFilter.accept( aObject ) && aWSCodec.canEncodeReference( ( (ILcdGXYLayer) aObject ).getModel() );

  }

  public void encodeObject( ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut ) throws IOException {
    // Repeats the acceptance check because callers may call encodeObject directly; the cast on the
    // next line relies on it.
    if ( !canEncodeObject( aWSCodec, aObject, aParent ) ) {
      throw new IOException( "Cannot encode object[" + aObject + "]" );
    }

    ILcdGXYLayer layer = (ILcdGXYLayer) aObject;
    TLcyStringProperties properties = new TLcyStringProperties();

    // The layer state and the subclass properties share one properties object, so subclass keys
    // under prefix + "layer." must not clash with the model query or layer codec keys written
    // here.
    encodeLayerState( aWSCodec, layer, properties );
    // The trailing dot here matches the customPrefix + "." handed to readLayerProperties on
    // decode, so both sides see the same key prefix.
    writeLayerProperties( aWSCodec, layer, properties, prefix + LAYER + "." );

    TLcyStringPropertiesCodec codec = new TLcyStringPropertiesCodec();
    codec.encode( properties, aOut );
  }

  /**
   * Writes the properties for the given layer and model. The method is meant to be overriden in case you want to write additional properties
   * for your specific implementation.<br> Keep in mind to override {@link #readLayerProperties(ALcyWorkspaceCodec, ILcdGXYLayer, com.luciad.lucy.util.properties.ALcyProperties, String)}
   * and read these properties back from the .wsm file as well.
   *
   * @param aWSCodec configuration for the workspace
   * @param aLayer   the layer for which properties must be written
   * @param aConfigSFCT  buffer for the properties
   * @param aPrefix  prefix to be used to uniquely identify the properties for this layer
   */
  protected void writeLayerProperties(ALcyWorkspaceCodec aWSCodec, ILcdGXYLayer aLayer, ALcyProperties aConfigSFCT, String aPrefix) throws IOException {
  }

  public Object createObject( ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn ) throws IOException {
    TLcyStringPropertiesCodec codec = new TLcyStringPropertiesCodec();
    ALcyProperties properties = codec.decode( aIn );

    ILcdGXYLayer layer = decodeLayer( aWSCodec, properties );
    if ( layer != null ) {
      // No dot is appended, so the filter also lets through keys such as prefix + "layerX"; only a
      // key equal to the bare prefix is rejected by the length check.
      final String customPrefix = prefix + LAYER;
      ILcdFilter prefixFilter = new ILcdFilter() {
        public boolean accept( Object aKey ) {
          String key = (String) aKey;
          return key.length() > customPrefix.length() && key.startsWith( customPrefix );
        }
      };
      readLayerProperties( aWSCodec, layer, new FilteredProperties( properties, prefixFilter ), customPrefix + "." );
      // Selection is restored only after the layer properties, so it runs against the fully
      // configured layer.
      decodeSelection( aWSCodec, layer, properties );
    }

    return layer;
  }

  /**
   * Reads the properties of the given layer from a file. The method is meant to be overridden in case you want to write additional
   * properties for your specific implementation. Keep in mind to override {@link #writeLayerProperties(ALcyWorkspaceCodec, ILcdGXYLayer, com.luciad.lucy.util.properties.ALcyProperties, String)}
   * and write these properties back to the .wsm file as well.
   *
   * @param aWSCodec configuration for the workspace
   * @param aLayer   the layer for which properties must be read
   * @param aConfig  the persisted properties
   * @param aPrefix  prefix to be used to find the properties for this layer
   */
  protected void readLayerProperties(ALcyWorkspaceCodec aWSCodec, ILcdGXYLayer aLayer, ALcyProperties aConfig, String aPrefix) throws IOException {
  }

  private void encodeLayerState( ALcyWorkspaceCodec aWSCodec, ILcdGXYLayer aGXYLayer, ALcyProperties aConfigSFCT ) throws IOException {
    // The optional layer codec writes its keys first, under the same "layer." prefix as the model
    // query configuration.
    if ( layerPropertiesCodec != null ) {
      layerPropertiesCodec.restoreLayer( aGXYLayer, prefix + LAYER + ".", aConfigSFCT );
    }

    // The model is stored as a workspace reference rather than inline; canEncodeObject has already
    // checked that this reference can be made.
    String model_ref = aWSCodec.encodeReference( aGXYLayer.getModel() );
    aConfigSFCT.putString( prefix + MODEL, model_ref );

    TLcdModelQueryConfiguration modelQueryConfiguration = LayerModelQueries.getModelQueryConfiguration3( aGXYLayer, lucyEnv );
    if ( modelQueryConfiguration != null ) {
      ModelQueryConfigCodec.writeQueryConfiguration( modelQueryConfiguration, prefix + LAYER + ".", aConfigSFCT );
    }

    encodeSelection( aWSCodec, aGXYLayer, aConfigSFCT );
  }

  private void encodeSelection( ALcyWorkspaceCodec aWSCodec, ILcdGXYLayer aGXYLayer, ALcyProperties aConfigSFCT ) throws IOException {
    ILcdModel model = aGXYLayer.getModel();
    Enumeration selected_objects = aGXYLayer.selectedObjects();
    // The selection count only sizes the list; selected objects that cannot be referenced are
    // skipped, so the list may end up shorter.
    ArrayList<String> selection_refs = new ArrayList<String>( aGXYLayer.getSelectionCount() );
    while ( selected_objects.hasMoreElements() ) {
      Object selected_object = selected_objects.nextElement();
      if ( aWSCodec.canEncodeReference( selected_object, aGXYLayer.getModel() ) ) {
        String selection_ref = aWSCodec.encodeReference( selected_object, model );
        selection_refs.add( selection_ref );
      }
    }
    String[] value = selection_refs.toArray( new String[selection_refs.size()] );
    // An empty array is still written when nothing is selected, so the key is always present after
    // encoding.
    aConfigSFCT.putStringArray( prefix + SELECTION, value );
  }

  private void decodeSelection( ALcyWorkspaceCodec aWSCodec, ILcdGXYLayer aGXYLayer, ALcyProperties aConfig ) throws IOException {
    boolean changes_pending = false;

    String[] selection_refs = aConfig.getStringArray( prefix + SELECTION, null );
    if ( selection_refs != null ) {
      for ( String selection_ref : selection_refs ) {
        Object object = aWSCodec.decodeReference( selection_ref );
        if ( object != null ) {
          // Selection changes are collected rather than fired one by one, so listeners get a
          // single notification at the end.
          aGXYLayer.selectObject( object, true, 1 );
          changes_pending = true;
        }
      }

      // The collected changes are fired only if at least one reference resolved, which avoids an
      // empty selection event.
      if ( changes_pending ) {
        aGXYLayer.fireCollectedSelectionChanges();
      }
    }
  }

  private ILcdGXYLayer decodeLayer( ALcyWorkspaceCodec aWSCodec, ALcyProperties aProperties ) throws IOException {
    ILcdGXYLayer layer = null;

    String model_ref = aProperties.getString( prefix + MODEL, null );
    if ( model_ref != null ) {
      ILcdModel model = (ILcdModel) aWSCodec.decodeReference( model_ref );
      if ( model != null ) {
        // A layer built by the layer codec takes priority; the generic factory is only the
        // fallback when it is absent or returns null.
        if ( layerPropertiesCodec != null ) {
          layer = layerPropertiesCodec.createLayer( model, prefix + LAYER + ".", aProperties );
        }

        if ( layer == null ) {
          layer = new TLcyCompositeGXYLayerFactory( lucyEnv ).createGXYLayer( model );
          if ( layer == null ) {
            aWSCodec.getLogListener().warn( this, "decodeLayer: Can't create layer for model of '" + model_ref + "'" );
          }
        }

        if ( layer != null ) {
          // The model query configuration is applied to whichever layer was built, including one
          // made by the factory.
          TLcdModelQueryConfiguration modelQueryConfiguration = ModelQueryConfigCodec.readQueryConfiguration( prefix + LAYER + ".", aProperties );
          if ( modelQueryConfiguration != null ) {
            LayerModelQueries.setModelQueryConfiguration3( modelQueryConfiguration, layer, lucyEnv );
          }
        }
      }
    }
    else {
      // Only a missing model key is logged here; a reference that fails to resolve returns null
      // without a warning.
      aWSCodec.getLogListener().warn( this, "decodeLayer: model of layer is null" );
    }

    return layer;
  }

  private static final String LAYER = "layer";
  private static final String MODEL = "model";
  private static final String SELECTION = "selection";

}
