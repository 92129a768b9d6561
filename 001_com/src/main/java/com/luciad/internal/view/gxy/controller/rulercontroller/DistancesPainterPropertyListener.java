/*
 * Relays bean property changes to a DistancesPainter. Each event whose property name matches one
 * of the handled names calls the matching setter with the event's new value, and Integer and
 * Boolean values are unboxed to primitives first. The painter given at construction is the only
 * state, and events with any other name leave it untouched.
 */
package com.luciad.internal.view.gxy.controller.rulercontroller;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.Format;

/**
 * Updates the properties of a given <code>DistancesPainter</code> when a
 * property has changed. The following property names are handled:<br>
 * <ul>
 * <li>labelAlignment</li>
 * <li>labelBackground</li>
 * <li>distanceFormat</li>
 * <li>azimuthFormat</li>
 * <li>labelFilled</li>
 * <li>segmentLabelFont</li>
 * <li>totalDistanceLabelFont</li>
 * <li>labelForeground</li>
 * <li>labelFrame</li>
 * <li>labelRotationAllowed</li>
 * <li>labelSelectionColor</li>
 * <li>labelVGap</li>
 * <li>displayAzimuth</li>
 * <li>labelFontBorder</li>
 * </ul>
 */
public class DistancesPainterPropertyListener
    implements
      PropertyChangeListener {

  /**
   * Target of every setter call; it is set once in the constructor and never replaced, so a
   * handled event always updates this same painter.
   */
  private DistancesPainter distancesPainter;

  public DistancesPainterPropertyListener(DistancesPainter aDistancesPainter) {
    distancesPainter = aDistancesPainter;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // A null event is ignored entirely instead of failing on getPropertyName.
    if (evt != null) {
      String property_name = evt.getPropertyName();

      // Each name is compared by calling equals on the literal, so a null property name, which
      // PropertyChangeEvent allows, matches no branch and nothing changes.
      if ("labelAlignment".equals(property_name)) {
        // The new value must be a non-null Integer here; null would throw NullPointerException on
        // intValue, and another type a ClassCastException.
        distancesPainter.setAlignment(((Integer) evt.getNewValue()).intValue());
      } else if ("labelBackground".equals(property_name)) {
        // Object-typed values such as Color, Format and Font are only cast and passed on, so a
        // null new value reaches the setter as null.
        distancesPainter.setBackground((Color) evt.getNewValue());
      } else if ("distanceFormat".equals(property_name)) {
        distancesPainter.setDistanceFormat((Format) evt.getNewValue());
      } else if ("azimuthFormat".equals(property_name)) {
        distancesPainter.setAzimuthFormat((Format) evt.getNewValue());
      } else if ("labelFilled".equals(property_name)) {
        // Like every Boolean branch, this unboxes the new value, so it must be a non-null Boolean.
        distancesPainter.setFilled(((Boolean) evt.getNewValue()).booleanValue());
      } else if ("segmentLabelFont".equals(property_name)) {
        distancesPainter.setSegmentLabelFont((Font) evt.getNewValue());
      } else if ("totalDistanceLabelFont".equals(property_name)) {
        distancesPainter.setTotalDistanceLabelFont((Font) evt.getNewValue());
      } else if ("labelForeground".equals(property_name)) {
        distancesPainter.setForeground((Color) evt.getNewValue());
      } else if ("labelFrame".equals(property_name)) {
        distancesPainter.setFrame(((Boolean) evt.getNewValue()).booleanValue());
      } else if ("labelRotationAllowed".equals(property_name)) {
        distancesPainter.setRotationAllowed(((Boolean) evt.getNewValue()).booleanValue());
      } else if ("labelSelectionColor".equals(property_name)) {
        distancesPainter.setSelectionColor((Color) evt.getNewValue());
      } else if ("labelVGap".equals(property_name)) {
        distancesPainter.setVGap(((Integer) evt.getNewValue()).intValue());
      } else if ("displayAzimuth".equals(property_name)) {
        distancesPainter.setDisplayAzimuth(((Boolean) evt.getNewValue()).booleanValue());
      } else if ("labelFontBorder".equals(property_name)) {
        distancesPainter.setLabelFontBorder(((Boolean) evt.getNewValue()).booleanValue());
      }
    }
  }

}
