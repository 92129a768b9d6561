package selveria.cfmu.map.view.gxyview.painter.view;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYLayer;

import selveria.cfmu.map.view.gxyview.layer.EnvironmentObjectLayer;
import selveria.cfmu.map.view.gxyview.painter.AbstractPointListPainter;

/**
 * Utility function to add the individual points of an <code>ILcdPointList</code> to the
 * <code>ViewPointPainter</code> or <code>ViewLabelPainter</code>.
 */
class AddPointListPointsFunction extends AbstractAddPointsFunction {
  private ILcdBounds viewBounds;
  private AbstractPointListPainter painter;

  /**
   * Initializes a new instance.
   *
   * @param aView the view in which a layer with a GXYPainter and/or GXYLabelPainter must be located
   */
  public AddPointListPointsFunction(ILcdGXYView aView) {
    super(aView);
  }

  /**
   * Bounds and painter are cached here, so setLayer must be called before applyOn. The layer must
   * be a TLcdGXYLayer whose painter provider is an AbstractPointListPainter, or the casts throw
   * ClassCastException.
   */
  @Override
  public void setLayer(EnvironmentObjectLayer aLayer) {
    super.setLayer(aLayer);
    viewBounds = getViewPointPainter().getModelBounds(aLayer);
    painter = (AbstractPointListPainter) ((TLcdGXYLayer) aLayer).getGXYPainterProvider();
  }

  /**
   * Adds the point coordinates to the view.
   *
   * @param aObject the object for which to check
   *
   * @return always <code>true</code>
   */
  public boolean applyOn(Object aObject) throws IllegalArgumentException {
    // aObject must be an ILcdPointList.
    ILcdPointList pointList = (ILcdPointList) aObject;
    boolean pointIconPainted;
    ILcdPoint point;
    boolean pointLabelPainted;

    int count = pointList.getPointCount();
    for (int i = 0; i < count; i++) {
      point = pointList.getPoint(i);
      // Points outside the model bounds reach neither painter.
      if (viewBounds.contains2D(point)) { //geometric filtering
        // The painter is asked only when point painting is enabled, so the per-point check is
        // skipped when it is off.
        pointIconPainted = isPointPainted() && painter.isPointIconPainted(aObject, i, getLayer(), isSelected());
        getViewPointPainter().addPoint(point, getLayer(), isSelected(), pointIconPainted);

        // Always add the label points(waypoints) to view label painter, whether they need to be painted or not
        pointLabelPainted = isLabeled() && painter.isPointLabelPainted(aObject, i, getLayer(), isSelected());
        getViewLabelPainter().addPoint(point, getLayer(), isSelected(), pointLabelPainted);
      }
    }
    return true;
  }
}
