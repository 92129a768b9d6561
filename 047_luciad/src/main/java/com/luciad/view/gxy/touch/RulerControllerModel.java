package com.luciad.view.gxy.touch;

import com.luciad.internal.view.gxy.edgelabel.AbstractMeasurementTool;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.graphics.GXYLabelPainter;
import com.luciad.view.graphics.GXYLayerLabelPainter;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.ModelGXYLayer;

/**
 * Adapter that turns the measurement tool's template methods into calls to the matching Ruler
 * methods, so Ruler subclasses can customize painters, layer and calculations.
 */
class RulerControllerModel extends AbstractMeasurementTool {

  final Ruler ruler;

  /**
   * Both arguments are the same Ruler in practice; the second goes to the superclass as the
   * measurement tool and the first is kept for the callbacks.
   */
  public RulerControllerModel(Ruler ruler, Ruler measurementTool) {
    super(measurementTool);
    this.ruler = ruler;
  }

  // Uses the sensitivity of the edit controller's model, or -1 for other edit controllers
  @Override
  protected int getSensitivity() {
    // Goes through ruler.model rather than this; both are the same object once the Ruler
    // constructor has assigned the field, but during that constructor ruler.model is still null.
    if (ruler.model.getGXYEditController() instanceof TouchEditSelectController) {
      return ((TouchEditSelectController) ruler.model.getGXYEditController()).getEditControllerModel().getSensitivity();
    }
    // -1 is returned when the edit controller is not a TouchEditSelectController and so has no
    // edit controller model to supply a sensitivity.
    return -1;
  }

  @Override
  protected void recalculateMeasureMents() {
    // Routed through Ruler so an override of recalculateMeasureMents there takes effect, while
    // Ruler's own version calls back into updateMeasurementData.
    ruler.recalculateMeasureMents();
  }

  /**
   * Creates an instance which can be used as a default
   * painter for paths.
   *
   * @return a GXYPainter which is configured for painting polylines.
   */
  @Override
  protected ILcdGXYPainter createGXYPolylinePainter() {
    return ruler.createGXYPolylinePainter();
  }

  /**
   * Creates an instance that handles edits of the current path.
   *
   * @return an editor that allows edits to the current path.
   */
  @Override
  protected ILcdGXYEditor createGXYPolylineEditor() {
    return ruler.createGXYPolylineEditor();
  }

  /**
   * Creates an instance which is used as a default painter for equal
   * distance curves.
   *
   * @return a GXYPainter which is configured for painting polylines.
   */
  @Override
  protected ILcdGXYPainter createGXYEqualDistanceCurvePainter() {
    return ruler.createGXYEqualDistanceCurvePainter();
  }

  /**
   * Creates an instance which is used as a default painter
   * of distance labels.
   *
   * @return a GXYLabelPainter which is configured for painting labels
   */
  @Override
  protected GXYLabelPainter createGXYLabelPainter() {
    return ruler.createGXYLabelPainter();
  }

  /**
   * Creates an instance which is used as a default painter
   * of the measurement labels painted by the {@link #getGXYLayer measurement layer}.
   *
   * @return a GXYLayerLabelPainter which is configured for painting the measurement labels
   */
  @Override
  protected GXYLayerLabelPainter createGXYLayerLabelPainter() {
    return ruler.createGXYLayerLabelPainter();
  }

  /**
   * Calculates the distance between two points.
   *
   * @param p1                measurement start
   * @param p2                measurement end
   * @param measurementSRS    the SRS of the measurement
   * @param segmentIndex      index of the segment
   * @param painterInvocation context for the invocation
   * @return distance between the given two points in given SRS
   */
  @Override
  protected double calculateDistance(ILcdPoint p1, ILcdPoint p2, GeodeticModelReference measurementSRS, int segmentIndex, ILcdGXYContext painterInvocation) {
    return ruler.calculateDistance(p1, p2, measurementSRS, segmentIndex, painterInvocation);
  }

  /**
   * Calculates the azimuth (bearing) angle between two points.
   *
   * @param p1           the start point
   * @param p2           the end point
   * @param sr           the spatial reference of the points
   * @param segmentIndex the index of the segment
   * @param ctx          context for the invocation
   * @return The azimuth value
   */
  @Override
  protected double calculateAzimuth(ILcdPoint p1, ILcdPoint p2, GeodeticModelReference sr, int segmentIndex, ILcdGXYContext ctx) {
    return ruler.calculateAzimuth(p1, p2, sr, segmentIndex, ctx);
  }

  /**
   * Creates the (default) layer in which this controller should paint its
   * geometries.
   */
  @Override
  protected ModelGXYLayer createGXYLayer() {
    return ruler.createGXYLayer();
  }

}
