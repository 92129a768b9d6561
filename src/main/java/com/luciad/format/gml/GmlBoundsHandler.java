/*
 * Fills a caller-supplied editable bounds from the coordinates text inside a Box child element.
 */
package com.luciad.format.gml;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import org.xml.sax.Attributes;

class GmlBoundsHandler extends GmlHandlerBase {


  private ILcd2DEditableBounds fBounds = null;
  private boolean cartesian = false;
  private boolean coordinatesAsXY = false;

  public GmlBoundsHandler(ILcd2DEditableBounds aBounds,
                          boolean aCartesian,
                          boolean aCoordinatesAsXY) {
    fBounds = aBounds;
    cartesian = aCartesian;
    coordinatesAsXY = aCoordinatesAsXY;
  }

  @Override
  public ElementHandler startChild(String lname, Attributes attrs) {

    // Only a Box child is followed, and it reuses this handler.
    if (lname.equals("Box")) {
      return this;
    }
    return null;
  }

  @Override
  public void characters(String lname, String content) {

    if (lname.equals("coordinates")) {
      ILcdPoint[] pointArray = GmlCoordinateParser.parsePoints(content, cartesian, coordinatesAsXY);
      // The first point becomes the origin and the second the opposite corner: points (2,3) and
      // (7,9) give width 5 and height 6.
      fBounds.move2D(pointArray[0]);
      fBounds.setWidth(pointArray[1].getX() - pointArray[0].getX());
      fBounds.setHeight(pointArray[1].getY() - pointArray[0].getY());
    }
  }

}
