package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.Buffer3;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.ILcdPropertyChangeSource;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.io.Serializable;

/**
 * Paints the object given to setObject. The query methods take the same hint and context as paint,
 * so bounds, hit tests and anchors match what is drawn.
 */
public interface GXYPainter extends ILcdPropertyChangeSource,Buffer3, Serializable {

    /**
     * Mode values are single bits and combine with bitwise OR. No constant for value 8 is defined
     * here.
     */
    int MODE_BIT_0 = 1;
    int MODE_BIT_1 = 2;
    int MODE_BIT_2 = 4;
    int MODE_BIT_4 = 16;
    int MODE_BIT_5 = 32;
    int MODE_BIT_6 = 64;

    int MODE_BIT_7 = 128;
    int MODE_BIT_8 = 256;

	/**
	 * Associates the passed in Object to this GXYPainter.
	 *
	 * @param aObject the Object to be handled by this GXYPainter
	 * @see #getObject
	 */
	void setObject(Object aObject);

	/**
	 * Returns the Object associated to this GXYPainter object.
	 *
	 * @see #setObject(Object)
	 */
	Object getObject();

	void paint(Graphics aGraphics, int aHint, ILcdGXYContext aContext);

	/** @see #paint */
	void boundsSFCT(Graphics aGraphics, int aHint, ILcdGXYContext aContext, ILcd2DEditableBounds aBounds) throws TLcdNoBoundsException;

	/** @see #paint */
	boolean isTouched(Graphics aGraphics, int aHint, ILcdGXYContext aContext);

	/** @see #paint */
	void anchorPointSFCT(Graphics aGraphics, int aHint, ILcdGXYContext aContext, Point aResult) throws TLcdNoBoundsException;

	/** @see #paint */
	boolean supportSnap(Graphics aGraphics, ILcdGXYContext aContext);

	/**
	 * Pair with supportSnap, which tells whether a snap target applies.
	 */
	Object snapTarget(Graphics aGraphics, ILcdGXYContext aContext);

	Cursor getCursor(Graphics aGraphics, int aHint, ILcdGXYContext aContext);

	/**
	 * Return the display name.
	 */
	String getDisplayName();
  
}
