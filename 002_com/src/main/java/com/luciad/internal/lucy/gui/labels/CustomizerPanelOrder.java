/*
 * Pairs a customizer panel with the value that decides where it is shown, and orders pairs by a
 * category rank and then a sub-rank. Both ranks test the value with
 * CompositeCustomizerBuilder.matchesStyle against fixed lists of style classes, paint
 * representations and paint states. Only exact style classes count, not subclasses. A value that
 * matches nothing ranks -1 on both keys and so sorts before every ranked panel.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.internal.view.e.l.f.b.a;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.view.lightspeed.g.c.b.l;
import com.luciad.view.lightspeed.k.B;
import com.luciad.view.lightspeed.k.D;
import com.luciad.view.lightspeed.k.H;
import com.luciad.view.lightspeed.k.L;
import com.luciad.view.lightspeed.k.O;
import com.luciad.view.lightspeed.k.Q;
import com.luciad.view.lightspeed.k.U;
import com.luciad.view.lightspeed.k.Y;
import com.luciad.view.lightspeed.k.aC;
import com.luciad.view.lightspeed.k.aa;
import com.luciad.view.lightspeed.k.ac;
import com.luciad.view.lightspeed.k.ag;
import com.luciad.view.lightspeed.k.ap;
import com.luciad.view.lightspeed.k.e;
import com.luciad.view.lightspeed.k.z;

import java.util.Arrays;
import java.util.List;

public class CustomizerPanelOrder implements Comparable {
  final ILcyCustomizerPanel panel;
  private final Object value;

  CustomizerPanelOrder(ILcyCustomizerPanel customizerPanel, Object o) {
    panel = customizerPanel;
    value = o;
  }

  /**
   * For each priority class it checks BODY in REGULAR and then SELECTED state before moving to the
   * next class, and only afterwards tries the label classes; the first hit decides. Ranks: BODY
   * REGULAR 1, LABEL REGULAR 2, BODY SELECTED 3, LABEL SELECTED 4, no match -1.
   */
  public static int categoryRank(Object result) {
    List<Class<? extends e>> priorityStyleClasses = Arrays.asList(
        U.class,
        H.class,
        L.class,
        aC.class,
        ap.class);

    for (Class<? extends e> styleClass : priorityStyleClasses) {
      // An array value is judged by its first element only, and an empty array matches nothing.
      if (CompositeCustomizerBuilder.matchesStyle(result, styleClass,
                       com.luciad.view.lightspeed.layer.TLspPaintRepresentation.BODY,
                       com.luciad.view.lightspeed.layer.TLspPaintState.REGULAR)) {
        return 1;
      } else if (CompositeCustomizerBuilder.matchesStyle(result, styleClass,
                             com.luciad.view.lightspeed.layer.TLspPaintRepresentation.BODY,
                             com.luciad.view.lightspeed.layer.TLspPaintState.SELECTED)) {
        return 3;
      }
    }

    // aC is in both lists, but the first loop tests it only for BODY, so a LABEL binding of aC
    // still reaches this loop.
    List<Class<? extends e>> textStyleClasses = Arrays.asList(
        aC.class,
        Q.class,
        ag.class,
        l.class,
        a.class);

    for (Class<? extends e> styleClass : textStyleClasses) {
      if (CompositeCustomizerBuilder.matchesStyle(result,
                       styleClass,
                       com.luciad.view.lightspeed.layer.TLspPaintRepresentation.LABEL,
                       com.luciad.view.lightspeed.layer.TLspPaintState.REGULAR)) {
        return 2;
      } else if (CompositeCustomizerBuilder.matchesStyle(result,
                              styleClass,
                              com.luciad.view.lightspeed.layer.TLspPaintRepresentation.LABEL,
                              com.luciad.view.lightspeed.layer.TLspPaintState.SELECTED)) {
        return 4;
      }
    }

    return -1;
  }

  /**
   * Returns the position of the first matching class in the first list that has a match, so
   * indices from different lists overlap; for example a BODY binding of H gives 2 and a LABEL
   * binding of Q gives 1.
   */
  public static int subRank(Object aResult) {
    List<Class<? extends e>> geoRankedStyleClasses = Arrays.asList(
        U.class,
        ac.class,
        H.class,
        Y.class,
        L.class,
        aa.class,
        aC.class,
        ap.class);

    for (int i = 0; i < geoRankedStyleClasses.size(); i++) {
      Class<? extends e> styleClass = geoRankedStyleClasses.get(i);

      if (CompositeCustomizerBuilder.matchesStyle(aResult, styleClass,
                       com.luciad.view.lightspeed.layer.TLspPaintRepresentation.BODY,
                       com.luciad.view.lightspeed.layer.TLspPaintState.REGULAR) ||
        CompositeCustomizerBuilder.matchesStyle(aResult, styleClass,
                     com.luciad.view.lightspeed.layer.TLspPaintRepresentation.BODY,
                     com.luciad.view.lightspeed.layer.TLspPaintState.SELECTED)) {
        return i;
      }
    }

    List<Class<? extends e>> indepRankedStyleClasses = Arrays.asList(
        aC.class,
        Q.class,
        ag.class,
        l.class,
        a.class);

    for (int i = 0; i < indepRankedStyleClasses.size(); i++) {
      Class<? extends e> anIndepRankedStyle = indepRankedStyleClasses.get(i);
      if (CompositeCustomizerBuilder.matchesStyle(aResult, anIndepRankedStyle,
                       com.luciad.view.lightspeed.layer.TLspPaintRepresentation.LABEL,
                       com.luciad.view.lightspeed.layer.TLspPaintState.REGULAR) ||
          CompositeCustomizerBuilder.matchesStyle(aResult, anIndepRankedStyle,
                       com.luciad.view.lightspeed.layer.TLspPaintRepresentation.LABEL,
                       com.luciad.view.lightspeed.layer.TLspPaintState.SELECTED)) {
        return i;
      }
    }

    List<Class<? extends e>> rankedPrimitiveStyleClasses = Arrays.asList(
        B.class,
        z.class,
        D.class,
        O.class);

    // Only BODY bindings in REGULAR state are ranked in this list; a SELECTED one falls through to
    // -1.
    for (int i = 0; i < rankedPrimitiveStyleClasses.size(); i++) {
      Class<? extends e> aRankedPrimitiveStyle = rankedPrimitiveStyleClasses.get(i);
      if (CompositeCustomizerBuilder.matchesStyle(aResult, aRankedPrimitiveStyle,
                       com.luciad.view.lightspeed.layer.TLspPaintRepresentation.BODY,
                       com.luciad.view.lightspeed.layer.TLspPaintState.REGULAR)) {
        return i;
      }
    }

    return -1;
  }

  /**
   * A value matching U as BODY REGULAR has category 1 and one matching Q as LABEL REGULAR has
   * category 2, so 1 - 2 = -1 puts the first panel earlier. Panels equal on both ranks compare as
   * 0, and because Collections.sort is stable they keep their insertion order from the builder's
   * LinkedHashMap.
   */
  public int compareOrder(CustomizerPanelOrder aOtherPanel) {
    if (aOtherPanel == this) {
      return 0;
    }
    if (categoryRank(value) != categoryRank(aOtherPanel.value)) {
      return categoryRank(value) - categoryRank(aOtherPanel.value);
    } else if (subRank(value) != subRank(aOtherPanel.value)) {
      return subRank(value) - subRank(aOtherPanel.value);
    } else {
      return 0;
    }
  }

  @Override
  public int compareTo(Object o) {
    // Passing anything other than a CustomizerPanelOrder throws ClassCastException.
    return compareOrder((CustomizerPanelOrder)o);
  }
}
