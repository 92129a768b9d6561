package com.luciad.view.lightspeed.query;

import com.luciad.view.lightspeed.label.location.ALspLabelLocation;
import com.luciad.view.lightspeed.layer.ALspBoundsInfo;
import com.luciad.view.lightspeed.layer.ALspViewBoundsInfo;
import com.luciad.view.lightspeed.layer.ALspWorldBoundsInfo;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

/**
 * A paint query that asks for the bounds of a painted domain object or label.
 * <p/>
 * It can optionally provide a paint state indicating the state in which the object is painted.
 * <p/>
 * The answer delivered by a painter is an {@link ALspBoundsInfo} instance.
 * The first delivered answer is available through {@link #getResult()}.
 */
public class TLspBoundsQuery extends ALspPaintQuery<ALspBoundsInfo> {

  private final Object domainObject;
  private final TLspLabelID label;
  private final TLspPaintRepresentation paintRepresentation;
  private final TLspPaintState paintState;
  private final ALspLabelLocation labelLocation;
  /**
   * Stays null until a painter reports bounds, so getResult returns null when no painter answered.
   */
  private ALspBoundsInfo boundsInfo;

  /**
   * Creates a new query for the bounds of a painted domain object.
   *
   * @param aObject            the domain object to retrieve the bounds for.
   * @param aPaintRepresentation the representation in which the domain object is painted.
   */
  public TLspBoundsQuery(Object aObject, TLspPaintRepresentation aPaintRepresentation) {
    // A domain-object query needs both the object and its representation; label queries take these
    // from the label instead.
    if (aObject == null) {
      throw new NullPointerException("Object is null");
    }
    if (aPaintRepresentation == null) {
      throw new NullPointerException("PaintRepresentation is null");
    }
    this.domainObject = aObject;
    this.label = null;
    this.paintRepresentation = aPaintRepresentation;
    this.paintState = null;
    this.labelLocation = null;
  }

  /**
   * Creates a new query for the bounds of a painted label.
   *
   * @param aLabel            the label to retrieve the bounds for.
   */
  public TLspBoundsQuery(TLspLabelID aLabel) {
    this(aLabel, (TLspPaintState) null);
  }

  /**
   * Creates a new query for the bounds of a painted label in the given paint state.
   *
   * @param aLabel            the label to retrieve the bounds for.
   * @param aPaintState       the paint state to retrieve the bounds for, or null.
   */
  public TLspBoundsQuery(TLspLabelID aLabel, TLspPaintState aPaintState) {
    this(aLabel, aPaintState, null);
  }

  /**
   * Creates a new query for the bounds of a painted label in the given paint state.
   *
   * @param aLabel            the label to retrieve the bounds for.
   * @param aPaintState       the paint state to retrieve the bounds for, or null.
   * @param aLabelLocation    the location of the label to retrieve the bounds for, or null.
   */
  public TLspBoundsQuery(TLspLabelID aLabel, TLspPaintState aPaintState, ALspLabelLocation aLabelLocation) {
    if (aLabel == null) {
      throw new NullPointerException("Label is null");
    }
    // Object and representation are derived from the label so both query kinds expose the same
    // getters.
    this.domainObject = aLabel.getDomainObject();
    this.label = aLabel;
    this.paintRepresentation = aLabel.getPaintRepresentation();
    this.paintState = aPaintState;
    this.labelLocation = aLabelLocation;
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
   * Returns the paint representation of the queried object.
   *
   * @return the paint representation of the queried object.
   */
  public TLspPaintRepresentation getPaintRepresentation() {
    return this.paintRepresentation;
  }

  /**
   * Returns the paint state of the object being queried.
   *
   * @return the paint state of the object being queried, or null.
   */
  public TLspPaintState getPaintState() {
    return this.paintState;
  }

  /**
   * Returns the label location of the label being queried.
   *
   * @return the label location of the label being queried, or null.
   */
  public ALspLabelLocation getLabelLocation() {
    return this.labelLocation;
  }

  @Override
  public ALspBoundsInfo getResult() {
    return this.boundsInfo;
  }

  /**
   * Called by painters to report the bounds of the queried object, expressed in world coordinates.
   * Only the first reported bounds are recorded.
   *
   * @param aBoundsInfo the bounds of the painted object
   * @return always false.
   */
  public boolean bounds(ALspWorldBoundsInfo aBoundsInfo) {
    // Returns false in all cases, so a painter receiving this answer is not told the query
    // accepted it.
    return recordBounds(aBoundsInfo);
  }

  /**
   * Called by painters to report the bounds of the queried object, expressed in view coordinates.
   * Only the first reported bounds are recorded.
   *
   * @param aBoundsInfo the bounds of the painted object
   * @return always false.
   */
  public boolean bounds(ALspViewBoundsInfo aBoundsInfo) {
    return recordBounds(aBoundsInfo);
  }

  private boolean recordBounds(ALspBoundsInfo aBoundsInfo) {
    // Keep a copy of the first reported bounds only.
    if (this.boundsInfo == null) {
      // The clone keeps the recorded bounds independent of later changes by the painter to the
      // object it reported; later reports are ignored.
      this.boundsInfo = aBoundsInfo.clone();
    }
    return false;
  }
}
