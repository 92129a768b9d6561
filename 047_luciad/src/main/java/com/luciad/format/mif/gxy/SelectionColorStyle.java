package com.luciad.format.mif.gxy;

import com.luciad.util.Buffer3;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.Style;

import java.awt.Color;
import java.awt.Graphics;

/**
 * A custom <code>Style</code> that has two colors:
 * <ul>
 * <li>The normal color used for rendering the object</li>
 * <li>The selection color, used for rendering the object when it is
 * selected. The default selection color is yellow.</li>
 * <br></br>
 * </ul>
 */
public class SelectionColorStyle implements Buffer3, Style {
  /**
   * Stays null until setColor is called, so an unselected object is then drawn with a null color.
   */
  private Color color;
  /**
   * May be null, either set through a setter or passed to the constructor; setupGraphics then uses
   * color for selected objects too.
   */
  private Color selectionColor;

  private static final Color DEFAULT_SELECTION_COLOR = Color.yellow;

  /**
   * Constructs a default <code>SelectionColorStyle</code> with a default selection color
   * (yellow).
   */
  public SelectionColorStyle() {
    this(DEFAULT_SELECTION_COLOR);
  }

  /**
   * Constructs a <code>SelectionColorStyle</code> with a given selection color.
   * @param aSelectionColor the selection color to use
   */
  public SelectionColorStyle(Color aSelectionColor) {
    // Only the selection color is set here; color stays null until setColor is called.
    selectionColor = aSelectionColor;
  }

  /**
   * Set the color to use when the corresponding object is selected.
   * @see #getSelectionColor
   * @param aSelectionColor the selection color
   */
  public void setSelectionColor(Color aSelectionColor){
    selectionColor = aSelectionColor;
  }

  /**
   * Get the color to use when the corresponding object is selected.
   * @see #setSelectionColor
   * @return the selection color
   */
  public Color getSelectionColor() {
    return selectionColor;
  }

  /**
   * Set the color to use when the corresponding object is not selected.
   * @see #getColor
   * @param aColor the color
   */
  public void setColor(Color aColor) {
    color = aColor;
  }

  /**
   * Get the color to use when the corresponding object is not selected.
   * @see #setColor
   * @return the color used when not selected
   */
  public Color getColor() {
    return color;
  }

  /**
   * Sets up the graphics before a given object is drawn.
   * @param graphics the Graphics to setup
   * @param object the object which will be painted
   * @param properties the properties that might influence the manner in
   * which the object is handled
   * @param context the <code>LabelContext</code>
   */
  @Override
  public void setupGraphics(Graphics graphics,
                            Object object, int properties, ILcdGXYContext context) {

    // The selection color is only used when the selected flag (0x20) is set
    // and a selection color is available.
    graphics.setColor( (properties & 0x20) != 0 &&
        selectionColor != null ?
        selectionColor :
        color);
  }

  /**
   * Creates a copy of this <code>SelectionColorStyle</code>
   *
   * @return the clone
   */
  @Override
  public Object clone() {
    try {
      // Shallow copy: the clone shares the same Color instances, which is harmless because
      // java.awt.Color is immutable.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      // should -never- happen
      throw new InternalError("Clone not supported for class "
          + getClass().getName());
    }
  }

}
