/*
 * Workspace codec for map component layer tree nodes that, besides what its base class stores,
 * records references to the node's layer list component and its view. Encoding writes each
 * reference under its own key only when the workspace codec returns one for it. Decoding restores
 * both references and returns null unless both keys are present and both references resolve, so no
 * node comes back with only one of them set.
 */
package com.luciad.internal.lucy.map;

import com.luciad.internal.lucy.codec.CodecBase;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.view.ViewTreeNode;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.LayerList;

import java.io.IOException;

class TLcyMapComponentLayerTreeNodeCodec$SynchronousMapComponentLayerTreeNodeCodec extends CodecBase {
  /**
   * encodeNode writes these keys and decodeNode reads them; properties written under other keys
   * would not be found when decoding.
   */
  private static final String LAYER_LIST_KEY = "TLcyMapComponentLayerTreeNodeCodec.layerlist";
  private static final String VIEW_KEY = "TLcyMapComponentLayerTreeNodeCodec.view";

  public TLcyMapComponentLayerTreeNodeCodec$SynchronousMapComponentLayerTreeNodeCodec(String aCodecCode,
                                                                                       String aCodecDescription,
                                                                                       String aCodecVersion) {

    // The properties codec gets this codec's code and description joined as its code, and the
    // codec version as its description; for example code "a" and description "b" give the code
    // "ab".
    super(aCodecCode, aCodecDescription, aCodecVersion,
        new TLcyMapComponentLayerTreeNodeCodec$SynchronousMapComponentLayerTreeNodeCodec$MapComponentLayerTreeNodePropertiesCodec(
            aCodecCode + aCodecDescription,
            aCodecVersion,
            new LayerTreeNodeFilter()
        )
    );
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWorkspaceCodec, Object aObjectID, Object aObject) {
    // Only MapComponentLayerTreeNode instances are accepted, and then only if the base class
    // accepts them too.
    return aObject instanceof MapComponentLayerTreeNode && super.canEncodeObject(aWorkspaceCodec, aObjectID, aObject);
  }

  @Override
  protected void encodeNode(ALcyWorkspaceCodec aWorkspaceCodec, ViewTreeNode aExportedObject, Object aObjectID, ALcyProperties aProperties) throws IOException {
    // The base properties are written first; the reference keys go into the same properties
    // object.
    super.encodeNode(aWorkspaceCodec, aExportedObject, aObjectID, aProperties);

    MapComponentLayerTreeNode lMapComponentLayerTreeNode = (MapComponentLayerTreeNode) aExportedObject;
    String lLayerList = aWorkspaceCodec.encodeReference(lMapComponentLayerTreeNode.getComponent());
    if (lLayerList != null) {
      aProperties.putString(LAYER_LIST_KEY, lLayerList);
    }
    ILcdGXYView lView = lMapComponentLayerTreeNode.getView();
    // A node without a view is still encoded, just without the view key.
    if (lView != null) {
      String lViewList = aWorkspaceCodec.encodeReference(lView);
      if (lViewList != null) {
        aProperties.putString(VIEW_KEY, lViewList);
      }
    }
  }

  @Override
  protected ViewTreeNode decodeNode(ALcyWorkspaceCodec aWorkspaceCodec, Object aObjectID, ALcyProperties aProperties) throws IOException {
    MapComponentLayerTreeNode lMapComponentLayerTreeNode = (MapComponentLayerTreeNode) super.decodeNode(aWorkspaceCodec, aObjectID, aProperties);

    String lLayerList = aProperties.getString(LAYER_LIST_KEY, null);
    String lViewList = aProperties.getString(VIEW_KEY, null);
    LayerList lComponent = null;
    ILcdGXYView lView = null;

    // Both keys must be present, so a node saved without a view decodes to null.
    if (lLayerList != null && lViewList != null) {
      lComponent = (LayerList) aWorkspaceCodec.decodeReference(lLayerList);
      lView = (ILcdGXYView) aWorkspaceCodec.decodeReference(lViewList);
      // A reference that does not resolve also gives null rather than a node missing its component
      // or view.
      if (lComponent == null || lView == null) {
        return null;
      }
      lMapComponentLayerTreeNode.setComponent(lComponent);
      lMapComponentLayerTreeNode.setView(lView);
      return lMapComponentLayerTreeNode;
    } else {
      return null;
    }
  }
}
