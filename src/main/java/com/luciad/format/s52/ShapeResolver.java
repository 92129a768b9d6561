package com.luciad.format.s52;

/**
 * Resolves shaped icons by name.
 */
public interface ShapeResolver {
  /**
   * Fetches a shaped icon.
   *
   * @param color the name to look up
   * @return the shaped icon
   */
  ShapedIcon resolveShape( String color );
}
