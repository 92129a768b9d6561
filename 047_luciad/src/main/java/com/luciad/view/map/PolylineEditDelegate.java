/*
 * Measurement tool that hands every factory and calculation hook shown here to its
 * PolylineEditHost, so the host supplies the painters, editor, layer and the distance and azimuth
 * math. Only getSensitivity is answered locally, from the tool's own edit controller.
 */
package com.luciad.view.map;

import com.luciad.internal.view.gxy.edgelabel.AbstractMeasurementTool;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.graphics.GXYInteraction;
import com.luciad.view.graphics.GXYLabelPainter;
import com.luciad.view.graphics.GXYLayerLabelPainter;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.ModelGXYLayer;
import com.luciad.view.gxy.interaction.EditController;

/**
 * Measurement tool that delegates its factory and calculation methods to its {@link PolylineEditHost}.
 */
class PolylineEditDelegate extends AbstractMeasurementTool {
  /**
   * Target of every forwarded call; set once in the constructor.
   */
  final PolylineEditHost owner;

  PolylineEditDelegate(PolylineEditHost polylineEditHost, GXYInteraction gxyInteraction) {
    super(gxyInteraction);
    owner = polylineEditHost;
  }

  /**
   * Uses the sensitivity from the edit controller's model when that controller is an
   * EditController. Otherwise it returns -1, which also covers a null controller.
   */
  @Override
  protected int getSensitivity() {
    return getGXYEditController() instanceof EditController ?
           ((EditController) getGXYEditController()).getEditControllerModel().getSensitivity() :
           -1;
  }

  @Override
  protected void recalculateMeasureMents() {
    owner.recalculateMeasureMents();
  }

  @Override
  protected ILcdGXYPainter createGXYPolylinePainter() {
    return owner.createGXYPolylinePainter();
  }

  @Override
  protected ILcdGXYEditor createGXYPolylineEditor() {
    return owner.createGXYPolylineEditor();
  }

  @Override
  protected ILcdGXYPainter createGXYEqualDistanceCurvePainter() {
    return owner.createGXYEqualDistanceCurvePainter();
  }

  @Override
  protected GXYLabelPainter createGXYLabelPainter() {
    return owner.createGXYLabelPainter();
  }

  @Override
  protected GXYLayerLabelPainter createGXYLayerLabelPainter() {
    return owner.createGXYLayerLabelPainter();
  }

  /**
   * Distance and azimuth are computed by the host from the same start and end points, geodetic
   * reference, integer argument and context this tool receives, and the result is returned
   * unchanged.
   */
  @Override
  protected double calculateDistance(ILcdPoint startPoint, ILcdPoint endPoint, GeodeticModelReference geodeticModelReference, int i, ILcdGXYContext labelContext) {
    return owner.calculateDistance(startPoint, endPoint, geodeticModelReference, i, labelContext);
  }

  @Override
  protected double calculateAzimuth(ILcdPoint startPoint, ILcdPoint endPoint, GeodeticModelReference geodeticModelReference, int i, ILcdGXYContext labelContext) {
    return owner.calculateAzimuth(startPoint, endPoint, geodeticModelReference, i, labelContext);
  }

  @Override
  protected ModelGXYLayer createGXYLayer() {
    return owner.createGXYLayer();
  }

}
