package com.luciad.view.lightspeed.query;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.layer.ALspTouchInfo;
import com.luciad.view.lightspeed.layer.ALspViewTouchInfo;
import com.luciad.view.lightspeed.layer.ALspWorldTouchInfo;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * A paint query that asks for all objects painted in a particular paint representation state
 * that are touched at a view point or in a view bounds.
 * <p/>
 * The answers delivered by painters are {@link ALspTouchInfo} instances. All delivered answers
 * are collected in the result of this query.
 */
public class TLspPaintedObjectsTouchQuery extends ALspPaintQuery<Collection<ALspTouchInfo>> {

  private final ILcdBounds viewBounds;
  private final TLspPaintRepresentationState paintRepresentationState;
  private final double sensitivity;
  /**
   * Lazily created on the first reported touch.
   */
  private ArrayList<ALspTouchInfo> touchInfos;

  /**
   * Creates a new query for the painted objects that are touched at a view point.
   *
   * @param aPaintRepresentationState  the paint representation state to restrict the search within.
   * @param aViewPoint                 the view coordinates to find touched objects at.
   * @param aSensitivity               the maximum accepted distance to consider an
   *                                   object touched; must not be negative.
   */
  public TLspPaintedObjectsTouchQuery(TLspPaintRepresentationState aPaintRepresentationState, ILcdPoint aViewPoint, double aSensitivity) {
    // A null view point causes NullPointerException here, before the state and sensitivity checks.
    this(aPaintRepresentationState, aViewPoint.getBounds(), aSensitivity);
  }

  /**
   * Creates a new query for the painted objects that are touched in a view bounds.
   *
   * @param aPaintRepresentationState  the paint representation state to restrict the search within.
   * @param aViewBounds                the view bounds to find touched objects in.
   * @param aSensitivity               the maximum accepted distance to consider an
   *                                   object touched; must not be negative.
   */
  public TLspPaintedObjectsTouchQuery(TLspPaintRepresentationState aPaintRepresentationState, ILcdBounds aViewBounds, double aSensitivity) {
    if (aPaintRepresentationState == null) {
      throw new NullPointerException("PaintRepresentationState is null");
    }
    if (!(aSensitivity >= 0)) {
      // Negative values and NaN both fail this test and raise NullPointerException.
      throw new NullPointerException("Sensitivity is not positive: " + aSensitivity);
    }
    this.paintRepresentationState = aPaintRepresentationState;
    this.viewBounds = aViewBounds;
    this.sensitivity = aSensitivity;
  }

  /**
   * Returns the paint representation state for which to query painted objects.
   *
   * @return the paint representation state for which to query painted objects.
   */
  public TLspPaintRepresentationState getPaintRepresentationState() {
    return this.paintRepresentationState;
  }

  /**
   * Returns the bounds in view coordinates in which to query touched objects.
   *
   * @return the bounds in view coordinates in which to query touched objects.
   */
  public ILcdBounds getViewBounds() {
    return this.viewBounds;
  }

  /**
   * Returns the sensitivity, as specified in the touch query.
   *
   * @return the sensitivity of this query.
   */
  public double getSensitivity() {
    return this.sensitivity;
  }

  /**
   * Returns the collection of results found for this query.
   * If more than 1 result was delivered, the collection will contain more than 1 element.
   *
   * @return the collection of results found for this query.
   */
  @Override
  public Collection<ALspTouchInfo> getResult() {
    // The empty-list branch is immutable; the non-empty branch exposes the internal list.
    return (this.touchInfos == null ? Collections.<ALspTouchInfo>emptyList() : this.touchInfos);
  }

  /**
   * Called by painters to report a touched painted object.
   *
   * @param aTouchInfo info about which domain object was touched and where, in world coordinates.
   * @return always true.
   */
  public boolean touched(ALspWorldTouchInfo aTouchInfo) {
    return addTouch(aTouchInfo);
  }

  /**
   * Called by painters to report a touched painted object.
   *
   * @param aTouchInfo info about which domain object was touched and where, in view coordinates.
   * @return always true.
   */
  public boolean touched(ALspViewTouchInfo aTouchInfo) {
    return addTouch(aTouchInfo);
  }

  private boolean addTouch(ALspTouchInfo aTouchInfo) {
    if (this.touchInfos == null) {
      this.touchInfos = new ArrayList<>();
    }
    // Store a copy of the reported touch info.
    this.touchInfos.add(aTouchInfo.clone());
    return true;
  }
}
