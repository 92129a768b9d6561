package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * <p>Java class for TLinLTSInterval complex type.
 *
 */
public class TLinLTSInterval
    extends TLcdDataObject {

  /**
   * The no-argument constructor binds the object to the interval data type, so the static property
   * constants below, which are taken from that type's declared properties, apply to it.
   */
  public TLinLTSInterval() {
    this(TLinLTSDataTypes.IntervalType);
  }

  /**
   * A subtype passed here must keep the interval's declared properties, or the property constants
   * will not match.
   */
  public TLinLTSInterval(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Gets the value of the maxClosure property.
   *
   * @return possible object is
   * {@link ELinLTSClosure }
   */
  public ELinLTSClosure getMaxClosure() {
    // An unset max closure reads as "Closed" instead of null, so callers never need a null check;
    // the stored value stays unset.
    ELinLTSClosure result = (ELinLTSClosure) getValue(MAX_CLOSURE_PROPERTY);
    return result == null ? ELinLTSClosure.fromValue("Closed") : result;
  }

  /**
   * Sets the value of the maxClosure property.
   *
   * @param aValue allowed object is
   *               {@link ELinLTSClosure }
   */
  public void setMaxClosure(ELinLTSClosure aValue) {
    setValue(MAX_CLOSURE_PROPERTY, aValue);
  }

  /**
   * Gets the value of the minClosure property.
   *
   * @return possible object is
   * {@link ELinLTSClosure }
   */
  public ELinLTSClosure getMinClosure() {
    // An unset min closure also reads as "Closed", the same default as the max side.
    ELinLTSClosure result = (ELinLTSClosure) getValue(MIN_CLOSURE_PROPERTY);
    return result == null ? ELinLTSClosure.fromValue("Closed") : result;
  }

  /**
   * Sets the value of the minClosure property.
   *
   * @param aValue allowed object is
   *               {@link ELinLTSClosure }
   */
  public void setMinClosure(ELinLTSClosure aValue) {
    setValue(MIN_CLOSURE_PROPERTY, aValue);
  }

  /**
   * Gets the value of the min property.
   *
   * @return possible object is
   * {@link TLinLTSValue }
   */
  public TLinLTSValue getMin() {
    // May return null when no lower bound is set; unlike the closures, no default is supplied.
    return (TLinLTSValue) getValue(MIN_PROPERTY);
  }

  /**
   * Sets the value of the min property.
   *
   * @param aValue allowed object is
   *               {@link TLinLTSValue }
   */
  public void setMin(TLinLTSValue aValue) {
    setValue(MIN_PROPERTY, aValue);
  }

  /**
   * Gets the value of the max property.
   *
   * @return possible object is
   * {@link TLinLTSValue }
   */
  public TLinLTSValue getMax() {
    // May return null when no upper bound is set.
    return (TLinLTSValue) getValue(MAX_PROPERTY);
  }

  /**
   * Sets the value of the max property.
   *
   * @param aValue allowed object is
   *               {@link TLinLTSValue }
   */
  public void setMax(TLinLTSValue aValue) {
    setValue(MAX_PROPERTY, aValue);
  }

  /**
   * The data property representing the {@link ELinLTSClosure maxClosure} property.
   */
  public static final TLcdDataProperty MAX_CLOSURE_PROPERTY = TLinLTSDataTypes.IntervalType.getDeclaredProperties().get(0);
  /**
   * The data property representing the {@link ELinLTSClosure minClosure} property.
   */
  public static final TLcdDataProperty MIN_CLOSURE_PROPERTY = TLinLTSDataTypes.IntervalType.getDeclaredProperties().get(1);
  /**
   * The data property representing the {@link TLinLTSValue min} property.
   */
  public static final TLcdDataProperty MIN_PROPERTY = TLinLTSDataTypes.IntervalType.getDeclaredProperties().get(2);
  /**
   * The data property representing the {@link TLinLTSValue max} property.
   */
  public static final TLcdDataProperty MAX_PROPERTY = TLinLTSDataTypes.IntervalType.getDeclaredProperties().get(3);

}
