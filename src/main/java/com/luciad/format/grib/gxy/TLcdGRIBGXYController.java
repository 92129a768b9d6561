/*
 * Tracks the mouse over a GXY view and paints a small white label with black text beside the
 * pointer, showing the GRIB parameter value under it. Every mouse event goes through mouseMoved.
 * It stores the pointer position in fLocation, asks valueText for the text of the top-most visible
 * GRIB layer at the matching world point, and repaints the view. paint then draws the label from
 * those two fields. Leaving the view clears the text, and terminateInteraction clears both fields,
 * so no label stays painted after the interaction ends.
 */
package com.luciad.format.grib.gxy;

import com.luciad.format.grib.TLcdGRIBMeasureProviderFactory;
import com.luciad.format.grib.TLcdGRIBModelDescriptor;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.measure.ALcdMeasureProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.controller.ALcdGXYController;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;

/**
 * Shows the value of the GRIB parameter under the mouse: for the top-most visible GRIB raster
 * layer that has a value there, "parameter: value unit" is painted beside the mouse pointer.
 */
public class TLcdGRIBGXYController extends ALcdGXYController implements MouseListener, MouseMotionListener {

  /**
   * Label text from the last valueText call; null means paint draws no label.
   */
  private String fText;
  /**
   * View pixel position of the pointer at the last event, used as the label's anchor.
   */
  private Point fLocation;

  public TLcdGRIBGXYController() {
    setName("GRIB");
    setShortDescription("Display GRIB parameter value");
  }

  /**
   * Returns the text shown for the last mouse position: the parameter value there, or null when
   * no GRIB layer has a value there.
   */
  public String getValueText() {
    return fText;
  }

  @Override
  public void terminateInteraction(ILcdGXYView aGXYView) {
    // Both fields are cleared before handing off, so a later paint draws no stale label.
    fText = null;
    fLocation = null;
    super.terminateInteraction(aGXYView);
  }

  @Override
  public void paint(Graphics aGraphics) {
    super.paint(aGraphics);
    if (fText != null && fLocation != null) {
      aGraphics.setColor(Color.white);
      // The background box starts 12 pixels right of the pointer and 14 above the text baseline,
      // is 18 pixels high and is 6 pixels wider than the text. For example, at pointer (100, 50)
      // with text 60 pixels wide it covers x 112 to 178 and y 36 to 54.
      aGraphics.fillRect(fLocation.x + 12, fLocation.y - 14, aGraphics.getFontMetrics().stringWidth(fText) + 6, 18);
      aGraphics.setColor(Color.black);
      // The text baseline sits at the pointer's y, 3 pixels inside the box's left edge.
      aGraphics.drawString(fText, fLocation.x + 15, fLocation.y);
    }
  }

  @Override
  public void mouseMoved(MouseEvent aMouseEvent) {
    ILcdGXYView view = getGXYView();
    // Without an attached view there is no world transformation to query, so the event is ignored.
    if (view == null) {
      return;
    }
    fLocation = aMouseEvent.getPoint();
    fText = valueText(view, fLocation);
    // A repaint is needed because the label is only drawn in paint.
    view.repaint();
  }

  @Override
  public void mouseDragged(MouseEvent aMouseEvent) {
    mouseMoved(aMouseEvent);
  }

  @Override
  public void mouseExited(MouseEvent aMouseEvent) {
    // Only the text is cleared and fLocation is kept, but paint needs both, so no label is drawn.
    fText = null;
    if (getGXYView() != null) {
      getGXYView().repaint();
    }
  }

  @Override
  public void mouseClicked(MouseEvent aMouseEvent) {
    // Clicks, presses, releases, drags and entering all refresh the label in the same way as a
    // move.
    mouseMoved(aMouseEvent);
  }

  @Override
  public void mouseEntered(MouseEvent aMouseEvent) {
    mouseMoved(aMouseEvent);
  }

  @Override
  public void mousePressed(MouseEvent aMouseEvent) {
    mouseMoved(aMouseEvent);
  }

  @Override
  public void mouseReleased(MouseEvent aMouseEvent) {
    mouseMoved(aMouseEvent);
  }

  /**
   * Returns the value text of the top-most visible GRIB layer with a value at the view point.
   */
  static String valueText(ILcdGXYView aView, Point aViewPoint) {
    // Measure retrieval below needs the world reference as an ILcdModelReference, so a view with
    // any other kind of world reference shows no value.
    if (!(aView.getXYWorldReference() instanceof ILcdModelReference)) {
      return null;
    }
    TLcdXYPoint worldPoint = new TLcdXYPoint();
    // Converts the AWT pixel point into the view's world coordinates, filling worldPoint in place.
    aView.getGXYViewXYWorldTransformation().viewAWTPoint2worldSFCT(aViewPoint, worldPoint);
    TLcdGRIBMeasureProviderFactory factory = new TLcdGRIBMeasureProviderFactory();
    // Walking the layers backwards visits the top-most layer first, so the first layer that has a
    // value wins.
    Enumeration layers = aView.layersBackwards();
    while (layers.hasMoreElements()) {
      ILcdGXYLayer layer = (ILcdGXYLayer) layers.nextElement();
      // A model the factory cannot measure gives a null provider, and its layer is skipped.
      ALcdMeasureProvider provider = factory.createMeasureProvider(layer.getModel());
      if (layer.isVisible() && provider != null) {
        TLcdISO19103Measure[] measures = provider.retrieveMeasuresAt(worldPoint, (ILcdModelReference) aView.getXYWorldReference(),
                                                                     ALcdMeasureProvider.Parameters.newBuilder().build());
        if (measures.length > 0) {
          // Only layers the factory accepted reach this point, and their model descriptor is cast
          // to TLcdGRIBModelDescriptor to read the parameter name and unit.
          TLcdGRIBModelDescriptor descriptor = (TLcdGRIBModelDescriptor) layer.getModel().getModelDescriptor();
          // Only the first measure is shown, with two decimals in the default locale's number
          // format. For example, name Temperature, value 273.156 and unit K give "Temperature:
          // 273.16 K"; a null unit drops both the space and the unit.
          return descriptor.getParameterName() + ": " + String.format("%.2f", measures[0].getValue()) +
                 (descriptor.getUnit() == null ? "" : " " + descriptor.getUnit());
        }
      }
    }
    // No visible layer had a value at the point, so no label is painted.
    return null;
  }
}
