package com.luciad.shape.shape2D;

import com.luciad.format.shp.MeasuredPolyline;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import java.io.Serializable;

/**
 * AbstractMeasuredShape stelt een deel voor van een onderliggende multi-shape
 * met maten. Het deel wordt begrensd door een beginmaat, een offset en een
 * lengte.
 * <p/>
 * Via getShape() kan dit deel als multi-shape bekeken worden.
 */

public abstract class AbstractMeasuredShape implements MutableMeasuredShape,
                                                Serializable {

  /**
   * Shared by all instances; TRACEON turns on the trace logging in getShapeCount and getShapeAt.
   */
  static Logger sLogger = LoggerFactory.getLogger(AbstractMeasuredShape.class);
  public static boolean TRACEON = false;
  /**
   * These scratch points are static, so every instance and thread shares them; a returned point is
   * overwritten by the next call that fills it.
   */
  private static MutablePoint2D measuredPoint = new MutablePoint2D();
  private static MutablePoint2D interpolatedPoint = new MutablePoint2D();
  private static MutablePoint2D interpolatedPointAlt = new MutablePoint2D();
  /**
   * One view shared by all instances; getShape re-targets it at the caller, so an earlier returned
   * view then follows the latest owner.
   */
  private static MeasuredShapeCollection shapeView = new MeasuredShapeCollection();
  private static PartialShapeView partialShapeView = new PartialShapeView();
  static MutablePoint2D focusPoint = new MutablePoint2D();
  /**
   * Shared bounds buffer: MeasuredShapeCollection.calculateBounds writes it and getBounds returns
   * it, so callers must copy before the next call.
   */
  static ILcd2DEditableBounds boundsRect = new TLcdXYBounds();
  /**
   * Transient, so a deserialized instance starts with its default false and does not recompute its
   * bounds until marked dirty again.
   */
  private transient boolean dirty = true;

  public abstract double getMaxX();

  public abstract double getMinX();

  protected boolean isDirty() {
    return dirty;
  }

  protected void setDirty(boolean dirty) {
    this.dirty = dirty;
  }

  /**
   * De x-coordinaat van de grenzen van deze shape
   *
   * @return de x-coordinaat van de grenzen van deze shape
   */
  public abstract double getX();

  /**
   * De y-coordinaat van de grenzen van deze shape
   *
   * @return de y-coordinaat van de grenzen van deze shape
   */
  public abstract double getY();

  /**
   * De breedte van de grenzen van deze shape
   *
   * @return de breedte van de grenzen van deze shape
   */
  public abstract double getWidth();

  /**
   * De hoogte van de grenzen van deze shape
   *
   * @return de hoogte van de grenzen van deze shape
   */
  public abstract double getHeight();

  /**
   * Zet de x-coordinaat van de grenzen van deze shape
   *
   * @param x de nieuwe x-coordinaat
   */
  public abstract void setX(double x);

  /**
   * Zet de y-coordinaat van de grenzen van deze shape
   *
   * @param y de nieuwe y-coordinaat
   */
  public abstract void setY(double y);

  /**
   * Zet de breedte van de grenzen van deze shape
   *
   * @param width de nieuwe breedte
   */
  public abstract void setWidth(double width);

  /**
   * Zet de hoogte van de grenzen van deze shape
   *
   * @param height de nieuwe hoogte
   */
  public abstract void setHeight(double height);

  /**
   * Roept setShape(), setFromMeasure(), setOffset() en setLength() aan
   *
   * @param theCollection een multi-shape met tenminste een shape
   * @param min           de maat bij het begin van de shape
   * @param offset        ruimte tussen de beginmaat en het begin van dit deel
   * @param length        de lengte van dit deel
   *
   */
  public void setMeasures(ILcdShapeList theCollection,
                          double min,
                          double offset,
                          double length) {
    // The shape is set first because the measure setters may depend on the base shape.
    setShape(theCollection);
    setFromMeasure(min);
    setOffset(offset);
    setLength(length);
  }

  public int countPoints() {
    int nr = 0;
    ILcdShapeList ms = getShape();
    for (int i = 0; i < ms.getShapeCount(); i++) {
      // Each underlying shape counts at most two points (its start and end); shapes with zero or
      // one point count as they are.
      int no = ((Ellipse2D2) ms.getShape(i)).getPointCount();
      nr += no>1?2:no;
    }
    return nr;
  }

  public boolean hasPosition() {
    return getPosition() != null;
  }

  public ILcdPoint getPosition() {
    return (getPointAtMeasure(getFromMeasure()));
  }


  /**
   * Returns null when the measure falls before the first shape or after the last one. The returned
   * point is the shared measuredPoint.
   */
  private ILcdPoint getPointAtMeasure(double measure) {
    // find the eligible polyline:
    int i = findShapeIndex(getBaseShape(), 0, measure);

    if (i < 0)
      return null;
    if (i >= getBaseShape().getShapeCount())
      return null;

    Ellipse2D2 el = (Ellipse2D2) getBaseShape().getShape(i);
    MeasuredPolyline mp = (MeasuredPolyline) el;
    int pi = findPointIndex(el, 0, measure);
    // Point 0 has no previous point to interpolate from, so it is returned as is.
    if (pi == 0)
      return el.getPoint(pi);

    if (mp.getMeasure(pi)==measure)
      return el.getPoint(pi);

    // linearly interpolate:
    ILcdPoint tp = el.getPoint(pi - 1);
    double x1 = tp.getX(),y1 = tp.getY();

    tp = el.getPoint(pi);
    double x2 = tp.getX(),y2 = tp.getY();
    interpolateOnSegment(measure,
                         mp.getMeasure(pi - 1),
                         mp.getMeasure(pi),
                         x1,
                         y1,
                         x2,
                         y2,measuredPoint);
    return measuredPoint;
  }

  /**
   * Get a 2-dimensional point at position index in the list of low level shapes
   *
   * @param index the index of the point in the list of low level shapes
   * @return the point at position index in the list of low level shapes
   */
  public ILcdPoint getPointAtIndex(int index) {
    int cumul = 0;
    int shx = 0;
    ILcdShapeList ms = getShape();
    // Walks the shapes while counting points; with counts 3 and 4, index 5 gives point 2 of the
    // second shape.
    while (shx < ms.getShapeCount()) {
      Ellipse2D2 el = (Ellipse2D2) ms.getShape(shx++);
      if (index - cumul < el.getPointCount())
        return el.getPoint(index - cumul);
      cumul += el.getPointCount();
    }
    // not found because index out-of-bounds:
    return null;
  }

  /**
   * Get the point at the starting measure plus the offset
   *
   * @return the start point
   */
  public ILcdPoint getStartPoint() {
    return (getPointAtMeasure(getFromMeasure() + getOffset()));
  }

  /**
   * Get a 2-dimensional point at position index in the reverse
   * of the list of low level shapes
   *
   * @param index the index of the point in the reverse list of low level shapes
   * @return the point at position index in the reverse list of low level shapes
   */
  public ILcdPoint getPointAtReverseIndex(int index) {
    int cumul = 0;
    int shx;
    ILcdShapeList ms = getShape();
    shx = ms.getShapeCount();
    while (shx > 0) {
      shx--;
      Ellipse2D2 el = (Ellipse2D2) ms.getShape(shx);
      if (index - cumul < el.getPointCount()) {
        // Counts from the end: with a last shape of 4 points, index 0 gives point 3 and index 1
        // gives point 2.
        return el.getPoint((el.getPointCount() - 1) - index + cumul);
      }
      cumul += el.getPointCount();
    }
    return null;
  }

  /**
   * Method for interpolation purposes
   *
   * @param el the shape plus measures of interest
   * @param measure           the measure for which the interpolated point needs to be calculated
   * @param index             the index of the point that ends the segment to interpolate on
   * @return the calculated point
   */
  ILcdPoint interpolatePoint(Ellipse2D2 el, double measure, int index) {
    // linear interpolation

    MeasuredPolyline mp = (MeasuredPolyline) el;
    ILcdPoint tp = el.getPoint(index - 1);
    double x1 = tp.getX(),y1 = tp.getY();
    tp = el.getPoint(index);
    double x2 = tp.getX(),y2 = tp.getY();
    interpolateOnSegment(measure,
                         mp.getMeasure(index - 1),
                         mp.getMeasure(index),
                         x1,
                         y1,
                         x2,
                         y2,interpolatedPoint);
    return interpolatedPoint;
  }

  /**
   * Same as interpolatePoint, but it fills a separate buffer, so one result of each can be held at
   * the same time.
   */
  ILcdPoint interpolatePointAlt(Ellipse2D2 el, double measure, int index) {
    // linear interpolation

    MeasuredPolyline mp = (MeasuredPolyline) el;
    ILcdPoint tp = el.getPoint(index - 1);
    double x1 = tp.getX(),y1 = tp.getY();
    tp = el.getPoint(index);
    double x2 = tp.getX(),y2 = tp.getY();
    interpolateOnSegment(measure,
                         mp.getMeasure(index - 1),
                         mp.getMeasure(index),
                         x1,
                         y1,
                         x2,
                         y2,interpolatedPointAlt);
    return interpolatedPointAlt;
  }


  /**
   * Get the point at the starting measure plus the offset and the length
   *
   * @return the end point
   */
  public ILcdPoint getEndPoint() {
    return (getPointAtMeasure(getFromMeasure() + getOffset() + getLength()));
  }

  public ILcdShapeList getShape() {
    // Both views must point at this instance before use, because they are shared with every other
    // measured shape.
    partialShapeView.setOwner(this);
    shapeView.setOwner(this);
    return shapeView;
  }

  public int getShapeCount() {
    // -1 means the start lies before the first shape and is clamped to 0; the shape count means it
    // lies past all shapes, so nothing remains.
    int first = findShapeIndex(getBaseShape(), 0, getFromMeasure() + getOffset());
    if (TRACEON) {
      sLogger.trace("shapecount - first " + first);
    }
    if (first >= getBaseShape().getShapeCount())
      return 0;
    if (first < 0)
      first = 0;
    int last = findShapeIndex(getBaseShape(), first, getFromMeasure() + getOffset() + getLength());
    if (TRACEON) {
      sLogger.trace("shapecount - last " + last);
    }
    if (last < 0)
      return 0;
    // An end past all shapes is clamped to the last shape.
    if (last >= getBaseShape().getShapeCount()) {
      if (first >= getBaseShape().getShapeCount())
        return 0;
      last = getBaseShape().getShapeCount() - 1;
    }
    if (TRACEON) {
      sLogger.trace("shapecount - result " + (last - first + 1));
    }
    return last - first + 1;
  }

  /**
   * De eerste en de laatste shape worden als gedeeltelijke shape teruggegeven,
   * de shapes ertussen komen rechtstreeks uit de basisshape.
   */
  public ILcdShape getShapeAt(int index) throws IndexOutOfBoundsException {
    partialShapeView.setOwner(this);
    int first = clampShapeIndex(getBaseShape(), 0, getFromMeasure() + getOffset());
    if (TRACEON) {
      sLogger.trace("getshape " + index + " - first " + first);
    }
    // Index 0 is always the partial first shape. The same partialShapeView object is returned for
    // the first and the last index, so holding both at once is not possible.
    if (index == 0) {
      partialShapeView.setShapeIndex(first);
      return partialShapeView;
    }
    int last = clampShapeIndex(getBaseShape(), first, getFromMeasure() + getOffset() + getLength());
    // Inner indices come straight from the base shape; from last - first on, the partial last
    // shape is returned.
    if (index < last - first)
      return getBaseShape().getShape(first + index);
    if (TRACEON) {
      sLogger.trace("getshape " + index + " - last " + last);
    }
    partialShapeView.setShapeIndex(last);
    return partialShapeView;
  }

  /**
   * Copies this measured shape
   *
   * @return the copy
   */
  public abstract MutableMeasuredShape copyShape();

  /**
   * shape accessor methods
   *
   * @return A cloned AbstractMeasuredShape identical to this shape
   */
  public abstract Object clone();

  /**
   * Geeft true als (xx, yy) binnen een van de shapes van deze shape ligt.
   */
  public boolean contains2D(double xx, double yy) {
    return getShape().contains2D(xx, yy);
  }

  /**
   * Geeft true als p binnen een van de shapes van deze shape ligt.
   */

  public boolean contains2D(ILcdPoint p) {
    return getShape().contains2D(p);
  }

  /**
   * Geeft true als zz gelijk is aan 0 en (xx, yy) binnen deze shape ligt.
   */
  public boolean contains3D(double xx, double yy, double zz) {
    return (zz == 0) && contains2D(xx, yy);
  }

  /**
   * Geeft true als de z-waarde van p gelijk is aan 0 en p binnen deze
   * shape ligt.
   */

  public boolean contains3D(ILcdPoint p) {
    return (p.getZ() == 0) && getShape().contains2D(p);
  }

  /**
   * Returnt de focus punt van deze shape
   *
   * @return het startpunt
   */
  public ILcdPoint getFocusPoint() {
    return getStartPoint();
  }

  /**
   * Returnt de begrenzing van deze shape; die wordt eerst herberekend als
   * ze verouderd is
   *
   * @return de begrenzing van deze shape
   */
  public ILcdBounds getBounds() {
    if (isDirty()) {
      refreshBounds();
    }
    boundsRect.move2D(getX(), getY());
    boundsRect.setHeight(getHeight());
    boundsRect.setWidth(getWidth());
    return boundsRect;
  }

  protected void refreshBounds() {
    // the shape view computes its bounds into boundsRect
    ILcdShapeList ms = getShape();
    // Called only for its side effect of filling boundsRect.
    ms.getBounds();

    // An empty selection gets zero bounds at the origin.
    if (getShapeCount() == 0) {
      setHeight(0);
      setWidth(0);
      setX(0);
      setY(0);

    }
    else {
      setHeight(boundsRect.getHeight());
      setWidth(boundsRect.getWidth());
      ILcdPoint p = boundsRect.getLocation();
      setX(p.getX());
      setY(p.getY());
    }

    setDirty(false);
  }

  /* Standaard klasse functies */

  public String toString() {
    StringBuilder sr = new StringBuilder("DSE from ");
    sr.append(getFromMeasure() + getOffset());
    sr.append(" to ");
    // The end is fromMeasure + offset + length, the same sum getEndPoint uses.
    sr.append(getFromMeasure()+ getLength()+ getOffset());
    sr.append(" (length: ");
    sr.append(getLength());
    sr.append(") on ");
    sr.append(getBaseShape().toString());
    return sr.toString();
  }

  // like findShapeIndex, but clamped to a valid shape index
  private static int clampShapeIndex(ILcdShapeList bs, int fromIndex, double from) {
    int rv = findShapeIndex(bs, fromIndex, from);

    if (rv < 0)
      return 0;
    if (rv >= bs.getShapeCount())
      return bs.getShapeCount() - 1;

    return rv;
  }

  // -1 when from lies before the shape at fromIndex, the shape count when it lies after all shapes
  private static int findShapeIndex(ILcdShapeList bs, int fromIndex, double from) {
    // The shape at fromIndex must exist: an empty multi-shape throws here instead of returning -1.
    Ellipse2D2 el = (Ellipse2D2) bs.getShape(fromIndex);
    MeasuredPolyline mp = (MeasuredPolyline) el;
    if (el.getPointCount() <= 0)
      return fromIndex + 1 < bs.getShapeCount() ? findShapeIndex(bs, fromIndex + 1, from) : -1;
    if (from < mp.getMeasure(0))
      return -1;
    // Measures are assumed to grow along each shape and from shape to shape; this search relies on
    // that order.
    if (from <= mp.getMeasure(el.getPointCount() - 1))
      return fromIndex;
    for (int i = fromIndex + 1; i < bs.getShapeCount(); i++) {
      el = (Ellipse2D2) bs.getShape(i);
      mp = (MeasuredPolyline) el;
      if (el.getPointCount() <= 0)
        continue; // lege shapes overslaan
      if (from <= mp.getMeasure(el.getPointCount() - 1))
        return i;
    }

    return bs.getShapeCount();
  }

  private static int findPointIndex(Ellipse2D2 el, int fromIndex, double from) {
    MeasuredPolyline mp = (MeasuredPolyline) el;
    for (int i = fromIndex; i < el.getPointCount(); i++) {
      if (from <= mp.getMeasure(i))
        return i;
    }
    // A measure beyond the last point maps to the last point index.
    return el.getPointCount() - 1;
  }

  /**
   * The parameter names do not match their roles: theX is the measure, x1/x2 are the segment
   * measures, y1,z1 and y2,z2 are the two end points.
   */
  private static void interpolateOnSegment(double theX,
                                           double x1,
                                           double x2,
                                           double y1,
                                           double y2,
                                           double z1,
                                           double z2,MutablePoint2D toFill) {

    // bepaal waar theX ligt in de schaal van x1 naar x2
    // en pas die fractie toe op de coordinaten
    double fraction;
    // Equal measures at both ends give delta 0, so the fraction is NaN or infinite.
    double delta = x2 - x1;
    // Example: measure 15 between 10 and 20 gives fraction 0.5, the midpoint.
    fraction = (theX - x1) / delta;
    double x = y1 + fraction * (y2 - y1);
    double y = z1 + fraction * (z2 -z1);
    toFill.move2D(x,y);
  }

}
