/*
 * Sorts models, model containers and elements by the band semantics of the images that j.cg
 * returns for them, and swaps a color map for a cubically spread one when an element has a single
 * band whose unit kind name contains "geopotential". hasSupportedModel walks a model's elements
 * while the resource from ne(model) is open and stops at the first element isSupportedElement
 * accepts; the layer and container checks delegate to it. createSuffixFormat builds a number
 * format with '.' grouping, ',' decimals and a caller-given suffix.
 */
package com.luciad.internal.samples.common.scaling;

import com.luciad.band.d;
import com.luciad.band.j;
import com.luciad.band.z;
import com.luciad.model.ILcdModel;
import com.luciad.model.o;
import com.luciad.util.aC;
import com.luciad.util.ap;
import com.luciad.util.lifecycle.c;
import com.luciad.util.iso19103.k;
import com.luciad.view.ILcdLayer;

import java.awt.Color;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Enumeration;
import java.util.List;

/**
 * Static utilities for geopotential models.
 */
public class GeopotentialModels {

  /**
   * Protected, so only subclasses or code in this package can create instances; every other member
   * is static.
   */
  protected GeopotentialModels() {
  }

  public static boolean isModelVisible(ILcdLayer layer) {
    return layer != null && hasSupportedModel(layer.getModel());
  }

  public static boolean hasSupportedModel(ILcdModel model) {
    // Containers of type o are rejected here and are handled only by hasSupportedSubModel; any
    // other model needs a descriptor of type z.
    if (model == null || model instanceof o || !(model.getModelDescriptor() instanceof z)) {
      return false;
    }

    // The elements are enumerated while the resource from ne(model) is open, and
    // try-with-resources closes it on every return path and on exceptions.
    try (c ignored = com.luciad.util.b.b.ne(model)) {
      Enumeration<?> enumeration = model.elements();
      while (enumeration.hasMoreElements()) {
        if (isSupportedElement(enumeration.nextElement())) {
          return true;
        }
      }
      return false;
    }
  }

  public static boolean containsSupportedModel(ILcdModel model) {
    return hasSupportedModel(model) || hasSupportedSubModel(model);
  }

  public static boolean hasSupportedSubModel(ILcdModel model) {
    if (model instanceof o) {
      o modelContainer = (o) model;

      int modelCount = modelContainer.modelCount();
      // Only one level is searched: a sub-model that is itself of type o fails hasSupportedModel,
      // so nested containers never match.
      for (int i = 0; i != modelCount; i++) {
        if (hasSupportedModel(modelContainer.getModel(i))) {
          return true;
        }
      }
    }

    return false;
  }

  public static boolean isSupportedElement(Object element) {
    j elementImage = j.cg(element);
    if (elementImage == null) {
      return false;
    } else {
      // An element passes with zero, one or two bands, each of type com.luciad.d.c, where no
      // band's unit kind equals k.VjF; an empty band list therefore returns true.
      List<d> bandSemantics = elementImage.MH().XN();
      if (bandSemantics.size() > 2) {
        return false;
      } else {
        for (d bandSemantic : bandSemantics) {
          if (!(bandSemantic instanceof com.luciad.d.c)) {
            return false;
          } else {
            com.luciad.util.iso19103.j unitKind = ((com.luciad.d.c) bandSemantic).mn().kV();
            // Calling equals on the constant means a null unit kind causes no exception and counts
            // as acceptable.
            if (k.VjF.equals(unitKind)) {
              return false;
            }
          }
        }
      }
      return true;
    }
  }

  /**
   * The element must give a non-null image from j.cg, because its band list is read without a
   * check; any element that passed isSupportedElement qualifies. Unless there is exactly one band
   * of type com.luciad.d.c with a non-null unit kind whose name contains "geopotential"
   * (case-sensitive), the same map instance is returned.
   */
  public static ap applyGeopotentialScale(Object element, ap originalColorMap) {
    j elementImage = j.cg(element);

    List<d> bandSemantics = elementImage.MH().XN();

    if (bandSemantics.size() != 1) {
      return originalColorMap;
    } else if (!(bandSemantics.get(0) instanceof com.luciad.d.c)) {
      return originalColorMap;
    } else {
      com.luciad.util.iso19103.j unitKind = ((com.luciad.d.c) bandSemantics.get(0)).mn().kV();

      if (unitKind == null) {
        return originalColorMap;
      } else {
        String unitKindName = unitKind.getName();
        if (unitKindName != null && unitKindName.contains("geopotential")) {
          return createGeopotentialPalette(originalColorMap);
        } else {
          return originalColorMap;
        }
      }
    }
  }

  private static ap createGeopotentialPalette(ap originalMap) {
    // Spreads the colors of the original map cubically over a fixed level range.
    aC levels = new aC(-73.828292846679688d, 32693.171707153321d);

    double[] colorMapValues = new double[originalMap.aIN()];
    Color[] colors = new Color[originalMap.aIN()];

    for (int i = 0; i < colorMapValues.length; i++) {
      // Entry i goes to gdq() + (i/(n-1))^3 * (gdr() - gdq()); with n = 5 and i = 2, 0.5 cubed is
      // 0.125, so the entries bunch toward gdq(), the first entry gets gdq() and the last gets
      // gdr().
      double percentage = (double) i / (colorMapValues.length - 1);

      double cubicPercentage = Math.pow(percentage, 3.0);

      colorMapValues[i] = levels.gdq() + cubicPercentage * (levels.gdr() - levels.gdq());

      colors[i] = originalMap.gg(i);
    }

    // The results of gdD() and gdE() on the original map are carried over to the new map through
    // abo and a.
    ap colorMap = new ap(levels, colorMapValues, colors);
    colorMap.abo(originalMap.gdD());
    colorMap.a(originalMap.gdE());

    return colorMap;
  }

  public static DecimalFormat createSuffixFormat(String suffix) {
    DecimalFormatSymbols symbols = new DecimalFormatSymbols();
    symbols.setGroupingSeparator('.');
    symbols.setDecimalSeparator(',');

    // With suffix " m", 12345.67 formats as "12.345,7 m" and -1500 as "-1.500 m"; the suffix is
    // set for both signs, and the minus sign remains as the negative prefix.
    DecimalFormat altitudeFormat = new DecimalFormat("#,##0", symbols);
    altitudeFormat.setGroupingSize(3);
    altitudeFormat.setGroupingUsed(true);
    altitudeFormat.setMaximumFractionDigits(1);
    altitudeFormat.setPositiveSuffix(suffix);
    altitudeFormat.setNegativeSuffix(suffix);
    return altitudeFormat;
  }

}
