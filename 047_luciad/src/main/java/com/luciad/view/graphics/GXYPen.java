/*
 * Declares a serializable pen that paints, outlines, measures and hit-tests geometry through an
 * ILcdModelXYWorldTransformation. The geometry can be a point, two points, a point list, an angle,
 * or a box given by point, x, y, width, height and angle in radians. Overloads differ in their
 * last arguments: a navigation state alone, a Graphics, a LabelGeometry, a PaintTarget, or bounds
 * to fill. Only the two double stroke getters have bodies; they fall back to the int getters.
 */
package com.luciad.view.graphics;

import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;

import java.awt.Graphics;
import java.io.Serializable;

/**
 * Because the interface is Serializable, implementation fields must be serializable or transient
 * for a pen to be serialized with its owner.
 */
public interface GXYPen extends Serializable {

    /**
     * Five int constants with the distinct values 0 through 4; the interface itself gives them no
     * meaning.
     */
    public static final int CAP_NONE = 0;
    public static final int CAP_ONE = 1;
    public static final int CAP_TWO = 2;
    public static final int CAP_THREE = 3;
    public static final int CAP_FOUR = 4;

    /**
     * @see #getStrokeWidthValue
     */
    int getStrokeWidth();

    /**
     * @see #getStrokeHeightValue
     */
    int getStrokeHeight();


    /**
     * Returns the stroke width; by default {@link #getStrokeWidth()}.
     */
    default double getStrokeWidthValue() {
      // The int result is widened to double. An implementation with whole-pixel strokes need only
      // implement getStrokeWidth, while one with fractional strokes overrides this method.
      return getStrokeWidth();
    }

    /**
     * Returns the stroke height; by default {@link #getStrokeHeight()}.
     */
    default double getStrokeHeightValue() {
      // Same fallback as for the width: the int height is widened to double.
      return getStrokeHeight();
    }

    void paint(ILcdPoint aPoint, ILcdModelXYWorldTransformation aModelXYViewTransformation, GXYNavigationState aContext) throws TLcdOutOfBoundsException;

    /**
     * The same point painting as the overload above, but without a navigation state.
     */
    void paint(ILcdPoint aPoint, ILcdModelXYWorldTransformation aModelXYViewTransformation) throws TLcdOutOfBoundsException;

    /**
     * The same as {@link #paint(Point2, ModelXYWorldTransformation, GXYNavigationState)}, but with
     * double coordinates.
     */
    void paint(double aX, double aY, ILcdModelXYWorldTransformation aModelXYViewTransformation, GXYNavigationState aContext)
            throws TLcdOutOfBoundsException;

    /**
     * The same as {@link #paintOutline(Point2, ModelXYWorldTransformation, GXYNavigationState)},
     * but with double coordinates.
     */
    public void paintOutline(double aX, double aY, ILcdModelXYWorldTransformation aModelXYViewTransformation, GXYNavigationState aContext) throws TLcdOutOfBoundsException;

    /**
     * Takes no arguments and returns nothing, so whatever it affects lives inside the pen.
     */
    void reset();

    /**
     * Graphics variant: the Graphics to draw on is passed in explicitly.
     */
    void paint(ILcdPoint aPoint, ILcdModelXYWorldTransformation aModelXYViewTransformation, GXYNavigationState aContext, Graphics aGraphics) throws TLcdOutOfBoundsException;


    void paint(double aX, double aY, ILcdModelXYWorldTransformation aModelXYViewTransformation, GXYNavigationState aContext, Graphics aGraphics) throws TLcdOutOfBoundsException;


    /**
     * The angle is taken in radians, as the parameter name states.
     */
    void paintRollBuf(double aRadians, ILcdModelXYWorldTransformation aModelXYViewTransformation, GXYNavigationState aContext, Graphics aGraphics) throws TLcdOutOfBoundsException;


    void paintRollBufOutline(double aRadians, ILcdModelXYWorldTransformation aModelXYViewTransformation, GXYNavigationState aContext, Graphics aGraphics) throws TLcdOutOfBoundsException;

    /**
     * Like reset, it has no arguments, so any effect is on the pen's own state.
     */
    void finish();

    public void paintOutline(ILcdPoint aPoint, ILcdModelXYWorldTransformation aModelXYViewTransformation, GXYNavigationState aContext) throws TLcdOutOfBoundsException;

    public void paintRollBuf(double aRadians, ILcdModelXYWorldTransformation aModelXYViewTransformation, GXYNavigationState aContext) throws TLcdOutOfBoundsException;

    public void paintRollBufOutline(double aRadians, ILcdModelXYWorldTransformation aModelXYViewTransformation, GXYNavigationState aContext) throws TLcdOutOfBoundsException;

    /**
     * Paints a whole point list in one call.
     */
    public void paint(ILcdPointList aArcSector, ILcdModelXYWorldTransformation aModelXYViewTransformation, GXYNavigationState aContext) throws TLcdOutOfBoundsException;


    /**
     * The box form: an anchor point, an x and y offset, a width and height, and a rotation in
     * radians.
     */
    public void paint(ILcdPoint aPoint, double aX, double aY, double aWidth, double aHeight, double aRadians, ILcdModelXYWorldTransformation aModelXYViewTransformation, GXYNavigationState aContext) throws TLcdOutOfBoundsException;

    /**
     * These three drawing calls take only a Graphics and a flag. Unlike the paint methods, they
     * get no transformation or state and declare no checked exception.
     */
    public void drawFrame(Graphics aGraphics, boolean aSelectedFlag);

    public void drawHandles(Graphics g,  boolean aEditFlag);

    public void drawLabel(Graphics aGraphics, boolean aState);

    /**
     * LabelGeometry variants declare no checked exception, except the box form below.
     */
    public void paintOutline(ILcdPoint aPoint, ILcdModelXYWorldTransformation aModelXYViewTransformation, GXYNavigationState aContext, LabelGeometry a1Context);

  public void paintRollBufOutline(double aRadians, ILcdModelXYWorldTransformation aModelXYViewTransformation, GXYNavigationState aContext, LabelGeometry a1Context);

    public void paintRollBuf(double aRadians, ILcdModelXYWorldTransformation aModelXYViewTransformation, GXYNavigationState aContext, LabelGeometry a1Context);

    public void paintOutline(ILcdPointList aEllipseSector, ILcdModelXYWorldTransformation aModelXYViewTransformation, GXYNavigationState aContext, LabelGeometry a1Context);

    /**
     * The only LabelGeometry overload that declares TLcdOutOfBoundsException.
     */
    public void paintOutline(ILcdPoint aPoint, double aX, double aY, double aWidth, double aHeight, double aRadians, ILcdModelXYWorldTransformation aModelXYViewTransformation, GXYNavigationState aContext, LabelGeometry a1Context) throws TLcdOutOfBoundsException;

    /**
     * Paints into a PaintTarget using both a navigation state and a label geometry.
     */
    public void paint(PaintTarget aTarget, GXYNavigationState aContext, LabelGeometry a1Context);

    /**
     * PaintTarget variants take the target in place of a navigation state or Graphics.
     */
    void paintOutline(ILcdPoint aPoint, ILcdModelXYWorldTransformation aModelXYViewTransformation, PaintTarget aTarget);

    void paintRollBuf(double aRadians, ILcdModelXYWorldTransformation aModelXYViewTransformation, PaintTarget aTarget);
    void paintRollBufOutline(double aRadians, ILcdModelXYWorldTransformation aModelXYViewTransformation, PaintTarget aTarget);

    public void paintOutline(ILcdPointList aEllipseSector, ILcdModelXYWorldTransformation aModelXYViewTransformation, PaintTarget aTarget);

    /**
     * Among the PaintTarget overloads, only this box form declares TLcdOutOfBoundsException.
     */
    void paintOutline(ILcdPoint aPoint, double aX, double aY, double aWidth, double aHeight, double aRadians, ILcdModelXYWorldTransformation aModelXYViewTransformation, PaintTarget aTarget) throws TLcdOutOfBoundsException;

    /**
     * Paints between two points onto the given Graphics.
     */
    void paint(ILcdPoint aP1, ILcdPoint aP2, ILcdModelXYWorldTransformation aModelXYViewTransformation, GXYNavigationState aContext, Graphics aGraphics) throws TLcdOutOfBoundsException;

    void paint(ILcdPointList aEllipseSector, ILcdModelXYWorldTransformation aModelXYViewTransformation, GXYNavigationState aContext, Graphics aGraphics) throws TLcdOutOfBoundsException;

    void paintOutline(ILcdPointList aEllipseSector, ILcdModelXYWorldTransformation aModelXYViewTransformation, GXYNavigationState aContext, Graphics aGraphics) throws TLcdOutOfBoundsException;

    /**
     * A filled counterpart to the point-list outline on the line above.
     */
    public void paintFilled(ILcdPointList aEllipseSector, ILcdModelXYWorldTransformation aModelXYViewTransformation, GXYNavigationState aContext, Graphics aGraphics) throws TLcdOutOfBoundsException;

    void paint(ILcdPoint aPoint, double aX, double aY, double aWidth, double aHeight, double aRadians, ILcdModelXYWorldTransformation aModelXYViewTransformation, GXYNavigationState aContext, Graphics aGraphics) throws TLcdOutOfBoundsException;

    public void paintOutline(double aX, double aY, double aWidth, double aHeight, double aRadians, ILcdModelXYWorldTransformation aModelXYViewTransformation, GXYNavigationState aContext, Graphics aGraphics) throws TLcdOutOfBoundsException;

    /**
     * Returns a double measure of a box, without drawing anything.
     */
    public double measure(double aX, double aY, double aWidth, double aHeight, ILcdModelXYWorldTransformation aModelXYViewTransformation, GXYNavigationState aContext) throws TLcdOutOfBoundsException;

    /**
     * Bounds variants take an ILcd2DEditableBounds last. They declare TLcdNoBoundsException
     * instead of TLcdOutOfBoundsException.
     */
    void paint(ILcdPoint aP1, ILcdPoint aPoint, ILcdModelXYWorldTransformation aModelXYViewTransformation, GXYNavigationState aContext, ILcd2DEditableBounds aB) throws TLcdNoBoundsException;

    void paint(ILcdPointList aEllipseSector, ILcdModelXYWorldTransformation aModelXYViewTransformation, GXYNavigationState aContext, ILcd2DEditableBounds aB) throws TLcdNoBoundsException;

    void paint(ILcdPoint aPoint, double aX, double aY, double aWidth, double aHeight, double aRadians, ILcdModelXYWorldTransformation aModelXYViewTransformation, GXYNavigationState aContext, ILcd2DEditableBounds aBoundsToBeSet) throws TLcdNoBoundsException;

    /**
     * The isTouched overloads return a boolean hit result and declare no checked exception. aSize
     * is an int in each of them.
     */
    boolean isTouched(ILcdPoint aPoint, double aX, double aY, int aSize, ILcdModelXYWorldTransformation aModelXYViewTransformation, GXYNavigationState aContext);

    boolean isTouched(ILcdPoint aTransfoPoint, ILcdPoint aEndPoint, double aXOffset, double aYOffset, boolean aInsideFill, int aSize, ILcdModelXYWorldTransformation aModelXYViewTransformation, GXYNavigationState aContext);

    boolean isTouched(ILcdPoint aPoint, double aX, double aY, double aValue, boolean aInsideFill, int aSize, ILcdModelXYWorldTransformation aModelXYViewTransformation, GXYNavigationState aContext);

    boolean isOutlineTouched(ILcdPoint aPoint, double aX, double aY, double aValue, boolean aInsideFill, int aSize, ILcdModelXYWorldTransformation aModelXYViewTransformation, GXYNavigationState aContext);

    /**
     * Unlike the isTouched methods, it returns an int for a point list instead of a boolean.
     */
    int findTouched(ILcdPointList aEllipseSector, boolean aFirstOption, double aX, double aY, boolean aSecondOption, ILcdModelXYWorldTransformation aModelXYViewTransformation, GXYNavigationState aContext);

    boolean isTouched(ILcdPoint aPoint, double aX, double aY, double aWidth, double aHeight, double aRadians, double aTestX, double aTestY, int aSize, ILcdModelXYWorldTransformation aModelXYViewTransformation, GXYNavigationState aContext);

    boolean isTouched(ILcdPointList aEllipseSector, double aX, double aY, ILcdModelXYWorldTransformation aModelXYViewTransformation, GXYNavigationState aContext);

    /**
     * Object.clone is protected, so declaring clone here makes it callable through the interface;
     * callers must cast the Object it returns.
     */
    Object clone();

    /**
     * Join and align are plain int getter and setter pairs.
     */
    int getJoin();

    void setJoin(int aJoin);

    int getAlign();

    void setAlign(int aAlign);

    /**
     * The outline counterpart of the Graphics point paint.
     */
    void paintOutline(ILcdPoint aPoint, ILcdModelXYWorldTransformation aModelXYViewTransformation, GXYNavigationState aContext, Graphics aGraphics) throws TLcdOutOfBoundsException;

  /**
   * Takes only a rise, a run and a Graphics, with no transformation or navigation state.
   */
  void paintDirection(double rise, double run, Graphics graphics);
}
