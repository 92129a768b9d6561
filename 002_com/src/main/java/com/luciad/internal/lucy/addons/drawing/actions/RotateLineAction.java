package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.gui.GuiUtil;
import com.luciad.internal.lucy.addons.drawing.interaction.DrawingAddOnUtils;
import com.luciad.internal.lucy.util.GeodesyMeasurer;
import com.luciad.internal.math.AngleUtil;
import com.luciad.internal.samples.lucy.gui.LayerEditCheck;
import com.luciad.internal.util.logging.LoggerTraceSupport;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.map.LayerSubsetList;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.shape2D.EditablePolyline;
import com.luciad.shape.shape2D.LineSegment;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.UnitSystem;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Two-step action. The line selected when the button is pressed is picked here. The next line
 * selected in the view is picked by selectionListener. Then one of the two lines is turned around
 * its point 0 so that the angle between them is fAngle or fAngle + PI.
 */
public class RotateLineAction
    <S extends ILcdView & ILcdTreeLayered>
      extends ViewDialogAction<S, ILcdLayer> {

  private static Logger sLogger = LoggerFactory.getLogger(RotateLineAction.class.getName());

  private final GeodesyMeasurer geoCalculator = new GeodesyMeasurer();
  ILcdPolyline firstLine;
  Object firstObject;
  ILcdLayer firstLayer;
  EditablePolyline secondLine;
  Object secondObject;
  ILcdLayer secondLayer;
  /**
   * The picked* fields hold the lines in the order the user selected them, whatever their role.
   */
  ILcdPolyline pickedFirst;
  ILcdPolyline pickedSecond;
  Object pickedFirstObject;
  Object pickedSecondObject;
  ILcdLayer pickedFirstLayer;
  ILcdLayer pickedSecondLayer;
  private boolean firstLineRef = true;
  final TLcyDrawingAddOn addOn;

  public RotateLineAction(TLcyDrawingAddOn aAddOn) {
    addOn = aAddOn;
  }

  /**
   * The angle is in radians; the default turns the rotated line perpendicular to the reference.
   */
  private double fAngle = Math.PI/2.;
  final LineSelectionListener selectionListener = new LineSelectionListener(this);

  @Deprecated
  public static void setClassTraceOn(boolean iTraceOn) {
    sLogger = LoggerTraceSupport.setClassTraceOn(sLogger, iTraceOn);
  }

  @Deprecated
  public void setTraceOn(boolean iTraceOn) {
    sLogger = LoggerTraceSupport.setTraceOn(sLogger, this, iTraceOn);
  }

  @Deprecated
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Returns a boolean indicating which line is the reference for the rotation.
   *
   * @return true if the first (selected) line is the reference for the rotation.
   *         false if the second (to be selected) line is the reference for the
   *         rotation.
   */
  public boolean isFirstLineRef() {
    return firstLineRef;
  }

  /**
   * Set which line will be the reference for rotation. The other (second line)
   * will rotate.
   *
   * @param aFirstLineRef
   *          true if the line to be selected first will be the one considered
   *          as the reference for the rotation.
   */
  public void setFirstLineRef(boolean aFirstLineRef) {
    firstLineRef = aFirstLineRef;
  }

  /**
   * Gets the current rotation angle.
   *
   * @return The current rotation angle.
   */
  public double getAngle() {
    return fAngle;
  }

  /**
   * Sets the current rotation angle.
   *
   * @param aAngle
   *          The new rotation angle.
   */
  public void setAngle(double aAngle) {
    fAngle = aAngle;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    try {
      // Clearing pickedFirst stops a line from an earlier run from being taken as the current
      // selection.
      pickedFirst = null;
      LayerSubsetList lAllObjects = collectSelection();
      Enumeration lObjects = lAllObjects.elements();
      while (lObjects.hasMoreElements()) {
        Object lSelectedObject = lObjects.nextElement();
        ILcdLayer lSelectedLayer = lAllObjects.getLayer(lSelectedObject);
        ILcdModel lSelectedModel = lSelectedLayer.getModel();
        Object lObj = null;

        if (addOn.getDrawingFormat().getDomainObjectConverter().
            canAdapt(lSelectedObject, lSelectedModel, ILcdPolyline.class)) {
          lObj = addOn.getDrawingFormat().getDomainObjectConverter().adapt(
              lSelectedObject, lSelectedModel, ILcdPolyline.class);
        }

        // Selected objects that are not valid lines are skipped silently. Only a second valid line
        // is an error.
        if (isValidLine(lObj, true)) {
          if (pickedFirst == null) {

            pickedFirst = (ILcdPolyline) lObj;
            pickedFirstObject = lSelectedObject;
            pickedFirstLayer = lSelectedLayer;
          } else {
            throw new DrawingActionException(Language.getString("More than one line selected"));
          }
        }
      }
      if (pickedFirst == null) {
        throw new DrawingActionException(Language
                     .translate("1) Select exactly one line (a line with two points)\n"
                         + "2) Press this button\n"
                         + "3) Select the other line"));
      } else {
        // The action is finished by selectionListener on the user's next selection change.
        DrawingAddOnUtils.addPainter(getView(), selectionListener);
      }
    } catch (DrawingActionException iExc) {
      showMessage(iExc.getMessage());
    }
  }

  /**
   * Checks whether the argument can be considered as a valid line for this
   * formula.
   */
  final boolean isValidLine(Object iObject, final boolean iFirstSelected) {

    // Rule: a rhumb curve is never accepted. The reference-side pick may be any ILcdPointList with
    // exactly two points. The pick that will be rotated must also be a LineSegment.
    sLogger.trace(() -> "validObject: aObject = " + iObject +
                    ", aFirstSelected = " + iFirstSelected +
                    ", first line ref line = " + isFirstLineRef());

    if (iObject instanceof ILcdCurve && "rhumb".equals((((ILcdCurve) iObject).getInterpolation()))) {
      return false;
    } else {
      // check if right line is selected
      if ((isFirstLineRef() == iFirstSelected) || iObject instanceof LineSegment) {
        // check if it is a line with two points
        if (iObject instanceof ILcdPointList && ((ILcdPointList) iObject).getPointCount() == 2) {
          sLogger.trace(() -> "validObject: return true");
          return true;
        } else {
          sLogger.trace(() -> "validObject: return false");
          return false;
        }
      } else {
        sLogger.trace(() -> "validObject: return false");
        return false;
      }
    }
  }

  /**
   * Do the rotation of the second line. Put the new point in secondLine.
   */
  final void rotateSecondLine() throws DrawingActionException {

    final ILcdLayer lLayer = secondLayer;

    // When editing is refused, this returns without moving anything and without an undoable.
    if (!LayerEditCheck.isEditAllowed(lLayer, GuiUtil.findParentComponent(getView()))) return;

    ILcdModel lSecondModel = lLayer.getModel();
    ILcdModel lFirstModel = firstLayer.getModel();

    if (lSecondModel == null || lFirstModel == null) {
      throw new DrawingActionException(
          "At least one model of the involved lines could not be found.");
    }

    ILcdLayer lLayerWrapper;

    try {
      lLayerWrapper = lLayer;
    } catch (NoSuchElementException iExc) {
      throw new DrawingActionException("Layer of line could not be found");
    }

    if (lLayerWrapper == null) {
      throw new DrawingActionException("Layer of line could not be found");
    } else if (!lLayerWrapper.isEditableSupported() ||
               !lLayerWrapper.isEditable()) {
      throw new DrawingActionException(Language.getString("Layer of line is not editable"));
    }

    ILcdModelReference lSecondModelRef = lSecondModel.getModelReference();
    ILcdModelReference lFirstModelRef = lFirstModel.getModelReference();

    // Results are combined with Math.PI and normalizeAngle below, so the azimuths are handled as
    // radians.
    final UnitSystem lUnit = UnitSystem.SI;

    final double angle1 =
        geoCalculator.getAzimuth(
            firstLine.getPoint(0),
            firstLine.getPoint(1),
            lFirstModelRef,
            lUnit);

    final double angle2 =
        geoCalculator.getAzimuth(
            secondLine.getPoint(0),
            secondLine.getPoint(1),
            lSecondModelRef,
            lUnit);

    // The rotated line keeps its length; only its direction changes.
    final double lLength = geoCalculator.getDistance(
            secondLine.getPoint(0),
            secondLine.getPoint(1),
            lSecondModelRef,
            lUnit);

    // The code picks whichever of fAngle and fAngle + PI is closer to the current relative angle,
    // so the line moves the shorter way. Example: angle2 - angle1 = 200 degrees and fAngle = 90
    // degrees give distances of 110 and 70, so angle1 + 270 degrees is used.
    final double lAngleToUse = angle2 - angle1;
    final double lRotation;
    if (angularDistance(getAngle(), lAngleToUse) <= angularDistance(getAngle() + Math.PI, lAngleToUse)) {
      //use the specified angle
      lRotation = angle1 + getAngle();
    } else {
      // use the specified angle + 180°
      lRotation = angle1 + getAngle() + Math.PI;
    }

    final double a2 = AngleUtil.normalizeAngle(lRotation);

    final TLcdXYPoint newP2 = new TLcdXYPoint();

    // Point 0 stays fixed. The new point 1 lies lLength away from it along a2.
    geoCalculator.computeDestination(secondLine.getPoint(0), lSecondModelRef, lUnit, lLength, a2, newP2);

    // The undoable must be created before the move, because its constructor reads the current
    // point 1 as the undo position.
    final MovePointUndoable lUndoable = new MovePointUndoable(getDisplayName(), lLayerWrapper, secondObject, secondLine, newP2.getX(), newP2.getY());

    // notify the model
    try (TLcdLockUtil.Lock transaction = TLcdLockUtil.writeLock(lSecondModel)) {
      // The finally block runs after the lock has closed. The collected changes are fired outside
      // the lock, even when the move throws.
      secondLine.move2DPoint(1, newP2.getX(), newP2.getY());
      lSecondModel.elementChanged(secondObject, 1);
    } finally {
      lSecondModel.fireCollectedModelChanges();
    }

    // The undoable is reported only after the model change has completed.
    fireUndoableHappened(lUndoable);
  }

  /**
   * Takes the smaller of the two normalized differences, so the result does not depend on argument
   * order.
   */
  static double angularDistance(double a, double b) {
    return Math.min(AngleUtil.normalizeAngle(a - b), AngleUtil.normalizeAngle(b - a));
  }

  /**
   * Gathers the selected objects of every layer in the view, in layer order, each paired with its
   * own layer.
   */
  protected LayerSubsetList collectSelection() {
    LayerSubsetList result = new LayerSubsetList();
    for (int i = 0; i < ((ILcdTreeLayered) getView()).layerCount(); i++) {
      ILcdLayer lLayer = ((ILcdTreeLayered) getView()).getLayer(i);
      for (Enumeration k = lLayer.selectedObjects(); k.hasMoreElements();) {
        result.add(k.nextElement(), lLayer);
      }
    }
    return result;
  }

}
