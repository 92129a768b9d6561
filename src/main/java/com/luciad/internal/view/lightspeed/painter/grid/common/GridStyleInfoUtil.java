/*
 * Checks that a Lightspeed style may style a grid's lines or labels, gives a new style info the
 * default style of its target, and copies style maps. The validate methods share one rule: a style
 * may style lines only if its exact class is in BODY_STYLES, and labels only if its exact class is
 * in LABEL_STYLES. The two copy methods copy at different depths. copyInfoMap copies each style
 * info. copyStyleMap copies only the lists and shares the customizable styles they hold.
 */
package com.luciad.internal.view.lightspeed.painter.grid.common;

import com.luciad.internal.view.map.grid.ELinGridPaintRepresentation;
import com.luciad.internal.view.map.grid.ILinGridStyleTarget;
import com.luciad.util.ILcdInterval;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspLabelBoxStyle;
import com.luciad.view.lightspeed.style.TLspLabelOpacityStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Checks and copies the style information of Lightspeed grids: grid lines take line styles, labels
 * and overlay labels take text, label box and label opacity styles.
 */
public final class GridStyleInfoUtil {

  /**
   * Membership is tested with the style's exact runtime class, so a subclass of one of these style
   * classes is not accepted by validateStyle.
   */
  private static final List<Class<? extends ALspStyle>> BODY_STYLES = List.of(TLspLineStyle.class);
  private static final List<Class<? extends ALspStyle>> LABEL_STYLES = List.of(TLspTextStyle.class, TLspLabelBoxStyle.class, TLspLabelOpacityStyle.class);

  private GridStyleInfoUtil() {
  }

  /**
   * Throws an {@code IllegalArgumentException} when the given style cannot style the given paint
   * representation; a {@code null} representation accepts the styles of every representation.
   */
  public static void validateStyle(ALspStyle aStyle, ELinGridPaintRepresentation aPaintRepresentation) {
    // A null style fails here with a NullPointerException, before any representation is looked at.
    boolean body = BODY_STYLES.contains(aStyle.getClass());
    boolean label = LABEL_STYLES.contains(aStyle.getClass());
    // With a null representation either list is enough. With BODY only the line style list counts,
    // and every other representation uses the label list. For example, a TLspTextStyle with BODY
    // gives body false, so it is invalid.
    boolean valid = aPaintRepresentation == null ? body || label :
                    aPaintRepresentation == ELinGridPaintRepresentation.BODY ? body : label;
    if (!valid) {
      // For a TLspLineStyle offered to a non-BODY representation, the message names the simple
      // class and the lower-cased enum name.
      throw new IllegalArgumentException("A " + aStyle.getClass().getSimpleName() + " cannot style the grid's " +
                                         (aPaintRepresentation == null ? "lines or labels" : aPaintRepresentation.name().toLowerCase()));
    }
  }

  /**
   * Stops at the first style that fails, by letting its exception through; an empty collection
   * passes.
   */
  public static void validateStyles(Collection<ALspStyle> aStyles, ELinGridPaintRepresentation aPaintRepresentation) {
    for (ALspStyle style : aStyles) {
      validateStyle(style, aPaintRepresentation);
    }
  }

  /**
   * Only the wrapped style is checked, so the rule is the same as for plain styles.
   */
  public static void validateCustomizableStyles(Collection<TLspCustomizableStyle> aStyles, ELinGridPaintRepresentation aPaintRepresentation) {
    for (TLspCustomizableStyle style : aStyles) {
      validateStyle(style.getStyle(), aPaintRepresentation);
    }
  }

  /**
   * Gives a style info without styles the default styles of its style target: a grey line for
   * grid lines, a black text with a white halo for labels.
   */
  public static void initializeStyleInfo(ILinGridStyleTarget aStyleTarget, GridStyleInfo aStyleInfo) {
    // Every representation other than BODY gets the label default. setStyles replaces whatever the
    // info held, because this method does not check that the info was empty.
    if (aStyleTarget.getPaintRepresentation() == ELinGridPaintRepresentation.BODY) {
      // Copied into an ArrayList so the info gets a growable list rather than the fixed-size
      // Arrays.asList view.
      aStyleInfo.setStyles(new ArrayList<>(Arrays.asList(TLspLineStyle.newBuilder().color(Color.gray).build())));
    } else {
      aStyleInfo.setStyles(new ArrayList<>(Arrays.asList(TLspTextStyle.newBuilder().textColor(Color.black).haloColor(Color.white).build())));
    }
  }

  /**
   * Copies the map and its style infos, so that changing the copy leaves the original as it is.
   */
  public static <T> Map<T, Map<ILcdInterval, GridStyleInfo>> copyInfoMap(Map<T, Map<ILcdInterval, GridStyleInfo>> aInfoMap) {
    // Both map levels become new HashMaps whatever the input map types are. The keys (T and
    // ILcdInterval) are shared, and only the GridStyleInfo values are copied.
    Map<T, Map<ILcdInterval, GridStyleInfo>> copy = new HashMap<>();
    for (Map.Entry<T, Map<ILcdInterval, GridStyleInfo>> entry : aInfoMap.entrySet()) {
      Map<ILcdInterval, GridStyleInfo> intervals = new HashMap<>();
      for (Map.Entry<ILcdInterval, GridStyleInfo> interval : entry.getValue().entrySet()) {
        // A null style info stays null in the copy instead of going through the copy constructor.
        intervals.put(interval.getKey(), interval.getValue() == null ? null : new GridStyleInfo(interval.getValue()));
      }
      copy.put(entry.getKey(), intervals);
    }
    return copy;
  }

  /**
   * Copies the map and its lists; the customizable styles themselves are shared.
   */
  public static Map<ELinGridPaintRepresentation, Collection<TLspCustomizableStyle>> copyStyleMap(Map<ELinGridPaintRepresentation, Collection<TLspCustomizableStyle>> aStyleMap) {
    Map<ELinGridPaintRepresentation, Collection<TLspCustomizableStyle>> copy = new HashMap<>();
    for (Map.Entry<ELinGridPaintRepresentation, Collection<TLspCustomizableStyle>> entry : aStyleMap.entrySet()) {
      // A null list value fails here, because the ArrayList copy constructor throws a
      // NullPointerException on null.
      copy.put(entry.getKey(), new ArrayList<>(entry.getValue()));
    }
    return copy;
  }
}
