/*
 * Holds the three values as given, without copying, so entries built by
 * ObjectStyleBatch.visitEntries share that batch's live collections and show later changes to
 * them.
 */
package com.luciad.internal.view.cache;

import com.luciad.view.lightspeed.style.composite.k;
import com.luciad.view.lightspeed.style.e;

import java.util.Collection;

/**
 * The objects that share the same styles and style target provider.
 */
public final class StyleTargetEntry {

  private final Collection<e> styles;
  private final k styleTargetProvider;
  private final Collection<Object> objects;

  public StyleTargetEntry(Collection<e> styles, k styleTargetProvider, Collection<Object> objects) {
    this.styles = styles;
    this.styleTargetProvider = styleTargetProvider;
    this.objects = objects;
  }

  public k getStyleTargetProvider() {
    return styleTargetProvider;
  }

  public Collection<Object> getObjects() {
    return objects;
  }

  public Collection<e> getStyles() {
    return styles;
  }
}
