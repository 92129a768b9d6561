package selveria.cfmu.map.view.gxyview.painter.view;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.view.gxy.ILcdGXYView;

import selveria.cfmu.map.view.gxyview.layer.DefaultEnvironmentObjectLayer;

/**
 * The function to add the points of an <code>ILcdShapeList</code> object to the <code>ViewPointPainter</code> or
 * <code>ViewLabelPainter</code>.
 */
class AddShapeListPointsFunction extends AbstractAddPointsFunction {
  private ILcdBounds viewBounds;

  /**
   * Initializes a new instance.
   *
   * @param aView the view in which a layer with a GXYPainter and/or GXYLabelPainter must be located
   */
  public AddShapeListPointsFunction(ILcdGXYView aView) {
    super(aView);
  }

  /**
   * This overloads setLayer rather than overriding it, so bounds are set only when the static type
   * is DefaultEnvironmentObjectLayer. A call through the base type leaves viewBounds null, and
   * applyOn then throws.
   */
  public void setLayer(DefaultEnvironmentObjectLayer aLayer) {
    super.setLayer(aLayer);
    viewBounds = getViewPointPainter().getModelBounds(getLayer());
  }

  /**
   * Applies the function on the point shapes of a given shape list.
   *
   * @param aObject an <code>ILcdShapeList</code> to check
   *
   * @return always <code>true</code>
   */
  public boolean applyOn(Object aObject) throws IllegalArgumentException {
    ILcdShapeList shapeList = (ILcdShapeList) aObject;
    ILcdShape shape;

    // Only point shapes inside the model bounds are added; the flags come straight from the
    // function's settings.
    int count = shapeList.getShapeCount();
    for (int i = 0; i < count; i++) {
      shape = shapeList.getShape(i);
      if (shape instanceof ILcdPoint && viewBounds.contains2D((ILcdPoint) shape)) { //geometric filtering
        getViewPointPainter().addPoint(shape, getLayer(), isSelected(), isPointPainted());
        getViewLabelPainter().addPoint(shape, getLayer(), isSelected(), isLabeled());
      }
    }
    return true;
  }

}
