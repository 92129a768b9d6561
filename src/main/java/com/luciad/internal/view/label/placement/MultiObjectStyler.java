/*
 * Collects label styles for several domain objects, keeping one ObjectStyleCache per object,
 * matched by identity and listed in order of first submission. getObjectStyles() then adds an
 * empty cache for each object that was never submitted, so the result covers every object passed
 * to the constructor.
 */
package com.luciad.internal.view.label.placement;

import com.luciad.internal.view.label.StyleSubmission;
import com.luciad.util.collections.TLcdIdentityHashSet;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.ALspLabelStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class MultiObjectStyler extends ALspLabelStyleCollector {

  private static final Collection<Object> DEFAULT_STYLE_TARGETS = Collections.singletonList(StyleSubmission.SINGLE_KEY);
  private final List<ObjectStyleCache> styledObjects;
  private final Map<Object, ObjectStyleCache> styleByObject;
  /**
   * Starts as all constructor objects, compared by identity, and shrinks as objects are submitted.
   */
  private final Set<Object> unstyledObjects;

  public MultiObjectStyler(Collection<Object> aObjects) {
    super(aObjects);
    if (aObjects == null) {
      throw new NullPointerException("Objects to style should not be null");
    }
    // Rejects collections of zero or one object, so at least two are required.
    if (aObjects.size() <= 1) {
      throw new IllegalArgumentException("At least one object should be styled");
    }
    styledObjects = new ArrayList<ObjectStyleCache>(aObjects.size());
    styleByObject = new IdentityHashMap<Object, ObjectStyleCache>();
    unstyledObjects = new TLcdIdentityHashSet<Object>(aObjects);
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
      labels = DEFAULT_STYLE_TARGETS;
    }
    Object anchor = getAnchorLabel();
    TLspPaintRepresentation anchorPaint = getAnchorLabelPaintRepresentation();
    ALspStyleTargetProvider styleTargetProvider = getStyleTargetProvider();
    List<ALspStyle> styles = getStyles();
    for (Object object : objects) {
      ObjectStyleCache objectStyle = styleByObject.get(object);
      // The cache is created even when no styles are submitted, so such an object still counts as
      // styled and is not added a second time later.
      if (objectStyle == null) {
        objectStyle = new ObjectStyleCache(object);
        styledObjects.add(objectStyle);
        styleByObject.put(object, objectStyle);
        unstyledObjects.remove(object);
      }

      for (Object target : labels) {
        if (!styles.isEmpty()) {
          objectStyle.addStyles(target, anchor, anchorPaint, styleTargetProvider, styles);
        }
      }
    }
  }

  /**
   * Returns the internal list itself; clearing the unstyled set means repeated calls do not append
   * the same objects twice.
   */
  public List<ObjectStyleCache> getObjectStyles() {
    // Add styles for all objects without explicit styles
    for (Object unstyledObject : unstyledObjects) {
      styledObjects.add(new ObjectStyleCache(unstyledObject));
    }
    unstyledObjects.clear();
    return styledObjects;
  }
}
