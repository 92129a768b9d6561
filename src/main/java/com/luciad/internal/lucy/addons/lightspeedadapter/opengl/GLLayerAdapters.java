/*
 * Wraps an OpenGL layer in a Lightspeed layer adapter. toLspLayer picks a tree-node adapter when
 * the layer is also a layer tree node, and a plain child adapter otherwise. Both paths first turn
 * off asynchronous tile requests on the new adapter, then switch off label settings the adapter
 * cannot paint, and only then return it. revertUnsupportedProperties is also public and returns
 * the user-facing names of the settings it switched off.
 */
package com.luciad.internal.lucy.addons.lightspeedadapter.opengl;

import com.luciad.internal.lucy.addons.lightspeedadapter.gxy.LightspeedGxyLayerAdapters;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.integration.gl.TLspGLLayerAdapter;
import com.luciad.view.lightspeed.layer.integration.gl.TLspGLLayerTreeNodeAdapter;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.TLcdGLLayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility methods to create Lightspeed layer adapters for  OpenGL layers.
 */
public final class GLLayerAdapters {
  private GLLayerAdapters() {
  }

  public static ILspLayer toLspLayer(ILcdGLLayer aLayer){
    if (aLayer instanceof ILcdLayerTreeNode){
      // The cast back to ILcdGLLayer inside createTreeNodeAdapter holds because this node arrived
      // here as an ILcdGLLayer.
      return createTreeNodeAdapter((ILcdLayerTreeNode )aLayer);
    }
    return createLayerAdapter(aLayer);
  }

  private static TLspGLLayerTreeNodeAdapter createTreeNodeAdapter(ILcdLayerTreeNode aNode ) {
    ILcdGLLayer glNode = (ILcdGLLayer) aNode;
    GLLayerTreeNodeAdapter nodeAdapter = new GLLayerTreeNodeAdapter(glNode);
    LightspeedGxyLayerAdapters.disableAsyncTileRequests(nodeAdapter);
    // The list of reverted settings is not used here; the change to the layer is what counts.
    revertUnsupportedProperties(nodeAdapter);
    return nodeAdapter;
  }

  private static TLspGLLayerAdapter createLayerAdapter(ILcdGLLayer aLayer) {
    GLLayerChildAdapter childAdapter =  new GLLayerChildAdapter(aLayer);
    LightspeedGxyLayerAdapters.disableAsyncTileRequests(childAdapter);
    revertUnsupportedProperties(childAdapter);
    return childAdapter;
  }

  /**
   * Reverts properties that are not supported, and returns a list containing a descriptive name of each reverted properties
   * @return a list containing a descriptive name of each reverted properties.
   */
  public static List<String> revertUnsupportedProperties(TLspGLLayerAdapter aAdapter) {
    ILcdGLLayer adapted = aAdapter.getGLLayer();

    ArrayList<String> revertedProperties = new ArrayList<String>(6);

    // Layers without label support are left untouched and get an empty list.
    if (adapted.isLabeledSupported()) {
      if (adapted.isLabeled()) {
        // Only revert when the adapter does not paint labels.
        if(!(aAdapter.getPaintRepresentations().contains(TLspPaintRepresentation.LABEL))) {
          adapted.setLabeled(false);
          revertedProperties.add(TLcyLang.getString("Show all object labels"));
          // Selection labeling is switched off along with it, but only the overall label setting
          // is reported.
          if (adapted instanceof TLcdGLLayer){
            ((TLcdGLLayer) adapted).setSelectionLabeled(false);
          }
        }
      } else if (adapted instanceof TLcdGLLayer) {
        // When the layer labels nothing overall, a TLcdGLLayer can still label its selection; that
        // setting is switched off and reported here.
        TLcdGLLayer adapted2 = (TLcdGLLayer) adapted;
        if (adapted2.isSelectionLabeled()) {
          adapted2.setSelectionLabeled(false);
          revertedProperties.add(TLcyLang.getString("Show selected object labels"));
        }
      }
    }
    // Holds at most one entry, because each branch adds only one name.
    return revertedProperties;
  }
}
