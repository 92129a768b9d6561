package com.luciad.view.lightspeed.query;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.label.location.ALspLabelLocation;
import com.luciad.view.lightspeed.layer.ALspTouchInfo;
import com.luciad.view.lightspeed.layer.ALspViewTouchInfo;
import com.luciad.view.lightspeed.layer.ALspWorldTouchInfo;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

/**
 * A paint query that asks if a painted domain object or label is touched at a specified view point.
 * The result can be retrieved using the {@link #isTouched()} method.
 */
public class TLspIsTouchedQuery extends ALspPaintQuery<Boolean> {

  private final Object domainObject;
  private final TLspLabelID label;
  private final TLspPaintRepresentation paintRepresentation;
  private final ILcdPoint viewPoint;
  private final double sensitivity;
  private final ALspLabelLocation labelLocation;
  /**
   * Null until a painter reports a touch; isTouched depends on this.
   */
  private ALspTouchInfo touchInfo;

  /**
   * Creates a new query that will check if a painted object is touched at a view point.
   *
   * @param aObject            the domain object to test whether touched.
   * @param aPaintRepresentation the representation in which the domain object is painted.
   * @param aViewPoint         the view coordinates at which the test is done.
   * @param aSensitivity       the maximum accepted distance from the view point to consider the
   *                           object touched; must not be negative.
   */
  public TLspIsTouchedQuery(Object aObject, TLspPaintRepresentation aPaintRepresentation, ILcdPoint aViewPoint, double aSensitivity) {
    if (aObject == null) {
      throw new NullPointerException("Object is null");
    }
    if (aPaintRepresentation == null) {
      throw new NullPointerException("PaintRepresentation is null");
    }
    if (aViewPoint == null) {
      throw new NullPointerException("View point is null");
    }
    // The negated test also rejects NaN, since every comparison with NaN is false.
    if (!(aSensitivity >= 0)) {
      // Invalid sensitivity is reported with NullPointerException, not IllegalArgumentException;
      // callers catching one type won't see the other.
      throw new NullPointerException("Sensitivity is not positive: " + aSensitivity);
    }
    this.domainObject = aObject;
    this.paintRepresentation = aPaintRepresentation;
    this.viewPoint = aViewPoint;
    this.sensitivity = aSensitivity;
    this.label = null;
    this.labelLocation = null;
  }

  /**
   * Creates a new query that will check if a painted label is touched at a view point.
   *
   * @param aLabel             the label to check.
   * @param aViewPoint         the view coordinates at which the test is done.
   * @param aSensitivity       the maximum accepted distance from the view point to consider the
   *                           label touched; must not be negative.
   */
  public TLspIsTouchedQuery(TLspLabelID aLabel, ILcdPoint aViewPoint, double aSensitivity) {
    this(aLabel, aViewPoint, aSensitivity, null);
  }

  /**
   * Creates a new query that will check if a painted label is touched at a view point.
   *
   * @param aLabel             the label to check.
   * @param aViewPoint         the view coordinates at which the test is done.
   * @param aSensitivity       the maximum accepted distance from the view point to consider the
   *                           label touched; must not be negative.
   * @param aLabelLocation     the location of the label for which to check the touch, or null.
   */
  public TLspIsTouchedQuery(TLspLabelID aLabel, ILcdPoint aViewPoint, double aSensitivity, ALspLabelLocation aLabelLocation) {
    if (aLabel == null) {
      throw new NullPointerException("Label is null");
    }
    if (aViewPoint == null) {
      throw new NullPointerException("View point is null");
    }
    if (!(aSensitivity >= 0)) {
      // Same check as the object constructor: negative values and NaN are rejected.
      throw new NullPointerException("Sensitivity is not positive: " + aSensitivity);
    }
    // Object and representation come from the label so callers see the same getters for both query
    // kinds.
    this.domainObject = aLabel.getDomainObject();
    this.label = aLabel;
    this.labelLocation = aLabelLocation;
    this.paintRepresentation = aLabel.getPaintRepresentation();
    this.viewPoint = aViewPoint;
    this.sensitivity = aSensitivity;
  }

  /**
   * Returns the domain object of this query.
   *
   * @return the domain object of this query.
   */
  public Object getObject() {
    return this.domainObject;
  }

  /**
   * Returns the label identifier, or null if no label was used for this query.
   *
   * @return the label identifier used for this query, or null.
   */
  public TLspLabelID getLabel() {
    return this.label;
  }

  /**
   * Returns the label location used for this query, or null.
   *
   * @return the label location used for this query, or null.
   */
  public ALspLabelLocation getLabelLocation() {
    return labelLocation;
  }

  /**
   * Returns the paint representation of the queried object.
   *
   * @return the paint representation of the queried object.
   */
  public TLspPaintRepresentation getPaintRepresentation() {
    return this.paintRepresentation;
  }

  /**
   * Returns the view coordinates at which the object is queried for touch.
   *
   * @return the view coordinates at which the object is queried for touch.
   */
  public ILcdPoint getViewPoint() {
    return this.viewPoint;
  }

  /**
   * Returns the sensitivity, as specified in the touch query.
   *
   * @return the sensitivity of this query.
   */
  public double getSensitivity() {
    return this.sensitivity;
  }

  @Override
  public Boolean getResult() {
    // Boxes the flag; the result is never null.
    return isTouched();
  }

  /**
   * Called by painters to report that the queried object has been touched.
   * The reported touch info replaces any previously reported one.
   *
   * @param aTouchInfo info about where the object is touched, in world coordinates.
   * @return always true.
   */
  public boolean touched(ALspWorldTouchInfo aTouchInfo) {
    return recordTouch(aTouchInfo);
  }

  /**
   * Called by painters to report that the queried object has been touched.
   * The reported touch info replaces any previously reported one.
   *
   * @param aTouchInfo info about where the object is touched, in view coordinates.
   * @return always true.
   */
  public boolean touched(ALspViewTouchInfo aTouchInfo) {
    return recordTouch(aTouchInfo);
  }

  private boolean recordTouch(ALspTouchInfo aTouchInfo) {
    // Each report overwrites the previous one, so the last reported touch wins, unlike the bounds
    // query which keeps the first.
    this.touchInfo = aTouchInfo.clone();

    // Returns true for every report, so a painter may keep reporting further touches.
    return true;
  }

  /**
   * Whether a touch has been reported for this query.
   *
   * @return a boolean indicating whether this query has been answered as being touched.
   */
  public boolean isTouched() {
    return touchInfo != null;
  }

  /**
   * Returns info about where the object is touched, if a touch was reported.
   *
   * @return info about where the object is touched, or {@code null} if no touch was reported.
   */
  public ALspTouchInfo getTouchInfo() {
    return touchInfo;
  }
}
