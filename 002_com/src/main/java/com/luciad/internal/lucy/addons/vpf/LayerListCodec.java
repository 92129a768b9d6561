package com.luciad.internal.lucy.addons.vpf;

import com.luciad.internal.lucy.codec.CodecBase;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.io.IOException;
import java.io.InputStream;

/**
 * Workspace codec for the VPF layer nodes. Besides the layer properties, it stores
 * the VPF database, coverage and feature class of each node.
 */
public class LayerListCodec extends CodecBase {
  /**
   * This string is stored in workspaces; changing it stops older workspaces from matching this
   * codec.
   */
  private static final String CODEC_CLASS_NAME = "com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn.v2.GXYLayerListCodec";
  private static final String LAYER_LIST_PREFIX = "TLcyVPFDecoderAddOn.layerList.";
  /**
   * These keys must match the names read back in LayerNodeFactory.createNode.
   */
  private static final String MULTI_DATABASE_KEY = "VPFMultiDatabase";
  private static final String MULTI_COVERAGE_KEY = "VPFMultiCoverage";
  private static final String MULTI_FEATURE_CLASS_KEY = "VPFMultiFeatureClass";

  static final String LAYER_NODE_KEY = "TLcyVPFDecoderAddOn.layerList.layerNode";

  public LayerListCodec() {
    super(CODEC_CLASS_NAME, LAYER_NODE_KEY, LAYER_LIST_PREFIX, new LayerNodeFactory());
  }


  @Override
  public boolean canEncodeObject( ALcyWorkspaceCodec codec, Object obj, Object parent ) {
    // Only GXY layers that resolve to a VPF group key are claimed.
    return super.canEncodeObject( codec, obj, parent ) && ( obj instanceof ILcdGXYLayer )
           && (VpfLayerManager.resolveGroupKey( true, (ILcdGXYLayer) obj) != null );
  }

  /**
   * @param wsp        The workspace codec.
   * @param view       The layer whose properties to store.
   * @param handle     The handle for this layer.
   * @param properties The properties in which to store the info.
   */
  @Override
  protected void writeProperties( ALcyWorkspaceCodec wsp, ILcdLayer view,
                                  Object handle, ALcyProperties properties )
      throws IOException {
    super.writeProperties( wsp, view, handle, properties );

    if ( view instanceof LayerNode ) {
      LayerNode layerNode = (LayerNode) view;
      writeReference( layerNode.getLayerData(), properties );
    }
  }

  /**
   * Walks from the most specific reference up to the database, writing one key per level; other
   * types write nothing.
   */
  private void writeReference( Object obj, ALcyProperties properties ) {
    if ( obj instanceof DatabaseRef ) {
      DatabaseRef ref = (DatabaseRef) obj;
      properties.putString( MULTI_DATABASE_KEY, ref.getName() );
    } else if ( obj instanceof NamedRestriction ) {
      NamedRestriction namedRestriction = (NamedRestriction) obj;
      properties.setString( MULTI_COVERAGE_KEY, namedRestriction.getName() );
      writeReference( namedRestriction.getRestriction(), properties );
    } else if ( obj instanceof FeatureClassRef ) {
      FeatureClassRef ref = (FeatureClassRef) obj;
      properties.putString( MULTI_FEATURE_CLASS_KEY, ref.getName() );
      writeReference( ref.getCoverage(), properties );
    }
  }

  /**
   * @param wsp            The workspace codec.
   * @param handle         The decoded object.
   * @param parentHandle   The parent of the decoded object.
   * @param input          The stream to decode from.
   */
  @Override
  public void decodeObject( ALcyWorkspaceCodec wsp, Object handle,
                            Object parentHandle, InputStream input )
      throws IOException {
    super.decodeObject( wsp, handle, parentHandle, input );

    // Data already restored by the factory is kept; it is resolved again only when none was
    // stored.
    if ( handle instanceof LayerNode && ( (LayerNode) handle ).getLayerData() == null ) {
      ( (LayerNode) handle ).setLayerData( VpfLayerManager.resolveGroupKey( true, (LayerNode) handle ) );
    }
  }
}
