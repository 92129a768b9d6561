package com.luciad.internal.format.s52;

import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.format.s57.ILcdS57Object;
import com.luciad.format.s57.TLcdS57Area;
import com.luciad.format.s57.TLcdS57Line;
import com.luciad.format.s57.TLcdS57ModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.util.collections.ILcdIntList;
import com.luciad.util.collections.TLcdIntArrayList;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.painter.TLcdGXYClippingPainterWrapper;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Collects edge priorities on-demand for a single S-57 model.
 */
public class TLinS52PriorityProvider {

  private ILcdModel model;
  /**
   * Parallel to edgePriorityList, and both have one slot per edge. A value of -1 and a null entry
   * mark an edge that no painter has set.
   */
  private ILcdIntList edgePriorities;
  private List<ILcdS57Object> edgePriorityList;
  private double scale;
  private TLcdS52DisplaySettings displaySettingsCopy;

  public TLinS52PriorityProvider(ILcdModel aModel) {
    model = aModel;
  }

  /**
   * Fetches the edge priority list.
   * <p/>
   * This list is calculated lazily and the state is kept until the next invocation of this method.
   * However, when the {@link com.luciad.view.gxy.ILcdGXYView#getScale() scale} changes or the
   * {@link com.luciad.format.s52.TLcdS52DisplaySettings#equals(Object) display settings} change,
   * the list is recalculated.
   * @param aView the view the model is currently painted on.
   * @param aPainterProvider a painter provider potentially returning PriorityProvider painters.
   * @param aDisplaySettings the current display settings.
   * @return the edge priority list
   */
  public List<ILcdS57Object> getEdgePriorityList(ILcdGXYView aView, ILcdGXYPainterProvider aPainterProvider, TLcdS52DisplaySettings aDisplaySettings) {
    // Recalculates on the first call, when the scale differs exactly from the stored one, or when
    // the settings are no longer equal to the stored copy.
    if (scale != aView.getScale() || displaySettingsCopy == null || !displaySettingsCopy.equals(aDisplaySettings)) {
      // Recalculate edge priorities here
      scale = aView.getScale();
      // Make defensive copy because modifying the object in place will defeat this method.
      if (displaySettingsCopy == null) {
        displaySettingsCopy = new TLcdS52DisplaySettings();
      }
      // The settings are copied so that a change the caller makes in place still shows as a
      // difference on the next call.
      displaySettingsCopy.setAll(aDisplaySettings);

      // The lists are sized once, from the edge count at the first recalculation. Later
      // recalculations only reset them, so the size stays the same.
      if (edgePriorities == null) {
        initializeEdgePriorities();
      } else {
        resetEdgePriorities();
      }

      Enumeration elements = model.elements();
      while (elements.hasMoreElements()) {
        Object aObject = elements.nextElement();
        // Only lines and areas contribute edge priorities.
        if (aObject instanceof TLcdS57Line || aObject instanceof TLcdS57Area) {
          ILcdGXYPainter painter = aPainterProvider.getGXYPainter(aObject);
          // The clipping wrapper is removed one level deep so that a PriorityProvider inside it is
          // found.
          if (painter instanceof TLcdGXYClippingPainterWrapper) {
            painter = ((TLcdGXYClippingPainterWrapper) painter).getDelegatePainter();
          }
          if (painter != null && painter instanceof PriorityProvider) {
            ((PriorityProvider) painter).updatePrioritiesSFCT(edgePriorities, edgePriorityList, aView);
          }
        }
      }
    }

    // The same list instance is returned every time, and its contents are overwritten on each
    // recalculation.
    return edgePriorityList;
  }

  private void initializeEdgePriorities() {
    // The model descriptor must be a TLcdS57ModelDescriptor, or the cast fails.
    int nrEdges = ((TLcdS57ModelDescriptor) model.getModelDescriptor()).getEdgeCount();
    edgePriorities = new TLcdIntArrayList(nrEdges);
    edgePriorityList = new ArrayList<ILcdS57Object>(nrEdges);
    for (int i = 0; i < nrEdges; i++) {
      edgePriorities.addInt(-1);
      edgePriorityList.add(null);
    }
  }

  private void resetEdgePriorities() {
    for (int i = 0; i < edgePriorities.size(); i++) {
      edgePriorities.setInt(i, -1);
      edgePriorityList.set(i, null);
    }
  }

  public interface PriorityProvider {
    /**
     * Implementations fill both lists in place; the method returns nothing.
     */
    public void updatePrioritiesSFCT(ILcdIntList aPriorities, List<ILcdS57Object> aEdgePriorityList, ILcdGXYView aView);
  }
}
