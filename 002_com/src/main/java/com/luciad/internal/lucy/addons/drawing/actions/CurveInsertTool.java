/*
 * Inserts a point into a composite curve at the spot the user clicked. The constructor wraps a
 * shape insertion tool in a navigation controller action, routes its undo and status events to the
 * Lucy environment, and registers the tool with the active item group. performOperation then finds
 * the touched curve and chooses the insertion index by comparing, in world coordinates, the click
 * with that curve's start and end points. It hands the index to the tool and switches the
 * controller on.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.drawing.editor2.ShapeInsertTool;
import com.luciad.internal.lucy.addons.drawing.interaction.ActiveItemGroup;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.DomainObjectFormat;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.actions.CompositeCreateLayerAction;
import com.luciad.lucy.map.actions.NavigationControllerAction;
import com.luciad.math.geometry.Distances;
import com.luciad.shape.CompositeCurve;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.TransformationException;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.LayerTransformations;
import com.luciad.view.gxy.controller.EditController;

import java.awt.Point;
import java.util.List;

/**
 * Inserts a new point on the curve of the target shape that was clicked.
 * The insertion index lies before or after the touched curve, depending on
 * whether the clicked location is closer to its start point or its end point.
 */
public class CurveInsertTool extends ShapeTargetAction {
  /**
   * Shared by the constructor and performOperation: it is registered once as an active item group
   * target and then receives each new insertion request.
   */
  private ShapeInsertTool insertTool;
  private NavigationControllerAction toolController;

  public CurveInsertTool(TLcyDrawingAddOn environment, ILcyMapComponent mapComponent, DomainObjectFormat format, ILcyLucyEnv lucyEnv, ALcyFormatBar layerProperty,
                         final ActiveItemGroup controller,
                         CompositeCreateLayerAction createLayerAction) {
    super(environment, mapComponent, format);

    ILcyMapComponent gxyComponent = getMapComponent();
    this.insertTool = new ShapeInsertTool(
        getDrawingFormat(), getAddOn(), layerProperty, gxyComponent,
        controller, createLayerAction);

    // The two casts require getGXYNewController to return an EditController; its undoable edits
    // then go to Lucy's undo manager and its status messages to the Lucy environment.
    toolController = new NavigationControllerAction(insertTool, lucyEnv);
    ((EditController) toolController.getGXYNewController()).addUndoableListener(lucyEnv.getUndoManager());
    ((EditController) toolController.getGXYNewController()).addStatusListener(lucyEnv);

    controller.addTarget(insertTool);
  }

  @Override
  protected void performOperation(ILcdGXYLayer layer, Object target, CompositeCurve shape, int xv, int yv, ILcdAction action) {
    // A negative index means no curve of the shape was hit, so nothing is inserted and the
    // controller is not activated.
    int index = findTouchedCurve(layer, shape, xv, yv);
    if (index < 0) {
      return;
    }

    // Based on knowledge of the shape's curves, start and end points
    List curves = shape.getCurves();
    ILcdGXYView gxyView = getGXYView();
    ILcdPoint startPoint = ((ILcdCurve) curves.get(index)).getStartPoint();
    ILcdPoint endPoint = ((ILcdCurve) curves.get(index)).getEndPoint();

    TLcdXYPoint startShape = new TLcdXYPoint();
    TLcdXYPoint endShape = new TLcdXYPoint();
    Point point = new Point(xv, yv);
    TLcdXYPoint pointShape = new TLcdXYPoint();

    LayerTransformations helper = new LayerTransformations(
        gxyView, layer);
    // The click is converted from view to world and both endpoints from model to world, so all
    // three points are compared in one space; if either endpoint cannot be transformed, the
    // insertion is abandoned.
    helper.getViewTransformation().viewToWorld(point, pointShape);

    try {
      helper.getModelTransformation().modelToWorld(startPoint, startShape);
      helper.getModelTransformation().modelToWorld(endPoint, endShape);
    } catch (TransformationException me) {
      return;
    }

    double startDistance = Distances.distance(startShape, pointShape);
    double endDistance = Distances.distance(endShape, pointShape);

    // Example: touched curve index 2, click 10 world units from its start and 4 from its end, so
    // endCloser is true and the insertion index becomes 3. Equal distances keep the start side,
    // index 2.
    boolean endCloser = endDistance < startDistance;
    index = endCloser ? index + 1 : index;

    // The tool receives the index, shape, target and action before its controller is switched on.
    insertTool.startInsertion(index, shape, target, action);
    toolController.setActive(true);
  }
}
