package com.luciad.view.lightspeed.painter.grid;

import com.luciad.internal.samples.lightspeed.grid.GridStyleDefaults;
import com.luciad.internal.view.lightspeed.painter.grid.common.GridStyleInfo;
import com.luciad.internal.view.lightspeed.painter.grid.common.GridStyleInfoUtil;
import com.luciad.internal.view.map.grid.ELinGridAxis;
import com.luciad.internal.view.map.grid.ELinGridLabelLinePosition;
import com.luciad.internal.view.map.grid.ELinGridLabelOrientation;
import com.luciad.internal.view.map.grid.ELinGridLabelPosition;
import com.luciad.internal.view.map.grid.ELinGridPaintRepresentation;
import com.luciad.internal.view.map.xy.TLinXYGridStyleTargetUtil;
import com.luciad.internal.view.map.xy.TLinXYGridStyleTargetUtil.GridStyleTarget;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdInterval;
import com.luciad.util.collections.TLcdDoubleArrayList;
import com.luciad.util.collections.TLcdIdentityHashSet;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;

import java.text.Format;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The class of instances that determine how an XY grid is painted.
 * With such an instance, the following can be configured:
 * <ul>
 *     <li>the spacing for the grid in body, label and/or overlay mode: <code>body()/label()/overlay()</code></li>
 *     <li>the body, label and/or overlay line scale range for which certain styles apply: <code>interval()</code></li>
 *     <li>the body, label and/or overlay line styles themselves: <code>styles()/customizableStyles()</code></li>
 *     <li>the format for numbers in grid labels and the orientation of labels: <code>format()/labelOrientation()</code></li>
 * </ul>
 * <p>
 * To get a default grid style, use {@link Builder#defaultXYGridStyle()}.
 * </p>
 * <p>
 * The style builder will try to resolve frequently used style objects against each other.
 * </p>
 */
public class TLspXYGridStyle {

  private final Map<GridStyleTarget, Map<ILcdInterval, GridStyleInfo>> intervalInfos;
  private final TLinXYGridStyleTargetUtil targetUtil;
  private final Map<ELinGridPaintRepresentation, Collection<TLspCustomizableStyle>> customizableStyles;
  private final ILcdBounds clampBounds;

  /**
   * All types of axes to which the interval(), customizableStyles() and format() methods can be applied.
   */
  public enum Axis {
    /**
     * The X axis.
     */
    X(ELinGridAxis.X),
    /**
     * The Y axis.
     */
    Y(ELinGridAxis.Y);

    private final ELinGridAxis axis;

    Axis(ELinGridAxis aAxis) {
      this.axis = aAxis;
    }

    private ELinGridAxis getAxis() {
      return axis;
    }

    static private Collection<ELinGridAxis> toGridAxes(EnumSet<Axis> aAxes) {
      Collection<ELinGridAxis> axes = new HashSet<ELinGridAxis>();
      for (Axis axis : aAxes) {
        axes.add(axis.getAxis());
      }
      return axes;
    }
  }

  /**
   * The possible orientations of label texts. Only used for labels.
   */
  public enum Orientation {

    /**
     * A label text is oriented along the grid line.
     */
    ALONG_LINE(ELinGridLabelOrientation.ALONG_LINE),
    /**
     * Label texts are always horizontal.
     */
    HORIZONTAL(ELinGridLabelOrientation.HORIZONTAL);

    private final ELinGridLabelOrientation orientation;

    Orientation(ELinGridLabelOrientation aOrientation) {
      this.orientation = aOrientation;
    }

    private ELinGridLabelOrientation getOrientation() {
      return orientation;
    }

  }

  /**
   * The possible positions of labels.
   */
  public enum LabelPosition {
    /**
     * Labels are positioned at the east and south edges.
     */
    EAST_AND_SOUTH(ELinGridLabelPosition.EAST_AND_SOUTH),
    /**
     * Labels are positioned at the east and north edges.
     */
    EAST_AND_NORTH(ELinGridLabelPosition.EAST_AND_NORTH),
    /**
     * Labels are positioned at the west and south edges.
     */
    WEST_AND_SOUTH(ELinGridLabelPosition.WEST_AND_SOUTH),
    /**
     * Labels are positioned at the west and north edges.
     */
    WEST_AND_NORTH(ELinGridLabelPosition.WEST_AND_NORTH);

    private final ELinGridLabelPosition position;

    LabelPosition(ELinGridLabelPosition aInternalPosition) {
      this.position = aInternalPosition;
    }

    ELinGridLabelPosition getPosition() {
      return this.position;
    }
  }

  public enum LinePosition {
    ABOVE_OR_LEFT(ELinGridLabelLinePosition.ABOVE_OR_LEFT),
    CENTER(ELinGridLabelLinePosition.CENTER),
    BELOW_OR_RIGHT(ELinGridLabelLinePosition.BELOW_OR_RIGHT),
    ABOVE_OR_RIGHT(ELinGridLabelLinePosition.ABOVE_OR_RIGHT),
    BELOW_OR_LEFT(ELinGridLabelLinePosition.BELOW_OR_LEFT);

    private final ELinGridLabelLinePosition linePosition;

    LinePosition(ELinGridLabelLinePosition aInternalPosition) {
      this.linePosition = aInternalPosition;
    }

    ELinGridLabelLinePosition getLinePosition() {
      return this.linePosition;
    }
  }

  /**
   * Snapshots the builder state so that later builder calls do not change this style: interval
   * infos and customizable style lists are copied, and clamp bounds are cloned as editable 3D
   * bounds. Spacings per axis are derived from every target the builder ever created, including
   * those restored by all().
   */
  private TLspXYGridStyle(Builder<?> aBuilder) {
    this.intervalInfos = GridStyleInfoUtil.copyInfoMap(aBuilder.intervalInfos);
    Map<ELinGridAxis, TLcdDoubleArrayList> spacings = TLinXYGridStyleTargetUtil.getSpacings(aBuilder.targetCache);
    this.targetUtil = new TLinXYGridStyleTargetUtil(spacings);
    this.customizableStyles = GridStyleInfoUtil.copyStyleMap(aBuilder.styleLists);
    this.clampBounds = aBuilder.clampBounds == null ? null : aBuilder.clampBounds.cloneAs3DEditableBounds();
  }

  /**
   * Returns a style builder to create styles.
   *
   * @return A style builder.
   */
  public static TLspXYGridStyle.Builder<?> newBuilder() {
    return new Builder<>();
  }

  public Builder<?> asBuilder() {
    return newBuilder().all(this);
  }

  Map<GridStyleTarget, Map<ILcdInterval, GridStyleInfo>> getIntervalInfos() {
    return this.intervalInfos;
  }

  /**
   * Returns the customizable styles for a given paint representation.
   *
   * @param aPaintRepresentation The paint representation, such as body, labels or overlay lines.
   *
   * @return The collection of customizable styles for the given paint representation.
   */
  Collection<TLspCustomizableStyle> customizableStylesFor(ELinGridPaintRepresentation aPaintRepresentation) {
    Collection<TLspCustomizableStyle> styles = customizableStyles.get(aPaintRepresentation);
    if (styles == null) {
      styles = Collections.emptyList();
    }
    return styles;
  }

  TLinXYGridStyleTargetUtil getTargetUtil() {
    return targetUtil;
  }

  ILcdBounds getClampBounds() {
    return clampBounds;
  }

  /**
   * This builder allows you to create XY grid styles. A style is managed by one or more
   * {@link GridStyleTarget} objects, which are used for a combination of:
   * <ul>
   * <li>paint representation (body, labels and overlay)</li>
   * <li>axis (X or Y)</li>
   * <li>spacing.</li>
   * </ul>
   * Additional methods allow to specify properties for any such style target:
   * <ul>
   * <li>Line scale interval</li>
   * <li>Line styles</li>
   * <li>Format</li>
   * <li>Label orientation and position</li>
   * </ul>
   */
  public static class Builder<B extends Builder<B>> {

    private static final EnumSet<ELinGridAxis> allAxes = EnumSet.allOf(ELinGridAxis.class);
    /**
     * Maps each style target to the info for each scale interval. Keys come from targetCache, so
     * equal targets share one key object.
     */
    private Map<GridStyleTarget, Map<ILcdInterval, GridStyleInfo>> intervalInfos = new HashMap<GridStyleTarget, Map<ILcdInterval, GridStyleInfo>>();
    /**
     * Maps a target to its canonical instance. Equal targets created later resolve to the object
     * that was stored first, so intervalInfos keeps one entry per distinct target.
     */
    private Map<GridStyleTarget, GridStyleTarget> targetCache = new HashMap<GridStyleTarget, GridStyleTarget>();
    private ILcdBounds clampBounds = null;

    private ELinGridPaintRepresentation paintRepresentation = null;
    /**
     * Starts empty, so interval() and the styling calls throw IllegalStateException until body(),
     * label() or overlay() has been called.
     */
    private Collection<GridStyleTarget> styleTargets = Collections.emptyList();

    // The axes selected with axes() are resolved to the corresponding set of ELinGridAxis constants
    // when the next spacing, interval or style property is applied.
    private EnumSet<Axis> selectedAxes = null;
    /**
     * The axes captured by the last spacing call. They stay in effect for later spacing calls
     * until axes() is called again. When null, all axes are used.
     */
    private Collection<ELinGridAxis> spacingAxes;
    /**
     * Narrows interval defaults and styling to these axes. Reset to null by every spacing call.
     */
    private Collection<ELinGridAxis> intervalAxes;
    /**
     * Narrows only the styling calls. Reset by interval() and by every spacing call, so a new
     * axes() choice must follow these.
     */
    private Collection<ELinGridAxis> stylingAxes;

    private ILcdInterval currentInterval = null;

    // As we cannot be sure at which moment styles are added for a certain target and a certain scale interval,
    // every customizable style in the end is combined with every scale interval.
    // Note that this approach (splitting by interval and target) does not work for ALspStyles as such,
    // as for a given ALspStyle, both the interval and the target should not change.
    private Map<ELinGridPaintRepresentation, Set<TLspCustomizableStyle>> styleSets = new LinkedHashMap<ELinGridPaintRepresentation, Set<TLspCustomizableStyle>>();
    /**
     * Keeps the same styles as styleSets, in insertion order. It is this list, not the set, that
     * is copied into the built style.
     */
    private Map<ELinGridPaintRepresentation, Collection<TLspCustomizableStyle>> styleLists = new HashMap<ELinGridPaintRepresentation, Collection<TLspCustomizableStyle>>();

    private Builder() {
    }

    /**
     * Initializes the builder to the default grid style, keeping the current clamp bounds.
     *
     * @return This builder.
     */
    public B defaultXYGridStyle() {
      ILcdBounds clampBounds = this.clampBounds;
      GridStyleDefaults.applyDefaultStyle(this, false);
      clampToBounds(clampBounds);
      // Recovers the clamp bounds that applying the default style could overwrite.
      return (B) this;
    }

    public B clampToBounds(ILcdBounds aBounds) {
      this.clampBounds = aBounds;
      return (B) this;
    }

    /**
     * Selects the axes to which the next spacing, interval or styling call of this builder applies.
     * When selecting, for example, the axes {@code EnumSet.of(Axis.X)}, that call only applies to the X axis.
     *
     * @param aAxes The axes to select.
     *
     * @return This builder.
     */
    public B axes(EnumSet<Axis> aAxes) {
      this.selectedAxes = aAxes;
      return (B) this;
    }

    /**
     * Adds grid lines with given spacing for the current axis or axes selection (see {@link #axes(EnumSet)}) and returns this builder instance.
     * Subsequent steps on the grid will be configured for these grid lines, until another spacing is selected.
     *
     * @param aSpacing The grid spacing. The meaning depends on the coordinate system that is used by the model geometry.
     *
     * @return This builder.
     */
    public B body(double aSpacing) {
      applySpacing(aSpacing, ELinGridPaintRepresentation.BODY);
      return (B) this;
    }

    /**
     * Adds grid labels with given spacing for the current axis or axes selection (see {@link #axes(EnumSet)}) and returns this builder instance.
     * Subsequent steps on the grid will be configured for these grid labels, until another spacing is selected.
     *
     * @param aSpacing The grid spacing. The meaning depends on the coordinate system that is used by the model geometry.
     *
     * @return This builder.
     */
    public B label(double aSpacing) {
      applySpacing(aSpacing, ELinGridPaintRepresentation.LABEL);
      return (B) this;
    }

    /**
     * A pending axes() selection is consumed here and becomes the spacing axes. A spacing call
     * therefore resets the interval, the interval axes and the styling axes.
     */
    private void applySpacing(double aSpacing, ELinGridPaintRepresentation aPaintRepresentation) {
      if (selectedAxes != null) {
        spacingAxes = Axis.toGridAxes(selectedAxes);
        selectedAxes = null;
      }
      paintRepresentation = aPaintRepresentation;
      styleTargets = createStyleTargets(aSpacing, aPaintRepresentation, spacingAxes);
      for (GridStyleTarget currentStyleTarget : styleTargets) {
        // Keeps any interval infos already stored for these targets. Calling body(x) again with
        // the same spacing keeps its earlier styling.
        intervalInfos.putIfAbsent(currentStyleTarget, new HashMap<ILcdInterval, GridStyleInfo>());
      }
      currentInterval = null;
      intervalAxes = null;
      stylingAxes = null;
    }

    private void applyAxes() {
      if (selectedAxes != null) {
        stylingAxes = Axis.toGridAxes(selectedAxes);
        selectedAxes = null;
      }
    }

    /**
     * Adds an overlay with spacing 1 to the grid style. The current axes selection is discarded.
     * <p>
     * Either this method, the {@link #body(double)}, or the {@link #label(double)} method must be called
     * prior to specifying any styles.
     *
     * @return This builder.
     */
    public B overlay() {
      // Discards a pending axes() selection, but spacingAxes left by an earlier call still applies
      // to the overlay targets.
      selectedAxes = null;
      applySpacing(1.0, ELinGridPaintRepresentation.OVERLAY);
      return (B) this;
    }

    /**
     * Configures an interval on the scale, for which the styles of all subsequent steps will apply. A new call to this method will configure
     * an interval for following steps, until a next call to this method.
     * <p>
     * This method must only be used after calling {@link #body(double)}, {@link #label(double)} or {@link #overlay()},
     * which define the grid to which the interval will relate. Otherwise an {@code IllegalStateException} is thrown,
     * for example for the following call sequence:
     * <pre>
     * TLspXYGridStyle style = TLspXYGridStyle.newBuilder().interval(...).build();
     * </pre>
     *
     * @param aMinScale The minScale for which this configuration applies.
     * @param aMaxScale The maxScale for which this configuration applies.
     *
     * @return This builder.
     */
    public B interval(double aMinScale, double aMaxScale) {
      // Styling axes chosen before this interval are forgotten. A pending axes() selection is
      // applied to the interval instead.
      stylingAxes = null;
      if (selectedAxes != null) {
        intervalAxes = Axis.toGridAxes(selectedAxes);
        selectedAxes = null;
      }
      currentInterval = new TLcdInterval(aMinScale, aMaxScale);
      // Creates empty infos for the new interval on the selected axes, ignoring stylingAxes, so
      // that these targets have an entry even if no styling follows.
      collectIntervalInfos(styleTargets, true);
      return (B) this;
    }

    /**
     * Applies a list of styles that are to be applied to the current paint representation, axis or axes and interval.
     * When this method is used in combination with a call to the {@link #interval(double, double)} method,
     * they should be used repeatedly, one after the other.
     *
     * @param aStyles A list of styles to be applied to the current paint representation, axis or axes and interval.
     * @return This builder.
     */
    public B styles(Collection<ALspStyle> aStyles) {
      if (aStyles == null) {
        throw new IllegalArgumentException("List of styles should not be null");
      } else {
        // Validation uses the current paint representation, which is null until a spacing call has
        // been made.
        GridStyleInfoUtil.validateStyles(aStyles, paintRepresentation);
      }
      applyAxes();

      Collection<GridStyleInfo> intervalInfoList = collectIntervalInfos(styleTargets, false);
      for (GridStyleInfo intervalInfo : intervalInfoList) {
        // Each target gets its own copy of the list, so later changes to one info or to aStyles do
        // not reach the others.
        intervalInfo.setStyles(new ArrayList<ALspStyle>(aStyles));
      }

      return (B) this;
    }

    /**
     * @see #styles(java.util.Collection)
     */
    public B styles(ALspStyle... aStyles) {
      if (aStyles == null) {
        throw new IllegalArgumentException("List of styles should not be null");
      }

      return styles(Arrays.asList(aStyles));
    }


    /**
     * Adds a list of customizable styles to the generated grid style for a certain grid representation (body, label or overlay), axis or axes, and interval.
     *
     * @param aStyles The list of customizable styles to add.
     *
     * @return This builder.
     */
    public B customizableStyles(Collection<TLspCustomizableStyle> aStyles) {
      if (aStyles == null) {
        throw new IllegalArgumentException("List of styles should not be null");
      } else {
        GridStyleInfoUtil.validateCustomizableStyles(aStyles, paintRepresentation);
      }
      applyAxes();
      // Styles are registered per paint representation as well as per interval info, because the
      // built style exposes them per representation regardless of interval.
      registerCustomizableStyles(aStyles);

      Collection<GridStyleInfo> intervalInfoList = collectIntervalInfos(styleTargets, false);
      for (GridStyleInfo intervalInfo : intervalInfoList) {
        intervalInfo.setCustomizableStyles(new ArrayList<TLspCustomizableStyle>(aStyles));
      }

      return (B) this;
    }

    private void registerCustomizableStyles(Collection<TLspCustomizableStyle> aStyles) {
      // Register each style once per paint representation, keeping the order in which styles were added.
      ELinGridPaintRepresentation[] paintRepresentations =
          paintRepresentation == null ? ELinGridPaintRepresentation.values() : new ELinGridPaintRepresentation[]{paintRepresentation};

      for (ELinGridPaintRepresentation paintRepresentation : paintRepresentations) {
        for (TLspCustomizableStyle style : aStyles) {
          // Identity semantics: two equal but distinct style instances are both kept, while the
          // same instance added twice is stored once.
          Set<TLspCustomizableStyle> stylesSet = styleSets.get(paintRepresentation);
          if (stylesSet == null) {
            stylesSet = new TLcdIdentityHashSet<TLspCustomizableStyle>();
            styleSets.put(paintRepresentation, stylesSet);
          }

          Collection<TLspCustomizableStyle> styleList = styleLists.get(paintRepresentation);
          if (styleList == null) {
            styleList = new ArrayList<TLspCustomizableStyle>();
            styleLists.put(paintRepresentation, styleList);
          }

          if (!stylesSet.contains(style)) {
            stylesSet.add(style);
            styleList.add(style);
          }
        }
      }
    }

    /**
     * Adds a list of customizable styles to the generated grid style for a certain grid representation (body, label or overlay), axis or axes, and interval.
     *
     * @param aStyles The list of customizable styles to add.
     *
     * @return This builder.
     */
    public B customizableStyles(TLspCustomizableStyle... aStyles) {
      if (aStyles == null) {
        throw new IllegalArgumentException("List of styles should not be null");
      }
      return customizableStyles(Arrays.asList(aStyles));
    }

    /**
     * Specifies the format of the numeric text for labels.
     *
     * @param aFormat The format used for formatting numbers.
     *
     * @return This builder.
     */
    public B format(Format aFormat) {
      applyAxes();

      Collection<GridStyleInfo> intervalInfoList = collectIntervalInfos(styleTargets, false);
      for (GridStyleInfo intervalInfo : intervalInfoList) {
        intervalInfo.setFormat(aFormat);
      }

      return (B) this;
    }

    /**
     * Specifies the label orientation for labels.
     *
     * @param aOrientation The label orientation. Can be ALONG_LINE or HORIZONTAL.
     *
     * @return This builder.
     */
    public B labelOrientation(Orientation aOrientation) {
      // Only the last spacing call counts: after body() or overlay(), label settings are rejected
      // even if label() was called earlier.
      if (paintRepresentation != ELinGridPaintRepresentation.LABEL) {
        throw new IllegalArgumentException("The labelOrientation() method can only be used for labels");
      }

      Collection<GridStyleInfo> intervalInfoList = collectIntervalInfos(styleTargets, false);
      for (GridStyleInfo intervalInfo : intervalInfoList) {
        intervalInfo.setLabelOrientation(aOrientation.getOrientation());
      }

      return (B) this;
    }


    /**
     * Specifies the label position for labels.
     *
     * @param aLabelPosition The label position. E.g. EAST_AND_NORTH or WEST_AND_SOUTH.
     *
     * @return This builder.
     */
    public B labelPosition(LabelPosition aLabelPosition) {
      if (paintRepresentation != ELinGridPaintRepresentation.LABEL) {
        throw new IllegalArgumentException("The labelPosition() method can only be used for labels");
      }

      Collection<GridStyleInfo> intervalInfoList = collectIntervalInfos(styleTargets, false);
      for (GridStyleInfo intervalInfo : intervalInfoList) {
        intervalInfo.setLabelPosition(aLabelPosition.getPosition());
      }

      return (B) this;
    }

    public B labelLinePosition(LinePosition aLinePosition) {
      if (paintRepresentation != ELinGridPaintRepresentation.LABEL) {
        throw new IllegalArgumentException("The labelLinePosition() method can only be used for labels");
      }

      Collection<GridStyleInfo> intervalInfoList = collectIntervalInfos(styleTargets, false);
      for (GridStyleInfo intervalInfo : intervalInfoList) {
        intervalInfo.setLabelLinePosition(aLinePosition.getLinePosition());
      }

      return (B) this;
    }

    /**
     * The gridOffset is the distance between the label and the grid line.
     */
    public B labelGridOffset(double aGridOffset) {
      if (paintRepresentation != ELinGridPaintRepresentation.LABEL) {
        throw new IllegalArgumentException("The labelGridOffset() method can only be used for labels");
      }

      Collection<GridStyleInfo> intervalInfoList = collectIntervalInfos(styleTargets, false);
      for (GridStyleInfo intervalInfo : intervalInfoList) {
        intervalInfo.setLabelGridOffset(aGridOffset);
      }

      return (B) this;
    }

    /**
     * Sets the edge offset to the given value for all edges, that is, the east, west, north and south. These values specify the distance
     * between the label and the edge to which the text is moved.
     *
     * @param aEdgeOffset Distance between the grid label and the nearest view edge
     */
    public B labelEdgeOffset(double aEdgeOffset) {
      return labelEdgeOffset(aEdgeOffset, aEdgeOffset, aEdgeOffset, aEdgeOffset);
    }

    /**
     * Sets the edge offset for all edges, that is, the east, west, north and south. These values specify the distance
     * between the label and the edge to which the text is moved.
     *
     * @param aEdgeOffsetLeft   Distance between the grid label and the nearest west view edge
     * @param aEdgeOffsetRight  Distance between the grid label and the nearest east view edge
     * @param aEdgeOffsetBottom Distance between the grid label and the nearest south view edge
     * @param aEdgeOffsetTop    Distance between the grid label and the nearest north view edge
     */
    public B labelEdgeOffset(double aEdgeOffsetLeft, double aEdgeOffsetRight, double aEdgeOffsetBottom, double aEdgeOffsetTop) {
      if (paintRepresentation != ELinGridPaintRepresentation.LABEL) {
        throw new IllegalArgumentException("The labelEdgeOffset() method can only be used for labels");
      }

      Collection<GridStyleInfo> intervalInfoList = collectIntervalInfos(styleTargets, false);
      for (GridStyleInfo intervalInfo : intervalInfoList) {
        intervalInfo.setLabelEdgeOffsetLeft(aEdgeOffsetLeft);
        intervalInfo.setLabelEdgeOffsetRight(aEdgeOffsetRight);
        intervalInfo.setLabelEdgeOffsetBottom(aEdgeOffsetBottom);
        intervalInfo.setLabelEdgeOffsetTop(aEdgeOffsetTop);
      }

      return (B) this;
    }

    /**
     * Configures the builder to reuse the given style.
     *
     * @param aStyle The style to reinitialize the builder with.
     */
    public B all(TLspXYGridStyle aStyle) {

      // Replaces this builder's intervals, bounds, targets and customizable styles. The current
      // spacing, axes and interval selection are left as they are.
      this.intervalInfos = GridStyleInfoUtil.copyInfoMap(aStyle.getIntervalInfos());
      this.clampBounds = aStyle.getClampBounds();

      // Copy generated targets to targetCache so that new grid style targets can get resolved to target objects of the given style.
      targetCache.clear();
      // Seeding the cache means that later spacing calls with equal parameters overwrite these
      // copied entries instead of adding parallel keys.
      for (GridStyleTarget styleTarget : intervalInfos.keySet()) {
        targetCache.put(styleTarget, styleTarget);
      }

      styleSets.clear();
      styleLists.clear();

      // Copy customizable styles to this builder
      for (ELinGridPaintRepresentation gridPaintRepresentation : ELinGridPaintRepresentation.values()) {
        copyCustomizableStyles(aStyle, gridPaintRepresentation);
      }

      return (B) this;
    }

    /**
     * Copies the customizable styles of the given grid to this builder.
     *
     * @param aStyle                The grid style to copy the customizable styles from.
     * @param aGridPaintRepresentation The grid paint representation of which we want to copy the style.
     */
    private void copyCustomizableStyles(TLspXYGridStyle aStyle, ELinGridPaintRepresentation aGridPaintRepresentation) {
      Collection<TLspCustomizableStyle> customizableStyles = aStyle.customizableStylesFor(aGridPaintRepresentation);
      if (!customizableStyles.isEmpty()) {
        Set<TLspCustomizableStyle> stylesSet = new TLcdIdentityHashSet<TLspCustomizableStyle>();
        stylesSet.addAll(customizableStyles);
        styleSets.put(aGridPaintRepresentation, stylesSet);

        List<TLspCustomizableStyle> stylesList = new ArrayList<TLspCustomizableStyle>();
        stylesList.addAll(customizableStyles);
        styleLists.put(aGridPaintRepresentation, stylesList);
      }
    }

    /**
     * Builds and returns a style for the given style targets.
     *
     * @return The grid style for the given style targets.
     */
    public TLspXYGridStyle build() {
      return new TLspXYGridStyle(this);
    }

    private Collection<GridStyleTarget> createStyleTargets(double aSpacing, ELinGridPaintRepresentation aPaintRepresentation, Collection<ELinGridAxis> aAxes) {
      Collection<GridStyleTarget> styleTargets = new ArrayList<GridStyleTarget>();
      // Null axes means every axis. For example, body(10) without axes() yields one target for X
      // and one for Y.
      if (aAxes == null) {
        aAxes = allAxes;
      }
      // A null representation would expand to every representation. The spacing calls always pass
      // a non-null value.
      ELinGridPaintRepresentation[] paintRepresentations =
          aPaintRepresentation == null ? ELinGridPaintRepresentation.values() : new ELinGridPaintRepresentation[]{aPaintRepresentation};

      for (ELinGridPaintRepresentation paintRepresentation : paintRepresentations) {
        for (ELinGridAxis axis : aAxes) {
          GridStyleTarget styleTargetKey = TLinXYGridStyleTargetUtil.createGridStyleTarget(aSpacing, paintRepresentation, axis);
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

    private Collection<GridStyleInfo> collectIntervalInfos(Collection<GridStyleTarget> aStyleTargets, boolean aSetDefaultsForCurrentInterval) {
      // The only guard that makes the styling calls require an earlier body(), label() or
      // overlay().
      if (aStyleTargets.size() == 0) {
        throw new IllegalStateException(
            "One of the body(), label() or overlay() methods should be called before calling interval(), styles(), customizableStyles() or format()");
      }

      Collection<GridStyleInfo> intervalInfoList = new ArrayList<GridStyleInfo>();

      ILcdInterval currentInterval = this.currentInterval;
      if (currentInterval == null) {
        // Apply to all intervals, as the method interval() wasn't called before.
        currentInterval = new TLcdInterval(0, Double.MAX_VALUE);
      }

      Collection<ELinGridAxis> axesForIntervals = intervalAxes != null ? intervalAxes : allAxes;
      Collection<ELinGridAxis> axesForStyling = stylingAxes != null ? stylingAxes : allAxes;

      for (GridStyleTarget styleTarget : aStyleTargets) {
        // The interval axes filter both creation and styling. The styling axes are checked only
        // when aSetDefaultsForCurrentInterval is false, so interval() still creates entries for
        // axes that were excluded from styling.
        if (!axesForIntervals.contains(styleTarget.getAxis())) {
          continue;
        }
        if (!aSetDefaultsForCurrentInterval) {
          if (!axesForStyling.contains(styleTarget.getAxis())) {
            continue;
          }
        }
        Map<ILcdInterval, GridStyleInfo> intervalMap = intervalInfos.get(styleTarget);
        if (intervalMap == null) {
          intervalMap = new HashMap<ILcdInterval, GridStyleInfo>();
          intervalInfos.put(styleTarget, intervalMap);
        }
        GridStyleInfo intervalInfo = intervalMap.get(currentInterval);
        if (intervalInfo == null) {
          // New infos start with the default line position. Every other property starts at
          // GridStyleInfo's own initial value.
          intervalInfo = new GridStyleInfo(GridStyleDefaults.defaultLinePosition.getLinePosition());
          intervalMap.put(currentInterval, intervalInfo);

        }
        intervalInfoList.add(intervalInfo);
      }

      return intervalInfoList;
    }

  } // Builder

}
