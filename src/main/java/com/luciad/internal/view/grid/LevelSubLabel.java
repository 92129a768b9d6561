/*
 * Immutable identifier of a sub label holding only a grid level and georef code text; GeorefLabels
 * styles it on the X axis and expands its text.
 */
package com.luciad.internal.view.grid;

/**
 * Identifies a sub label of a grid cell at a given level.
 */
public class LevelSubLabel {
  private final GridLevel level;
  private final String text;

  public LevelSubLabel( GridLevel level, String text ) {
    this.level = level;
    this.text = text;
  }

  public GridLevel getLevel() {
    return level;
  }

  public String getText() {
    return text;
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) return true;
    if ( o == null || getClass() != o.getClass() ) return false;

    LevelSubLabel that = (LevelSubLabel) o;

    if ( text != null ? !text.equals( that.text ) : that.text != null ) return false;
    if ( level != that.level ) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Hashes the level's name and the text, with 0 for a null field, consistent with equals.
    int result = level != null ? level.toString().hashCode() : 0;
    result = 31 * result + ( text != null ? text.hashCode() : 0 );
    return result;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName()+"[" + level + ", " + text + "]";
  }
}
