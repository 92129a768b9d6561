/*
 * Rewrites each list of styles passed to the wrapped collector so that line styles in a density
 * mode become regular line styles. A first pass switches such line styles to LineMode.REGULAR and
 * records whether any were changed. Only then does a second pass convert every line presentation
 * style to the regular mode and place those first, keeping the remaining styles in their original
 * order.
 */
package com.luciad.internal.lucy.format.lightspeed;

import com.luciad.view.lightspeed.style.LineMode;
import com.luciad.view.lightspeed.style.LinePresentationStyle;
import com.luciad.view.lightspeed.style.LinePresentationStyleBuilder;
import com.luciad.view.lightspeed.style.LineStyle;
import com.luciad.view.lightspeed.style.LineStyleContext;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.StyleCollector;
import com.luciad.view.lightspeed.style.styler.StyleCollectorWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Replaces line styles that use a density line mode by regular ones. When any were replaced, the line presentation
 * styles are also switched to the regular line mode and moved to the front.
 */
class DensityStyleAdapter extends StyleCollectorWrapper {

  public DensityStyleAdapter(StyleCollector aStyleHandler) {
    super(aStyleHandler);
  }

  @Override
  public StyleCollector styles(List<? extends ALspStyle> aStyles) {
    List<ALspStyle> adaptedStyles = new ArrayList<>(aStyles.size());

    boolean areDensityStylesPresent = false;
    for (ALspStyle style : aStyles) {
      // Only line styles whose mode is explicitly set are inspected; all other styles pass through
      // unchanged.
      if (style instanceof LineStyle && ((LineStyle) style).isLineModeSet()) {
        Object type = ((LineStyle) style).getLineMode();
        // Any mode other than REGULAR and BASIC counts as a density mode here.
        if (type != LineMode.REGULAR && type != LineMode.BASIC) {
          style = Objects.requireNonNull((LineStyleContext) style.asBuilder())
                         .lineMode(LineMode.REGULAR)
                         .build();
          areDensityStylesPresent = true;
        }
      }
      adaptedStyles.add(style);
    }

    // Example: [density line L, line presentation P, fill F] becomes [P switched to regular, L
    // switched to regular, F]; without any density line style the list is forwarded in its
    // original order.
    if (areDensityStylesPresent) {
      List<ALspStyle> adaptedLineStyles = adaptedStyles
                                                   .stream()
                                                   .filter(LinePresentationStyle.class::isInstance)
                                                   .map(s1 -> {
                                                     LinePresentationStyleBuilder linePresentationLineStyleContext = (LinePresentationStyleBuilder) Objects.requireNonNull(s1.asBuilder());
                                                     return linePresentationLineStyleContext.lineMode(LineMode.REGULAR).build();
                                                   })
                                                   .collect(Collectors.toList());

      List<ALspStyle> reorderedStyles = new ArrayList<>(adaptedStyles.size());
      reorderedStyles.addAll(adaptedLineStyles);
      // The original presentation styles are left out here because their converted copies were
      // already added in front.
      reorderedStyles.addAll(adaptedStyles.stream()
                                          .filter(v -> !(v instanceof LinePresentationStyle)) // to prevent duplicates
                                          .collect(Collectors.toList()));
      adaptedStyles = reorderedStyles;
    }

    return super.styles(adaptedStyles);
  }
}
