/*
 * Adapts LabelEditTool to the single-point, event-based calls that EditController2 makes: each
 * public method wraps its start and end points into lists and forwards them to a superclass
 * routine. Modes come in two steps, editHowMode from the modifier keys only and editWhatMode from
 * what the superclass picks at the points. Callers then compute a filter for that pair and use it
 * for the cursor, the preview and the edit. The HOW_ and WHAT_ constants are aliases of the
 * superclass codes.
 */
package com.luciad.view.gxy.interaction;

import com.luciad.internal.input.InputModifierMatcher;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.internal.view.gxy.select.SelectionUndoable;
import com.luciad.internal.view.gxy.select.SnapResult;
import com.luciad.util.logging.Logger;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>Edit model used by the EditController2</p>
 * <h2>Modifier Key Usage</h2>
 * <table border="1">
 * <tr><th>Key</th><th>Action</th></tr>
 * <tr><td>ctrl</td><td>reshape</td></tr>
 * <tr><td>no modifiers</td><td>translate</td></tr>
 * </table>
 *
 */
public class EditControllerModel
    extends LabelEditTool {
  /**
   * sLogger is static, so replacing it here changes logging for every instance and changes what
   * isTraceOn reports.
   */
  public void setTraceOn(boolean aOnOff) {
    sLogger = LogConfig.withTracedObject(sLogger, this, aOnOff);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  public static void setClassTraceOn(boolean aOnOff) {
    sLogger = LogConfig.withTraceAll(sLogger, aOnOff);
  }

  /**
   * createEditDialog calls this, so overriding it changes the undoable that createEditDialog
   * returns.
   */
  protected com.luciad.gui.UndoableAction createSelectionUndoable() {
    return new SelectionUndoable(getStringTranslator().translate("Edit Objects"));
  }

  /**
   * Only the event's modifiers matter. Ctrl alone gives reshaping, no Ctrl, Shift or Alt gives
   * translating, and any Shift or Alt gives HOW_NONE. For example, Ctrl+Shift yields HOW_NONE, and
   * editWhatMode then picks nothing.
   */
  public int editHowMode(com.luciad.view.gxy.ILcdGXYView aView, com.luciad.view.graphics.SnapSet aSnappables, Point aStartMousePoint, Point aEndMousePoint, MouseEvent aActualEvent) {
    if (modifierState.isCtrlDown(aActualEvent) && !modifierState.isShiftDown(aActualEvent) && !modifierState.isAltDown(aActualEvent)) {
      return HOW_RESHAPING;
    } else if (!modifierState.isCtrlDown(aActualEvent) && !modifierState.isShiftDown(aActualEvent) &&
               !modifierState.isAltDown(aActualEvent)) {
      // Translate
      return HOW_DRAW;
    }
    return HOW_NONE;
  }

  private InputModifierMatcher modifierState = new InputModifierMatcher();

  /**
   * A what-mode is picked on hover, or for other events only when button 1 is in the modifiers, so
   * a press with only the right button yields WHAT_NONE.
   */
  public int editWhatMode(com.luciad.view.gxy.ILcdGXYView aView, com.luciad.view.graphics.SnapSet aSnappables, Point aStartPoint, Point aEndPoint, MouseEvent aEvent,
                          int aHowMode) {
    boolean hover = aEvent.getID() == MouseEvent.MOUSE_MOVED;

    if (aHowMode != EditControllerModel.HOW_NONE && (hover || (aEvent.getModifiers() & InputEvent.BUTTON1_MASK) != 0)) {
      return super.pickEditWhat(aView, aSnappables, toPointList(aStartPoint), toPointList(aEndPoint), aHowMode);
    }
    return EditControllerModel.WHAT_NONE;
  }

  /**
   * A null point gives an empty list; any other point gives a fixed-size one-element list.
   */
  private List<Point> toPointList(Point aPoint) {
    return aPoint != null ? Arrays.asList(aPoint) : new ArrayList<Point>();
  }

  public void paintEdit(Graphics g, com.luciad.view.gxy.ILcdGXYView aView, com.luciad.view.graphics.SnapSet aSnappables, Point aStartMousePoint, Point aEndMousePoint, MouseEvent aActualEvent, int aEditHowMode,
                        int aEditWhatMode, com.luciad.view.graphics.SnapSet aFilter) {
    super.startLabelEdit(g, aView, aSnappables, toPointList(aStartMousePoint), toPointList(aEndMousePoint), aEditHowMode, aEditWhatMode, aFilter);
  }


  public com.luciad.view.graphics.SnapSet computeFilter(com.luciad.view.gxy.ILcdGXYView aView, com.luciad.view.graphics.SnapSet aSnappables, Point aStartMousePoint, Point aEndMousePoint, MouseEvent aActualEvent,
                                                   int aEditHowMode, int aEditWhatMode) {
    return super.createEditPlan(aView, aSnappables, toPointList(aStartMousePoint), toPointList(aEndMousePoint), aEditHowMode, aEditWhatMode);
  }

  /**
   * The boolean comes from editLabels, and EditController2 moves its anchor only when it is true.
   */
  public boolean applyEdit(com.luciad.view.gxy.ILcdGXYView aView, com.luciad.view.graphics.SnapSet aSnappables, Point aStartMousePoint, Point aEndMousePoint, MouseEvent aActualEvent,
                           int aEditHowMode, int aEditWhatMode, com.luciad.view.graphics.SnapSet aFilter) {
    return super.editLabels(aView, aSnappables, toPointList(aStartMousePoint), toPointList(aEndMousePoint), aEditHowMode, aEditWhatMode, aFilter);
  }

  /**
   * This calls the superclass createLabelEdit through super, while the override below calls
   * startEdit. Superclass requests for a label edit therefore pass through startEdit, and the
   * super qualifier keeps the two from recursing. A null result stays null in both directions.
   */
  public LabelContext startEdit(com.luciad.view.gxy.ILcdGXYView aView, com.luciad.view.graphics.SnapSet aSnappables, Point aStartMousePoint, Point aEndMousePoint, MouseEvent aActualEvent,
                                int aEditHowMode, int aEditWhatMode, Object aSnap, com.luciad.view.gxy.ILcdGXYLayer aSnapPainter) {
    SnapResult result = super.createLabelEdit(aView, aSnappables, toPointList(aStartMousePoint), toPointList(aEndMousePoint), aEditHowMode, aEditWhatMode, aSnap, aSnapPainter);
    return result != null ? new LabelContext(result) : null;
  }

  /**
   * Only the first anchor point and the first point are used, with no mouse event, so both lists
   * must be non-empty.
   */
  @Override
  SnapResult createLabelEdit(com.luciad.view.gxy.ILcdGXYView aView, com.luciad.view.graphics.SnapSet aSnappables, List<Point> aAnchorPoints, List<Point> aPoints, int aEditHowMode, int aEditWhatMode, Object aSnap, com.luciad.view.gxy.ILcdGXYLayer aSnapPainter) {
    LabelContext context = startEdit(aView, aSnappables, aAnchorPoints.get(0), aPoints.get(0), null, aEditHowMode, aEditWhatMode, aSnap, aSnapPainter);
    return context != null ? new SnapResult(context.getGXYLayer(), context.getObject(), context.getLabel(), aPoints.get(0)) : null;
  }

  protected com.luciad.gui.UndoableAction createDialog(Object aObject, com.luciad.view.gxy.ILcdGXYLayer aLayer, com.luciad.view.gxy.ILcdGXYView aView,
                                                       Point aStartMousePoint, Point aEndMousePoint, MouseEvent aEvent, int aWhere, int aHowMode, com.luciad.view.graphics.SnapSet aFilter) {
    return super.createLabelUndoable(aObject, aLayer, aView, toPointList(aStartMousePoint), toPointList(aEndMousePoint), aWhere, aHowMode, aFilter);
  }

  /**
   * The view is attached only when the undoable is a SelectionUndoable.
   */
  protected com.luciad.gui.UndoableAction createEditDialog(com.luciad.view.gxy.ILcdGXYView aView, Point aStartMousePoint, Point aEndMousePoint, MouseEvent aEvent, int aHowMode, int aWhatMode,
                                                           com.luciad.view.graphics.SnapSet aFilter) {
    com.luciad.gui.UndoableAction theUndoable = createSelectionUndoable();
    if (theUndoable instanceof SelectionUndoable) {
      ((SelectionUndoable) theUndoable).setGXYView(aView);
    }
    return theUndoable;
  }

  /**
   * The two cursor type numbers depend only on whether the how-mode is reshaping. The one-element
   * arrays are mutable holders shared by the painter and both cursor actions. The painter runs
   * synchronously, and the result is whatever ends up in theTempCursor[0], which is null if
   * nothing was stored. The view's Graphics is disposed in finally even when painting throws; a
   * null Graphics is skipped.
   */
  public Cursor computeCursor(com.luciad.view.gxy.ILcdGXYView aView, com.luciad.view.graphics.SnapSet aSnappables, Point aStartMousePoint, Point aEndMousePoint, MouseEvent aActualEvent,
                              int aEditHowMode, int aEditWhatMode, com.luciad.view.graphics.SnapSet aFilter) {
    int theShapeCursorType;
    int theLabelCursorType;
    if (aEditHowMode == HOW_RESHAPING) {
      theShapeCursorType = 163;
      theLabelCursorType = 163;
    } else {
      theShapeCursorType = 99;
      theLabelCursorType = 99;
    }

    final int[] theCursorNumber = new int[]{theLabelCursorType};
    Graphics g = aView.getGraphics();
    Cursor[] theTempCursor = new Cursor[1];
    try {
      LabelCursorPainter pc = new LabelCursorPainter(this, aFilter, aView, toPointList(aStartMousePoint), toPointList(aEndMousePoint), getSensitivity(),
                                                     aEditWhatMode, g, theCursorNumber, aEditHowMode,
                                                     new LabelCursorAction(this, theTempCursor, g, theCursorNumber), new LabelTouchCursorAction(this, theCursorNumber, theTempCursor, g),
                                                     theTempCursor, theShapeCursorType);
      pc.run();
    } finally {
      if (g != null) {
        g.dispose();
      }
    }
    return theTempCursor[0];
  }

  public static String describeHow(int aHow) {
    return LabelEditTool.describeHow(aHow);
  }

  public static String describeWhat(int aWhat) {
    return LabelEditTool.describeWhat(aWhat);
  }

  private static Logger sLogger = com.luciad.util.logging.LoggerFactory.getLogger(EditControllerModel.class.getName());

  public final static int HOW_RESHAPING = EDIT_HOW_RESHAPING;
  public final static int HOW_DRAW = EDIT_HOW_TRANSLATING;
  public final static int HOW_NONE = EDIT_HOW_NO_CHANGE;

  public final static int WHAT_VERTEX = EDIT_WHAT_OBJECTS;
  /**
   * EditController2 checks WHAT_INSTANT_A and WHAT_INSTANT_B to decide when instant editing also
   * selects a sticky label.
   */
  public final static int WHAT_INSTANT_A = EDIT_WHAT_LABELS;
  public final static int WHAT_INSTANT_B = EDIT_WHAT_FIRST_TOUCHED_LABEL;

  public final static int WHAT_NONE = EDIT_WHAT_NO_CHANGE;
}
