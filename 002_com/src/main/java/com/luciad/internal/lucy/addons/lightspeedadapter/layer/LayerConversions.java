package com.luciad.internal.lucy.addons.lightspeedadapter.layer;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcySnappable;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.a.b_2;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelLabelingAlgorithmProvider;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.c.a.j;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.q;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides means to wrap GXY layers of a Lucy back-end with Lightspeed layer implementations. The given
 * back-end is used to retrieve properties of the given layers, when this is not available from the layer directly.
 */
public final class LayerConversions {
  private LayerConversions() {
  }

  /**
   * Wraps the given layer.
   *
   * @param aLayer       A layer
   * @param aBackEnd     The back-end of the layer
   * @return a LightSpeed layer wrapping the given layer
   */
  public static ILspLayer createLayer(ILcdGXYLayer aLayer, ILcyLucyEnv aBackEnd) {
    if (aLayer instanceof ILcdLayerTreeNode) {
      ILcdLayerTreeNode gxyCompositeLayer = (ILcdLayerTreeNode) aLayer;
      ILspLayer lightSpeedLayer = createPaintableLayer(gxyCompositeLayer, aBackEnd);
      return lightSpeedLayer;
    }

    return createBasicLayer(aLayer, aBackEnd);
  }

  /**
   * Composite GXY layers are wrapped as a paintable Lightspeed layer; a b_2 wrapper is unwrapped
   * so the inner GXY layer is what gets painted.
   */
  private static j createPaintableLayer(ILcdLayerTreeNode aGxyLayer, ILcyLucyEnv aBackEnd) {
    ILcdGXYLayer gxyLayer = (ILcdGXYLayer) aGxyLayer;
    if (aGxyLayer instanceof b_2) {
      gxyLayer = ((b_2) aGxyLayer).getGXYLayer();
    }
    // Layer type and label placement are read from the back-end, as the layer itself may not carry
    // them.
    q type = getLayerType(gxyLayer, aBackEnd);
    ReadOnlyLightspeedLayer result = new ReadOnlyLightspeedLayer(gxyLayer, type);

    // Order: placement and painter set-up come first, then features the read-only wrapper lacks
    // are switched off on the wrapped GXY layer.
    applyLabelPlacement(result, aBackEnd);
    applyPainterProvider(result);
    disableUnsupportedFeatures(result);
    disableUnsupportedLabels(result);

    return result;
  }

  private static com.luciad.view.lightspeed.layer.c.a.a createBasicLayer(ILcdGXYLayer aGxyLayer, ILcyLucyEnv aBackEnd) {
    ILcdGXYLayer gxyLayer = aGxyLayer;
    if (aGxyLayer instanceof b_2) {
      gxyLayer = ((b_2) aGxyLayer).getGXYLayer();
    }
    q type = getLayerType(gxyLayer, aBackEnd);
    ReadOnlyGxyLayer result = new ReadOnlyGxyLayer(gxyLayer, type);

    applyLabelPlacement(result, aBackEnd);
    applyPainterProvider(result);
    disableUnsupportedFeatures(result);
    disableUnsupportedLabels(result);

    return result;
  }

  private static void applyLabelPlacement(com.luciad.view.lightspeed.layer.c.a.a aResult, ILcyLucyEnv aLcyLucyEnv) {
    // If the wrapped layer contributed labeling settings to the back-end, apply these settings here.
    ILcdGXYLayer gxyLayer = aResult.getGXYLayer();

    // Without a hint, or a hint without a labeling provider, the layer keeps its default labeling.
    com.luciad.lucy.map.d.c placementHint = new com.luciad.lucy.map.d.b(aLcyLucyEnv).getLabelPlacementHint(gxyLayer);
    if (placementHint != null) {
      // Below code adds the labeling algorithm provider of the label placement hint to the layer:
      ILcdGXYLabelLabelingAlgorithmProvider labelingProvider = placementHint.fKJ();
      if (labelingProvider != null) {
        aResult.f(new com.luciad.view.gxy.labeling.algorithm.b(labelingProvider));
      }
    }
  }

  private static q getLayerType(ILcdGXYLayer aGxyLayer, ILcyLucyEnv aBackEnd) {
    // GXY types 1 and 3 map to their own Lightspeed types; every other value, unknown ones
    // included, falls to WHQ.
    int layerType = new com.luciad.lucy.map.A(aBackEnd).getGXYLayerType(aGxyLayer);
    switch (layerType) {
      case 1:
        return q.WHO;
      case 3:
        return q.WHR;
      default:
        return q.WHQ;
    }
  }

  private static void applyPainterProvider(com.luciad.view.lightspeed.layer.c.a.a aLayer) {
    if (aLayer.getGXYLayer() instanceof TLcdGXYLayer) {
      TLcdGXYLayer aGxyLayer = (TLcdGXYLayer) aLayer.getGXYLayer();
      com.luciad.internal.earth.view.gxy.b.c(aGxyLayer.getGXYPainterProvider());
    }
  }

  /**
   * Disables the following unsupported features if enabled: - isSelectable - isEditable - isSnapTo
   *
   * @return list of labels representing which features that have been disabled
   */
  public static List<String> disableUnsupportedFeatures(com.luciad.internal.lucy.earth.terrain.c aLayer) {
    ILcdLayer layer = aLayer.getLayer();
    List<String> disabledFeatures = new ArrayList<>(3);

    if (layer.isSelectableSupported() && layer.isSelectable() && !aLayer.isSelectableSupported()) {
      layer.setSelectable(false);
      disabledFeatures.add(com.luciad.lucy.util.language.TLcyLang.getString("Selectable"));
    }

    if (layer.isEditableSupported() && layer.isEditable() && !aLayer.isEditableSupported()) {
      layer.setEditable(false);
      disabledFeatures.add(com.luciad.lucy.util.language.TLcyLang.getString("Editable"));
    }

    // Snapping stays on only when the wrapper itself is snappable, which neither read-only wrapper
    // in this package is.
    if (layer instanceof ILcySnappable) {
      ILcySnappable snapLayer = (ILcySnappable) layer;
      if (snapLayer.isSnappingOn() && !(aLayer instanceof ILcySnappable)) {
        snapLayer.setSnappingOn(false);
        disabledFeatures.add(com.luciad.lucy.util.language.TLcyLang.getString("Snap to layer"));
      }
    }

    return disabledFeatures;
  }

  /**
   * Disables the following unsupported labels features if enabled: - isLabeled - isSelectionLabeled - isLabelsEditable
   *
   * @return list of labels representing which features that have been disabled
   */
  public static List<String> disableUnsupportedLabels(com.luciad.view.lightspeed.layer.c.a.a aLayer) {
    ILcdGXYLayer layer = aLayer.getGXYLayer();
    List<String> disabledFeatures = new ArrayList<>(3);

    if (layer.isLabeledSupported()) {
      if (layer.isLabeled()) {
        if (!aLayer.getPaintRepresentations().contains(TLspPaintRepresentation.LABEL)) {
          layer.setLabeled(false);
          disabledFeatures.add(com.luciad.lucy.util.language.TLcyLang.getString("Show all object labels"));

          // Selection labels go off along with all labels so that no selection labels are left
          // showing without the others.
          if (layer instanceof TLcdGXYLayer) {
            ((TLcdGXYLayer) layer).setSelectionLabeled(false);
          }
        }
      } else if (layer instanceof TLcdGXYLayer) {
        TLcdGXYLayer aslayer = (TLcdGXYLayer) layer;
        if (aslayer.isSelectionLabeled() && !aLayer.getPaintRepresentations().contains(TLspPaintRepresentation.LABEL)) {
          aslayer.setSelectionLabeled(false);
          disabledFeatures.add(com.luciad.lucy.util.language.TLcyLang.getString("Show selected object labels"));
        }
      }
    }

    if (layer instanceof com.luciad.view.gxy.q) {
      com.luciad.view.gxy.q aViewLayer = (com.luciad.view.gxy.q) layer;
      if (aViewLayer.isLabelsEditableSupported() && aViewLayer.isLabelsEditable() && !aLayer.getPaintRepresentations().contains(TLspPaintRepresentation.LABEL)) {
        aViewLayer.setLabelsEditable(false);
        disabledFeatures.add(com.luciad.lucy.util.language.TLcyLang.getString("Allow labels to be moved"));
      }
    }
    return disabledFeatures;
  }
}
