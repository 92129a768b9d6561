/*
 * Paints objects with the enabled styles from a set of customizable styles, grouped per style
 * target provider, and restyles whenever one of those styles changes. The constructor copies the
 * map into an insertion-ordered map and subscribes one shared listener to every customizable
 * style. That listener turns each property change into a style change event. style then walks the
 * map in insertion order and makes one submission to the collector per entry.
 */
package com.luciad.view.lightspeed.style.styler;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A styler that paints objects, or the geometries that style target providers give for them,
 * with the customizable styles that are enabled. A change of one of those styles restyles the
 * objects.
 */
public class TLspCustomizableStyler extends ALspCustomizableStyler {

  private final Map<ALspStyleTargetProvider, Collection<TLspCustomizableStyle>> styleMap;
  /**
   * For a style change, both the replaced style and the current one are listed as affected. For an
   * enabled change, the old value is a Boolean, so only the current style is listed. Model and
   * objects are passed as null, so the event names no particular model or objects.
   */
  private final PropertyChangeListener styleListener = new PropertyChangeListener() {
    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      TLspCustomizableStyle customizableStyle = (TLspCustomizableStyle) aEvent.getSource();
      List<ALspStyle> affectedStyles = new ArrayList<ALspStyle>();
      if (aEvent.getOldValue() instanceof ALspStyle) {
        affectedStyles.add((ALspStyle) aEvent.getOldValue());
      }
      if (customizableStyle.getStyle() != null) {
        affectedStyles.add(customizableStyle.getStyle());
      }
      fireStyleChangeEvent(null, null, affectedStyles);
    }
  };

  public TLspCustomizableStyler(ALspStyle... aStyles) {
    this(toCustomizableStyles(aStyles));
  }

  public TLspCustomizableStyler(TLspCustomizableStyle... aStyles) {
    // Puts all the styles under the null key, so they style the objects themselves.
    this(Collections.<ALspStyleTargetProvider, Collection<TLspCustomizableStyle>>singletonMap(null, java.util.Arrays.asList(aStyles)));
  }

  /**
   * @param aStyles the customizable styles per style target provider; the null key paints the
   *                objects themselves
   */
  public TLspCustomizableStyler(Map<ALspStyleTargetProvider, Collection<TLspCustomizableStyle>> aStyles) {
    styleMap = new LinkedHashMap<ALspStyleTargetProvider, Collection<TLspCustomizableStyle>>();
    for (Map.Entry<ALspStyleTargetProvider, Collection<TLspCustomizableStyle>> entry : aStyles.entrySet()) {
      // Each collection is copied, so later changes to the caller's collections do not alter what
      // is painted. Listeners are still added to the caller's style instances.
      styleMap.put(entry.getKey(), new ArrayList<TLspCustomizableStyle>(entry.getValue()));
      for (TLspCustomizableStyle style : entry.getValue()) {
        style.addPropertyChangeListener(styleListener);
      }
    }
  }

  private static TLspCustomizableStyle[] toCustomizableStyles(ALspStyle[] aStyles) {
    TLspCustomizableStyle[] result = new TLspCustomizableStyle[aStyles.length];
    for (int i = 0; i < aStyles.length; i++) {
      result[i] = new TLspCustomizableStyle(aStyles[i], true);
    }
    return result;
  }

  @Override
  public Collection<TLspCustomizableStyle> getStyles() {
    List<TLspCustomizableStyle> result = new ArrayList<TLspCustomizableStyle>();
    for (Collection<TLspCustomizableStyle> styles : styleMap.values()) {
      result.addAll(styles);
    }
    // Returns a flattened, read-only snapshot in map order. A style listed under two providers
    // appears twice.
    return Collections.unmodifiableList(result);
  }

  @Override
  public void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {
    for (Map.Entry<ALspStyleTargetProvider, Collection<TLspCustomizableStyle>> entry : styleMap.entrySet()) {
      List<ALspStyle> enabledStyles = new ArrayList<ALspStyle>();
      for (TLspCustomizableStyle style : entry.getValue()) {
        if (style.isEnabled() && style.getStyle() != null) {
          enabledStyles.add(style.getStyle());
        }
      }
      // Objects without enabled styles for the objects themselves are hidden; an empty target
      // provider entry adds nothing.
      if (enabledStyles.isEmpty() && entry.getKey() != null) {
        continue;
      }
      aStyleCollector.objects(aObjects);
      if (entry.getKey() != null) {
        aStyleCollector.geometry(entry.getKey());
      }
      // Each entry that passes the check above submits the whole batch again. With a null key and
      // two providers, every object is submitted three times, once per geometry.
      aStyleCollector.styles(enabledStyles).submit();
    }
  }
}
