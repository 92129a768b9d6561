/*
 * Adapts a StyleEntry delegate so that lookups of a grid style key are resolved through the label
 * template's style index.
 */
package com.luciad.view.lightspeed.georef;

import com.luciad.internal.view.controls.lightspeed.coordinates.styles.StyleEntry;
import com.luciad.internal.view.grid.adapters.StyleKeyAdapter;
import com.luciad.internal.view.grid.styles.GridStyleKey;

class LabelStyleAdapter extends StyleKeyAdapter<GridStyleKey, StyleEntry> {

  final LabelTemplate template;

  LabelStyleAdapter(StyleEntry delegate, LabelTemplate labelTemplate) {
    super(delegate);
    this.template = labelTemplate;
  }

  @Override
  protected GridStyleKey lookup(GridStyleKey paint) {
    // The index is fetched from the template on every lookup.
    return template.getStyleIndex().resolve(paint);
  }

}
