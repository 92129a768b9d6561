package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.internal.lucy.addons.tea.TeaUtils;
import com.luciad.internal.lucy.format.TreeNodeFormat;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.FormatPlugin;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.view.LayerGroup;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Places newLayer next to oldLayer under the format's layer tree, creating that tree when the map
 * has none.
 */
public class LayerReplacer implements Runnable {
  ILcyLucyEnv fLucyEnv;
  private ILcyMapComponent mapComponent;
  HypsometryModelFactory context;
  private ALcyFormat format;
  private ILcdGXYLayer oldLayer;
  private ILcdGXYLayer newLayer;

  public LayerReplacer(ILcyLucyEnv aLucyEnv, ILcyMapComponent aMapComponent, HypsometryModelFactory aContext, ALcyFormat aFormat, ILcdGXYLayer aOldLayer,
                       ILcdGXYLayer aNewLayer) {
    fLucyEnv = aLucyEnv;
    mapComponent = aMapComponent;
    context = aContext;
    format = aFormat;
    oldLayer = aOldLayer;
    newLayer = aNewLayer;
  }

  @Override
  public void run() {
    // try to find the layer tree of the format in the mapComponent. If none exists,
    // create one that contains the old layer.

    TreeNodeFormat tnf = FormatPlugin.findFormat(format, TreeNodeFormat.class);
    // When no tree exists, the new group takes oldLayer's label and adopts oldLayer. oldLayer is
    // then removed from the view so it does not appear twice.
    LayerGroup ndtedRoot = TeaUtils.findFormatLayer(mapComponent, format);
    if (ndtedRoot == null) {
      LayerGroup tree = tnf.getTreeNodeView();
      ndtedRoot = (LayerGroup) format.getGXYLayerFactory().createGXYLayer(tree.getModel());
      ndtedRoot.setLabel(oldLayer.getLabel());
      ndtedRoot.addLayer(oldLayer);
      mapComponent.getMainGXYView().removeLayer(oldLayer);
    }

    // add the new layer to the format's layer tree
    fLucyEnv.getMapManager().getAsynchronousPaintFacade().runOnLayer(newLayer,
                                                             new Identity(this, ndtedRoot));

    // Keeps newLayer from being added a second time when it is already in the tree.
    if (!ndtedRoot.containsLayer(newLayer)) {
      ndtedRoot.addLayer(newLayer);
    }

    // add the tree to the mapComponent if it was not already present

    LayerGroup root = mapComponent.getMainGXYView().getRootLayer();
    // A tree found in the map is already attached. Only a newly created tree is added to the root
    // here.
    if (!root.containsLayer(ndtedRoot)) {
      root.addLayer(ndtedRoot);
    }
  }
}
