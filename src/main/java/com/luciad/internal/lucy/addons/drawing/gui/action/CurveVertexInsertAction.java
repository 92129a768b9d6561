/*
 * Starts an interactive insertion of a new curve into a composite curve at the side of the touched
 * curve nearest the click. The constructor builds one insert tool and wraps it in an activatable
 * controller. It wires the controller to the undo manager and status reporting, and registers the
 * tool with the curve-type coordinator so it follows the chosen curve type. Each edit computes an
 * insert index, hands it to the tool, then activates the controller.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.drawing.gui.CompositeCurveInsertTool;
import com.luciad.internal.lucy.addons.drawing.util.CurveTypeCoordinator;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.ALcyDomainObjectSupplier;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.action.TLcyCreateGXYLayerAction;
import com.luciad.lucy.map.action.TLcyGXYNewControllerActiveSettable;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;

import java.awt.Point;
import java.util.List;

public class CurveVertexInsertAction extends AbstractCurveEditAction {

  private CompositeCurveInsertTool controller;
  private TLcyGXYNewControllerActiveSettable activeController;

  public CurveVertexInsertAction(TLcyDrawingAddOn addOn,
                                 ILcyMapComponent aMapComponent,
                                 ALcyDomainObjectSupplier domainObjectSupplier,
                                 ILcyLucyEnv aLucyEnv,
                                 ALcyFormatBar aFormatBar,
                                 CurveTypeCoordinator curveTypeCoordinator,
                                 TLcyCreateGXYLayerAction action) {
    super(addOn, aMapComponent, domainObjectSupplier);
    final ILcyMapComponent ownMapComponent = getMapComponent();
    // The tool is kept for the action's lifetime and reused for every insert; applyEdit only tells
    // it where to insert.
    controller = new CompositeCurveInsertTool(getDomainObjectSupplier(), getDrawingAddOn(), aFormatBar, ownMapComponent, curveTypeCoordinator, action);
    activeController = new TLcyGXYNewControllerActiveSettable(controller, aLucyEnv);
    activeController.getGXYNewController().addUndoableListener(aLucyEnv.getUndoManager());
    activeController.getGXYNewController().addStatusListener(aLucyEnv);
    // Registering as a consumer lets curve-type selections reach the tool before the user starts
    // drawing.
    curveTypeCoordinator.addConsumer(controller);

  }

  @Override
  protected void applyEdit(ILcdGXYLayer layer, Object object, ILcdCompositeCurve composite, int editX, int editY, ILcdAction onFinish) {
    // A negative index means no curve was hit, and no tool is activated.
    int index = findTouchedCurveIndex(layer, composite, editX, editY);
    if (index < 0) {
      return;
    }
    List<ILcdCurve> curves = composite.getCurves();

    ILcdGXYView view = getGXYView();
    ILcdPoint curveStartModel = curves.get(index).getStartPoint();
    ILcdPoint curveEndModel = curves.get(index).getEndPoint();
    TLcdXYPoint curveStartWorld = new TLcdXYPoint();
    TLcdXYPoint curveEndWorld = new TLcdXYPoint();
    Point editPointAWT = new Point(editX, editY);
    TLcdXYPoint editPointWorld = new TLcdXYPoint();

    TLcdGXYContext context = new TLcdGXYContext(view, layer);

    // The click is in view pixels and the curve ends are in model coordinates, so both are brought
    // into world coordinates before distances are compared.
    context.getGXYViewXYWorldTransformation().viewAWTPoint2worldSFCT(editPointAWT, editPointWorld);

    try {
      context.getModelXYWorldTransformation().modelPoint2worldSFCT(curveStartModel, curveStartWorld);
      context.getModelXYWorldTransformation().modelPoint2worldSFCT(curveEndModel, curveEndWorld);
    } catch (TLcdOutOfBoundsException e) {
      // unable to calculate the worldpoints in case of an out of bounds exception
      // so we just return
      return;
    }

    double distToStart = TLcdCartesian.distance2D(curveStartWorld, editPointWorld);
    double distToEnd = TLcdCartesian.distance2D(curveEndWorld, editPointWorld);

    // A click nearer the end point inserts after the touched curve; on a tie it inserts before.
    // Example: touched index 2, distance to end 5 and to start 9, so insertAt gets 3.
    boolean reverse = distToEnd < distToStart;

    controller.insertAt(reverse ? index + 1 : index, composite, object, onFinish);
    // Activating the controller after insertAt hands mouse input to the tool, which is already
    // primed with the insert position, composite, object and callback.
    activeController.setActive(true);

  }
}
