/*
 * Declares a callback that builds a result of any type from a style library, a parsed stroke list
 * and an optional pattern and point code.
 */
package com.luciad.internal.symbology.graphics.annotation.positions;

import com.luciad.internal.symbology.definition.StyleDef;
import com.luciad.internal.symbology.mgcp.PatternStyle;
import com.luciad.internal.symbology.mgcp.PointCode;
import com.luciad.internal.symbology.mgcp.Stroke;

import java.util.List;
import java.util.Map;

@FunctionalInterface
public interface StrokeCreator<T> {
  T create(Map<String, StyleDef> aStyleLibrary, List<Stroke> aStrokes, PatternStyle aDebugPattern, PointCode aDebugCode);
}
