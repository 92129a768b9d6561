/*
 * Adapts the shared controller base to MeasureTool. Cursor requests for Swing and JavaFX are
 * forwarded to the tool, with a crosshair replacing null. Azimuth and distance calculations are
 * routed through the tool's protected methods, so a MeasureTool subclass that overrides them
 * changes what this controller computes.
 */
package com.luciad.view.lightspeed.measure;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.measure.d;

import java.awt.Cursor;

class MeasureController extends com.luciad.internal.view.e.d.d.a {

  final MeasureTool measureTool;

  public MeasureController(MeasureTool aMeasureTool, com.luciad.view.lightspeed.c.a.a aCreationEvents) {
    this.measureTool = aMeasureTool;
    super(aCreationEvents);
  }

  @Override
  protected void d(Cursor aCursor) {
    measureTool.setCursor(aCursor == null ? measureTool.crosshairCursor : aCursor);
  }

  @Override
  protected void b(javafx.scene.Cursor aCursor) {
    measureTool.setFXCursor(aCursor == null ? javafx.scene.Cursor.CROSSHAIR : aCursor);
  }

  @Override
  public double calculateAzimuth(ILcdPoint aFrom, ILcdPoint aTo, ILcdModelReference aModelRef, d aMeasureMode) {
    return measureTool.calculateAzimuth(aFrom, aTo, aModelRef, aMeasureMode);
  }

  @Override
  public double calculateDistance(ILcdPoint aFrom, ILcdPoint aTo, ILcdModelReference aModelRef, d aMeasureMode) {
    return measureTool.calculateDistance(aFrom, aTo, aModelRef, aMeasureMode);
  }

}
