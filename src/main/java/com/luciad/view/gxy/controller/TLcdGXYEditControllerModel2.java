package com.luciad.view.gxy.controller;

import com.luciad.internal.input.TLinMouseEventTester;
import com.luciad.internal.util.TLinHandyLabelPainter;
import com.luciad.internal.util.TLinLabelPainter2Util;
import com.luciad.internal.view.gxy.controller.GXYTouchUtil.CandidateSearch;
import com.luciad.internal.view.gxy.controller.SnapTargets.SnapTargetData;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ALcdLabelLocations;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerSubsetList;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>An edit controller model whose methods take a single <i>from</i> and <i>to</i> point.
 * These points are passed on as point lists to {@link ALcdGXYEditControllerModelSupport}.</p>
 *
 * <p>Snap targets are returned as {@link SnapTargetInfo} instances by
 * {@link #snapTarget(com.luciad.view.gxy.ILcdGXYView, com.luciad.view.gxy.ILcdGXYLayerSubsetList, java.awt.Point, java.awt.Point, java.awt.event.MouseEvent, int, int, Object, com.luciad.view.gxy.ILcdGXYLayer)}.</p>
 */
public class TLcdGXYEditControllerModel2 extends ALcdGXYEditControllerModelSupport {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYEditControllerModel2.class.getName());

  public static final int EDIT_HOW_RESHAPING = ALcdGXYEditControllerModelSupport.EDIT_HOW_RESHAPING;
  public static final int EDIT_HOW_TRANSLATING = ALcdGXYEditControllerModelSupport.EDIT_HOW_TRANSLATING;
  public static final int EDIT_HOW_NO_CHANGE = ALcdGXYEditControllerModelSupport.EDIT_HOW_NO_CHANGE;
  public static final int EDIT_WHAT_OBJECTS = ALcdGXYEditControllerModelSupport.EDIT_WHAT_OBJECTS;
  public static final int EDIT_WHAT_LABELS = ALcdGXYEditControllerModelSupport.EDIT_WHAT_LABELS;
  public static final int EDIT_WHAT_FIRST_TOUCHED_LABEL = ALcdGXYEditControllerModelSupport.EDIT_WHAT_FIRST_TOUCHED_LABEL;
  public static final int EDIT_WHAT_NO_CHANGE = ALcdGXYEditControllerModelSupport.EDIT_WHAT_NO_CHANGE;

  /**
   * Creates a new edit controller model that can be shared between multiple edit controllers.
   */
  public TLcdGXYEditControllerModel2() {
  }

  /**
   * Determines the current mouse edit mode, which determines the
   * interpretation of the mouse movements.
   *
   * In this model, <code>EDIT_HOW_TRANSLATING</code> is the default mode.
   * If the control key is pressed down, the mode changes to <code>EDIT_HOW_RESHAPING</code>.
   * If any of the other modifier keys (shift or alt) is pressed,
   * <code>EDIT_HOW_NO_CHANGE</code> is returned to indicate that all
   * other operations are suspended.
   *
   * @param aGXYView       the GXY view to be controlled This parameter may be ignored.
   * @param aSnappables    the snappables. This parameter may be ignored.
   * @param aFrom          the <i>from</i> mouse coordinate in view coordinates.
   *                       This parameter will be ignored.
   * @param aTo            the <i>to<i> mouse coordinate in view coordinates.
   *                       This parameter will be ignored.
   * @param aMouseEvent    the mouse event. This mouse event is the result of a mouse
   *                       pressed, mouse moved, or mouse released event.
   * @return one of {@link #EDIT_HOW_RESHAPING}, {@link #EDIT_HOW_TRANSLATING}, {@link #EDIT_HOW_NO_CHANGE}
   */
  public int editHowMode(ILcdGXYView aGXYView,
                         ILcdGXYLayerSubsetList aSnappables,
                         Point aFrom,
                         Point aTo,
                         MouseEvent aMouseEvent) {
    // The three modifier checks are evaluated separately. Control alone means reshaping, no
    // modifiers means translating, and any other combination suspends editing.
    if (mouseEventTester.isControlDown(aMouseEvent) &&
        !mouseEventTester.isShiftDown(aMouseEvent) &&
        !mouseEventTester.isAltDown(aMouseEvent)) {
      return EDIT_HOW_RESHAPING;
    }
    if (!mouseEventTester.isControlDown(aMouseEvent) &&
        !mouseEventTester.isShiftDown(aMouseEvent) &&
        !mouseEventTester.isAltDown(aMouseEvent)) {
      return EDIT_HOW_TRANSLATING;
    }
    return EDIT_HOW_NO_CHANGE;
  }

  /**
   * The field is instance-level, and editHowMode relies on it being initialized before that method
   * is called.
   */
  private TLinMouseEventTester mouseEventTester = new TLinMouseEventTester();

  /**
   * Determines what kind of objects are being edited, e.g. normal objects or labels.
   *
   * If <code>aEditHow</code> is <code>EDIT_HOW_NO_CHANGE</code>, or if the mouse event
   * is neither a mouse move nor an event with the first mouse button down,
   * <code>EDIT_WHAT_NO_CHANGE</code> is returned. Otherwise the result of
   * {@link #detectEditWhat(ILcdGXYView, ILcdGXYLayerSubsetList, java.util.List, java.util.List, int)}
   * is returned.
   *
   * @param aGXYView       the GXY view to be controlled. This parameter may be ignored.
   * @param aSnappables    the snappables. This parameter may be ignored.
   * @param aFrom          the <i>from</i> mouse coordinate in view coordinates.
   * @param aTo            the <i>to<i> mouse coordinate in view coordinates.
   * @param aMouseEvent    the mouse event.
   * @param aEditHow       the edit mode as it is calculated by <code>editHowMode(aGXYView, aSnappables, aFrom, aTo, aMouseEvent)</code>.
   * @return one of {@link #EDIT_WHAT_OBJECTS}, {@link #EDIT_WHAT_LABELS}, {@link #EDIT_WHAT_FIRST_TOUCHED_LABEL}, {@link #EDIT_WHAT_NO_CHANGE}
   */
  public int editWhatMode(ILcdGXYView aGXYView,
                          ILcdGXYLayerSubsetList aSnappables,
                          Point aFrom,
                          Point aTo,
                          MouseEvent aMouseEvent,
                          int aEditHow) {
    // Move events carry no button state, so they bypass the first-button check below.
    boolean mouse_moved = aMouseEvent.getID() == MouseEvent.MOUSE_MOVED;

    // If "editHow" == EDIT_HOW_NO_CHANGE, the "editWhat" is EDIT_WHAT_NO_CHANGE
    // We check this first (to avoid doing the same on all layers if the "editHow" is already EDIT_HOW_NO_CHANGE).
    if (aEditHow != EDIT_HOW_NO_CHANGE &&
        // if this is mouse movement, then everything works normally, just query the "editWhat" detection
        // and return its result
        // but if this is some button interaction, the "editWhat" makes sense
        // only in the case the first button is pressed
        (mouse_moved || (aMouseEvent.getModifiers() & InputEvent.BUTTON1_MASK) != 0)) {
      // The from and to points are wrapped as one-element lists, which is the form the list-based
      // support class expects.
      return super.detectEditWhat(aGXYView, aSnappables, toPointList(aFrom), toPointList(aTo), aEditHow);
    } else {
      return ALcdGXYEditControllerModelSupport.EDIT_WHAT_NO_CHANGE;
    }
  }

  private List<Point> toPointList(Point aPoint) {
    // A null point becomes an empty, modifiable list instead of a list holding null. A non-null
    // point becomes a fixed-size single-element list.
    return aPoint != null ? Arrays.asList(aPoint) : new ArrayList<>();
  }

  /**
   * Paints the editing preview.
   *
   * In this model, this method equals the one from {@link ALcdGXYEditControllerModelSupport},
   * except for some parameter type changes.
   *
   * @param aGraphics          the graphics object to paint to.
   * @param aGXYView           the GXY view to be controlled. This parameter may be ignored.
   * @param aSnappables        the snappables. This parameter may be ignored.
   * @param aFrom              the <i>from</i> mouse coordinate in view coordinates.
   * @param aTo                the <i>to<i> mouse coordinate in view coordinates.
   * @param aMouseEvent        the mouse event.
   * @param aEditHow           the edit mode as it is calculated by <code>editHowMode(aGXYView, aSnappables, aFrom, aTo, aMouseEvent)</code>.
   * @param aEditWhat          the edit mode as it is calculated by <code>editWhatMode(aGXYView, aSnappables, aFrom, aTo, aMouseEvent, aEditHow)</code>.
   * @param aEditingCandidates the list of editing candidates.
   *
   * @see #editHowMode(com.luciad.view.gxy.ILcdGXYView, com.luciad.view.gxy.ILcdGXYLayerSubsetList, java.awt.Point, java.awt.Point, java.awt.event.MouseEvent) editHowMode()
   * @see #editWhatMode(com.luciad.view.gxy.ILcdGXYView, com.luciad.view.gxy.ILcdGXYLayerSubsetList, java.awt.Point, java.awt.Point, java.awt.event.MouseEvent, int) editWhatMode()
   * @see #editingCandidates(com.luciad.view.gxy.ILcdGXYView, com.luciad.view.gxy.ILcdGXYLayerSubsetList, java.awt.Point, java.awt.Point, java.awt.event.MouseEvent, int, int) editingCandidates()
   */
  public void paintEditing(Graphics aGraphics, ILcdGXYView aGXYView, ILcdGXYLayerSubsetList aSnappables, Point aFrom, Point aTo, MouseEvent aMouseEvent, int aEditHow, int aEditWhat, ILcdGXYLayerSubsetList aEditingCandidates) {
    super.paintEditing(aGraphics, aGXYView, aSnappables, toPointList(aFrom), toPointList(aTo), aEditHow, aEditWhat, aEditingCandidates);
  }

  /**
   * Returns the definite list of editing candidates for the given interaction.
   *
   * In this model, this method equals the one from {@link ALcdGXYEditControllerModelSupport},
   * except for some parameter type changes.
   *
   * @param aGXYView     the GXY view to be controlled. This parameter may be ignored.
   * @param aSnappables  the snappables. This parameter may be ignored.
   * @param aFrom        the <i>from</i> mouse coordinate in view coordinates.
   * @param aTo          the <i>to</i> mouse coordinate in view coordinates.
   * @param aMouseEvent  the mouse event
   * @param aEditHow     the edit mode as it is calculated by <code>editHowMode(aGXYView, aSnappables, aFrom, aTo, aMouseEvent)</code>.
   * @param aEditWhat    the edit mode as it is calculated by <code>editWhatMode(aGXYView, aSnappables, aFrom, aTo, aMouseEvent, aEditHow)</code>.
   * @return the editing candidates.
   */
  public ILcdGXYLayerSubsetList editingCandidates(ILcdGXYView aGXYView, ILcdGXYLayerSubsetList aSnappables, Point aFrom, Point aTo, MouseEvent aMouseEvent, int aEditHow, int aEditWhat) {
    return super.editingCandidates(aGXYView, aSnappables, toPointList(aFrom), toPointList(aTo), aEditHow, aEditWhat);
  }

  /**
   * Applies the editing operation.
   *
   * In this model, this method equals the one from {@link ALcdGXYEditControllerModelSupport},
   * except for some parameter type changes.
   *
   * @param aGXYView           the GXY view to be controlled. This parameter may be ignored.
   * @param aSnappables        the snappables. This parameter may be ignored.
   * @param aFrom              the <i>from</i> mouse coordinate in view coordinates.
   * @param aTo                the <i>to<i> mouse coordinate in view coordinates.
   * @param aMouseEvent        the mouse event.
   * @param aEditHow           the edit mode as it is calculated by <code>editHowMode(aGXYView, aSnappables, aFrom, aTo, aMouseEvent)</code>.
   * @param aEditWhat          the edit mode as it is calculated by <code>editWhatMode(aGXYView, aSnappables, aFrom, aTo, aMouseEvent, aEditHow)</code>.
   * @param aEditingCandidates the list of editing candidates.
   * @return true if the operation was successful.
   */
  public boolean applyEdit(ILcdGXYView aGXYView, ILcdGXYLayerSubsetList aSnappables, Point aFrom, Point aTo, MouseEvent aMouseEvent, int aEditHow, int aEditWhat, ILcdGXYLayerSubsetList aEditingCandidates) {
    return super.applyEdit(aGXYView, aSnappables, toPointList(aFrom), toPointList(aTo), aEditHow, aEditWhat, aEditingCandidates);
  }

  /**
   * Finds a target to snap the current object or label being edited to.
   *
   * In this model, this method equals the one from {@link ALcdGXYEditControllerModelSupport}, except
   * that it returns an instance of {@link SnapTargetInfo}. If no snap target is found,
   * <code>null</code> is returned.
   *
   * @param aGXYView              the GXY view to be controlled. This parameter may be ignored.
   * @param aSnappables           the snapables. This parameter may be ignored.
   * @param aFrom                 the <i>from</i> mouse coordinate in view coordinates.
   * @param aTo                   the <i>to<i> mouse coordinate in view coordinates.
   * @param aMouseEvent           the mouse event.
   * @param aEditHow              the edit mode as it is calculated by <code>editHowMode(aGXYView, aSnappables, aFrom, aTo, aMouseEvent)</code>.
   * @param aEditWhat             the edit mode as it is calculated by <code>editWhatMode(aGXYView, aSnappables, aFrom, aTo, aMouseEvent, aEditHow)</code>.
   * @param aObjectToSnap         a GXY object that is to be snapped to one of its snappable targets.
   * @param aObjectToSnapGXYLayer layer of the object to be snapped.
   * @return an instance of {@link com.luciad.view.gxy.controller.TLcdGXYEditControllerModel2.SnapTargetInfo SnapTargetInfo}
   *         containing the snapping information, or <code>null</code>.
   */
  public SnapTargetInfo snapTarget(ILcdGXYView aGXYView, ILcdGXYLayerSubsetList aSnappables, Point aFrom, Point aTo, MouseEvent aMouseEvent, int aEditHow, int aEditWhat, Object aObjectToSnap, ILcdGXYLayer aObjectToSnapGXYLayer) {
    SnapTargetData info = super.findSnapTarget(aGXYView, aSnappables, toPointList(aFrom), toPointList(aTo), aEditHow, aEditWhat, aObjectToSnap, aObjectToSnapGXYLayer);
    // The base class returns null when nothing is found, and that null is passed on unwrapped.
    return info != null ? new SnapTargetInfo(info) : null;
  }

  @Override
  SnapTargetData findSnapTarget(ILcdGXYView aGXYView, ILcdGXYLayerSubsetList aSnappables, List<Point> aFrom, List<Point> aTo, int aEditHow, int aEditWhat, Object aObjectToSnap, ILcdGXYLayer aObjectToSnapGXYLayer) {
    // This override and snapTarget call each other: snapTarget calls super.findSnapTarget, so the
    // base implementation runs there, while base-class callers of findSnapTarget go through
    // snapTarget and so reach subclass overrides of it. Only the first from and to points are
    // used, and both lists must hold at least one point. The mouse event is passed as null because
    // the list-based signature carries none.
    SnapTargetInfo info = snapTarget(aGXYView, aSnappables, aFrom.get(0), aTo.get(0), null, aEditHow, aEditWhat, aObjectToSnap, aObjectToSnapGXYLayer);
    // The single-point result is wrapped back into list form, with the drop point aTo.get(0) as
    // the snapped location.
    return info != null ? new SnapTargetData(info.getGXYLayer(), info.getSnapObject(), info.getSnapTarget(), aTo.get(0)) : null;
  }

  /**
   * Returns the mouse cursor to be used to indicate that a particular edit operation
   * is possible.
   *
   * In the case of {@link #EDIT_WHAT_OBJECTS}, the cursor of the painter of the object is used.
   * In the case of {@link #EDIT_WHAT_LABELS}, the cursor of the labels of the object is used.
   * In the case of {@link #EDIT_WHAT_FIRST_TOUCHED_LABEL}, the cursor of the touched labels of the object is used.
   * If no cursor is found, <code>null</code> is returned.
   *
   * @param aGXYView              the GXY view to be controlled
   * @param aSnappables           the snappable layers
   * @param aFrom                 the <i>from</i> mouse coordinate in view coordinates.
   * @param aTo                   the to mouse coordinate in view coordinates.
   * @param aMouseEvent           the mouse event triggering the current situation.
   * @param aEditHow              the edit mode as it is calculated by <code>editHowMode(aGXYView, aSnappables, aFrom, aTo, aMouseEvent)</code>.
   * @param aEditWhat             the edit mode as it is calculated by <code>editWhatMode(aGXYView, aSnappables, aFrom, aTo, aMouseEvent, aEditHow)</code>.
   * @param aEditingCandidates    the definite list of editing candidates.
   *
   * @return the cursor
   */
  public Cursor mouseCursor(ILcdGXYView aGXYView,
                            ILcdGXYLayerSubsetList aSnappables,
                            Point aFrom,
                            Point aTo,
                            MouseEvent aMouseEvent,
                            int aEditHow,
                            int aEditWhat,
                            ILcdGXYLayerSubsetList aEditingCandidates) {
    int painter_mode, label_painter_mode;

    if (aEditHow == EDIT_HOW_RESHAPING) {
      painter_mode = 163;
      label_painter_mode = 163;
    } else {
      painter_mode = 99;
      label_painter_mode = 99;
    }

    int label_mode = 99;

    // These are one-element arrays so that the anonymous iterators and the visitor can read and
    // update them. Java lambdas and inner classes can only capture effectively final locals.
    final int[] mode = new int[1];
    mode[0] = label_painter_mode;

    // Graphics used for testing labels and their touched state.
    Graphics graphics = aGXYView.getGraphics();
    final Cursor[] cursor = new Cursor[1];
    try {
      TLinLabelPainter2Util.LabelsPainterIterator label_iterator = new TLinLabelPainter2Util.LabelsPainterIterator() {
        @Override
        public boolean next(TLinHandyLabelPainter aLabelPainter, int aLabelIndex, int aSubLabelIndex, ALcdLabelLocations aLabelLocations, Graphics aGraphics, ILcdGXYContext aGXYContext, Object aObject, boolean aWasLabelLocationPresent) {
          cursor[0] = aLabelPainter.getLabelCursor(graphics, mode[0], aGXYContext);
          // Returning false stops label iteration as soon as a label painter supplies a cursor.
          return cursor[0] == null;
        }
      };

      TLinLabelPainter2Util.LabelsPainterIterator first_touched_label_iterator = new TLinLabelPainter2Util.LabelsPainterIterator() {
        @Override
        public boolean next(TLinHandyLabelPainter aLabelPainter, int aLabelIndex, int aSubLabelIndex, ALcdLabelLocations aLabelLocations, Graphics aGraphics, ILcdGXYContext aGXYContext, Object aObject, boolean aWasLabelLocationPresent) {
          // Only touched labels may set the cursor. Untouched labels leave it null, so iteration
          // continues to the next label.
          if (aLabelPainter.isLabelTouched(aGraphics, mode[0], aGXYContext)) {
            cursor[0] = aLabelPainter.getLabelCursor(graphics, mode[0], aGXYContext);
          }
          return cursor[0] == null;
        }
      };

      // Visits the editing candidates near the from and to points, within the configured
      // sensitivity, until a cursor is found. The first non-null cursor wins, and stop
      // ends the walk.
      new CandidateSearch(aEditingCandidates, aGXYView, toPointList(aFrom), toPointList(aTo), getSensitivity()) {
        @Override
        public void visit(Object aObject, TLcdGXYContext aGXYContext) {
          if (aEditWhat == EDIT_WHAT_LABELS || aEditWhat == EDIT_WHAT_FIRST_TOUCHED_LABEL) {
            // The labels are skipped when a body label is touched while translating
            // an object that cannot be edited.
            boolean contains_body_label = containsBodyLabel(99, graphics, aGXYContext, aObject, aEditWhat);
            if (contains_body_label) {
              // Once a body label is touched, the label mode replaces the painter mode. The change
              // stays in place for every later object and label visited in this call.
              mode[0] = label_mode;
            }
            ILcdGXYEditor editor = aGXYContext.getGXYLayer().getGXYEditor(aObject);
            // Labels are skipped only when a body label is touched while translating an object
            // that has no editor or whose layer is not editable. Reshaping always reaches the
            // labels.
            if ((!contains_body_label || (editor != null && aGXYContext.getGXYLayer().isEditable()) || aEditHow != EDIT_HOW_TRANSLATING)) {
              if (aEditWhat == EDIT_WHAT_LABELS) {
                label_iterator.iterate(graphics, aGXYContext, aObject);
              }
              else {
                first_touched_label_iterator.iterate(graphics, aGXYContext, aObject);
              }
            }
          }
          else if (aEditWhat == EDIT_WHAT_OBJECTS) {
            ILcdGXYPainter painter = aGXYContext.getGXYLayer().getGXYPainter(aObject);
            if (painter != null) {
              cursor[0] = painter.getCursor(graphics, painter_mode, aGXYContext);
            }
          }
          // Stops visiting further objects as soon as a cursor has been found, so the first hit
          // takes priority.
          if (cursor[0] != null) {
            stop();
          }
        }
      }.search();
    } finally {
      // The view's graphics is disposed after use, even when iteration throws. A null graphics
      // from the view is tolerated here.
      if (graphics != null) {
        graphics.dispose();
      }
    }
    // The result is null when no candidate, painter or label supplies a cursor.
    return cursor[0];
  }

  /**
   * Contains data for a snap target to which a GXY object or label is snapped.
   */
  public static class SnapTargetInfo {

    private ILcdGXYLayer gxyLayer;
    private Object snapObject;
    private Object snapTarget;

    /**
     * Constructs a new instance.
     *
     * @param aGXYLayer   the GXY layer
     * @param aSnapObject the snapped object
     * @param aSnapTarget the snap target to which the object or label is snapped
     */
    public SnapTargetInfo(ILcdGXYLayer aGXYLayer, Object aSnapObject, Object aSnapTarget) {
      gxyLayer = aGXYLayer;
      snapObject = aSnapObject;
      snapTarget = aSnapTarget;
    }

    SnapTargetInfo(SnapTargetData aSnapTargetInfo) {
      // Only the first layer, snap object and snap target are kept; each becomes null when its
      // list is empty.
      this(aSnapTargetInfo.getLayers().size() > 0 ? aSnapTargetInfo.getLayers().get(0) : null,
           aSnapTargetInfo.getSnapObjects().size() > 0 ? aSnapTargetInfo.getSnapObjects().get(0) : null,
           aSnapTargetInfo.getSnapTargets().size() > 0 ? aSnapTargetInfo.getSnapTargets().get(0) : null);
    }

    /**
     * Returns the GXY layer of the snapped object.
     *
     * @return a GXY layer
     */
    public ILcdGXYLayer getGXYLayer() {
      return gxyLayer;
    }

    /**
     * Returns the object that is snapped to the snap target.
     *
     * @return an object
     */
    public Object getSnapObject() {
      return snapObject;
    }

    /**
     * Returns the snap target to which the object is snapped.
     *
     * @return a snap target
     */
    public Object getSnapTarget() {
      return snapTarget;
    }
  }

}
