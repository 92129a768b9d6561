/*
 * Filtered wrapper that AbstractObjectCustomizerPanel puts around each sub-panel, so every
 * sub-panel edits the owner's shared properties.
 */
package com.luciad.internal.lucy.gui.label;

import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.util.ILcdFilter;

import java.util.Objects;

class PropertiesFilteredCustomizerPanel extends com.luciad.internal.lucy.gui.customizer.FilteredCustomizerPanel {

  final AbstractObjectCustomizerPanel owner;

  PropertiesFilteredCustomizerPanel( AbstractObjectCustomizerPanel aOwner, ILcyCustomizerPanel aPanel, ILcdFilter aFilter, AbstractObjectCustomizerPanel aSourceObject ) {
    // Null objects always pass the filter. With includeNullObjects, the filter is first wrapped in
    // NullAwareLayerFilter. The object mapper ignores its input and always yields the shared
    // properties.
    super( aOwner.includeNullObjects ? new NullAwareLayerFilter( aFilter ).or( Objects::isNull ) : aFilter.or( Objects::isNull ),
           aPanel,
           o -> aSourceObject.properties );

    owner = aOwner;
  }
}
