/*
 * Immutable record of one placed glyph: rotation angle, anchor x, y, z and pixel width and height,
 * all fixed in the constructor.
 */
package com.luciad.internal.view.label.placement;

/**
 * Glyph position and size info.
 */
class GlyphPlacement {
  final double angle;
  final double x;
  final double y;
  final double z;
  final double width;
  final double height;

  GlyphPlacement(double angle, double x, double y, double z, double width, double height) {
    this.angle = angle;
    this.x = x;
    this.y = y;
    this.z = z;
    this.width = width;
    this.height = height;
  }
}
