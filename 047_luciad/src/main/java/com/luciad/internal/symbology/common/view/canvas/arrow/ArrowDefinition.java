/*
 * Holds an arrow's start and end shapes, an optional body painter and a decoration list, as
 * ArrowFactory assembles them; no field changes after construction.
 */
package com.luciad.internal.symbology.common.view.canvas.arrow;

import java.util.Collections;
import java.util.List;

/**
 * Holds the parts that make up an arrow.
 */
public class ArrowDefinition {
  private final ArrowShape start;
  private final ArrowShape end;
  private final BodyPainter body;
  private final List<DecorationPainter> decorations;

  /**
   * Builds an arrow with a null body and an empty, unmodifiable decoration list.
   */
  public ArrowDefinition(ArrowShape start, ArrowShape end) {
    this(start, end, null, Collections.emptyList());
  }

  public ArrowDefinition(ArrowShape start, ArrowShape end, BodyPainter body, List<DecorationPainter> decorations) {
    this.start = start;
    this.end = end;
    this.body = body;
    // The list is kept as passed, not copied.
    this.decorations = decorations;
  }

  public ArrowShape getStart() {
    return start;
  }

  public ArrowShape getEnd() {
    return end;
  }

  public BodyPainter getBody() {
    return body;
  }

  public List<DecorationPainter> getDecorations() {
    return decorations;
  }
}
