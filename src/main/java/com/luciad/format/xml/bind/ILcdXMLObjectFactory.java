package com.luciad.format.xml.bind;

/**
 * Interface for factories for the creation of new java instances for marshalling to
 * or unmarshalling from a {@link javax.xml.stream.XMLStreamReader} or
 * an {@link javax.xml.stream.XMLStreamWriter}.
 *
 * @param <T> The supported object (super)type
 */
public interface ILcdXMLObjectFactory<T>
{

  /**
   * Provides a new instance of the object.
   *
   * @param aDocumentContext the mutable context, when unmarshalling or marshalling
   *
   * @return the instance of the object.
   */
  T createObject(ILcdXMLDocumentContext aDocumentContext);

  /**
   * Returns or provides a resolved instance of the object instance passed as an argument.
   *
   * @param aObject The object instance that must be resolved
   * @param aDocumentContext the mutable context, when unmarshalling or marshalling
   *
   * @return a resolved instance of the object.
   */
  T resolveObject(T aObject, ILcdXMLDocumentContext aDocumentContext);
}
