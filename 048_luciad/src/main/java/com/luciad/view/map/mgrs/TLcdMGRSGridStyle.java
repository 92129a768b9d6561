package com.luciad.view.map.mgrs;

import com.luciad.internal.samples.gxy.grid.mgrs.DefaultGridStyles;
import com.luciad.internal.view.ELinMGRSLevel;
import com.luciad.internal.view.ELinMGRSType;
import com.luciad.internal.view.map.grid.ELinGridAxis;
import com.luciad.internal.view.map.grid.ELinGridPaintRepresentation;
import com.luciad.internal.view.map.grid.TLinGXYGridStyleInfo;
import com.luciad.internal.view.map.grid.TLinGridStyleUtil;
import com.luciad.internal.view.map.mgrs.TLinMGRSFormatUtil;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridStyleTargetProvider;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridStyleTargetProvider.GridStyleTarget;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdInterval;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Grid style for the MGRS grid.
 * </p>
 * <p>
 * Instances of this class are made using a builder pattern:
 * <pre><code>TLcdMGRSGridStyle style = TLcdMGRSGridStyle.newBuilder().
 *       defaultMGRSGridStyle().
 *       build();</code></pre>
 * </p>
 */
public final class TLcdMGRSGridStyle {

  /**
   * Indicates the different MGRS grid levels.
   */
  public static enum MGRSLevel {

    /**
     * The 'large' 6°x8° zones.
     */
    ZONES(ELinMGRSLevel.ZONES),
    /**
     * The 'large' 6°x8° zones are further divided into bands.
     */
    BANDS(ELinMGRSLevel.BANDS),
    /**
     * Represents a 1 000 000 meter square.
     */
    SQUARES_1000000M(ELinMGRSLevel.SQUARES_1000000M),
    /**
     * Represents a 100 000 meter square.
     */
    SQUARES_100000M(ELinMGRSLevel.SQUARES_100000M),
    /**
     * Represents a 10 000 meter square.
     */
    SQUARES_10000M(ELinMGRSLevel.SQUARES_10000M),
    /**
     * Represents a 1 000 meter square.
     */
    SQUARES_1000M(ELinMGRSLevel.SQUARES_1000M),
    /**
     * Represents a 100 meter square.
     */
    SQUARES_100M(ELinMGRSLevel.SQUARES_100M),
    /**
     * Represents a 10 meter square.
     */
    SQUARES_10M(ELinMGRSLevel.SQUARES_10M),
    /**
     * Represents a 1 meter square.
     */
    SQUARES_1M(ELinMGRSLevel.SQUARES_1M);

    private final ELinMGRSLevel level;

    private MGRSLevel(ELinMGRSLevel aLevel) {
      level = aLevel;
    }

    ELinMGRSLevel getLevel() {
      return level;
    }
  };

  public static enum MGRSType {

    /**
     * Represents the UTM MGRS Type.
     */
    UTM(ELinMGRSType.UTM),

    /**
     * Represents the UPS MGRS Type.
     */
    UPS(ELinMGRSType.UPS);

    private final ELinMGRSType type;

    private MGRSType(ELinMGRSType aType) {
      type = aType;
    }

    ELinMGRSType getType() {
      return type;
    }
  }

  private final Map<GridStyleTarget, Map<ILcdInterval, TLinGXYGridStyleInfo>> infoMap;
  private final boolean lineAntiAliasingEnabled;
  private final boolean labelAntiAliasingEnabled;
  private final TLinMGRSGridStyleTargetProvider targetProvider;

  TLcdMGRSGridStyle(Builder<?> aBuilder) {
    // The map is copied so a builder that is reused after build() cannot change styles of
    // instances already built.
    infoMap = TLinGridStyleUtil.copyInfoMap(aBuilder.styleInfoMap);
    lineAntiAliasingEnabled = aBuilder.lineAntiAliasingEnabled;
    labelAntiAliasingEnabled = aBuilder.labelAntiAliasingEnabled;
    // The target provider is taken from the builder, so the targets stored as map keys and the
    // provider later returned by getTargetProvider() come from the same instance.
    targetProvider = aBuilder.targetProvider;
  }

  /**
   * Returns a builder to create a TLcdMGRSGridStyle.
   * @return a builder to create a TLcdMGRSGridStyle
   */
  public static Builder<?> newBuilder() {
    return new Builder<>();
  }

  /**
   * Returns a builder that allows to build a {@link TLcdMGRSGridStyle} with the settings of the current instance as
   * starting point.
   *
   * @return A builder initialized to the settings of the grid style
   *
   * @see Builder#all(TLcdMGRSGridStyle)
   */
  public Builder<?> asBuilder() {
    // Starts from a fresh builder, so the mode and interval are unset and one of body(), label()
    // or overlay() must be called before any style setter.
    return newBuilder().all(this);
  }

  /**
   * Builder class for {@link TLcdMGRSGridStyle}.
   *
   * @param <B> the type of the builder.
   */
  public static class Builder<B extends Builder<B>> {

    private Map<GridStyleTarget, Map<ILcdInterval, TLinGXYGridStyleInfo>> styleInfoMap = new HashMap<GridStyleTarget, Map<ILcdInterval, TLinGXYGridStyleInfo>>();
    private final TLinMGRSGridStyleTargetProvider targetProvider = new TLinMGRSGridStyleTargetProvider();
    private Collection<GridStyleTarget> styleTargets = Collections.emptyList();
    private ILcdInterval interval = null;
    private boolean lineAntiAliasingEnabled = true;
    private boolean labelAntiAliasingEnabled = true;

    private Builder() {
    }

    /**
     * Initialises the default MGRS Grid Styles.
     *
     * @return this Builder instance
     */
    public B defaultMGRSGridStyle() {
      // The default style is built through the builder and then copied in, replacing every style
      // and both anti-aliasing flags set so far; call this before any customisation.
      TLcdMGRSGridStyle defaultStyle = new DefaultGridStyles().createStyle(true);
      all(defaultStyle);
      return (B) this;
    }

    /**
     * Initialises the default UTM and UPS Grid Styles.
     *
     * @return this Builder instance
     */
    public B defaultUtmUpsGridStyle() {
      // Same as defaultMGRSGridStyle() except for the flag passed to createStyle, and it also
      // overwrites everything configured earlier.
      TLcdMGRSGridStyle defaultStyle = new DefaultGridStyles().createStyle(false);
      all(defaultStyle);
      return (B) this;
    }

    /**
     * Sets the builder in 'body' mode, where init methods set the style on the graphic body of the MGRS grid.
     *
     * @return This builder instance
     */
    public B body() {
      // Selecting a mode keeps any style already set for these targets: a target only gets an
      // empty interval map when it has none, so calling body() after configuring bodies adds to
      // them.
      styleTargets = getStyleTargets(null, null, ELinGridPaintRepresentation.BODY);
      for (GridStyleTarget currentType : styleTargets) {
        styleInfoMap.putIfAbsent(currentType, new HashMap<ILcdInterval, TLinGXYGridStyleInfo>());
      }
      // Resetting the interval means setters that follow apply to the open range from 0 to
      // Double.MAX_VALUE until interval() is called again.
      interval = null;
      return (B) this;
    }

    /**
     * Sets the builder in 'body' mode, where init methods set the style on the graphic body of the MGRS grid for the given {@link MGRSType}.
     *
     * @param aMgrsType The MGRS type to apply the new style to.
     * @return This builder instance
     */
    public B body(MGRSType aMgrsType) {
      styleTargets = getStyleTargets(aMgrsType, null, ELinGridPaintRepresentation.BODY);
      for (GridStyleTarget currentType : styleTargets) {
        styleInfoMap.putIfAbsent(currentType, new HashMap<ILcdInterval, TLinGXYGridStyleInfo>());
      }
      interval = null;
      return (B) this;
    }

    /**
     * Sets the builder in 'body' mode, where init methods set the style on the graphic body of the MGRS grid for the given {@link MGRSLevel}.
     *
     * @param aMGRSLevel The MGRS level to apply the new style to.
     * @return This builder instance
     */
    public B body(MGRSLevel aMGRSLevel) {
      styleTargets = getStyleTargets(null, aMGRSLevel, ELinGridPaintRepresentation.BODY);
      for (GridStyleTarget currentType : styleTargets) {
        styleInfoMap.putIfAbsent(currentType, new HashMap<ILcdInterval, TLinGXYGridStyleInfo>());
      }
      interval = null;
      return (B) this;
    }

    /**
     * Sets the builder in 'body' mode, where init methods set the style on the graphic body of the MGRS grid for the given {@link MGRSType} and {@link MGRSLevel}.
     *
     * @param aMgrsType The MGRS type to apply the new style to.
     * @param aMGRSLevel The MGRS level to apply the new style to.
     * @return This builder instance
     */
    public B body(MGRSType aMgrsType, MGRSLevel aMGRSLevel) {
      styleTargets = getStyleTargets(aMgrsType, aMGRSLevel, ELinGridPaintRepresentation.BODY);
      for (GridStyleTarget currentType : styleTargets) {
        styleInfoMap.putIfAbsent(currentType, new HashMap<ILcdInterval, TLinGXYGridStyleInfo>());
      }
      interval = null;
      return (B) this;
    }

    /**
     * Sets the builder in 'label' mode, where init methods set the style on the labels of the MGRS grid.
     *
     * @return This builder instance
     */
    public B label() {
      styleTargets = getStyleTargets(null, null, ELinGridPaintRepresentation.LABEL);
      for (GridStyleTarget currentType : styleTargets) {
        styleInfoMap.putIfAbsent(currentType, new HashMap<ILcdInterval, TLinGXYGridStyleInfo>());
      }
      interval = null;
      return (B) this;
    }

    /**
     * Sets the builder in 'label' mode, where init methods set the style on the labels of the MGRS grid for the given {@link MGRSType}.
     *
     * @param aMgrsType The MGRS type to apply the new style to.
     * @return This builder instance
     */
    public B label(MGRSType aMgrsType) {
      styleTargets = getStyleTargets(aMgrsType, null, ELinGridPaintRepresentation.LABEL);
      for (GridStyleTarget currentType : styleTargets) {
        styleInfoMap.putIfAbsent(currentType, new HashMap<ILcdInterval, TLinGXYGridStyleInfo>());
      }
      interval = null;
      return (B) this;
    }

    /**
     * Sets the builder in 'label' mode, where init methods set the style on the labels of the MGRS grid for the given {@link MGRSLevel}.
     *
     * @param aMGRSLevel The MGRS level to apply the new style to.
     * @return This builder instance
     */
    public B label(MGRSLevel aMGRSLevel) {
      styleTargets = getStyleTargets(null, aMGRSLevel, ELinGridPaintRepresentation.LABEL);
      for (GridStyleTarget currentType : styleTargets) {
        styleInfoMap.putIfAbsent(currentType, new HashMap<ILcdInterval, TLinGXYGridStyleInfo>());
      }
      interval = null;
      return (B) this;
    }

    /**
     * Sets the builder in 'label' mode, where init methods set the style on the labels of the MGRS grid for the given {@link MGRSType} and {@link MGRSLevel}.
     *
     * @param aMgrsType The MGRS type to apply the new style to.
     * @param aMGRSLevel The MGRS level to apply the new style to.
     * @return This builder instance
     */
    public B label(MGRSType aMgrsType, MGRSLevel aMGRSLevel) {
      styleTargets = getStyleTargets(aMgrsType, aMGRSLevel, ELinGridPaintRepresentation.LABEL);
      for (GridStyleTarget currentType : styleTargets) {
        styleInfoMap.putIfAbsent(currentType, new HashMap<ILcdInterval, TLinGXYGridStyleInfo>());
      }
      interval = null;
      return (B) this;
    }

    /**
     * Sets the builder in 'overlay' mode, where init methods set the style on the 100 by 100 km square overlay labels.
     *
     * @return This builder instance
     */
    public B overlay() {
      // Overlay mode is fixed to the UTM 100 000 meter squares; no UPS or other level targets
      // receive overlay styles from this builder.
      styleTargets = getStyleTargets(MGRSType.UTM, MGRSLevel.SQUARES_100000M, ELinGridPaintRepresentation.OVERLAY);
      for (GridStyleTarget currentType : styleTargets) {
        styleInfoMap.putIfAbsent(currentType, new HashMap<ILcdInterval, TLinGXYGridStyleInfo>());
      }
      interval = null;
      return (B) this;
    }

    /**
     * Allows to configure the builder for a specific scale interval. The builder remains
     * set in the same 'style' mode.
     *
     * @param aMin the minimum of the range
     * @param aMax the maximum of the range
     *
     * @return this Builder instance
     */
    public B interval(double aMin, double aMax) {
      // The interval is used as a map key, so a later setter only updates the same entry if an
      // equal interval is created; calling interval(0, 10) twice reaches one entry only if
      // TLcdInterval compares by its bounds.
      this.interval = new TLcdInterval(aMin, aMax);
      // This call creates empty style entries for the new interval on every current target, even
      // if no setter follows, and it throws if no mode has been selected yet.
      getIntervalInfos(styleTargets);
      return (B) this;
    }

    /**
     * Sets the line width for the grid.
     *
     * @param aLineWidth The new line width for the grid.
     * @return this Builder instance
     */
    public B lineWidth(double aLineWidth) {
      // Zero is rejected along with negative widths, whereas labelHaloThickness below accepts
      // zero.
      if (aLineWidth <= 0) {
        throw new IllegalArgumentException("Line width should be strictly positive, not " + aLineWidth);
      }
      Collection<TLinGXYGridStyleInfo> intervalInfoList = getIntervalInfos(styleTargets);
      for (TLinGXYGridStyleInfo intervalInfo : intervalInfoList) {
        intervalInfo.setLineWidth(aLineWidth);
      }
      return (B) this;
    }

    /**
     * Sets the line color for the grid.
     *
     * @param aLineColor the new line color. Cannot be {@code null}.
     * @return this Builder instance
     */
    public B lineColor(Color aLineColor) {
      if (aLineColor == null) {
        throw new IllegalArgumentException("Line color should not be null");
      }
      Collection<TLinGXYGridStyleInfo> intervalInfoList = getIntervalInfos(styleTargets);
      for (TLinGXYGridStyleInfo intervalInfo : intervalInfoList) {
        intervalInfo.setLineColor(aLineColor);
      }
      return (B) this;
    }

    /**
     * Sets the default font for the labels.
     *
     * @param aFont the new font. Cannot be {@code null}.
     * @return this Builder instance
     */
    public B font(Font aFont) {
      if (aFont == null) {
        throw new IllegalArgumentException("Font should not be null");
      }
      Collection<TLinGXYGridStyleInfo> intervalInfoList = getIntervalInfos(styleTargets);
      for (TLinGXYGridStyleInfo intervalInfo : intervalInfoList) {
        intervalInfo.setFont(aFont);
      }
      return (B) this;
    }

    /**
     * Sets the label color for the grid.
     *
     * @param aTextColor the label color. Cannot be {@code null}.
     * @return this Builder instance
     */
    public B labelColor(Color aTextColor) {
      if (aTextColor == null) {
        throw new IllegalArgumentException("Text color should not be null");
      }
      Collection<TLinGXYGridStyleInfo> intervalInfoList = getIntervalInfos(styleTargets);
      for (TLinGXYGridStyleInfo intervalInfo : intervalInfoList) {
        intervalInfo.setLabelColor(aTextColor);
      }
      return (B) this;
    }

    /**
     * Sets the label halo color for the grid.
     *
     * @param aLabelHaloColor the label halo color. Cannot be {@code null}.
     * @return this Builder instance
     */
    public B labelHaloColor(Color aLabelHaloColor) {
      if (aLabelHaloColor == null) {
        throw new IllegalArgumentException("Label halo color should not be null");
      }
      Collection<TLinGXYGridStyleInfo> intervalInfoList = getIntervalInfos(styleTargets);
      for (TLinGXYGridStyleInfo intervalInfo : intervalInfoList) {
        intervalInfo.setLabelHaloColor(aLabelHaloColor);
      }
      return (B) this;
    }

    /**
     * Sets the label halo thickness for the grid.
     *
     * @param aLabelHaloThickness the label halo thickness.
     * @return this Builder instance
     */
    public B labelHaloThickness(int aLabelHaloThickness) {
      // Zero is allowed here, so a halo can be given no thickness while its color is still set.
      if (aLabelHaloThickness < 0) {
        throw new IllegalArgumentException("Label halo thickness should not be negative");
      }
      Collection<TLinGXYGridStyleInfo> intervalInfoList = getIntervalInfos(styleTargets);
      for (TLinGXYGridStyleInfo intervalInfo : intervalInfoList) {
        intervalInfo.setLabelHaloThickness(aLabelHaloThickness);
      }
      return (B) this;
    }

    /**
     * Enables or disables anti aliasing when painting the grid lines. The default is {@code true}.
     *
     * @param aAntiAliasing Whether to enable anti aliasing for the grid on or not.
     *
     * @return this Builder instance
     */
    public B lineAntiAliasing(boolean aAntiAliasing) {
      // The anti-aliasing flags apply to the whole style, not per target or interval, so they do
      // not depend on the current mode.
      this.lineAntiAliasingEnabled = aAntiAliasing;
      return (B) this;
    }

    /**
     * Enables or disables anti aliasing when painting the grid labels. The default is {@code true}.
     *
     * @param aAntiAliasing Whether to enable anti aliasing for the grid or not.
     *
     * @return this Builder instance
     */
    public B labelAntiAliasing(boolean aAntiAliasing) {
      this.labelAntiAliasingEnabled = aAntiAliasing;
      return (B) this;
    }

    /**
     * Sets the coordinate format for the coordinate labels on the MGRS grid. The pattern is checked for
     * validity before it is applied.
     *
     * @param aCoordinatePattern The coordinate pattern to apply to the grid labels.
     * @return this Builder instance
     */
    public B format(String aCoordinatePattern) {
      // The pattern is validated before any style entry is touched, so an invalid pattern leaves
      // the builder unchanged.
      TLinMGRSFormatUtil.checkValidFormat(aCoordinatePattern);
      Collection<TLinGXYGridStyleInfo> intervalInfoList = getIntervalInfos(styleTargets);
      for (TLinGXYGridStyleInfo intervalInfo : intervalInfoList) {
        intervalInfo.setFormatString(aCoordinatePattern);
      }
      return (B) this;
    }

    /**
     * Sets all aspects of the given {@link TLcdMGRSGridStyle}.
     *
     * @param aMGRSStyle The MGRS grid style to copy.
     * @return this Builder instance
     */
    public B all(TLcdMGRSGridStyle aMGRSStyle) {
      // This replaces the whole style map with a copy, so anything configured before all() is
      // lost. The current mode targets and interval are kept, so setters called next still apply
      // to the previous selection.
      this.styleInfoMap = TLinGridStyleUtil.copyInfoMap(aMGRSStyle.getInfo());
      this.lineAntiAliasingEnabled = aMGRSStyle.isLineAntiAliasing();
      this.labelAntiAliasingEnabled = aMGRSStyle.isLabelAntiAliasing();
      return (B) this;
    }

    /**
     * Build a TLcdMGRSGridStyle with the current settings.
     *
     * @return MGRS grid style with the current settings
     */
    public TLcdMGRSGridStyle build() {
      return new TLcdMGRSGridStyle(this);
    }

    // Helper methods

    private Collection<GridStyleTarget> getStyleTargets(MGRSType aType, MGRSLevel aLevel, ELinGridPaintRepresentation aPaintRepresentation) {

      Collection<TLinMGRSGridStyleTargetProvider.GridStyleTarget> styleTypes = new ArrayList<TLinMGRSGridStyleTargetProvider.GridStyleTarget>();
      // A null argument means every value of that dimension, so body() with no arguments covers
      // all types and all levels.
      ELinGridPaintRepresentation[] targets = aPaintRepresentation == null ?
                                              ELinGridPaintRepresentation.values() :
                                              new ELinGridPaintRepresentation[]{aPaintRepresentation};
      TLcdMGRSGridStyle.MGRSType[] types = aType == null ? TLcdMGRSGridStyle.MGRSType.values() : new TLcdMGRSGridStyle.MGRSType[]{aType};
      TLcdMGRSGridStyle.MGRSLevel[] levels = aLevel == null ? TLcdMGRSGridStyle.MGRSLevel.values() : new TLcdMGRSGridStyle.MGRSLevel[]{aLevel};

      // Each combination of representation, type and level yields two targets, one per axis. For
      // example, body() gives 1 representation x 2 types x 9 levels x 2 axes = 36 targets, and
      // overlay() gives exactly 2.
      for (ELinGridPaintRepresentation target : targets) {

        for (TLcdMGRSGridStyle.MGRSType type : types) {

          for (TLcdMGRSGridStyle.MGRSLevel level : levels) {
            GridStyleTarget styleTypeX = targetProvider.getStyleTarget(type.getType(), level.getLevel(), target, ELinGridAxis.X);
            styleTypes.add(styleTypeX);

            GridStyleTarget styleTypeY = targetProvider.getStyleTarget(type.getType(), level.getLevel(), target, ELinGridAxis.Y);
            styleTypes.add(styleTypeY);
          }
        }
      }
      return styleTypes;
    }

    private Collection<TLinGXYGridStyleInfo> getIntervalInfos(Collection<GridStyleTarget> aStyleTypes) {
      // An empty target list only happens when no mode has been chosen, because every mode method
      // selects at least one combination. Style setters therefore fail fast here instead of doing
      // nothing.
      if (aStyleTypes.size() == 0) {
        throw new IllegalStateException("One of the body(), label() or overlay() methods should be called before calling interval(), styles(), customizableStyles() or format()");
      }
      Collection<TLinGXYGridStyleInfo> intervalInfoList = new ArrayList<TLinGXYGridStyleInfo>();
      ILcdInterval currentInterval = interval;
      // Without an explicit interval the style covers every scale, from 0 to Double.MAX_VALUE.
      if (currentInterval == null) {
        currentInterval = new TLcdInterval(0, Double.MAX_VALUE);
      }
      for (GridStyleTarget styleType : aStyleTypes) {
        Map<ILcdInterval, TLinGXYGridStyleInfo> intervalMap = styleInfoMap.get(styleType);
        // Entries are created lazily, because all() may load a map that has no entry for this
        // target. The map is changed in place, so the returned infos are the live objects that the
        // setters update.
        if (intervalMap == null) {
          intervalMap = new HashMap<ILcdInterval, TLinGXYGridStyleInfo>();
          styleInfoMap.put(styleType, intervalMap);
        }
        TLinGXYGridStyleInfo intervalInfo = intervalMap.get(currentInterval);
        if (intervalInfo == null) {
          intervalInfo = new TLinGXYGridStyleInfo();
          intervalMap.put(currentInterval, intervalInfo);
        }
        // The list holds one info per target, in target order; two targets resolving to the same
        // entry would be updated twice with the same value.
        intervalInfoList.add(intervalInfo);
      }
      return intervalInfoList;
    }
  }

  // Accessors

  Map<GridStyleTarget, Map<ILcdInterval, TLinGXYGridStyleInfo>> getInfo() {
    return infoMap;
  }

  boolean isLineAntiAliasing() {
    return lineAntiAliasingEnabled;
  }

  boolean isLabelAntiAliasing() {
    return labelAntiAliasingEnabled;
  }

  TLinMGRSGridStyleTargetProvider getTargetProvider() {
    return targetProvider;
  }
}
