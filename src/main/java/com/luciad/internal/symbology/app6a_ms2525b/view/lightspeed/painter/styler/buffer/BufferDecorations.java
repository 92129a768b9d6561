/*
 * Holds the decorations of one buffer: a start and an end line-end decoration, an optional body
 * decoration and a list of contour decorations.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.buffer;

import java.util.Collections;
import java.util.List;

public class BufferDecorations {

  private final LineEndDecoration startDecoration;
  private final LineEndDecoration endDecoration;
  private final BodyDecoration bodyDecoration;
  private final List<ContourDecoration> customDecorations;

  public BufferDecorations(
          LineEndDecoration aStartDecoration,
          LineEndDecoration aEndDecoration
  ) {
    // Without body or custom decorations, the body decoration is null, and the custom list is
    // empty rather than null.
    this(aStartDecoration, aEndDecoration, null, Collections.<ContourDecoration>emptyList());
  }
  public BufferDecorations(
          LineEndDecoration aStartDecoration,
          LineEndDecoration aEndDecoration,
          BodyDecoration aBodyDecoration,
          List<ContourDecoration> aCustomDecorations
  ) {
    this.startDecoration = aStartDecoration;
    this.endDecoration = aEndDecoration;
    this.bodyDecoration = aBodyDecoration;
    // The list reference is stored as given, so later changes the caller makes to that list show
    // through getCustomDecorations.
    this.customDecorations = aCustomDecorations;
  }

  public LineEndDecoration getStartDecoration() {
    return startDecoration;
  }

  public LineEndDecoration getEndDecoration() {
    return endDecoration;
  }

  public BodyDecoration getBodyDecoration() {
    return bodyDecoration;
  }

  public List<ContourDecoration> getCustomDecorations() {
    return customDecorations;
  }
}
