package com.luciad.format.geojson;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.database.PrimaryKeyAnnotation;
import com.luciad.internal.dataobjects.AnnotationUtils;
import com.luciad.internal.util.Identifiable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This adapter gives access to the ID and to the names and values of a Feature's properties
 * through the underlying API of its data.
 */
public class GeoJsonDataObjectAdapter {

  /**
   * Returns the property (TLcdDataProperty) name of the ID property.
   *
   * @param aDataObject A domain-specific object. In most cases, a {@link ILcdDataObject}.
   */
  public String getIdPropertyName(Object aDataObject) {
    // Returns null for objects that are not data objects and for types without a primary key
    // annotation.
    String name = null;
    if (aDataObject instanceof ILcdDataObject) {
      TLcdDataProperty idProperty = findIdProperty((ILcdDataObject) aDataObject);
      if (idProperty != null) {
        name = idProperty.getName();
      }
    }
    return name;
  }

  /**
   * Returns any foreign members to be added to the GeoJSON representation
   * of the data object.
   *
   * @param aDataObject A domain-specific object. In most cases, a {@link ILcdDataObject}.
   * @return a map of foreign members to add. May return null.
   */
  public Map<String, String> getForeignMembers(Object aDataObject) {
    // By default no foreign members are added; callers must accept null.
    return null;
  }

  /**
   * Returns the names of the properties
   *
   * @param aDataObject A domain-specific object. In most cases, a {@link ILcdDataObject}.
   */
  public Set<String> getPropertyNames(Object aDataObject) {
    if (aDataObject instanceof ILcdDataObject == false) {
      return Collections.emptySet();
    }

    TLcdDataType dataType = ((ILcdDataObject) aDataObject).getDataType();
    if (dataType == null) {
      return Collections.emptySet();
    }
    // The copy keeps the removal below from touching the data type's own property list.
    List<TLcdDataProperty> properties = new ArrayList<>(dataType.getProperties());
    // remove id properties
    TLcdDataProperty idProperty = findIdProperty((ILcdDataObject) aDataObject);
    if (idProperty != null) {
      properties.remove(idProperty);
    }

    // A LinkedHashSet keeps declaration order. It holds source names, whereas getIdPropertyName
    // returns getName.
    Set<String> names = new LinkedHashSet<>(properties.size());
    for (TLcdDataProperty property : properties) {
      names.add(property.getSourceName());
    }
    return names;
  }

  /**
   * Returns the property name corresponding to the name given in the GeoJSON file.
   * @param aDataObject the data object that has the property.
   * @param aGeoJsonName the name as specified in the GeoJSON file
   * @return the corresponding property name
   */
  public String getPropertyName(ILcdDataObject aDataObject, String aGeoJsonName) {
    return aGeoJsonName;
  }

  /**
   * Gets the value associated to the provided property name on the specified domain object.
   *
   * @param aDataObject A domain-specific object. In most cases, a {@link ILcdDataObject}.
   * @param aPropertyName The name of the property for which a value should be retrieved.
   */
  public Object getPropertyValue(Object aDataObject, String aPropertyName) {
    // Non-data objects throw here. getId only reaches this call after an ID name was found, which
    // implies an ILcdDataObject.
    if (!(aDataObject instanceof ILcdDataObject)) {
      throw new IllegalArgumentException("aDomainObject is not an instance of ILcdDataObject");
    }
    return ((ILcdDataObject) aDataObject).getValue(aPropertyName);
  }

  /**
   * Returns the ID to use when encoding the object.
   *
   * @param aDataObject The object for which to encode the ID.
   * @return The ID, or {@code null} if no ID is available.
   */
  public Object getId(Object aDataObject) {
    // Precedence is the primary key property value, then Identifiable.getId, then null.
    String idName = getIdPropertyName(aDataObject);
    if (idName != null) {
      return getPropertyValue(aDataObject, idName);
    } else if (aDataObject instanceof Identifiable) {
      return ((Identifiable) aDataObject).getId();
    }
    return null;
  }

  private TLcdDataProperty findIdProperty(ILcdDataObject aDataObject) {
    TLcdDataType type = aDataObject.getDataType();
    PrimaryKeyAnnotation keyAnnotation = AnnotationUtils.getAnnotationFor(type, PrimaryKeyAnnotation.class);
    if (keyAnnotation == null) {
      return null;
    }
    return keyAnnotation.getProperty();
  }
}
