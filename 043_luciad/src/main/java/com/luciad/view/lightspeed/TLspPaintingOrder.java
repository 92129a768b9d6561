package com.luciad.view.lightspeed;

import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.view.ILcdLayered;
import com.luciad.view.lightspeed.controller.ILspController;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;

import java.util.Comparator;

/**
 * Default {@link com.luciad.view.lightspeed.ILspPaintingOrder} implementation. This implementation
 * compares the drawing steps based on state first, then on their corresponding layer indices in the
 * {@link com.luciad.view.lightspeed.ILspView}'s layer hierarchy.
 * <p/>
 * Subclasses can reuse this comparison by configuring an order amongst {@link com.luciad.view.lightspeed.layer.TLspPaintRepresentationState paint representation states}.
 * By using this mechanism you can create simpler comparison rules, and still retain layering behavior.
 *
 */
public class TLspPaintingOrder implements ILspPaintingOrder {

  private Comparator<TLspPaintRepresentationState> paintRepresentationStateComparator = new PaintStateComparator();

  private ILspView view;

  /**
   * Create a new painting order, initialized with the default paint representative state comparator.
   *
   * @param aView The view for which this instance will be used.
   * @see #setPaintRepresentationStateComparator(java.util.Comparator)
   */
  public TLspPaintingOrder(ILspView aView) {
    view = aView;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int compare(ILspPaintingOrder.PaintStep o1, ILspPaintingOrder.PaintStep o2) {
    // State order dominates: steps of different states are never reordered by layer position.
    int prep = paintRepresentationStateComparator.compare(o1.getPaintRepresentationState(), o2.getPaintRepresentationState());

    if (prep != 0) {
      return prep;
    }

    // Sanity check that the state comparator consistently compares equality as well
    if (!o1.getPaintRepresentationState().equals(o2.getPaintRepresentationState())) {
      throw new IllegalStateException("Paint representation state comparator returned 0 for non-equal inputs");
    }

    int l1 = getStepIndex(o1);
    int l2 = getStepIndex(o2);
    // Integer comparison spelled out instead of subtraction, which could overflow for extreme
    // indices.
    return l1 < l2 ? -1 : (l1 == l2 ? 0 : 1);
  }

  /**
   * Returns the index of the specified paint step in the layer hierarchy of the view, with the layers
   * of the controllers following those of the view.
   */
  private int getStepIndex(ILspPaintingOrder.PaintStep aPaintStep) {
    // The view layers are located at the top of the hierarchy, controller layers at the bottom:
    // 0 -> view.layerCount() - 1: indices on the view itself
    // view.layerCount() and further: subcontroller indices
    if (containsStep(view, aPaintStep)) {
      return getLayerIndex(view, aPaintStep);
    } else {
      // Controller layers are numbered after all view layers; if no controller holds the step,
      // getControllerIndex gives -1 and the step sorts just before the view's last layer index.
      return view.layerCount() + getControllerIndex(view.getController(), aPaintStep);
    }
  }

  private static boolean containsStep(ILcdLayered aLayered, ILspPaintingOrder.PaintStep aPaintStep) {
    // A step matches when its layered shares the same main view, or when it names no layered and
    // the layer is found in aLayered directly.
    return aLayered != null && (isSameMainView(aPaintStep.getLayered(), aLayered) || (aPaintStep.getLayered() == null && aLayered.containsLayer(aPaintStep.getLayer())));
  }

  private static boolean isSameMainView(ILcdLayered aLayered1, ILcdLayered aLayered2) {
    if (aLayered1 == aLayered2) {
      return true;
    }

    // Distinct views that resolve to one main view count as the same target.
    if (aLayered1 instanceof ILspView && aLayered2 instanceof ILspView) {
      ILspView mainView1 = TLinContextUtilities.getMainView((ILspView) aLayered1);
      ILspView mainView2 = TLinContextUtilities.getMainView((ILspView) aLayered2);
      return mainView1 == mainView2;
    }

    return false;
  }

  private static int getLayerIndex(ILcdLayered aLayered, ILspPaintingOrder.PaintStep aPaintStep) {
    int index = aPaintStep.getIndex();
    // -1 means the step carries no explicit index, so the layer's position in the layered is
    // looked up.
    return index == -1 ? aLayered.indexOf(aPaintStep.getLayer()) : index;
  }

  private static int getControllerIndex(ILspController aController, ILspPaintingOrder.PaintStep aPaintStep) {
    int currentIndex = 0;
    // Walks the controller chain, offsetting each layered by the layer counts of earlier ones;
    // e.g. with controllers holding 2 and 3 layers, the second controller's layer 1 gets index 3.
    for (ILspController controller = aController; controller != null; controller = controller.getNextController()) {
      ILcdLayered layered = controller.getLayered();
      if (containsStep(layered, aPaintStep)) {
        return currentIndex + getLayerIndex(layered, aPaintStep);
      }
      // A controller without a layered contributes no positions.
      currentIndex += layered == null ? 0 : layered.layerCount();
    }
    return -1;
  }

  public Comparator<TLspPaintRepresentationState> getPaintRepresentationStateComparator() {
    return paintRepresentationStateComparator;
  }

  /**
   * Replace the default paint representation state comparator.
   *
   * @param aPaintRepresentationStateComparator the new comparator for paint representative states.
   */
  public void setPaintRepresentationStateComparator(Comparator<TLspPaintRepresentationState> aPaintRepresentationStateComparator) {
    paintRepresentationStateComparator = aPaintRepresentationStateComparator;
  }

  /**
   * Orders first by paint representation sort order, then by paint state sort order; equal on both
   * gives 0.
   */
  private static class PaintStateComparator implements Comparator {

    public int compareStates(TLspPaintRepresentationState aO1, TLspPaintRepresentationState aO2) {
      TLspPaintRepresentation pr1 = aO1.getPaintRepresentation();
      TLspPaintRepresentation pr2 = aO2.getPaintRepresentation();

      int ipr1 = pr1.getSortOrder();
      int ipr2 = pr2.getSortOrder();
      int compPR = ipr1 < ipr2 ? -1 : (ipr1 == ipr2 ? 0 : 1);
      if (compPR != 0) {
        return compPR;
      }

      TLspPaintState ps1 = aO1.getPaintState();
      TLspPaintState ps2 = aO2.getPaintState();

      int ips1 = ps1.getSortOrder();
      int ips2 = ps2.getSortOrder();

      return ips1 < ips2 ? -1 : (ips1 == ips2 ? 0 : 1);
    }

    public int compare(Object o, Object o1) {
      return compareStates((TLspPaintRepresentationState) o, (TLspPaintRepresentationState) o1);
    }
  }

  /**
   * Returns the view this {@link com.luciad.view.lightspeed.TLspPaintingOrder} specifies a paint order for.
   * @return The view this painting order is valid for.
   */
  protected ILspView getView() {
    return view;
  }
}
