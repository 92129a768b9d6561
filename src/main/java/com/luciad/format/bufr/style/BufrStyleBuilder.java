/*
 * Collects style settings as deferred actions and replays them onto a fresh BufrStyle on each
 * build. Every setter appends one action that captures its argument, then returns the builder so
 * calls can be chained. The width setters first pass their value to BufrStyle.checkLineWidth, so a
 * width is checked once, when it is set, and not again at build time. Actions run in the order
 * they were added, so setting the same property twice leaves the later value in the built style.
 */
package com.luciad.format.bufr.style;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Builder for {@link BufrStyle}, created with {@link BufrStyle#createBuilder()}. Each setter records
 * a value; {@link #build()} makes a new style with the defaults of {@link BufrStyle} and the recorded
 * values applied in the order they were set. Widths are checked when they are set.
 */
public final class BufrStyleBuilder {

  /**
   * The recorded settings, one action per setter call, in call order. None is ever removed, so
   * every call to build replays the whole history.
   */
  private final List<Consumer<BufrStyle>> settings = new ArrayList<>();

  /**
   * Package-private, so builders come only from code in this package.
   */
  BufrStyleBuilder() {
  }

  public BufrStyleBuilder highlightColor(Color aHighlightColor) {
    settings.add(style -> style.setHighlightColor(aHighlightColor));
    return this;
  }

  public BufrStyleBuilder lineWidth(double aLineWidth) {
    // The check runs before the action is recorded, so if it throws, nothing is added and the
    // builder is unchanged.
    BufrStyle.checkLineWidth(aLineWidth);
    settings.add(style -> style.setLineWidth(aLineWidth));
    return this;
  }

  public BufrStyleBuilder selectionColor(Color aSelectionColor) {
    settings.add(style -> style.setSelectionColor(aSelectionColor));
    return this;
  }

  public BufrStyleBuilder borderWidth(double aBorderWidth) {
    BufrStyle.checkLineWidth(aBorderWidth);
    settings.add(style -> style.setBorderWidth(aBorderWidth));
    return this;
  }

  public BufrStyleBuilder labelBackgroundColor(Color aLabelBackgroundColor) {
    settings.add(style -> style.setLabelBackgroundColor(aLabelBackgroundColor));
    return this;
  }

  public BufrStyleBuilder shadowColor(Color aShadowColor) {
    settings.add(style -> style.setShadowColor(aShadowColor));
    return this;
  }

  public BufrStyleBuilder shapeColor(Color aShapeColor) {
    settings.add(style -> style.setShapeColor(aShapeColor));
    return this;
  }

  public BufrStyleBuilder selectionWidth(double aSelectionWidth) {
    BufrStyle.checkLineWidth(aSelectionWidth);
    settings.add(style -> style.setSelectionWidth(aSelectionWidth));
    return this;
  }

  public BufrStyleBuilder selectedLabelColor(Color aSelectedLabelColor) {
    settings.add(style -> style.setSelectedLabelColor(aSelectedLabelColor));
    return this;
  }

  public BufrStyleBuilder selectedColor(Color aSelectedColor) {
    settings.add(style -> style.setSelectedColor(aSelectedColor));
    return this;
  }

  public BufrStyleBuilder selectedFillColor(Color aSelectedFillColor) {
    settings.add(style -> style.setSelectedFillColor(aSelectedFillColor));
    return this;
  }

  public BufrStyleBuilder selectedBackgroundColor(Color aSelectedBackgroundColor) {
    settings.add(style -> style.setSelectedBackgroundColor(aSelectedBackgroundColor));
    return this;
  }

  public BufrStyleBuilder selectedOutlineColor(Color aSelectedOutlineColor) {
    settings.add(style -> style.setSelectedOutlineColor(aSelectedOutlineColor));
    return this;
  }

  public BufrStyleBuilder attentionColor(Color aAttentionColor) {
    settings.add(style -> style.setAttentionColor(aAttentionColor));
    return this;
  }

  /**
   * Creates a new style; the builder keeps its values, so each call gives an equal, separate style.
   *
   * @return a new {@link BufrStyle}
   */
  public BufrStyle build() {
    // Each call returns a distinct style instance. Properties that were never set keep the
    // defaults of BufrStyle.
    BufrStyle style = new BufrStyle();
    // Later actions overwrite earlier ones for the same property: lineWidth(1) followed by
    // lineWidth(2) yields a width of 2.
    settings.forEach(setting -> setting.accept(style));
    return style;
  }
}
