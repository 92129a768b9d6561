/*
 * Holds the style values a grid is drawn with: a line width and a line color for each of three
 * levels, plus a label font, label color, halo color and halo thickness for those levels and for
 * an overlay label. Each value has a getter and a setter. A setter stores a new value and then
 * reports the old and new values as a property change event, so that listeners can redraw.
 * Listeners run synchronously on the thread that calls the setter, with this object as the event
 * source.
 */
package com.luciad.internal.samples.gxy.grid;

import com.luciad.internal.samples.common.ThemeStyles;
import com.luciad.util.ILcdPropertyChangeSource;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Styles for the labels and lines of a grid: line width and color, and label font, color, halo
 * color and halo thickness for the primary, secondary and tertiary levels, plus the overlay label.
 * Written under the name its callers use (GridProvider, the grid layers, GXYLayerStyleCodec), ported
 * from the twin samples.gxy.style.LabelStyle.
 */
public class GridPainter implements ILcdPropertyChangeSource {

  /**
   * The label fonts of the three levels are bold and grow by one point per level: 12, 13 and 14.
   */
  private static final Font SMALL_FONT = createFont(12);
  private static final Font MEDIUM_FONT = createFont(13);
  private static final Font LARGE_FONT = createFont(14);

  /**
   * These are white label halos whose opacity rises with the level. The float alpha is scaled as
   * alpha * 255 + 0.5 and truncated, so 0.5, 0.7 and 0.8 give alphas of 128, 179 and 204 out of
   * 255.
   */
  private static final Color SOFT_HALO_A = new Color(1f, 1f, 1f, 0.5f);
  private static final Color SOFT_HALO_B = new Color(1f, 1f, 1f, 0.7f);
  private static final Color SOFT_HALO_C = new Color(1f, 1f, 1f, 0.8f);

  /**
   * This is both the primary line width and the halo thickness of the three level labels, so
   * changing it changes all four defaults at once.
   */
  private static final int DEFAULT_THICKNESS = 1;

  /**
   * These constants are public so that callers can restore the overlay label's defaults: a 24
   * point bold font, white text at alpha 204, and a black halo at alpha 77 (0.3 * 255 + 0.5 =
   * 77.0).
   */
  public static final Font DEFAULT_OVERLAY_LABEL_FONT = createFont(24);
  public static final Color DEFAULT_OVERLAY_LABEL_COLOR = new Color(1f, 1f, 1f, 0.8f);
  public static final Color DEFAULT_OVERLAY_LABEL_HALO_COLOR = new Color(0f, 0f, 0f, 0.3f);
  /**
   * The overlay halo thickness is a separate constant from DEFAULT_THICKNESS, although both are 1.
   */
  private static final int DEFAULT_HALO_THICKNESS = 1;

  /**
   * Line widths grow with the level (1, 2 and 3) and are doubles, while halo thicknesses are whole
   * numbers.
   */
  private double primaryLineWidth = DEFAULT_THICKNESS;
  private Color primaryLineColor

      = ThemeStyles.WHITE_HALF;
  private double secondaryLineWidth = 2f;
  private Color secondaryLineColor

      = ThemeStyles.WHITE_62;
  private double tertiaryLineWidth = 3f;
  private Color tertiaryLineColor

      = ThemeStyles.WHITE_90;
  /**
   * Among the level label defaults, a larger font goes with a more opaque halo.
   */
  private Font primaryLabelFont

      = SMALL_FONT;
  private Color primaryLabelColor

      = ThemeStyles.BLACK_HALF;
  private Color primaryLabelHaloColor

      = SOFT_HALO_A;
  private int primaryLabelHaloThickness

      = DEFAULT_THICKNESS;
  private Font secondaryLabelFont

      = MEDIUM_FONT;
  private Color secondaryLabelColor

      = ThemeStyles.BLACK_70;
  private Color secondaryLabelHaloColor

      = SOFT_HALO_B;
  private int secondaryLabelHaloThickness

      = DEFAULT_THICKNESS;
  private Font tertiaryLabelFont

      = LARGE_FONT;
  private Color tertiaryLabelColor

      = ThemeStyles.BLACK_80;
  private Color tertiaryLabelHaloColor

      = SOFT_HALO_C;
  private int tertiaryLabelHaloThickness

      = DEFAULT_THICKNESS;
  /**
   * The overlay starts from the public defaults, so those constants describe its state until a
   * setter changes it.
   */
  private Font overlayLabelFont = DEFAULT_OVERLAY_LABEL_FONT;
  private Color overlayLabelColor = DEFAULT_OVERLAY_LABEL_COLOR;
  private Color overlayLabelHaloColor = DEFAULT_OVERLAY_LABEL_HALO_COLOR;
  private int overlayLabelHaloThickness = DEFAULT_HALO_THICKNESS;
  /**
   * It keeps the listeners and fires every event with this object as the source.
   */
  private final PropertyChangeSupport propertyChangeSupport

      = new PropertyChangeSupport(this);

  /**
   * Adding the same listener twice makes it receive each event twice, because
   * PropertyChangeSupport keeps duplicates.
   */
  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    propertyChangeSupport.addPropertyChangeListener(listener);
  }

  /**
   * This removes one registration of the listener; a listener that is not registered is ignored.
   */
  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    propertyChangeSupport.removePropertyChangeListener(listener);
  }

  /**
   * AWT falls back to its Dialog font when no family has the given name, so the result depends on
   * the fonts the platform provides.
   */
  private static Font createFont(int size) {
    return new Font("Default", Font.BOLD, size);
  }

  public double getPrimaryLineWidth() {
    return primaryLineWidth;
  }

  /**
   * With doubles, setting 0.0 while the width is -0.0 stores nothing, because the two compare
   * equal. A NaN width is stored again on each call but fires no event, since the boxed values are
   * equal and PropertyChangeSupport drops events with equal old and new values.
   */
  public void setPrimaryLineWidth(double primaryLineWidth) {
    double oldValue = this.primaryLineWidth;
    if (primaryLineWidth != oldValue) {
      this.primaryLineWidth = primaryLineWidth;
      propertyChangeSupport.firePropertyChange("primaryLineWidth", oldValue, primaryLineWidth);
    }
  }

  public Color getPrimaryLineColor() {
    return primaryLineColor;
  }

  /**
   * The check compares references, so a distinct but equal Color is stored, yet
   * PropertyChangeSupport compares with equals and fires nothing for it. Null is accepted and is
   * reported as the new value when the old one was not null.
   */
  public void setPrimaryLineColor(Color primaryLineColor) {
    Color oldValue = this.primaryLineColor;
    if (primaryLineColor != oldValue) {
      this.primaryLineColor = primaryLineColor;
      propertyChangeSupport.firePropertyChange("primaryLineColor", oldValue, primaryLineColor);
    }
  }

  public double getSecondaryLineWidth() {
    return secondaryLineWidth;
  }

  /**
   * The same rules apply as in setPrimaryLineWidth. A width is not range-checked, so zero or a
   * negative value is stored and reported.
   */
  public void setSecondaryLineWidth(double secondaryLineWidth) {
    double oldValue = this.secondaryLineWidth;
    if (secondaryLineWidth != oldValue) {
      this.secondaryLineWidth = secondaryLineWidth;
      propertyChangeSupport.firePropertyChange("secondaryLineWidth", oldValue, secondaryLineWidth);
    }
  }

  public Color getSecondaryLineColor() {
    return secondaryLineColor;
  }

  public void setSecondaryLineColor(Color secondaryLineColor) {
    Color oldValue = this.secondaryLineColor;
    if (secondaryLineColor != oldValue) {
      this.secondaryLineColor = secondaryLineColor;
      propertyChangeSupport.firePropertyChange("secondaryLineColor", oldValue, secondaryLineColor);
    }
  }

  public double getTertiaryLineWidth() {
    return tertiaryLineWidth;
  }

  /**
   * The tertiary width follows the same rules as the other widths; its default of 3 is the largest
   * of the three levels.
   */
  public void setTertiaryLineWidth(double tertiaryLineWidth) {
    double oldValue = this.tertiaryLineWidth;
    if (tertiaryLineWidth != oldValue) {
      this.tertiaryLineWidth = tertiaryLineWidth;
      propertyChangeSupport.firePropertyChange("tertiaryLineWidth", oldValue, tertiaryLineWidth);
    }
  }

  public Color getTertiaryLineColor() {
    return tertiaryLineColor;
  }

  public void setTertiaryLineColor(Color tertiaryLineColor) {
    Color oldValue = this.tertiaryLineColor;
    if (tertiaryLineColor != oldValue) {
      this.tertiaryLineColor = tertiaryLineColor;
      propertyChangeSupport.firePropertyChange("tertiaryLineColor", oldValue, tertiaryLineColor);
    }
  }

  public Font getPrimaryLabelFont() {
    return primaryLabelFont;
  }

  /**
   * Fonts, like colors, are compared by reference before they are stored and by equals before an
   * event fires. Null is stored like any other value.
   */
  public void setPrimaryLabelFont(Font primaryLabelFont) {
    Font oldValue = this.primaryLabelFont;
    if (primaryLabelFont != oldValue) {
      this.primaryLabelFont = primaryLabelFont;
      propertyChangeSupport.firePropertyChange("primaryLabelFont", oldValue, primaryLabelFont);
    }
  }

  public Color getPrimaryLabelColor() {
    return primaryLabelColor;
  }

  public void setPrimaryLabelColor(Color primaryLabelColor) {
    Color oldValue = this.primaryLabelColor;
    if (primaryLabelColor != oldValue) {
      this.primaryLabelColor = primaryLabelColor;
      propertyChangeSupport.firePropertyChange("primaryLabelColor", oldValue, primaryLabelColor);
    }
  }

  public Color getPrimaryLabelHaloColor() {
    return primaryLabelHaloColor;
  }

  public void setPrimaryLabelHaloColor(Color primaryLabelHaloColor) {
    Color oldValue = this.primaryLabelHaloColor;
    if (primaryLabelHaloColor != oldValue) {
      this.primaryLabelHaloColor = primaryLabelHaloColor;
      propertyChangeSupport.firePropertyChange("primaryLabelHaloColor", oldValue, primaryLabelHaloColor);
    }
  }

  public int getPrimaryLabelHaloThickness() {
    return primaryLabelHaloThickness;
  }

  /**
   * The int overload of firePropertyChange fires only for differing values, so with the check
   * above each real change is reported. For example, going from 1 to 2 reports old 1 and new 2; a
   * negative thickness is not rejected.
   */
  public void setPrimaryLabelHaloThickness(int primaryLabelHaloThickness) {
    int oldValue = this.primaryLabelHaloThickness;
    if (primaryLabelHaloThickness != oldValue) {
      this.primaryLabelHaloThickness = primaryLabelHaloThickness;
      propertyChangeSupport.firePropertyChange("primaryLabelHaloThickness", oldValue, primaryLabelHaloThickness);
    }
  }

  public Font getSecondaryLabelFont() {
    return secondaryLabelFont;
  }

  public void setSecondaryLabelFont(Font secondaryLabelFont) {
    Font oldValue = this.secondaryLabelFont;
    if (secondaryLabelFont != oldValue) {
      this.secondaryLabelFont = secondaryLabelFont;
      propertyChangeSupport.firePropertyChange("secondaryLabelFont", oldValue, secondaryLabelFont);
    }
  }

  public Color getSecondaryLabelColor() {
    return secondaryLabelColor;
  }

  public void setSecondaryLabelColor(Color secondaryLabelColor) {
    Color oldValue = this.secondaryLabelColor;
    if (secondaryLabelColor != oldValue) {
      this.secondaryLabelColor = secondaryLabelColor;
      propertyChangeSupport.firePropertyChange("secondaryLabelColor", oldValue, secondaryLabelColor);
    }
  }

  public Color getSecondaryLabelHaloColor() {
    return secondaryLabelHaloColor;
  }

  public void setSecondaryLabelHaloColor(Color secondaryLabelHaloColor) {
    Color oldValue = this.secondaryLabelHaloColor;
    if (secondaryLabelHaloColor != oldValue) {
      this.secondaryLabelHaloColor = secondaryLabelHaloColor;
      propertyChangeSupport.firePropertyChange("secondaryLabelHaloColor", oldValue, secondaryLabelHaloColor);
    }
  }

  public int getSecondaryLabelHaloThickness() {
    return secondaryLabelHaloThickness;
  }

  /**
   * This follows the same rules as setPrimaryLabelHaloThickness; the property name passed is the
   * string listeners get from getPropertyName.
   */
  public void setSecondaryLabelHaloThickness(int secondaryLabelHaloThickness) {
    int oldValue = this.secondaryLabelHaloThickness;
    if (secondaryLabelHaloThickness != oldValue) {
      this.secondaryLabelHaloThickness = secondaryLabelHaloThickness;
      propertyChangeSupport.firePropertyChange("secondaryLabelHaloThickness", oldValue, secondaryLabelHaloThickness);
    }
  }

  public Font getTertiaryLabelFont() {
    return tertiaryLabelFont;
  }

  public void setTertiaryLabelFont(Font tertiaryLabelFont) {
    Font oldValue = this.tertiaryLabelFont;
    if (tertiaryLabelFont != oldValue) {
      this.tertiaryLabelFont = tertiaryLabelFont;
      propertyChangeSupport.firePropertyChange("tertiaryLabelFont", oldValue, tertiaryLabelFont);
    }
  }

  public Color getTertiaryLabelColor() {
    return tertiaryLabelColor;
  }

  public void setTertiaryLabelColor(Color tertiaryLabelColor) {
    Color oldValue = this.tertiaryLabelColor;
    if (tertiaryLabelColor != oldValue) {
      this.tertiaryLabelColor = tertiaryLabelColor;
      propertyChangeSupport.firePropertyChange("tertiaryLabelColor", oldValue, tertiaryLabelColor);
    }
  }

  public Color getTertiaryLabelHaloColor() {
    return tertiaryLabelHaloColor;
  }

  /**
   * This compares by reference, like the other color setters, so an equal replacement is stored
   * silently.
   */
  public void setTertiaryLabelHaloColor(Color tertiaryLabelHaloColor) {
    Color oldValue = this.tertiaryLabelHaloColor;
    if (tertiaryLabelHaloColor != oldValue) {
      this.tertiaryLabelHaloColor = tertiaryLabelHaloColor;
      propertyChangeSupport.firePropertyChange("tertiaryLabelHaloColor", oldValue, tertiaryLabelHaloColor);
    }
  }

  public int getTertiaryLabelHaloThickness() {
    return tertiaryLabelHaloThickness;
  }

  public void setTertiaryLabelHaloThickness(int tertiaryLabelHaloThickness) {
    int oldValue = this.tertiaryLabelHaloThickness;
    if (tertiaryLabelHaloThickness != oldValue) {
      this.tertiaryLabelHaloThickness = tertiaryLabelHaloThickness;
      propertyChangeSupport.firePropertyChange("tertiaryLabelHaloThickness", oldValue, tertiaryLabelHaloThickness);
    }
  }

  public Font getOverlayLabelFont() {
    return overlayLabelFont;
  }

  /**
   * The overlay font setter follows the level label font rules; resetting it to
   * DEFAULT_OVERLAY_LABEL_FONT fires an event only if the current font is not equal to that
   * default.
   */
  public void setOverlayLabelFont(Font overlayLabelFont) {
    Font oldValue = this.overlayLabelFont;
    if (overlayLabelFont != oldValue) {
      this.overlayLabelFont = overlayLabelFont;
      propertyChangeSupport.firePropertyChange("overlayLabelFont", oldValue, overlayLabelFont);
    }
  }

  public Color getOverlayLabelColor() {
    return overlayLabelColor;
  }

  public void setOverlayLabelColor(Color overlayLabelColor) {
    Color oldValue = this.overlayLabelColor;
    if (overlayLabelColor != oldValue) {
      this.overlayLabelColor = overlayLabelColor;
      propertyChangeSupport.firePropertyChange("overlayLabelColor", oldValue, overlayLabelColor);
    }
  }

  public Color getOverlayLabelHaloColor() {
    return overlayLabelHaloColor;
  }

  public void setOverlayLabelHaloColor(Color overlayLabelHaloColor) {
    Color oldValue = this.overlayLabelHaloColor;
    if (overlayLabelHaloColor != oldValue) {
      this.overlayLabelHaloColor = overlayLabelHaloColor;
      propertyChangeSupport.firePropertyChange("overlayLabelHaloColor", oldValue, overlayLabelHaloColor);
    }
  }

  public int getOverlayLabelHaloThickness() {
    return overlayLabelHaloThickness;
  }

  /**
   * As with the level thicknesses, any int is stored, and a change from 1 to 0 is reported as old
   * 1 and new 0.
   */
  public void setOverlayLabelHaloThickness(int overlayLabelHaloThickness) {
    int oldValue = this.overlayLabelHaloThickness;
    if (overlayLabelHaloThickness != oldValue) {
      this.overlayLabelHaloThickness = overlayLabelHaloThickness;
      propertyChangeSupport.firePropertyChange("overlayLabelHaloThickness", oldValue, overlayLabelHaloThickness);
    }
  }
}
