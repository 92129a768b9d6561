/*
 * Partitions the style contexts of one or more layer styles into groups that are customized
 * together. With a single layer style, each context forms its own group. With several, each
 * context joins the first group whose first member has an equal paint state, equal paint
 * representation, the same style class and an equal style identifier; otherwise it starts a new
 * group. Groups and their members keep the order in which contexts are encountered.
 */
package com.luciad.internal.lucy.gui.customizer.styled.lightspeed;

import com.luciad.internal.lucy.map.lightspeed.CustomizableLayerStyle;
import com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@code ContextGroupProvider} that builds atomic groups with contexts that customize similar style contexts.
 */
public class StyleContextGrouper implements ContextGroupProvider {

  @Override
  public List<TLcyLspCustomizableStyleContext[]> groupContexts(CustomizableLayerStyle[] aLayerStyles) {
    List<TLcyLspCustomizableStyleContext[]> result = new ArrayList<>();
    // An empty input array skips this branch, and the other branch then returns an empty list.
    if (aLayerStyles.length == 1) {
      List<TLcyLspCustomizableStyleContext> styleContexts = aLayerStyles[0].getStyleContexts();
      for (TLcyLspCustomizableStyleContext styleContext : styleContexts) {
        result.add(new TLcyLspCustomizableStyleContext[]{styleContext});
      }
      return result;
    } else {
      List<TLcyLspCustomizableStyleContext> availableContexts = new ArrayList<>();
      for (CustomizableLayerStyle layerStyle : aLayerStyles) {
        availableContexts.addAll(layerStyle.getStyleContexts());
      }

      List<List<TLcyLspCustomizableStyleContext>> tempList = new ArrayList<>();

      for (TLcyLspCustomizableStyleContext styleContext : availableContexts) {
        boolean inserted = false;
        // Each context is compared only with the first member of each group, and the loop stops at
        // the first match.
        for (int j = 0; j < tempList.size() && !inserted; j++) {
          List<TLcyLspCustomizableStyleContext> styleContextList = tempList.get(j);
          TLcyLspCustomizableStyleContext referenceStyleContext = styleContextList.get(0);
          TLspCustomizableStyle referenceCustomizableStyle = referenceStyleContext.getStyle();
          TLspCustomizableStyle customizableStyle = styleContext.getStyle();
          // Style classes must be exactly equal, so a subclass of a style does not match its
          // parent.
          if (equals(referenceStyleContext.getPaintState(), styleContext.getPaintState()) &&
              equals(referenceStyleContext.getPaintRepresentation(), styleContext.getPaintRepresentation()) &&
              referenceCustomizableStyle.getStyle().getClass().equals(customizableStyle.getStyle().getClass()) &&
              equals(referenceCustomizableStyle.getIdentifier(), customizableStyle.getIdentifier())) {
            styleContextList.add(styleContext);
            inserted = true;
          }
        }

        if (!inserted) {
          List<TLcyLspCustomizableStyleContext> list = new ArrayList<>();
          list.add(styleContext);
          tempList.add(list);
        }
      }

      for (List<TLcyLspCustomizableStyleContext> styleContexts : tempList) {
        result.add(styleContexts.toArray(new TLcyLspCustomizableStyleContext[styleContexts.size()]));
      }
    }
    return result;
  }

  /**
   * Treats two nulls as equal and a null paired with a non-null as unequal; otherwise it uses the
   * first object's equals.
   */
  private boolean equals(Object aFirstObject, Object aSecondObject) {
    return (aFirstObject == null && aSecondObject == null) ||
           (aFirstObject != null && aFirstObject.equals(aSecondObject));
  }

}
