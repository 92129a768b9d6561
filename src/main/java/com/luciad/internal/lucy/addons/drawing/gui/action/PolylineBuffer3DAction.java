package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.internal.lucy.util.GeodeticLineCalculator;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.ALcyDomainObjectSupplier;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.map.action.ALcyCreateLayersAction;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.TLcdLonLatHeightBuffer;
import com.luciad.util.TLcdLineType;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.event.ActionEvent;

/**
 * Create a 3D buffer of a polyline.
 */
public class PolylineBuffer3DAction<S extends ILcdView & ILcdTreeLayered> extends ShapeCreationAction<S> {

  private final ILcyLucyEnv fLucyEnv;
  private final GeodeticLineCalculator distanceCalculator = new GeodeticLineCalculator();

  /**
   * Create a new action.
   *
   * @param aDrawingAddOn       The drawing add on for which the action will be created.
   * @param aFormatBar          The format bar for modifying the format of the buffered polyline.
   * @param aLucyEnv            The application for which this action will be created.
   * @param aCreateLayersAction The create layers action of the application.
   */
  public PolylineBuffer3DAction(TLcyDrawingAddOn aDrawingAddOn,
                                ALcyFormatBar aFormatBar,
                                ILcyLucyEnv aLucyEnv,
                                ALcyCreateLayersAction<S, ?> aCreateLayersAction) {
    super(aDrawingAddOn, aFormatBar, aCreateLayersAction);
    fLucyEnv = aLucyEnv;
  }

  @Override
  protected ILcdShape createShape(ActionEvent aEvent, ILcdPolyline aPointList, ILcdModel aTargetModel) {
    // initialize the shape

    ALcyDomainObjectSupplier domainObjectSupplier = getDrawingAddOn().getDrawingFormat().getDomainObjectSupplierWithID("buffer3D");
    // The supplier with ID "buffer3D" is expected to exist in the drawing format and to create a
    // shape adaptable to TLcdLonLatHeightBuffer.
    ILcdShape shape = domainObjectSupplier.createDomainObject(aTargetModel);

    // Width and height both default to a tenth of the great-circle distance between the first two
    // points. For example, 5000 m gives 500 m. The polyline needs at least two points.
    double defaultWidthHeight = distanceCalculator.distance(aPointList.getPoint(0), aPointList.getPoint(1), aTargetModel.getModelReference(), TLcdLineType.GREATCIRCLE)/10;
    double[] widthAndHeight = {defaultWidthHeight, defaultWidthHeight};

    // The width and height are set on the adapted buffer, but the created domain object is what
    // gets returned.
    TLcdLonLatHeightBuffer llhBuffer = getDrawingAddOn().getDrawingFormat().getDomainObjectConverter().adapt(shape, aTargetModel, TLcdLonLatHeightBuffer.class);
    llhBuffer.setWidth(widthAndHeight[0]);
    llhBuffer.setHeight(widthAndHeight[1]);

    // add all points to the base shape

    for (int i = 0; i < aPointList.getPointCount(); i++) {
      ILcdPoint point = aPointList.getPoint(i);
      // Points are inserted in their original order at indices 0 to n-1, keeping their heights.
      llhBuffer.insert3DPoint(i, point.getX(), point.getY(), point.getZ());
    }
    return shape;
  }
}
