package com.luciad.view.labeling.algorithm;

import com.luciad.view.TLcdLabelIdentifier;
import com.luciad.view.TLcdLabelLocation;

import java.util.HashMap;
import java.util.Map;

/**
 * Contains collected information about a label to be rendered.
 * The information is stored in a properties map; the label belongs to a
 * {@link com.luciad.view.labeling.algorithm.TLcdCollectedLabeledObjectInfo}.
 */
public class TLcdCollectedLabelInfo {

  /**
   * All optional attributes below live in this one mutable map, which getProperties hands out
   * directly. Each typed getter returns null until its key is set, and throws ClassCastException
   * if a value of another type was stored under its key.
   */
  private Map<String, Object> properties = new HashMap<String, Object>();
  private TLcdLabelIdentifier fLabelIdentifier;
  private TLcdCollectedLabeledObjectInfo fLabeledObject;

  /**
   * Constructs a new TLcdCollectedLabelInfo.
   *
   * @param aLabeledObject a TLcdCollectedLabeledObjectInfo instance that holds the information for the object, this is the label's parent
   * @param aIndex         the index of the label
   * @param aSubIndex      the sub index of the label
   */
  public TLcdCollectedLabelInfo( TLcdCollectedLabeledObjectInfo aLabeledObject, int aIndex, int aSubIndex ) {
    fLabeledObject = aLabeledObject;
    // The identifier is fixed here from the layer and domain object of aLabeledObject, which
    // therefore must not be null. setLabeledObject does not rebuild it.
    fLabelIdentifier = new TLcdLabelIdentifier( aLabeledObject.getLayer(), aLabeledObject.getDomainObject(), aIndex, aSubIndex );
  }

  /**
   * Returns the map used for storing the properties of this instance.
   *
   * @return the map used for storing the properties of this instance.
   */
  public Map<String, Object> getProperties() {
    return properties;
  }

  /**
   * Returns the labeled object for this label.
   *
   * @return the labeled object for this label.
   */
  public TLcdCollectedLabeledObjectInfo getLabeledObject() {
    return fLabeledObject;
  }

  /**
   * Sets a new labeled object for this label. The given TLcdCollectedLabeledObjectInfo instance will replace the
   * TLcdCollectedLabeledObjectInfo instance of this label.
   *
   * @param aLabeledObjectInfo a TLcdCollectedLabeledObjectInfo instance that will be used to replace the TLcdCollectedLabeledObjectInfo instance of this label.
   */
  void setLabeledObject( TLcdCollectedLabeledObjectInfo aLabeledObjectInfo ) {
    // Package-private: mergeLabelInfoList uses it to point a label at the labeled object kept by
    // the target list. The label identifier stays as built in the constructor.
    fLabeledObject = aLabeledObjectInfo;
  }

  /**
   * Returns the label identifier of this label.
   *
   * @return the label identifier of this label.
   */
  public TLcdLabelIdentifier getLabelIdentifier() {
    return fLabelIdentifier;
  }

  /**
   * These keys share the map with anything callers put through getProperties, so they must stay
   * distinct from each other and from caller keys.
   */
  private static final String PREVIOUS_LABEL_PLACEMENT = "previousLabelPlacementKey";

  /**
   * Returns the previous label placement used for this label.
   *
   * @return the previous label placement used for this label.
   */
  public TLcdLabelPlacement getPreviousLabelPlacement() {
    return (TLcdLabelPlacement) ( getProperties().get( PREVIOUS_LABEL_PLACEMENT ) );
  }

  /**
   * Sets the previous label placement used for this label.
   *
   * @param aPreviousLabelPlacement the previous label placement used for this label.
   */
  public void setPreviousLabelPlacement( TLcdLabelPlacement aPreviousLabelPlacement ) {
    // Storing null keeps the key present with a null value, and the getter then returns null as if
    // it were unset.
    getProperties().put( PREVIOUS_LABEL_PLACEMENT, aPreviousLabelPlacement );
  }

  private static final String PREVIOUS_LABEL_WAS_PAINTED = "isPreviousPaintedKey";

  /**
   * Returns whether this label was painted previously.
   *
   * @return whether this label was painted previously.
   */
  public Boolean isPreviousPainted() {
    // Null when never set, and unboxing that throws NullPointerException. The same holds for the
    // other Boolean and Integer getters.
    return (Boolean) getProperties().get( PREVIOUS_LABEL_WAS_PAINTED );
  }

  /**
   * Sets whether this label was painted previously.
   *
   * @param aWasPainted whether this label was painted previously.
   */
  public void setPreviousPainted( Boolean aWasPainted ) {
    getProperties().put( PREVIOUS_LABEL_WAS_PAINTED, aWasPainted );
  }

  private static final String PRIORITY = "priorityKey";

  /**
   * Returns the priority of this label.
   *
   * @return the priority of this label.
   */
  public Integer getPriority() {
    return (Integer) getProperties().get( PRIORITY );
  }

  /**
   * Sets the priority of this label.
   *
   * @param aPriority the priority of this label.
   */
  public void setPriority( Integer aPriority ) {
    getProperties().put( PRIORITY, aPriority );
  }

  private static final String LABEL_LOCATION_PROTOTYPE = "labelLocationPrototypeKey";

  /**
   * Returns the prototype of this label location.
   *
   * @return the prototype of this label location.
   */
  public TLcdLabelLocation getLabelLocationPrototype() {
    return (TLcdLabelLocation) getProperties().get( LABEL_LOCATION_PROTOTYPE );
  }

  /**
   * Sets the prototype of the label location.
   *
   * @param aLabelLocationPrototype the prototype of the label location.
   */
  public void setLabelLocationPrototype( TLcdLabelLocation aLabelLocationPrototype ) {
    getProperties().put( LABEL_LOCATION_PROTOTYPE, aLabelLocationPrototype );
  }

  private static final String PARENT_LABEL_ID = "parentLabelIdentifierKey";

  /**
   * Returns the parent label identifier of this label.
   *
   * @return the parent label identifier of this label.
   */
  public TLcdLabelIdentifier getParentLabelIdentifier() {
    return (TLcdLabelIdentifier) getProperties().get( PARENT_LABEL_ID );
  }

  /**
   * Sets the parent label identifier of this label.
   *
   * @param aParentLabelIdentifier the parent label identifier of this label.
   */
  public void setParentLabelIdentifier( TLcdLabelIdentifier aParentLabelIdentifier ) {
    getProperties().put( PARENT_LABEL_ID, aParentLabelIdentifier );
  }

  private static final String IS_INTERACTIVE_LABEL = "isInteractiveLabelKey";

  /**
   * Returns whether this label represents interactive information to the user.
   *
   * @return whether this label represents interactive information to the user.
   */
  public Boolean isInteractiveLabel() {
    return (Boolean) getProperties().get( IS_INTERACTIVE_LABEL );
  }

  /**
   * Sets whether this label represents interactive information to the user.
   *
   * @param aInteractiveLabel whether this label represents interactive information to the user.
   */
  public void setInteractiveLabel( Boolean aInteractiveLabel ) {
    getProperties().put( IS_INTERACTIVE_LABEL, aInteractiveLabel );
  }
}
