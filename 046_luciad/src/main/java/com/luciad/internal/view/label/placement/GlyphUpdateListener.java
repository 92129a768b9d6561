/*
 * Reacts to a glyph being replaced in a glyph provider by redirecting the render contexts that
 * drew from the old glyph's page. Each matching entry gets a paint callback that draws the new
 * glyph through a render context keyed to the new page, and entries whose render target reports no
 * callbacks afterwards are dropped from the map.
 */
package com.luciad.internal.view.label.placement;

import com.luciad.internal.view.text.cache.GlyphListener;
import com.luciad.internal.view.text.cache.GlyphProvider;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

class GlyphUpdateListener implements GlyphListener {
  final CurvedLabelPainter owner;

  GlyphUpdateListener(CurvedLabelPainter owner) {
    this.owner = owner;
  }

  @Override
  public void onGlyphReplaced(final int index, final Glyph oldGlyph, final Glyph newGlyph, GlyphProvider painter) {
    // The lock on the owner's context map is held across the whole scan, including removals
    // through the iterator.
    synchronized (owner.contexts) {
      updateEntries(index, oldGlyph, newGlyph, painter, owner.contexts);
    }
  }

  /**
   * Registers a paint callback for the new glyph on every entry that uses the page of the old glyph, and removes
   * entries that have no callbacks left.
   */
  private void updateEntries(final int index, Glyph oldGlyph, Glyph newGlyph, GlyphProvider painter, Map<ObjectKeyedItem, RenderContext> cache) {
    Object page = oldGlyph.getPage();
    Iterator<Map.Entry<ObjectKeyedItem, RenderContext>> it = cache.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry<ObjectKeyedItem, RenderContext> mapEntry = it.next();
      ObjectKeyedItem key = mapEntry.getKey();
      RenderContext entry = mapEntry.getValue();
      if (!Objects.equals(key.getDomainObject(), page)) {
        continue;
      }
      // Z-order and group carry over; only the page changes.
      ObjectKeyedItem newKey = new ObjectKeyedItem(key.getZOrder(), key.getGroup(), newGlyph.getPage());
      RenderContext newEntry = owner.getRenderContext(painter.getTextureAtlas(), painter.getGlyphCache(), newKey);
      entry.renderTarget.addCallback(index, new GlyphPaintCallback(this, newGlyph, newEntry));
      if (entry.renderTarget.getCallbacks().isEmpty()) {
        it.remove();
      }
    }
  }
}
