/*
 * Maps data objects to XML element names and keeps, per data type, the set of names registered
 * through registerName, which getNames returns. getName prefers a name held by the object itself
 * and falls back to the registered names only when the type has exactly one. It returns null when
 * neither applies or when the argument is not a data object.
 */
package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.format.xml.bind.schema.ILinXMLNameProvider;
import com.luciad.internal.util.TLinConcurrentHashMapSet;

import java.util.Collection;

import javax.xml.namespace.QName;

class DataObjectNameProvider implements ILinXMLNameProvider {
  private TLinConcurrentHashMapSet<TLcdDataType, QName> namesByType = new TLinConcurrentHashMapSet<>();

  @Override
  public QName getName( Object aObject ) {
    if (aObject instanceof ILcdDataObject) {
      TLcdDataType type = ((ILcdDataObject) aObject).getDataType();
      TLcdDataProperty property = type.getProperty("type");
      // Only a "type" property that carries the element-name annotation is read as a name. A null
      // value falls through to the registered names.
      if (property != null && property.getAnnotation(TLinXMLDataPropertyElementNameAnnotation.class) != null) {
        QName name = (QName) ((ILcdDataObject) aObject).getValue(property);
        if (name != null) {
          return name;
        }
      }

      Collection<QName> names = namesByType.get(type);
      if (names.size() == 1) {
        return names.iterator().next();
      }
    }
    return null;
  }

  public void registerName( TLcdDataType aType, QName aName ) {
    namesByType.add(aType, aName);
  }

  @Override
  public Collection<QName> getNames( TLcdDataType aType ) {
    return namesByType.get( aType );
  }

}
