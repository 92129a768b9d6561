package com.luciad.internal.format.xml.bind.schema;

import com.luciad.datamodel.TLcdDataType;

import java.util.Collection;

import javax.xml.namespace.QName;

/**
 * This class is responsible for determining the qualified XML/XSD name for an object or a data type.
 */
public interface ILinXMLNameProvider {

  /**
   * Determines the qualified XML name for an object, or null if the name is not known.
   *
   * @param aObject the object whose qualified name is requested
   * @return the qualified name for the object
   */
  QName getName(Object aObject);

  /**
   * Determines a collection of all possible qualified XML names for values of type <code>aDataType</code>.
   * For normal elements, i.e. elements that are not abstract, this collection should consist of only one name.
   * For abstract elements there could be more names, one for each concrete realization of the element,
   * that is linked to its data type.
   *
   * @param aDataType the data type for which the associated qualified names are requested
   * @return a collection of qualified names for the data type
   */
  Collection<QName> getNames(TLcdDataType aDataType);
}
