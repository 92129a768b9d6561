package com.luciad.format.xml.schema;

import com.luciad.format.xml.ILcdXMLElementReader;
import com.luciad.format.xml.ILcdXMLElementReaderProvider;
import com.luciad.format.xml.TLcdXMLName;

/**
 * <p>Extension of the {@link ILcdXMLElementReaderProvider ILcdXMLElementReaderProvider}
 * interface that enables it to provide implementations for a specific type.</p>
 */
public interface ILcdXMLTypedElementReaderProvider extends ILcdXMLElementReaderProvider {

  /**
   * Returns the element reader for the given type.
   * @param aTypeName the type name for which the reader needs to be looked up.
   * @param aRecursiveLookup indicates whether or not recursive lookup needs to be performed, if no element reader for the given type is registered.
   * @return the element reader for the given type or {@code null}, if no reader could be found.
   */
  public ILcdXMLElementReader getReaderForType(TLcdXMLName aTypeName, boolean aRecursiveLookup);
}
