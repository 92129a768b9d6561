package com.luciad.view.gxy;

import com.luciad.util.ILcdCloneable;

import java.awt.Color;
import java.awt.Graphics;

/**
 * An ILcdGXYPainterStyle implementation that sets a default and selection Color for a
 * Graphics. The default painting Color is set when the ILcdGXYPainter is
 * unselected, and the selection Color is set when it is selected.
 * In this way, you can easily make sure a shape is e.g. painted in blue
 * normally, but in red when selected.
 */

public class TLcdGXYPainterColorStyle
    implements ILcdCloneable, ILcdGXYPainterStyle {

  /**
   * A null color leaves the Graphics color unchanged.
   */
  private Color defaultColor;
  private Color selectionColor;

  /**
   * Constructs a TLcdGXYPainterColorStyle with the default and selection color not set. In this way default colors for painters apply.
   */
  public TLcdGXYPainterColorStyle() {
    this( null, null );
  }

  /**
   * Constructs a TLcdGXYPainterColorStyle.
   * The selection color is not set. In that case, the default color is used for
   * both selected and not selected ILcdGXYPainters.
   *
   * @param aDefaultColor the default color to be set on the Graphics object.
   */
  public TLcdGXYPainterColorStyle( Color aDefaultColor ) {
    this( aDefaultColor, null );
  }

  /**
   * Constructs a new TLcdGXYPainterColorStyle with a default and a
   * selection color.
   * @param aDefaultColor the default color to be set on the Graphics object.
   * @param aSelectionColor the color to be set when the ILcdGXYPainter
   * is selected.
   */
  public TLcdGXYPainterColorStyle( Color aDefaultColor, Color aSelectionColor ) {
    defaultColor = aDefaultColor;
    selectionColor = aSelectionColor;
  }

  /**
   * Implementation of ILcdGXYPainterStyle.setupGraphics. Sets the
   * defaultColor or selectionColor on the Graphics object,
   * depending on whether the ILcdGXYPainterStyle is selected.
   */
  @Override
  public void setupGraphics( Graphics aGraphics, Object aObject, int aMode, ILcdGXYContext aGXYContext ) {
    // 0x20 is the selected mode bit
    if ( (aMode & 0x20) != 0 && selectionColor != null ) {
      // Example: aMode 0x21 with both colors set gives selectionColor. aMode 0x01 gives
      // defaultColor.
      aGraphics.setColor( selectionColor );
    }
    else if ( defaultColor != null ){
      // This branch is reached when the mode is not selected or no selection color is set. If
      // defaultColor is null as well, the Graphics keeps whatever color it already had.
      aGraphics.setColor( defaultColor );
    }
  }

  /**
   * Sets defaultColor.
   * @param newDefaultColor the new defaultColor.
   */
  public void setDefaultColor( Color newDefaultColor ) {
    defaultColor = newDefaultColor;
  }

  /**
   * Returns the currently set defaultColor.
   * @return the defaultColor.
   */
  public Color getDefaultColor() {
    return defaultColor;
  }

  /**
   * Sets selectionColor.
   * @param newSelectionColor The new selectionColor
   */
  public void setSelectionColor( Color newSelectionColor ) {
    selectionColor = newSelectionColor;
  }

  /**
   * Returns the currently set selectionColor.
   * @return The currently set selectionColor.
   */
  public Color getSelectionColor() {
    return selectionColor;
  }

  /**
   * Clones this object.
   *
   * @return A shallow copy of this object.
   */
  @Override
  public Object clone() {
    try {
      // The copy shares both Color references with this instance.
      return super.clone();
    }
    catch ( CloneNotSupportedException e ) {
      // Reported as an error so that clone() declares no checked exception.
      throw new InternalError( "Clone not supported for class " + getClass().getName() );
    }
  }
}
