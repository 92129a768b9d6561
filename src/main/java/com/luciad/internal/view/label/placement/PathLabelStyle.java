package com.luciad.internal.view.label.placement;

import com.luciad.view.lightspeed.label.location2.PathLabelLocation;
import com.luciad.view.lightspeed.style.TLspTextStyle;

import java.awt.Color;

/**
 * Style information of a label.
 */
class PathLabelStyle {
  /**
   * The text style of the label.
   */
  final TLspTextStyle shapeStyle;

  /**
   * The text of the label.
   */
  final String text;

  /**
   * The color in which to draw the text.
   */
  final Color color;

  /**
   * The glyphs used to render the text, or <code>null</code>.
   */
  final Glyph[] glyphs;

  /**
   * The metrics of the glyphs, or <code>null</code>.
   */
  final GlyphMetrics[] glyphOffsets;

  /**
   * Describes where the label will be placed along the base geometry
   */
  final PathLabelLocation layoutAnchor;

  /**
   * The spacing between the glyphs.
   */
  final double spacing;

  /**
   * Whether or not the label is mirrored.
   */
  final boolean mirrored;

  /**
   * The anchor comes first here, although it is the last field declared. Glyphs and their metrics
   * are either both given or treated as absent.
   */
  PathLabelStyle(PathLabelLocation anchor, TLspTextStyle shapeStyle, String text, Color color, Glyph[] glyphs, GlyphMetrics[] glyphOffsets, double spacing, boolean mirrored) {
    this.shapeStyle = shapeStyle;
    this.text = text;
    this.color = color;
    this.glyphs = glyphs;
    this.glyphOffsets = glyphOffsets;
    this.layoutAnchor = anchor;
    this.spacing = spacing;
    this.mirrored = mirrored;
  }

  public boolean hasGlyphs() {
    // Glyphs are usable only when both arrays are present. Having just one of them counts as no
    // glyphs.
    return glyphs != null && glyphOffsets != null;
  }
}
