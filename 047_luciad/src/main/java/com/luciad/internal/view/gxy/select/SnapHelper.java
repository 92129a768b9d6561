package com.luciad.internal.view.gxy.select;

import com.luciad.internal.samples.common.ModifierKeys;
import com.luciad.internal.view.gxy.painter.EditModeProperties;
import com.luciad.internal.view.gxy.painter.ShapeRenderState;
import com.luciad.util.Association;
import com.luciad.view.graphics.DeltaGXYContext;
import com.luciad.view.graphics.EditableLabelsLayer;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.graphics.SnapSet;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * Helper class to manage the process of finding snap targets.
 */
public class SnapHelper {

  /**
   * Both contexts are reset at the start of every probe and are read by LabelSnapSearch and
   * LabelSnapHandler through their owner, so one helper holds the state of only one search at a
   * time.
   */
  DeltaGXYContext snapProbe = new DeltaGXYContext();
  DeltaGXYContext snapTarget = new DeltaGXYContext();

  /**
   * Single-probe search at the mouse position. aResult gets the layer and snap target object, or
   * null for both on a miss. The result is null only when aSnapTargets is null, so the return
   * value reports just that.
   */
  public boolean snapToMouse(Object aEditedObject,
                             ILcdGXYLayer aEditedLayer,
                             SnapSet aSnapTargets,
                             ILcdGXYView aView,
                             MouseEvent aMouseEvent,
                             Association aResult,
                             int aDeltaX,
                             int aDeltaY,
                             int aSensitivity,
                             boolean aUseGXYPainters) {
    int x = aMouseEvent.getX();
    int y = aMouseEvent.getY();

    SnapResult result = findSnaps(aEditedObject,
                                  aEditedLayer,
                                  aSnapTargets,
                                  aView,
                                  Arrays.asList(new Point(x, y)),
                                  Arrays.asList(new Point(aDeltaX, aDeltaY)),
                                  aSensitivity,
                                  true,
                                  aUseGXYPainters,
                                  ModifierKeys.isShortcutDown(aMouseEvent));

    if (result != null) {
      aResult.setKey(result.getLayers() != null && !result.getLayers().isEmpty() ? result.getLayers().get(0) : null);
      aResult.setValue(result.getSnapTargets() != null && !result.getSnapTargets().isEmpty() ? result.getSnapTargets().get(0) : null);
    } else {
      aResult.setKey(null);
      aResult.setValue(null);
    }

    return result != null;
  }

  /**
   * Single-probe variant of findSnaps. It returns null only for a null aSnapTargets; a miss gives
   * a result whose single entries are null.
   */
  public SnapResult findSnap(Object aEditedObject,
                             ILcdGXYLayer aEditedLayer,
                             SnapSet aSnapTargets,
                             ILcdGXYView aView,
                             int aProbeX,
                             int aProbeY,
                             boolean aIncludeLabels,
                             int aDeltaX,
                             int aDeltaY,
                             int aSensitivity,
                             boolean aSnapToInterior,
                             boolean aSnapToBoundary) {
    return findSnaps(aEditedObject,
                     aEditedLayer,
                     aSnapTargets,
                     aView,
                     Arrays.asList(new Point(aProbeX, aProbeY)),
                     Arrays.asList(new Point(aDeltaX, aDeltaY)),
                     aSensitivity,
                     aIncludeLabels,
                     aSnapToInterior,
                     aSnapToBoundary);
  }

  /**
   * Each probe is searched on its own, with the delta at the same index, so aDeltaPoints must be
   * at least as long as aProbePoints. Slot i of the result always belongs to probe i. An empty
   * probe list gives four empty lists.
   */
  public SnapResult findSnaps(Object aEditedObject,
                              ILcdGXYLayer aEditedLayer,
                              SnapSet aSnapTargets,
                              ILcdGXYView aView,
                              List<Point> aProbePoints,
                              List<Point> aDeltaPoints,
                              int aSensitivity,
                              boolean aIncludeLabels,
                              boolean aSnapToInterior,
                              boolean aSnapToBoundary) {
    if (aSnapTargets == null) {
      return null;
    }

    // These are growable lists because one entry per probe is appended below. They start empty, so
    // the size check in SnapResult passes.
    SnapResult result = new SnapResult(new ArrayList<ILcdGXYLayer>(), new ArrayList<Object>(),
                                       new ArrayList<Object>(), new ArrayList<Point>());
    for (int i = 0; i < aProbePoints.size(); i++) {
      Point p = aProbePoints.get(i);
      Point dp = aDeltaPoints.get(i);
      SnapResult res = findSnapTarget(aEditedObject, aEditedLayer, aSnapTargets, aView,
                                      p.x, p.y, aIncludeLabels, dp.x, dp.y, aSensitivity,
                                      aSnapToInterior, aSnapToBoundary);
      // Misses still add a null to every list and a point, which keeps the four lists the same
      // size.
      result.getLayers().add(res != null && !res.getLayers().isEmpty() ? res.getLayers().get(0) : null);
      result.getElements().add(res != null && !res.getElements().isEmpty() ? res.getElements().get(0) : null);
      result.getSnapTargets().add(res != null && !res.getSnapTargets().isEmpty() ? res.getSnapTargets().get(0) : null);
      result.getPoints().add(p);
    }

    return result;
  }

  /**
   * Returns the first accepted candidate, in the order of asAssocs and then of each layer's
   * elements, or null. snapTarget carries the edited layer, the delta and the edit mode; snapProbe
   * carries only the candidate layer and the position.
   */
  private SnapResult findSnapTarget(Object aEditedObject,
                                    ILcdGXYLayer aEditedLayer,
                                    SnapSet aSnapTargets,
                                    ILcdGXYView aView,
                                    int aProbeX, int aProbeY,
                                    boolean aIncludeLabels,
                                    int aDeltaX, int aDeltaY,
                                    int aSensitivity,
                                    boolean aSnapToInterior,
                                    boolean aSnapToBoundary) {
    // See if there is a snap target; the first layer that matches wins.
    Association[] layersToSearch = aSnapTargets.asAssocs();
    snapTarget.reset(aEditedLayer, aView);
    snapTarget.setFirstLocationX(aProbeX);
    snapTarget.setFirstLocationY(aProbeY);
    snapTarget.setFirstDeltaX(aDeltaX);
    snapTarget.setFirstDeltaY(aDeltaY);
    snapTarget.setSensitivity(aSensitivity);
    EditModeProperties.setEditMode(snapTarget, ShapeRenderState.paintModeFlags(aSnapToInterior, aSnapToBoundary));

    for (Association assoc : layersToSearch) {
      ILcdGXYLayer layer = (ILcdGXYLayer) assoc.getKey();
      // The probe is reset for each layer so that painters and labels see the layer being
      // searched.
      snapProbe.reset(layer, aView);
      snapProbe.setFirstLocationX(aProbeX);
      snapProbe.setFirstLocationY(aProbeY);
      snapProbe.setSensitivity(aSensitivity);
      EditableLabelsLayer editableLayer = (EditableLabelsLayer.class.isInstance(aEditedLayer)
                                           ? (EditableLabelsLayer) EditableLabelsLayer.class.cast(aEditedLayer)
                                           : null);

      // Invisible layers are skipped. So are all layers when aIncludeLabels is false and the
      // edited layer is not an EditableLabelsLayer.
      if (layer.isVisible() && (aIncludeLabels || editableLayer != null)) {
        // The association value must be a Vector of elements, or this cast throws.
        Vector elementsToSearch = (Vector) assoc.getValue();
        // See if we find a snap target.
        Enumeration topDown = elementsToSearch.elements();
        while (topDown.hasMoreElements()) {
          Object element = topDown.nextElement();
          // A new Graphics is made for every element and disposed in finally, also on the early
          // returns below. getGraphics may give null, which is why it is checked.
          Graphics g = aView.getGraphics();
          try {
            // When this flag is true, the element's painter supplies the target; otherwise the
            // element's labels are searched.
            if (aIncludeLabels) {
              ILcdGXYPainter painter = layer.getGXYPainter(element);
              if ((painter != null) && (painter.supportSnap(g, snapProbe))) {
                Object snapTargetObject = painter.snapTarget(g, snapProbe);
                if (snapTargetObject != null) {
                  // snapTarget is filled before the editor is asked, because acceptSnapTarget
                  // reads it.
                  snapTarget.setFirstObject(snapTargetObject);
                  snapTarget.setFirstLayer(layer);
                  ILcdGXYEditor editor = aEditedLayer.getGXYEditor(aEditedObject);
                  // If the editor rejects the candidate, the search goes on with the next element.
                  if ((editor != null) && (editor.acceptSnapTarget(g, snapTarget))) {
                    // The recorded point is the probe position, not a snapped location.
                    return new SnapResult(layer, element, snapTargetObject, new Point(aProbeX, aProbeY));
                  }
                }
              }
            } else {
              // Descend into the labels to see whether we find a snap target.
              LabelSnapSearch lp = new LabelSnapSearch(this, aEditedObject);

              lp.paintLabels(g, snapProbe, element);
              SnapResult result = lp.getResult();
              if (result != null) {
                return result;
              }
            }
          } finally {
            if (g != null) {
              g.dispose();
            }
          }
        }
      }
    }
    return null;
  }

  /**
   * Each element of aPaintedSet is treated as an edited object and searched against aSnapSet. Only
   * the first hit is painted.
   */
  public void paintSnaps(Graphics aGraphics,
                         SnapSet aSnapSet,
                         SnapSet aPaintedSet,
                         ILcdGXYView aView,
                         int aProbeX, int aProbeY,
                         int aDeltaX, int aDeltaY,
                         int aSensitivity,
                         boolean aSnapToInterior,
                         boolean aSnapToBoundary) {
    // Paint at most one snap target.
    boolean found = false;
    Association[] layersToPaint = aPaintedSet.asAssocs();
    for (int i = 0; i < layersToPaint.length && !found; i++) {
      Association assoc = layersToPaint[i];
      ILcdGXYLayer layer = (ILcdGXYLayer) assoc.getKey();
      if (layer.isVisible()) {
        Vector elementsToPaint = (Vector) assoc.getValue();
        // See if we find a snap target.
        for (int j = 0; j < elementsToPaint.size() && !found; j++) {
          SnapResult result = findSnap(elementsToPaint.elementAt(j), layer, aSnapSet, aView,
                                       aProbeX, aProbeY, true, aDeltaX,
                                       aDeltaY, aSensitivity,
                                       aSnapToInterior, aSnapToBoundary);
          // Found a match! Paint it.
          found = result != null && result.getLayers() != null && !result.getLayers().isEmpty() && result.getLayers().get(0) != null
                  && result.getElements() != null && !result.getElements().isEmpty() && result.getElements().get(0) != null;
          if (found) {
            DeltaGXYContext ctx = new DeltaGXYContext(aView, result.getLayers().get(0));
            ctx.setFirstLocationX(aProbeX);
            ctx.setFirstLocationY(aProbeY);
            ILcdGXYPainter p = result.getLayers().get(0).getGXYPainter(result.getElements().get(0));
            p.paint(aGraphics, 4, ctx);
          }
        }
      }
    }
  }

}
