/*
 * Moves the selected shapes of drawing layers by one distance and azimuth that the user enters.
 * apply shows the dialog once and, unless it is cancelled, lets the base selection action call
 * applyOnObject for each valid object, with the answer kept in distanceAzimuth. translateShape
 * unwraps SLD domain objects, extruded shapes and shape lists down to editable shapes. It moves
 * each focus point along a geodesic on the model's ellipsoid, or in plane coordinates when the
 * reference is not geodetic. Each move is recorded as a MovePointUndoable, grouped per element.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.gui.TLcdCompositeUndoable;
import com.luciad.internal.lucy.addons.drawing.util.DrawingUtil;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.gui.AbstractSelectionAction;
import com.luciad.internal.lucy.undo.UndoUtil;
import com.luciad.internal.samples.lucy.text.UserDistanceFormat;
import com.luciad.internal.samples.lucy.undo.ElementUndoableFactory;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObject;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditableShape;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcdExtrudedShape;
import com.luciad.shape.shape3D.TLcdExtrudedShape;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.Frame;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * <p>
 *   Action that will translate the selected geometries by a given Distance and Direction.
 * </p>
 */
public class TranslateAction<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends AbstractSelectionAction<S, T> {

  private final ILcyLucyEnv fLucyEnv;
  /**
   * Set by apply before the per-object calls and read by applyOnObject; it holds the last dialog
   * answer.
   */
  private DistanceAndAzimuth distanceAzimuth;

  public TranslateAction(TLcyDrawingAddOn aDrawingAddOn, S aView) {
    super(aView, DrawingUtil.createDrawingLayerFilter(aDrawingAddOn));
    fLucyEnv = aDrawingAddOn.getLucyEnv();
  }


  @Override
  protected void apply(Map<T, List<Object>> aSelection, Frame aParent) {
    // Ask the user for distance and direction once the actual selection is known.
    // After that, apply it on each object.
    distanceAzimuth = askDistanceAndAzimuth(aParent);
    // A cancelled dialog returns null, and then nothing is changed.
    if (distanceAzimuth == null) {
      return;
    }

    super.apply(aSelection, aParent);
  }

  @Override
  protected void applyOnObject(Object aObject, T aLayer, TLcdCompositeUndoable aUndoable, Frame aParentFrame) {

    ILcdModel model = aLayer.getModel();
    // The cast holds because isValidObjectForAction accepts only layers whose model reference is
    // an ILcdGeoReference.
    ILcdGeoReference geoRef = (ILcdGeoReference) model.getModelReference();

    // A null ellipsoid selects the planar branch of translateShape.
    ILcdEllipsoid ellipsoid = null;
    if (geoRef instanceof ILcdGeodeticReference) {
      ellipsoid = ((ILcdGeodeticReference) geoRef).getGeodeticDatum().getEllipsoid();
    }

    // Each element gets its own composite, so its moves undo together and are wrapped per element
    // for the outer undoable.
    TLcdCompositeUndoable undoable = UndoUtil.createEmptyCompositeUndoable(TLcyLang.getString("Translate"));
    translateShape(undoable, (ILcdShape) aObject, ellipsoid, distanceAzimuth.distance, distanceAzimuth.direction, model);
    undoable.finish();
    // The model is notified and the step recorded only when the composite reports it can be
    // undone.
    if (undoable.canUndo()) {
      aLayer.getModel().elementChanged(aObject, ILcdModel.FIRE_NOW);
      aUndoable.addUndoable(ElementUndoableFactory.create(undoable, aObject, aLayer.getModel(), aLayer));
    }
  }

  @Override
  protected boolean isValidObjectForAction(Object aObject, T aLayer) {
    return aLayer.getModel().getModelReference() instanceof ILcdGeoReference &&
           isEditableShape(aObject);
  }

  @Override
  protected void showInvalidSelectionMessage(Map<T, List<Object>> aSelectedObjectsPerLayer, Frame aParentFrame) {
    JOptionPane.showMessageDialog(
            aParentFrame,
            TLcyLang.getString("No compatible objects were selected.") + "\n" +
            TLcyLang.getString("You need to select one or more translatable shapes of a geodetic model."),
            TLcyLang.getString("No objects selected"),
            JOptionPane.INFORMATION_MESSAGE);
 }

  private boolean isEditableShape(Object obj) {
    // SLD domain objects and extruded shapes are judged by the shape they wrap.
    if (obj instanceof TLcySLDDomainObject) {
      return isEditableShape(((TLcySLDDomainObject) obj).getDelegateShape());
    }

    if (obj instanceof ILcdExtrudedShape) {
      return isEditableShape(((ILcdExtrudedShape) obj).getBaseShape());
    }

    //recurse over shape-lists
    if (obj instanceof ILcdShapeList) {
      // A shape list qualifies only if every member does, so an empty list qualifies; the loop
      // stops at the first member that is not editable.
      boolean result = true;
      for (int i = 0, size = ((ILcdShapeList) obj).getShapeCount(); result && i < size; i++) {
        result = isEditableShape(((ILcdShapeList) obj).getShape(i));
      }
      return result;
    }
    return obj instanceof ILcd2DEditableShape;
  }


  /**
   * Dialog which asks the user for the distance and the direction that need to
   * be applied on the selected object.
   * @param aParentFrame the parent frame of the dialog.
   */
  public DistanceAndAzimuth askDistanceAndAzimuth(Frame aParentFrame) {

    JPanel panel = new JPanel();

    FormattedValueField distanceField = new FormattedValueField(new UserDistanceFormat(fLucyEnv.getDefaultDistanceFormat()), fLucyEnv);
    // Both fields start at zero, so confirming without edits gives a zero translation.
    distanceField.setValue(0.0);

    FormattedValueField directionField = new FormattedValueField(fLucyEnv.getDefaultAzimuthFormat(), fLucyEnv);
    directionField.setValue(0.0);

    ALinGUIUtil.addRow(panel, TLcyLang.getString("Distance"), distanceField);
    ALinGUIUtil.addRow(panel, TLcyLang.getString("Azimuth"), directionField);

    int result = JOptionPane.showOptionDialog(
            aParentFrame,
            panel,
            TLcyLang.getString("Enter distance and azimuth"),
            JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.QUESTION_MESSAGE,
            null, null, null);

    if (result != JOptionPane.OK_OPTION) {
      return null;
    }

    // The azimuth field's value goes through Math.toDegrees, so direction is in degrees; a field
    // value of π/2 becomes 90.
    return new DistanceAndAzimuth((Double) distanceField.getValue(),
                                  Math.toDegrees((Double) directionField.getValue()));

  }

  /**
   * Calculate the geodesic of the shape, and move the focus point
   * @param aUndoable A TLcdCompositeUndoable all steps will be added to
   * @param aShape the shape to translate
   * @param aEllipsoid the reference ellipsoid
   * @param aDistance the distance to move
   * @param aDirection the direction to move
   */
  private void translateShape(TLcdCompositeUndoable aUndoable, ILcdShape aShape, ILcdEllipsoid aEllipsoid, double aDistance, double aDirection, ILcdModel aModel) {
    // Wrappers are unwrapped and list members recursed into, so only leaf shapes reach the move
    // branch.
    if (aShape instanceof TLcySLDDomainObject) {
      TLcySLDDomainObject tLcySLDDomainObject = (TLcySLDDomainObject) aShape;
      translateShape(aUndoable, tLcySLDDomainObject.getDelegateShape(), aEllipsoid, aDistance, aDirection, aModel);
    } else if (aShape instanceof TLcdExtrudedShape) {
      translateShape(aUndoable, ((TLcdExtrudedShape) aShape).getBaseShape(), aEllipsoid, aDistance, aDirection, aModel);
    } else if (aShape instanceof ILcdShapeList) {
      ILcdShapeList list = (ILcdShapeList) aShape;
      for (int i = 0; i < list.getShapeCount(); i++) {
        translateShape(aUndoable, list.getShape(i), aEllipsoid, aDistance, aDirection, aModel);
      }
    } else {
      ILcd2DEditablePoint point = new TLcdXYPoint();
      if (aEllipsoid == null) {
        point.move2D(aShape.getFocusPoint());
        // Azimuth counts clockwise from north, while cos and sin need an angle counterclockwise
        // from the x axis. With distance 10 and azimuth 90 the angle is 0 and the point shifts by
        // (10, 0); with azimuth 0 it shifts by (0, 10).
        aDirection = Math.toRadians(90 - aDirection);
        point.move2D(point.getX() + aDistance * Math.cos(aDirection), point.getY() + aDistance * Math.sin(aDirection));
      } else {
        // On an ellipsoid the destination is computed along the geodesic from the focus point and
        // written into point.
        aEllipsoid.geodesicPointSFCT(
                aShape.getFocusPoint(),
                aDistance,
                aDirection,
                point);
      }
      ILcd2DEditableShape target = (ILcd2DEditableShape) aShape;
      // The undoable is created before move2D, so it copies the focus point as it was before the
      // move.
      aUndoable.addUndoable(new MovePointUndoable(target, point));
      target.move2D(point);
    }
  }

  public static final class DistanceAndAzimuth {
    /**
     * Distance as parsed by the distance field; direction is the azimuth in degrees.
     */
    final double distance;
    final double direction;

    public DistanceAndAzimuth(double aDistance, double aDirection) {
      distance = aDistance;
      direction = aDirection;
    }
  }

}
