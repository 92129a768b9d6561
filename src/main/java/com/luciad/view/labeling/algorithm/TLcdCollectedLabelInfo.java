package com.luciad.view.labeling.algorithm;

import com.luciad.view.TLcdLabelIdentifier;
import com.luciad.view.TLcdLabelLocation;

import java.awt.Dimension;
import java.awt.Point;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>This class bundles all information of a single label. It also offers a 
 * properties mechanism to easily store other defined data, see {@link #getProperties()}</p>
 * <p>These used properties are:</p>
 * <ul>
 * <li>{@link #PREVIOUS_LABEL_PLACEMENT_KEY}: can contain a previous placement of the label.</li>
 * <li>{@link #IS_PREVIOUS_PAINTED_KEY}: indicates whether the label has been painted in the previous iteration.</li>
 * <li>{@link #PRIORITY_KEY}: contains a priority value for the label.</li>
 * <li>{@link #LABEL_LOCATION_PROTOTYPE_KEY}: contains a TLcdLabelLocation prototype for this label.</li>
 * <li>{@link #PARENT_LABEL_IDENTIFIER_KEY}: contains the label identifier of the parent label.</li>
 * <li>{@link #LABEL_DIMENSION_KEY}: contains the dimension of the label.</li>
 * <li>{@link #LABEL_ANCHOR_OFFSET_KEY}: contains the anchor offset.</li>
 * <li>{@link #IS_INTERACTIVE_LABEL}: indicates whether the label is interactive.</li>
 * </ul>
 * <p>TLcdCollectedLabelInfo can also be extended to provide extra properties.</p>
 *
 * @see TLcdCollectedLabelInfoList
 */
public class TLcdCollectedLabelInfo
{

  //----------------------------------------------------------------------------------------------------
  //--Properties-of-this-class---------------------------------------------------------------------------
  //----------------------------------------------------------------------------------------------------

  /**
   * The key for the property containing the previous label placement.
   */
  public static final String PREVIOUS_LABEL_PLACEMENT_KEY = "previousLabelPlacementKey";

  /**
   * The key for the property indicating whether the label has been painted in the previous iteration.
   */
  public static final String IS_PREVIOUS_PAINTED_KEY = "isPreviousPaintedKey";

  /**
   * The key for the priority property.
   */
  public static final String PRIORITY_KEY = "priorityKey";

  /**
   * The key for the property containing the label location prototype.
   */
  public static final String LABEL_LOCATION_PROTOTYPE_KEY = "labelLocationPrototypeKey";

  /**
   * The key for the property containing the parent label identifier.
   */
  public static final String PARENT_LABEL_IDENTIFIER_KEY = "parentLabelIdentifierKey";

  /**
   * The key for the property containing the label dimension.
   */
  public static final String LABEL_DIMENSION_KEY = "labelDimensionKey";

  /**
   * The key for the anchor offset property.
   */
  public static final String LABEL_ANCHOR_OFFSET_KEY = "labelAnchorOffsetKey";

  /**
   * The key for the interactive label property (indicating whether the label is interactive).
   */
  public static final String IS_INTERACTIVE_LABEL = "isInteractiveLabelKey";

  // properties
  private Map<String, Object> properties = new HashMap<String, Object>();

  // Data of this object
  private TLcdCollectedLabeledObjectInfo labeledObject;
  /**
   * Built once in the constructor from the labeled object's layer and domain object. Nothing
   * updates it afterwards, including setLabeledObject.
   */
  private TLcdLabelIdentifier labelIdentifier;

  /**
   * Constructs a TLcdCollectedLabelInfo instance with the given data.
   *
   * @param aLabeledObject the labeled object with which this object is associated.
   * @param aLabelIndex    the index of this label associated with the labeled object.
   * @param aSubLabelIndex the index of this label associated with a parent label.
   */
  public TLcdCollectedLabelInfo( TLcdCollectedLabeledObjectInfo aLabeledObject, int aLabelIndex, int aSubLabelIndex )
  {
    labeledObject = aLabeledObject;
    // aLabeledObject must not be null, because it is dereferenced here to build the identifier.
    labelIdentifier = new TLcdLabelIdentifier( aLabeledObject.getLayer(), aLabeledObject.getDomainObject(), aLabelIndex, aSubLabelIndex );
  }

  /**
   * Returns the non-standard data for this label info.
   *
   * @return the non-standard data for this label info.
   */
  public Map<String, Object> getProperties()
  {
    // The live map is returned, not a copy, and every typed accessor below reads and writes it. A
    // value stored under one of the keys with another type makes the matching getter throw
    // ClassCastException.
    return properties;
  }

  /**
   * Returns the labeled object associated with this object.
   *
   * @return the labeled object associated with this object.
   */
  public TLcdCollectedLabeledObjectInfo getLabeledObject()
  {
    return labeledObject;
  }

  /**
   * Package-private method to replace the underlying labeled object, this is used by the TLcdCollectedLabelInfoList implementation during merging.
   *
   * @param aLabeledObjectInfo the new {@code TLcdCollectedLabeledObjectInfo}
   */
  void setLabeledObject( TLcdCollectedLabeledObjectInfo aLabeledObjectInfo )
  {
    // Only the reference changes and the identifier keeps its original layer and domain object.
    // The merge in TLcdCollectedLabelInfoList swaps in only an object found under that same domain
    // object and an equal layer, so the two stay consistent there.
    labeledObject = aLabeledObjectInfo;
  }

  /**
   * Returns the label identifier of this label.
   *
   * @return the label identifier of this label.
   */
  public TLcdLabelIdentifier getLabelIdentifier()
  {
    return labelIdentifier;
  }

  /**
   * Returns the previous label placement.
   *
   * @return the previous label placement.
   */
  public TLcdLabelPlacement getPreviousLabelPlacement()
  {
    // Returns null when no placement was stored. A stored placement is kept as given, not cloned.
    return (TLcdLabelPlacement) getProperties().get( PREVIOUS_LABEL_PLACEMENT_KEY );
  }

  /**
   * Sets the previous label placement.
   *
   * @param aPreviousLabelPlacement the previous label placement.
   */
  public void setPreviousLabelPlacement( TLcdLabelPlacement aPreviousLabelPlacement )
  {
    getProperties().put( PREVIOUS_LABEL_PLACEMENT_KEY, aPreviousLabelPlacement );
  }

  /**
   * Indicates whether the label object was painted in the previous cycle.
   *
   * @return whether the label object was painted in the previous cycle.
   */
  public Boolean isPreviousPainted()
  {
    // The Boolean is boxed, so null means "not set". Callers must handle that before unboxing, or
    // they get a NullPointerException.
    return (Boolean) getProperties().get( IS_PREVIOUS_PAINTED_KEY );
  }

  /**
   * Sets the whether the label object was painted in the previous cycle.
   *
   * @param aWasPainted whether the label object was painted in the previous cycle.
   */
  public void setPreviousPainted( Boolean aWasPainted )
  {
    getProperties().put( IS_PREVIOUS_PAINTED_KEY, aWasPainted );
  }

  /**
   * Returns an Integer containing the priority.
   *
   * @return the priority, or {@code null} if none is set.
   */
  public Integer getPriority()
  {
    // Null when unset. Unboxing straight into an int throws NullPointerException.
    return (Integer) getProperties().get( PRIORITY_KEY );
  }

  /**
   * Sets the priority.
   *
   * @param aPriority the priority to set.
   */
  public void setPriority( Integer aPriority )
  {
    getProperties().put( PRIORITY_KEY, aPriority );
  }

  /**
   * Returns the label location prototype, used for label location generation calculations.
   *
   * @return the label location prototype.
   */
  public TLcdLabelLocation getLabelLocationPrototype()
  {
    return (TLcdLabelLocation) getProperties().get( LABEL_LOCATION_PROTOTYPE_KEY );
  }

  /**
   * Sets the label location prototype, used for label location generation calculations.
   *
   * @param aLabelLocationPrototype the label location prototype.
   */
  public void setLabelLocationPrototype( TLcdLabelLocation aLabelLocationPrototype )
  {
    getProperties().put( LABEL_LOCATION_PROTOTYPE_KEY, aLabelLocationPrototype );
  }

  /**
   * Returns the label identifier of the parent, used for label location generation calculations.
   *
   * @return the parent label identifier.
   */
  public TLcdLabelIdentifier getParentLabelIdentifier()
  {
    return (TLcdLabelIdentifier) getProperties().get( PARENT_LABEL_IDENTIFIER_KEY );
  }

  /**
   * Sets the label identifier of the parent, used for label location generation calculations.
   *
   * @param aParentLabelIdentifier the parent label identifier.
   */
  public void setParentLabelIdentifier( TLcdLabelIdentifier aParentLabelIdentifier )
  {
    getProperties().put( PARENT_LABEL_IDENTIFIER_KEY, aParentLabelIdentifier );
  }

  /**
   * Returns the label dimension.
   *
   * @return the label dimension.
   */
  public Dimension getLabelDimension()
  {
    // The caller's Dimension instance is stored, so changing that object later also changes this
    // label's dimension.
    return (Dimension) getProperties().get( LABEL_DIMENSION_KEY );
  }

  /**
   * Sets the label dimension.
   *
   * @param aLabelDimension the label dimension.
   */
  public void setLabelDimension( Dimension aLabelDimension )
  {
    getProperties().put( LABEL_DIMENSION_KEY, aLabelDimension );
  }

  /**
   * Returns the anchor point offset.
   *
   * @return the anchor point offset.
   */
  public Point getLabelAnchorOffset()
  {
    return (Point) getProperties().get( LABEL_ANCHOR_OFFSET_KEY );
  }

  /**
   * Sets the anchor point offset.
   *
   * @param aLabelAnchorOffset the anchor point offset.
   */
  public void setLabelAnchorOffset( Point aLabelAnchorOffset )
  {
    getProperties().put( LABEL_ANCHOR_OFFSET_KEY, aLabelAnchorOffset );
  }

  /**
   * Indicates whether the label is interactive.
   *
   * @return whether the label is interactive.
   */
  public Boolean isInteractiveLabel()
  {
    return (Boolean) getProperties().get( IS_INTERACTIVE_LABEL );
  }

  /**
   * Sets whether the label is interactive.
   *
   * @param aIsInteractiveLabel whether the label is interactive.
   */
  public void setInteractiveLabel( Boolean aIsInteractiveLabel )
  {
    getProperties().put( IS_INTERACTIVE_LABEL, aIsInteractiveLabel );
  }
}
