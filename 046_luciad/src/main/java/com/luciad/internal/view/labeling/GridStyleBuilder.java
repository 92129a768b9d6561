package com.luciad.internal.view.labeling;

import com.luciad.internal.view.grid.config.GridAxis;
import com.luciad.internal.view.grid.config.LabelAlignment;
import com.luciad.internal.view.grid.config.LabelLayout;
import com.luciad.internal.view.grid.config.LabelPosition;
import com.luciad.internal.view.grid.config.LabelStyleContext;
import com.luciad.internal.view.grid.config.VisualizationType;
import com.luciad.internal.view.lightspeed.grid.labeling.settings.LabelSettingsSupport;
import com.luciad.internal.view.label.location.LabelStyleSettings;
import com.luciad.util.DoubleInterval;
import com.luciad.util.Interval;
import com.luciad.util.collections.TLcdIdentityHashSet;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.composite.EnableableStyle;

import java.text.Format;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;

/**
 * <p>
 * Allows to specify different styling settings (like styles and formats) for different elements of a grid.
 * </p>
 * <p>
 * Elements are selected by visualization type ({@link #body(BiFunction)}, {@link #label(BiFunction)} or
 * {@link #overlay(BiFunction)}), by axis ({@link #axes(Collection)}) and by interval ({@link #setInterval(double, double)}).<br>
 * The styling settings can be calculated using {@link #build()}.
 * </p>
 */
public class GridStyleBuilder<T extends LabelStyleContext> {

  /**
   * Used as the axis filter whenever no axes were committed, so every element passes.
   */
  private static final EnumSet<GridAxis> allAxes = EnumSet.allOf(GridAxis.class);

  // into this map, we will collect all the label settings for each GridElement
  // notice that each GridElement can have multiple label settings associated! One for each interval.
  Map<T, Map<Interval, LabelStyleSettings>> elementsByStyle = new HashMap<>();
  // stores the kind of element that is currently being configured.
  // If null, all elements will be configured
  private VisualizationType currentKind = null;
  // the elements that are currently selected
  private Collection<T> styles = Collections.emptyList();
  // if axes have been specified, but not yet commited
  private Collection<GridAxis> pendingAxes = null;
  // the axes committed when selecting the body, label or overlay elements
  private Collection<GridAxis> committedAxes = null;
  // the axes committed when setting an interval
  private Collection<GridAxis> styleAxes = null;
  // the axes that apply to the styles, text and format settings
  private Collection<GridAxis> formatAxes = null;
  // the interval that applies to the next elements to style
  private Interval interval = null;
  // the default alignment that will be chosen (for labels)
  private LabelPosition defaultAlignment = LabelPosition.DEFAULT;
  // flag for checking if axes are allowed
  private boolean axesAllowed = true;
  // to distinguish between different lists of styles
  private final Map<VisualizationType, Set<EnableableStyle>> styleSetsByKind = new HashMap<>();
  /**
   * Ordered counterpart of styleSetsByKind: each customizable style appears once per kind, in the
   * order it was first registered. restore() refills it.
   */
  final Map<VisualizationType, Collection<EnableableStyle>> styleListsByKind = new HashMap<>();

  GridStyleBuilder() {
  }

  /**
   * Returns the live map, not a copy, so later builder calls keep changing it.
   */
  public Map<T, Map<Interval, LabelStyleSettings>> getElementsByStyle() {
    return elementsByStyle;
  }

  /**
   * Resets the builder for configuring lines.
   * All future methods to set styles will be applied to body lines.
   *
   * @return this builder
   */
  public GridStyleBuilder<T> body(BiFunction<VisualizationType, Collection<GridAxis>, Collection<T>> filterFactory) {
    initialize(filterFactory, VisualizationType.BODY);
    return this;
  }

  /**
   * Resets the builder for configuring labels.
   * All future methods to set styles will be applied to labels.
   *
   * @return this builder
   */
  public GridStyleBuilder<T> label(BiFunction<VisualizationType, Collection<GridAxis>, Collection<T>> filterFactory) {
    initialize(filterFactory, VisualizationType.LABEL);
    return this;
  }

  /**
   * Resets the builder for configuring overlay.
   * All future methods to set styles will be applied to the overlay.
   *
   * @return this builder
   */
  public GridStyleBuilder<T> overlay(BiFunction<VisualizationType, Collection<GridAxis>, Collection<T>> filterFactory) {
    // Axes passed to axes() right before overlay() are dropped, not committed. The overlay
    // selection uses the axes committed by an earlier body() or label() call, or all axes if none
    // were.
    pendingAxes = null;
    initialize(filterFactory, VisualizationType.OVERLAY);
    return this;
  }

  /**
   * Starts a new selection. Pending axes are committed first, so axes(...).body(...) narrows which
   * elements the factory returns. committedAxes is never cleared here, so once set it keeps
   * applying to later body(), label() and overlay() calls until other axes are committed.
   */
  private void initialize(BiFunction<VisualizationType, Collection<GridAxis>, Collection<T>> filterFactory, VisualizationType visualizationType) {
    commitAxes();
    currentKind = visualizationType;
    styles = filterFactory.apply(visualizationType, committedAxes != null ? committedAxes : EnumSet.allOf(GridAxis.class));
    for (T style : styles) {
      // Keeps any existing map for the element, so re-selecting an element keeps the interval
      // settings configured for it earlier.
      elementsByStyle.putIfAbsent(style, new HashMap<>());
    }
    // Axis and interval filters belong to the previous selection and start over. Style calls now
    // apply to all axes and the default interval.
    pendingAxes = null;
    styleAxes = null;
    formatAxes = null;
    interval = null;
  }

  /**
   * Selects all elements configured with the previous methods, and sets the given interval for them.
   * Calling this method resets the pending and format axis selection.
   *
   * @param startValue the start of the interval
   * @param endValue   the end of the interval
   *
   * @return this builder
   */
  public GridStyleBuilder<T> setInterval(double startValue, double endValue) {
    // Pending axes become the style axes. They filter elements for this and every following call
    // until new axes are given before another setInterval() or a new selection.
    commitStyleAxes();
    pendingAxes = null;
    formatAxes = null;
    interval = new DoubleInterval(startValue, endValue);
    // Creates an empty settings entry for this interval on every matching element, even if no
    // style method follows. The format axes are ignored here.
    selectElements(styles, true);
    return this;
  }

  /**
   * Limits the next style presets or labeling options to the given set of axes.
   * When the axes are limited using this method, only the subsequent methods which work on styles or labels
   * are affected; like {@link #styles(Collection)} or {@link #text(String)}.<br>
   * If the axes are not limited using this method, all settings apply to all the elements added through {@link #body(BiFunction)}, {@link #label(BiFunction)} or {@link #overlay(BiFunction)}.
   *
   * @param axes the axes to style or format the next GridElements
   *
   * @return this builder
   */
  public GridStyleBuilder<T> axes(Collection<GridAxis> axes) {
    pendingAxes = axes;
    return this;
  }

  /**
   * If axes were specified in previous method calls, they are committed and cleared.
   * Calling this method assures no dangling axes got uncommitted.
   */
  private void commitAxes() {
    // Throws only when axes are pending after disallowAxes(). With nothing pending, the committed
    // axes stay as they were.
    if (pendingAxes != null) {
      if (!axesAllowed) {
        throw new IllegalStateException("One of the style-related methods (like styles(), format()...) should be called after calling axes()");
      }

      // Copied, so changing the caller's collection after axes() does not alter the selection.
      committedAxes = new HashSet<>(pendingAxes);
      pendingAxes = null;
    }
  }

  private void commitStyleAxes() {
    if (pendingAxes != null) {
      if (!axesAllowed) {
        throw new IllegalStateException("One of the style-related methods (like styles(), format()...) should be called after calling axes()");
      }

      styleAxes = new HashSet<>(pendingAxes);
      pendingAxes = null;
    }
  }

  /**
   * Unlike the other two commits, this one does not check axesAllowed. axes() followed by a style
   * method is still accepted after disallowAxes().
   */
  private void commitFormatAxes() {
    if (pendingAxes != null) {
      formatAxes = new HashSet<>(pendingAxes);
      pendingAxes = null;
    }
  }

  /**
   * Sets the given list of styles for all GridElements
   * that are configured with the previous methods. If no elements are selected, nothing will happen.
   *
   * @param styles the list of styles to be set for the selection
   *
   * @return this LabelBuilder
   */
  public GridStyleBuilder<T> styles(Collection<ALspStyle> styles) {
    if (styles == null) {
      throw new IllegalArgumentException("List of styles should not be null");
    }

    // Validated before the pending axes are committed, so if this throws they stay pending.
    LabelSettingsSupport.checkStyles(styles, currentKind);

    commitFormatAxes();
    // Throws IllegalStateException when no elements are selected, including when the filter
    // factory returned none.
    Collection<LabelStyleSettings> settingsList = selectElements(this.styles, false);
    for (LabelStyleSettings settings : settingsList) {
      // Each settings object gets its own copy of the list, so later changes to the caller's
      // collection affect none of them.
      settings.setStyles(new ArrayList<>(styles));
    }
    return this;
  }

  /**
   * Sets the given list of styles for all GridElements
   * that are configured with the previous methods. If no elements are selected, nothing will happen.<br>
   *
   * @param styles the list of styles to be set for the selection
   *
   * @return this LabelBuilder
   */
  public GridStyleBuilder<T> customizableStyles(Collection<EnableableStyle> styles) {
    if (styles == null) {
      throw new IllegalArgumentException("List of styles should not be null");
    }

    LabelSettingsSupport.checkStyleSources(styles, currentKind);

    commitFormatAxes();
    // Registration happens before the selection check, so the styles are recorded even if
    // selectElements then throws. With no current kind they are registered for every visualization
    // type.
    registerCustomizableStyles(styles);

    Collection<LabelStyleSettings> settingsList = selectElements(this.styles, false);
    for (LabelStyleSettings settings : settingsList) {
      settings.setStyleSources(new ArrayList<>(styles));
    }
    return this;
  }

  private void registerCustomizableStyles(Collection<EnableableStyle> styles) {
    for (VisualizationType kind : currentKind == null ? VisualizationType.values() : new VisualizationType[]{currentKind}) {
      for (EnableableStyle style : styles) {
        Set<EnableableStyle> styleSet = styleSetsByKind.computeIfAbsent(kind, j -> new TLcdIdentityHashSet<>());
        Collection<EnableableStyle> styleList = styleListsByKind.computeIfAbsent(kind, j -> new ArrayList<>());
        // The set rejects duplicates and the list keeps first-registration order. Both must be
        // updated together.
        if (!styleSet.contains(style)) {
          styleSet.add(style);
          styleList.add(style);
        }
      }
    }
  }



  /**
   * Sets the label text for all GridElements
   * that are configured with the previous methods. If no elements are selected, nothing will happen.
   *
   * @param label the text to be shown
   *
   * @return this LabelBuilder
   */
  public GridStyleBuilder<T> text(String label) {
    commitFormatAxes();
    Collection<LabelStyleSettings> settingsList = selectElements(styles, false);
    for (LabelStyleSettings settings : settingsList) {
      settings.setLabel(label);
    }
    return this;
  }

  /**
   * Sets the format for displaying numeric labels.
   *
   * @param format the format to be used to format numeric labels.
   *
   * @return this LabelBuilder
   */
  public GridStyleBuilder<T> format(Format format) {
    commitFormatAxes();
    Collection<LabelStyleSettings> settingsList = selectElements(styles, false);
    for (LabelStyleSettings settings : settingsList) {
      settings.setFormat(format);
    }
    return this;
  }

  /**
   * Configures the rotation of the labels.
   * This method is only valid for a LabelBuilder that was created by {@link #label(BiFunction)}.
   *
   * @param alignment describes the way the labels text is rotated
   *
   * @return this LabelBuilder
   *
   * @throws IllegalArgumentException if called with a LabelBuilder that was not created using {@link #label(BiFunction)}
   */
  public GridStyleBuilder<T> labelOrientation(LabelAlignment alignment) {
    if (currentKind != VisualizationType.LABEL) {
      throw new IllegalArgumentException("The labelOrientation() method can only be used for labels");
    }
    // These label-only methods do not commit pending axes. An axes() call before them stays
    // pending and applies to the next styles(), text() or format() call instead.
    Collection<LabelStyleSettings> settingsList = selectElements(styles, false);
    for (LabelStyleSettings settings : settingsList) {
      settings.setAlignment(alignment);
    }
    return this;
  }

  /**
   * Configures the layout of the labels.
   * This method is only valid for a LabelBuilder that was created by {@link #label(BiFunction)}.
   *
   * @param layout the layout of the labels
   *
   * @return this LabelBuilder
   *
   * @throws IllegalArgumentException if called with a LabelBuilder that was not created using {@link #label(BiFunction)}
   */
  public GridStyleBuilder<T> labelOrientation(LabelLayout layout) {
    if (currentKind != VisualizationType.LABEL) {
      throw new IllegalArgumentException("The labelOrientation() method can only be used for labels");
    }
    Collection<LabelStyleSettings> settingsList = selectElements(styles, false);
    for (LabelStyleSettings settings : settingsList) {
      settings.setLayout(layout);
    }
    return this;
  }

  /**
   * Configures the alignment or position of the labels.
   * This method is only valid for a LabelBuilder that was created by {@link #label(BiFunction)}.
   *
   * @param position the alignment or position of the labels
   *
   * @return this LabelBuilder
   *
   * @throws IllegalArgumentException if called with a LabelBuilder that was not created using {@link #label(BiFunction)}
   */
  public GridStyleBuilder<T> labelAlignment(LabelPosition position) {
    if (currentKind != VisualizationType.LABEL) {
      throw new IllegalArgumentException("The labelOrientation() method can only be used for labels");
    }
    Collection<LabelStyleSettings> settingsList = selectElements(styles, false);
    for (LabelStyleSettings settings : settingsList) {
      settings.setPosition(position);
    }
    return this;
  }

  /**
   * Configures the offset in pixel along the GridLine, between the character box and the GridLine.
   * This method is only valid for a LabelBuilder that was created by {@link #label(BiFunction)}.
   *
   * @param gridOffset offset in pixels along the GridLine, between label and GridLine
   *
   * @return this LabelBuilder
   *
   * @throws IllegalArgumentException if called with a LabelBuilder that was not created using {@link #label(BiFunction)}
   */
  public GridStyleBuilder<T> labelGridOffset(double gridOffset) {
    if (currentKind != VisualizationType.LABEL) {
      throw new IllegalArgumentException("The labelGridOffset() method can only be used for labels");
    }
    Collection<LabelStyleSettings> settingsList = selectElements(styles, false);
    for (LabelStyleSettings settings : settingsList) {
      settings.setLineOffset(gridOffset);
    }
    return this;
  }

  /**
   * Configures the offset in pixels between the characters edge and the label alignment.
   * This method is only valid for a LabelBuilder that was created by {@link #label(BiFunction)}.
   *
   * @param leftOffset  pixels between label alignment and the left side of the character box.
   * @param rightOffset pixels between label alignment and the right side of the character box.
   * @param bottomOffset pixels between label alignment and the bottom of the character box.
   * @param topOffset   pixels between label alignment and the top of the character box.
   *
   * @return this LabelBuilder
   *
   * @throws IllegalArgumentException if called with a LabelBuilder that was not created using {@link #label(BiFunction)}
   */
  public GridStyleBuilder<T> labelEdgeOffset(double leftOffset,
                                             double rightOffset,
                                             double bottomOffset,
                                             double topOffset) {
    if (currentKind != VisualizationType.LABEL) {
      throw new IllegalArgumentException("The labelEdgeOffset() method can only be used for labels");
    }
    Collection<LabelStyleSettings> settingsList = selectElements(styles, false);
    for (LabelStyleSettings settings : settingsList) {
      settings.setLeftOffset(leftOffset);
      settings.setRightOffset(rightOffset);
      settings.setBottomOffset(bottomOffset);
      settings.setTopOffset(topOffset);
    }

    return this;
  }

  /**
   * Specifies whether or not to keep the labels in the view if the grid line label is located outside the view.
   * This method is only valid for a LabelBuilder that was created by {@link #label(BiFunction)}.
   *
   * @param keepInView whether or not to keep the grid line label inside the view bounds
   *
   * @return this LabelBuilder
   *
   * @throws IllegalArgumentException if called with a LabelBuilder that was not created using {@link #label(BiFunction)}
   */
  public GridStyleBuilder<T> keepLabelsInView(boolean keepInView) {
    if (currentKind != VisualizationType.LABEL) {
      throw new IllegalArgumentException("The keepLabelsInView() method can only be used for labels");
    }
    Collection<LabelStyleSettings> settingsList = selectElements(styles, false);
    for (LabelStyleSettings settings : settingsList) {
      settings.setOverlayEnabled(keepInView);
    }
    return this;
  }

  /**
   * Sets the default alignment used for newly created label settings.
   * By default, {@link LabelPosition#DEFAULT} is used.
   *
   * @param align alignment of the characters
   *
   * @return this LabelBuilder
   */
  public GridStyleBuilder<T> defaultAlignment(LabelPosition align) {
    // Only affects settings created afterwards. Existing settings keep the alignment they were
    // created with.
    defaultAlignment = align;
    return this;
  }

  /**
   * Restores all settings from previously calculated settings.
   * Note that each element will have new settings objects attached with the same contents as they have in the given
   * settings.
   *
   * @param labelSettings the settings to initialize this builder with
   *
   * @return this LabelBuilder
   */
  public GridStyleBuilder<T> restore(Map<T, Map<Interval, LabelStyleSettings>> labelSettings,
                                     Map<VisualizationType, Collection<EnableableStyle>> styleSetsByKind) {
    // copy the given label settings
    elementsByStyle = LabelSettingsSupport.copyLabelSettings(labelSettings);
    // The styling settings to keep track of the styles per visualization type
    this.styleSetsByKind.clear();
    // Only the style registries and element settings are replaced. The current selection, axes and
    // interval stay as they were.
    this.styleListsByKind.clear();

    // The parameter shadows the field of the same name: the loop reads the given map and fills the
    // fields.
    for (Map.Entry<VisualizationType, Collection<EnableableStyle>> typeStyles : styleSetsByKind.entrySet()) {
      restoreStyles(typeStyles.getKey(), typeStyles.getValue());
    }

    return this;
  }

  /**
   * Specifies that no axes may be used in the next settings styles.
   *
   * @return this LabelBuilder
   * @see #axes(Collection)
   */
  public GridStyleBuilder<T> disallowAxes() {
    axesAllowed = false;
    return this;
  }

  private void restoreStyles(VisualizationType type, Collection<EnableableStyle> styles) {
    // Empty collections are skipped, so that kind stays absent from both maps instead of mapping
    // to an empty one.
    if (!styles.isEmpty()) {
      Set<EnableableStyle> restoredSet = new TLcdIdentityHashSet<>(styles);
      styleSetsByKind.put(type, restoredSet);

      List<EnableableStyle> restoredList = new ArrayList<>(styles);
      styleListsByKind.put(type, restoredList);
    }
  }

  public LabelStyles<T> build() {
    return new LabelStyles<>(this);
  }

  private Collection<LabelStyleSettings> selectElements(Collection<T> candidates, boolean intervalOnly) {
    if (candidates.size() == 0) {
      throw new IllegalStateException("One of the body(), label() or overlay() methods should be called before calling " +
                                      "interval(), styles(), customizableStyles() or format()");
    }

    Collection<LabelStyleSettings> result = new ArrayList<>();
    Interval currentInterval = interval;

    // If null: no interval has been specified yet. Use all intervals
    if (currentInterval == null) {
      // Without an interval, settings are keyed by [0, Double.MAX_VALUE]. That key is separate
      // from any interval set later, so styles set before setInterval() do not carry over into it.
      currentInterval = new DoubleInterval(0, Double.MAX_VALUE);
    }

    // axes are relevant to the styling settings, and the format settings.
    // null means: no axes have been specified: use all axes
    Collection<GridAxis> styleAxes = this.styleAxes != null ? this.styleAxes : allAxes;
    Collection<GridAxis> formatAxes = this.formatAxes != null ? this.formatAxes : allAxes;

    for (T style : candidates) {
      // An element is kept if its env() axis is in the style axes and, unless only the interval is
      // being set, also in the format axes. Example: style axes {X_AXIS, Y_AXIS} and
      // axes(X_AXIS).text("a") give the text only to X_AXIS elements.
      if (styleAxes.contains(style.env())) {
        if (intervalOnly || formatAxes.contains(style.env())) {
          Map<Interval, LabelStyleSettings> intervals =
              elementsByStyle.computeIfAbsent(style, i -> new HashMap<>());
          LabelStyleSettings labelStyleSettings =
              intervals.computeIfAbsent(currentInterval, i -> new LabelStyleSettings(defaultAlignment));
          result.add(labelStyleSettings);
        }
      }
    }
    return result;
  }

}
