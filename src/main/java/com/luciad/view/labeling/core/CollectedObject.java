package com.luciad.view.labeling.core;

import com.luciad.view.ILcdLayer;

import java.awt.Point;
import java.util.HashMap;
import java.util.Map;

/**
 * Additional state information about an object.
 * <p/>
 */
public class CollectedObject {

  /**
   * Merge copies entries between these maps; it relies on the live map returned by getProperties.
   */
  private Map<String, Object> properties = new HashMap<String, Object>();
  private Object domainObject;
  private ILcdLayer layer;

  public static final String OBJECT_SELECTED_KEY = "objectSelectedKey";
  public static final String OBJECT_ANCHOR_POINT_KEY = "objectAnchorPointKey";
  public static final String LAYER_INDEX_KEY = "layerIndexKey";

  /**
   * Constructs a new {@link CollectedObject}
   *
   * @param aDomainObject domain object to collect
   * @param aLayer layer to collect
   */
  public CollectedObject(Object aDomainObject, ILcdLayer aLayer) {
    domainObject = aDomainObject;
    layer = aLayer;
  }

  /**
   * Returns all properties attached to this object.
   *
   * @return properties
   */
  public Map<String, Object> getProperties() {
    return properties;
  }

  /**
   * Returns the domain object of this collected instance.
   *
   * @return domain object
   */
  public Object getDomainObject() {
    return domainObject;
  }

  /**
   * Returns the layer of this collected instance.
   *
   * @return layer
   */
  public ILcdLayer getLayer() {
    return layer;
  }

  /**
   * Sets the layer of this collected instance.
   *
   * @param aLayer layer
   */
  public void setLayer(ILcdLayer aLayer) {
    // Changing the layer after indexing leaves a LabelCollection group under the old key.
    layer = aLayer;
  }

  /**
   * Returns the object selection flag;
   *
   * @return object selection flag or <code>null</code>  if the information is not set
   */
  public Boolean getObjectSelected() {
    return (Boolean) getProperties().get(OBJECT_SELECTED_KEY);
  }

  /**
   * Sets the object selection flag.
   *
   * @param aSelected selection flag.
   */
  public void setObjectSelected(Boolean aSelected) {
    getProperties().put(OBJECT_SELECTED_KEY, aSelected);
  }

  /**
   * Returns an anchorpoint of the object where the label should be anchored to.
   *
   * @return anchor point if it is set, <code>null otherwise</code>
   */
  public Point getObjectAnchorPoint() {
    // Returns null when the property is not set.
    return (Point) getProperties().get(OBJECT_ANCHOR_POINT_KEY);
  }

  /**
   * Sets an anchorpoint of the object where the label should be anchored to.
   */
  public void setObjectAnchorPoint(Point aObjectAnchorPoint) {
    getProperties().put(OBJECT_ANCHOR_POINT_KEY, aObjectAnchorPoint);
  }

  /**
   * Returns the layer index, which represents where this object should be painted within the
   * list of all possible layer of this object's view.
   *
   * @return layer index if it has one, <code>null</code> otherwise.
   */
  public Integer getLayerIndex() {
    return (Integer) getProperties().get(LAYER_INDEX_KEY);
  }

  /**
   * Sets the layer index representing the position of this layer
   * within the list of all possible layer of this object's view.
   *
   * @param aLayerIndex layer index.
   */
  public void setLayerIndex(Integer aLayerIndex) {
    getProperties().put(LAYER_INDEX_KEY, aLayerIndex);
  }

}
