package selveria.cfmu.map.view.gxyview.painter.view;

import com.luciad.view.gxy.ILcdGXYView;

/**
 * Utility function to add points to the <code>ViewPointPainter</code> or <code>ViewLabelPainter</code>.
 */
class AddPointsFunction extends AbstractAddPointsFunction {

  /**
   * Initializes a new instance.
   *
   * @param aView the view in which a layer with a GXYPainter and/or GXYLabelPainter must be located
   */
  public AddPointsFunction(ILcdGXYView aView) {
    super(aView);
    setPointPainted(true);
  }

  /**
   * Adds the object to the <code>ViewPointPainter</code> and <code>ViewLabelPainter</code>.
   *
   * @param point the <code>ILcdPoint</code> to add
   *
   * @return always <code>true</code>
   */
  public boolean applyOn(Object point) throws IllegalArgumentException {
    // Every object is added without geometric filtering, and the paint flags are passed through
    // unchanged.
    getViewPointPainter().addPoint(point, getLayer(), isSelected(), isPointPainted());
    getViewLabelPainter().addPoint(point, getLayer(), isSelected(), isLabeled());
    return true;
  }
}
