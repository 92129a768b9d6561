/*
 * Turns a polyline into a 3D variable geo buffer whose base follows the polyline's points, giving
 * every point the same width and the same heights below and above.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.internal.lucy.util.GeodeticLineCalculator;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.ALcyDomainObjectSupplier;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.map.action.ALcyCreateLayersAction;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.ILcd3DEditableVariableGeoBuffer;
import com.luciad.util.TLcdLineType;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.event.ActionEvent;

/**
 * <p>Action that creates a 3D variable buffer along a polyline.</p>
 **/
public class VariableBuffer3DAction<S extends ILcdView & ILcdTreeLayered> extends ShapeCreationAction<S> {
  private final GeodeticLineCalculator geoUtil = new GeodeticLineCalculator();

  public VariableBuffer3DAction(TLcyDrawingAddOn aDrawingAddOn, ALcyFormatBar aFormatBar, ALcyCreateLayersAction<S, ?> aCreateLayersAction) {
    super(aDrawingAddOn, aFormatBar, aCreateLayersAction);
  }

  @Override
  protected ILcdShape createShape(ActionEvent aEvent, ILcdPolyline aPointList, ILcdModel aTargetModel) {

    ALcyDomainObjectSupplier domainObjectSupplier = getDrawingAddOn().getDrawingFormat().getDomainObjectSupplierWithID("variableBuffer3D");
    ILcdShape shape = domainObjectSupplier.createDomainObject(aTargetModel);

    // default width and heights: a tenth of the length of the first segment
    double defaultWidthHeight = geoUtil.distance(
        aPointList.getPoint(0),
        aPointList.getPoint(1),
        aTargetModel.getModelReference(),
        TLcdLineType.GREATCIRCLE) / 10.0;
    // The tenth is the great-circle length of the first segment divided by 10. A first segment of
    // 5000 gives 500 for the width, the height below and the height above. Reading point 1
    // requires the polyline to have at least two points.
    double[] widthAndHeight = {defaultWidthHeight, defaultWidthHeight, defaultWidthHeight};
    

    // The new domain object is adapted to the editable buffer interface so its base shape and
    // per-point values can be set.
    ILcd3DEditableVariableGeoBuffer llhBuffer = getDrawingAddOn().getDrawingFormat().getDomainObjectConverter().adapt(shape, aTargetModel, ILcd3DEditableVariableGeoBuffer.class);
    for (int index=0; index<aPointList.getPointCount(); index++) {
      ILcdPoint point = aPointList.getPoint(index);
      // Each point goes in at its own index, then the width and heights for that same index are
      // set, so the base shape already holds the point when its values are assigned.
      llhBuffer.getBaseShape().insert3DPoint(index, point.getX(), point.getY(), point.getZ());
    
      llhBuffer.setWidth(index, widthAndHeight[0]);
      llhBuffer.setHeightBelow(index, widthAndHeight[1]);
      llhBuffer.setHeightAbove(index, widthAndHeight[2]);
   
    }

    return shape;
  }


}
