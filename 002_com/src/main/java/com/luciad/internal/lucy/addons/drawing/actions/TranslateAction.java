/*
 * Translates selected shapes by a distance and an azimuth that the user enters once per run.
 * includeObject keeps only translatable shapes in layers whose model reference is an
 * ILcdGeoReference, and onEmpty reports when none are selected. applyChanges asks for the input
 * and stores it in a field before delegating to SelectedObjectsAction, and applyToObject reads
 * that field. Each object is walked through domain objects, wrappers and shape lists down to its
 * leaves. Each leaf is moved by its focus point, with a FocusPointUndoable collected into one
 * group per object, and the group is registered as a single undoable.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.geodesy.ReferenceEllipsoid;
import com.luciad.gui.TLcdUndoManager;
import com.luciad.internal.lucy.addons.drawing.interaction.DrawingAddOnUtils;
import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.lucy.gui.SelectedObjectsAction;
import com.luciad.internal.lucy.undo.CommandFactory;
import com.luciad.internal.samples.lucy.format.DistanceFormat;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.internal.samples.lucy.undo.UndoableFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.SldDomainObject;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.derived.DerivedShape;
import com.luciad.shape.derived.WrappedShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.EditableShape;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.Frame;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

  /**
   * Action of translating the geometry of several shapes through a given distance and azimuth.
   *
   * @param <S> the view type
   * @param <T> the layer (container) type
   */
public class TranslateAction<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends SelectedObjectsAction<S, T> {

  private final ILcyLucyEnv lucyEnv;
  /**
   * Reassigned on every run. A cancelled dialog leaves it null and returns before any object is
   * handled.
   */
  private DistanceAzimuth input;

  /**
   * Constructor
   *
   * @param aAddOn the drawing add-on to which this action applies
   * @param aView  the view
   */
  public TranslateAction(TLcyDrawingAddOn aAddOn,
                         S aView) {
    super(aView, DrawingAddOnUtils.createFilter(aAddOn));
    lucyEnv = aAddOn.getLucyEnv();
  }

  @Override
  protected void applyChanges(Map<T, List<Object>> iLayersToObjects, Frame iParentComponent) {
    input = askDistanceAndAzimuth(iParentComponent);
    // Cancelling stops here, so nothing is translated and no undoable is added.
    if (input == null) {
      return;
    }
    super.applyChanges(iLayersToObjects, iParentComponent);
  }

  @Override
  protected void applyToObject(Object iObject, T iLayer, TLcdUndoManager aUndoManager, Frame iParentComponent) {

    ILcdModel model = iLayer.getModel();
    // Stays null when the geo-reference is not geodetic, which makes translateRecursive use planar
    // offsets instead of geodesic ones.
    ReferenceEllipsoid ellipsoid = null;
    // The cast relies on includeObject admitting only layers whose model reference is an
    // ILcdGeoReference.
    ILcdGeoReference modelRef = (ILcdGeoReference) model.getModelReference();
    if (modelRef instanceof ILcdGeodeticReference) {
      ellipsoid = modelRef.getDatum().getEllipsoid();
    }

    // Gathers one FocusPointUndoable per leaf shape so the whole object is undone as a single
    // step.
    final TLcdUndoManager groupCommand = CommandFactory.createEmptyGroup(Language.getString("Translate"));
    translateRecursive(groupCommand, (ILcdShape) iObject, ellipsoid, input.distance, input.azimuth, model);
    groupCommand.finish();

    // The change event and the undo registration happen only when the finished group reports that
    // it can be undone.
    if (groupCommand.canUndo()) {
      iLayer.getModel().elementChanged(iObject, 1);
      aUndoManager.addUndoable(UndoableFactory.createUndoable(groupCommand, iObject, iLayer.getModel(), iLayer));
    }
  }

  @Override
  protected boolean includeObject(Object iObject, T iLayer) {
    // The reference test matches the cast in applyToObject, and isTranslatable checks the object's
    // nested leaves.
    return (iLayer.getModel().getModelReference() instanceof ILcdGeoReference && isTranslatable(iObject));
  }

  @Override
  protected void onEmpty(Map<T, List<Object>> iLayersToObjects, Frame iParentComponent) {
    JOptionPane.showMessageDialog(iParentComponent,
                                  Language.getString("No compatible objects were selected.") + "\n" +
                                  Language.getString("You need to select one or more translatable shapes of a geodetic model."),
                                  Language.getString("No objects selected"),
                                  JOptionPane.INFORMATION_MESSAGE);
  }


  /**
   * Rule: every leaf must be an EditableShape. An empty ILcdShapeList counts as translatable.
   */
  private boolean isTranslatable(Object iDomainObject) {
    if (iDomainObject instanceof SldDomainObject) {
      return isTranslatable(((SldDomainObject) iDomainObject).getShape());
    } else if (iDomainObject instanceof DerivedShape) {
      return isTranslatable(((DerivedShape) iDomainObject).getBaseShape());
    } else if (iDomainObject instanceof ILcdShapeList) {
      boolean translateable = true;
      int i = 0, n = ((ILcdShapeList) iDomainObject).getShapeCount();
      // Stops at the first child that fails. For example, children [editable, non-editable,
      // editable] stop after index 1 and return false.
      while (translateable && i < n) {
        translateable = isTranslatable(((ILcdShapeList) iDomainObject).getShape(i));
        i++;
      }
      return translateable;
    } else {
      return (iDomainObject instanceof EditableShape);
    }
  }

  /**
   * Returns null unless the dialog is confirmed with OK. Both fields start at 0.0.
   */
  public DistanceAzimuth askDistanceAndAzimuth(Frame iParent) {
    JPanel lPanel = new JPanel();
    FormattedValueField distanceEditor = new FormattedValueField(new DistanceFormat(lucyEnv.getDefaultDistanceFormat()), lucyEnv);
    distanceEditor.setValue(0.0);
    FormattedValueField azimuthEditor = new FormattedValueField(lucyEnv.getDefaultAzimuthFormat(), lucyEnv);
    azimuthEditor.setValue(0.0);

    ComponentLabels.addLabelRow(lPanel, Language.getString("Distance"), distanceEditor);
    ComponentLabels.addLabelRow(lPanel, Language.getString("Azimuth"), azimuthEditor);

    // JOptionPane reports OK as 0, and Cancel or closing the dialog yields another value.
    if (0 != JOptionPane.showOptionDialog(iParent, lPanel,
                                          Language.getString("Enter distance and azimuth"),
                                          JOptionPane.OK_CANCEL_OPTION,
                                          JOptionPane.QUESTION_MESSAGE,
                                          null, null, null)) {
      return null;
    }
    // The azimuth field value is treated as radians and converted to degrees, the unit
    // translateRecursive uses. For example, a field value of π/2 becomes 90.
    return new DistanceAzimuth((Double) distanceEditor.getValue(), Math.toDegrees((Double) azimuthEditor.getValue()));
  }

  private void translateRecursive(TLcdUndoManager undoManager, ILcdShape iShape, ReferenceEllipsoid iEllipsoid,
                                  double iDistance, double iAzimuth,
                                  ILcdModel iModelContext) {

    // Unwraps domain objects and wrapped shapes and recurses into every list member, so only leaf
    // shapes are moved.
    if (iShape instanceof SldDomainObject) {
      translateRecursive(undoManager, ((SldDomainObject) iShape).getShape(), iEllipsoid,
                         iDistance, iAzimuth,
                         iModelContext);
    } else if (iShape instanceof WrappedShape) {
      translateRecursive(undoManager, ((WrappedShape) iShape).getBaseShape(), iEllipsoid,
                         iDistance, iAzimuth,
                         iModelContext);
    } else if (iShape instanceof ILcdShapeList) {
      for (int i = 0; i < ((ILcdShapeList) iShape).getShapeCount(); i++) {
        translateRecursive(undoManager, ((ILcdShapeList) iShape).getShape(i), iEllipsoid,
                           iDistance, iAzimuth,
                           iModelContext);
      }
    } else {
      // Simple case: translate the shape by moving its focus point
      ILcd2DEditablePoint dest = new TLcdXYPoint();

      // Planar case. Azimuth is in degrees clockwise from north, so 90 minus it gives the angle
      // from the x axis. For example, azimuth 90 with distance 10 moves the focus point by (+10,
      // 0), and azimuth 0 moves it by (0, +10).
      if (iEllipsoid == null) {
        dest.move2D(iShape.getFocusPoint());
        double angle = Math.toRadians(90. - iAzimuth);
        double x = dest.getX() + iDistance * Math.cos(angle);
        double y = dest.getY() + iDistance * Math.sin(angle);
        dest.move2D(x, y);
      } else {
        // Geodetic case. The ellipsoid writes into dest the point at the given geodesic distance
        // and azimuth from the shape's focus point.
        iEllipsoid.geodesicPoint(iShape.getFocusPoint(),
                                      iDistance,
                                      iAzimuth,
                                      dest);
      }

      EditableShape focusShape = (EditableShape) iShape;
      // The undoable is created before move2D because its constructor clones the current focus
      // point as the undo target.
      undoManager.addUndoable(new FocusPointUndoable(focusShape, dest));
      focusShape.move2D(dest);
    }
  }
}
