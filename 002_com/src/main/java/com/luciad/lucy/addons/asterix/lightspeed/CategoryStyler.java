package com.luciad.lucy.addons.asterix.lightspeed;

import com.luciad.internal.samples.decoder.asterix.CategoryStyles;
import com.luciad.view.lightspeed.RenderContext;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.AbstractStyler;
import com.luciad.view.lightspeed.style.styler.CustomizableStyle;
import com.luciad.view.lightspeed.style.styler.CustomizableStyleProvider;
import com.luciad.view.lightspeed.style.styler.StyleCollector;
import com.luciad.view.lightspeed.style.styler.StyleTargetProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Styles plot sequences by category. The constructor gets a style for every category that
 * CategoryStyles reports and pairs it with a CategoryGeometry for that same category. style then
 * submits the whole object set once per category, and each pass draws only the plots that match
 * its category. getStyles returns an empty list, so none of these styles are offered for
 * customization.
 */
class CategoryStyler extends AbstractStyler implements CustomizableStyleProvider {
  CategoryStyler(TLcyLspASTERIXFormat aFormat) {
    format = aFormat;
    for (Integer lCategory : (Collection<Integer>) (Collection) CategoryStyles.getCategories()) {
      ALspStyle lStyle = CategoryStyles.getStyle(lCategory);
      stylesByCategory.put(lCategory, lStyle);
      geometriesByCategory.put(lCategory, new CategoryGeometry(lCategory));
    }
  }

  @Override
  public void style(Collection<?> aObjects, StyleCollector aLspStyler, RenderContext aLspEditContext) {
    // Both maps are filled with the same keys, so the geometry lookup always finds a provider.
    // With N categories, the collector receives N submissions of the same objects.
    for (Integer category : stylesByCategory.keySet()) {
      aLspStyler.objects(aObjects).geometry(geometriesByCategory.get(category)).style(stylesByCategory.get(category)).submit();
    }
  }

  @Override
  public Collection<CustomizableStyle> getStyles() {
    //None of the category styles can be customized
    return Collections.EMPTY_LIST;
  }

  final TLcyLspASTERIXFormat format;
  private final Map<Integer, ALspStyle> stylesByCategory = new HashMap<>();
  private final Map<Integer, StyleTargetProvider> geometriesByCategory = new HashMap<>();
}
