package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.gui.ILcdIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Implementation of the <code>Icon2</code> interface that draws a rectangle with optional inset.
 */

public class LineIcon implements ILcdIcon, Cloneable {

	/**
	 * The thickness of the line.
	 */
	private int lineThickness;

	/**
	 * The width of the displayed icon.
	 */
	private int width;

	/**
	 * The height of the displayed icon.
	 */
	private int height;

	/**
	 * The draw color, if the given one is <code>null</code> it uses the current paint of the <code>Graphics2D</code> instance.
	 */
	private Color color;

	/**
	 * The inset if 0, no inset.
	 */
	private int inset = 0;

	/**
	 * Creates a new <code>LineIcon</code> instance with the specified dimensions. The line will
	 * be drawn with the current paint.
	 * @param	lineThickness the thickness of the line.
	 * @param	width the width of the icon.
	 * @param	height the height of the icon.
	 */
	public LineIcon(int lineThickness, int width, int height) {
		this(lineThickness, width, height, null);
	}

	/**
	 * Creates a new <code>LineIcon</code> instance with the specified dimensions. The line will
	 * be drawn with the specified paint.
	 * @param	lineThickness the thickness of the line.
	 * @param	width the width of the icon.
	 * @param	height the height of the icon.
	 * @param	color the drawing color.
	 */
	public LineIcon(int lineThickness, int width, int height, Color color) {
		this.lineThickness = lineThickness;
		this.width = width;
		this.height = height;
		this.color = color;
	}

	/**
	 * Paints a rectangle with the color, the dimensions of this icon and the given inset
	 * on the specified graphics context, if the line fits in the icon height.
	 * Implementation of the <code>paintIcon</code> method of the <code>Icon2</code> interface.
	 * @param	comp the component that needs to paint the icon on the graphics context.
	 * @param	g	 the graphics context.
	 * @param	x	 the point where the icon needs to be painted.
	 * @param	y	 the point where the icon needs to be painted.
	 */
	@Override
	public void paintIcon(Component comp, Graphics g, int x, int y) {
		// A line thicker than the icon is not drawn at all, rather than spilling outside the
		// icon's bounds.
		if (height >= lineThickness) {
			Graphics2D ng = ((Graphics2D) g);
			if (color != null) {
				// With a null color the graphics' current paint is used, so the result depends on
				// the caller's state.
				ng.setPaint(color);
			}
			// The bar is centred vertically. Height 16 and thickness 3 give a top of y + (16 -
			// 3)/2 = y + 6. Width 40 with inset 2 gives a 36-pixel bar starting at x + 2.
			ng.fillRect(x + inset, y + (height - lineThickness)/2, width - 2*inset, lineThickness);
		}
	}

	/**
	 * Sets the inset for this icon.
	 * @param	inset the inset.
	 */
	public void setInset(int inset) {
		// The inset is removed from both the left and the right side.
		this.inset = inset;
	}

	/**
	 * Returns the current icon width.
	 * Implementation of the <code>getIconWidth</code> method of the <code>Icon2</code> interface.
	 * @return width	 the icon width.
	 */
	@Override
	public int getIconWidth() {
		return width;
	}

	/**
	 * Returns the current icon height.
	 * Implementation of the <code>getIconHeight</code> method of the <code>Icon2</code> interface.
	 * @return height	 the icon height.
	 */
	@Override
	public int getIconHeight() {
		return height;
	}

	@Override
	public Object clone() {
		// super.clone cannot fail here because this class implements Cloneable.
		try {
			LineIcon rectangleIcon = (LineIcon) super.clone();
			rectangleIcon.lineThickness = lineThickness;
			rectangleIcon.height = height;
			rectangleIcon.width = width;
			// The copy keeps the red, green, blue and alpha values of the original color.
			rectangleIcon.color = color == null ? null : new Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
			return rectangleIcon;
		} catch (CloneNotSupportedException ex) {
			throw new RuntimeException(ex); //never happens
		}
	}
}
