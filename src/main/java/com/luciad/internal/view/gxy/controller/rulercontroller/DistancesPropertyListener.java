/*
 * Forwards ruler property changes to a label painter: each recognised property name calls one
 * matching setter with the event's new value, cast to the type that setter takes. Events with
 * other names, and null events, change nothing.
 */
package com.luciad.internal.view.gxy.controller.rulercontroller;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.Format;

/**
 * This class will listen to various property changes for the ruler and propagate them to the distance painter.
 */
public class DistancesPropertyListener implements PropertyChangeListener {

  /**
   * Receives every forwarded value; set once in the constructor.
   */
  private RulerLabelPainter distancesPainter;

  public DistancesPropertyListener(RulerLabelPainter aDistancesPainter) {
    distancesPainter = aDistancesPainter;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // A null event is ignored rather than read.
    if (evt != null) {
      // Each name is compared by calling equals on the literal, so a null property name matches no
      // branch and is ignored.
      String property_name = evt.getPropertyName();
      if ("labelAlignment".equals(property_name)) {
        // The new value is cast without a check; a value of another type throws ClassCastException
        // out of propertyChange.
        distancesPainter.setAlignment((Integer) evt.getNewValue());
      } else if ("labelBackground".equals(property_name)) {
        distancesPainter.setBackground((Color) evt.getNewValue());
      } else if ("distanceFormat".equals(property_name)) {
        distancesPainter.setDistanceFormat((Format) evt.getNewValue());
      } else if ("azimuthFormat".equals(property_name)) {
        distancesPainter.setAzimuthFormat((Format) evt.getNewValue());
      } else if ("labelFilled".equals(property_name)) {
        distancesPainter.setFilled((Boolean) evt.getNewValue());
      } else if ("segmentLabelFont".equals(property_name)) {
        distancesPainter.setSegmentFont((Font) evt.getNewValue());
      } else if ("totalDistanceLabelFont".equals(property_name)) {
        distancesPainter.setTotalFont((Font) evt.getNewValue());
      } else if ("labelForeground".equals(property_name)) {
        distancesPainter.setForeground((Color) evt.getNewValue());
      } else if ("labelFrame".equals(property_name)) {
        distancesPainter.setFrame((Boolean) evt.getNewValue());
      } else if ("labelRotationAllowed".equals(property_name)) {
        distancesPainter.setRotationAllowed((Boolean) evt.getNewValue());
      } else if ("labelSelectionColor".equals(property_name)) {
        distancesPainter.setSelectionColor((Color) evt.getNewValue());
      } else if ("labelVGap".equals(property_name)) {
        distancesPainter.setVGap((Integer) evt.getNewValue());
      } else if ("displayAzimuth".equals(property_name)) {
        // The label painter gets the azimuth flag here, while the arrow painter reads it from the
        // shared ruler settings.
        distancesPainter.setDisplayAzimuth((Boolean) evt.getNewValue());
      } else if ("labelFontBorder".equals(property_name)) {
        distancesPainter.setFontBorder((Boolean) evt.getNewValue());
      }
    }
  }
}
