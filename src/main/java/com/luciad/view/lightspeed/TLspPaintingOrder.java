/*
 * Orders paint steps for a view. Steps are ranked first by their paint representation state's
 * representation sort order, then by its paint state sort order, and only steps with equal states
 * are ranked by layer position. That position places steps of the view's own layers at their layer
 * index and steps of the controller chain after all view layers. Two Lightspeed views with the
 * same main view count as one, and a step without its own layered is matched by whether the
 * layered contains its layer.
 */
package com.luciad.view.lightspeed;

import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.view.ILcdLayered;
import com.luciad.view.lightspeed.controller.ILspController;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;

import java.util.Comparator;

/**
 * Implementation of ILspPaintingOrder. The comparison implements the following priority in decreasing order of importance:
 * <ol>
 *   <li>Paint representation index ({@link TLspPaintRepresentation#getSortOrder()})</li>
 *   <li>Paint state index ({@link TLspPaintState#getSortOrder()})</li>
 *   <li>Layer index: first the layers of the view, then the layers of the view's controllers</li>
 * </ol>
 */
public class TLspPaintingOrder implements ILspPaintingOrder {

  /**
   * Ranks states by representation sort order first and paint state sort order second, without
   * looking at layers.
   */
  private Comparator<TLspPaintRepresentationState> comparator = new PaintStateComparator();
  private ILspView view;

  public TLspPaintingOrder(ILspView aView) {
    view = aView;
  }

  public int compare(PaintStep aPaintStep1, PaintStep aPaintStep2) {
    int prep = comparator.compare(aPaintStep1.getPaintRepresentationState(), aPaintStep2.getPaintRepresentationState());
    if(prep != 0) {
      return prep;
    }
    // A tie between unequal states, such as two states whose representation and paint state sort
    // orders both match, throws instead of falling through to layer order.
    if(!aPaintStep1.getPaintRepresentationState().equals(aPaintStep2.getPaintRepresentationState())) {
      throw new IllegalStateException("Paint representation state comparator returned 0 for non-equal inputs");
    }

    int l1 = paintIndex(aPaintStep1);
    int l2 = paintIndex(aPaintStep2);
    return l1 < l2 ? -1 : l1 == l2 ? 0 : 1;
  }

  /**
   * Example: with 3 view layers and a controller chain whose first controller has 2 layers and
   * second has 4, a step at index 1 of the second controller's layers gets 3 + 2 + 1 = 6.
   */
  private int paintIndex(PaintStep aPaintStep) {
    if (TLspPaintingOrder.matchesLayered(view, aPaintStep)) {
      return TLspPaintingOrder.indexInLayered(view, aPaintStep);
    }
    return view.layerCount() + TLspPaintingOrder.indexInControllers(view.getController(), aPaintStep);
  }

  private static boolean matchesLayered(ILcdLayered aLayered, PaintStep aPaintStep) {
    return aLayered != null && (isSameView(aPaintStep.getLayered(), aLayered) || (aPaintStep.getLayered() == null && aLayered.containsLayer(aPaintStep.getLayer())));
  }

  private static boolean isSameView(ILcdLayered aLayered1, ILcdLayered aLayered2) {
    if (aLayered1 == aLayered2) {
      return true;
    }
    if (aLayered1 instanceof ILspView && aLayered2 instanceof ILspView) {
      ILspView mainView1 = TLinContextUtilities.getMainView((ILspView) aLayered1);
      ILspView mainView2 = TLinContextUtilities.getMainView((ILspView) aLayered2);
      return mainView1 == mainView2;
    }

    return false;
  }

  private static int indexInLayered(ILcdLayered aLayered, PaintStep aPaintStep) {
    int index = aPaintStep.getIndex();
    // An index of -1 in the step means none was given, so the layer is looked up in aLayered
    // instead.
    return index == -1 ? aLayered.indexOf(aPaintStep.getLayer()) : index;
  }

  private static int indexInControllers(ILspController aController, PaintStep aPaintStep) {
    int currentIndex = 0;
    // Walks the chain in order, adding the layer count of each non-matching controller's layered,
    // or 0 when it has none, as an offset.
    for (ILspController controller = aController; controller != null; controller = controller.getNextController()) {
      ILcdLayered layered = controller.getLayered();
      if (matchesLayered(layered, aPaintStep)) {
        return currentIndex + indexInLayered(layered, aPaintStep);
      } else {
        currentIndex += layered == null ? 0 : layered.layerCount();
      }
    }
    return -1;
  }

  /**
   * Raw Comparator whose compare casts both arguments, so any other argument type throws
   * ClassCastException.
   */
  private static class PaintStateComparator implements Comparator {
    public int compareStates(TLspPaintRepresentationState aO1, TLspPaintRepresentationState aO2) {
      TLspPaintRepresentation pr1 = aO1.getPaintRepresentation();
      TLspPaintRepresentation pr2 = aO2.getPaintRepresentation();
      //Verify PaintRepresentation
      int ipr1 = pr1.getSortOrder();
      int ipr2 = pr2.getSortOrder();
      // Three-way comparison instead of subtraction, so extreme sort orders cannot overflow.
      int compPR = ipr1 < ipr2 ? -1 : ipr1 == ipr2 ? 0 : 1;
      if (compPR != 0) return compPR;//If we get a verdict here, return it

      // Verify PaintState
      TLspPaintState ps1 = aO1.getPaintState();
      TLspPaintState ps2 = aO2.getPaintState();
      int ips1 = ps1.getSortOrder();
      int ips2 = ps2.getSortOrder();
      return ips1 < ips2 ? -1 : ips1 == ips2 ? 0 : 1;
    }

    public int compare(Object o, Object o1) {
      return compareStates((TLspPaintRepresentationState) o, (TLspPaintRepresentationState) o1);
    }
  }

}
