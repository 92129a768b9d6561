/*
 * Shows the world coordinates under the mouse pointer in a label added to the given tool bar. The
 * constructor registers it as a mouse-motion listener on the view. Each move turns the pointer
 * into a view point, transforms that to world coordinates, and writes them as "(x,y)".
 */
package com.luciad.internal.intersection.demo;

import com.luciad.shape.geodesic.MutablePoint;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.graphics.DeltaGXYContext;
import com.luciad.view.map.ReferenceAwareView;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.JToolBar;

class CoordinateDisplay implements MouseMotionListener {

  private JLabel label;
  private DeltaGXYContext readout;
  private MutablePoint2D screenPoint;
  private MutablePoint worldPoint;
  private DecimalFormat formatter;
  final ModeToolBar toolBar;

  public CoordinateDisplay(ModeToolBar modeToolBar, ReferenceAwareView aView, JToolBar bar) {
    toolBar = modeToolBar;

    label = new JLabel("");
    bar.add(label);

    screenPoint = new MutablePoint2D();
    worldPoint = new MutablePoint();

    // Supplies both the point conversion and the view-to-world transformation used on every mouse
    // move.
    readout = new DeltaGXYContext(aView, aView.getReference2());
    aView.addMouseMotionListener(this);
    // Five fixed decimals, e.g. 4.123456789 prints as 4.12346.
    formatter = new DecimalFormat("0.00000");
  }

  private String formatCoordinate(double aCoordinate) {
    return formatter.format(aCoordinate);
  }

  @Override
  public void mouseDragged(MouseEvent e) {}

  @Override
  public void mouseMoved(MouseEvent e) {
    // screenPoint and worldPoint are reused, so each event overwrites them.
    readout.getLabelStyle().convert(e.getPoint(), screenPoint);
    String text = "";
    try {
      readout.getTransformation().transform(screenPoint, worldPoint);
      text = ("(" + formatCoordinate(worldPoint.getX()) + "," + formatCoordinate(worldPoint.getY()) + ")");

    } catch (TLcdOutOfBoundsException e1) {
      // Do nothing
    }

    // The text stays empty when the transformation throws, which clears the readout.
    label.setText(text);
  }
}
