/*
 * Immutable identifier of a shape label: the grid level, the georef code text and an ordinal
 * direction. GeorefLabels takes the level to look up the style and expands the text through a
 * georef guide.
 */
package com.luciad.internal.view.grid;

import com.luciad.internal.view.grid.cache.OrdinalDirection;

/**
 * Identifies a shape label of a grid cell at a given level.
 */
public class LevelShapeLabel {
  private final GridLevel level;
  private final String text;
  private final OrdinalDirection direction;

  public LevelShapeLabel( GridLevel level, String text, OrdinalDirection direction ) {
    this.level = level;
    this.text = text;
    this.direction = direction;
  }

  public GridLevel getLevel() {
    return level;
  }

  public String getText() {
    return text;
  }

  public OrdinalDirection getDirection() {
    return direction;
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) return true;
    if ( o == null || getClass() != o.getClass() ) return false;

    LevelShapeLabel that = ( LevelShapeLabel ) o;

    // Text comparison tolerates null; level and direction are enums and compared by identity.
    if ( text != null ? !text.equals( that.text ) : that.text != null ) return false;
    if ( level != that.level ) return false;
    if ( direction != that.direction ) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Enums are hashed by their names through toString, so the hash stays independent of identity
    // hash codes; null fields contribute 0.
    int result = level != null ? level.toString().hashCode() : 0;
    result = 31 * result + ( text != null ? text.hashCode() : 0 );
    result = 31 * result + ( direction != null ? direction.toString().hashCode() : 0 );
    return result;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "[" + level + ", " + text + ", " + direction + "]";
  }
}
