package com.luciad.internal.format.vpf.feature;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.vpf.V;
import com.luciad.format.vpf.c;
import com.luciad.shape.M;

/**
 * <p>Shared delegate implementations for feature behavior.</p>
 */
class FeatureDelegates {

  /**
   * <p>Returns the feature code of the specified feature.</p>
   *
   * @param aFeature feature to query.
   * @return the feature code of the specified feature, or an empty string.
   * @throws NullPointerException if <code>aFeature</code> <code>null</code>.
   */
  public static String getFeatureCode( c aFeature ) {
    // Same as readFeatureCode: the "f_code" value, or an empty string if absent.
    return readFeatureCode( aFeature );
  }

  /**
   * <p>Convenience methods to retrieve names of the specified feature attribute.</p>
   *
   * @param aFeature   feature to query.
   * @param aAttrIndex attribute index.
   * @return attribute name of the attribute with the specified index.
   * @throws NullPointerException      if <code>aFeature</code> <code>null</code>.
   */
  public static String getAttributeName( c aFeature, int aAttrIndex ) {
    // Takes the index directly, unlike getValueByIndex, which first maps it through r.cFM().
    return aFeature.aZm().qz( aAttrIndex );
  }

  /**
   * <p>Returns the number of attributes in the specified feature.</p>
   *
   * @param aFeature feature to query.
   * @return the number of attributes in the specified feature.
   * @throws NullPointerException if <code>aFeature</code> <code>null</code>.
   */
  public static int getAttributeCount( c aFeature ) {
    return aFeature.aZm().bbe();
  }

  /**
   * <p>Returns the value of the attribute with specified name.</p>
   *
   * @param aFeature       feature to query.
   * @param aAttributeName attribute name.
   * @return the value of the attribute with specified name.
   * Returns <code>null</code> if the table has no attribute with that name.
   * @throws NullPointerException if <code>aFeature</code> <code>null</code>.
   */
  public static Object getValueByName( c aFeature, String aAttributeName ) {
    // -1 from sD means the table has no such attribute.
    int index = aFeature.aZm().sD( aAttributeName );
    if ( index != -1 ) {
      // The feature id selects the record row and index selects the column.
      return aFeature.aZm().aI( aFeature.aZn(), index );
    }
    return null;
  }

  /**
   * <p>Returns the value of the attribute at the specified index.</p>
   *
   * @param aFeature   feature to query.
   * @param aAttrIndex attribute index.
   * @return the value of the attribute with specified index.
   * @throws NullPointerException      if <code>aFeature</code> <code>null</code>.
   */
  public static Object getValueByIndex( c aFeature, int aAttrIndex ) {
    // The attribute index is mapped through r.cFM().a before reading, so it can differ from the
    // raw column index that getAttributeName uses.
    return aFeature.aZm().aI( aFeature.aZn(),
                              com.luciad.internal.format.vpf.r.cFM().a(
                                  aFeature.aZm(), aAttrIndex
                              )
    );
  }

  /**
   * <p>Reads the "f_code" attribute of the specified feature.</p>
   *
   * @param aFeature feature to query.
   * @return the feature code of the specified feature, or an empty string if it has none.
   * @throws NullPointerException if <code>aFeature</code> <code>null</code>.
   */
  public static String readFeatureCode( c aFeature ) {
    // The cast assumes f_code holds a String; another type would throw ClassCastException.
    String code = (String) getValueByName( aFeature, "f_code" );
    return code != null ? code : "";
  }

  /**
   * <p>Returns a boolean indicating if this feature is selectable.</p>
   *
   * @param aFeature feature to query.
   * @return true.
   */
  public static boolean isSelectable( c aFeature ) {
    return true;
  }

  /**
   * <p>Does nothing.</p>
   *
   * @param aFeature    the feature to configure.
   * @param aSelectable selectability flag
   */
  public static void applyFlag( c aFeature, boolean aSelectable ) {
  }

  /**
   * <p>Returns the data type of the specified feature.</p>
   *
   * @param aFeature feature to query.
   * @return data type of the specified feature.
   * @throws NullPointerException if <code>aFeature</code> <code>null</code>.
   */
  public static TLcdDataType getDataTypeOf( c aFeature ) {
    // The data type depends on both the table and the feature level chosen by getFeatureLevel.
    return com.luciad.internal.format.vpf.r.cFM().a(
        aFeature.aZm(), getFeatureLevel( aFeature )
    );
  }

  /**
   * <p>Returns the value of the specified data property.</p>
   *
   * @param aFeature      feature to query.
   * @param aDataProperty data property.
   * @return the value of the specified property.
   */
  public static Object getValueByProperty( c aFeature, TLcdDataProperty aDataProperty ) {
    // Called before the value is read, with the feature and the property.
    com.luciad.internal.d.i.b( aFeature, aDataProperty );
    return com.luciad.internal.format.vpf.r.cFM().a(
        aFeature.aZm(), aFeature.aZn(), aDataProperty.getIndex()
    );
  }

  /**
   * <p>Returns the value of the property with specified name.</p>
   *
   * @param aFeature      feature to query.
   * @param aPropertyName property name.
   * @return the value of the property with specified name.
   */
  public static Object fetchValue( c aFeature, String aPropertyName ) {
    return com.luciad.internal.d.i.d( aFeature, aPropertyName );
  }

  /**
   * <p>Does not change the value of the property with specified property. Instead throws an
   * UnsupportedOperationException.</p>
   *
   * @param aFeature  feature to change.
   * @param aProperty data property.
   * @param aValue    new value of the property.
   * @throws UnsupportedOperationException always.
   */
  public static void setValueByProperty( c aFeature,
                                         TLcdDataProperty aProperty,
                                         Object aValue ) {
    // Always throws, whatever the property; setValueByName instead delegates.
    throw new UnsupportedOperationException( "VPF features are not editable." );
  }

  /**
   * <p>Sets the value of the property with specified name.</p>
   *
   * @param aFeature  feature to change.
   * @param aProperty property name.
   * @param aValue    new value of the property.
   */
  public static void setValueByName( c aFeature,
                                     String aProperty,
                                     Object aValue ) {
    com.luciad.internal.d.i.b( aFeature, aProperty, aValue );
  }

  /**
   * <p>Returns whether the specified feature has a value for the given property.</p>
   *
   * @param aFeature      feature to query.
   * @param aDataProperty data property.
   * @return <code>true</code> if there is a value for the specified property.
   */
  public static boolean hasPropertyValue( c aFeature, TLcdDataProperty aDataProperty ) {
    return com.luciad.internal.d.i.a( aFeature, aDataProperty );
  }

  /**
   * <p>Returns whether the specified feature has a value for the property with given name.</p>
   *
   * @param aFeature       feature to query.
   * @param aAttributeName property name.
   * @return <code>true</code> if there is a value for the property with specified name.
   */
  public static boolean hasNamedValue( c aFeature, String aAttributeName ) {
    return com.luciad.internal.d.i.e( aFeature, aAttributeName );
  }

  /**
   * <p>Returns the number of fields made publicly available by the feature's table.</p>
   * @param aFeature      feature to query.
   * @return number of fields made publicly available.
   * @throws NullPointerException if <code>aFeature</code> <code>null</code>.
   */
  public static int getVisibleFieldCount( c aFeature ) {
    return aFeature.aZm().bbe();
  }

  /**
   * <p>Returns the publicly available field value with specified index.</p>
   * @param aFeature   feature to query.
   * @param aFieldIndex    field index.
   * @return the value of the field with specified index.
   * @throws NullPointerException      if <code>aFeature</code> <code>null</code>.
   */
  public static Object getVisibleValue( c aFeature, int aFieldIndex )
      throws IndexOutOfBoundsException {
    return aFeature.aZm().aJ( aFeature.aZn(), aFieldIndex );
  }

  /**
   * <p>Does not change the field value at the specified index (feature fields are not
   * editable). Instead throws an IllegalArgumentException.</p>
   * @param aFeature  feature to change.
   * @param aIndex    field index.
   * @param aValue    new value of the field.
   * @throws IllegalArgumentException  always.
   */
  public static void setFeature( c aFeature, int aIndex, Object aValue )
      throws IllegalArgumentException {
    // Throws IllegalArgumentException rather than UnsupportedOperationException, which is what
    // setFeature declares.
    throw new IllegalArgumentException( "VPF features are not editable." );
  }

  /**
   * <p>Returns false indicating that the VPF feature is not editable.</p>
   * @param aFeature feature to query.
   * @param aIndex   field index.
   * @return false.
   */
  public static boolean canSetFeature( c aFeature, int aIndex ) {
    return false;
  }

  /**
   * <p>Compares this feature with specified object for equality.</p>
   * @param aFeature feature to query.
   * @param aThat    object to compare with.
   * @return <code>true</code> if both are the same object, or are of the same class with the
   *         same feature id and an equal table.
   */
  public static boolean equalsFeature( c aFeature, Object aThat ) {
    if ( aFeature == aThat ) {
      return true;
    }
    // Exact class match, so the different feature classes built from one table never compare
    // equal.
    if ( aThat == null || aFeature.getClass() != aThat.getClass() ) {
      return false;
    }
    c that = (c) aThat;
    if ( aFeature.aZn() != that.aZn() ) {
      return false;
    }
    if ( !aFeature.aZm().equals( that.aZm() ) ) {
      return false;
    }
    return true;
  }

  /**
   * <p>Returns a hash code for this feature.</p>
   * @param aFeature feature to query.
   * @return feature hash code.
   */
  public static int featureHashCode( c aFeature ) {
    final int hash = 31;
    // Uses the same two fields as equalsFeature so equal features hash alike: ret = 31 *
    // descriptor hash + id.
    int ret = aFeature.aZm().hashCode();
    ret = hash * ret + aFeature.aZn();
    return ret;
  }

  /**
   * <p>Returns a readable name/description of the feature.</p>
   * @param aFeature feature to query.
   * @return the string representation of this feature.
   */
  public static String describeFeature( c aFeature ) {
    // Labelled by the first visible field; a table without fields gives an empty string, not the
    // id.
    if ( getVisibleFieldCount( aFeature ) > 0 ) {
      return getVisibleValue( aFeature, 0 ) + ", ID: " + aFeature.aZn();
    } else {
      return "";
    }
  }

  /**
   * <p>Gets the feature level of the feature in the data.</p>
   * @param aFeature the feature to query
   * @return how the feature is organized in the underlying data model
   */
  private static V getFeatureLevel( c aFeature ) {
    // Features implementing M count as element-per-feature; all others as element-per-geometry.
    return aFeature instanceof M ? V.ELEMENT_PER_FEATURE : V.ELEMENT_PER_GEOMETRY;
  }
}
