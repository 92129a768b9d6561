package com.luciad.internal.view.overlay;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.graphics.GXYInteraction;
import com.luciad.view.gxy.interaction.GXYController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * This class offers a utility to collect all layers in a <code>GXYView</code> based on certain criteria.
 */
public class LayerCollector {

  /**
   * Collects the GXYLayers in the given order in this view, filtered based on the given layer categories.
   *
   * @param aGXYView The view to collect the layers from.
   * @param aLayerCategories The layer categories to include in the result.
   * @param aOrder The order of the returned layers.
   *
   * @return The matching GXYLayers.
   */
  public static List<ILcdGXYLayer> collectLayers(ILcdGXYView aGXYView,
                                             EnumSet<LayerCategory> aLayerCategories,
                                             LayerOrder aOrder) {
    // start and end begin at opposite extremes so each selected category can only widen the range
    // with min and max.
    int start = Integer.MAX_VALUE;
    int end = Integer.MIN_VALUE;

    if (aLayerCategories.contains(LayerCategory.Background)) {
      start = Math.min(start, 0);
      end = Math.max(end, aGXYView.backgroundLayerCount());
    }
    if (aLayerCategories.contains(LayerCategory.Foreground)) {
      start = Math.min(start, aGXYView.backgroundLayerCount());
      end = Math.max(end, aGXYView.layerCount());
    }
    // Controller layers come after all view layers, so this category always extends the range to
    // the end of the combined list.
    if (aLayerCategories.contains(LayerCategory.Controller)) {
      start = Math.min(start, aGXYView.layerCount());
      // we use -1 as a magic number to indicate to collectLayersInRange
      // that it should include all the nested layers.
      end = -1;
    }

    // With an empty category set, start stays at Integer.MAX_VALUE and end at Integer.MIN_VALUE;
    // in that case an empty list is returned.
    if (start == Integer.MAX_VALUE) {
      return new ArrayList<>();
    }
    return collectLayersInRange(aGXYView, start, end, aOrder);
  }

  /**
   * Collects the GXYLayers in the given order in the given range in this view.
   *
   * @param aGXYView The view to collect the layers from.
   * @param aFromIndex The index (inclusive) from which on to include layers.
   * @param aToIndex The index (exclusive) to which on to include layers. You can also pass -1 to indicate all layers.
   * @param aOrder The order of the returned layers.
   *
   * @return The collected layers.
   */
  private static List<ILcdGXYLayer> collectLayersInRange(ILcdGXYView aGXYView,
                                                     int aFromIndex,
                                                     int aToIndex,
                                                     LayerOrder aOrder) {
    // The total counts view layers plus the layers of every controller in the chain, matching the
    // stream built below.
    int nrLayers = aGXYView.layerCount();
    GXYInteraction controller = aGXYView.getGXYController();
    while (controller != null) {
      if (controller.getLayered() != null) {
        nrLayers += controller.getLayered().layerCount();
      }
      controller = controller instanceof GXYController ? ((GXYController)controller).getNextGXYController() : null;
    }

    // make sure the indices are legal, and if we wanted to include everything, include everything
    if (aToIndex == -1) {
      aToIndex = nrLayers;
    }
    // Indices are clamped to [0, nrLayers] so skip and limit never receive a negative count.
    aFromIndex = Math.max(0, Math.min(nrLayers, aFromIndex));
    aToIndex = Math.max(0, Math.min(nrLayers, aToIndex));
    // After clamping this only trips when the range is inverted, e.g. Foreground alone on a view
    // whose background count exceeds layerCount.
    if (aToIndex < aFromIndex) {
      throw new IllegalArgumentException("Cannot collect layers " + aFromIndex + " to " + aToIndex);
    }

    // The order is view layers first, then each controller's layers in chain order; the indices
    // computed by collectLayers rely on it.
    Stream stream = aGXYView.getLayers().stream();
    controller = aGXYView.getGXYController();
    while (controller != null) {
      if (controller.getLayered() != null) {
        stream = Stream.concat(stream, controller.getLayered().getLayers().stream().map(ILcdGXYLayer.class::cast));
      }
      controller = controller instanceof GXYController ? ((GXYController)controller).getNextGXYController() : null;
    }

    List<ILcdGXYLayer> layers = (List<ILcdGXYLayer>) stream
            .skip(aFromIndex)
            .limit(aToIndex - aFromIndex)
            .collect(Collectors.toList());

    // The stream yields bottom to top, so TopToBottom is obtained by reversing the collected list.
    if (aOrder == LayerOrder.TopToBottom) {
      Collections.reverse(layers);
    }
    return layers;
  }

  /**
   * Returns a reversed version of the given list.
   * This will be a new list; the given list is not modified.
   *
   * @param aLayers The layers to reverse.
   *
   * @return The reversed list.
   */
  public static List<ILcdGXYLayer> reverseLayers(List<ILcdGXYLayer> aLayers) {
    int nrLayers = aLayers.size();
    List<ILcdGXYLayer> result = new ArrayList<>(nrLayers);
    for (int i = nrLayers - 1; i >= 0; i--) {
      result.add(aLayers.get(i));
    }
    return result;
  }
}
