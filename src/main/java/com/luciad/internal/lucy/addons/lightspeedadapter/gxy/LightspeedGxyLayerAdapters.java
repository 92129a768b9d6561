package com.luciad.internal.lucy.addons.lightspeedadapter.gxy;

import com.luciad.internal.earth.view.gxy.TLinEarthGXYRasterPainterUtil;
import com.luciad.internal.lucy.earth.terrain.GXYLayerHolder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcySnappable;
import com.luciad.lucy.map.TLcyCompositeGXYLayerTypeProvider;
import com.luciad.lucy.map.labeling.TLcyGXYCompositeLabelPlacementHintProvider;
import com.luciad.lucy.map.labeling.TLcyGXYLabelPlacementHint;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.gxy.ILcdGXYEditableLabelsLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerWrapper;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelLabelingAlgorithmProvider;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelingAlgorithm;
import com.luciad.view.gxy.labeling.algorithm.TLcdGXYCompositeLabelingAlgorithm;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.integration.gxy.TLspGXYLayerAdapter;
import com.luciad.view.lightspeed.layer.integration.gxy.TLspGXYLayerTreeNodeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * This class converts a GXY (TLcd) layer to a Lightspeed layer. Once
 * the conversion is finished, it reverts certain unsupported properties (selection, editing, snapping, labels) that
 * were enabled for the GXY layer.
 */
public final class LightspeedGxyLayerAdapters {

  private LightspeedGxyLayerAdapters() {
  }

  /**
   * Creates a Lightspeed layer or layer tree to represent the given GXY layer or layer tree.
   *
   * @param aLayer   A GXY layer (tree).
   * @param aLucyEnv A Lucy environment, used to find the layer type and label placement of the GXY layer
   * @return A Lightspeed layer or layer tree with similar painting characteristics
   */
  public static ILspLayer createLspLayer(ILcdGXYLayer aLayer, final ILcyLucyEnv aLucyEnv) {
    if (aLayer instanceof ILcdLayerTreeNode) {
      return createTreeNodeAdapter((ILcdLayerTreeNode) aLayer, aLucyEnv);
    }
    else {
      return createLayerAdapter(aLayer, aLucyEnv);
    }
  }

  /**
   * Asynchronous wrappers are unwrapped so the adapter paints the inner GXY layer. A tree node
   * that is neither a wrapper nor a GXY layer makes the cast fail.
   */
  private static TLspGXYLayerTreeNodeAdapter createTreeNodeAdapter(ILcdLayerTreeNode aTreeNode, ILcyLucyEnv aLucyEnv) {
    ILcdGXYLayer theGxyTree;
    if (aTreeNode instanceof ILcdGXYAsynchronousLayerWrapper) {
      theGxyTree = ((ILcdGXYAsynchronousLayerWrapper) aTreeNode).getGXYLayer();
    }
    else {
      theGxyTree = (ILcdGXYLayer) aTreeNode;
    }
    final ILspLayer.LayerType type = getLspLayerType(theGxyTree, aLucyEnv);

    // Order matters: the label placement is set first, and the reverts run only after the adapter
    // exists, because they ask it which properties it supports and which paint representations it
    // has.
    NonSelectableGxyTreeNodeAdapter nodeAdapter = new NonSelectableGxyTreeNodeAdapter(theGxyTree, type);
    applyLabelPlacement(nodeAdapter, aLucyEnv);
    disableAsyncTileRequests(nodeAdapter);
    revertWrapperProperties(nodeAdapter);
    revertLabelProperties(nodeAdapter);
    return nodeAdapter;
  }

  private static TLspGXYLayerAdapter createLayerAdapter(ILcdGXYLayer aLayer, ILcyLucyEnv aLucyEnv) {
    ILcdGXYLayer theGxyLayer = aLayer;
    if (aLayer instanceof ILcdGXYAsynchronousLayerWrapper) {
      theGxyLayer = ((ILcdGXYAsynchronousLayerWrapper) aLayer).getGXYLayer();
    }
    final ILspLayer.LayerType type = getLspLayerType(theGxyLayer, aLucyEnv);

    NonSelectableGxyLayerAdapter childAdapter = new NonSelectableGxyLayerAdapter(theGxyLayer, type);
    applyLabelPlacement(childAdapter, aLucyEnv);
    disableAsyncTileRequests(childAdapter);
    revertWrapperProperties(childAdapter);
    revertLabelProperties(childAdapter);
    return childAdapter;
  }

  private static void applyLabelPlacement(TLspGXYLayerAdapter aAdapter, ILcyLucyEnv aLucyEnv) {
    ILcdGXYLayer adapted = aAdapter.getGXYLayer();
    TLcyGXYLabelPlacementHint labelPlacementHint = new TLcyGXYCompositeLabelPlacementHintProvider(aLucyEnv).getLabelPlacementHint(adapted);
    if (labelPlacementHint != null) {
      ILcdGXYLabelLabelingAlgorithmProvider<ILcdGXYLabelingAlgorithm> provider = labelPlacementHint.getLabelingAlgorithmProvider();
      if (provider != null) {
        aAdapter.setGXYLayerLabelingAlgorithm(new TLcdGXYCompositeLabelingAlgorithm(provider));
      }
    }
  }

  private static ILspLayer.LayerType getLspLayerType(ILcdGXYLayer aLayer, ILcyLucyEnv aLucyEnv) {
    TLcyCompositeGXYLayerTypeProvider layerTypeProvider = new TLcyCompositeGXYLayerTypeProvider(aLucyEnv);
    // GXY layer type codes: 1 maps to a background layer, 3 to a realtime layer, anything else to an editable layer
    int layerType = layerTypeProvider.getGXYLayerType(aLayer);
    // Any code other than 1 or 3, including unknown ones, falls back to EDITABLE.
    switch (layerType) {
      case 1:
        return ILspLayer.LayerType.BACKGROUND;
      case 3:
        return ILspLayer.LayerType.REALTIME;
      default:
        return ILspLayer.LayerType.EDITABLE;
    }
  }

  /**
   * Disables asynchronous tile requests on the painter provider of the adapted layer, if the adapter adapts a GXY
   * layer that is a <code>TLcdGXYLayer</code>.
   *
   * @param aAdapter the adapted layer
   */
  public static void disableAsyncTileRequests(ILspLayer aAdapter) {
    if (!(aAdapter instanceof TLspGXYLayerAdapter)) {
      return;
    }
    ILcdGXYLayer adapted = ((TLspGXYLayerAdapter) aAdapter).getGXYLayer();
    if (adapted instanceof TLcdGXYLayer) {
      TLcdGXYLayer adapted2 = (TLcdGXYLayer) adapted;
      ILcdGXYPainterProvider<?> painter = adapted2.getGXYPainterProvider();
      TLinEarthGXYRasterPainterUtil.disableAsynchronousTileRequests(painter);
    }
  }

  /**
   * Reverts the 'selectable', 'editable', and 'snappable' properties of the wrapped layer to <code>false</code>, if these properties are not
   * supported in the wrapper and were enabled in the underlying layer.
   * <br/>Invocation may alter the properties of the wrapped layer!
   *
   * @param aWrapper the wrapper.
   * @return the translated names of the reverted properties
   */
  public static List<String> revertWrapperProperties(GXYLayerHolder aWrapper) {
    ILcdLayer wrapped = aWrapper.getLayer();
    // Capacity 3 matches the three properties that can be reverted.
    ArrayList<String> revertedProperties = new ArrayList<String>(3);

    // A property is reverted only when the wrapped layer supports and enables it and the wrapper
    // does not support it. The translated names are returned, e.g. for showing to the user.
    if (wrapped.isSelectableSupported() && wrapped.isSelectable() && !aWrapper.isSelectableSupported()) {
      wrapped.setSelectable(false);
      revertedProperties.add(TLcyLang.getString("Selectable"));
    }
    if (wrapped.isEditableSupported() && wrapped.isEditable() && !aWrapper.isEditableSupported()) {
      wrapped.setEditable(false);
      revertedProperties.add(TLcyLang.getString("Editable"));
    }

    if (wrapped instanceof ILcySnappable) {
      ILcySnappable snappable = (ILcySnappable) wrapped;
      if (snappable.isSnappingOn() && !(aWrapper instanceof ILcySnappable)) {
        snappable.setSnappingOn(false);
        revertedProperties.add(TLcyLang.getString("Snap to layer"));
      }
    }

    return revertedProperties;
  }

  /**
   * This method reverts label properties of the underlying GXY layer if labels are not painted by the Lightspeed layer.
   * <p/>
   * This operation alters the properties of the layer!
   *
   * @param aAdapter the Lightspeed layer adapter
   * @return the translated names of the reverted properties
   */
  public static List<String> revertLabelProperties(TLspGXYLayerAdapter aAdapter) {
    ILcdGXYLayer adapted = aAdapter.getGXYLayer();
    ArrayList<String> revertedProperties = new ArrayList<String>(3);

    // When all labels were shown, selection labels are switched off too, but only "Show all object
    // labels" is reported. When only selection labels were shown, that is reported on its own.
    if (adapted.isLabeledSupported()) {
      if (adapted.isLabeled()) {
        if (!aAdapter.getPaintRepresentations().contains(TLspPaintRepresentation.LABEL)) {
          adapted.setLabeled(false);
          revertedProperties.add(TLcyLang.getString("Show all object labels"));
          if (adapted instanceof TLcdGXYLayer) {
            ((TLcdGXYLayer) adapted).setSelectionLabeled(false);
          }
        }
      }
      else if (adapted instanceof TLcdGXYLayer) {
        TLcdGXYLayer adapted2 = (TLcdGXYLayer) adapted;
        if (adapted2.isSelectionLabeled() && !aAdapter.getPaintRepresentations().contains(TLspPaintRepresentation.LABEL)) {
          adapted2.setSelectionLabeled(false);
          revertedProperties.add(TLcyLang.getString("Show selected object labels"));
        }
      }
    }

    // Moving labels is turned off whenever the adapter does not paint labels, independent of the
    // labeled state above.
    if (adapted instanceof ILcdGXYEditableLabelsLayer) {
      ILcdGXYEditableLabelsLayer adapted2 = (ILcdGXYEditableLabelsLayer) adapted;
      if (adapted2.isLabelsEditableSupported() && adapted2.isLabelsEditable()) {
        if (!aAdapter.getPaintRepresentations().contains(TLspPaintRepresentation.LABEL)) {
          adapted2.setLabelsEditable(false);
          revertedProperties.add(TLcyLang.getString("Allow labels to be moved"));
        }
      }
    }
    return revertedProperties;
  }
}
