package com.luciad.view.map;

import com.luciad.internal.samples.gxy.grid.DefaultXYGridStyleFactory;
import com.luciad.internal.view.map.grid.ELinGridAxis;
import com.luciad.internal.view.map.grid.ELinGridPaintRepresentation;
import com.luciad.internal.view.map.grid.GridIntervalInfo;
import com.luciad.internal.view.map.grid.TLinGridStyleUtil;
import com.luciad.internal.view.map.xy.TLinXYGridStyleTargetUtil;
import com.luciad.internal.view.map.xy.TLinXYGridStyleTargetUtil.GridStyleTarget;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdInterval;
import com.luciad.util.collections.TLcdDoubleArrayList;

import java.awt.Color;
import java.awt.Font;
import java.text.Format;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * This is a helper class that collects all configuration for one or more {@link TLcdXYGridLayer grid layers} in an easy to use
 * builder-style fashion. The intended use is to set up the instance once and use it as many times and in as many
 * {@link TLcdXYGridLayer} instances you deem fit.  Furthermore, immutability guarantees that you can safely share
 * instances between grid layers as well as between different threads.
 *
 * <p>Building the final grid style instance comes down to the following build procedure:</p>
 *
 * <ol>
 *   <li><b>Start building.</b>
 *     Use {@link TLcdXYGridStyle#newBuilder()} to obtain a new {@link Builder}. For further customizing
 *     your existing grid styles, use {@link #asBuilder()}.
 *   </li>
 *   <li><b>Set the default configuration.</b>
 *     Usually you'll want {@link Builder#defaultXYGridStyle()} to get the default grid layer configuration. You
 *     can also build completely from scratch.
 *   </li>
 *   <li><b>Configure your grid style.</b>
 *     The actual process of customizing your style is described in the steps below.
 *   </li>
 *   <li><b>Build the grid style.</b>
 *     Simply call {@link Builder#build()} and your new grid style is ready to be used with your grid layers.
 *   </li>
 * </ol>
 *
 * <p>All aspects of the style in the {@link TLcdXYGridStyle.Builder} are configured in a similar manner:</p>
 *
 * <ol>
 *   <li><b>Select the drawables.</b>
 *     Pick one of the following basic painter types - body, label, or overlay label - to
 *     get started, by invoking {@link Builder#body body()}, {@link Builder#label label()}, or {@link Builder#overlay
 *     overlay()} respectively.
 *   </li>
 *   <li><b>Select the interval.</b>
 *     Call {@link Builder#interval interval()} with the range where you want the styling to
 *     apply.
 *   </li>
 *   <li><b>Populate the description.</b>
 *     Simply start setting properties of the drawable as you please, and they'll be applied to the drawables
 *     of the selected painter within the selected interval.
 *   </li>
 * </ol>
 *
 * <p>These steps can simply be repeated for multiple intervals and paint representations to combine into
 * the final style!</p>
 *
 * <p>The full API of the style is simply hierarchical. The cheat sheet below lists this hierarchy:</p>
 *
 * <ul>
 *   <li>Base builder properties
 *     <ul>
 *       <li>{@link Builder#defaultXYGridStyle() defaultXYGridStyle()}</li>
 *       <li>{@link Builder#all all(style)}</li>
 *       <li>{@link Builder#build build()}</li>
 *     </ul>
 *   </li>
 *   <li>Top-level layer specific properties
 *     <ul>
 *       <li>{@link Builder#clampToBounds clampToBounds(bounds)}</li>
 *       <li>{@link Builder#lineAntiAliasing lineAntiAliasing(boolean)}</li>
 *       <li>{@link Builder#labelAntiAliasing labelAntiAliasing(boolean)}</li>
 *     </ul>
 *   </li>
 *   <li>Selection of element to configure
 *     <ul>
 *       <li>{@link Builder#body body()}</li>
 *       <li>{@link Builder#label label()}</li>
 *       <li>{@link Builder#overlay overlay()}</li>
 *     </ul>
 *   </li>
 *   <li>Axis limitation of the next selection
 *     <ul>
 *       <li>{@link Builder#axes axes()}</li>
 *     </ul>
 *   </li>
 *   <li>Interval selection for the configuration of the selected element/axes
 *     <ul>
 *       <li>{@link Builder#interval interval()}</li>
 *     </ul>
 *   </li>
 *   <li>Configuration properties for the selected element/interval
 *     <ul>
 *       <li>{@link Builder#lineWidth lineWidth(double)}</li>
 *       <li>{@link Builder#lineColor lineColor(Color)}</li>
 *       <li>{@link Builder#font font(Font)}</li>
 *       <li>{@link Builder#labelColor labelColor(Color)}</li>
 *       <li>{@link Builder#labelHaloThickness labelHaloThickness(int)}</li>
 *       <li>{@link Builder#labelHaloColor labelHaloColor(Color)}</li>
 *       <li>{@link Builder#format format(Format)}</li>
 *     </ul>
 *   </li>
 * </ul>
 *
 * <p><b>Instances of this class are immutable.</b>
 * This guarantees that grid styles can be shared between different {@link TLcdXYGridLayer} instances
 * as well as between different threads.</p>
 */
public final class TLcdXYGridStyle {

  /**
   * Style settings per grid style target, each keyed by the scale interval they apply to. The
   * constructor copies the builder's map, so later builder calls leave a built style unchanged.
   */
  private final Map<TLinXYGridStyleTargetUtil.GridStyleTarget, Map<ILcdInterval, GridIntervalInfo>> intervalInfos;
  private final boolean lineAntiAliasing;
  private final boolean labelAntiAliasing;
  private final TLinXYGridStyleTargetUtil targetUtil;
  private final ILcdBounds bounds;

  /**
   * Used in the {@link Builder} to configure which {@link ELinGridAxis axes} to apply styling properties
   * to.
   *
   * @see Builder#axes
   */
  public static enum Axis {
    X(ELinGridAxis.X),
    Y(ELinGridAxis.Y);

    private final ELinGridAxis gridAxis;

    Axis(ELinGridAxis aAxis) {
      gridAxis = aAxis;
    }

    private ELinGridAxis getAxis() {
      return gridAxis;
    }

    /**
     * A HashSet is used here, so iteration order over the resulting axes is unspecified.
     */
    private static Collection<ELinGridAxis> toGridAxes(EnumSet<Axis> aAxes) {
      Collection<ELinGridAxis> axes = new HashSet<ELinGridAxis>();
      for (Axis axis : aAxes) {
        axes.add(axis.getAxis());
      }
      return axes;
    }
  }

  TLcdXYGridStyle(Builder<?> aBuilder) {
    intervalInfos = TLinGridStyleUtil.copyInfoMap(aBuilder.intervalInfos);
    lineAntiAliasing = aBuilder.lineAntiAliasing;
    labelAntiAliasing = aBuilder.labelAntiAliasing;
    // Spacings are taken from the builder's target cache, so they include every target selected so
    // far, even one that never received an interval.
    Map<ELinGridAxis, TLcdDoubleArrayList> spacings = TLinXYGridStyleTargetUtil.getSpacings(aBuilder.targetCache);
    targetUtil = new TLinXYGridStyleTargetUtil(spacings);
    // Bounds are copied as a 3D editable clone, so changing the caller's bounds after build() does
    // not change this style.
    bounds = aBuilder.bounds == null ? null : aBuilder.bounds.cloneAs3DEditableBounds();
  }

  /**
   * Returns a new {@link Builder builder} for a grid style.
   *
   * @see Builder
   */
  public static Builder<?> newBuilder() {
    return new Builder<>();
  }

  /**
   * Returns a new builder that contains all styling configuration currently available in this style.
   *
   * @see Builder
   */
  public Builder<?> asBuilder() {
    // The new builder starts from a deep copy of this style's interval map. Its pending axes and
    // current selection are reset, so body(), label() or overlay() must be called again before
    // styling.
    return TLcdXYGridStyle.newBuilder().all(this);
  }

  Map<GridStyleTarget, Map<ILcdInterval, GridIntervalInfo>> getIntervalInfos() {
    return intervalInfos;
  }

  boolean getLineAntiAliasing() {
    return lineAntiAliasing;
  }

  boolean getLabelAntiAliasing() {
    return labelAntiAliasing;
  }

  TLinXYGridStyleTargetUtil getTargetUtil() {
    return targetUtil;
  }

  ILcdBounds getBounds() {
    return bounds;
  }

  /**
   * <p>A builder to create an immutable {@link TLcdXYGridStyle} instance.</p>
   *
   * <p>For more information about using the style {@link Builder}, please see {@link TLcdXYGridStyle}.</p>
   *
   * @param <B> the type of this builder, returned by the configuration methods.
   */
  public static class Builder<B extends Builder<B>> {
    /**
     * This set is the fallback whenever no axes were chosen for painting, intervals or styling.
     */
    private final static EnumSet<ELinGridAxis> allAxes = EnumSet.allOf(ELinGridAxis.class);

    private Map<TLinXYGridStyleTargetUtil.GridStyleTarget, Map<ILcdInterval, GridIntervalInfo>> intervalInfos =
        new HashMap<TLinXYGridStyleTargetUtil.GridStyleTarget, Map<ILcdInterval, GridIntervalInfo>>();

    /**
     * Maps each target to the canonical instance stored in intervalInfos, so equal targets created
     * later reuse that same key object.
     */
    private Map<TLinXYGridStyleTargetUtil.GridStyleTarget, TLinXYGridStyleTargetUtil.GridStyleTarget> targetCache =
        new HashMap<TLinXYGridStyleTargetUtil.GridStyleTarget, TLinXYGridStyleTargetUtil.GridStyleTarget>();

    private ILcdBounds bounds = null;

    /**
     * An empty list means nothing is selected yet. Every styling call made in that state fails in
     * collectIntervalInfos.
     */
    private Collection<TLinXYGridStyleTargetUtil.GridStyleTarget> currentTargets = Collections.emptyList();
    /**
     * Axes set by axes() stay here until the next call uses them. Which call that is decides
     * whether they limit painting, intervals or styling.
     */
    private EnumSet<Axis> pendingAxes = null;
    /**
     * Unlike the interval and styling axes, this value is not cleared by beginStyleGroup. It
     * carries over to later body() and label() calls until axes() is called again before one of
     * them.
     */
    private Collection<ELinGridAxis> paintAxes = null;
    private Collection<ELinGridAxis> intervalAxes = null;
    private Collection<ELinGridAxis> stylingAxes = null;
    private ILcdInterval currentInterval = null;

    private boolean lineAntiAliasing = true;
    private boolean labelAntiAliasing = true;

    /**
     * Consumers should use {@link TLcdXYGridStyle#newBuilder()} to get their hands on an actual builder instance.
     */
    private Builder() {
    }

    /**
     * Configures all default settings of the grid style.
     *
     * @return a reference to the current builder instance.
     * @see com.luciad.internal.samples.gxy.grid.DefaultXYGridStyleFactory
     */
    public B defaultXYGridStyle() {
      TLcdXYGridStyle defaultGridStyle = new DefaultXYGridStyleFactory().createXYGridStyle();
      return all(defaultGridStyle);
    }

    /**
     * Clamps the painting of grids to the given ILcdBounds [model].
     *
     * @param aBounds the bounds to clamp to
     * @return a reference to the current builder instance.
     */
    public B clampToBounds(ILcdBounds aBounds) {
      bounds = aBounds;
      return (B) this;
    }

    /**
     * Sets (or unsets by passing <code>null</code>) the axes for the next invocation of one of the configuration
     * setters, both general style setters like {@link #lineColor(java.awt.Color) lineColor()} and the setters
     * that configure the scale intervals {@link #interval(double, double) interval()}.
     *
     * @param aAxes the axes to be included
     * @return a reference to the current builder instance.
     * @see Axis
     */
    public B axes(EnumSet<Axis> aAxes) {
      pendingAxes = aAxes;
      return (B) this;
    }

    /**
     * Selects the body of the grid. The rest of the builder calls will update the styles of the grid bodies.
     * For instance subsequent calls to {@link #lineColor(java.awt.Color)} will cause the bodies of the grid to
     * change color.
     * <p/>
     * The parameter allows targeting the style changes to grids with a certain body spacing.
     *
     * @param aSpacing the spacing of the grid bodies
     * @return a reference to the current builder instance.
     */
    public B body(double aSpacing) {
      beginStyleGroup(aSpacing, ELinGridPaintRepresentation.BODY);
      return (B) this;
    }

    /**
     * Selects the label of the grid bodies. The rest of the builder calls will update the styles of the labels.
     * For instance subsequent calls to {@link #lineColor(java.awt.Color)} will cause the labels of the grid
     * bodies to change color.
     * <p/>
     * The parameter allows targeting the style changes to grid bodies with a certain spacing.
     *
     * @param aSpacing the spacing of the grid bodies
     * @return a reference to the current builder instance.
     */
    public B label(double aSpacing) {
      beginStyleGroup(aSpacing, ELinGridPaintRepresentation.LABEL);
      return (B) this;
    }

    /**
     * Resets the interval and the interval and styling axes, so styling calls after this apply to
     * the full scale range (0 to Double.MAX_VALUE) and to all axes.
     */
    private void beginStyleGroup(double aSpacing, ELinGridPaintRepresentation aPaintRepresenation) {
      if (pendingAxes != null) {
        paintAxes = Axis.toGridAxes(pendingAxes);
        pendingAxes = null;
      }
      currentTargets = createStyleTargets(aSpacing, aPaintRepresenation, paintAxes);
      for (GridStyleTarget currentStyleTarget : currentTargets) {
        // An interval map already stored for these targets is kept, so selecting the same
        // spacing and representation again keeps its earlier styling.
        if (!intervalInfos.containsKey(currentStyleTarget)) {
          intervalInfos.put(currentStyleTarget, new HashMap<ILcdInterval, GridIntervalInfo>());
        }
      }
      currentInterval = null;
      intervalAxes = null;
      stylingAxes = null;
    }

    /**
     * Pending axes that reach a property setter limit only the styling step. The targets still
     * have to pass the interval-axes filter.
     */
    private void resolvePendingAxes() {
      if (pendingAxes != null) {
        stylingAxes = Axis.toGridAxes(pendingAxes);
        pendingAxes = null;
      }
    }

    /**
     * Selects the overlay of the grid. The rest of the builder calls will update the styles of the overlays.
     * For instance subsequent calls to {@link #lineColor(java.awt.Color)} will cause the overlay of the grid
     * to change color.
     * <p/>
     * Any axes set before this call are discarded.
     *
     * @return a reference to the current builder instance.
     */
    public B overlay() {
      // An overlay has no spacing, so 1.0 is only a fixed key value. Clearing the pending axes
      // first means the overlay targets cover paintAxes, or all axes if that is null.
      pendingAxes = null;
      beginStyleGroup(1.0, ELinGridPaintRepresentation.OVERLAY);
      return (B) this;
    }

    /**
     * Selects an interval for the following style changes. These style changes will only occur in the specified
     * range.
     * <p/>
     * A call to this method will make the rest of the builder calls only have an effect on the specified interval.
     *
     * @param aMinScale the minimal scale for the indicated styling
     * @param aMaxScale the maximal scale for the indicated styling
     * @return a reference to the current builder instance.
     */
    public B interval(double aMinScale, double aMaxScale) {
      // Styling axes from an earlier setter call must not limit the targets of the new interval.
      stylingAxes = null;
      if (pendingAxes != null) {
        intervalAxes = Axis.toGridAxes(pendingAxes);
        pendingAxes = null;
      }
      currentInterval = new TLcdInterval(aMinScale, aMaxScale);
      // Passing true creates an interval entry for every target on the interval axes, even ones
      // the styling axes would filter out.
      collectIntervalInfos(currentTargets, true);
      return (B) this;
    }

    /**
     * Changes the line width of the grid lines, or label with the indicated line width.
     *
     * @param aLineWidth the width of the grid line
     * @return a reference to the current builder instance.
     */
    public B lineWidth(double aLineWidth) {
      // Zero and negative widths are rejected. For example, 0.0 throws an exception, while 0.5 is
      // accepted.
      if (aLineWidth <= 0) {
        throw new IllegalArgumentException("Line width should be strictly positive, not " + aLineWidth);
      }
      resolvePendingAxes();
      Collection<GridIntervalInfo> intervalInfoList = collectIntervalInfos(currentTargets, false);
      for (GridIntervalInfo intervalInfo : intervalInfoList) {
        intervalInfo.setLineWidth(aLineWidth);
      }
      return (B) this;
    }

    /**
     * Changes the line color of the grid lines, or label with the indicated color.
     *
     * @param aLineColor the new line color of the grid lines.
     * @return a reference to the current builder instance.
     */
    public B lineColor(Color aLineColor) {
      if (aLineColor == null) {
        throw new IllegalArgumentException("Line color should not be null");
      }
      resolvePendingAxes();
      Collection<GridIntervalInfo> intervalInfoList = collectIntervalInfos(currentTargets, false);
      for (GridIntervalInfo intervalInfo : intervalInfoList) {
        intervalInfo.setLineColor(aLineColor);
      }
      return (B) this;
    }

    /**
     * Changes the font for labels.
     *
     * @param aFont the new font to paint labels with.
     * @return a reference to the current builder instance.
     */
    public B font(Font aFont) {
      if (aFont == null) {
        throw new IllegalArgumentException("Font should not be null");
      }
      resolvePendingAxes();
      Collection<GridIntervalInfo> intervalInfoList = collectIntervalInfos(currentTargets, false);
      for (GridIntervalInfo intervalInfo : intervalInfoList) {
        intervalInfo.setFont(aFont);
      }
      return (B) this;
    }

    /**
     * Changes the color of the text for labels.
     *
     * @param aTextColor the color to paint text
     * @return a reference to the current builder instance.
     */
    public B labelColor(Color aTextColor) {
      if (aTextColor == null) {
        throw new IllegalArgumentException("Text color should not be null");
      }
      resolvePendingAxes();
      Collection<GridIntervalInfo> intervalInfoList = collectIntervalInfos(currentTargets, false);
      for (GridIntervalInfo intervalInfo : intervalInfoList) {
        intervalInfo.setLabelColor(aTextColor);
      }
      return (B) this;
    }

    /**
     * Changes the color that is used for label halos.
     *
     * @param aLabelHaloColor the color to paint text halos.
     * @return a reference to the current builder instance.
     */
    public B labelHaloColor(Color aLabelHaloColor) {
      if (aLabelHaloColor == null) {
        throw new IllegalArgumentException("Label halo color should not be null");
      }
      resolvePendingAxes();
      Collection<GridIntervalInfo> intervalInfoList = collectIntervalInfos(currentTargets, false);
      for (GridIntervalInfo intervalInfo : intervalInfoList) {
        intervalInfo.setLabelHaloColor(aLabelHaloColor);
      }
      return (B) this;
    }

    /**
     * Changes the thickness of the label halo.
     *
     * @param aLabelHaloThickness the thickness, not negative.
     * @return a reference to the current builder instance.
     */
    public B labelHaloThickness(int aLabelHaloThickness) {
      if (aLabelHaloThickness < 0) {
        throw new IllegalArgumentException("Label halo thickness should not be negative");
      }
      resolvePendingAxes();
      Collection<GridIntervalInfo> intervalInfoList = collectIntervalInfos(currentTargets, false);
      for (GridIntervalInfo intervalInfo : intervalInfoList) {
        intervalInfo.setLabelHaloThickness(aLabelHaloThickness);
      }
      return (B) this;
    }

    /**
     * Enables/disables anti-aliasing for line bodies.
     *
     * @param aAntiAliasing whether or not to use anti-aliasing
     * @return a reference to the current builder instance.
     */
    public B lineAntiAliasing(boolean aAntiAliasing) {
      lineAntiAliasing = aAntiAliasing;
      return (B) this;
    }

    /**
     * Enables/disables anti-aliasing for labels.
     *
     * @param aAntiAliasing whether or not to use anti-aliasing
     * @return a reference to the current builder instance.
     */
    public B labelAntiAliasing(boolean aAntiAliasing) {
      labelAntiAliasing = aAntiAliasing;
      return (B) this;
    }

    /**
     * Changes the format used to format the scale values of the grid body labels.
     *
     * @param aFormat the new format for the format of the scale values
     * @return a reference to the current builder instance.
     */
    public B format(Format aFormat) {
      // A null format is not rejected here and is stored as given, unlike the null checks in the
      // other setters.
      resolvePendingAxes();
      Collection<GridIntervalInfo> intervalInfoList = collectIntervalInfos(currentTargets, false);
      for (GridIntervalInfo intervalInfo : intervalInfoList) {
        intervalInfo.setFormat(aFormat);
      }
      return (B) this;
    }

    /**
     * Copies all settings in the given <code>aXYStyle</code> to the current builder instance.
     *
     * @param aXYStyle the style to take properties from
     * @return a reference to the current builder instance.
     */
    public B all(TLcdXYGridStyle aXYStyle) {
      // Replaces the builder's map rather than merging into it. The current selection (targets,
      // interval and axes) is left as it was.
      intervalInfos = TLinGridStyleUtil.copyInfoMap(aXYStyle.getIntervalInfos());
      lineAntiAliasing = aXYStyle.getLineAntiAliasing();
      labelAntiAliasing = aXYStyle.getLabelAntiAliasing();
      // The bounds reference is shared with the style. The style's constructor clones bounds again
      // at build().
      bounds = aXYStyle.getBounds();
      // The cache is rebuilt from the copied map keys, so later createStyleTargets calls return
      // those exact key instances.
      targetCache.clear();
      for (GridStyleTarget gridStyleTarget : intervalInfos.keySet()) {
        targetCache.put(gridStyleTarget, gridStyleTarget);
      }
      return (B) this;
    }

    /**
     * Returns an immutable instance that has the same properties as the current builder instance.
     */
    public TLcdXYGridStyle build() {
      return new TLcdXYGridStyle(this);
    }

    private Collection<GridStyleTarget> createStyleTargets(double aSpacing, ELinGridPaintRepresentation aPaintRepresentation,
                                                           Collection<ELinGridAxis> aAxes) {
      Collection<GridStyleTarget> styleTargets = new ArrayList<GridStyleTarget>();
      if (aAxes == null) {
        aAxes = allAxes;
      }
      // A null representation expands to every paint representation. The public callers always
      // pass one.
      ELinGridPaintRepresentation[] paintRepresentations = aPaintRepresentation == null ?
                                                           ELinGridPaintRepresentation.values() :
                                                           new ELinGridPaintRepresentation[]{aPaintRepresentation};
      for (ELinGridPaintRepresentation paintRepresentation : paintRepresentations) {
        for (ELinGridAxis axis : aAxes) {
          GridStyleTarget styleTargetKey = TLinXYGridStyleTargetUtil.createGridStyleTarget(aSpacing, paintRepresentation, axis);
          // Looking a target up in the cache returns the first equal instance, so the targets of
          // intervalInfos and the cache stay identical objects.
          GridStyleTarget styleTarget = targetCache.get(styleTargetKey);
          if (styleTarget == null) {
            styleTarget = styleTargetKey;
            targetCache.put(styleTarget, styleTarget);
          }
          styleTargets.add(styleTarget);
        }
      }
      return styleTargets;
    }

    private Collection<GridIntervalInfo> collectIntervalInfos(Collection<GridStyleTarget> aStyleTargets,
                                                              boolean aSetDefaultsForCurrentInterval) {
      // Empty targets mean no body(), label() or overlay() call has been made yet. After all()
      // this also holds until a selection call is made.
      if (aStyleTargets.size() == 0) {
        throw new IllegalStateException("One of the body(), label() or overlay() methods should be called before calling interval(), styles(), customizableStyles() or format()");
      }
      Collection<GridIntervalInfo> intervalInfoList = new ArrayList<GridIntervalInfo>();

      ILcdInterval interval = currentInterval;
      if (interval == null) {
        // Without an interval() call, settings go to the whole range 0 to Double.MAX_VALUE. That
        // is a separate map key from any explicit interval.
        interval = new TLcdInterval(0.0, Double.MAX_VALUE);
      }
      Collection<ELinGridAxis> axesForIntervals = intervalAxes != null ? intervalAxes : allAxes;
      Collection<ELinGridAxis> axesForStyling = stylingAxes != null ? stylingAxes : allAxes;
      for (GridStyleTarget styleTarget : aStyleTargets) {
        // A target must be on an interval axis. When styling, it must also be on a styling axis.
        // For example, with intervalAxes={X} and stylingAxes={Y}, no info is returned and the
        // setter changes nothing.
        if (axesForIntervals.contains(styleTarget.getAxis()) &&
            (aSetDefaultsForCurrentInterval || axesForStyling.contains(styleTarget.getAxis()))) {
          Map<ILcdInterval, GridIntervalInfo> intervalMap = intervalInfos.get(styleTarget);
          // Targets are normally already in the map after beginStyleGroup. They can be missing if
          // all() replaced the map after the selection was made.
          if (intervalMap == null) {
            intervalMap = new HashMap<ILcdInterval, GridIntervalInfo>();
            intervalInfos.put(styleTarget, intervalMap);
          }
          GridIntervalInfo intervalInfo = intervalMap.get(interval);
          if (intervalInfo == null) {
            intervalInfo = new GridIntervalInfo();
            intervalMap.put(interval, intervalInfo);
          }
          intervalInfoList.add(intervalInfo);
        }
      }

      return intervalInfoList;
    }

  }
}
