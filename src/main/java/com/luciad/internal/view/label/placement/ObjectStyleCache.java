/*
 * Keeps, for one domain object, the styles and label data of each sub-label ID, so label placement
 * can fetch styles, style targets, sizes, scales and bounds by TLspLabelID. The first key is held
 * in singleKey and singleEntry; when a second, different key arrives, both move into a HashMap,
 * and findEntry and putEntry check whichever form is in use. Every lookup by TLspLabelID goes
 * through its sub-label ID. Cached sizes, scales and bounds are used only while the valid flag is
 * set. targets() builds label IDs from the stored keys through StyleTargetIterable, which reads
 * entries and singleKey directly.
 */
package com.luciad.internal.view.label.placement;

import com.luciad.internal.view.lightspeed.painter.label.TLinLabelPainterUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.geom.Dimension2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class contains key as well as some more generic information for a source geometry,
 * most notably the list of data-dependent styles.
 */
public class ObjectStyleCache {

  /**
   * Shared style that withDefaultStyle appends when an entry has neither a text style nor an icon
   * style.
   */
  private static final TLspTextStyle defaultStyle = com.luciad.view.lightspeed.style.TLspTextStyle.newBuilder().build();

  private final Object domainObject;

  /**
   * Null until a second, different key is put; from then on singleKey and singleEntry stay null
   * and every entry lives here. Package-visible so StyleTargetIterator can walk its keys.
   */
  Map<Object, StyleCacheEntry> entries;
  /**
   * Key of singleEntry; StyleTargetIterator reads it when entries is null.
   */
  Object singleKey;
  private StyleCacheEntry singleEntry;
  // Cleared by invalidate(); while false, cached sizes, scales and bounds are neither returned nor stored.
  private boolean valid = true;

  // Evaluated bounds for the shape
  private ILcdPoint bounds;

  public ObjectStyleCache(Object domainObject) {
    this.domainObject = domainObject;
  }

  public Object getDomainObject() {
    return domainObject;
  }

  /**
   * The first call for a key stores a copy of the list, so later changes to the caller's list do
   * not reach the entry. Later calls for the same key append to the stored list and ignore their
   * geometry, layer and provider.
   */
  public void addStyles(Object target, Object geometry, TLspPaintRepresentation layer, ALspStyleTargetProvider provider, List<ALspStyle> styles) {
    StyleCacheEntry entry = findEntry(target);
    if (entry == null) {
      List<ALspStyle> copyOfStyleList = new ArrayList<ALspStyle>(styles);
      putEntry(target, new StyleCacheEntry(geometry, layer, provider, copyOfStyleList));
    } else {
      entry.getStyles().addAll(styles);
    }
  }

  /**
   * Returns an empty list for an unknown sub-label ID.
   */
  public List<ALspStyle> getStylesFor(TLspLabelID target) {
    StyleCacheEntry entry = findEntry(target.getSubLabelID());
    return entry == null ? Collections.<ALspStyle>emptyList() : withDefaultStyle(entry.getStyles());
  }

  /**
   * Returns the same list when it holds at least one text or icon style. Otherwise it copies
   * before adding, so the stored list stays unchanged: [line style] gives a new list [line style,
   * defaultStyle].
   */
  private List<ALspStyle> withDefaultStyle(List<ALspStyle> styles) {
    boolean containsStyle = false;
    for (int i = 0; i < styles.size(); i++) {
      ALspStyle curStyle = styles.get(i);
      if (curStyle instanceof TLspTextStyle || curStyle instanceof TLspIconStyle) {
        containsStyle = true;
      }
    }
    if (!containsStyle) {
      styles = new ArrayList<ALspStyle>(styles);
      styles.add(defaultStyle);
    }
    return styles;
  }

  /**
   * There are two strategies for providing style targets - either with a shared model reference
   * that could serve as a style source, or with references that need actual domain objects
   * (which are provided from here).
   */
  public Object getStyleTarget(TLspLabelID target, TLspContext view) throws TLcdNoBoundsException {
    StyleCacheEntry entry = findEntry(target.getSubLabelID());
    if (entry == null) {
      // A missing entry is reported through the shared no-bounds exception instance.
      throw TLcdNoBoundsException.getSharedInstance();
    }
    // A label ID built from the entry's geometry takes precedence over the style target provider.
    TLspLabelID label = createStyleTarget(target, entry);
    if (label != null) {
      return label;
    }
    return resolveStyleTarget(target, entry, view);
  }

  /**
   * Returns null when the entry has no geometry, so the caller falls back to the provider. The
   * paint representation comes from the entry, or from the target if the entry has none.
   */
  private TLspLabelID createStyleTarget(TLspLabelID target, StyleCacheEntry entry) {
    Object geometry = entry.getDomainObject();
    if (geometry == null) {
      return null;
    }
    TLspPaintRepresentation layer = entry.getLayer();
    if (layer == null) {
      layer = target.getPaintRepresentation();
    }
    return new TLspLabelID(target.getLayer(), layer, target.getDomainObject(), geometry);
  }

  /**
   * Paint representations are compared by identity; returns false when nothing is stored.
   */
  public boolean hasLayer(TLspPaintRepresentation layerStyle) {
    if (singleEntry != null) {
      return singleEntry.layer == layerStyle;
    } else if (entries != null) {
      for (Map.Entry<Object, StyleCacheEntry> entry : entries.entrySet()) {
        if (entry.getValue().layer == layerStyle) {
          return true;
        }
      }
      return false;
    }
    return false;
  }

  /**
   * Nothing in this class sets valid back to true, so afterwards getters return null or NaN and
   * the setters do nothing.
   */
  public void invalidate() {
    this.valid = false;
  }

  public boolean isValid() {
    return valid;
  }

  /**
   * Also returns null while the entry has no size set.
   */
  public Dimension2D getSize(TLspLabelID target) {
    if (!valid) {
      return null;
    }
    StyleCacheEntry entry = findEntry(target.getSubLabelID());
    if (entry == null) {
      return null;
    }
    return entry.getSize();
  }

  /**
   * An entry whose scale was never set returns 1.
   */
  public double getScale(TLspLabelID target) {
    if (!valid) {
      return Double.NaN;
    }
    StyleCacheEntry entry = findEntry(target.getSubLabelID());
    return entry == null ? Double.NaN : entry.getScale();
  }

  /**
   * Does nothing when invalidated or when no entry matches the sub-label ID.
   */
  public void setSizeAndScale(TLspLabelID label, Dimension2D size, double scale) {
    if (valid) {
      StyleCacheEntry entry = findEntry(label.getSubLabelID());
      if (entry != null) {
        entry.setSize(size);
        entry.setScale(scale);
      }
    }
  }

  /**
   * Returns null without a provider. If the provider's style target reference is the view's model
   * reference (by identity), it looks up a shape for the target's domain object; otherwise it
   * returns the provider itself.
   */
  private Object resolveStyleTarget(TLspLabelID target, StyleCacheEntry entry, TLspContext view) throws TLcdNoBoundsException {
    ALspStyleTargetProvider provider = entry.getStyleTargetProvider();
    if (provider == null) {
      return null;
    }
    if (provider.getStyleTargetReference(view) == view.getModelReference()) {
      return TLinLabelPainterUtil.findShape(provider, target.getDomainObject(), view);
    } else {
      return provider;
    }
  }

  /**
   * Example: put A fills the single slot; put A again replaces that entry; put B moves A into a
   * new map with B and clears the slot; later puts go to the map.
   */
  private void putEntry(Object key, StyleCacheEntry entry) {
    if (entries != null) {
      entries.put(key, entry);
    } else {
      if (singleEntry != null) {
        // singleKey is set together with singleEntry, so it is non-null here; keys are compared
        // with equals.
        if (singleKey.equals(key)) {
          singleEntry = entry;
        } else {
          if (entries == null) {
            entries = new HashMap<Object, StyleCacheEntry>();
            entries.put(singleKey, singleEntry);
            singleEntry = null;
            singleKey = null;
          }
          entries.put(key, entry);
        }
      } else {
        singleEntry = entry;
        singleKey = key;
      }
    }
  }

  private StyleCacheEntry findEntry(Object target) {
    if (singleEntry != null) {
      return singleKey.equals(target) ? singleEntry : null;
    } else if (entries != null) {
      return entries.get(target);
    } else {
      return null;
    }
  }

  /**
   * Each label ID gets viewLayer as its layer, layer as its paint representation, key as its
   * domain object, and one stored key as its sub-label ID.
   */
  public Iterable<TLspLabelID> targets(Object key, TLspPaintRepresentation layer, ILspLayer viewLayer) {
    return new StyleTargetIterable(this, viewLayer, layer, key);
  }

  public ILcdPoint getBounds() {
    return valid ? bounds : null;
  }

  /**
   * Ignored once the cache is invalidated.
   */
  public void setBounds(ILcdPoint bounds) {
    if (valid) {
      this.bounds = bounds;
    }
  }
}
