package com.luciad.view.lightspeed.style.styler;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Default {@link ILspStyler} implementation.
 * <p>
 *   This implementation styles a collection of domain objects with a configurable list of <code>ALspStyle</code>s.
 * </p>
 * <p>
 * Two types of stylers can be used. The first one is a styler that applies the styles to the
 * entire domain object (this implementation is {@link TLspStyler#TLspStyler(List)}). The second one is a styler that
 * applies the styles in a geometry aware way, using {@link ALspStyleTargetProvider} instances.
 *</p>
 */
public class TLspStyler extends ALspStyler {

  /**
   * A null key means the styles apply to the whole object; any other key names a geometry target.
   */
  private Map<ALspStyleTargetProvider, List<ALspStyle>> styleMap;

  /**
   * Creates a new styler that will apply the given styles to the complete domain object.
   * @param aStyles an array of styles.
   * @see #addStyles(ALspStyleTargetProvider, List)
   */
  public TLspStyler(ALspStyle... aStyles) {
    setStyles(aStyles);
  }

  /**
   * Creates a new styler that will apply the given styles to the complete domain object.
   * @param aStyles the styles to be applied
   * @see #addStyles(ALspStyleTargetProvider, List)
   */
  public TLspStyler(List<? extends ALspStyle> aStyles) {
    setStyles(aStyles);
  }

  /**
   * Creates a new styler policy with the given set of style target providers.
   * <p>
   * Use the null key to signal styles that should be applied to the complete domain object.
   * </p>
   * @param aStyles a map of {@link ALspStyleTargetProvider} instances and the styles they must apply.
   * @see #addStyles(ALspStyleTargetProvider, List)
   */
  public TLspStyler(Map<? extends ALspStyleTargetProvider, List<? extends ALspStyle>> aStyles) {
    initStyleMap(aStyles);
  }

  /**
   * Creates a new styler that will apply the given style only to the given target of the domain object.
   * @param aStyleTargetProvider a {@link ALspStyleTargetProvider} that returns the geometry to style
   * @param aStyles the styles to be applied
   * @see #addStyles(ALspStyleTargetProvider, List)
   */
  public TLspStyler(ALspStyleTargetProvider aStyleTargetProvider, List<? extends ALspStyle> aStyles) {
    // Collections.singletonMap accepts a null key, so a null provider means whole-object styling
    // here as well.
    this(Collections.singletonMap(aStyleTargetProvider, aStyles));
  }

  /**
   * Creates a new styler that will apply the given style only to the given target of the domain object.
   * @param aStyleTargetProvider a {@link ALspStyleTargetProvider} that returns the geometry to style
   * @param aStyles the styles to be applied
   * @see #addStyles(ALspStyleTargetProvider, List)
   */
  public TLspStyler(ALspStyleTargetProvider aStyleTargetProvider, ALspStyle... aStyles) {
    this(Collections.singletonMap(aStyleTargetProvider, Arrays.asList(aStyles)));
  }

  private void initStyleMap(Map<? extends ALspStyleTargetProvider, List<? extends ALspStyle>> aStyles) {
    this.styleMap = new HashMap<ALspStyleTargetProvider, List<ALspStyle>>();
    // The raw cast discards generics. The map is a copy, but the style lists are shared with the
    // caller.
    this.styleMap.putAll((Map) aStyles);
  }

  /**
   * Add a set of styles for a geometry.
   *
   * <p>
   * Use the null key to add the styles that should overwrite the style of the complete domain object.
   * </p>
   *
   * @param aStyleTargetProvider A {@link ALspStyleTargetProvider} object defining a set of geometries. The styles
   *                             will be applied to those geometries
   * @param aStyles A list of styles that will be applied to the given geometries.
   */
  public void addStyles(ALspStyleTargetProvider aStyleTargetProvider, List<? extends ALspStyle> aStyles) {
    // a map set by setStyles is an immutable singleton map, so copy it before adding
    if (styleMap.size() == 1) {
      // A size-1 map may also be a mutable HashMap from an earlier addStyles or from the map
      // constructor; copying it again is harmless.
      styleMap = new HashMap<ALspStyleTargetProvider, List<ALspStyle>>(styleMap);
    }
    // Like setStyles, this fires a style change event, so painted objects are restyled.
    styleMap.put(aStyleTargetProvider, (List<ALspStyle>) aStyles);
    fireStyleChangeEvent();
  }

  /**
   * Add a set of styles for a geometry.
   *
   * <p>
   * Use the null key to add the styles that should overwrite the style of the complete domain object.
   * </p>
   *
   * @param aStyleTargetProvider A {@link ALspStyleTargetProvider} object defining a set of geometries. The styles
   *                             will be applied to those geometries
   * @param aStyles An array of styles that will be applied to the given geometries.
   */
  public void addStyles(ALspStyleTargetProvider aStyleTargetProvider, ALspStyle... aStyles) {
    addStyles(aStyleTargetProvider, Arrays.asList(aStyles));
  }

  /**
   * Returns an unmodifiable map where the keys are {@link ALspStyleTargetProvider} objects provided at
   * construction time or through {@link #addStyles(ALspStyleTargetProvider, java.util.List)}. The values of this map are
   * the styles that will override the domain for that specific geometry.
   * @return An unmodifiable map.
   */
  public Map<ALspStyleTargetProvider, List<ALspStyle>> getStyles() {
    return Collections.unmodifiableMap(styleMap);
  }

  /**
   * Set a list of styles for the complete domain object.
   * <p>
   * This replaces all styles, including those that have been set for geometries using
   * {@link #addStyles(ALspStyleTargetProvider, java.util.List)}.
   * </p>
   *
   * @param aStyles The list of styles that are going to be applied to the domain object.
   */
  public void setStyles(List<? extends ALspStyle> aStyles) {
    // The list is copied here, so later changes to the caller's list have no effect. The
    // single-entry immutable map is what addStyles copies before it adds entries.
    this.styleMap = Collections.singletonMap(null, new ArrayList<ALspStyle>(aStyles));
    fireStyleChangeEvent();
  }

  /**
   * Set a list of styles for the complete domain object.
   * <p>
   * This replaces all styles, including those that have been set for geometries using
   * {@link #addStyles(ALspStyleTargetProvider, java.util.List)}.
   * </p>
   *
   * @param aStyles An array of styles that will be applied to the domain object.
   */
  public void setStyles(ALspStyle... aStyles) {
    setStyles(Arrays.asList(aStyles));
  }

  @Override
  public void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {

    // One submission per entry, all for the same objects. Example: whole-object styles plus one
    // target provider gives two submit calls per invocation.
    for (Map.Entry<? extends ALspStyleTargetProvider, List<ALspStyle>> styleEntry : styleMap.entrySet()) {
      if (styleEntry.getKey() == null) {
        aStyleCollector.
                objects(aObjects).
                styles(styleEntry.getValue()).
                submit();
      } else {
        aStyleCollector.
                objects(aObjects).
                geometry(styleEntry.getKey()).
                styles(styleEntry.getValue()).
                submit();
      }
    }

  }
}
