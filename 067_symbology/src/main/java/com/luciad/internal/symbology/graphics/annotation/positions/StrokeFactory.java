/*
 * Builds and uses Stroke lists in three ways. createStroke reads a style descriptor into Stroke
 * constants and enum values and passes them to a caller-supplied StrokeCreator. collectStyles
 * gathers point codes for a main style plus its accepted decorations. renderStrokes draws a stroke
 * list onto a Canvas through StrokeRenderer.
 */
package com.luciad.internal.symbology.graphics.annotation.positions;

import com.luciad.internal.symbology.mgcp.graphics.annotation.positions.decoration.DecorationFilter;
import com.luciad.internal.symbology.mgcp.graphics.annotation.positions.decoration.StrokeDecorations;
import com.luciad.internal.symbology.definition.StrokeDescriptor;
import com.luciad.internal.symbology.definition.StyleDef;
import com.luciad.internal.symbology.definition.StyleDescriptor;
import com.luciad.internal.symbology.mgcp.LineCode;
import com.luciad.internal.symbology.mgcp.PatternStyle;
import com.luciad.internal.symbology.mgcp.PointCode;
import com.luciad.internal.symbology.mgcp.Stroke;
import com.luciad.internal.symbology.common.view.canvas.Canvas;
import com.luciad.internal.util.NullChecks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Util class to create and work with stroke objects
 */
public class StrokeFactory {

  public static <T> T createStroke(StyleDescriptor aStyle, Map<String, StyleDef> aRegistry, StrokeCreator<T> fStrokeCreator) {
    // With no style or no stroke the creator is never called and null is returned.
    if (aStyle == null || aStyle.getStroke() == null) {
      return null;
    }
    StrokeDescriptor strokeTemplate = aStyle.getStroke();
    String type = strokeTemplate.getType();
    List<String> components = strokeTemplate.getComponents() == null ? Collections.emptyList() : strokeTemplate.getComponents();

    List<Stroke> strokes;
    // Only "none" (no strokes) and "composite" (one Stroke per component name) are accepted. A
    // null type throws NullPointerException from the string switch.
    switch (type) {
    case "none":
      strokes = Collections.emptyList();
      break;
    case "composite":
      strokes = components.stream().map(Stroke::valueOf).collect(Collectors.toList());
      break;
    default:
      throw new IllegalArgumentException("Unknown stroke type  [" + type + "]");
    }

    // A blank or missing pattern or point code name becomes null instead of being parsed.
    return fStrokeCreator.create(aRegistry,
                                 strokes,
                                 !NullChecks.isNullOrEmpty(strokeTemplate.getPattern()) ? (PatternStyle.valueOf(strokeTemplate.getPattern())) : null,
                                 !NullChecks.isNullOrEmpty(aStyle.getPointCode()) ? (PointCode.valueOf(aStyle.getPointCode())) : null);
  }

  public static List<PointCode> collectStyles(PointCode aMainStyle, StrokeDecorations decorations) {
    List<PointCode> collectedStyles = new ArrayList<>();
    if (aMainStyle != null) {
      collectedStyles.add(aMainStyle);
    }
    if (decorations != null) {
      for (LineCode lineCode : decorations.getLineCodes()) {
        if (DecorationFilter.accepts(lineCode)) {
          // A decoration's point code is looked up by its line code name with a D prefix, so line
          // code X gives DX. The main style, if any, stays first.
          String decorationName = "D" + lineCode.name();
          try {
            collectedStyles.add(PointCode.valueOf(decorationName));
          } catch (IllegalArgumentException e) {
            // no point code exists for this decoration, so it is skipped
          }
        }
      }
    }
    return collectedStyles;
  }

  public static <T> T renderStrokes(List<Stroke> strokes, Canvas<T> aDebugStyleCanvas) {
    if (strokes == null || strokes.isEmpty()) {
      return null;
    }
    // Every stroke rendered below gets this largest extent, e.g. extents 1.0 and 2.5 give 2.5 to
    // both.
    double maxSingleExtent = strokes.stream().map(Stroke::getExtent).max(Double::compareTo).orElse(0.0);
    // Sorting by width in descending order puts the widest stroke first in the composed list.
    return aDebugStyleCanvas.composeList(strokes.stream().sorted(Comparator.comparing(Stroke::getWidth).reversed())
                                                .map(x -> StrokeRenderer.renderStroke(aDebugStyleCanvas, x, maxSingleExtent))
                                                .collect(Collectors.toList()));
  }
}
