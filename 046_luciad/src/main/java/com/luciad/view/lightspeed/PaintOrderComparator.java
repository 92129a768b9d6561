package com.luciad.view.lightspeed;

import com.luciad.internal.view.render.capture.ViewScaleUtils;

import java.util.Comparator;

/**
 * <p>Comparator used to sort paintable renderables.</p>
 * <p>Renderables are sorted by their paint representation state first, and then by the index of their layer.</p>
 */
public class PaintOrderComparator implements PaintableRenderableComparator {
  /**
   * The default orders by representation rank and then by label style order; it can be replaced
   * through setLayerComparator.
   */
  private Comparator<com.luciad.view.lightspeed.layer.TLspPaintRepresentationState> layerComparator = new PaintStateComparator();
  private ILspView view;

  public PaintOrderComparator(ILspView aView) {
    view = aView;
  }

  /**
   * Compares two renderables for the order in which they should be rendered.
   *
   * @param aPaintable1 the first paintable to compare.
   * @param aPaintable2 the second paintable to compare.
   * @return a negative integer, zero, or a positive integer if the first paintable is to be considered
   * less than, equal to, or greater than the second paintable.
   */
  public int compareItems(PaintableRenderableInfo aPaintable1, PaintableRenderableInfo aPaintable2) {
    // first check the paint representation states
    int order = layerComparator.compare(aPaintable1.getPaintRepresentationState(), aPaintable2.getPaintRepresentationState());
    // A non-zero result from the state comparator decides; layer order only breaks ties between
    // equal states.
    if (order != 0) {
      return order;
    } else if (!aPaintable1.getPaintRepresentationState().equals(aPaintable2.getPaintRepresentationState())) {
      // The comparator must return 0 only for equal states; otherwise the layer-index tie-break
      // would mix different states.
      throw new IllegalStateException("Paint representation state comparator returned 0 for non-equal inputs");
    }

    // Indices are global, so layers from the view and from its controllers can be compared on one
    // scale.
    int index1 = globalIndex(aPaintable1);
    int index2 = globalIndex(aPaintable2);

    // The renderable instances are in the same paint representation state => keep layer order
    return (index1 < index2) ? -1 : ((index1 == index2) ? 0 : 1);
  }

  private int globalIndex(PaintableRenderableInfo aRenderableInfo) {
    // Layers in the view itself come before every controller layer.
    if (matchesView(view, aRenderableInfo)) {
      // Our layer is directly in the view
      return indexWithin(view, aRenderableInfo);
    }

    // Our layer is in a layered of one of the controllers
    return view.layerCount() // offset the index by the number of layers
           + indexInControllers(view.getController(), aRenderableInfo);
  }

  /**
   * An explicit layered is matched through isSameView; without one, the view must contain the
   * layer.
   */
  private static boolean matchesView(com.luciad.view.ILcdLayered aView, PaintableRenderableInfo aRenderableInfo) {
    // If the renderable info doesn't specify a layered, check whether aView contains the layer
    return aView != null && (isSameView(aRenderableInfo.getLayered(), aView) || (aRenderableInfo.getLayered() == null && aView.containsLayer(aRenderableInfo.getLayer())));
  }

  private static boolean isSameView(com.luciad.view.ILcdLayered aView1, com.luciad.view.ILcdLayered aView2) {
    if (aView1 == aView2) {
      return true;
    } else if (aView1 instanceof ILspView && aView2 instanceof ILspView) {
      // Two views that share one parent view count as the same view.
      return ViewScaleUtils.getParentView((ILspView) aView1) == ViewScaleUtils.getParentView((ILspView) aView2);
    }
    return false;
  }

  private static int indexWithin(com.luciad.view.ILcdLayered aViewInfo, PaintableRenderableInfo aRenderableInfo) {
    final int index = aRenderableInfo.getIndex();
    // An index of -1 means none was given, so the layer is looked up in the view.
    return index == -1 ? aViewInfo.indexOf(aRenderableInfo.getLayer()) : index;
  }

  private static int indexInControllers(com.luciad.view.lightspeed.controller.ViewController aController, PaintableRenderableInfo aRenderableInfo) {
    // Each controller without a match shifts later controllers by its layer count. For example, if
    // the first has 3 layers and the second holds the layer at index 1, the result is 3 + 1 = 4.
    int offset = 0;
    for (com.luciad.view.lightspeed.controller.ViewController current = aController; current != null; current = current.getNextController()) {
      com.luciad.view.ILcdLayered view = current.getLayered();
      if (matchesView(view, aRenderableInfo)) {
        return offset + indexWithin(view, aRenderableInfo);
      }

      // A controller without a layered adds nothing to the offset.
      offset += view == null ? 0 : view.layerCount();
    }

    // Not found...
    return -1;
  }

  public Comparator<com.luciad.view.lightspeed.layer.TLspPaintRepresentationState> getLayerComparator() {
    return layerComparator;
  }

  public void setLayerComparator(Comparator<com.luciad.view.lightspeed.layer.TLspPaintRepresentationState> aLayerComparator) {
    layerComparator = aLayerComparator;
  }

  protected ILspView getView() {
    return view;
  }

  @Override
  public int compare(Object o1, Object o2) {
    // Throws ClassCastException for anything that is not a PaintableRenderableInfo.
    return compareItems((PaintableRenderableInfo) o1, (PaintableRenderableInfo) o2);
  }
}
