package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * Band styling: a label, a priority and a visibility flag, plus optional stroke, halo, text,
 * shadow and icon values, all stored as NumberData.
 */
public class BandData extends TLcdDataObject {

  /**
   * These eight indices follow bandType's declaration order. Reordering the type rebinds the
   * fields silently.
   */
  public static final TLcdDataProperty labelProperty = LtsDataModel.bandType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty priorityProperty = LtsDataModel.bandType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty strokeProperty = LtsDataModel.bandType.getDeclaredProperties().get(2);
  public static final TLcdDataProperty haloProperty = LtsDataModel.bandType.getDeclaredProperties().get(3);
  public static final TLcdDataProperty textProperty = LtsDataModel.bandType.getDeclaredProperties().get(4);
  public static final TLcdDataProperty visibleProperty = LtsDataModel.bandType.getDeclaredProperties().get(5);
  public static final TLcdDataProperty shadowProperty = LtsDataModel.bandType.getDeclaredProperties().get(6);
  public static final TLcdDataProperty iconProperty = LtsDataModel.bandType.getDeclaredProperties().get(7);

  public BandData() {
    this(LtsDataModel.bandType);
  }

  public BandData(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Property defining the label.
   *
   * @return A string.
   */

  public String getLabel() {
    return (String) getValue(labelProperty);
  }

  public void setLabel(String value) {
    setValue(labelProperty, value);
  }

  /**
   * Property defining the priority, or 0 if not specified.
   */
  public int getPriority() {
    // An unset priority reads as 0, the same as a stored 0.
    Integer val = (Integer) getValue(priorityProperty);
    if (val == null) {
      return 0;
    }
    return val;
  }

  public void setPriority(int value) {
    setValue(priorityProperty, value);
  }

  /**
   * Nullable element for the stroke.
   *
   * @return The stroke, or null if not specified.
   */

  public NumberData getStroke() {
    // Returns null when no stroke is stored.
    return (NumberData) getValue(strokeProperty);
  }

  public void setStroke(NumberData value) {
    setValue(strokeProperty, value);
  }

  /**
   * Nullable element for the halo.
   *
   * @return The halo, or null if not specified.
   */

  public NumberData getHalo() {
    return (NumberData) getValue(haloProperty);
  }

  public void setHalo(NumberData value) {
    setValue(haloProperty, value);
  }

  /**
   * Nullable element for the text.
   *
   * @return The text, or null if not specified.
   */

  public NumberData getText() {
    // The text value is a NumberData, not a string. The label string is kept in labelProperty.
    return (NumberData) getValue(textProperty);
  }

  public void setText(NumberData value) {
    setValue(textProperty, value);
  }

  /**
   * Property defining the visibility.
   *
   * @return True if visible, false otherwise or if not specified.
   */

  public boolean isVisible() {
    // An unset flag reads as false, so a band without it reads as hidden.
    Boolean val = (Boolean) getValue(visibleProperty);
    if (val == null) {
      return false;
    }
    return val;
  }

  public void setVisible(boolean value) {
    setValue(visibleProperty, value);
  }

  /**
   * Nullable element for the shadow.
   *
   * @return The shadow, or null if not specified.
   */

  public NumberData getShadow() {
    return (NumberData) getValue(shadowProperty);
  }

  public void setShadow(NumberData value) {
    setValue(shadowProperty, value);
  }

  /**
   * Nullable element for the icon.
   *
   * @return The icon, or null if not specified.
   */

  public NumberData getIcon() {
    return (NumberData) getValue(iconProperty);
  }

  public void setIcon(NumberData value) {
    setValue(iconProperty, value);
  }
}
