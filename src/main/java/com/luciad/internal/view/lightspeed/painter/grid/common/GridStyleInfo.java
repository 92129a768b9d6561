/*
 * Holds the mutable look of one grid style target within one scale interval: plain and
 * customizable styles, label text format and label placement. It starts with label settings and no
 * styles; null style lists mean the target's defaults have not been filled in yet.
 * getEnabledStyles combines both lists into what is drawn, and the label settings are read back as
 * one TLinLabelSettings value.
 */
package com.luciad.internal.view.lightspeed.painter.grid.common;

import com.luciad.internal.view.map.grid.ELinGridLabelLinePosition;
import com.luciad.internal.view.map.grid.ELinGridLabelOrientation;
import com.luciad.internal.view.map.grid.ELinGridLabelPosition;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;

import java.text.Format;
import java.util.ArrayList;
import java.util.List;

/**
 * How the lines or labels of one style target of a Lightspeed grid look within one scale
 * interval: their styles (plain and customizable), the format of the label texts and where the
 * labels go.
 */
public class GridStyleInfo {

  /**
   * Null until set; together with customizableStyles being null it marks the info as not yet
   * initialized.
   */
  private List<ALspStyle> styles;
  private List<TLspCustomizableStyle> customizableStyles;
  private Format format;
  private String formatString;
  /**
   * False unless set, since no constructor takes it from label settings.
   */
  private boolean keepLabelInView;
  private ELinGridLabelOrientation labelOrientation;
  private ELinGridLabelPosition labelPosition;
  private ELinGridLabelLinePosition labelLinePosition;
  private double labelGridOffset;
  private double labelEdgeOffsetLeft;
  private double labelEdgeOffsetRight;
  private double labelEdgeOffsetBottom;
  private double labelEdgeOffsetTop;

  /**
   * Creates a style info with the given label settings and no styles yet.
   */
  public GridStyleInfo(TLinLabelSettings aSettings) {
    labelOrientation = aSettings.getLabelOrientation();
    labelPosition = aSettings.getLabelPosition();
    labelLinePosition = aSettings.getLabelLinePosition();
    labelGridOffset = aSettings.getLineOffset();
    labelEdgeOffsetLeft = aSettings.getLeftInset();
    labelEdgeOffsetRight = aSettings.getRightInset();
    labelEdgeOffsetBottom = aSettings.getBottomInset();
    labelEdgeOffsetTop = aSettings.getTopInset();
  }

  /**
   * Creates a style info whose labels lie along their line, at the given side of it, at the west
   * and south ends, 2 pixels from the line and from the view's edges.
   */
  public GridStyleInfo(ELinGridLabelLinePosition aLinePosition) {
    // Passes 2 for the line offset and all four edge offsets, matching the 2-pixel spacing in the
    // description above.
    this(new TLinLabelSettings(ELinGridLabelOrientation.ALONG_LINE, ELinGridLabelPosition.WEST_AND_SOUTH, aLinePosition, 2, 2, 2, 2, 2));
  }

  /**
   * Creates a copy of the given style info; the style lists are copied, the styles are shared.
   */
  public GridStyleInfo(GridStyleInfo aInfo) {
    // Label settings are copied through getLabelSettings, so the copy starts with the same
    // placement values as the source.
    this(aInfo.getLabelSettings());
    styles = aInfo.styles == null ? null : new ArrayList<>(aInfo.styles);
    customizableStyles = aInfo.customizableStyles == null ? null : new ArrayList<>(aInfo.customizableStyles);
    format = aInfo.format;
    formatString = aInfo.formatString;
    keepLabelInView = aInfo.keepLabelInView;
  }

  /**
   * Returns whether this style info has no styles yet, so that the defaults of its style target
   * still have to be filled in.
   */
  public boolean needsInitialization() {
    return styles == null && customizableStyles == null;
  }

  /**
   * Returns the label settings: orientation, position, line offset and edge offsets.
   */
  public TLinLabelSettings getLabelSettings() {
    // A new settings object on each call, built from the current fields.
    return new TLinLabelSettings(labelOrientation, labelPosition, labelLinePosition, labelGridOffset,
                                 labelEdgeOffsetLeft, labelEdgeOffsetRight, labelEdgeOffsetTop, labelEdgeOffsetBottom);
  }

  /**
   * Returns the styles that apply: the plain ones, then the enabled customizable ones.
   */
  public List<ALspStyle> getEnabledStyles() {
    // A new list on each call, with enabled state read now, so toggling a customizable style shows
    // on the next call; for plain [A] and customizable [B enabled, C disabled] the result is [A,
    // B].
    List<ALspStyle> result = new ArrayList<>();
    if (styles != null) {
      result.addAll(styles);
    }
    if (customizableStyles != null) {
      for (TLspCustomizableStyle customizableStyle : customizableStyles) {
        if (customizableStyle.isEnabled()) {
          result.add(customizableStyle.getStyle());
        }
      }
    }
    return result;
  }

  public List<ALspStyle> getStyles() {
    return styles;
  }

  public void setStyles(List<ALspStyle> aStyles) {
    // The list is kept as given, not copied; the grid style builder hands each info its own new
    // list.
    styles = aStyles;
  }

  public List<TLspCustomizableStyle> getCustomizableStyles() {
    return customizableStyles;
  }

  public void setCustomizableStyles(List<TLspCustomizableStyle> aCustomizableStyles) {
    customizableStyles = aCustomizableStyles;
  }

  /**
   * Returns the format of the label texts, or {@code null} for the default.
   */
  public Format getFormat() {
    return format;
  }

  public void setFormat(Format aFormat) {
    format = aFormat;
  }

  /**
   * Returns the pattern of the label texts, or {@code null} for the default.
   */
  public String getFormatString() {
    return formatString;
  }

  /**
   * Sets the pattern of the label texts (such as an MGRS coordinate pattern).
   */
  public void setFormatString(String aFormatString) {
    formatString = aFormatString;
  }

  /**
   * Whether the label of an area stays inside the view while part of the area is visible.
   */
  public boolean isKeepLabelInView() {
    return keepLabelInView;
  }

  public void setKeepLabelInView(boolean aKeepLabelInView) {
    keepLabelInView = aKeepLabelInView;
  }

  public void setLabelOrientation(ELinGridLabelOrientation aLabelOrientation) {
    labelOrientation = aLabelOrientation;
  }

  public void setLabelPosition(ELinGridLabelPosition aLabelPosition) {
    labelPosition = aLabelPosition;
  }

  public void setLabelLinePosition(ELinGridLabelLinePosition aLabelLinePosition) {
    labelLinePosition = aLabelLinePosition;
  }

  public void setLabelGridOffset(double aLabelGridOffset) {
    labelGridOffset = aLabelGridOffset;
  }

  public void setLabelEdgeOffsetLeft(double aOffset) {
    labelEdgeOffsetLeft = aOffset;
  }

  public void setLabelEdgeOffsetRight(double aOffset) {
    labelEdgeOffsetRight = aOffset;
  }

  public void setLabelEdgeOffsetBottom(double aOffset) {
    labelEdgeOffsetBottom = aOffset;
  }

  public void setLabelEdgeOffsetTop(double aOffset) {
    labelEdgeOffsetTop = aOffset;
  }
}
