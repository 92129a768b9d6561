/*
 * Holds mutable label configuration for one target: explicit styles and style sources, text,
 * format, alignment, layout, position, line and edge offsets, and an overlay flag. Giving either
 * style collection a non-null value clears the default-styles flag for good, and isDefaultStyles
 * reports that flag. The copy constructor rebuilds an object through the setters, and
 * toLinLabelSettings packs only the placement values into a LabelConfig.
 */
package com.luciad.internal.view.label.location;

import com.luciad.internal.view.grid.label.LabelAlignment;
import com.luciad.internal.view.grid.label.LabelLayout;
import com.luciad.internal.view.grid.label.LabelPosition;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.StyleSource;

import java.text.Format;
import java.util.Collection;

// NOTE: this class is NOT serializable
public class LabelStyleSettings {

  /**
   * Default for lineOffset; the four edge offsets default to DEFAULT_EDGE_OFFSET, twice this
   * value.
   */
  public static final double DEFAULT_LINE_OFFSET = 3.0;
  public static final double DEFAULT_EDGE_OFFSET = 6.0;

  private Collection<ALspStyle> styles;
  private Collection<StyleSource> styleSources;
  private String label = null;
  private Format format = null;
  /**
   * Starts true and can only turn false; no setter restores it, so setStyles(null) after
   * setStyles(list) still reports non-default styles.
   */
  private boolean useDefaultStyles = true;

  private LabelAlignment alignment = LabelAlignment.DEFAULT;
  private double lineOffset = DEFAULT_LINE_OFFSET;
  private double leftOffset = DEFAULT_EDGE_OFFSET;
  private double rightOffset = DEFAULT_EDGE_OFFSET;
  private double bottomOffset = DEFAULT_EDGE_OFFSET;
  private double topOffset = DEFAULT_EDGE_OFFSET;
  private boolean overlayEnabled = false;
  private LabelLayout layout = LabelLayout.DEFAULT;
  /**
   * The only field without a default; it stays null unless the constructor or setPosition supplies
   * one.
   */
  private LabelPosition position;

  public LabelStyleSettings(LabelPosition aPosition) {
    this.position = aPosition;
  }

  /**
   * Copies go through the setters, so the copy's flag may differ from the source's: a source whose
   * styles were set and later reset to null reports false, but its copy reports true. Collections
   * and format are shared by reference, so changing one in place affects both.
   */
  public LabelStyleSettings(LabelStyleSettings aSettings) {
    this.setStyles(aSettings.getStyles());
    this.setStyleSources(aSettings.getStyleSources());
    this.setLabel(aSettings.getLabel());
    this.setFormat(aSettings.getFormat());
    this.setAlignment(aSettings.getAlignment());
    this.setLineOffset(aSettings.getLineOffset());
    this.setLeftOffset(aSettings.getLeftOffset());
    this.setRightOffset(aSettings.getRightOffset());
    this.setBottomOffset(aSettings.getBottomOffset());
    this.setTopOffset(aSettings.getTopOffset());
    this.setOverlayEnabled(aSettings.isOverlayEnabled());
    this.setLayout(aSettings.getLayout());
    this.setPosition(aSettings.getPosition());
  }

  public Collection<ALspStyle> getStyles() {
    return this.styles;
  }

  public void setStyles(Collection<ALspStyle> aStyles) {
    this.styles = aStyles;
    // An empty collection still counts, so setStyles(emptyList) makes isDefaultStyles return
    // false.
    if (aStyles != null) {
      useDefaultStyles = false;
    }
  }

  public Collection<StyleSource> getStyleSources() {
    return this.styleSources;
  }

  public void setStyleSources(Collection<StyleSource> aStyleSources) {
    this.styleSources = aStyleSources;
    if (aStyleSources != null) {
      useDefaultStyles = false;
    }
  }

  public String getLabel() {
    return this.label;
  }

  public void setLabel(String aLabel) {
    this.label = aLabel;
  }

  public Format getFormat() {
    return this.format;
  }

  public void setFormat(Format aFormat) {
    this.format = aFormat;
  }

  public boolean isDefaultStyles() {
    return useDefaultStyles;
  }

  private LabelAlignment getAlignment() {
    return alignment;
  }

  public void setAlignment(LabelAlignment aAlignment) {
    this.alignment = aAlignment;
  }

  private double getLineOffset() {
    return lineOffset;
  }

  public void setLineOffset(double aLineOffset) {
    this.lineOffset = aLineOffset;
  }

  private double getLeftOffset() {
    return leftOffset;
  }

  public void setLeftOffset(double aLeftOffset) {
    this.leftOffset = aLeftOffset;
  }

  private double getRightOffset() {
    return rightOffset;
  }

  public void setRightOffset(double aRightOffset) {
    this.rightOffset = aRightOffset;
  }

  private double getBottomOffset() {
    return bottomOffset;
  }

  public void setBottomOffset(double aBottomOffset) {
    this.bottomOffset = aBottomOffset;
  }

  private double getTopOffset() {
    return topOffset;
  }

  public void setTopOffset(double aTopOffset) {
    this.topOffset = aTopOffset;
  }

  public void setLayout(LabelLayout aLayoutBehaviour) {
    this.layout = aLayoutBehaviour;
  }

  public LabelLayout getLayout() {
    return this.layout;
  }

  public void setPosition(LabelPosition aLabelPosition) {
    position = aLabelPosition;
  }

  public LabelPosition getPosition() {
    return position;
  }

  /**
   * Label text, format, styles and the overlay flag are left out; the constructor takes topOffset
   * before bottomOffset.
   */
  public LabelConfig toLinLabelSettings() {
    return new LabelConfig(
        alignment, layout, position, lineOffset, leftOffset, rightOffset, topOffset, bottomOffset
    );
  }

  public boolean isOverlayEnabled() {
    return overlayEnabled;
  }

  public void setOverlayEnabled(boolean aOverlayEnabled) {
    this.overlayEnabled = aOverlayEnabled;
  }
}
