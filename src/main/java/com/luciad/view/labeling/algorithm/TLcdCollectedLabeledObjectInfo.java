package com.luciad.view.labeling.algorithm;

import com.luciad.view.ILcdLayer;

import java.awt.Point;
import java.util.HashMap;
import java.util.Map;

/**
 * Contains collected information about a labeled object.
 *
 * @see com.luciad.view.labeling.algorithm.TLcdCollectedLabelInfo
 */
public class TLcdCollectedLabeledObjectInfo {

  /**
   * Shared by the typed accessors below, whose getters return null until set. mergeLabelInfoList
   * copies keys in from a duplicate labeled object only when they are absent here.
   */
  private Map<String, Object> properties = new HashMap<String, Object>();
  /**
   * Fixed at construction. TLcdCollectedLabelInfoList matches it by identity, not by equals.
   */
  private Object fDomainObject;
  private ILcdLayer layer;

  /**
   * Constructs a new TLcdCollectedLabeledObjectInfo instance with the given labeled object and layer.
   *
   * @param aDomainObject the labeled object.
   * @param aLayer        the layer of the labeled object.
   */
  public TLcdCollectedLabeledObjectInfo( Object aDomainObject, ILcdLayer aLayer ) {
    fDomainObject = aDomainObject;
    layer = aLayer;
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
   * Returns the labeled object.
   *
   * @return the labeled object.
   */
  public Object getDomainObject() {
    return fDomainObject;
  }

  /**
   * Returns the layer of the labeled object.
   *
   * @return the layer of the labeled object.
   */
  public ILcdLayer getLayer() {
    return layer;
  }

  /**
   * Sets the layer of the labeled object.
   *
   * @param aLayer the layer of the labeled object.
   */
  public void setLayer( ILcdLayer aLayer ) {
    // A TLcdCollectedLabelInfoList indexes this object by the layer it had when the label was
    // added. Changing the layer afterwards does not move that index entry, and label identifiers
    // built earlier keep the old layer.
    this.layer = aLayer;
  }

  private static final String OBJECT_SELECTED = "objectSelectedKey";

  /**
   * Returns whether the labeled object is selected.
   *
   * @return whether the labeled object is selected.
   */
  public Boolean isObjectSelected() {
    return (Boolean) getProperties().get( OBJECT_SELECTED );
  }

  /**
   * Sets whether the labeled object is selected.
   *
   * @param aSelected whether the labeled object is selected.
   */
  public void setObjectSelected( Boolean aSelected ) {
    getProperties().put( OBJECT_SELECTED, aSelected );
  }

  private static final String OBJECT_ANCHOR_POINT = "objectAnchorPointKey";

  /**
   * Returns the anchor point of the labeled object.
   *
   * @return the anchor point of the labeled object.
   */
  public Point getObjectAnchorPoint() {
    // Returns the stored Point itself, so changing it changes the stored anchor.
    return (Point) getProperties().get( OBJECT_ANCHOR_POINT );
  }

  /**
   * Sets the anchor point of the labeled object.
   *
   * @param aAnchorPoint the anchor point of the labeled object.
   */
  public void setObjectAnchorPoint( Point aAnchorPoint ) {
    getProperties().put( OBJECT_ANCHOR_POINT, aAnchorPoint );
  }

  private static final String LAYER_INDEX = "layerIndexKey";

  /**
   * Returns the index of the layer.
   *
   * @return the index of the layer.
   */
  public Integer getLayerIndex() {
    return (Integer) getProperties().get( LAYER_INDEX );
  }

  /**
   * Sets the index of the layer.
   *
   * @param aLayerIndex the index of the layer.
   */
  public void setLayerIndex( Integer aLayerIndex ) {
    getProperties().put( LAYER_INDEX, aLayerIndex );
  }
}
