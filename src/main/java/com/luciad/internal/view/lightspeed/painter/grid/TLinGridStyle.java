/*
 * Holds grid styling keyed first by style target and then by scale interval, plus the customizable
 * styles registered per paint representation. A builder selects targets through body, label or
 * overlay, optionally narrows them to a scale interval, and then applies styles or settings to the
 * style info of each selected target and interval, creating infos as needed. build copies the
 * collected maps into an immutable-by-API style whose getters read from them.
 */
package com.luciad.internal.view.lightspeed.painter.grid;

import com.luciad.internal.view.lightspeed.painter.grid.common.GridStyleInfo;
import com.luciad.internal.view.lightspeed.painter.grid.common.GridStyleInfoUtil;
import com.luciad.internal.view.map.grid.ELinGridAxis;
import com.luciad.internal.view.map.grid.ELinGridLabelLinePosition;
import com.luciad.internal.view.map.grid.ELinGridLabelOrientation;
import com.luciad.internal.view.map.grid.ELinGridLabelPosition;
import com.luciad.internal.view.map.grid.ELinGridPaintRepresentation;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdInterval;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Consumer;

/**
 * The style of a grid whose lines, labels and overlay label are styled per style target (of type T)
 * and per scale interval: for each target, the style info (styles, customizable styles, format and
 * label settings) of each interval, and the customizable styles per paint representation.
 */
public final class TLinGridStyle<T> {

  /**
   * Per target, one style info per scale interval; built from GridStyleInfoUtil.copyInfoMap, so
   * later builder changes do not reach it.
   */
  private final Map<T, Map<ILcdInterval, GridStyleInfo>> info;
  /**
   * Every customizable style registered for each paint representation, in registration order.
   */
  private final Map<ELinGridPaintRepresentation, Collection<TLspCustomizableStyle>> customizableStyles;

  private TLinGridStyle(Map<T, Map<ILcdInterval, GridStyleInfo>> aInfo,
                        Map<ELinGridPaintRepresentation, Collection<TLspCustomizableStyle>> aCustomizableStyles) {
    info = GridStyleInfoUtil.copyInfoMap(aInfo);
    customizableStyles = GridStyleInfoUtil.copyStyleMap(aCustomizableStyles);
  }

  /**
   * Returns a raw builder so callers can bind its type parameter by assignment.
   */
  @SuppressWarnings("rawtypes")
  public static Builder newBuilder() {
    return new Builder<>();
  }

  public Map<T, Map<ILcdInterval, GridStyleInfo>> getInfo() {
    return info;
  }

  public Collection<TLspCustomizableStyle> getCustomizableStyles(ELinGridPaintRepresentation aPaintRepresentation) {
    Collection<TLspCustomizableStyle> styles = customizableStyles.get(aPaintRepresentation);
    // Representations with no customizable styles give an empty list, never null.
    return styles == null ? Collections.<TLspCustomizableStyle>emptyList() : styles;
  }

  /**
   * Selects style targets with body(), label() or overlay() (the given function gives the targets of a
   * paint representation and axes), optionally an interval of scales, and then sets their styles,
   * format and label settings. Without an interval, the settings hold for all scales.
   */
  public static final class Builder<T> {

    private Map<T, Map<ILcdInterval, GridStyleInfo>> info = new HashMap<>();
    private final Map<ELinGridPaintRepresentation, Collection<TLspCustomizableStyle>> customizableStyles = new LinkedHashMap<>();
    /**
     * The targets of the last selection; empty until body, label or overlay is called, and emptied
     * again by all.
     */
    private Collection<T> targets = Collections.emptyList();
    private ELinGridPaintRepresentation paintRepresentation;
    /**
     * Axes used by the next selection to pick targets; reset to every axis after each selection.
     */
    private Collection<ELinGridAxis> axes = EnumSet.allOf(ELinGridAxis.class);
    /**
     * When set, any non-style setting is refused while axes is narrowed below every axis.
     */
    private boolean axesOnlyForStyles;
    private ILcdInterval interval;

    private Builder() {
    }

    /**
     * After this, axes can only be chosen for styles: the format and label settings hold for all axes.
     */
    public Builder<T> disallowDifferentAxesNonStyleRelatedMethods() {
      axesOnlyForStyles = true;
      return this;
    }

    public Builder<T> body(BiFunction<ELinGridPaintRepresentation, Collection<ELinGridAxis>, Collection<T>> aTargets) {
      return select(ELinGridPaintRepresentation.BODY, aTargets);
    }

    public Builder<T> label(BiFunction<ELinGridPaintRepresentation, Collection<ELinGridAxis>, Collection<T>> aTargets) {
      return select(ELinGridPaintRepresentation.LABEL, aTargets);
    }

    public Builder<T> overlay(BiFunction<ELinGridPaintRepresentation, Collection<ELinGridAxis>, Collection<T>> aTargets) {
      return select(ELinGridPaintRepresentation.OVERLAY, aTargets);
    }

    private Builder<T> select(ELinGridPaintRepresentation aPaintRepresentation,
                              BiFunction<ELinGridPaintRepresentation, Collection<ELinGridAxis>, Collection<T>> aTargets) {
      paintRepresentation = aPaintRepresentation;
      // The target function sees the axes chosen before this call, so axes must be set before
      // body, label or overlay to narrow the targets.
      targets = aTargets.apply(aPaintRepresentation, axes);
      for (T target : targets) {
        info.putIfAbsent(target, new HashMap<>());
      }
      // Axes and interval belong to one selection; resetting them keeps a later selection from
      // inheriting an earlier narrowing.
      axes = EnumSet.allOf(ELinGridAxis.class);
      interval = null;
      return this;
    }

    public Builder<T> axes(Collection<ELinGridAxis> aAxes) {
      axes = EnumSet.copyOf(aAxes);
      return this;
    }

    public Builder<T> interval(double aMin, double aMax) {
      interval = new TLcdInterval(aMin, aMax);
      // Creates the infos of the selected targets for this interval at once, so an interval with
      // no settings still appears in the style; throws if nothing was selected.
      infos();
      return this;
    }

    public Builder<T> styles(Collection<ALspStyle> aStyles) {
      GridStyleInfoUtil.validateStyles(aStyles, paintRepresentation);
      // Each info receives its own copy of the list, so changing one target's list leaves the
      // others intact.
      infos().forEach(aInfo -> aInfo.setStyles(new ArrayList<>(aStyles)));
      return this;
    }

    public Builder<T> customizableStyles(Collection<TLspCustomizableStyle> aStyles) {
      GridStyleInfoUtil.validateCustomizableStyles(aStyles, paintRepresentation);
      // Registration is per paint representation and skips styles already present by identity, so
      // the same style given for two targets is listed once.
      Collection<TLspCustomizableStyle> registered = customizableStyles.computeIfAbsent(paintRepresentation, aKey -> new ArrayList<>());
      for (TLspCustomizableStyle style : aStyles) {
        if (registered.stream().noneMatch(aRegistered -> aRegistered == style)) {
          registered.add(style);
        }
      }
      // Unlike the registry above, each selected info's list is replaced by a copy of the given
      // styles.
      infos().forEach(aInfo -> aInfo.setCustomizableStyles(new ArrayList<>(aStyles)));
      return this;
    }

    public Builder<T> format(String aFormat) {
      return setting(aInfo -> aInfo.setFormatString(aFormat));
    }

    public Builder<T> labelOrientation(ELinGridLabelOrientation aOrientation) {
      return labelSetting(aInfo -> aInfo.setLabelOrientation(aOrientation));
    }

    public Builder<T> labelPosition(ELinGridLabelPosition aPosition) {
      return labelSetting(aInfo -> aInfo.setLabelPosition(aPosition));
    }

    public Builder<T> labelLinePosition(ELinGridLabelLinePosition aLinePosition) {
      return labelSetting(aInfo -> aInfo.setLabelLinePosition(aLinePosition));
    }

    public Builder<T> labelGridOffset(double aGridOffset) {
      return labelSetting(aInfo -> aInfo.setLabelGridOffset(aGridOffset));
    }

    public Builder<T> labelEdgeOffset(double aLeft, double aRight, double aBottom, double aTop) {
      return labelSetting(aInfo -> {
        aInfo.setLabelEdgeOffsetLeft(aLeft);
        aInfo.setLabelEdgeOffsetRight(aRight);
        aInfo.setLabelEdgeOffsetBottom(aBottom);
        aInfo.setLabelEdgeOffsetTop(aTop);
      });
    }

    public Builder<T> keepLabelsInView(boolean aKeepLabelsInView) {
      return labelSetting(aInfo -> aInfo.setKeepLabelInView(aKeepLabelsInView));
    }

    private Builder<T> labelSetting(Consumer<GridStyleInfo> aSetting) {
      // Before any selection the representation is null, so label settings then fail here rather
      // than in infos.
      if (paintRepresentation != ELinGridPaintRepresentation.LABEL) {
        throw new IllegalArgumentException("Label settings can only be set for labels");
      }
      return setting(aSetting);
    }

    private Builder<T> setting(Consumer<GridStyleInfo> aSetting) {
      // Only reachable with narrowed axes when axes was called after the selection; with
      // axesOnlyForStyles such a narrowing is refused for non-style settings.
      if (axesOnlyForStyles && !axes.containsAll(EnumSet.allOf(ELinGridAxis.class))) {
        throw new IllegalArgumentException("Axes can only be chosen for styles");
      }
      infos().forEach(aSetting);
      return this;
    }

    /**
     * The style infos of the selected targets for the current interval (all scales when none was
     * chosen), made when missing.
     */
    private List<GridStyleInfo> infos() {
      if (targets.isEmpty()) {
        throw new IllegalStateException("One of the body(), label() or overlay() methods should be called first");
      }
      // Without a chosen interval the settings go to the interval from 0 to Double.MAX_VALUE,
      // which stands for all scales.
      ILcdInterval current = interval != null ? interval : new TLcdInterval(0, Double.MAX_VALUE);
      List<GridStyleInfo> infos = new ArrayList<>();
      for (T target : targets) {
        infos.add(info.computeIfAbsent(target, aTarget -> new HashMap<>())
                      .computeIfAbsent(current, aInterval -> new GridStyleInfo(ELinGridLabelLinePosition.ABOVE_OR_LEFT)));
      }
      return infos;
    }

    public Builder<T> all(Map<T, Map<ILcdInterval, GridStyleInfo>> aInfo,
                          Map<ELinGridPaintRepresentation, Collection<TLspCustomizableStyle>> aCustomizableStyles) {
      // Replaces everything gathered so far with the copied maps and clears the selection, so the
      // next setting needs a new body, label or overlay call first.
      info = GridStyleInfoUtil.copyInfoMap(aInfo);
      customizableStyles.clear();
      customizableStyles.putAll(GridStyleInfoUtil.copyStyleMap(aCustomizableStyles));
      targets = Collections.emptyList();
      interval = null;
      return this;
    }

    public TLinGridStyle<T> build() {
      return new TLinGridStyle<>(info, customizableStyles);
    }
  }
}
