/*
 * Turns a polyline drawn by the user into a variable buffer domain object of the drawing format,
 * with one width on every side at each vertex. createShape asks the add-on's drawing format for
 * the domain object supplier registered as variableBuffer3D and adapts the new object to
 * VariableBuffer. It then copies the polyline's points onto the buffer's axis.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.internal.lucy.util.GeodesyMeasurer;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.map.actions.AbstractCreateLayerAction;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.buffer.VariableBuffer;
import com.luciad.util.DistanceUnit;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.event.ActionEvent;

public class VariableBufferTool<S extends ILcdView & ILcdTreeLayered> extends AbstractPolylineAction<S> {

  /**
   * Measures the first segment's length in metres in the model's reference.
   */
  private final GeodesyMeasurer distanceCalculator = new GeodesyMeasurer();

  public VariableBufferTool(TLcyDrawingAddOn aAddOn, ALcyFormatBar aLayerProperty, AbstractCreateLayerAction<S, ?> aCreateLayerAction) {
    super(aAddOn, aLayerProperty, aCreateLayerAction);
  }

  @Override
  protected ILcdShape createShape(ActionEvent e, ILcdPolyline aTxyzPolyline, ILcdModel aModelContext) {
    // The polyline must have at least two points, because point 1 is read below.
    final ILcdShape shape = getAddOn().getDrawingFormat().getDomainObjectSupplierWithID("variableBuffer3D").createDomainObject(aModelContext);
    // initial width is a tenth of the distance between the first two points
    double lRadius = distanceCalculator.getDistance( aTxyzPolyline.getPoint( 0 ), aTxyzPolyline.getPoint( 1 ), aModelContext.getModelReference(), DistanceUnit.METRE ) / 10;
    // All three widths share the one radius; for example, first points 2,000 m apart give 200 m
    // left, right and vertical widths.
    final double[] widths = new double[] {lRadius, lRadius, lRadius};
    final VariableBuffer polyline = getAddOn().getDrawingFormat().getDomainObjectConverter().adapt(shape, aModelContext, VariableBuffer.class);
    // Inserting at index i in ascending order appends each point, and the widths are then set for
    // the vertex just added.
    for (int i = 0; i < aTxyzPolyline.getPointCount(); i++) {
      ILcdPoint point = aTxyzPolyline.getPoint(i);
      polyline.getAxisPolyline().insert3DPoint(i, point.getX(), point.getY(), point.getZ());
      polyline.setLeftWidth(i, widths[0]);
      polyline.setRightWidth(i, widths[1]);
      polyline.setVerticalWidth(i, widths[2]);
    }
    // The created domain object is returned, while its edits were made through the VariableBuffer
    // obtained from adapt.
    return shape;
  }
}
