package com.luciad.view.labeling.core;

import com.luciad.view.labeling.algorithm.TLcdLabelPlacement;
import com.luciad.view.ObjectLocator;
import com.luciad.view.TLcdLabelLocation;

import java.awt.Dimension;
import java.awt.Point;
import java.util.HashMap;
import java.util.Map;

/**
 * Additional state information about a label.
 * <p/>
 */
public class CollectedLabel {

  /**
   * Backing map for all typed accessors below; values are cast on read, so a wrong type under a
   * key fails with ClassCastException.
   */
  private Map<String, Object> properties = new HashMap<String, Object>();
  private CollectedObject collectedObject;
  /**
   * Fixed at construction from the owner's layer and domain object; replacing the collected object
   * later does not change it.
   */
  private ObjectLocator labelIdentifier;

  public static final String PREVIOUS_LABEL_PLACEMENT_KEY = "previousLabelPlacementKey";
  public static final String IS_PREVIOUS_PAINTED_KEY = "isPreviousPaintedKey";
  public static final String PRIORITY_KEY = "priorityKey";

  /**
   * Property key which represents {@link LabelLocation}
   */
  public static final String LABEL_LOCATION_PROTOTYPE_KEY = "labelLocationPrototypeKey";

  /**
   * Property key that can be used to indicate a parent label {@link ObjectLocator}
   */
  public static final String PARENT_LABEL_IDENTIFIER_KEY = "parentLabelIdentifierKey";

  /**
   * Property key that can used to indicate the label {@link Dimension}
   */
  public static final String LABEL_DIMENSION_KEY = "labelDimensionKey";

  /**
   * Property key that can used to indicate the label anchor offset {@link Point}
   */
  public static final String LABEL_ANCHOR_OFFSET_KEY = "labelAnchorOffsetKey";


  /**
   * Property key that can be used to label as interactive
   */
  public static final String IS_INTERACTIVE_LABEL_KEY = "isInteractiveLabelKey";

  /**
   * Constructs a new {@link CollectedLabel} that belongs to an object. Please
   * note the {@link #getLabelIdentifier()} will be built from the layer and domain object of
   * {@link #getCollectedObject()}, x and y.
   *
   * @param aCollectedObject owner object
   * @param aX additional qualifier for this label
   * @param aY additional qualifier for this label
   */
  public CollectedLabel(CollectedObject aCollectedObject, int aX, int aY) {
    // The constructor dereferences aCollectedObject at once, so a null owner throws
    // NullPointerException here.
    collectedObject = aCollectedObject;
    labelIdentifier = new ObjectLocator(collectedObject.getLayer(), collectedObject.getDomainObject(), aX, aY);
  }

  /**
   * Returns all properties attached to this label.
   *
   * @return properties
   */
  public Map<String, Object> getProperties() {
    // Returns the live map, not a copy; changes made by callers are visible to every typed getter.
    return properties;
  }

  /**
   * Returns the collected object this label belongs to.
   *
   * @return collected object.
   */
  public CollectedObject getCollectedObject() {
    return collectedObject;
  }

  /**
   * Sets the collected object. This can be used for merging objects.
   */
  void setCollectedObject(CollectedObject aCollectedObject) {
    // Package-private so only LabelCollection.merge can repoint a label to an existing object with
    // the same layer and domain object.
    collectedObject = aCollectedObject;
  }

  /**
   * The label identifier constructed from the domain objects and possible location parameters.
   *
   * @return label identifier
   */
  public ObjectLocator getLabelIdentifier() {
    return labelIdentifier;
  }

  /**
   * Returns the previously used {@link LabelPlacement} for this label.
   *
   * @return previous label placement for this label, or <code>null</code> if not set.
   */
  public TLcdLabelPlacement getPreviousLabelPlacement() {
    // Returns null when the key was never set; a stored null also reads as null.
    return (TLcdLabelPlacement) getProperties().get(PREVIOUS_LABEL_PLACEMENT_KEY);
  }

  /**
   * Sets the previous {@link LabelPlacement} for this label.
   *
   * @param labelPlacement for this label.
   */
  public void setPreviousLabelPlacement(TLcdLabelPlacement labelPlacement) {
    getProperties().put(PREVIOUS_LABEL_PLACEMENT_KEY, labelPlacement);
  }

  /**
   * Returns whether this label was painted in its previous iteration.
   *
   * @return the previous painted flag, or <code>null</code> if not set.
   */
  public Boolean isPreviousPainted() {
    // Returns a boxed Boolean so that "not set" (null) stays distinct from false.
    return (Boolean) getProperties().get(IS_PREVIOUS_PAINTED_KEY);
  }

  /**
   * Sets whether this label was painted in its previous iteration.
   *
   * @param previousPainted for this label.
   */
  public void setPreviousPainted(Boolean previousPainted) {
    getProperties().put(IS_PREVIOUS_PAINTED_KEY, previousPainted);
  }

  /**
   * Return the priority of the label.
   *
   * @return label priority for this label, or <code>null</code> if not set.
   */
  public Integer getPriority() {
    // Returns null when unset; comparators that unbox it must handle that case.
    return (Integer) getProperties().get(PRIORITY_KEY);
  }

  /**
   * Sets the priority for this label.
   *
   * @param aPriority for this label
   */
  public void setPriority(Integer aPriority) {
    getProperties().put(PRIORITY_KEY, aPriority);

  }

  /**
   * Returns the prototype {@link LabelLocation} object of this label.
   *
   * @return the label location of the original label position
   */
  public TLcdLabelLocation getLabelLocationPrototype() {
    return (TLcdLabelLocation) getProperties().get(LABEL_LOCATION_PROTOTYPE_KEY);
  }

  /**
   * Sets the label location for this label.
   */
  public void setLabelLocationPrototype(TLcdLabelLocation aLabelLocationPrototype) {
    getProperties().put(LABEL_LOCATION_PROTOTYPE_KEY, aLabelLocationPrototype);
  }

  /**
   * Gets the parent label identifier for this label.
   */
  public ObjectLocator getParentLabelIdentifier() {
    return (ObjectLocator) getProperties().get(PARENT_LABEL_IDENTIFIER_KEY);
  }

  /**
   * Sets the parent label identifier for this label
   */
  public void setParentLabelIdentifier(ObjectLocator aParentLabelIdentifier) {
    getProperties().put(PARENT_LABEL_IDENTIFIER_KEY, aParentLabelIdentifier);

  }

  /**
   * Gets the label dimension for this label.
   */
  public Dimension getLabelDimension() {
    return (Dimension) getProperties().get(LABEL_DIMENSION_KEY);
  }

  /**
   * Sets the label dimension for this label
   */
  public void setLabelDimension(Dimension aDimension) {
    getProperties().put(LABEL_DIMENSION_KEY, aDimension);

  }

  /**
   * Gets the label anchor offset for this label.
   */
  public Point getLabelAnchorOffset() {
    return (Point) getProperties().get(LABEL_ANCHOR_OFFSET_KEY);
  }

  /**
   * Sets the label anchor offset for this label
   */
  public void setLabelAnchorOffset(Point aLabelAnchorOffset) {
    getProperties().put(LABEL_ANCHOR_OFFSET_KEY, aLabelAnchorOffset);

  }

  /**
   * Gets whether the label is interactive or not
   */
  public Boolean getInteractiveLabel() {
    // Returns null when unset, which is distinct from false.
    return (Boolean)getProperties().get(IS_INTERACTIVE_LABEL_KEY);
  }


  /**
   * Sets whether the label is interactive or not
   */
  public void setInteractiveLabel(Boolean aInteractiveLabel) {
    getProperties().put(IS_INTERACTIVE_LABEL_KEY, aInteractiveLabel);
  }
}
