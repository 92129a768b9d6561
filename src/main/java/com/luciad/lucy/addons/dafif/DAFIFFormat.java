/*
 * Wraps a DAFIF format in a layer-node format so that the layer nodes it creates get the DAFIF
 * default icons, and so that saving and restoring a workspace can rebuild the shared DAFIF root
 * node. While encoding a node, the replacement codec decides whether the node is a DAFIF root:
 * either its model has the DAFIF root descriptor, or it is the cached root node of the
 * DAFIFLayerManager of some map component. For a root it writes a boolean flag under the codec
 * prefix. While decoding, createEmptyModel reads that flag back and picks a root model that
 * DAFIFLayerManager recognises, or a plain model list. A root is restored as a root only if
 * encoding wrote the flag.
 */
package com.luciad.lucy.addons.dafif;

import com.luciad.format.dafif.gui.ILcdDAFIFLoaderViewAdapter;
import com.luciad.internal.lucy.addons.dafif.TLcyDAFIFFormatUtil;
import com.luciad.internal.lucy.format.LayerNodeFormat;
import com.luciad.internal.lucy.model.IdentifiedModelListWrapper;
import com.luciad.internal.lucy.model.TLinModelTreeNodeModelListWrapper;
import com.luciad.internal.lucy.workspace.GXYLayerTreeNodeCodec;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.map.TLcyMapManager;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelList;
import com.luciad.view.ILcdLayerTreeNode;

import java.io.IOException;

final class DAFIFFormat extends LayerNodeFormat {

  /**
   * Key suffix, joined to the codec prefix and "topLayer.", under which the root flag is stored;
   * encoding and decoding must build the same key.
   */
  private static final String rootNodeKey = "rootNode";

  /**
   * Used only while encoding, to reach the map manager and each map component's active settable.
   */
  private TLcyDAFIFAddOn addOn;

  /**
   * Create a new DAFIFFormat.
   *
   * @param aFormat A dafif format to wrap.
   */
  public DAFIFFormat( TLcyDAFIFAddOn aDAFIFAddOn, ALcyFormat aFormat ) {
    super( aFormat );
    addOn = aDAFIFAddOn;
  }

  @Override
  public final ILcdLayerTreeNode createGXYLayerNode( ILcdModel aModel ) {
    ILcdLayerTreeNode node = super.createGXYLayerNode( aModel );
    TLcyDAFIFFormatUtil.setDefaultIconRecursively( node );
    return node;
  }

  @Override
  protected final ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    ALcyWorkspaceObjectCodec[] codecs = super.createGXYLayerWorkspaceCodecs();
    // The last codec from the superclass is assumed to be the layer tree node codec, and the cast
    // throws otherwise; the short prefix is set before its values are copied, so the replacement
    // uses that prefix.
    GXYLayerTreeNodeCodec codec = (GXYLayerTreeNodeCodec) codecs[codecs.length - 1];
    codec.setPrefix( getShortPrefix() );
    // The replacement copies the UID, node id, prefix and layer properties codec of the original,
    // and changes only how empty models are made and which custom properties are written.
    codecs[ codecs.length - 1 ] = new GXYLayerTreeNodeCodec( codec.getUID(), codec.getNodeId(), codec.getPrefix(), codec.getLayerPropertiesCodec() ) {
      @Override
      protected ILcdModel createEmptyModel( ALcyProperties aConfiguration ) {
        // The flag written in encodeCustomProperties decides the model: a root node gets a
        // model with the DAFIF root descriptor so DAFIFLayerManager finds it again, other nodes
        // get a plain model list tied to the long prefix.
        if ( aConfiguration.getBoolean( getPrefix() + "topLayer." + rootNodeKey, false ) ) {
          return new TLinModelTreeNodeModelListWrapper( DAFIFLayerManager.createRootModel() );
        }
        else {
          return new IdentifiedModelListWrapper( new TLcdModelList(), DAFIFFormat.this.getLongPrefix() );
        }
      }

      @Override
      protected void encodeCustomProperties( ALcyWorkspaceCodec aWSCodec, ILcdLayerTreeNode aObject, ALcyProperties aConfiguration ) {
        super.encodeCustomProperties( aWSCodec, aObject, aConfiguration );
        // A null node gets only the superclass encoding and no flag.
        if( aObject != null ) {
          boolean isRoot = false;
          if (aObject.getModel() != null && DAFIFLayerManager.isDAFIFModelDescriptor(aObject.getModel().getModelDescriptor())) {
            isRoot = true;
          }
          // A root whose model has no DAFIF descriptor is matched by identity against each map
          // component's cached root node; the loop stops at the first match, and a cached root
          // that is still null matches nothing.
          if (!isRoot) {
            TLcyMapManager mapManager = addOn.getLucyEnv().getMapManager();
            for ( int i = 0, count = mapManager.getMapComponentCount(); i < count && !isRoot; i++ ) {
              DAFIFActiveSettable importDataActiveSettable = addOn.getActiveSettable( mapManager.getMapComponent( i ) );
              if ( importDataActiveSettable != null ) {
                ILcdDAFIFLoaderViewAdapter dafifLoaderViewAdapter = importDataActiveSettable.getViewAdapter();
                if ( dafifLoaderViewAdapter instanceof DAFIFLayerManager ) {
                  isRoot = (aObject == ( (DAFIFLayerManager) dafifLoaderViewAdapter ).getCachedRootNode());
                }
              }
            }
          }
          // Only true is written; a missing key reads as false through the default in
          // createEmptyModel.
          if ( isRoot ) {
            aConfiguration.putBoolean( getPrefix() + "topLayer." + rootNodeKey, true );
          }
        }
      }
    };
    return codecs;
  }
}
