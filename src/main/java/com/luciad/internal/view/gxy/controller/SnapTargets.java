package com.luciad.internal.view.gxy.controller;

import com.luciad.internal.samples.common.ModifierKeys;
import com.luciad.internal.util.TLinHandyLabelEditor;
import com.luciad.internal.util.TLinHandyLabelPainter;
import com.luciad.internal.util.TLinLabelPainter2Util;
import com.luciad.internal.view.gxy.painter.TLinGXYContextUtil;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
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
 * <p>Utility class to help with the snapping of (labeled) editable objects to snap
 * targets.
 * </p><p>
 * This class looks for a snap target on the objects in the visible layers of the
 * {@link com.luciad.view.gxy.ILcdGXYLayerSubsetList} it was given to do the snapping.
 * A candidate snap target is used when the painter (or label painter) of its object
 * provides it at the given location with the given sensitivity, and the editor of the
 * object to snap accepts it.
 * </p><p>
 * As a result, it provides a list of snap targets - one per input point - along with
 * layers and objects on which they were found. Additionally, it can provide the
 * first candidate at the mouse position, which is a convenient special case.
 * </p>
 */
public class SnapTargets {

  /**
   * Both contexts are reused across calls and reset for every search. The inner label iterators
   * read them directly, so an instance must not serve two searches at once.
   */
  private TLcdGXYContext snapContext = new TLcdGXYContext();
  private TLcdGXYContext targetContext = new TLcdGXYContext();

  /**
   * <p>Looks for a snap target at the mouse event coordinates. The layer and the snap target
   * of the first point of the result, or <code>null</code>, are returned through the
   * <code>aAssoc</code> parameter.
   * </p>
   * <p>This is a shortcut for
   * <code>snapToPoints(aObjectToSnap,aObjectToSnapGXYLayer,aGXYLayerSubsetList,aGXYView,[mouse position],
   * [delta],aSensitivity,true,aCreation,ModifierKeys.isPlatformModifierDown(aMouseEvent))</code>
   * </p>
   *
   * @return whether a snap result was computed
   */
  public boolean snapToMouse(
      Object aObjectToSnap,
      ILcdGXYLayer aObjectToSnapGXYLayer,
      ILcdGXYLayerSubsetList aGXYLayerSubsetList,
      ILcdGXYView aGXYView,
      MouseEvent aMouseEvent,
      ILcdAssoc aAssoc,
      int aDeltaX, int aDeltaY,
      int aSensitivity,
      boolean aCreation
  ) {
    // Single-element lists, so the first entry of the result belongs to the mouse position.
    List<Point> deltaList = Arrays.asList(new Point(aDeltaX, aDeltaY));
    List<Point> toList = Arrays.asList(new Point(aMouseEvent.getX(), aMouseEvent.getY()));

    SnapTargetData result = snapToPoints(
        aObjectToSnap,
        aObjectToSnapGXYLayer,
        aGXYLayerSubsetList,
        aGXYView,
        toList,
        deltaList,
        aSensitivity,
        true,
        aCreation,
        ModifierKeys.isPlatformModifierDown(aMouseEvent)
    );
    if(result != null) {
      aAssoc.setKey(result.getLayers() != null && !result.getLayers().isEmpty() ? result.getLayers().get(0) : null);
      aAssoc.setValue(result.getSnapTargets() != null && !result.getSnapTargets().isEmpty() ? result.getSnapTargets().get(0) : null);
    } else {
      aAssoc.setKey(null);
      aAssoc.setValue(null);
    }
    // True whenever a result list was built, even if it holds only nulls, in which case the key
    // and value of aAssoc are both null.
    return result != null;
  }

  /**
   * Looks for a snap target at the given view position with the given delta.
   */
  public SnapTargetData snapToPoint(
      Object aObjectToSnap,
      ILcdGXYLayer aObjectToSnapGXYLayer,
      ILcdGXYLayerSubsetList aSnappables,
      ILcdGXYView aGXYView,
      int aX,
      int aY,
      boolean aObjectSnapTarget,
      int aDeltaX,
      int aDeltaY,
      int aSensitivity,
      boolean aCreation,
      boolean aReshaping
  ) {
    List<Point> toList = Arrays.asList(new Point(aX, aY));
    List<Point> deltaList = Arrays.asList(new Point(aDeltaX, aDeltaY));
    return snapToPoints(
        aObjectToSnap,
        aObjectToSnapGXYLayer,
        aSnappables,
        aGXYView,
        toList,
        deltaList,
        aSensitivity,
        aObjectSnapTarget,
        aCreation,
        aReshaping
    );
  }

  /**
   * <p>Looks for a snap target for each of the given input points, using the delta
   * at the same index in <code>aDelta</code>.
   * The result holds one entry per input point, at the index of that input point: the layer,
   * object and snap target found for it, or <code>null</code> values if none was found.
   * If <code>aSnappables</code> is <code>null</code>, <code>null</code> is returned.
   * </p>
   *
   * @param aObjectToSnap the object to snap
   * @param aObjectToSnapGXYLayer the ILcdGXYLayer of the aObjectToSnap
   * @param aSnappables the candidate snap targets
   * @param aGXYView the view containing the snap targets and aObjectToSnap
   * @param aTo the points on screen for which a snap target is looked for
   * @param aDelta the move deltas, one per point of <code>aTo</code>
   * @param aSensitivity the sensitivity used when looking for snap targets
   * @param aObjectSnapTarget whether we're looking for object based (as opposed to label based) snap targets
   * @param aCreation whether we're creating a new object
   * @param aReshaping whether we're reshaping an object
   * @return the snap result for the input points
   */
  public SnapTargetData snapToPoints(Object aObjectToSnap, ILcdGXYLayer aObjectToSnapGXYLayer, ILcdGXYLayerSubsetList aSnappables, ILcdGXYView aGXYView, List<Point> aTo, List<Point> aDelta,
                                     int aSensitivity, boolean aObjectSnapTarget, boolean aCreation, boolean aReshaping) {
    // A null return means no snappables were given, which is different from a result whose entries
    // are null.
    if(aSnappables == null) {
      return null;
    }
    SnapTargetData result = new SnapTargetData(
        new ArrayList<ILcdGXYLayer>(),
        new ArrayList<Object>(),
        new ArrayList<Object>(),
        new ArrayList<Point>()
    );
    // aDelta needs at least as many entries as aTo. An empty aTo gives four empty lists.
    for(int i = 0; i < aTo.size(); i++) {
      Point point = aTo.get(i);
      Point delta = aDelta.get(i);
      SnapTargetData snapTargetInfo = findSnapTarget(aObjectToSnap,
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
                                                     aReshaping);
      // Null placeholders keep every list aligned by index with the input points.
      result.getLayers().add(snapTargetInfo != null && !snapTargetInfo.getLayers().isEmpty() ? snapTargetInfo.getLayers().get(0) : null);
      result.getSnapObjects().add(snapTargetInfo != null && !snapTargetInfo.getSnapObjects().isEmpty() ? snapTargetInfo.getSnapObjects().get(0) : null);
      result.getSnapTargets().add(snapTargetInfo != null && !snapTargetInfo.getSnapTargets().isEmpty() ? snapTargetInfo.getSnapTargets().get(0) : null);
      result.getInputPoints().add(point);
    }
    return result;
  }

  /**
   * Helper method for {@link #snapToPoints}.
   */
  private SnapTargetData findSnapTarget(Object aObjectToSnap, ILcdGXYLayer aObjectToSnapGXYLayer, ILcdGXYLayerSubsetList aSnappables, ILcdGXYView aGXYView, int aX, int aY, boolean aObjectSnapTarget,
                                        int aDeltaX, int aDeltaY, int aSensitivity, boolean aCreation, boolean aReshaping) {

    // Each assoc has a layer as its key and a Vector of candidate objects as its value.
    final ILcdAssoc[] assocs = aSnappables.asAssocs();

    // Context for the object to snap: its layer, the position, the delta, the sensitivity and the edit mode.
    // The snap target and its layer are filled in once a candidate is found.
    targetContext.resetFor(aObjectToSnapGXYLayer, aGXYView);
    targetContext.setX(aX);
    targetContext.setY(aY);
    targetContext.setDeltaX(aDeltaX);
    targetContext.setDeltaY(aDeltaY);
    targetContext.setSensitivity(aSensitivity);
    // The edit mode follows from the creation and reshaping flags, so the editor can take it into
    // account when judging a target.
    TLinGXYContextUtil.setEditMode(targetContext, TLinGXYPainterUtil.editMode(aCreation, aReshaping));

    // The first accepted candidate wins, taken in the order of the assocs and then of their
    // objects, and later layers are not examined.
    for(ILcdAssoc assoc : assocs) {
      ILcdGXYLayer gxy_layer = (ILcdGXYLayer) assoc.getKey();
      // Context for the candidate snap targets: their layer, the position and the sensitivity.
      snapContext.resetFor(gxy_layer, aGXYView);
      snapContext.setX(aX);
      snapContext.setY(aY);
      snapContext.setSensitivity(aSensitivity);

      // Check for a labels layer
      ILcdGXYEditableLabelsLayer labels_layer = ILcdGXYEditableLabelsLayer.class.isInstance(aObjectToSnapGXYLayer) ?
                                                ILcdGXYEditableLabelsLayer.class.cast(aObjectToSnapGXYLayer) :
                                                null;

      // Only the visibility flag is checked here, not the layer's scale range.
      if(!gxy_layer.isVisible()) {
        // the layer is not visible
        continue;
      }

      // This depends only on the layer of the object to snap, so it skips either every layer or
      // none.
      if(!aObjectSnapTarget && labels_layer == null) {
        // label snapping needs an editable labels layer for the object to snap
        continue;
      }

      Vector objects = (Vector) assoc.getValue();
      for(Enumeration e1 = objects.elements(); e1.hasMoreElements(); ) {
        Object object = e1.nextElement();
        // A graphics object is made per candidate and is disposed in finally, also when a result
        // is returned early.
        Graphics graphics = aGXYView.getGraphics();
        try {
          if(aObjectSnapTarget) {
            ILcdGXYPainter gxy_painter = gxy_layer.getGXYPainter(object);
            if(gxy_painter != null && gxy_painter.supportSnap(graphics, snapContext)) {
              Object target = gxy_painter.snapTarget(graphics, snapContext);
              if(target != null) {
                // Let the editor of the object to snap decide whether it accepts the target.
                targetContext.setSnapTarget(target);
                targetContext.setSnapTargetLayer(gxy_layer);
                ILcdGXYEditor to_snap_editor = aObjectToSnapGXYLayer.getGXYEditor(aObjectToSnap);
                if(to_snap_editor != null && to_snap_editor.acceptSnapTarget(graphics, targetContext)) {
                  // The requested view location is recorded as the input point.
                  return new SnapTargetData(gxy_layer, object, target, new Point(aX, aY));
                }
              }
            }
          } else {
            // This iterates over the labels of the candidate object and stops at the first label
            // target the editors accept.
            LabelSnapPainterIterator it = new LabelSnapPainterIterator(aObjectToSnap);
            it.iterate(graphics, snapContext, object);
            SnapTargetData snap_info = it.getSnapInfo();
            if(snap_info != null) {
              return snap_info;
            }
          }
        } finally {
          if(graphics != null) {
            graphics.dispose();
          }
        }
      }
    }
    // no snap target was found
    return null;
  }

  /**
   * Convenient method to paint the snap target for the GXYLayer and the geometry to snap at the given location.
   */
  public void paintSnap(Graphics aGraphics, ILcdGXYLayerSubsetList aSnappables, ILcdGXYLayerSubsetList aToSnaps, ILcdGXYView aGXYView, int aX, int aY, int aDeltaX, int aDeltaY, int aSensitivity,
                        boolean aCreation, boolean aReshaping) {
    // Only the first accepted target is painted, and that acceptance ends both loops.
    boolean snap_target_accepted = false;

    ILcdAssoc[] to_snaps = aToSnaps.asAssocs();
    for(int to_snap_index = 0; to_snap_index < to_snaps.length && !snap_target_accepted; to_snap_index++) {
      ILcdAssoc to_snap = to_snaps[to_snap_index];
      ILcdGXYLayer aObjectToSnapGXYLayer = (ILcdGXYLayer) to_snap.getKey();
      if(aObjectToSnapGXYLayer.isVisible()) {
        Vector to_snap_objects = (Vector) to_snap.getValue();
        for(int to_snap_object_index = 0; to_snap_object_index < to_snap_objects.size() && !snap_target_accepted; to_snap_object_index++) {
          Object aObjectToSnap = to_snap_objects.elementAt(to_snap_object_index);

          // Only object targets are searched here, never label targets.
          SnapTargetData snap = snapToPoint(aObjectToSnap, aObjectToSnapGXYLayer, aSnappables, aGXYView, aX, aY, true, aDeltaX, aDeltaY, aSensitivity, aCreation, aReshaping);

          // The snap target itself is not checked; a non-null layer and object are enough to
          // paint.
          snap_target_accepted = snap != null && snap.getLayers() != null && !snap.getLayers().isEmpty() &&
                                 snap.getLayers().get(0) != null &&
                                 snap.getSnapObjects() != null &&
                                 !snap.getSnapObjects().isEmpty() &&
                                 snap.getSnapObjects().get(0) != null;
          if(snap_target_accepted) {
            // A new context is used so that painting leaves the contexts used for the search
            // untouched.
            TLcdGXYContext snap_target_context = new TLcdGXYContext(aGXYView, snap.getLayers().get(0));
            snap_target_context.setX(aX);
            snap_target_context.setY(aY);
            ILcdGXYPainter snap_target_painter = snap.getLayers().get(0).getGXYPainter(snap.getSnapObjects().get(0));
            snap_target_painter.paint(aGraphics, 4, snap_target_context);
          }
        }
      }
    }
  }

  /**
   * <p>This iterator iterates over all labels of the labeled object as painted
   * by the painter, until it finds one on which snapping is accepted by the
   * editor of the object it was constructed with.
   * </p>
   */
  private class LabelSnapPainterIterator extends TLinLabelPainter2Util.LabelsPainterIterator {
    /**
     * One editor iterator serves all labels, so once it has a result the painter iteration stops.
     */
    private final LabelSnapEditorIterator labelEditorIterator = new LabelSnapEditorIterator();
    private final Object objectToSnap;

    public LabelSnapPainterIterator(Object aObjectToSnap) {
      objectToSnap = aObjectToSnap;
    }

    /**
     * Returns the snap information for the target that matches the editor.
     */
    public SnapTargetData getSnapInfo() {
      return labelEditorIterator.getSnapResult();
    }

    /**
     * <p>For each label, it first lets the painter test if
     * it supports label snapping, and if it does, lets the label editors of the
     * object to snap determine whether they accept the label snap target.
     * </p><p>
     * Once a snap result has been found, the iteration stops and the result is
     * available through the {@link #getSnapInfo} method.
     * </p>
     *
     * @param aLabelPainter
     *         the label painter
     * @param aLabelIndex
     *         the label index
     * @param aSubLabelIndex
     *         the sub-label index
     * @param aLabelLocations
     *         the label locations
     * @param aGraphics
     *         the graphics context
     * @param aGXYContext
     *         the gxy context
     * @param aObject
     *         the labeled object
     * @param aWasLabelLocationPresent
     *         whether the given ALcdLabelLocations was ready-to-use
     * @return either continue the iteration (return <b>true</b>), or stop it (return <b>false</b>).
     */
    @Override
    public boolean next(TLinHandyLabelPainter aLabelPainter,
                        int aLabelIndex,
                        int aSubLabelIndex,
                        ALcdLabelLocations aLabelLocations,
                        Graphics aGraphics,
                        ILcdGXYContext aGXYContext,
                        Object aObject,
                        boolean aWasLabelLocationPresent) {
      // This uses snapContext, which holds the candidate layer, rather than the context supplied
      // by the iteration.
      if(aLabelPainter.supportLabelSnap(aGraphics, snapContext)) {
        Object target = aLabelPainter.labelSnapTarget(aGraphics, snapContext);
        if(target != null) {
          targetContext.setSnapTarget(target);
          targetContext.setSnapTargetLayer(snapContext.getGXYLayer());
          labelEditorIterator.setSnapObject(aObject);
          // The iteration runs over the labels of the object to snap, not over those of the
          // candidate.
          labelEditorIterator.iterate(aGraphics, targetContext, objectToSnap);
        }
      }
      // Returning false ends the iteration as soon as a result exists.
      return labelEditorIterator.getSnapResult() == null;
    }
  }

  /**
   * This iterator iterates over all labels of the labeled object as painted by the editor,
   * until it finds one on which snapping is accepted by the editor for the <em>object to be
   * snapped</em>.
   */
  private class LabelSnapEditorIterator extends TLinLabelPainter2Util.LabelsEditorIterator {
    private SnapTargetData snapResult;
    private Object snapObject;

    public void setSnapObject(Object aSnapObject) {
      snapObject = aSnapObject;
    }

    /**
     * If this object returns non-<code>null</code>, it means snapping of the snap object onto the snap target
     * was accepted. Otherwise, snapping failed.
     */
    public SnapTargetData getSnapResult() {
      return snapResult;
    }

    /**
     * For each label, it lets the editor for the <em>object to be snapped</em>
     * determine whether it accepts the snap target for the label.
     *
     * @param aLabelEditor
     *         the label editor
     * @param aLabelIndex
     *         the label index
     * @param aSubLabelIndex
     *         the sub-label index
     * @param aLabelLocations
     *         the label locations
     * @param aGraphics
     *         the graphics context
     * @param aGXYContext
     *         the gxy context
     * @param aObject
     *         the labeled object
     *
     * @return either continue the iteration (return <b>true</b>), or stop it (return <b>false</b>).
     */
    @Override
    public boolean next(TLinHandyLabelEditor aLabelEditor,
                        int aLabelIndex,
                        int aSubLabelIndex,
                        ALcdLabelLocations aLabelLocations,
                        Graphics aGraphics,
                        ILcdGXYContext aGXYContext,
                        Object aObject) {
      // targetContext carries the label snap target set by the painter iterator just before this
      // call.
      if(aLabelEditor.acceptSnapTargetForLabel(aGraphics, targetContext)) {
        // snapContext holds the requested location, so the input point matches the one given to
        // findSnapTarget.
        snapResult = new SnapTargetData(snapContext.getGXYLayer(),
                                        snapObject,
                                        targetContext.getSnapTarget(),
                                        new Point(snapContext.getX(), snapContext.getY()));
        return false;
      }
      return true;
    }
  }

  /**
   * Snap result data object.
   */
  public static class SnapTargetData {
    private List<ILcdGXYLayer> gxyLayers;
    private List<Object> snapObjects;
    private List<Object> snapTargets;
    private List<Point> inputPoints;

    public SnapTargetData(List<ILcdGXYLayer> aGXYLayerList, List<Object> aSnapObjectList, List<Object> aSnapTargetList, List<Point> aInputPointList) {
      gxyLayers = aGXYLayerList;
      snapObjects = aSnapObjectList;
      snapTargets = aSnapTargetList;
      inputPoints = aInputPointList;
      // All four lists must be the same size, or an IllegalArgumentException is thrown.
      if(!(aGXYLayerList.size() == aSnapObjectList.size() && aGXYLayerList.size() == aSnapTargetList.size() && aGXYLayerList.size() == aInputPointList.size())) {
        throw new IllegalArgumentException("All four lists should have the same size.");
      }
    }

    public SnapTargetData(ILcdGXYLayer aGXYLayer, Object aSnapObject, Object aSnapTarget, Point aInputPoint) {
      // Arrays.asList gives fixed-size lists, so entries cannot be added to a single-entry result;
      // snapToPoints builds ArrayLists for that reason.
      this(Arrays.asList(aGXYLayer), Arrays.asList(aSnapObject), Arrays.asList(aSnapTarget), Arrays.asList(aInputPoint));
    }

    /**
     * The lists themselves are returned, so changes through them change this result.
     */
    public List<ILcdGXYLayer> getLayers() {
      return gxyLayers;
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
