package com.luciad.format.xml.schema;

import com.luciad.format.xml.ILcdXMLElementAdapter;
import com.luciad.format.xml.ILcdXMLElementAdapterProvider;
import com.luciad.format.xml.TLcdXMLName;

/**
 * <p>Extension of the {@link ILcdXMLElementAdapterProvider ILcdXMLElementAdapterProvider} interface that enables it to provide implementations for specific
 * types.</p>
 */
public interface ILcdXMLTypedElementAdapterProvider extends ILcdXMLElementAdapterProvider {

  /**
   * <p>Returns the element adapter for the given type.</p>
   * @param aTypeName   The type name for which the adapter needs to be looked up.
   * @param aObject     The object for which the element adapter needs to be looked up.
   * @param aRecursiveLookup Indicates whether or not recursive lookup needs to be performed, if no element adapter for the given type is registered.
   * @return The element adapter for the given type or <code>null</code> if no adapter could be found.
   */
  public ILcdXMLElementAdapter getAdapterForType(TLcdXMLName aTypeName, Object aObject, boolean aRecursiveLookup);
}
