package com.luciad.internal.samples.lightspeed.common;

import com.luciad.shape.H;
import com.luciad.shape.I;
import com.luciad.shape.J;
import com.luciad.shape.L;
import com.luciad.shape.N;
import com.luciad.view.lightspeed.style.composite.r;
import com.luciad.view.lightspeed.style.composite.s;
import com.luciad.view.lightspeed.style.composite.t;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class StyleUtil {

  /**
   * Finds a style of the given class that is contained in the given styler.
   *
   * @param styler     The styler that is searched.
   * @param styleClass The class of the style that will be searched for.
   * @param <S>        The style type
   * @return The found style.
   * @throws IllegalArgumentException When the given styler does not contain a style of the given class.
   */
  public static <S extends com.luciad.view.lightspeed.k.e> S findStyle(r styler, Class<S> styleClass) {
    // Only a styler of type p is searched; any other styler always ends in the exception below.
    if (styler instanceof com.luciad.view.lightspeed.k.c.p) {
      for (s enableableStyle : ((com.luciad.view.lightspeed.k.c.p) styler).getStyles()) {
        // The first matching entry in getStyles order wins, and subclasses of styleClass match
        // too. The cast below is backed by this isInstance check.
        if (styleClass.isInstance(enableableStyle.cru())) {
          return (S) enableableStyle.cru();
        }
      }
    }
    throw new IllegalArgumentException("Could not find style of class " + styleClass + " in styler " + styler);
  }

  /**
   * Sets a style of a given class in the given styler.
   *
   * @param styler The styler that is modified.
   * @param style  The new style.
   * @param <S>    The style type.
   * @throws IllegalArgumentException When the given styler does not contain a style of the {@code S} style class.
   */
  public static <S extends com.luciad.view.lightspeed.k.e> void setStyle(r styler, S style) {
    if (styler instanceof com.luciad.view.lightspeed.k.c.p) {
      for (s enableableStyle : ((com.luciad.view.lightspeed.k.c.p) styler).getStyles()) {
        // The match runs the other way from findStyle: the class of the existing style must be the
        // class of the new style or one of its supertypes. A subclass style can therefore replace
        // its superclass entry. Only the first match is replaced.
        if (enableableStyle.cru().getClass().isInstance(style)) {
          enableableStyle.ai(style);
          return;
        }
      }
    }
    throw new IllegalArgumentException("Could not find style of class " + style.getClass() + " in styler " + styler);
  }

  /**
   * Creates a new styler composed of the given styles.
   *
   * @param areaStyle The style applied to the targets of a {@link ShapeTargetStyler}.
   * @param annotationStyles The styles applied without a style target provider.
   * @return The styler.
   */
  public static com.luciad.view.lightspeed.style.styler.ALspStyler createCompositeStyler(com.luciad.view.lightspeed.k.e areaStyle,
                                                                       List<? extends com.luciad.view.lightspeed.k.e> annotationStyles) {
    // The ShapeTargetStyler key holds the area style. The null key holds the annotation styles,
    // applied without a style target provider.
    Map<com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider, List<s>> groups = new HashMap<>();
    groups.put(new ShapeTargetStyler(), Collections.singletonList(new s(areaStyle, true)));
    // The annotation styles go into a new mutable ArrayList, while the area group is an immutable
    // singleton list. An empty annotationStyles gives an empty null group.
    groups.put(null, annotationStyles.stream()
                                     .map(style -> new s(style, true))
                                     .collect(Collectors.toCollection(ArrayList::new)));
    return new t(groups);
  }

  /**
   * Checks whether the given shape is supported in the composite styler.
   */
  public static boolean isSupportedShape(L shape) {
    // Only J shapes pass, and H, I, s and N shapes are rejected even when they are also J.
    return shape instanceof J &&
           !(shape instanceof H) &&
           !(shape instanceof I) &&
           !(shape instanceof com.luciad.shape.s) &&
           !(shape instanceof N);
  }

}
