package com.luciad.internal.view.gxy.controller;

import com.luciad.internal.util.TLinAdaptableUtil;
import com.luciad.internal.util.TLinHandyLabelEditor;
import com.luciad.internal.util.TLinHandyLabelPainter;
import com.luciad.internal.util.TLinLabelPainter2Util;
import com.luciad.internal.view.gxy.TLinGXYCreationContext;
import com.luciad.util.ILcdAssoc;
import com.luciad.view.ALcdLabelLocations;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditableLabelsLayer;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerSubsetList;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * Finds snap targets for screen points among the objects of snappable layers. Each search rewrites
 * the two context fields below, so one instance must not run two searches at once.
 */
public class SnapSupport {

  /**
   * Describes the candidate layer at the input point, without delta; the label finders read it as
   * well.
   */
  private TLcdGXYContext candidateContext = new TLcdGXYContext();
  /**
   * Describes the layer of the object being snapped, with delta and sensitivity, plus the target
   * and target layer found so far; the editor that must accept the target receives it.
   */
  private TLcdGXYContext snapContext = new TLcdGXYContext();

  public boolean snapMouse(Object aObjectToSnap,
                           ILcdGXYLayer aObjectToSnapGXYLayer,
                           ILcdGXYLayerSubsetList aGXYLayerSubsetList,
                           ILcdGXYView aGXYView, MouseEvent aMouseEvent,
                           ILcdAssoc aAssoc,
                           int aDeltaX, int aDeltaY,
                           int aSensitivity,
                           boolean aCreation) {

    List<Point> delta_list = Arrays.asList(new Point(aDeltaX, aDeltaY));
    List<Point> to_list = Arrays.asList(new Point(aMouseEvent.getX(), aMouseEvent.getY()));
    // Mouse snapping always evaluates painter snap targets, and the control key state is passed on
    // as aReshaping.
    SnapInfo result = snapPoints(
            aObjectToSnap,
            aObjectToSnapGXYLayer,
            aGXYLayerSubsetList,
            aGXYView,
            to_list,
            delta_list,
            aSensitivity,
            true,
            aCreation,
            aMouseEvent.isControlDown()
    );

    // Key and value get the first layer and first target, and are reset to null when there is no
    // result, so earlier values never linger.
    if (result != null) {
      aAssoc.setKey(result.getLayers() != null && !result.getLayers().isEmpty() ? result.getLayers().get(0) : null);
      aAssoc.setValue(result.getSnapTargets() != null && !result.getSnapTargets().isEmpty() ? result.getSnapTargets().get(0) : null);
    } else {
      aAssoc.setKey(null);
      aAssoc.setValue(null);
    }

    return result != null && aAssoc.getKey() != null;
  }

  /**
   * Snap a point, according to the specified parameters, referring to the snap targets of the snappable layers.
   *
   * @param aObjectToSnap         the object to snap, or null.
   * @param aObjectToSnapGXYLayer the layer of the object to snap.
   * @param aSnappables           the collection of potential objects to snap to, in the form of (layer, object list) associations.
   * @param aGXYView              the view this sequence takes place in.
   * @param aX                    the x screen coordinate of the snapping point.
   * @param aY                    the y screen coordinate of the snapping point.
   * @param aObjectSnapTarget     indicates whether GXY painter snap targets (<code>true</code>) or GXY label painter snap targets (<code>false</code>)
   *                              should be evaluated. A GXY painter snap target is the snap target of the GXY painter of a candidate object.
   *                              A GXY label painter snap target is the GXY editor snap on one of the labels of the candidate object.
   * @param aDeltaX               the accumulated offset in x direction (in pixels) wherein the initial snapped screen point should align.
   * @param aDeltaY               the accumulated offset in y direction (in pixels) wherein the initial snapped screen point should align.
   * @param aSensitivity          the snapping sensitivity.
   * @param aCreation             whether this snap session is done as part of a creation (as opposed to reshaping).
   * @param aReshaping            whether this snap session is done as part of reshaping (as opposed to moving) a GXY Object.
   * @return information about the snapped GXY layers, objects, etc.
   */
  public SnapInfo snapPoint(Object aObjectToSnap,
                            ILcdGXYLayer aObjectToSnapGXYLayer,
                            ILcdGXYLayerSubsetList aSnappables,
                            ILcdGXYView aGXYView, int aX, int aY,
                            boolean aObjectSnapTarget,
                            int aDeltaX, int aDeltaY,
                            int aSensitivity,
                            boolean aCreation,
                            boolean aReshaping) {
    List<Point> to_list = Arrays.asList(new Point(aX, aY));
    List<Point> delta_list = Arrays.asList(new Point(aDeltaX, aDeltaY));

    return snapPoints(
            aObjectToSnap,
            aObjectToSnapGXYLayer,
            aSnappables,
            aGXYView,
            to_list,
            delta_list,
            aSensitivity,
            aObjectSnapTarget,
            aCreation,
            aReshaping
    );
  }

  /**
   * Snap the given points (tailored to constrain the to-be-snapped object),
   * according to the specified parameters, referring to the snap targets of the snappable layers.
   *
   * @param aObjectToSnap         the object to snap, or null.
   * @param aObjectToSnapGXYLayer the layer of the object to snap.
   * @param aSnappables           the collection of potential objects to snap to, in the form of (layer, object list) associations.
   * @param aGXYView              the view this sequence takes place in.
   * @param aTo                   screen points to snap onto. The resulting snapping point may effectively end up on various snap targets.
   * @param aDelta                the offset screen points which function as values on those snap targets that are intended to attract the snapping
   *                              point. This allows for some points to be snapped off center or even off edge. This list has to have the same length as
   *                              aTo.
   * @param aObjectSnapTarget     indicates whether GXY painter snap targets (<code>true</code>) or GXY label painter snap targets (<code>false</code>) should
   *                              be evaluated. A GXY painter snap target is the snap target of the GXY painter of a candidate object. A GXY label
   *                              painter snap target is the GXY editor snap on one of the labels of the candidate object.
   * @param aSensitivity          the snapping sensitivity.
   * @param aCreation             whether this snap session is done as part of a creation (as opposed to reshaping).
   * @param aReshaping            whether this snap session is done as part of reshaping (as opposed to moving) a GXY Object.
   * @return information about the snapped GXY layers, objects, etc.
   */
  public SnapInfo snapPoints(Object aObjectToSnap,
                             ILcdGXYLayer aObjectToSnapGXYLayer,
                             ILcdGXYLayerSubsetList aSnappables,
                             ILcdGXYView aGXYView, List<Point> aTo,
                             List<Point> aDelta,
                             int aSensitivity,
                             boolean aObjectSnapTarget,
                             boolean aCreation,
                             boolean aReshaping) {
    // Without snappables there is no result at all; otherwise a result is always returned, even
    // when nothing snapped.
    if (aSnappables == null) {
      return null;
    }
    SnapInfo result = new SnapInfo(
            new ArrayList<ILcdGXYLayer>(), new ArrayList<Object>(), new ArrayList<Object>(), new ArrayList<Point>()
    );

    // aDelta must hold at least as many points as aTo; a shorter list throws
    // IndexOutOfBoundsException. Index i of the result describes aTo[i]; for two points where only
    // the first snaps, layers is [L, null].
    for (int i = 0; i < aTo.size(); i++) {
      Point point = aTo.get(i);
      Point delta = aDelta.get(i);
      SnapInfo snap_target_info = snapToTargets(
              aObjectToSnap,
              aObjectToSnapGXYLayer,
              aSnappables,
              aGXYView,
              point.x,
              point.y,
              aObjectSnapTarget,
              delta.x,
              delta.y,
              aSensitivity,
              aCreation,
              aReshaping
      );

      // Only the first entry of each per-point result is kept. A miss adds null to all three lists
      // and the input point is always added, so the four lists stay the same length.
      result.getLayers().add(snap_target_info != null && !snap_target_info.getLayers().isEmpty() ? snap_target_info.getLayers().get(0) : null);
      result.getSnapObjects().add(snap_target_info != null && !snap_target_info.getSnapObjects().isEmpty() ? snap_target_info.getSnapObjects().get(0) : null);
      result.getSnapTargets().add(snap_target_info != null && !snap_target_info.getSnapTargets().isEmpty() ? snap_target_info.getSnapTargets().get(0) : null);
      result.getInputPoints().add(point);
    }

    return result;
  }

  /**
   * Returns the first accepted target in layer order, then object order, or null when none is
   * accepted.
   */
  private SnapInfo snapToTargets(Object aObjectToSnap,
                                 ILcdGXYLayer aObjectToSnapGXYLayer,
                                 ILcdGXYLayerSubsetList aSnappables,
                                 ILcdGXYView aGXYView, int aX, int aY,
                                 boolean aObjectSnapTarget,
                                 int aDeltaX, int aDeltaY,
                                 int aSensitivity,
                                 boolean aCreation,
                                 boolean aReshaping) {

    // Each assoc has a layer as key and a Vector of objects as value; any other value type fails
    // the cast below.
    ILcdAssoc[] assocs = aSnappables.asAssocs();

    // All searches reuse this context. Delta is only set here, not on the candidate context.
    snapContext.resetFor(aObjectToSnapGXYLayer, aGXYView);
    snapContext.setX(aX);
    snapContext.setY(aY);
    snapContext.setDeltaX(aDeltaX);
    snapContext.setDeltaY(aDeltaY);
    snapContext.setSensitivity(aSensitivity);

    for (ILcdAssoc assoc : assocs) {
      ILcdGXYLayer gxy_layer = (ILcdGXYLayer) assoc.getKey();
      candidateContext.resetFor(gxy_layer, aGXYView);
      candidateContext.setX(aX);
      candidateContext.setY(aY);
      candidateContext.setSensitivity(aSensitivity);

      ILcdGXYEditableLabelsLayer labels_layer = TLinAdaptableUtil.adapt(aObjectToSnapGXYLayer, ILcdGXYEditableLabelsLayer.class);

      // Invisible candidate layers are skipped. Label targets are only tried when the layer of the
      // object to snap adapts to ILcdGXYEditableLabelsLayer.
      if (gxy_layer.isVisible() && (aObjectSnapTarget || labels_layer != null)) {
        Vector objects = (Vector) assoc.getValue();
        Enumeration object_elements = objects.elements();
        while (object_elements.hasMoreElements()) {
          Object object = object_elements.nextElement();

          // Each candidate object gets its own Graphics, which the finally block disposes,
          // including on the early returns.
          Graphics graphics = aGXYView.getGraphics();
          try {
            if (aObjectSnapTarget) {
              ILcdGXYPainter gxy_painter = gxy_layer.getGXYPainter(object);
              if (gxy_painter != null) {
                if (gxy_painter.supportSnap(graphics, candidateContext)) {
                  Object target = gxy_painter.snapTarget(graphics, candidateContext);
                  if (target != null) {
                    // Target and target layer are stored before the editor is asked, because the
                    // editor sees them through the creation context built on snapContext.
                    snapContext.setSnapTarget(target);
                    snapContext.setSnapTargetLayer(gxy_layer);
                    // aObjectToSnapGXYLayer must be non-null here. When there is no editor, or it
                    // rejects the target, the search goes on with the next object.
                    ILcdGXYEditor to_snap_editor = aObjectToSnapGXYLayer.getGXYEditor(aObjectToSnap);
                    if (to_snap_editor != null && to_snap_editor.acceptSnapTarget(graphics, new TLinGXYCreationContext(snapContext, aCreation, aReshaping))) {
                      return new SnapInfo(gxy_layer, object, target, new Point(aX, aY));
                    }
                  }
                }
              }
            } else {
              // A new finder for each candidate object, so a result from an earlier object cannot
              // carry over.
              LabelPainterSnapFinder finder = new LabelPainterSnapFinder(aObjectToSnap);
              finder.iterate(graphics, candidateContext, object);
              SnapInfo snap_info = finder.getSnapResult();
              if (snap_info != null) {
                return snap_info;
              }
            }
          } finally {
            if (graphics != null) {
              graphics.dispose();
            }
          }
        }
      }
    }
    return null;
  }

  /**
   * Paint the snap for given object and input positions.
   *
   * @param aGraphics             the (view) graphics context to paint.
   * @param aSnappables           the collection of potential objects to snap to, in the form of (layer, object list) associations.
   * @param aToSnaps              the collection of potential objects to be snapped, in the form of (layer, object list) associations.
   * @param aGXYView              the view to paint in.
   * @param aX                    the x screen coordinate of the snapping point.
   * @param aY                    the y screen coordinate of the snapping point.
   * @param aDeltaX               the accumulated offset in x direction (in pixels) wherein the initial snapped screen point should align.
   * @param aDeltaY               the accumulated offset in y direction (in pixels) wherein the initial snapped screen point should align.
   * @param aSensitivity          the snapping sensitivity.
   * @param aCreation             whether this snap session is done as part of a creation (as opposed to reshaping).
   * @param aReshaping            whether this snap session is done as part of reshaping (as opposed to moving) a GXY Object.
   */
  public void paintSnap(Graphics aGraphics,
                        ILcdGXYLayerSubsetList aSnappables,
                        ILcdGXYLayerSubsetList aToSnaps,
                        ILcdGXYView aGXYView, int aX, int aY,
                        int aDeltaX, int aDeltaY,
                        int aSensitivity,
                        boolean aCreation,
                        boolean aReshaping) {

    boolean snap_target_accepted = false;

    // Stops at the first object to snap whose snap is accepted, so at most one target is painted
    // per call.
    ILcdAssoc[] to_snaps = aToSnaps.asAssocs();
    for (int to_snap_index = 0; to_snap_index < to_snaps.length && !snap_target_accepted; to_snap_index++) {
      ILcdAssoc to_snap = to_snaps[to_snap_index];
      ILcdGXYLayer aObjectToSnapGXYLayer = (ILcdGXYLayer) to_snap.getKey();
      // Objects in invisible layers are never snapped or painted.
      if (aObjectToSnapGXYLayer.isVisible()) {
        Vector to_snap_objects = (Vector) to_snap.getValue();

        for (int to_snap_object_index = 0; to_snap_object_index < to_snap_objects.size() && !snap_target_accepted; to_snap_object_index++) {
          Object aObjectToSnap = to_snap_objects.elementAt(to_snap_object_index);

          SnapInfo snap = snapPoint(
                  aObjectToSnap,
                  aObjectToSnapGXYLayer,
                  aSnappables,
                  aGXYView, aX, aY,
                  true,
                  aDeltaX, aDeltaY,
                  aSensitivity,
                  aCreation,
                  aReshaping
          );

          // snapPoints yields one entry per point with nulls on a miss, so acceptance needs a
          // non-null first layer and a non-null first object.
          snap_target_accepted = snap != null && snap.getLayers() != null && !snap.getLayers().isEmpty() && snap.getLayers().get(0) != null && snap.getSnapObjects() != null && !snap.getSnapObjects().isEmpty() && snap.getSnapObjects().get(0) != null;
          // For each candidate object we check all snap targets and break off after the first accepted one.
          if (snap_target_accepted) {
            TLcdGXYContext snap_target_context = new TLcdGXYContext(aGXYView, snap.getLayers().get(0));
            snap_target_context.setX(aX);
            snap_target_context.setY(aY);

            // Painter targets were requested, and these only match objects whose painter was
            // non-null.
            ILcdGXYPainter snap_target_painter = snap.getLayers().get(0).getGXYPainter(snap.getSnapObjects().get(0));
            snap_target_painter.paint(
                    aGraphics,
                    4,
                    snap_target_context
            );
          }
        }
      }
    }
  }

  /**
   * For each label painter snap target of a candidate object, walks the labels of the object to
   * snap until one label editor accepts that target.
   */
  private class LabelPainterSnapFinder extends TLinLabelPainter2Util.LabelsPainterIterator {
    private final LabelEditorSnapFinder editorFinder = new LabelEditorSnapFinder();
    private final Object snapObject;

    public LabelPainterSnapFinder(Object aObjectToSnap) {
      snapObject = aObjectToSnap;
    }

    public SnapInfo getSnapResult() {
      return editorFinder.getSnapResult();
    }

    @Override
    public boolean next(TLinHandyLabelPainter aLabelPainter, int aLabelIndex, int aSubLabelIndex, ALcdLabelLocations aLabelLocations, Graphics aGraphics, ILcdGXYContext aGXYContext, Object aObject, boolean aWasLabelLocationPresent) {


      if (aLabelPainter.supportLabelSnap(aGraphics, candidateContext)) {
        Object target = aLabelPainter.labelSnapTarget(aGraphics, candidateContext);
        if (target != null) {
          snapContext.setSnapTarget(target);
          snapContext.setSnapTargetLayer(candidateContext.getGXYLayer());
          // The result names the candidate object rather than the object being snapped.
          editorFinder.setSnapObject(aObject);
          editorFinder.iterate(aGraphics, snapContext, snapObject);
        }
      }
      // Returns false once a result exists, which ends the walk over the labels.
      return editorFinder.getSnapResult() == null;
    }
  }

  /**
   * Records the first label editor that accepts the target stored in snapContext by the painter
   * finder.
   */
  private class LabelEditorSnapFinder extends TLinLabelPainter2Util.LabelsEditorIterator {
    private SnapInfo snapResult;
    private Object snapObject;

    public void setSnapObject(Object aSnapObject) {
      snapObject = aSnapObject;
    }

    public SnapInfo getSnapResult() {
      return snapResult;
    }

    @Override
    public boolean next(TLinHandyLabelEditor aLabelEditor, int aLabelIndex, int aSubLabelIndex, ALcdLabelLocations aLabelLocations, Graphics aGraphics, ILcdGXYContext aGXYContext, Object aObject) {


      if (aLabelEditor.acceptSnapTargetForLabel(aGraphics, snapContext)) {
        // The input point is the candidate context's position, that is, the undeltaed input point.
        snapResult = new SnapInfo(
                candidateContext.getGXYLayer(),
                snapObject,
                snapContext.getSnapTarget(),
                new Point(candidateContext.getX(), candidateContext.getY())
        );
        return false;
      } else {
        return true;
      }
    }
  }


  /**
   * Four parallel lists in which index i describes input point i; the lists must always be of
   * equal length.
   */
  public static class SnapInfo {
    private List<ILcdGXYLayer> layers;
    private List<Object> snapObjects;
    private List<Object> snapTargets;
    private List<Point> inputPoints;

    /**
     * The lists are stored, not copied, and the getters return them as is, so appending to one
     * list without the others breaks the size rule.
     */
    public SnapInfo(List<ILcdGXYLayer> aGXYLayerList, List<Object> aSnapObjectList, List<Object> aSnapTargetList, List<Point> aInputPointList) {
      layers = aGXYLayerList;
      snapObjects = aSnapObjectList;
      snapTargets = aSnapTargetList;
      inputPoints = aInputPointList;
      if (aGXYLayerList.size() != aSnapObjectList.size() || aGXYLayerList.size() != aSnapTargetList.size() || aGXYLayerList.size() != aInputPointList.size()) {
        throw new IllegalArgumentException("All four lists should have the same size.");
      }
    }

    /**
     * Arrays.asList lists have a fixed size: add or remove on them throws
     * UnsupportedOperationException.
     */
    public SnapInfo(ILcdGXYLayer aGXYLayer, Object aSnapObject, Object aSnapTarget, Point aInputPoint) {
      this(Arrays.asList(aGXYLayer), Arrays.asList(aSnapObject), Arrays.asList(aSnapTarget), Arrays.asList(aInputPoint));
    }

    public List<ILcdGXYLayer> getLayers() {
      return layers;
    }

    public List<Object> getSnapObjects() {
      return snapObjects;
    }

    public List<Object> getSnapTargets() {
      return snapTargets;
    }

    public List<Point> getInputPoints() {
      return inputPoints;
    }
  }

}
