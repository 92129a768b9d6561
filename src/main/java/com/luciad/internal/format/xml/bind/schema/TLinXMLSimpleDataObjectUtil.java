package com.luciad.internal.format.xml.bind.schema;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.transformation.ALcdObjectTransformation;
import com.luciad.datamodel.transformation.TLcdDataModelMapping;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedMapping;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataModelBuilder;
import com.luciad.internal.datamodel.TLinAssociationClassUtil;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLNameProvider;

import java.util.AbstractList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Utility methods related to XML parsing of 'simple data objects'.
 * A simple data object is a data object with a supertype DataObjectType and
 * a single property of a primitive type. XML simple elements (without attributes nor subelements)
 * are typically mapped as simple data objects.
 */
public class TLinXMLSimpleDataObjectUtil {

  /**
   * Returns whether the given instance is a simple data object.
   *
   * @param aInstance The instance to test.
   * @return Whether the given instance is a simple data object.
   */
  public static boolean isSimpleDataObject(Object aInstance) {
    // A null instance fails the instanceof test, so null yields false rather than an exception.
    return aInstance instanceof ILcdDataObject && isSimpleDataObjectType(((ILcdDataObject) aInstance).getDataType());
  }

  /**
   * Gets the value of the simple data object.
   *
   * @param aSimpleDataObject The simple data object.
   * @return the value of the simple data object.
   */
  public static Object getValue(ILcdDataObject aSimpleDataObject) {
    if (aSimpleDataObject == null) {
      return null;
    } else {
      // Relies on the simple data object convention that the first declared property holds the
      // value; a type without properties fails here with an index exception.
      return aSimpleDataObject.getValue(aSimpleDataObject.getDataType().getProperties().get(0));
    }
  }

  /**
   * Assigns the value of the simple data object.
   *
   * @param aSimpleDataObject The simple data object.
   * @param aValue            The value of the simple data object.
   */
  public static void setValue(ILcdDataObject aSimpleDataObject, Object aValue) {
    // Unlike getValue, a null data object is not tolerated here and fails with an exception.
    aSimpleDataObject.setValue(aSimpleDataObject.getDataType().getProperties().get(0), aValue);
  }

  /**
   * Returns whether the given data type is a simple data object type.
   *
   * @param aElementType The data type to test.
   * @return Whether the given data type is a simple data object type.
   */
  public static boolean isSimpleDataObjectType(TLcdDataType aElementType) {
    // Primitive types and the two root types are excluded up front, since the climb below would
    // never reach DATA_OBJECT_TYPE as a direct supertype for them.
    if ((aElementType.isPrimitive()) ||
        (aElementType == TLcdCoreDataTypes.OBJECT_TYPE) ||
        (aElementType == TLcdCoreDataTypes.DATA_OBJECT_TYPE)) {
      return false;
    }
    // Climbs to the ancestor directly below DATA_OBJECT_TYPE; a type that does not descend from
    // DATA_OBJECT_TYPE would walk off the top of the hierarchy.
    while (aElementType.getSuperType() != TLcdCoreDataTypes.DATA_OBJECT_TYPE) {
      aElementType = aElementType.getSuperType();
    }
    // Only the name of that topmost ancestor decides, so any type whose root ancestor's name ends
    // in "DataObjectType" counts as simple.
    return aElementType.getName().endsWith("DataObjectType");
  }

  /**
   * Gets the simple value of a given property.
   *
   * @param aDataObject A data object.
   * @param aProperty The given property.
   * @param <T> The type of the simple value.
   * @return The simple value of a property (or null if the its value is null).
   */
  public static <T> T getSimpleValue(ILcdDataObject aDataObject, TLcdDataProperty aProperty) {
    Object value = aDataObject.getValue(aProperty);
    if (value == null) {
      return null;
    } else {
      // The stored value is assumed to be a simple data object; any other non-null value fails the
      // cast.
      return (T) getValue((ILcdDataObject) value);
    }
  }

  /**
   * Assigns the value of a given simple data object property.
   *
   * @param aDataObject A data object.
   * @param aProperty The given property.
   * @param aValue The new value of the property (assigned as a simple value). May be null.
   */
  public static void setSimpleValue(ILcdDataObject aDataObject, TLcdDataProperty aProperty, Object aValue) {
    ILcdDataObject value = (ILcdDataObject) aDataObject.getValue(aProperty);
    if (value == null) {
      // The holder object is created lazily, so setting even a null simple value leaves a
      // non-null, empty holder in the property.
      value = aProperty.getType().newInstance();
      aDataObject.setValue(aProperty, value);
    }
    setValue(value, aValue);
  }

  /**
   * Gets the value of a role associated to the given property and assumes that the value of this role is a simple value.
   *
   * @param aDataObject The data object with a property with an association.
   * @param aProperty The property to retrieve the role value from.
   * @param aRoleProperty The role.
   * @param <T> The type of the simple value.
   * @return The simple value of the role or null if either the association or the role is null.
   */
  public static <T> T getRole(ILcdDataObject aDataObject, TLcdDataProperty aProperty, TLcdDataProperty aRoleProperty) {
    // A null role passes through getValue, which maps it to null.
    ILcdDataObject role = (ILcdDataObject) TLinAssociationClassUtil.getRole(aDataObject, aProperty, aRoleProperty);
    return (T) getValue(role);
  }

  /**
   * Sets the value of a role associated to the given property as a simple value.
   *
   * @param aDataObject The data object with a property with an association.
   * @param aProperty The property to retrieve the role value from.
   * @param aRoleProperty The role.
   * @param aValue The simple value of the role, may be null.
   */
  public static void setRole(ILcdDataObject aDataObject, TLcdDataProperty aProperty, TLcdDataProperty aRoleProperty, Object aValue) {
    if (aValue == null) {
      // A null value clears the whole association property, not only the role inside it.
      aDataObject.setValue(aProperty, null);
    } else {
      Object o;
      // Primitive-typed roles cannot hold a value directly, so they are wrapped in the data object
      // type that the model builder derives for that primitive type.
      if (aRoleProperty.getType().isDataObjectType()) {
        o = aRoleProperty.getType().newInstance();
      } else {
        o = new TLcdDataObject(TLcdXMLDataModelBuilder.getDataObjectTypeForPrimitiveType(aRoleProperty.getType()));
      }
      TLinAssociationClassUtil.setRole(aDataObject, aProperty, aRoleProperty, o);
      // The wrapper is attached before its value is set; this works because the same instance is
      // filled in after being stored.
      setValue((ILcdDataObject) o, aValue);
    }
  }

  /**
   * Gets a list where each entry is the value of a role associated to the given property and assumes that the value of this role is a simple value.
   *
   * @param aDataObject The data object with a property with an association.
   * @param aProperty The property to retrieve the role value from.
   * @param aRoleProperty The role.
   * @param <T> The type of the simple value.
   * @return A list of simple values of the role.
   */
  public static <T> List<T> getRoleList(ILcdDataObject aDataObject, final TLcdDataProperty aProperty, final TLcdDataProperty aRoleProperty) {
    // The returned list is a live view: reads and writes go straight through to this association
    // list, and it is not copied.
    final List<ILcdDataObject> associations = (List<ILcdDataObject>) aDataObject.getValue(aProperty);
    return new AbstractList<T>() {
      @Override
      public T set(int aIndex, T aElement) {
        ILcdDataObject r = associations.get(aIndex);
        ILcdDataObject result = (ILcdDataObject) r.getValue(aRoleProperty);
        // A fresh simple data object replaces the old one instead of overwriting its value, so the
        // previous value can still be read from it and returned.
        ILcdDataObject simpleDataObject = aRoleProperty.getType().newInstance();
        setValue(simpleDataObject, aElement);
        r.setValue(aRoleProperty, simpleDataObject);
        return (T) getValue(result);
      }

      @Override
      public T remove(int aIndex) {
        ILcdDataObject r = associations.remove(aIndex);
        return r == null ? null : (T) getValue((ILcdDataObject) r.getValue(aRoleProperty));
      }

      @Override
      public void add(int aIndex, T aElement) {
        // Each added element gets a new association instance of the role's declaring type, holding
        // a new simple data object.
        ILcdDataObject assoc = aRoleProperty.getDeclaringType().newInstance();
        ILcdDataObject simpleDataObject = aRoleProperty.getType().newInstance();
        setValue(simpleDataObject, aElement);
        assoc.setValue(aRoleProperty, simpleDataObject);
        associations.add(aIndex, assoc);
      }

      @Override
      public T get(int aIndex) {
        ILcdDataObject assoc = associations.get(aIndex);
        // Null association entries show up as null elements instead of causing an exception.
        return assoc == null ? null : (T) getValue((ILcdDataObject) assoc.getValue(aRoleProperty));
      }

      @Override
      public int size() {
        return associations.size();
      }
    };
  }

  /**
   * Maps a simple data object type.
   * A mapping between the (simple) data object and its value assigned to its simple property is automatically added to the supplied mapping.
   * @param aDataModelMapping The data model mapping.
   * @param aDataType The simple data object type.
   */
  public static void mapSimpleDataObjectType(TLcdDataModelMapping aDataModelMapping, TLcdDataType aDataType) {
    // The mapping target type is the type of the first property, which is where the simple value
    // is stored.
    aDataModelMapping.mapType(aDataType, aDataType.getProperties().get(0).getType(), new ALcdObjectTransformation() {
      public Object transform(Object aValue, Map<Object, Object> aContext) {
        return getValue((ILcdDataObject) aValue);
      }

      @Override
      protected Object invert(Object aValue, Map<Object, Object> aContext) {
        // Inverting always builds a new instance, so identity is not kept across a round trip.
        ILcdDataObject result = aDataType.newInstance();
        setValue(result, aValue);
        return result;
      }
    });
  }

  /**
   * Ensures a non-null QName or throws an exception if it cannot be obtained.
   * If the supplied name is null and the object is a simple data object, then the global element name that corresponds to its type is retrieved from the given mapping.
   * If no QName can be obtained, an <code>IllegalArgumentException</code> is thrown.
   *
   * @param aObject The object to obtain the QName for.
   * @param aInitialName The given name or null.
   * @param aMapping The mapping to use.
   * @return A non-null QName.
   *
   * @throws IllegalArgumentException If no non-null QName can be generated.
   *
   * @see #getSimpleDataObjectName(Object, javax.xml.namespace.QName, com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedMapping)
   */
  public static QName getNonNullNameOrFail(Object aObject, QName aInitialName, TLcdXMLSchemaBasedMapping aMapping) {
    aInitialName = getSimpleDataObjectName(aObject, aInitialName, aMapping);
    if (aInitialName == null) {
      // The exception names the object, so the failing value appears in the message.
      throw new IllegalArgumentException("Asked to map "+aObject+" to an XML element but could not obtain a global element name");
    }
    return aInitialName;
  }

  /**
   * Ensures (when the given mapping is able to help) a non-null QName when the object is a simple data object.
   * If the supplied name is null and the object is a simple data object,
   * then the global element name that corresponds to its type is retrieved from the given mapping.
   *
   * @param aObject The object to obtain the QName for.
   * @param aInitialName The given name or null.
   * @param aMapping The mapping to use.
   * @return A non-null QName when it can be obtained from the mapping.
   */
  public static QName getSimpleDataObjectName(Object aObject, QName aInitialName, TLcdXMLSchemaBasedMapping aMapping) {
    if (aInitialName == null) {
      if (TLinXMLSimpleDataObjectUtil.isSimpleDataObject(aObject)) {
        TLinXMLNameProvider nameProvider = TLinXMLNameProvider.fromMapping(aMapping);
        Collection<QName> names = nameProvider.getNames(((ILcdDataObject) aObject).getDataType().getProperties().get(0).getType());
        // The name is only taken when it is unambiguous; zero or several candidate names leave it
        // null.
        if (names.size() == 1) {
          aInitialName = names.iterator().next();
        }
      }
    }
    return aInitialName;
  }
}
