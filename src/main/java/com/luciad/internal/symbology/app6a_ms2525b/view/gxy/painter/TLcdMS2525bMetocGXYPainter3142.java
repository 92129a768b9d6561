/*
 * Paints a point symbol anchored at the first point of its object. paintPoints draws a shared icon
 * at that point's view position. paintSegments outlines a rectangle and isTouched hit-tests it;
 * computeSkeleton builds that rectangle from the same point and the object's movement direction.
 * Each path maps the point through the context's model-to-world and world-to-view transformations,
 * reusing the modelPoint and viewPoint fields as scratch space, so the methods must not run
 * concurrently on one instance.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * <p>Painter for a symbol for meteorological feature 3.1.4.2</p>
 */
class TLcdMS2525bMetocGXYPainter3142 extends ALcdMS2525bGXYLinePointListPainter {

  /**
   * Length in pixels of the rectangle's diagonal extent; the direction's sine and cosine scale it
   * into width and height.
   */
  private static final double SKELETON_EXTENT = 30;
  /**
   * Floor in pixels for each side, so a direction along an axis still gives a box that can be seen
   * and hit.
   */
  private static final int MIN_SKELETON_SIZE = 20;
  /**
   * One icon shared by every instance; paintPoints updates it with the current object and style
   * right before painting, so it only ever holds the last painted symbol's state.
   */
  private static final WindIcon symbolIcon = new WindIcon( null, null, false, false );

  public TLcdMS2525bMetocGXYPainter3142() {
    super( 1, true );
  }

  @Override
  public void paintSegments( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, int aCurrentNumbertOfPoints, int aIndexOfEditedPoint, boolean aTranslating, ILcdPointList aPointList, int aSpecificDeltaX, int aSpecificDeltaY, int aMouseDeltaX, int aMouseDeltaY ) throws TLcdOutOfBoundsException {
    // Passing true applies the context's drag delta, so the outline follows a point being moved.
    Rectangle squeleton = computeSkeleton( aGraphics, aMode, aGXYContext, true );
    if ( squeleton != null ) {
      ( (Graphics2D) aGraphics ).draw( squeleton );
    }
  }

  public boolean isTouched( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    try {
      // Hit-testing uses the untranslated position, unlike painting.
      Rectangle squeleton = computeSkeleton( aGraphics, aMode, aGXYContext, false );
      if ( squeleton == null ) {
        return false;
      }

      return squeleton.contains( aGXYContext.getX(), aGXYContext.getY() );
    }
    catch ( TLcdOutOfBoundsException e ) {
      // A point that cannot be transformed to the view counts as not touched.
      return false;
    }
  }

  @Override
  public void paintPoints( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcdPointList aPointList ) throws TLcdOutOfBoundsException {
    // Only the list's first point is used; any further points are ignored.
    ILcdPoint point = aPointList.getPoint( 0 );
    ILcdModelXYWorldTransformation modelXYWorldTransformation = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation = aGXYContext.getGXYViewXYWorldTransformation();

    modelXYWorldTransformation.modelPoint2worldSFCT( point, modelPoint );
    gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT( modelPoint, viewPoint );

    // paint the icon
    symbolIcon.update( getObject(), getStyle() );
    symbolIcon.paintIcon( null, aGraphics, (int) viewPoint.getX(), (int) viewPoint.getY() );
  }

  /**
   * Returns a box next to the anchor whose shape follows the direction, and never null. For
   * direction 45, sine and cosine times 30 both truncate to 21; 45 lies within [0, 90], so y moves
   * up 21, and 45 is not above 180, so x stays, giving (x, y-21, 21, 21). For direction 0, the
   * width is 0 and the height is 30: y moves up 30, then the width is raised to 20 and x moves
   * left 10, giving (x-10, y-30, 20, 30).
   */
  private Rectangle computeSkeleton( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, boolean aTranslated ) throws TLcdOutOfBoundsException {
    // The object must be a point list; its first point is the anchor.
    ILcdPoint point = ( (ILcdPointList) getObject() ).getPoint( 0 );
    ILcdModelXYWorldTransformation modelXYWorldTransformation = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation = aGXYContext.getGXYViewXYWorldTransformation();

    modelXYWorldTransformation.modelPoint2worldSFCT( point, modelPoint );
    gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT( modelPoint, viewPoint );

    if ( aTranslated ) {
      viewPoint.translate( aGXYContext.getDeltaX(), aGXYContext.getDeltaY() );
    }
    String direction_string = TLinSymbologyPainterUtility.getMovementDirection( getObject(), getStyle() );

    //Calculate the bounding box of an arc with a radius of 30, starting from the icon center
    double direction = TLinSymbologyPainterUtility.parseDouble( direction_string, getObject() );

    int x = (int) viewPoint.getX();
    int y = (int) viewPoint.getY();
    int width = (int) ( Math.sin( direction * ( Math.PI / 180 ) ) * SKELETON_EXTENT );
    int height = (int) ( Math.cos( direction * ( Math.PI / 180 ) ) * SKELETON_EXTENT );
    // The absolute values become sizes; the tests below decide which side of the anchor the box
    // extends to.
    height = Math.abs( height );
    width = Math.abs( width );
    // For directions in [0, 90] or [270, 360) the box extends above the anchor, because view y
    // grows downward. Java's % keeps the sign, so a negative direction such as -90 also passes
    // this test.
    if ( direction % 360 >= 270 || direction % 360 <= 90 ) {
      y -= height;
    }
    // Above 180 degrees the box extends to the left of the anchor.
    if ( direction % 360 > 180 ) {
      x -= width;
    }
    if ( width < MIN_SKELETON_SIZE ) {
      // The padding is split on both sides so the box stays centered on the short side; integer
      // division drops an odd pixel, e.g. width 7 moves x left by 6.
      x -= ( MIN_SKELETON_SIZE - width ) / 2;
      width = MIN_SKELETON_SIZE;
    }
    if ( height < MIN_SKELETON_SIZE ) {
      y -= ( MIN_SKELETON_SIZE - height ) / 2;
      height = MIN_SKELETON_SIZE;
    }

    Rectangle sceleton = new Rectangle();
    sceleton.setLocation( x, y );
    sceleton.setSize( width, height );

    return sceleton;
  }
}
