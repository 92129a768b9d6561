package com.luciad.lucy.addons.pim;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdFeatured;

/**
 * A single waypoint of a PIM route.
 */
class PIMWayPoint implements ILcdDataObject, ILcdPoint, ILcdFeatured {

  /**
   * The waypoint stores no coordinates; every point method reads the route's point at
   * wayPointIndex, so it reflects the route's current state.
   */
  private PIMTrack route; // the route
  private int wayPointIndex; // used to get waypoint from route
  /**
   * Returned by toString; only setRoute, setWayPointIndex and setFeature rebuild it.
   */
  private String cachedName = "";

  /**
   * Returns the PIMTrack with this waypoint.
   *
   * @return the PIMTrack with this waypoint.
   */
  public PIMTrack getRoute() {
    return route;
  }

  /**
   * Sets the PIMTrack with this waypoint.
   *
   * @param aRoute the PIMTrack with this waypoint.
   */
  public void setRoute( PIMTrack aRoute ) {
    // updateCache reads the point name at the current index, which is 0 until set, so the route
    // must have a point there.
    route = aRoute;
    updateCache();
  }

  /**
   * Returns the index of the PIM waypoint within the PIMTrack.
   *
   * @return the index of the PIM waypoint within the PIMTrack.
   */
  public int getWayPointIndex() {
    return wayPointIndex;
  }

  /**
   * Sets the index of the PIM waypoint within the PIMTrack.
   *
   * @param aWayPointIndex the index of the PIM waypoint within the PIMTrack.
   */
  public void setWayPointIndex( int aWayPointIndex ) {
    wayPointIndex = aWayPointIndex;
    updateCache();
  }

  /**
   * Updates all internal caches.
   */
  private void updateCache() {
    // Example: point "WP1" in route "R1" gives "WP1[R1]".
    cachedName = getName() + "[" + this.getRoute().getName() + "]";
  }

  //
  // ILcdFeatured methods.
  //

  public int getFeatureCount() {
    // Feature 0 is the route name and feature 1 the waypoint name.
    return 2;
  }

  public Object getFeature( int aIndex ) throws IndexOutOfBoundsException {
    switch ( aIndex ) {
      case 0:
        return this.getRoute().getName();
      case 1:
        return getName();
      // Indexes out of range return "??" instead of throwing.
      default:
        return "??";
    }
  }

  public String getName() {
    return route.getPointName( getWayPointIndex() );
  }

  public void setFeature( int aIndex, Object aObject ) throws IllegalArgumentException {
    // Only feature 1, the waypoint name, can be set; other indexes are ignored.
    if ( aIndex == 1 ) {
      route.setPointName( wayPointIndex, (String) aObject );
      updateCache();
    }
  }

  public boolean canSetFeature( int i ) {
    return i == 1;
  }

  /**
   * Returns the first type declared by the way point data model.
   *
   * @return the data type of this data object.
   */
  public TLcdDataType getDataType() {
    // Assumes the model declares at least one type; on an empty set next() throws
    // NoSuchElementException.
    return PIMWayPointModelDescriptor.dataModel.getDeclaredTypes().iterator().next();
  }

  /**
   * Returns the route name for the property with index 0 and the way point name
   * for the property with index 1.
   *
   * @param aProperty the property for which to retrieve the value.
   * @return the value of the property in this data object.
   */
  public Object getValue( TLcdDataProperty aProperty ) {
    TLinDataObjectHelper.validateProperty( this, aProperty );

    switch ( aProperty.getIndex() ) {
      case 0:
        return this.getRoute().getName();
      case 1:
        return this.getName();
      default:
        // Any other valid property of the type returns "??".
        return "??";
    }
  }

  /**
   * Returns the value of the property with the given name.
   *
   * @param aPropertyName the name of the property for which to retrieve the value.
   * @return the value of the property in this data object.
   */
  public Object getValue( String aPropertyName ) {
    return TLinDataObjectHelper.getValue( this, aPropertyName );
  }

  /**
   * Sets the way point name for the property with index 1; other properties can't be set.
   *
   * @param aProperty the property for which to set the value.
   * @param aValue    the new value of the property in this data object.
   * @throws UnsupportedOperationException if the property can't be set.
   */
  public void setValue( TLcdDataProperty aProperty, Object aValue ) {
    TLinDataObjectHelper.validateProperty( this, aProperty );
    // Writes the name into the route; the other property is read-only.
    if ( aProperty.getIndex() == 1 ) {
      route.setPointName( wayPointIndex, (String) aValue );
    } else {
      throw new UnsupportedOperationException( "The setValue method is not supported for this property" );
    }
  }

  /**
   * Sets the value for the property with the given name.
   *
   * @param aPropertyName the name of the property for which to set the value.
   * @param aValue        the new value of the property in this data object.
   */
  public void setValue( String aPropertyName, Object aValue ) {
    TLinDataObjectHelper.setValue( this, aPropertyName, aValue );
  }

  /**
   * Returns whether the given property has a value in this data object.
   *
   * @param aProperty the property for which to return whether it has a value or not.
   * @return <code>true</code> if the property has a value in this data object; <code>false</code> otherwise.
   */
  public boolean hasValue( TLcdDataProperty aProperty ) {
    return TLinDataObjectHelper.hasValue( this, aProperty );
  }

  /**
   * Returns whether the property with the specified name has a value in this data object.
   *
   * @param aPropertyName the name of the property for which to return whether it has a value or not.
   * @return <code>true</code> if the property with the specified name has a value in this data object; <code>false</code> otherwise.
   */
  public boolean hasValue( String aPropertyName ) {
    return TLinDataObjectHelper.hasValue( this, aPropertyName );
  }

  //
  // ILcdPoint methods, delegating to the route's point
  //

  public double getX() {
    return route.getPoint( wayPointIndex ).getX();
  }

  public double getY() {
    return route.getPoint( wayPointIndex ).getY();
  }

  public double getZ() {
    return route.getPoint( wayPointIndex ).getZ();
  }

  public double getCosX() {
    return route.getPoint( wayPointIndex ).getCosX();
  }

  public double getCosY() {
    return route.getPoint( wayPointIndex ).getCosY();
  }

  public double getSinX() {
    return route.getPoint( wayPointIndex ).getSinX();
  }

  public double getSinY() {
    return route.getPoint( wayPointIndex ).getSinY();
  }

  public double getTanX() {
    return route.getPoint( wayPointIndex ).getTanX();
  }

  public double getTanY() {
    return route.getPoint( wayPointIndex ).getTanY();
  }

  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    // The 2D clone is taken from the point's focus point, the 3D clone from the point itself.
    return route.getPoint( wayPointIndex ).getFocusPoint().cloneAs2DEditablePoint();
  }

  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return route.getPoint( wayPointIndex ).cloneAs3DEditablePoint();
  }

  public ILcdPoint getFocusPoint() {
    return route.getPoint( wayPointIndex ).getFocusPoint();
  }

  public boolean contains2D( ILcdPoint aPoint ) {
    return route.getPoint( wayPointIndex ).contains2D( aPoint );
  }

  public boolean contains2D( double aX, double aY ) {
    return route.getPoint( wayPointIndex ).contains2D( aX, aY );
  }

  public boolean contains3D( ILcdPoint aPoint ) {
    return route.getPoint( wayPointIndex ).contains3D( aPoint );
  }

  public boolean contains3D( double aX, double aY, double aZ ) {
    return route.getPoint( wayPointIndex ).contains3D( aX, aY, aZ );
  }

  /**
   * Make a clone of PIMWayPoint.
   *
   * @return a clone of this PIMWayPoint.
   */
  public Object clone() {
    // The clone shares the same route object; only the index is copied.
    PIMWayPoint new_pim_waypoint = new PIMWayPoint();
    // The route is set first, so the cache is built for index 0 and then rebuilt by
    // setWayPointIndex.
    new_pim_waypoint.setRoute( getRoute() );
    new_pim_waypoint.setWayPointIndex( getWayPointIndex() );
    return new_pim_waypoint;
  }

  /**
   * Returns the bounds of the route's point at this way point's index.
   */
  public ILcdBounds getBounds() {
    return getRoute().getPoint( getWayPointIndex() ).getBounds();
  }

  public String toString() {
    return cachedName;
  }
}
