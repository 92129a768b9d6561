package com.luciad.view.lightspeed.query;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.layer.ALspBoundsInfo;
import com.luciad.view.lightspeed.layer.ALspViewBoundsInfo;
import com.luciad.view.lightspeed.layer.ALspWorldBoundsInfo;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * A paint query that asks for the bounds of all objects painted in a particular paint representation state,
 * within the given view bounds.
 * <p/>
 * The answers delivered by painters are {@link ALspBoundsInfo} instances. All delivered answers
 * are collected in the result of this query.
 */
public class TLspPaintedObjectsBoundsQuery extends ALspPaintQuery<Collection<ALspBoundsInfo>> {

  private final TLspPaintRepresentationState paintRepresentationState;
  private final ILcdBounds viewBounds;
  private final double sensitivity;
  /**
   * Created lazily on first report, so queries that get no answers allocate no list.
   */
  private ArrayList<ALspBoundsInfo> boundsInfos;

  /**
   * Creates a new query for the bounds of the objects painted at a view point.
   *
   * @param aPaintRepresentationState  the paint representation state to restrict the search within.
   * @param aViewPoint                 the view coordinates to find painted objects at.
   * @param aSensitivity               the sensitivity of the query; must not be negative.
   */
  public TLspPaintedObjectsBoundsQuery(TLspPaintRepresentationState aPaintRepresentationState, ILcdPoint aViewPoint, double aSensitivity) {
    // Throws NullPointerException when the point is null, before the checks of the delegated
    // constructor run.
    this(aPaintRepresentationState, aViewPoint.getBounds(), aSensitivity);
  }

  /**
   * Creates a new query for the bounds of the objects painted in a view bounds.
   *
   * @param aPaintRepresentationState  the paint representation state to restrict the search within.
   * @param aViewBounds                the view bounds to find painted objects in.
   * @param aSensitivity               the sensitivity of the query; must not be negative.
   */
  public TLspPaintedObjectsBoundsQuery(TLspPaintRepresentationState aPaintRepresentationState, ILcdBounds aViewBounds, double aSensitivity) {
    if (aPaintRepresentationState == null) {
      throw new NullPointerException("PaintRepresentationState is null");
    }
    // Rejects negative values and NaN, both with NullPointerException.
    if (!(aSensitivity >= 0)) {
      throw new NullPointerException("Sensitivity is not positive: " + aSensitivity);
    }
    this.paintRepresentationState = aPaintRepresentationState;
    // Not checked for null here, unlike the representation state.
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
   * Returns the bounds in view coordinates in which to query painted objects.
   *
   * @return the bounds in view coordinates in which to query painted objects.
   */
  public ILcdBounds getViewBounds() {
    return this.viewBounds;
  }

  /**
   * Returns the sensitivity, as specified in the query.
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
  public Collection<ALspBoundsInfo> getResult() {
    // Never returns null; with no answers an immutable empty list is returned, while otherwise the
    // live internal list is returned.
    return (this.boundsInfos == null ? Collections.<ALspBoundsInfo>emptyList() : this.boundsInfos);
  }

  /**
   * Called by painters to report the bounds of a painted object, expressed in world coordinates.
   *
   * @param aBoundsInfo the bounds of the painted object.
   * @return always true.
   */
  public boolean bounds(ALspWorldBoundsInfo aBoundsInfo) {
    return addBounds(aBoundsInfo);
  }

  /**
   * Called by painters to report the bounds of a painted object, expressed in view coordinates.
   *
   * @param aBoundsInfo the bounds of the painted object.
   * @return always true.
   */
  public boolean bounds(ALspViewBoundsInfo aBoundsInfo) {
    return addBounds(aBoundsInfo);
  }

  private boolean addBounds(ALspBoundsInfo aBoundsInfo) {
    if (this.boundsInfos == null) {
      this.boundsInfos = new ArrayList<ALspBoundsInfo>();
    }
    // Store a copy of the reported bounds.
    this.boundsInfos.add(aBoundsInfo.clone());
    return true;
  }
}
