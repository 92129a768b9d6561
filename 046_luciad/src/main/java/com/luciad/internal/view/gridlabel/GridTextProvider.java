/*
 * Resolves label text for each view. getText converts the anchor key with the owner's gridModel
 * and fetches the grid's label name at the view's current scale. StyleKeys.formatText then
 * combines key and name into a one-line text array.
 */
package com.luciad.internal.view.gridlabel;

import com.luciad.internal.view.gridmodel.element.StyleKey;
import com.luciad.internal.view.gridmodel.element.StyleKeys;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.rendering.labels.text.TextStyleBase;

/**
 * Style that resolves the label text on a per view basis
 */
class GridTextProvider extends TextStyleBase {

  final GridLabelProvider owner;

  GridTextProvider(GridLabelProvider provider) {
    owner = provider;
  }

  @Override
  public String[] getText(Object aLabelKey, Object aAnchorPointKey, TLspContext aPlaceableContext) {
    // May be null when the key has no settings at this scale; it is passed to formatText
    // unchanged.
    String aGridLabel = lookupGridText(aAnchorPointKey, aPlaceableContext);
    String label = StyleKeys.formatText(aAnchorPointKey, aGridLabel);
    return new String[]{label};
  }

  private String lookupGridText(Object aAnchorPointKey, TLspContext aTile) {
    StyleKey aMappingKey = StyleKeys.toStyleKey(aAnchorPointKey, owner.gridModel);
    return owner.getGridName(aMappingKey, aTile);
  }
}
