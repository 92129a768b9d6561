/*
 * Finds and paints snap targets on a GXY view for an object that is being edited. Each method
 * walks a layer subset list whose entries map a layer to a Vector of its objects, and skips
 * invisible layers. For each object it asks that object's painter, through supportSnap and
 * snapTarget, for a target at a view position. findSnapTarget also requires the editor of the
 * object being snapped to accept the target. findSnapPoint keeps only ILcdPoint targets, and the
 * paint methods draw the targets they find. The two shared context fields are overwritten on each
 * call, so concurrent calls on one instance would share them.
 */
package com.luciad.internal.lucy.luciadx.view.map;

import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdAssoc;
import com.luciad.util.TLcdAssoc;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerSubsetList;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

public class GXYSnapper {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(GXYSnapper.class.getName());

  @Deprecated
  private boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Returns the first match in list order: layers in asAssocs order, then objects in Vector order.
   * A match is an object whose painter yields a non-null target that the snapped object's editor
   * accepts. On success aAssoc holds the target layer as key and the target as value, and the
   * method returns true. Otherwise both are cleared and it returns false. For example, if the
   * first layer's object has no painter, it is skipped and the second layer is tried.
   */
  public boolean findSnapTarget(Object aObjectToSnap,
                                ILcdGXYLayer aObjectToSnapGXYLayer,
                                ILcdGXYLayerSubsetList aGXYLayerSubsetList,
                                ILcdGXYView aGXYView,
                                MouseEvent aMouseEvent,
                                ILcdAssoc aAssoc,
                                int aDeltaX,
                                int aDeltaY) {
    ILcdAssoc[] assocs = aGXYLayerSubsetList.asAssocs();
    // snapContext describes the object being snapped: its layer and view, the mouse position and
    // the drag delta. The editor later receives it with the candidate target filled in.
    snapContext.resetFor(aObjectToSnapGXYLayer, aGXYView);
    snapContext.setX(aMouseEvent.getX());
    snapContext.setY(aMouseEvent.getY());
    snapContext.setDeltaX(aDeltaX);
    snapContext.setDeltaY(aDeltaY);
    for (int index = 0; index < assocs.length; index++) {
      ILcdGXYLayer gxy_layer = (ILcdGXYLayer) assocs[index].getKey();
      // The per-layer target context gets only the mouse position, not the delta, so painters look
      // for targets under the pointer.
      snapTargetContext.resetFor(gxy_layer, aGXYView);
      snapTargetContext.setX(aMouseEvent.getX());
      snapTargetContext.setY(aMouseEvent.getY());
      if (gxy_layer.isVisible()) {
        Vector objects = (Vector) assocs[index].getValue();
        Enumeration e = objects.elements();
        while (e.hasMoreElements()) {
          Object object = e.nextElement();
          ILcdGXYPainter gxy_painter = gxy_layer.getGXYPainter(object);
          if (gxy_painter != null && gxy_painter.supportSnap(aGXYView.getGraphics(), snapTargetContext)) {
            Object target = gxy_painter.snapTarget(aGXYView.getGraphics(), snapTargetContext);
            if (target != null) {
              // The target and its layer are stored before the editor is asked, so
              // acceptSnapTarget can see them. On rejection they are left in place and overwritten
              // by the next candidate.
              snapContext.setSnapTarget(target);
              snapContext.setSnapTargetLayer(gxy_layer);
              ILcdGXYEditor to_snap_editor = aObjectToSnapGXYLayer.getGXYEditor(aObjectToSnap);
              if (to_snap_editor != null && to_snap_editor.acceptSnapTarget(aGXYView.getGraphics(), snapContext)) {
                aAssoc.setKey(gxy_layer);
                aAssoc.setValue(target);
                return true;
              }
            }
          }
        }
      }
    }
    aAssoc.setKey(null);
    aAssoc.setValue(null);
    return false;
  }

  /**
   * Takes the position from the mouse event and delegates to the coordinate overload.
   */
  public void paintSnapTargets(Graphics aGraphics,
                               ILcdGXYLayerSubsetList aListOfSnapTarget,
                               ILcdGXYView aGXYView,
                               MouseEvent aMouseEvent,
                               int aDeltaX,
                               int aDeltaY) {
    paintSnapTargets(aGraphics,
                     aListOfSnapTarget,
                     aGXYView,
                     aMouseEvent.getX(), aMouseEvent.getY(), aDeltaX, aDeltaY);
  }

  /**
   * Paints every target found, not only the first. Here a target counts as found when the painter
   * returns a non-null target; no editor is consulted, unlike findSnapTarget and
   * paintSnapTargetsForObject.
   */
  public void paintSnapTargets(Graphics aGraphics,
                               ILcdGXYLayerSubsetList aListOfSnapTarget,
                               ILcdGXYView aGXYView,
                               int aX, int aY,
                               int aDeltaX, int aDeltaY) {

    if (sLogger.isTraceEnabled()) {
      if (aListOfSnapTarget.size() <= 0) {
        return;
      }
    }
    ILcdAssoc[] snap_target_assocs = aListOfSnapTarget.asAssocs();
    ILcdGXYPainter snap_target_painter;
    boolean snap_target_accepted = false;
    for (int index_snap = 0; index_snap < snap_target_assocs.length; index_snap++) {
      ILcdGXYLayer snap_target_layer = (ILcdGXYLayer) snap_target_assocs[index_snap].getKey();
      snapTargetContext.resetFor(snap_target_layer, aGXYView);
      snapTargetContext.setX(aX);
      snapTargetContext.setY(aY);
      if (snap_target_layer.isVisible()) {
        Vector snap_target_vector = (Vector) snap_target_assocs[index_snap].getValue();

        for (Enumeration e_snap_target = snap_target_vector.elements(); e_snap_target.hasMoreElements(); ) {
          Object snap_target_object = e_snap_target.nextElement();

          snap_target_painter = snap_target_layer.getGXYPainter(snap_target_object);
          Object context_snap_target_object;

          if (snap_target_painter != null) {
            if (snap_target_painter.supportSnap(aGraphics, snapTargetContext)) {
              context_snap_target_object = snap_target_painter.snapTarget(aGraphics, snapTargetContext);
            } else {
              context_snap_target_object = null;
            }

            if (context_snap_target_object != null) {
              snap_target_accepted = true;
            } else {
              snap_target_accepted = false;
            }

            if (snap_target_accepted) {
              // The painter is pointed at the listed object before painting, because getGXYPainter
              // may return a painter last set to a different object.
              snap_target_painter.setObject(snap_target_object);
              snap_target_painter.paint(aGraphics,
                                        4,
                                        snapTargetContext);
            }
          }
        }
      }
    }
  }


  /**
   * Takes the position from the mouse event and delegates to the coordinate overload.
   */
  public ILcdPoint getSnapPoint(Graphics aGraphics,
                                ILcdGXYLayerSubsetList aListOfSnapTarget,
                                ILcdGXYView aGXYView,
                                MouseEvent aMouseEvent,
                                int aDeltaX,
                                int aDeltaY) {
    return getSnapPoint(aGraphics,
                        aListOfSnapTarget,
                        aGXYView,
                        aMouseEvent.getX(), aMouseEvent.getY(), aDeltaX,
                        aDeltaY);
  }

  /**
   * Wraps findSnapPoint with a fresh assoc and returns its value. The result is null when no point
   * target exists, because findSnapPoint clears the assoc in that case.
   */
  public ILcdPoint getSnapPoint(Graphics aGraphics,
                                ILcdGXYLayerSubsetList aListOfSnapTarget,
                                ILcdGXYView aGXYView,
                                int aX, int aY,
                                int aDeltaX, int aDeltaY) {
    TLcdAssoc assoc = new TLcdAssoc();
    findSnapPoint(aGraphics,
                  aListOfSnapTarget,
                  aGXYView,
                  aX, aY, aDeltaX,
                  aDeltaY,
                  assoc);
    return (ILcdPoint) assoc.getValue();
  }


  /**
   * Stores the first snap target that is an ILcdPoint, with the layer as key and the point as
   * value. Non-point and null targets are passed over and the search continues. If nothing
   * matches, both key and value are set to null.
   */
  public void findSnapPoint(Graphics aGraphics,
                            ILcdGXYLayerSubsetList aListOfSnapTarget,
                            ILcdGXYView aGXYView,
                            int aX, int aY,
                            int aDeltaX, int aDeltaY,
                            ILcdAssoc aSnapPointSFCT)

  {
    ILcdAssoc[] snap_target_assocs = aListOfSnapTarget.asAssocs();
    ILcdGXYPainter snap_target_painter;
    for (int index_snap = 0; index_snap < snap_target_assocs.length; index_snap++) {
      ILcdGXYLayer snap_target_layer = (ILcdGXYLayer) snap_target_assocs[index_snap].getKey();
      snapTargetContext.resetFor(snap_target_layer, aGXYView);
      snapTargetContext.setX(aX);
      snapTargetContext.setY(aY);
      if (snap_target_layer.isVisible()) {
        Vector snap_target_vector = (Vector) snap_target_assocs[index_snap].getValue();

        for (Enumeration e_snap_target = snap_target_vector.elements(); e_snap_target.hasMoreElements(); ) {
          Object snap_target_object = e_snap_target.nextElement();
          snap_target_painter = snap_target_layer.getGXYPainter(snap_target_object);
          Object context_snap_target_object;
          if (snap_target_painter != null) {
            if (snap_target_painter.supportSnap(aGraphics, snapTargetContext)) {
              context_snap_target_object = snap_target_painter.snapTarget(aGraphics, snapTargetContext);
              if (sLogger.isTraceEnabled()) {
                sLogger.trace("getSnapPoint: snap_target found[" + context_snap_target_object + "]");
              }
            } else {
              context_snap_target_object = null;
            }

            if (context_snap_target_object != null) {
              if (context_snap_target_object instanceof ILcdPoint) {
                aSnapPointSFCT.setKey(snap_target_layer);
                aSnapPointSFCT.setValue(context_snap_target_object);
                return;
              }
            }
          }
        }
      }
    }
    aSnapPointSFCT.setKey(null);
    aSnapPointSFCT.setValue(null);
  }

  /**
   * Paints each target that the snapped object's editor accepts, reusing the caller's context when
   * it is a TLcdGXYContext and otherwise working on a copy. The delta, layer and snap-target
   * fields are changed while it runs and restored at the end. An empty list returns before any
   * lookup.
   */
  public void paintSnapTargetsForObject(Graphics aGraphics,
                                        ILcdGXYLayerSubsetList aListOfSnapTarget,
                                        Object aObjectToSnap,
                                        ILcdGXYContext aGXYContext) {
    if (aListOfSnapTarget.size() <= 0) {
      return;
    }
    ILcdAssoc[] snap_target_assocs = aListOfSnapTarget.asAssocs();
    ILcdGXYPainter snap_target_painter;
    Object context_snap_target_object;

    ILcdGXYLayer to_snap_layer = aGXYContext.getGXYLayer();
    ILcdGXYEditor to_snap_editor = to_snap_layer.getGXYEditor(aObjectToSnap);

    TLcdGXYContext gxy_context;
    if (aGXYContext instanceof TLcdGXYContext) {
      gxy_context = (TLcdGXYContext) aGXYContext;
    } else {
      gxy_context = new TLcdGXYContext(aGXYContext);
    }


    // Saved so the caller's context can be returned to its original state after the loop.
    int delta_x_to_restore = gxy_context.getDeltaX();
    int delta_y_to_restore = gxy_context.getDeltaY();
    ILcdGXYLayer layer_to_restore = gxy_context.getGXYLayer();
    Object snap_target_to_restore = gxy_context.getSnapTarget();
    ILcdGXYLayer snap_target_layer_to_restore = gxy_context.getSnapTargetLayer();

    ILcdGXYLayer snap_target_layer;
    Enumeration e;
    Object snap_target_object;
    for (int index = 0; index < snap_target_assocs.length; index++) {
      snap_target_layer = (ILcdGXYLayer) snap_target_assocs[index].getKey();
      if (snap_target_layer.isVisible()) {
        Vector snap_target_vector = (Vector) snap_target_assocs[index].getValue();
        for (e = snap_target_vector.elements(); e.hasMoreElements(); ) {
          snap_target_object = e.nextElement();
          snap_target_painter = snap_target_layer.getGXYPainter(snap_target_object);
          // Before the painter is asked, the context is set up from the target's point of view:
          // target layer, zero delta and no snap target.
          gxy_context.setDeltaX(0);
          gxy_context.setDeltaY(0);
          gxy_context.setGXYLayer(snap_target_layer);
          gxy_context.setSnapTarget(null);
          gxy_context.setSnapTargetLayer(null);
          if (snap_target_painter != null) {
            if (snap_target_painter.supportSnap(aGraphics, gxy_context)) {
              context_snap_target_object = snap_target_painter.snapTarget(aGraphics,
                                                                          gxy_context);
              // The context is then switched back to the snapped object's layer and delta, now
              // carrying the found target (possibly null) and its layer. This lets the editor
              // judge the candidate as in findSnapTarget.
              gxy_context.setDeltaX(delta_x_to_restore);
              gxy_context.setDeltaY(delta_y_to_restore);
              gxy_context.setGXYLayer(layer_to_restore);
              gxy_context.setSnapTarget(context_snap_target_object);
              gxy_context.setSnapTargetLayer(snap_target_layer);
              to_snap_editor = to_snap_layer.getGXYEditor(aObjectToSnap);
              if (to_snap_editor != null) {
                if (to_snap_editor.acceptSnapTarget(aGraphics,
                                                    gxy_context)) {
                  // After acceptance the context is set back to the target's point of view, so the
                  // target is painted as itself rather than with the drag offset.
                  gxy_context.setDeltaX(0);
                  gxy_context.setDeltaY(0);
                  gxy_context.setGXYLayer(snap_target_layer);
                  gxy_context.setSnapTarget(null);
                  gxy_context.setSnapTargetLayer(null);
                  snap_target_painter = snap_target_layer.getGXYPainter(snap_target_object);
                  snap_target_painter.paint(aGraphics,
                                            4,
                                            gxy_context);
                }
              }
            }
          }
        }
      }
    }
    gxy_context.setDeltaX(delta_x_to_restore);
    gxy_context.setDeltaY(delta_y_to_restore);
    gxy_context.setGXYLayer(layer_to_restore);
    gxy_context.setSnapTarget(snap_target_to_restore);
    gxy_context.setSnapTargetLayer(snap_target_layer_to_restore);
  }

  /**
   * These two contexts are reused by every call instead of being created per call.
   * snapTargetContext serves painters on target layers, and snapContext is used by findSnapTarget
   * for the object being snapped.
   */
  TLcdGXYContext snapTargetContext = new TLcdGXYContext();
  TLcdGXYContext snapContext = new TLcdGXYContext();

}
