package com.luciad.shape.shape2D;

import com.luciad.shape.ALcdShape;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.CompositeShape;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;

/**
 * This class implements the MultiShape interface in order to mask a MeasuredShape
 * as a MultiShape. getShapeCount returns the number of underlying shapes,
 * getShape returns a partial shape if necessary.
 *
 */
class MeasuredShapeCollection extends ALcdShape implements ILcdShapeList {

  /**
   * Set by AbstractMeasuredShape.getShape before each use; it is null until then, so calls would
   * throw.
   */
  private AbstractMeasuredShape owner;

  public void setOwner (AbstractMeasuredShape r) {
    owner = r;
  }

  /**
   *
   * @return number of shapes
   */
  public int getShapeCount() {
    return owner.getShapeCount();
  }

  /**
   *
   * @param index the index of the shape to get
   * @throws IndexOutOfBoundsException
   * @return the shape of this MeasuredShape at the asked index
   */
  public ILcdShape getShape(int index) throws IndexOutOfBoundsException {
    return owner.getShapeAt(index);
  }

	public ILcdBounds getBounds() {
		calculateBounds();
		// Returns the shared static rectangle from AbstractMeasuredShape, which the next bounds
		// calculation overwrites.
		return AbstractMeasuredShape.boundsRect;
	}

	public ILcdPoint getFocusPoint() {
		calculateFocusPoint();
		return AbstractMeasuredShape.focusPoint;
	}


	private void calculateBounds(){
		// The start values come from the owner's stored bounds, with the x extremes also used for
		// y, so the result is always at least that range.
		double minX = owner.getMinX();
		double minY = owner.getMinX();
		double maxX = owner.getMaxX();
		double maxY = owner.getMaxX();
		ILcdBounds childBounds;
		int howManyShapes = getShapeCount();

		for (int i=0; i<howManyShapes; i++){
			childBounds = getShape(i).getBounds();
			ILcdPoint loc = childBounds.getLocation();
			minX = Math.min(minX, loc.getX());
			maxX = Math.max(maxX, loc.getX() + childBounds.getWidth());
			minY = Math.min(minY, loc.getY());
			maxY = Math.max(maxY, loc.getY() + childBounds.getHeight());
		}
		AbstractMeasuredShape.boundsRect.move2D(minX, minY);
		AbstractMeasuredShape.boundsRect.setWidth(maxX - minX);
		AbstractMeasuredShape.boundsRect.setHeight(maxY - minY);
	}

	private void calculateFocusPoint(){
		// The focus point is the centre of the bounds: for a rectangle at (0,0) with width 4 and
		// height 2, this gives (2,1).
		ILcdBounds bounds = getBounds();
		AbstractMeasuredShape.focusPoint.move2D(bounds.getLocation().getX() + bounds.getWidth()/2,
								  bounds.getLocation().getY() + bounds.getHeight()/2);
	}

  public boolean contains3D (double x, double y, double z){
    // The bounds test is a cheap rejection done before the per-shape test.
    if (getBounds().contains3D(x,y,z) )
      return contains2D(x,y);
    return false;
  }

  public boolean contains2D (double x, double y){
    for (int i = 0; i < getShapeCount(); i++)
      if (getShape(i).contains2D(x,y))
        return true;
    return false;
  }

  /**
   * Get a deep clone of this MeasuredShapeCollection
   * @return a deep clone of this MeasuredShapeCollection
   */
  public Object clone(){

    // The result is a CompositeShape of plain polyline copies, not a MeasuredShapeCollection; the
    // measures are not kept.
    ILcdShape[] shapes = new ILcdShape[getShapeCount()];

    for (int i=0; i<getShapeCount(); i++){
      Ellipse2D2 sourcePolyLine = (Ellipse2D2)getShape(i);
      ILcd2DEditablePoint[] points = new ILcd2DEditablePoint[sourcePolyLine.getPointCount()];
      for (int j=0; j<sourcePolyLine.getPointCount(); j++)
        points[j] = sourcePolyLine.getPoint(j).cloneAs2DEditablePoint();
      VertexList targetPolyLine = new VertexList(points,false);
      shapes[i] = new Polyline2D2(targetPolyLine);
    }

    CompositeShape copy = new CompositeShape(shapes);

    return copy;
  }

}
