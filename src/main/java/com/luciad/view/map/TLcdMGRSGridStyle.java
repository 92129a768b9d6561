package com.luciad.view.map;

import com.luciad.internal.view.ELinMGRSLevel;
import com.luciad.internal.view.ELinMGRSType;
import com.luciad.internal.view.map.grid.ELinGridTarget;
import com.luciad.internal.view.map.grid.GridIntervalInfo;
import com.luciad.internal.view.map.mgrs.TLinMGRSFormatUtil;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridStyleProviderUtil;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridStyleUtil;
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
 * An instance of this class defines the style of an MGRS grid. All the aspects of the grid can be customized: line and label styles, visible levels and scales, label formatting, and so on.
 * </p>
 *
 * @see TLcdMGRSGridBuilder
 */
public class TLcdMGRSGridStyle {
  /**
   * Grid type → scale interval → style. Intervals are hash keys, so only an equal interval finds
   * an entry again; overlapping intervals are stored as separate entries.
   */
  private final Map<TLinMGRSGridStyleProviderUtil.GridType, Map<ILcdInterval, GridIntervalInfo>> styleMap;
  private final boolean lineAntiAliasing;
  private final boolean labelAntiAliasing;

  /**
   * Level for the part of the TLcdMGRS grids in an interval of view scale.
   */
  public enum MGRSLevel {
    //This level shows a grid at the limit between the UTM/UPS zones.
    ZONES(ELinMGRSLevel.ZONES),
    //This level shows a grid at the limit between the UTM/UPS bands (defined by 8 degrees of latitude).
    BANDS(ELinMGRSLevel.BANDS),
    //This level shows a grid at the limit between the UTM/UPS MGRS squares(defined by a square of side 1 000 000 meters).
    SQUARES_1000000M(ELinMGRSLevel.SQUARES_1000000M),
    //This level shows a grid at the limit between the UTM/UPS MGRS squares (defined by a square of side 100 000 meters).
    SQUARES_100000M(ELinMGRSLevel.SQUARES_100000M),
    //This level shows a grid at the limit between the UTM/UPS MGRS squares (defined by a square of side 10 000 meters).
    SQUARES_10000M(ELinMGRSLevel.SQUARES_10000M),
    //This level shows a grid at the limit between the UTM/UPS MGRS squares (defined by a square of side 1 000 meters).
    SQUARES_1000M(ELinMGRSLevel.SQUARES_1000M),
    //This level shows a grid at the limit between the UTM/UPS MGRS squares (defined by a square of side 100 meters).
    SQUARES_100M(ELinMGRSLevel.SQUARES_100M),
    //This level shows a grid at the limit between the UTM/UPS MGRS squares (defined by a square of side 10 meters).
    SQUARES_10M(ELinMGRSLevel.SQUARES_10M),
    //This level shows a grid at the limit between the UTM/UPS MGRS squares (defined by a square of side 1 meters).
    SQUARES_1M(ELinMGRSLevel.SQUARES_1M);

    private final ELinMGRSLevel internalLevel;

    MGRSLevel(ELinMGRSLevel aLevel) {
      this.internalLevel = aLevel;
    }

    ELinMGRSLevel getInternalLevel() {
      return internalLevel;
    }
  }

  /**
   * Type for the MGRS grids.
   */
  public enum MGRSType {
    //Specifies the grid part of the MGRS specified using the UTM (Universal Transverse Mercator) projection.
    UTM(ELinMGRSType.UTM),
    //Specifies the grid part of the MGRS specified using the UPS (Universal Polar Stereographic) projection.
    UPS(ELinMGRSType.UPS);

    private final ELinMGRSType internalType;

    MGRSType(ELinMGRSType aType) {
      this.internalType = aType;
    }

    ELinMGRSType getType() {
      return internalType;
    }
  }

  TLcdMGRSGridStyle(Builder aBuilder) {
    // Deep-copies every style info. Later edits to the builder therefore never reach a style that
    // has already been built.
    styleMap = copyMap(aBuilder.styleMap);
    lineAntiAliasing = aBuilder.lineAntiAliasing;
    labelAntiAliasing = aBuilder.labelAntiAliasing;
  }

  /**
   * Rebuilds both map levels and copies each GridIntervalInfo. The interval keys and grid types are
   * reused as they are.
   */
  private static Map<TLinMGRSGridStyleProviderUtil.GridType, Map<ILcdInterval, GridIntervalInfo>> copyMap(Map<TLinMGRSGridStyleProviderUtil.GridType, Map<ILcdInterval, GridIntervalInfo>> aMap) {
    Map<TLinMGRSGridStyleProviderUtil.GridType, Map<ILcdInterval, GridIntervalInfo>> newMap = new HashMap<>();

    for (Map.Entry<TLinMGRSGridStyleProviderUtil.GridType, Map<ILcdInterval, GridIntervalInfo>> entry : aMap.entrySet()) {
      Map<ILcdInterval, GridIntervalInfo> intervalMap = new HashMap<>();
      for (Map.Entry<ILcdInterval, GridIntervalInfo> intervalEntry : entry.getValue().entrySet()) {
        intervalMap.put(intervalEntry.getKey(), new GridIntervalInfo(intervalEntry.getValue()));
      }
      newMap.put(entry.getKey(), intervalMap);
    }
    return newMap;
  }

  /**
   * Creates a new builder to start composing your own grid style.
   *
   * @return a new builder for a MGRS grid style.
   */
  public static Builder<?> newBuilder() {
    return new Builder<>();
  }

  /**
   * Creates a new builder to edit this style.
   *
   * @return a new builder for this MGRS grid style.
   */
  public Builder<?> asBuilder() {
    // Starts from a deep copy of this style's map. The line and label anti-aliasing flags are not
    // copied and go back to true.
    return newBuilder().all(this);
  }

  /**
   * Allows to build and configure a new {@code TLcdMGRSGridStyle}.
   *
   * To properly setup all aspects of the {@code TLcdMGRSGridStyle} the following methods have to be called:
   * <ol>
   * <li>A style type method should be called before setting the actual values. These methods are: {@code #body()}, {@code #label()}, {@code #overlay()}</li>
   * <li>A value setter should be called: {@code #lineColor()}, {@code #font()}, {@code #labelColor()}, etc</li>
   * <li>A range method can eventually be called (before calling value setters) in order to restrict the style changes to the given range: {@code #interval()}</li>
   * <li>Applying changes to all the aspect of the current grid style can be done with: {@code #defaultMGRSGridStyle()} or {@code #all(TLcdMGRSGridStyle)}.</li>
   * </ol>
   * For example an MGRS grid style with green lines, black labels and orange label halos can be created using: <br>
   * <code>TLcdMGRSGridStyle.newBuilder().body().lineColor(Color.green).label().labelColor(Color.black).labelHaloColor(Color.orange).build();</code> <br> <br>
   * <br> Restricting changes to scale intervals, the MGRS grid style can create the following result :<br>
   * <code>TLcdMGRSGridStyle.newBuilder().defaultMGRSGridStyle().body().lineColor(Color.green).label().labelColor(Color.black).labelHaloColor(Color.orange)
   * .interval(0, 10000000).labelHaloColor(Color.yellow).labelHaloThickness(4).interval(0, 1250000).lineColor(Color.red).labelColor(Color.gray).build();</code>
   *
   * Notice that methods order is important, the following line will not create a similar style <br>
   * <code>mgrsGrid.asBuilder().interval(0, 10000000).labelHaloColor(Color.yellow).labelHaloThickness(4).interval(0, 160000).lineColor(Color.red).labelColor(Color.gray).build();</code>
   * <p/>
   *
   * @param <B> The type of this instance. Needed by the type-safe builder infrastructure
   */
  public static class Builder<B extends Builder<B>> {
    /**
     * Set of every style edited so far. It is deep-copied on build(), so the builder can keep
     * changing it afterwards.
     */
    private Map<TLinMGRSGridStyleProviderUtil.GridType, Map<ILcdInterval, GridIntervalInfo>> styleMap = new HashMap<>();
    /**
     * Grid types that value setters apply to. It stays empty until body(), label() or overlay() is
     * called, and any setter called before that throws IllegalStateException.
     */
    private Collection<TLinMGRSGridStyleProviderUtil.GridType> styleTypes = Collections.emptyList();
    /**
     * A null interval means the whole scale range, 0 to Double.MAX_VALUE, the fallback that
     * getIntervalInfos uses.
     */
    private ILcdInterval interval = null;
    private boolean lineAntiAliasing = true;
    private boolean labelAntiAliasing = true;

    private Builder() {
    }

    /**
     * Updates the style of this instance to the default MGRS grid style.
     *
     * @return this builder
     */
    public B defaultMGRSGridStyle() {
      // The helper fills this builder through its public methods, so the current grid types and
      // interval may no longer be what they were before the call.
      TLinMGRSGridStyleUtil.createDefaultMGRSGridStyle(this);
      return (B) this;
    }

    /**
     * Updates the style of this instance to the default MGRS grid style but where the UTM and UPS zones are using the same style.
     *
     * @return this builder
     */
    public B defaultUtmUpsGridStyle() {
      TLinMGRSGridStyleUtil.createDefaultUtmUpsGridStyle(this);
      return (B) this;
    }

    /**
     * Ensures that all new changes are applied to the body part of this {@code TLcdMGRSGridStyle}.
     *
     * @return this builder
     */
    public B body() {
      // Each selection keeps every style already set for the matched grid types, across all
      // intervals, and resets the interval. Settings made earlier for these types are therefore
      // kept.
      styleTypes = gridTypes(null, null, ELinGridTarget.BODY);
      for (TLinMGRSGridStyleProviderUtil.GridType currentType : styleTypes) {
        styleMap.putIfAbsent(currentType, new HashMap<ILcdInterval, GridIntervalInfo>());
      }
      interval = null;
      return (B) this;
    }

    /**
     * Ensures that all new changes are applied to the body part of this {@code TLcdMGRSGridStyle} with given {@code MGRSType}.
     *
     * @param aMgrsType the grid type for which the next changes should be applied, must be not be {@code null}.
     *
     * @return this builder
     */
    public B body(MGRSType aMgrsType) {
      // A null type matches both UTM and UPS, so this then behaves like body().
      styleTypes = gridTypes(aMgrsType, null, ELinGridTarget.BODY);
      for (TLinMGRSGridStyleProviderUtil.GridType currentType : styleTypes) {
        styleMap.putIfAbsent(currentType, new HashMap<ILcdInterval, GridIntervalInfo>());
      }
      interval = null;
      return (B) this;
    }

    /**
     * Ensures that all new changes are applied to the body part of this {@code TLcdMGRSGridStyle} with given {@code MGRSLevel}.
     *
     * @param aMGRSLevel the grid level for which the next changes should be applied, must be not be {@code null}.
     *
     * @return this builder
     */
    public B body(MGRSLevel aMGRSLevel) {
      // A null level matches every level, as in gridTypes.
      styleTypes = gridTypes(null, aMGRSLevel, ELinGridTarget.BODY);
      for (TLinMGRSGridStyleProviderUtil.GridType currentType : styleTypes) {
        styleMap.putIfAbsent(currentType, new HashMap<ILcdInterval, GridIntervalInfo>());
      }
      interval = null;
      return (B) this;
    }

    /**
     * Ensures that all new changes are applied to the body part of this {@code TLcdMGRSGridStyle} where the {@code MGRSType} and {@code MGRSLevel} satisfy the given parameters.
     *
     * @param aMgrsType  the grid type for which the next changes should be applied, must be not be {@code null}.
     * @param aMGRSLevel the grid level for which the next changes should be applied, must be not be {@code null}.
     *
     * @return this builder
     */
    public B body(MGRSType aMgrsType, MGRSLevel aMGRSLevel) {
      styleTypes = gridTypes(aMgrsType, aMGRSLevel, ELinGridTarget.BODY);
      for (TLinMGRSGridStyleProviderUtil.GridType currentType : styleTypes) {
        styleMap.putIfAbsent(currentType, new HashMap<ILcdInterval, GridIntervalInfo>());
      }
      interval = null;
      return (B) this;
    }

    /**
     * Ensures that all new changes are applied to the label part of this {@code TLcdMGRSGridStyle}.
     *
     * @return this builder
     */
    public B label() {
      // Same rule as body(): every label style already set for the matched types is
      // kept.
      styleTypes = gridTypes(null, null, ELinGridTarget.LABEL);
      for (TLinMGRSGridStyleProviderUtil.GridType currentType : styleTypes) {
        styleMap.putIfAbsent(currentType, new HashMap<ILcdInterval, GridIntervalInfo>());
      }
      interval = null;
      return (B) this;
    }

    /**
     * Ensures that all new changes are applied to the label part of this {@code TLcdMGRSGridStyle} with given {@code MGRSType}.
     *
     * @param aMgrsType the grid type for which the next changes should be applied, must be not be {@code null}.
     *
     * @return this builder
     */
    public B label(MGRSType aMgrsType) {
      styleTypes = gridTypes(aMgrsType, null, ELinGridTarget.LABEL);
      for (TLinMGRSGridStyleProviderUtil.GridType currentType : styleTypes) {
        styleMap.putIfAbsent(currentType, new HashMap<ILcdInterval, GridIntervalInfo>());
      }
      interval = null;
      return (B) this;
    }

    /**
     * Ensures that all new changes are applied to the label part of this {@code TLcdMGRSGridStyle} with given {@code MGRSLevel}.
     *
     * @param aMGRSLevel the grid level for which the next changes should be applied, must be not be {@code null}.
     *
     * @return this builder
     */
    public B label(MGRSLevel aMGRSLevel) {
      styleTypes = gridTypes(null, aMGRSLevel, ELinGridTarget.LABEL);
      for (TLinMGRSGridStyleProviderUtil.GridType currentType : styleTypes) {
        styleMap.putIfAbsent(currentType, new HashMap<ILcdInterval, GridIntervalInfo>());
      }
      interval = null;
      return (B) this;
    }

    /**
     * Ensures that all new changes are applied to the label part of this {@code TLcdMGRSGridStyle} where the {@code MGRSType} and {@code MGRSLevel} satisfy the given parameters.
     *
     * @param aMgrsType  the grid type for which the next changes should be applied, must be not be {@code null}.
     * @param aMGRSLevel the grid level for which the next changes should be applied, must be not be {@code null}.
     *
     * @return this builder
     */
    public B label(MGRSType aMgrsType, MGRSLevel aMGRSLevel) {
      styleTypes = gridTypes(aMgrsType, aMGRSLevel, ELinGridTarget.LABEL);
      for (TLinMGRSGridStyleProviderUtil.GridType currentType : styleTypes) {
        styleMap.putIfAbsent(currentType, new HashMap<ILcdInterval, GridIntervalInfo>());
      }
      interval = null;
      return (B) this;
    }

    /**
     * Ensures that all new changes are applied to the overlay part of this {@code TLcdMGRSGridStyle}.
     *
     * @return this builder
     */
    public B overlay() {
      // The overlay has a single grid type, the UTM type at the 100 000 m level with the overlay
      // target. Its styles are kept the same way.
      styleTypes = gridTypes(MGRSType.UTM, MGRSLevel.SQUARES_100000M, ELinGridTarget.OVERLAY);
      for (TLinMGRSGridStyleProviderUtil.GridType currentType : styleTypes) {
        styleMap.putIfAbsent(currentType, new HashMap<ILcdInterval, GridIntervalInfo>());
      }
      interval = null;
      return (B) this;
    }

    /**
     * Ensures that all new changes are applied to the specific interval.
     *
     * @param aMin the minimum value for which the grid is affected. Must be smaller than {@code aMax}.
     * @param aMax the maximum value for which the grid is affected. Must be bigger than {@code aMin}.
     *
     * @return this builder
     */
    public B interval(double aMin, double aMax) {
      // The bounds are not checked here. Setters that follow go to this exact interval key until
      // the next body(), label() or overlay() call resets it.
      interval = new TLcdInterval(aMin, aMax);

      // Creates an empty style entry for each selected type at this interval straight away. It
      // also throws IllegalStateException when no grid type has been selected yet.
      getIntervalInfos(styleTypes);
      return (B) this;
    }

    /**
     * Changes the line width of the lines for which the current grid style applies to match the given {@code double}.
     *
     * @param aLineWidth the wanted line width (must be a strictly positive value).
     *
     * @return this builder
     */
    public B lineWidth(double aLineWidth) {
      // Zero and negative widths are rejected, NaN passes this check. For example, 0.5 is allowed
      // and 0 throws.
      if (aLineWidth <= 0) {
        throw new IllegalArgumentException("Line width should be strictly positive, not " + aLineWidth);
      }

      Collection<GridIntervalInfo> intervalInfoList = getIntervalInfos(styleTypes);
      for (GridIntervalInfo intervalInfo : intervalInfoList) {
        intervalInfo.setLineWidth(aLineWidth);
      }
      return (B) this;
    }

    /**
     * Changes the line color of the lines for which the current grid style applies to match the given {@code Color}.
     *
     * @param aLineColor the wanted line {@code Color}. Must not be {@code null}.
     *
     * @return this builder
     */
    public B lineColor(Color aLineColor) {
      if (aLineColor == null) {
        throw new IllegalArgumentException("Line color should not be null");
      }

      Collection<GridIntervalInfo> intervalInfoList = getIntervalInfos(styleTypes);
      for (GridIntervalInfo intervalInfo : intervalInfoList) {
        intervalInfo.setLineColor(aLineColor);
      }
      return (B) this;
    }

    /**
     * Changes the label font of the labels for which the current grid style applies to match the given {@code Font}.
     *
     * @param aFont the wanted {@code Font}. Must not be {@code null}.
     *
     * @return this builder
     */
    public B font(Font aFont) {
      if (aFont == null) {
        throw new IllegalArgumentException("Font should not be null");
      }

      Collection<GridIntervalInfo> intervalInfoList = getIntervalInfos(styleTypes);
      for (GridIntervalInfo intervalInfo : intervalInfoList) {
        intervalInfo.setFont(aFont);
      }
      return (B) this;
    }

    /**
     * Changes the label color of the labels for which the current grid style applies to match the given {@code Color}.
     *
     * @param aTextColor the wanted label {@code Color}. Must not be {@code null}.
     *
     * @return this builder
     */
    public B labelColor(Color aTextColor) {
      if (aTextColor == null) {
        throw new IllegalArgumentException("Text color should not be null");
      }

      Collection<GridIntervalInfo> intervalInfoList = getIntervalInfos(styleTypes);
      for (GridIntervalInfo intervalInfo : intervalInfoList) {
        intervalInfo.setLabelColor(aTextColor);
      }
      return (B) this;
    }

    /**
     * Changes the label halo color of the labels for which the current grid style applies to match the given {@code Color}.
     *
     * @param aLabelHaloColor the wanted label halo {@code Color}. Must not be {@code null}.
     *
     * @return this builder
     */
    public B labelHaloColor(Color aLabelHaloColor) {
      if (aLabelHaloColor == null) {
        throw new IllegalArgumentException("Label halo color should not be null");
      }

      Collection<GridIntervalInfo> intervalInfoList = getIntervalInfos(styleTypes);
      for (GridIntervalInfo intervalInfo : intervalInfoList) {
        intervalInfo.setLabelHaloColor(aLabelHaloColor);
      }
      return (B) this;
    }

    /**
     * Changes the label halo thickness of the labels for which the current grid style applies to match the given {@code int}.
     *
     * @param aLabelHaloThickness the wanted thickness. Must not be negative.
     *
     * @return this builder
     */
    public B labelHaloThickness(int aLabelHaloThickness) {
      // A thickness of 0 is allowed. Only negative values throw.
      if (aLabelHaloThickness < 0) {
        throw new IllegalArgumentException("Label halo thickness should not be negative");
      }

      Collection<GridIntervalInfo> intervalInfoList = getIntervalInfos(styleTypes);
      for (GridIntervalInfo intervalInfo : intervalInfoList) {
        intervalInfo.setLabelHaloThickness(aLabelHaloThickness);
      }
      return (B) this;
    }

    /**
     * Indicates whether lines are drawn with anti-aliasing. The default value of this property is {@code true}.
     *
     * @param aAntiAliasing {@code true} for anti-aliased lines, {@code false} otherwise.
     *
     * @return this builder
     */
    public B lineAntiAliasing(boolean aAntiAliasing) {
      lineAntiAliasing = aAntiAliasing;
      return (B) this;
    }

    /**
     * Indicates whether labels are drawn with anti-aliasing. The default value of this property is {@code true}.
     *
     * @param aAntiAliasing {@code true} for anti-aliased labels, {@code false} otherwise.
     *
     * @return this builder
     */
    public B labelAntiAliasing(boolean aAntiAliasing) {
      labelAntiAliasing = aAntiAliasing;
      return (B) this;
    }

    /**
     * Sets the format for the coordinate part of the MGRS grid style labels for which action is to be changed by the current grid style.
     *
     * @param aCoordinatePattern a pattern that defines the result format of the MGRS coordinate, using the {@link TLcdMGRSCoordinateFormatter} syntax.
     *
     * @return this builder
     *
     * @throws IllegalArgumentException if the pattern is not valid.
     * @throws IllegalStateException if none of {@code body()}, {@code label()} or {@code overlay()} was called before.
     */
    public B format(String aCoordinatePattern) {
      // The pattern is checked before any style is changed, so an invalid pattern leaves the
      // builder unchanged.
      TLinMGRSFormatUtil.checkValidFormat(aCoordinatePattern);

      Collection<GridIntervalInfo> intervalInfoList = getIntervalInfos(styleTypes);
      for (GridIntervalInfo intervalInfo : intervalInfoList) {
        intervalInfo.setFormatString(aCoordinatePattern);
      }
      return (B) this;
    }

    /**
     * Ensures that the whole specified {@code TLcdMGRSGridStyle} is used for the next styling changes. The parts to be changed can be further restricted with other methods (for the body, the label, the UTM and UPS zones, etc.)
     *
     * @param aMGRSStyle the style to be applied to the builder {@code TLcdMGRSGridStyle} when {@code #build()} will be called.
     *
     * @return this builder
     */
    public B all(TLcdMGRSGridStyle aMGRSStyle) {
      // Replaces every style set so far with a deep copy. The grid type selection and the interval
      // are kept, and so are the anti-aliasing flags, because this method does not copy them.
      styleMap = TLcdMGRSGridStyle.copyMap(aMGRSStyle.getStyleMap());
      return (B) this;
    }

    /**
     * Builds a new {@code TLcdMGRSGridStyle} with the characteristics set on this builder. This builder remains unchanged and can be safely reused to create another style if needed.
     *
     * @return a new {@code TLcdMGRSGridStyle}.
     */
    public TLcdMGRSGridStyle build() {
      // The constructor copies the map, so the builder can be reused after build().
      return new TLcdMGRSGridStyle(this);
    }

    /**
     * A null argument means every value of that dimension, and the result is the cross product.
     * For example, types and levels both null with one target gives 2 × 9 = 18 grid types.
     */
    private static Collection<TLinMGRSGridStyleProviderUtil.GridType> gridTypes(MGRSType aType, MGRSLevel aLevel, ELinGridTarget aTarget) {
      Collection<TLinMGRSGridStyleProviderUtil.GridType> styleTypes = new ArrayList<>();

      ELinGridTarget[] targets = aTarget == null ?
                                 ELinGridTarget.values() :
                                 new ELinGridTarget[]{aTarget};

      MGRSType[] types = aType == null ?
                         MGRSType.values() :
                         new MGRSType[]{aType};

      MGRSLevel[] levels = aLevel == null ?
                           MGRSLevel.values() :
                           new MGRSLevel[]{aLevel};

      for (ELinGridTarget target : targets) {
        for (MGRSType type : types) {
          for (MGRSLevel level : levels) {
            TLinMGRSGridStyleProviderUtil.GridType styleType = TLinMGRSGridStyleProviderUtil.getType(type.getType(),
                                                                                                     level.getInternalLevel(),
                                                                                                     target);
            styleTypes.add(styleType);
          }
        }
      }
      return styleTypes;
    }

    /**
     * Returns the style info for each selected type at the current interval, creating it when
     * missing. A setter therefore only changes that interval's entry and never changes the entries
     * of other intervals.
     */
    private Collection<GridIntervalInfo> getIntervalInfos(Collection<TLinMGRSGridStyleProviderUtil.GridType> aStyleTypes) {
      if (aStyleTypes.size() == 0) {
        throw new IllegalStateException("One of the body(), label() or overlay() methods should be called before calling interval(), styles(), " +
                                        "customizableStyles() or format()");
      }

      Collection<GridIntervalInfo> intervalInfoList = new ArrayList<>();
      ILcdInterval currentInterval = interval;
      if (currentInterval == null) {
        // Unbounded scale range used whenever no interval was set. Being an equal key, it is
        // shared by every setter call made without interval().
        currentInterval = new TLcdInterval(0, Double.MAX_VALUE);
      }

      for (TLinMGRSGridStyleProviderUtil.GridType styleType : aStyleTypes) {
        Map<ILcdInterval, GridIntervalInfo> intervalMap = styleMap.get(styleType);
        if (intervalMap == null) {
          intervalMap = new HashMap<>();
          styleMap.put(styleType, intervalMap);
        }

        GridIntervalInfo intervalInfo = intervalMap.get(currentInterval);
        if (intervalInfo == null) {
          intervalInfo = new GridIntervalInfo();
          intervalMap.put(currentInterval, intervalInfo);
        }

        intervalInfoList.add(intervalInfo);
      }

      return intervalInfoList;
    }
  }

  /**
   * Returns the internal map itself, not a copy. Callers must not modify it.
   */
  Map<TLinMGRSGridStyleProviderUtil.GridType, Map<ILcdInterval, GridIntervalInfo>> getStyleMap() {
    return styleMap;
  }

  boolean isLineAntiAliasing() {
    return lineAntiAliasing;
  }

  boolean isLabelAntiAliasing() {
    return labelAntiAliasing;
  }
}
