package com.luciad.internal.util.expression;

import com.luciad.shape.ILcdPoint;

/**
 * Painter attribute.
 * The painter attribute describes default world and view translated points that are available in painters.
 */
public final class TLinPainterAttribute implements ILinExpression<ILcdPoint> {

  /**
   * Set once; this selects which painter-supplied point the visitor should produce.
   */
  private final Possibilities attribute;

  /**
   * No null check; a null value would make the evaluator's switch throw NullPointerException.
   */
  public TLinPainterAttribute( Possibilities aAttribute ) {
    attribute = aAttribute;
  }

  /**
   * Describes the world and view values that are available in painters.
   */
  public enum Possibilities {
    /**
     * A world position
     */
    WORLD_POSITION,
    /**
     * A view position, to work in pixel view coordinates
     */
    VIEW_POSITION
  }

  public Possibilities getAttribute() {
    return attribute;
  }

  /**
   * Visitor pattern.
   *
   * @param aVisitor the visitor
   */
  @Override
  public void visit( ILinExpressionVisitor aVisitor ) {
    // Painter attributes get their own callback because their value depends on view state, not on
    // the domain object.
    aVisitor.painterAttribute( this );
  }
}
