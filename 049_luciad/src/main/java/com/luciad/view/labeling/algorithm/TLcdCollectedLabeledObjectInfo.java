package com.luciad.view.labeling.algorithm;

import com.luciad.view.ILcdLayer;

import java.awt.Point;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>This class bundles all information of a labeled object, which is a domain object
 * on a layer for which a label will be drawn. It also offers a properties mechanism
 * to easily store other defined data, see {@link #getProperties()}.</p>
 * <p>These used properties are:</p>
 * <ul>
 * <li>{@link #OBJECT_SELECTED_KEY}: whether the labeled object is selected.</li>
 * <li>{@link #OBJECT_ANCHOR_POINT_KEY}: the anchor point of the labeled object.</li>
 * <li>{@link #LAYER_INDEX_KEY}: the layer index, used for sorting.</li>
 * </ul>
 * <p>The {@link TLcdCollectedLabeledObjectInfo} can also be extended to provide extra properties.</p>
 *
 * @see TLcdCollectedLabelInfoList
 */
public class TLcdCollectedLabeledObjectInfo
{

  //----------------------------------------------------------------------------------------------------
  //--Properties of this class---------------------------------------------------------------------------
  //----------------------------------------------------------------------------------------------------

  /**
   * The key for the property indicating whether the labeled object is selected.
   */
  public static final String OBJECT_SELECTED_KEY = "objectSelectedKey";

  /**
   * The key for the property containing the anchor point for the labeled object.
   */
  public static final String OBJECT_ANCHOR_POINT_KEY = "objectAnchorPointKey";

  /**
   * The key for the property containing the layer index of the labeled object.
   */
  public static final String LAYER_INDEX_KEY = "layerIndexKey";

  // properties
  private Map<String, Object> properties = new HashMap<String, Object>();

  private Object fDomainObject;
  private ILcdLayer layer;

  /**
   * Constructs a new labeled object instance with the given arguments.
   *
   * @param aDomainObject the domain object of this labeled object instance
   * @param aLayer        the layer on which the domain object is located
   */
  public TLcdCollectedLabeledObjectInfo( Object aDomainObject, ILcdLayer aLayer )
  {
    fDomainObject = aDomainObject;
    // TLcdCollectedLabelInfo reads this layer and domain object to build its identifier, and
    // TLcdCollectedLabelInfoList reads them to build its keys.
    layer = aLayer;
  }

  /**
   * Returns the non-standard data for this labeled object info.
   *
   * @return the non-standard data for this labeled object info.
   */
  public Map<String, Object> getProperties()
  {
    // The live map is returned. mergeLabelInfoList in TLcdCollectedLabelInfoList writes missing
    // entries into it directly.
    return properties;
  }

  /**
   * Returns the domain object associated with the labeled object.
   *
   * @return the domain object associated with the labeled object.
   */
  public Object getDomainObject()
  {
    return fDomainObject;
  }

  /**
   * Returns the layer where the labeled object is located.
   *
   * @return the layer where the labeled object is located.
   */
  public ILcdLayer getLayer()
  {
    return layer;
  }

  /**
   * Sets the layer where the labeled object is located.
   *
   * @param aLayer the layer where the labeled object is located.
   */
  public void setLayer( ILcdLayer aLayer )
  {
    // Lists that already indexed this object keep the layer read at indexing time, and labels keep
    // it in their identifier. Set the layer before labels are created or added.
    layer = aLayer;
  }

  /**
   * Indicates whether the labeled object is selected.
   *
   * @return whether the labeled object is selected.
   */
  public Boolean isObjectSelected()
  {
    // Null when unset. The typed getters cast, so a value of another type under the same key
    // throws ClassCastException.
    return (Boolean) getProperties().get( OBJECT_SELECTED_KEY );
  }

  /**
   * Sets whether the labeled object is selected.
   *
   * @param aSelected whether the labeled object is selected.
   */
  public void setObjectSelected( Boolean aSelected )
  {
    getProperties().put( OBJECT_SELECTED_KEY, aSelected );
  }

  /**
   * Returns the anchor point of the labeled object.
   *
   * @return the anchor point of the labeled object.
   */
  public Point getObjectAnchorPoint()
  {
    return (Point) getProperties().get( OBJECT_ANCHOR_POINT_KEY );
  }

  /**
   * Sets the anchor point of the labeled object.
   *
   * @param aAnchorPoint the anchor point of the labeled object.
   */
  public void setObjectAnchorPoint( Point aAnchorPoint )
  {
    getProperties().put( OBJECT_ANCHOR_POINT_KEY, aAnchorPoint );
  }

  /**
   * Returns the layer index, used for sorting on layer index.
   *
   * @return the layer index.
   */
  public Integer getLayerIndex()
  {
    // Null when no index was set, so unboxing it for a comparison throws NullPointerException.
    return (Integer) getProperties().get( LAYER_INDEX_KEY );
  }

  /**
   * Sets the layer index, used for sorting on layer index.
   *
   * @param aLayerIndex the layer index.
   */
  public void setLayerIndex( Integer aLayerIndex )
  {
    getProperties().put( LAYER_INDEX_KEY, aLayerIndex );
  }

}
