/*
 * Intercepts the styles handed to a style collector. Each style is converted to its elevated form
 * and given the decorator's elevation mode and density factor. If none of them is an index color
 * model style, the decorator's own one is appended before everything is forwarded.
 */
package com.luciad.view.lightspeed.painter.decorator;

import com.luciad.view.lightspeed.style.IndexColorModelStyle;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.composite.ForwardingStyleBuilder;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

class ColorModelStyleWrapper extends ForwardingStyleBuilder {
  final LayerStyleBridge owner;

  ColorModelStyleWrapper(LayerStyleBridge pOwner, ALspStyleCollector pDelegate) {
    super(pDelegate);
    owner = pOwner;
  }

  @Override
  public ALspStyleCollector styles(List<? extends ALspStyle> styles) {
    List<ALspStyle> result = styles.stream()
        .map(owner::toRenderableStyle)
        .map(owner::applyElevationAndDensity)
        .collect(Collectors.toList());
    // If the style didn't have an IndexColorModelStyle set, we add the style of the StyledLayerDecorator.
    if (result.stream().noneMatch(IndexColorModelStyle.class::isInstance)) {
      // Collectors.toList does not guarantee a mutable list, so the result is copied before
      // anything is added.
      result = new ArrayList<>(result);
      // Example: with a decorator factor of 2 and a stored style factor of 1, a copy rebuilt with
      // factor 2 is appended. When the factors are equal, the stored style itself is appended.
      if (owner.owner.getIndexColorModelStyle().getDensityScaleFactor() != owner.owner.getDensityScaleFactor()) {
        result.add(owner.owner.getIndexColorModelStyle().toBuilder().withDensityScaleFactor(owner.owner.getDensityScaleFactor()).build());
      } else {
        result.add(owner.owner.getIndexColorModelStyle());
      }
    }
    return super.styles(result);
  }
}
