/*
 * Passes to its delegate only the objects whose selection state matches expectSelected, looking up
 * each object's id in the owner's selectedIds through the owner's idProvider. The delegate's
 * change events are re-fired, and getStyles forwards as DelegatingStyler does.
 */
package com.luciad.internal.format.mbtiles.selection;

import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyler;
import com.luciad.view.lightspeed.k.c.p;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

class SelectionFilterStyler extends ALspStyler implements p {

  final AugmentedSelectionLayer owner;
  private final ILspStyler delegate;
  private final boolean expectSelected;

  public SelectionFilterStyler(AugmentedSelectionLayer owner, ILspStyler delegate, boolean expectSelected) {
    this.owner = owner;
    this.delegate = delegate;
    this.expectSelected = expectSelected;

    // Registered once in the constructor, so listeners on this wrapper also repaint when the
    // delegate changes.
    this.delegate.addStyleChangeListener(event -> fireStyleChangeEvent());
  }

  @Override
	public void style(Collection<?> objects, ALspStyleCollector stylingContext, com.luciad.view.lightspeed.TLspContext lCtx) {
    // Filters on every call: with selectedIds {7} and expectSelected true, objects with ids 7 and
    // 8 leave only the first; an empty result is still passed to the delegate.
    List<?> filteredObjects = objects.stream()
        .filter(o -> owner.selectedIds.contains(owner.idProvider.apply(o)) == expectSelected)
        .collect(Collectors.toList());
    delegate.style(filteredObjects, stylingContext, lCtx);
  }

  @Override
	public Collection<TLspCustomizableStyle> getStyles() {
		return delegate instanceof p ? ((p) delegate).getStyles() : Collections.emptyList();
	}

}
