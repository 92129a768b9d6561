/*
 * Writes a Lightspeed interactive paintable layer to a workspace stream as two marked parts,
 * "general" then "style", and rebuilds it by reading those parts in the same order. Encoding
 * stores the model reference, the references of the selected objects, the layer properties and any
 * model query configuration through the property file codec, then the layer style through the
 * composite style codec. Decoding resolves the model, creates the layer with the composite layer
 * factory, and restores properties and selection from the general part. It then applies the style
 * part to that same layer through one-element holder arrays shared by every readSection call.
 */
package com.luciad.internal.lucy.format.lightspeed;

import com.luciad.internal.lucy.format.QueryConfigurationIO;
import com.luciad.internal.lucy.escaping.EscapingOutputStream;
import com.luciad.internal.lucy.escaping.PartInputStream;
import com.luciad.internal.lucy.style.codec.LayerStyleCodec;
import com.luciad.internal.lucy.util.LucyUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.map.CompositeLayerStyleCodec;
import com.luciad.lucy.map.CompositeLayerStyleSelector;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.lightspeed.TLcyLspCompositeLayerFactory;
import com.luciad.lucy.util.properties.PropertyBuffer;
import com.luciad.lucy.util.properties.PropertyStore;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.view.ObjectTable;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * Codec for Lightspeed layers.
 */
public class LayerCodec
    extends ALcyWorkspaceObjectCodec {

  /**
   * The same marker is given to the escaping writer and to the part reader, so a change on one
   * side breaks reading of workspaces written by the other.
   */
  private static final byte[] codecHeader = new byte[]{'\n', '#', 'S', 't', 'r', 'e', 'a', 'm', 'M', 'a', 'r', 'k', 'e', 'r', '#', '&'};
  private static final String styleSection = "style";
  private static final String generalSection = "general";
  /**
   * Property keys are formed by putting shortPrefix in front of these names, for example
   * shortPrefix + "model".
   */
  private static final String modelKey = "model";
  private static final String selectionKey = "selection";

  /**
   * Copied from the owning format at construction: the long prefix only forms the codec UID, the
   * short prefix starts every stored property key.
   */
  private final String longPrefix;
  private final String shortPrefix;

  private final ILcyLucyEnv context;
  private final LayerStyleCodec layerPropertyCodec;
  private final PropertyFileCodec propertyStreamCodec;

  public LayerCodec( ALcyLspFormat owner, ILcyLucyEnv context ) {
    this.context = context;
    this.longPrefix = owner.getLongPrefix();
    this.shortPrefix = owner.getShortPrefix();
    this.layerPropertyCodec = new LayerStyleCodec();
    this.propertyStreamCodec = new PropertyFileCodec();
  }

  @Override
  public String getUID() {
    // The UID is longPrefix followed by "LayerCodec", so codecs of formats with different long
    // prefixes get different UIDs.
    return longPrefix + "LayerCodec";
  }

  public PropertyFileCodec getPropertyStreamCodec() {
    return propertyStreamCodec;
  }

  @Override
  public boolean canEncodeObject( ALcyWorkspaceCodec encoder,
                                  Object object,
                                  Object userObject ) {
    // encodeObject casts to this type without checking, so it relies on the workspace codec
    // calling this test first.
    return object instanceof ILspInteractivePaintableLayer;
  }

  @Override
  public void encodeObject( ALcyWorkspaceCodec encoder,
                            Object object,
                            Object userObject,
                            OutputStream outputStream ) throws IOException {
    ILspInteractivePaintableLayer layer = (ILspInteractivePaintableLayer) object;
    // Each part opened with beginPart is delimited in the stream by codecHeader, which
    // PartInputStream uses to find the part again on decoding.
    EscapingOutputStream escapingOutputStream = new EscapingOutputStream( outputStream, codecHeader );

    // Store the general layer properties
    try ( OutputStream partOutputStream = escapingOutputStream.beginPart( generalSection ) ) {
      PropertyBuffer properties = new PropertyBuffer();

      // store the model identifier
      if ( layer.getModel() != null && encoder.canReferenceObject( layer.getModel() ) ) {
        // The model key is written only when the encoder can reference the model and returns a
        // non-null id; without it, decoding creates no layer.
        String modelid = encoder.encodeReference( layer.getModel() );
        if ( modelid != null ) {
          properties.setString( shortPrefix + modelKey, modelid );
        }
      }

      //store selection
      writeSelection( layer, encoder, properties );

      // encode layer properties
      layerPropertyCodec.encodeLayer( layer, shortPrefix, properties );

      // encode model query configuration if available
      ObjectTable queryConfiguration = LucyUtil.getModelQueryConfiguration2( layer, context );
      if ( queryConfiguration != null ) {
        // Query configuration keys share the shortPrefix + "layer." prefix, which readSection must
        // repeat exactly to find them.
        QueryConfigurationIO.write( queryConfiguration, shortPrefix + "layer.", properties );
      }

      // save all the layer properties to the workspace
      if ( !properties.isEmpty() ) {
        propertyStreamCodec.store( properties, partOutputStream );
      }
    }

    // Store style properties
    CompositeLayerStyleSelector selector = new CompositeLayerStyleSelector( context );
    // The style part is always opened, even when no style applies, because createObject opens both
    // parts in turn.
    try ( OutputStream partOutputStream = escapingOutputStream.beginPart( styleSection ) ) {
      boolean encoded = false;
      // The style is written only when the selector has a style for this layer and the composite
      // codec accepts the pair; otherwise encoded stays false.
      if ( selector.hasItem( layer ) ) {
        ILcyLayerStyle layerStyle = selector.getItem( layer );
        // encode style defined by user
        if ( layerStyle != null ) {
          CompositeLayerStyleCodec styleCodec = new CompositeLayerStyleCodec( context );
          if ( styleCodec.canWrite( layer, layerStyle ) ) {
            styleCodec.write( layer, layerStyle, partOutputStream );
            encoded = true;
          }
        }
      }

      // make sure something always gets written to the workspace
      // as this is required by the parsing logic
      if ( !encoded ) {
        // store empty properties object
        PropertyBuffer properties = new PropertyBuffer();
        // An empty property set keeps the style part from having no content, which the parsing
        // side needs.
        propertyStreamCodec.store( properties, partOutputStream );
      }
    }
  }

  /**
   * Only selected objects that the encoder can reference relative to the layer's model get an id;
   * the others are dropped. An empty selection still stores an empty array under the selection
   * key.
   */
  private void writeSelection( ILspInteractivePaintableLayer layer, ALcyWorkspaceCodec encoder, PropertyStore properties ) throws IOException {
    ILcdModel model = layer.getModel();

    Enumeration selectedObjects = layer.selectedObjects();
    List selecteIds = new ArrayList();
    while ( selectedObjects.hasMoreElements() ) {
      Object selectedObject = selectedObjects.nextElement();
      if ( encoder.canEncodeReference( selectedObject, model ) ) {
        String id = encoder.encodeReference( selectedObject, model );
        selecteIds.add( id );
      }
    }

    //store all data
    properties.setStrings( shortPrefix + selectionKey, (String[]) selecteIds.toArray( new String[selecteIds.size()] ) );
  }

  @Override
  public Object createObject( ALcyWorkspaceCodec decoder,
                              Object userObject,
                              InputStream inputStream ) throws IOException {
    // One-element arrays act as mutable holders so the model and layer found in the general part
    // stay visible to the later style read and to the lambda below.
    ILcdModel[] model = new ILcdModel[]{null};
    ILspInteractivePaintableLayer[] layer = new ILspInteractivePaintableLayer[]{null};
    // Any part that the reader hands to this callback goes through the same readSection with the
    // same holders.
    PartInputStream inputPartStream = new PartInputStream(
        inputStream,
        codecHeader,
        decoder.getLogListener(),
        ( partID, partInputStream ) -> readSection( model, layer, partID, partInputStream, decoder )
    );

    // First read the model and the layer, then read the styling info
    try ( InputStream partStream = inputPartStream.openPart( generalSection ) ) {
      readSection( model, layer, generalSection, partStream, decoder );
    }
    try ( InputStream partStream = inputPartStream.openPart( styleSection ) ) {
      readSection( model, layer, styleSection, partStream, decoder );
    }

    // Null when the model reference did not decode to a model or the factory produced no layer.
    return layer[0];
  }

  private void readSection( ILcdModel[] model, ILspInteractivePaintableLayer[] layer, String partID, InputStream partStream, ALcyWorkspaceCodec decoder ) throws IOException {
    //start off with the non-style info
    if ( generalSection.equals( partID ) ) {
      PropertyStore properties = propertyStreamCodec.loadFromStream( partStream );

      String id = properties.getString( shortPrefix + modelKey, null );
      // A missing model key gives a null id, obj stays null, and no layer is created.
      Object obj = id != null ? decoder.decodeReference( id ) : null;
      if ( obj instanceof ILcdModel ) {
        model[0] = (ILcdModel) obj;

        // create layer
        ILspLayerFactory factory = new TLcyLspCompositeLayerFactory( context );
        // Only the first layer from the factory is kept. The cast fails with ClassCastException if
        // that layer is not an interactive paintable layer.
        if ( factory.canCreateLayers( model[0] ) ) {
          for ( Iterator iterator = factory.createLayers( model[0] ).iterator(); iterator.hasNext(); ) {
            Object object = iterator.next();
            layer[0] = (ILspInteractivePaintableLayer) object;
            break;
          }
        }
      }

      // if instantiation succeeded, set runtime properties
      if ( layer.length > 0 && layer[0] instanceof ILspInteractivePaintableLayer ) {
        layerPropertyCodec.decodeLayer( layer[0], shortPrefix, properties );
        restoreSelection( layer[0], decoder, properties );

        ObjectTable queryConfiguration = QueryConfigurationIO.read( shortPrefix + "layer.", properties );
        if ( queryConfiguration != null ) {
          LucyUtil.setModelQueryConfiguration2( queryConfiguration, layer[0], context );
        }
      }
    }
    //handle styling info
    else if ( styleSection.equals( partID ) ) {
      CompositeLayerStyleSelector selector = new CompositeLayerStyleSelector( context );

      // The style read depends on the layer stored by the earlier general read, matching the order
      // used when writing.
      ILspInteractivePaintableLayer tmpLayer = layer[0];
      if ( selector.hasItem( tmpLayer ) ) {
        ILcyLayerStyle layerStyle = selector.getItem( tmpLayer );
        if ( layerStyle != null ) {
          CompositeLayerStyleCodec styleCodec = new CompositeLayerStyleCodec( context );
          // The style is read only when a style exists for the layer and the codec accepts it,
          // mirroring the checks made in encodeObject.
          if ( styleCodec.canRead( tmpLayer, layerStyle ) ) {
            styleCodec.read( tmpLayer, layerStyle, partStream );
          }
        }
      }
    }
  }

  private void restoreSelection( ILspInteractivePaintableLayer layer, ALcyWorkspaceCodec decoder, PropertyStore properties ) throws IOException {
    // A missing selection key yields an empty array, so nothing is selected and no event is fired.
    String[] sIds = properties.getStrings( shortPrefix + selectionKey, new String[0] );

    boolean modified = false;
    for ( String id : sIds ) {
      // Ids whose reference no longer resolves decode to null and are skipped.
      Object obj = decoder.decodeReference( id );
      if ( obj != null ) {
        layer.selectObject( obj, true, 1 );
        modified = true;
      }
    }
    //fire the collected selection changes at once
    if ( modified ) {
      // Collected selection changes are fired once, and only if at least one object was selected.
      layer.fireCollectedSelectionChanges();
    }
  }
}
