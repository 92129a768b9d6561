package com.luciad.view.gxy.controller;

import com.luciad.gui.TLcdCompositeUndoable;
import com.luciad.internal.util.TLinHandyLabelPainter;
import com.luciad.internal.util.TLinLabelPainter2Util;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.internal.view.gxy.controller.ClearingCompositeUndoable;
import com.luciad.internal.view.gxy.controller.GXYTouchUtil;
import com.luciad.internal.view.gxy.controller.SnapSupport;
import com.luciad.internal.view.gxy.controller.SnapSupport.SnapInfo;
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
 * Edit controller model that works with single mouse points.
 */
public class TLcdGXYEditControllerModel2 extends ALcdGXYEditControllerModelSupport {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYEditControllerModel2.class.getName());

  /**
   * This edit mode defines to reshape domain objects.
   */
  public static final int EDIT_HOW_RESHAPING = ALcdGXYEditControllerModelSupport.EDIT_HOW_RESHAPING;

  /**
   * This edit mode defines to translate domain objects.
   */
  public static final int EDIT_HOW_TRANSLATING = ALcdGXYEditControllerModelSupport.EDIT_HOW_TRANSLATING;

  /**
   * The <code>editHowMode</code> method returns this edit-how indicator to signal that a mouse event must have no effect.
   */
  public static final int EDIT_HOW_NO_CHANGE = ALcdGXYEditControllerModelSupport.EDIT_HOW_NO_CHANGE;

  /**
   * Edit mode in which the domain objects themselves are edited.
   */
  public static final int EDIT_WHAT_OBJECTS = ALcdGXYEditControllerModelSupport.EDIT_WHAT_OBJECTS;
  /**
   * Edit mode in which labels are edited.
   */
  public static final int EDIT_WHAT_LABELS = ALcdGXYEditControllerModelSupport.EDIT_WHAT_LABELS;
  /**
   * Edit mode in which the first touched label is edited.
   */
  public static final int EDIT_WHAT_FIRST_TOUCHED_LABEL = ALcdGXYEditControllerModelSupport.EDIT_WHAT_FIRST_TOUCHED_LABEL;
  /**
   * Before anything is edited, this is tested. If tested positive, then
   * nothing will be edited. (No objects, no labels.)
   */
  public static final int EDIT_WHAT_NO_CHANGE = ALcdGXYEditControllerModelSupport.EDIT_WHAT_NO_CHANGE;

  /**
   * Turns the class tracer on or off.
   * @param aClassTraceOn A boolean that indicates whether the class trace must be turned on or off.
   */
  public static void setClassTraceOn(boolean aClassTraceOn) {
    // The logger is static, so turning tracing on or off here affects every instance.
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  /**
   * Turns the tracer for this instance on or off.
   * @param aTraceOn A boolean that indicates whether the trace must be turned on or off.
   */
  public void setTraceOn(boolean aTraceOn) {
    // This replaces the shared static logger, so the trace setting for one instance also reaches
    // the logger used by all other instances.
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  /**
   * Returns whether the tracer for this instance is on.
   * @return A boolean that indicates whether the trace is on.
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * The undoable's name is translated through the string translator, so it follows the configured
   * language.
   */
  protected TLcdCompositeUndoable createCompositeUndoable() {
    return new ClearingCompositeUndoable(getStringTranslator().translate("Edit Objects"));
  }

  /**
   * Defines how to edit. One of EDIT_HOW_TRANSLATING, EDIT_HOW_RESHAPING, or EDIT_HOW_NO_CHANGE.
   *
   * @param aGXYView A <code>ILcdGXYView</code> with the editables.
   * @param aSnappables A <code>ILcdGXYLayerSubsetList</code> with the objects and labels to snap to.
   * @param aFrom The origin of the translation between <code>aFrom</code> and <code>aTo</code>.
   * @param aTo The destination of the translation between <code>aFrom</code> and <code>aTo</code>.
   * @param aMouseEvent A <code>MouseEvent</code> to check for modifier keys.
   *
   * @return The way the objects must be edited.
   */
  public int editHowMode(ILcdGXYView aGXYView,
                         ILcdGXYLayerSubsetList aSnappables,
                         Point aFrom,
                         Point aTo,
                         MouseEvent aMouseEvent) {
    // Control alone selects reshaping, no modifier selects translating, and any use of Shift or
    // Alt gives no change.
    if (modifierState.isControlDown(aMouseEvent) && !modifierState.isShiftDown(aMouseEvent) && !modifierState.isAltDown(aMouseEvent)) {
      return EDIT_HOW_RESHAPING;
    }
    if (!modifierState.isControlDown(aMouseEvent) && !modifierState.isShiftDown(aMouseEvent) && !modifierState.isAltDown(aMouseEvent)) {
      return EDIT_HOW_TRANSLATING;
    }
    return EDIT_HOW_NO_CHANGE;
  }

  /**
   * Modifier state is read through this tracker and not straight from the event; it is built when
   * the instance is made, before any event arrives.
   */
  private ModifierTracker modifierState = new ModifierTracker();

  /**
   * Defines whether the objects or only the labels must be edited.
   *
   * @param aGXYView A <code>ILcdGXYView</code> with the editables.
   * @param aSnappables A <code>ILcdGXYLayerSubsetList</code> with the objects and labels to snap to.
   * @param aFrom The origin of the translation between <code>aFrom</code> and <code>aTo</code>.
   * @param aTo The destination of the translation between <code>aFrom</code> and <code>aTo</code>.
   * @param aMouseEvent A <code>MouseEvent</code> to check for modifier keys.
   * @param aEditHow One of <code>EDIT_HOW_TRANSLATING</code>, <code>EDIT_HOW_RESHAPING</code> or <code>EDIT_HOW_NO_CHANGE</code>
   *
   * @return One of <code>EDIT_WHAT_OBJECTS</code>, <code>EDIT_WHAT_LABELS</code>, <code>EDIT_WHAT_FIRST_TOUCHED_LABEL</code> or <code>EDIT_WHAT_NO_CHANGE</code>
   */
  public int editWhatMode(ILcdGXYView aGXYView,
                          ILcdGXYLayerSubsetList aSnappables,
                          Point aFrom,
                          Point aTo,
                          MouseEvent aMouseEvent,
                          int aEditHow) {
    // Only decide while the mouse moves or the first mouse button is held down.
    boolean mouse_moved = aMouseEvent.getID() == MouseEvent.MOUSE_MOVED;
    // Edit targets are only worked out on a plain mouse move or while the first button is down;
    // drags with other buttons, and no-change modes, edit nothing.
    if (aEditHow != EDIT_HOW_NO_CHANGE &&
        (mouse_moved ||
         (aMouseEvent.getModifiers() & InputEvent.BUTTON1_MASK) != 0)) {
      return super.computeEditWhat(aGXYView,
                                   aSnappables,
                                   toPointList(aFrom),
                                   toPointList(aTo),
                                   aEditHow);
    } else {
      return EDIT_WHAT_NO_CHANGE;
    }
  }

  /**
   * A null point becomes an empty list, so the list-based base class sees no point instead of a
   * null entry. A non-null point is wrapped in a fixed-size list of one.
   */
  private List<Point> toPointList(Point aPoint) {
    return aPoint != null ? Arrays.asList(aPoint) : new ArrayList<Point>();
  }

  /**
   * Paints any visual aids when the user is in the process of indicating the edit.
   *
   * @param aGraphics A <code>Graphics</code>object that is used to paint the feedback.
   * @param aGXYView A <code>ILcdGXYView</code> with the editables.
   * @param aSnappables A <code>ILcdGXYLayerSubsetList</code> with the objects and labels to snap to.
   * @param aFrom The origin of the translation between <code>aFrom</code> and <code>aTo</code>.
   * @param aTo The destination of the translation between <code>aFrom</code> and <code>aTo</code>.
   * @param aMouseEvent A <code>MouseEvent</code> to check for modifier keys.
   * @param aEditHow One of <code>EDIT_HOW_TRANSLATING</code>, <code>EDIT_HOW_RESHAPING</code> or <code>EDIT_HOW_NO_CHANGE</code>
   * @param aEditWhat One of <code>EDIT_WHAT_OBJECTS</code>, <code>EDIT_WHAT_LABELS</code>, <code>EDIT_WHAT_FIRST_TOUCHED_LABEL</code> or <code>EDIT_WHAT_NO_CHANGE</code>
   * @param aEditingCandidates A <code>ILcdGXYLayerSubsetList</code> with the domain objects and labels to edit.
   */
  public void paintEditing(Graphics aGraphics,
                           ILcdGXYView aGXYView,
                           ILcdGXYLayerSubsetList aSnappables,
                           Point aFrom,
                           Point aTo,
                           MouseEvent aMouseEvent,
                           int aEditHow,
                           int aEditWhat,
                           ILcdGXYLayerSubsetList aEditingCandidates) {
    super.paintEditing(aGraphics,
                       aGXYView,
                       aSnappables,
                       toPointList(aFrom),
                       toPointList(aTo),
                       aEditHow,
                       aEditWhat,
                       aEditingCandidates);
  }

  public ILcdGXYLayerSubsetList editingCandidates(ILcdGXYView aGXYView,
                                                  ILcdGXYLayerSubsetList aSnappables,
                                                  Point aFrom,
                                                  Point aTo,
                                                  MouseEvent aMouseEvent,
                                                  int aEditHow,
                                                  int aEditWhat) {
    return super.editingCandidates(aGXYView,
                                   aSnappables,
                                   toPointList(aFrom),
                                   toPointList(aTo),
                                   aEditHow,
                                   aEditWhat);
  }

  public boolean applyEdit(ILcdGXYView aGXYView,
                           ILcdGXYLayerSubsetList aSnappables,
                           Point aFrom,
                           Point aTo,
                           MouseEvent aMouseEvent,
                           int aEditHow,
                           int aEditWhat,
                           ILcdGXYLayerSubsetList aEditingCandidates) {
    return super.applyEdit(aGXYView,
                           aSnappables,
                           toPointList(aFrom),
                           toPointList(aTo),
                           aEditHow,
                           aEditWhat,
                           aEditingCandidates);
  }

  /**
   * The view is given to the composite undoable only when it is a ClearingCompositeUndoable, which
   * createCompositeUndoable returns unless overridden.
   */
  protected TLcdCompositeUndoable createTotalOperationUndoable(ILcdGXYView aGXYView,
                                                               Point aFrom,
                                                               Point aTo,
                                                               MouseEvent aMouseEvent,
                                                               int aEditHow,
                                                               int aEditWhat,
                                                               ILcdGXYLayerSubsetList aEditingCandidates) {
    TLcdCompositeUndoable undoable = createCompositeUndoable();
    if (undoable instanceof ClearingCompositeUndoable) {
      ClearingCompositeUndoable clearingCompositeUndoable = (ClearingCompositeUndoable) undoable;
      clearingCompositeUndoable.setGXYView(aGXYView);
    }
    return undoable;
  }

  protected TLcdCompositeUndoable createSingleObjectUndoable(Object aDomainObject,
                                                             ILcdGXYLayer aLayer,
                                                             ILcdGXYView aGXYView,
                                                             Point aFrom,
                                                             Point aTo,
                                                             MouseEvent aMouseEvent,
                                                             int aEditHow,
                                                             int aEditWhat,
                                                             ILcdGXYLayerSubsetList aEditingCandidates) {
    return super.createSingleObjectUndoable(aDomainObject,
                                            aLayer,
                                            aGXYView,
                                            toPointList(aFrom),
                                            toPointList(aTo),
                                            aEditHow,
                                            aEditWhat,
                                            aEditingCandidates);
  }

  /**
   * Returns the snap target to snap to
   *
   * @param aGXYView        A <code>ILcdGXYView</code> with the editables.
   * @param aSnappables     A <code>ILcdGXYLayerSubsetList</code> with the objects and labels to snap to.
   * @param aFrom           The origin of the translation between <code>aFrom</code> and <code>aTo</code>.
   * @param aTo             The destination of the translation between <code>aFrom</code> and <code>aTo</code>.
   * @param aMouseEvent     A <code>MouseEvent</code> to check for modifier keys.
   * @param aEditHow        One of <code>EDIT_HOW_TRANSLATING</code>, <code>EDIT_HOW_RESHAPING</code>, or <code>EDIT_HOW_NO_CHANGE</code>.
   * @param aEditWhat       One of <code>EDIT_WHAT_OBJECTS</code>, <code>EDIT_WHAT_LABELS</code>, <code>EDIT_WHAT_FIRST_TOUCHED_LABEL</code>, or <code>EDIT_WHAT_NO_CHANGE</code>.
   * @param aObjectToSnap   The domain object to snap.
   * @param aObjectToSnapGXYLayer The layer that contains <code>aObjectToSnap</code>.
   * @return The snap target information, or <code>null</code> if there is none.
   */
  public SnapTargetInfo snapTarget(ILcdGXYView aGXYView,
                                   ILcdGXYLayerSubsetList aSnappables,
                                   Point aFrom,
                                   Point aTo,
                                   MouseEvent aMouseEvent,
                                   int aEditHow,
                                   int aEditWhat,
                                   Object aObjectToSnap,
                                   ILcdGXYLayer aObjectToSnapGXYLayer) {
    SnapInfo info = super.computeSnapInfo(aGXYView,
                                           aSnappables,
                                           toPointList(aFrom),
                                           toPointList(aTo),
                                           aEditHow,
                                           aEditWhat,
                                           aObjectToSnap,
                                           aObjectToSnapGXYLayer);
    // Null from the base computation passes through as null, meaning there is no snap target.
    return info != null ? new SnapTargetInfo(info) : null;
  }

  /**
   * This override and snapTarget call each other through super, so snapTarget must keep calling
   * super.computeSnapInfo and never this.computeSnapInfo, or the two recurse without end.
   */
  @Override
  SnapInfo computeSnapInfo(ILcdGXYView aGXYView,
                                    ILcdGXYLayerSubsetList aSnappables,
                                    List<Point> aFrom, List<Point> aTo,
                                    int aEditHow,
                                    int aEditWhat,
                                    Object aObjectToSnap,
                                    ILcdGXYLayer aObjectToSnapGXYLayer
  ) {
    // The inherited list-based call is routed through the public single-point snapTarget so a
    // subclass override of snapTarget still takes effect. The mouse event is passed as null here,
    // so an override must not rely on it. Both lists must hold at least one point, or get(0)
    // throws.
    SnapTargetInfo info = snapTarget(aGXYView, aSnappables, aFrom.get(0), aTo.get(0), null, aEditHow, aEditWhat, aObjectToSnap, aObjectToSnapGXYLayer);
    // The snap point recorded is the current mouse point aTo, not a point taken from the snap
    // target.
    return info != null ? new SnapSupport.SnapInfo(info.getGXYLayer(), info.getSnapObject(), info.getSnapTarget(), aTo.get(0)) : null;
  }

  /**
   * Returns the mouse cursor to give indication of the current action of editing.
   * Can be <code>null</code> to indicate that the regular mouse cursor should be kept.
   *
   * @param aGXYView A <code>ILcdGXYView</code> with the editables.
   * @param aSnappables A <code>ILcdGXYLayerSubsetList</code> with the objects and labels to snap to.
   * @param aFrom The origin of the translation between <code>aFrom</code> and <code>aTo</code>.
   * @param aTo The destination of the translation between <code>aFrom</code> and <code>aTo</code>.
   * @param aMouseEvent A <code>MouseEvent</code> to check for modifier keys.
   * @param aEditHow One of <code>EDIT_HOW_TRANSLATING</code>, <code>EDIT_HOW_RESHAPING</code>, or <code>EDIT_HOW_NO_CHANGE</code>.
   * @param aEditWhat One of <code>EDIT_WHAT_OBJECTS</code>, <code>EDIT_WHAT_LABELS</code>, <code>EDIT_WHAT_FIRST_TOUCHED_LABEL</code>,
   * or <code>EDIT_WHAT_NO_CHANGE</code>.
   * @param aEditingCandidates A <code>ILcdGXYLayerSubsetList</code> with the domain objects and labels to edit.
   * @return A <code>Cursor</code>, or <code>null</code>.
   */
  public Cursor mouseCursor(ILcdGXYView aGXYView,
                            ILcdGXYLayerSubsetList aSnappables,
                            Point aFrom,
                            Point aTo,
                            MouseEvent aMouseEvent,
                            int aEditHow,
                            int aEditWhat,
                            ILcdGXYLayerSubsetList aEditingCandidates) {
    int painter_mode;
    int label_painter_mode;
    if (aEditHow == EDIT_HOW_RESHAPING) {
      painter_mode = 163;
      label_painter_mode = 163;
    } else {
      painter_mode = 99;
      label_painter_mode = 99;
    }
    // This value is never read.
    int label_painter_mode2 = 99;
    // Kept in a one-element array so the anonymous iterators, which can only see final locals,
    // read the mode even after processCandidate switches it.
    final int[] mode = new int[]{label_painter_mode};
    final Graphics graphics = aGXYView.getGraphics();
    // One-element array so the callbacks can hand the found cursor back; it stays null until some
    // painter returns a cursor.
    final Cursor[] cursor = new Cursor[1];
    try {
      final TLinLabelPainter2Util.LabelsPainterIterator label_iterator = new TLinLabelPainter2Util.LabelsPainterIterator() {
        @Override
        public boolean next(TLinHandyLabelPainter aLabelPainter,
                            int aLabelIndex, int aSubLabelIndex,
                            ALcdLabelLocations aLabelLocations,
                            Graphics aGraphics,
                            ILcdGXYContext aGXYContext,
                            Object aObject,
                            boolean aWasLabelLocationPresent) {
          cursor[0] = aLabelPainter.getLabelCursor(graphics, mode[0], aGXYContext);
          // Returning true asks for more labels, so iteration goes on only while no cursor has
          // been found.
          return cursor[0] == null;
        }
      };
      final TLinLabelPainter2Util.LabelsPainterIterator first_touched_label_iterator = new TLinLabelPainter2Util.LabelsPainterIterator() {
        @Override
        public boolean next(TLinHandyLabelPainter aLabelPainter,
                            int aLabelIndex, int aSubLabelIndex,
                            ALcdLabelLocations aLabelLocations,
                            Graphics aGraphics,
                            ILcdGXYContext aGXYContext,
                            Object aObject,
                            boolean aWasLabelLocationPresent) {
          if (aLabelPainter.isLabelTouched(aGraphics, mode[0], aGXYContext)) {
            cursor[0] = aLabelPainter.getLabelCursor(graphics, mode[0], aGXYContext);
          }
          // Untouched labels leave the cursor unchanged, so the first touched label that gives a
          // cursor ends the iteration.
          return cursor[0] == null;
        }
      };

      new GXYTouchUtil.CandidateSearch(aEditingCandidates, aGXYView, toPointList(aFrom), toPointList(aTo), getSensitivity()) {
        @Override
        public void visit(Object aObject, TLcdGXYContext aGXYContext) {
          if (aEditWhat == EDIT_WHAT_LABELS ||
              aEditWhat == EDIT_WHAT_FIRST_TOUCHED_LABEL) {
            // When a body label is present the label mode is switched to the value used for
            // non-reshaping edits, overriding the reshaping mode chosen above.
            boolean contains_body_label = TLcdGXYEditControllerModel2.this.containsBodyLabel(99,
                                                graphics, aGXYContext, aObject, aEditWhat);
            if (contains_body_label) {
              mode[0] = 99;
            }
            ILcdGXYEditor editor = aGXYContext.getGXYLayer().getGXYEditor(aObject);
            // Labels are looked at unless the body label is present, the object lacks an editor or
            // editable layer, and the edit is a translation; that one case leaves the cursor null.
            if (!contains_body_label ||
                (editor != null && aGXYContext.getGXYLayer().isEditable()) ||
                (aEditHow != EDIT_HOW_TRANSLATING)) {
              if (aEditWhat == EDIT_WHAT_LABELS) {
                label_iterator.iterate(graphics, aGXYContext, aObject);
              } else {
                first_touched_label_iterator.iterate(graphics, aGXYContext, aObject);
              }
            }
          } else if (aEditWhat == EDIT_WHAT_OBJECTS) {
            ILcdGXYPainter painter = aGXYContext.getGXYLayer().getGXYPainter(aObject);
            if (painter != null) {
              cursor[0] = painter.getCursor(graphics, painter_mode, aGXYContext);
            }
          }
          // The first candidate that gives a cursor ends the search, so candidate order decides
          // which cursor wins.
          if (cursor[0] != null) {
            stop();
          }
        }
      }.search();
    } finally {
      if (graphics != null) {
        graphics.dispose();
      }
    }
    return cursor[0];
  }

  /**
   * Returns the information about an edit mode in the form of a String.
   *
   * @param aEditHow One of <code>EDIT_HOW_TRANSLATING</code>, <code>EDIT_HOW_RESHAPING</code>, or <code>EDIT_HOW_NO_CHANGE</code>.
   * @return a <code>String</code> with the description of the edit mode.
   */
  public static String editHowAsString(int aEditHow) {
    return ALcdGXYEditControllerModelSupport.editHowAsString(aEditHow);
  }

  public static String editWhatAsString(int aEditWhat) {
    return ALcdGXYEditControllerModelSupport.editWhatAsString(aEditWhat);
  }

  /**
   * Holds one layer, snap object and snap target; any of them may be null when built from a
   * SnapInfo with empty lists.
   */
  public static class SnapTargetInfo {

    private ILcdGXYLayer gxyLayer;
    private Object snapObject;
    private Object snapTarget;

    public SnapTargetInfo(ILcdGXYLayer aGXYLayer, Object aSnapObject, Object aSnapTarget) {
      gxyLayer = aGXYLayer;
      snapObject = aSnapObject;
      snapTarget = aSnapTarget;
    }

    /**
     * Each list keeps only its first entry; an empty list becomes null, so a SnapInfo with several
     * targets loses all but the first.
     */
    SnapTargetInfo(SnapInfo aSnapTargetInfo) {
      this(aSnapTargetInfo.getGXYLayers().size() > 0 ? (ILcdGXYLayer) aSnapTargetInfo.getGXYLayers().get(0) : null,
           aSnapTargetInfo.getSnapObjects().size() > 0 ? aSnapTargetInfo.getSnapObjects().get(0) : null,
           aSnapTargetInfo.getSnapTargets().size() > 0 ? aSnapTargetInfo.getSnapTargets().get(0) : null);
    }

    public ILcdGXYLayer getGXYLayer() {
      return gxyLayer;
    }

    public Object getSnapObject() {
      return snapObject;
    }

    public Object getSnapTarget() {
      return snapTarget;
    }

  }
}
