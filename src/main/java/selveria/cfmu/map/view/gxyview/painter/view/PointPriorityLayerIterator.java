package selveria.cfmu.map.view.gxyview.painter.view;

import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYView;

import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.model.profile.TrajectoryType;
import selveria.cfmu.map.view.gxyview.layer.EnvironmentObjectLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * Iterator that iterates over the available layers in the view, drawn in priority order. Only layers of the
 * <code>EnvironmentObjectLayer</code> type are returned.
 */
public class PointPriorityLayerIterator implements Iterator<EnvironmentObjectLayer> {

  /**
   * Each array lists model types in priority order within one layered type; the earliest entry is
   * iterated first.
   */
  private static final Enum[] PREVIEW_ENV_TYPE_PRIORITY = new Enum[]{EnvObjectType.RESTRICTION,
                                                                     EnvObjectType.SETOFAERODROME,
                                                                     EnvObjectType.AERODROME,
                                                                     EnvObjectType.POINT,
                                                                     EnvObjectType.ROUTE};

  private static final Enum[] AUP_ENV_TYPE_PRIORITY       = new Enum[]{EnvObjectType.ROUTE};

  private static final Enum[] DOSSIER_ENV_TYPE_PRIORITY   = new Enum[]{EnvObjectType.POINT,
                                                                       EnvObjectType.AERODROME,
                                                                       TrajectoryType.LATEST,
                                                                       TrajectoryType.ACTUAL,
                                                                       TrajectoryType.CALCULATED,
                                                                       TrajectoryType.PROPOSED,
                                                                       TrajectoryType.ESTIMATED,
                                                                       TrajectoryType.AO_ESTIMATED,
                                                                       TrajectoryType.NM_ESTIMATED,
                                                                       TrajectoryType.ALTERNATE_ROUTE,
                                                                       TrajectoryType.ROUTE_CATALOG,
                                                                       EnvObjectType.SETOFAERODROME,
                                                                       EnvObjectType.RESTRICTION,
                                                                       EnvObjectType.ROUTE};

  private static final Enum[] REFERENCE_ENV_TYPE_PRIORITY  = new Enum[]{EnvObjectType.RESTRICTION,
                                                                         EnvObjectType.ROUTE,
                                                                         EnvObjectType.SETOFAERODROME,
                                                                         EnvObjectType.AERODROME,
                                                                         EnvObjectType.POINT};

  private static final Enum[] STATIC_ENV_TYPE_PRIORITY    = new Enum[]{EnvObjectType.POINT};

  // layered type codes, in priority order
  private static final int[] LAYERED_TYPES_PRIORITY2 = new int[]{4, 13, 1, 15, 14, 0, 5};

  /**
   * Index i holds the type-priority array for LAYERED_TYPES_PRIORITY2[i], so both arrays must keep
   * the same length and order. The three middle entries share the dossier priority.
   */
  private static final Enum[][] TODO = new Enum[][]{
      PREVIEW_ENV_TYPE_PRIORITY,
      AUP_ENV_TYPE_PRIORITY,
      DOSSIER_ENV_TYPE_PRIORITY,
      DOSSIER_ENV_TYPE_PRIORITY,
      DOSSIER_ENV_TYPE_PRIORITY,
      REFERENCE_ENV_TYPE_PRIORITY,
      STATIC_ENV_TYPE_PRIORITY};


  private Iterator<EnvironmentObjectLayer> iterator;

  /**
   * Initializes a new instance.
   *
   * @param aGXYView the <code>ILcdGXYView</code> containing the layers over which to iterate
   */
  public PointPriorityLayerIterator(ILcdGXYView aGXYView) {
    // The layer list is captured once at construction; later changes to the view are not seen.
    iterator = getLayers(aGXYView).iterator();
  }

  /**
   * Returns <code>true</code> if the iteration has more elements. (In other words, returns <code>true</code> if
   * <code>next</code> would return an element rather than throwing an exception.)
   *
   * @return <code>true</code> if the iterator has more elements.
   */
  public boolean hasNext() {
    return iterator.hasNext();
  }

  /**
   * Returns the next element in the iteration.
   *
   * @return the next element in the iteration.
   */
  public EnvironmentObjectLayer next() {
    return iterator.next();
  }

  /**
   * This operation is unsupported.
   */
  public void remove() {
  }

  /**
   * Returns a list of all <code>EnvironmentObjectLayer</code>s in order of their priority.
   *
   * @param aGXYView the view
   *
   * @return a list containing all <code>EnvironmentObjectLayer</code>s
   */
  private List<EnvironmentObjectLayer> getLayers(ILcdGXYView aGXYView) {
    List<EnvironmentObjectLayer> layerList = new ArrayList<EnvironmentObjectLayer>();

    // A null view yields an empty iteration.
    if (aGXYView != null) {
      Enumeration enumeration = aGXYView.layers();

      Object object;
      while (enumeration.hasMoreElements()) {
        object = enumeration.nextElement();
        if (object instanceof EnvironmentObjectLayer) {
          layerList.add((EnvironmentObjectLayer) object);
        }
      }
      Collections.sort(layerList, new LayerComparator());
    }
    return layerList;
  }

  private class LayerComparator implements Comparator<EnvironmentObjectLayer> {
    public int compare(EnvironmentObjectLayer aLayer1, EnvironmentObjectLayer aLayer2) {
      // Layers that are null or lack a layered object sort last.
      if (aLayer1 == null || aLayer1.getLayered() == null) {
        return 1;
      } else if (aLayer2 == null || aLayer2.getLayered() == null) {
        return -1;
      } else {
        int order1 = search(LAYERED_TYPES_PRIORITY2, aLayer1.getLayered().getType());
        int order2 = search(LAYERED_TYPES_PRIORITY2, aLayer2.getLayered().getType());

        // Ties between listed layered types are broken by model type within that group. A model
        // type missing from the group gives -1 and goes first.
        if (order1 == order2 && order1 != -1) {
          ILcdModel model1 = aLayer1.getModel();
          ILcdModel model2 = aLayer2.getModel();
          if (model1 instanceof IEnvironmentModel && model2 instanceof IEnvironmentModel) {
            Enum layerType1 = ((IEnvironmentModel) model1).getType();
            Enum layerType2 = ((IEnvironmentModel) model2).getType();
            return search(TODO[order1], layerType1) - search(TODO[order1], layerType2);
          }
        }
        // Layers of different layered types, or with non-environment models, are ordered by their
        // layered type index alone.
        return order1 - order2;
      }
    }

    /**
     * Searches for a value in an array of int.
     *
     * @param aPriorities the array to search in
     * @param aValue      the value to find
     *
     * @return the index of the found value, or -1 if it was not found
     */
    private int search(int[] aPriorities, int aValue) {
      for (int i = 0; i < aPriorities.length; i++) {
        if (aPriorities[i] == aValue) {
          return i;
        }
      }
      return -1;
    }

    /**
     * Searches for a value in an array of Enum.
     *
     * @param aTypes the array to search in
     * @param aValue the value to find
     *
     * @return the index of the found value, or -1 if it was not found
     */
    private int search(Enum[] aTypes, Enum aValue) {
      for (int i = 0; i < aTypes.length; i++) {
        if (aTypes[i] == aValue) {
          return i;
        }
      }
      return -1;
    }
  }
}
