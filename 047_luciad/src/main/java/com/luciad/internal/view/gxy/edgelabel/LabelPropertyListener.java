/*
 * Copies label settings from property change events into a LabelProperties object, choosing the
 * setter by the event's property name. Events that are null or carry an unrecognised name change
 * nothing.
 */
package com.luciad.internal.view.gxy.edgelabel;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.Format;

public class LabelPropertyListener implements PropertyChangeListener {

  private LabelProperties labelProperties;

  public LabelPropertyListener(LabelProperties labelProperties) {
    this.labelProperties = labelProperties;
  }

  /**
   * Each new value is cast to the type its setter needs: for the Integer and Boolean properties a
   * null new value fails on unboxing, and a value of another type throws ClassCastException.
   */
  public void propertyChange(PropertyChangeEvent evt) {
    // A null event is skipped rather than failing on getPropertyName.
    if (evt != null) {
      String propertyName = evt.getPropertyName();
      // Names are matched case-sensitively in an else-if chain where each name appears once, so at
      // most one setter runs per event and "LabelAlignment" is ignored.
      if ("labelAlignment".equals(propertyName)) {
        labelProperties.setAlignment(((Integer) evt.getNewValue()).intValue());
      } else if ("labelBackground".equals(propertyName)) {
        labelProperties.setBackground((Color) evt.getNewValue());
      } else if ("distanceFormat".equals(propertyName)) {
        labelProperties.setDistanceFormat((Format) evt.getNewValue());
      } else if ("azimuthFormat".equals(propertyName)) {
        labelProperties.setAzimuthFormat((Format) evt.getNewValue());
      } else if ("labelFilled".equals(propertyName)) {
        labelProperties.setFilled(((Boolean) evt.getNewValue()).booleanValue());
      } else if ("segmentLabelFont".equals(propertyName)) {
        labelProperties.setSegmentLabelFont((Font) evt.getNewValue());
      } else if ("totalDistanceLabelFont".equals(propertyName)) {
        labelProperties.setTotalDistanceLabelFont((Font) evt.getNewValue());
      } else if ("labelForeground".equals(propertyName)) {
        labelProperties.setForeground((Color) evt.getNewValue());
      } else if ("labelFrame".equals(propertyName)) {
        labelProperties.setFrame(((Boolean) evt.getNewValue()).booleanValue());
      } else if ("labelRotationAllowed".equals(propertyName)) {
        labelProperties.setLabelRotationAllowed(((Boolean) evt.getNewValue()).booleanValue());
      } else if ("labelSelectionColor".equals(propertyName)) {
        labelProperties.setSelectionColor((Color) evt.getNewValue());
      } else if ("labelVGap".equals(propertyName)) {
        labelProperties.setLabelVGap(((Integer) evt.getNewValue()).intValue());
      } else if ("displayAzimuth".equals(propertyName)) {
        labelProperties.setDisplayAzimuth(((Boolean) evt.getNewValue()).booleanValue());
      } else if ("labelFontBorder".equals(propertyName)) {
        labelProperties.setLabelFontBorder(((Boolean) evt.getNewValue()).booleanValue());
      }
    }
  }
}
