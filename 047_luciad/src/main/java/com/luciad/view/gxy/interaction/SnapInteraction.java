/*
 * Subclass of LabelEditTool whose edit hooks pass their arguments straight to the superclass, and
 * which publishes the inherited edit constants under SNAP_ names. The only added behaviour is a
 * conversion of results. computeSnap wraps the superclass label edit result in a ControllerInputs,
 * and createLabelEdit converts that back into a SnapResult. Because of this, any override of
 * computeSnap also changes what createLabelEdit returns.
 */
package com.luciad.view.gxy.interaction;

import com.luciad.internal.view.gxy.select.SnapResult;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.graphics.SnapSet;
import com.luciad.gui.UndoableAction;

import java.awt.Graphics;
import java.awt.Point;
import java.util.List;

/**
 * A {@link LabelEditTool} that exposes its constants and editing hooks publicly.
 */
public class SnapInteraction extends LabelEditTool {

  /**
   * Each SNAP_ constant simply holds the value of the inherited constant it names. The first three
   * come from the EDIT_HOW_ group.
   */
  public static final int SNAP_VERTEX = EDIT_HOW_RESHAPING;
  public static final int SNAP_EDGE = EDIT_HOW_TRANSLATING;
  public static final int SNAP_CENTER = EDIT_HOW_NO_CHANGE;
  /**
   * From here on, the values come from the EDIT_WHAT_ group, so these constants pair with
   * describeWhat rather than describeHow.
   */
  public static final int SNAP_GRID = EDIT_WHAT_OBJECTS;
  public static final int SNAP_ENDPOINT = EDIT_WHAT_LABELS;
  public static final int SNAP_MIDPOINT = EDIT_WHAT_FIRST_TOUCHED_LABEL;
  public static final int SNAP_NONE = EDIT_WHAT_NO_CHANGE;

  @Override
  public void startLabelEdit( Graphics pGraphics,
                              ILcdGXYView pGxyView,
                              SnapSet pSnapSet,
                              List<Point> pPlanDelta,
                              List<Point> pTargetDelta,
                              int pX, int pY,
                              SnapSet pChoices ) {
    // Passes every argument to LabelEditTool unchanged; the behaviour is the superclass's.
    super.startLabelEdit( pGraphics, pGxyView, pSnapSet, pPlanDelta, pTargetDelta, pX, pY, pChoices );
  }

  @Override
  public SnapSet createEditPlan( ILcdGXYView pGxyView,
                                 SnapSet pSnapSet,
                                 List<Point> pPlanDelta,
                                 List<Point> pTargetDelta,
                                 int pX, int pY ) {
    return super.createEditPlan( pGxyView, pSnapSet, pPlanDelta, pTargetDelta, pX, pY );
  }

  @Override
  public boolean editLabels( ILcdGXYView pGxyView, SnapSet pSnapSet, List<Point> pPlan, List<Point> pTargets, int pX, int pY, SnapSet pChoices ) {
    return super.editLabels( pGxyView, pSnapSet, pPlan, pTargets, pX, pY, pChoices );
  }

  @Override
  protected UndoableAction createEditUndoable(ILcdGXYView pGxyView, List<Point> pPlanDelta, List<Point> pTargetDelta, int pX, int pY, SnapSet pSnapSet)
  {
    return super.createEditUndoable( pGxyView, pPlanDelta, pTargetDelta, pX, pY, pSnapSet );
  }

  @Override
  protected UndoableAction createLabelUndoable(Object pLabels, ILcdGXYLayer pLayer, ILcdGXYView pGXYView, List<Point> pDelta, List<Point> pTargets, int pX, int pY, SnapSet pSnapSet ) {
    return super.createLabelUndoable( pLabels, pLayer, pGXYView, pDelta, pTargets, pX, pY, pSnapSet );
  }

  /**
   * Converts the result of {@link #computeSnap} back to a {@link SnapResult}.
   */
  @Override
  SnapResult createLabelEdit(ILcdGXYView pGXYView, SnapSet pSnapSet, List<Point> pDelta, List<Point> pTargets, int pX, int pY, Object pLabels, ILcdGXYLayer pLayer) {

    // Going through computeSnap rather than straight to the superclass lets an override of
    // computeSnap take effect here too.
    ControllerInputs i = computeSnap( pGXYView, pSnapSet, pDelta, pTargets, pX, pY, pLabels, pLayer );
    // Maps the events, payloads, tags and points of the ControllerInputs to the four SnapResult
    // constructor arguments, in that order; a null stays null.
    return i != null ? new SnapResult( i.getEvents(), i.getPayloads(), i.getTags(), i.getPoints() ) : null;
  }

  /**
   * Computes the label edit of the super class and wraps it in a {@link ControllerInputs}.
   *
   * @return the wrapped result, or <code>null</code> if there is none
   */
  public ControllerInputs computeSnap(ILcdGXYView pGXYView, SnapSet pSnapSet, List<Point> pDelta, List<Point> pTargets, int pX, int pY, Object pLabels, ILcdGXYLayer pLayer) {
    // Calls the superclass version directly, not this class's override, so createLabelEdit and
    // computeSnap do not call each other endlessly. The result's layers, elements, snap targets
    // and points become the four ControllerInputs parts.
    SnapResult r = super.createLabelEdit( pGXYView, pSnapSet, pDelta, pTargets, pX, pY, pLabels, pLayer );
    return r != null ? new ControllerInputs( r.getLayers(), r.getElements(), r.getSnapTargets(), r.getPoints() ) : null;
  }

  /**
   * Static pass-throughs, so callers can describe SNAP_ values through this class: describeHow
   * suits the EDIT_HOW_-based constants, and describeWhat the EDIT_WHAT_-based ones.
   */
  public static String describeHow( int pEditHow ) {
    return LabelEditTool.describeHow( pEditHow );
  }
  public static String describeWhat( int pEditWhat ) {
    return LabelEditTool.describeWhat( pEditWhat );
  }
}
