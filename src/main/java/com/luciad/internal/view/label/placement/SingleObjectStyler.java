/*
 * Collects label styles for exactly one domain object into an identity-keyed ObjectStyleCache and
 * answers style queries per label ID. A cache exists only after a submission with at least one
 * style; until then getStylesFor returns an empty list.
 */
package com.luciad.internal.view.label.placement;

import com.luciad.internal.view.label.StyleSubmission;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.ALspLabelStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

class SingleObjectStyler extends ALspLabelStyleCollector {

  private static final Collection<Object> DEFAULT_STYLE_TARGETS = Collections.singletonList(StyleSubmission.SINGLE_KEY);
  private final Map<Object, ObjectStyleCache> styleByObject;

  public SingleObjectStyler(List<Object> aObjects) {
    super(aObjects);
    if (aObjects == null) {
      throw new NullPointerException("Objects to style should not be null");
    }
    // Any size other than one is rejected, including an empty list.
    if (aObjects.size() != 1) {
      throw new IllegalArgumentException("Only one object should be styled");
    }
    styleByObject = new IdentityHashMap<Object, ObjectStyleCache>();
  }

  @Override
  public void destroy() {
    super.destroy();
  }

  @Override
  protected void submitImpl() {
    Collection<?> objects = getObjects();
    Collection<?> labels = getLabels();
    if (labels == null) {
      // With no label targets set, styles are filed under the single default key.
      labels = DEFAULT_STYLE_TARGETS;
    }
    Object anchor = getAnchorLabel();
    TLspPaintRepresentation anchorPaint = getAnchorLabelPaintRepresentation();
    ALspStyleTargetProvider styleTargetProvider = getStyleTargetProvider();
    for (Object object : objects) {
      for (Object target : labels) {
        List<ALspStyle> styles = getStyles();
        // Unlike the multi-object collector, nothing is recorded while the style list is empty.
        if (!styles.isEmpty()) {
          ObjectStyleCache objectStyle = styleByObject.get(object);
          if (objectStyle == null) {
            objectStyle = new ObjectStyleCache(object);
            styleByObject.put(object, objectStyle);
          }
          objectStyle.addStyles(target, anchor, anchorPaint, styleTargetProvider, styles);
        }
      }
    }
  }

  /**
   * Looks up the cache by the label's domain object, by identity, then asks it for the label's
   * styles; a missing cache and a null answer both give an immutable empty list.
   */
  public List<ALspStyle> getStylesFor(TLspLabelID aLabel) {
    ObjectStyleCache cache = this.styleByObject.get(aLabel.getDomainObject());
    if (cache == null) {
      return Collections.emptyList();
    }

    List<ALspStyle> styles = cache.getStylesFor(aLabel);
    if (styles == null) {
      return Collections.emptyList();
    }
    return styles;
  }

  /**
   * A newly created cache is returned without being stored, so later calls and getStylesFor do not
   * see it.
   */
  public ObjectStyleCache getOrCreate(Object aDomainObject) {
    ObjectStyleCache cache = styleByObject.get(aDomainObject);
    return cache != null ? cache : new ObjectStyleCache(aDomainObject);
  }
}
