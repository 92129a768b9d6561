package com.luciad.internal.format.ifc.ifc4x3;

/**
 * <p>
 * The IfcRelInterferesElements is used to associate two elements to each other that geometrically intersect with one another,
 * respectively the two objects are penetrating each other. In cases of multiple interfering elements, multiple instances of
 * IfcRelInterferesElements will be established.
 * <ul>
 * <li><span>Related Element </span> Entity instance:
 * <ul>
 * <li>IfcElement: The <code>second</code> element to which the <code>relating</code> element interferes.
 * <li>IfcSpatialZone: The <code>second</code> spatial zone to which the <code>relating</code> spatial zone interferes.
 * </ul>
 * </li>
 * <li><span>Relating Element </span> Entity instance:
 * <ul>
 * <li>IfcElement: The <code>first</code> element which interferes with the <code>related</code> element.
 * <li>IfcSpatialZone: The <code>first</code> spatial zone which interferes with the <code>related</code> spatial zone.
 * </ul>
 * </li>
 * </ul>
 */
public class TLinIfcRelInterferesElements extends ALinIfcRelConnects {

  /**
   * Relating and related are ordered roles; swapping them changes which is first unless
   * impliedOrder says order is irrelevant.
   */
  private ILinIfcInterferenceSelect relatingElement;
  /**
   * Both ends use the same select type, so an element can interfere with a spatial zone only if
   * the select admits both.
   */
  private ILinIfcInterferenceSelect relatedElement;
  /**
   * Optional geometry describing where the two items intersect; null when not given.
   */
  private ALinIfcConnectionGeometry interferenceGeometry;
  private TLinIfcIdentifier interferenceType;
  /**
   * A three-valued logical, not a boolean, so callers must handle the unknown case besides true
   * and false.
   */
  private TLinIfcLogical impliedOrder;
  /**
   * Optional zone describing the interference volume; may be null.
   */
  private TLinIfcSpatialZone interferenceSpace;

  public ILinIfcInterferenceSelect getRelatingElement() {
    return relatingElement;
  }

  public void setRelatingElement(ILinIfcInterferenceSelect aRelatingElement) {
    relatingElement = aRelatingElement;
  }

  public ILinIfcInterferenceSelect getRelatedElement() {
    return relatedElement;
  }

  public void setRelatedElement(ILinIfcInterferenceSelect aRelatedElement) {
    relatedElement = aRelatedElement;
  }

  public ALinIfcConnectionGeometry getInterferenceGeometry() {
    return interferenceGeometry;
  }

  public void setInterferenceGeometry(ALinIfcConnectionGeometry aInterferenceGeometry) {
    interferenceGeometry = aInterferenceGeometry;
  }

  public TLinIfcIdentifier getInterferenceType() {
    return interferenceType;
  }

  public void setInterferenceType(TLinIfcIdentifier aInterferenceType) {
    interferenceType = aInterferenceType;
  }

  public TLinIfcLogical getImpliedOrder() {
    return impliedOrder;
  }

  public void setImpliedOrder(TLinIfcLogical aImpliedOrder) {
    impliedOrder = aImpliedOrder;
  }

  public TLinIfcSpatialZone getInterferenceSpace() {
    return interferenceSpace;
  }

  public void setInterferenceSpace(TLinIfcSpatialZone aInterferenceSpace) {
    interferenceSpace = aInterferenceSpace;
  }

  /**
   * Sends this instance to the interference-specific visitor callback.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRelInterferesElements(this);
  }
}
