/*
 * Saves and restores MapComponentLayerTreeNode layers in a workspace, together with references to
 * the layer list and GXY view they belong to. A private GXYLayerTreeNodeCodec subclass does the
 * actual encoding and decoding and is wrapped by the asynchronous layer workspace codec.
 * encodeNode writes workspace references for the layer list and view, and createNode resolves them
 * back onto the new node. After decoding, createObject runs code on the layer through the
 * asynchronous paint facade to install a LayerTreeSynchronizer that links the node to its
 * sub-layers and view.
 */
package com.luciad.internal.lucy.map;

import com.luciad.internal.lucy.format.ALcyGXYLayerCodecSupport;
import com.luciad.internal.lucy.workspace.GXYLayerTreeNodeCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.asynchronous.TLcyGXYAsynchronousLayerWorkspaceCodec;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerList;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Codec for a {@link MapComponentLayerTreeNode}.
 */
public class TLcyMapComponentLayerTreeNodeCodec extends TLcyGXYAsynchronousLayerWorkspaceCodec {

  private ILcyLucyEnv fLucyEnv;

  public TLcyMapComponentLayerTreeNodeCodec(String aUID, String aNodeID, String aPrefix, ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, new SynchronousMapComponentLayerTreeNodeCodec(aUID, aNodeID, aPrefix), null);
    fLucyEnv = aLucyEnv;
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException {
    Object wrappedNode = super.createObject(aWSCodec, aParent, aIn);

    // synchronize the decoded node with its layer list and view, using invokeAndWait to access the layer safely
    if (wrappedNode instanceof ILcdGXYLayer && wrappedNode instanceof ILcdLayerTreeNode) {
      // invokeAndWaitOnGXYLayer blocks until run has executed with the layer handed out by the
      // facade. If the wait is interrupted, the whole decode returns null.
      try {
        fLucyEnv.getMapManager().getAsynchronousPaintFacade().invokeAndWaitOnGXYLayer((ILcdGXYLayer) wrappedNode, new ILcdGXYAsynchronousLayerRunnable() {
          @Override
          public void run(ILcdGXYLayer aSafeGXYLayer) {
            // The synchronizer is installed only when the layer has both a layer list and a view.
            // Otherwise the node is returned without the link.
            if (aSafeGXYLayer instanceof MapComponentLayerTreeNode &&
                ((MapComponentLayerTreeNode) aSafeGXYLayer).getLayerList() != null &&
                ((MapComponentLayerTreeNode) aSafeGXYLayer).getView() != null) {
              LayerTreeSynchronizer.install(
                  (ILcdLayerTreeNode) wrappedNode,
                  new GXYSubLayerListAdapter(((MapComponentLayerTreeNode) aSafeGXYLayer).getLayerList()),
                  ((MapComponentLayerTreeNode) aSafeGXYLayer).getView(),
                  false,
                  fLucyEnv
              );
            }
          }
        });
      } catch (InterruptedException e) {
        return null;
      }
    }
    return wrappedNode;
  }

  private static class SynchronousMapComponentLayerTreeNodeCodec extends GXYLayerTreeNodeCodec {

    /**
     * Configuration keys under which encodeNode stores, and createNode reads, the workspace
     * references.
     */
    private static final String LAYER_LIST_PROPERTY = "TLcyMapComponentLayerTreeNodeCodec.layerlist";
    private static final String VIEW_PROPERTY = "TLcyMapComponentLayerTreeNodeCodec.view";

    public SynchronousMapComponentLayerTreeNodeCodec(String aUID, String aNodeID, String aPrefix) {
      // The model filter accepts every model.
      super(aUID, aNodeID, aPrefix, new MapComponentLayerTreeNodePropertiesCodec(aUID + aNodeID, aPrefix, new ILcdFilter() {
        @Override
        public boolean accept(Object aObject) {
          // accept every model
          return true;
        }
      }));
    }

    @Override
    public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
      // Limits encoding to MapComponentLayerTreeNode, in addition to the superclass checks.
      return aObject instanceof MapComponentLayerTreeNode && super.canEncodeObject(aWSCodec, aObject, aParent);
    }

    @Override
    protected void encodeNode(ALcyWorkspaceCodec aWSCodec, ILcdLayerTreeNode aObject, Object aParent, ALcyProperties aConfiguration) throws IOException {
      super.encodeNode(aWSCodec, aObject, aParent, aConfiguration);

      MapComponentLayerTreeNode node = (MapComponentLayerTreeNode) aObject;

      // store a reference to the associated layerlist and view
      ILcdGXYLayerList layerList = node.getLayerList();
      // Each reference is stored only when the workspace codec returns a non-null one, and the
      // view reference only for a non-null view.
      String layerlist_ref = aWSCodec.encodeReference(layerList);
      if (layerlist_ref != null) {
        aConfiguration.putString(LAYER_LIST_PROPERTY, layerlist_ref);
      }
      ILcdGXYView gxyView = node.getView();
      if (gxyView != null) {
        String view_ref = aWSCodec.encodeReference(gxyView);
        if (view_ref != null) {
          aConfiguration.putString(VIEW_PROPERTY, view_ref);
        }
      }
    }

    @Override
    protected ILcdLayerTreeNode createNode(ALcyWorkspaceCodec aWSCodec, Object aParent, ALcyProperties aConfiguration) throws IOException {
      MapComponentLayerTreeNode node = (MapComponentLayerTreeNode) super.createNode(aWSCodec, aParent, aConfiguration);

      // set the layerlist and view on the node
      String layerlist_ref = aConfiguration.getString(LAYER_LIST_PROPERTY, null);
      String view_ref = aConfiguration.getString(VIEW_PROPERTY, null);

      // Both references are required. If either is absent from the configuration or cannot be
      // resolved, null is returned, so a node without its layer list and view is never handed
      // back.
      if (layerlist_ref == null || view_ref == null) {
        return null;
      }

      Object layerlist = aWSCodec.decodeReference(layerlist_ref);
      Object view = aWSCodec.decodeReference(view_ref);

      if (layerlist == null || view == null) {
        return null;
      }

      node.setLayerList((ILcdGXYLayerList) layerlist);
      node.setView((ILcdGXYView) view);

      return node;
    }

    private static class MapComponentLayerTreeNodePropertiesCodec extends ALcyGXYLayerCodecSupport {

      private MapComponentLayerTreeNodePropertiesCodec(String aHeader, String aPrefix, ILcdFilter aModelFilter) {
        super(aHeader, aPrefix, aModelFilter);
      }

      @Override
      public ILcdGXYLayer createLayer(ILcdModel aModel, String aPrefix, ALcyProperties aProperties) {
        // The label is a placeholder. decodeLegacyLayer then applies the stored layer properties
        // to the new layer.
        ILcdGXYLayer layer =  new MapComponentLayerTreeNode("A dummy label", aModel);
        getDelegateCodec().decodeLegacyLayer(aProperties, aPrefix, layer);
        return layer;
      }

      @Override
      public void restoreLayer(ILcdGXYLayer aLayer, String aPrefix, ALcyProperties aProperties) {
        getDelegateCodec().encodeLayer(aLayer, aPrefix, aProperties);
      }

      @Override
      public String getDisplayName() {
        return "MapComponentLayerTreeNodePropertiesCodec";
      }
    }
  }
}
