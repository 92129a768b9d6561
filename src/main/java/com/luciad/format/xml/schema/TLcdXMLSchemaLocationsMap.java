package com.luciad.format.xml.schema;

import java.util.Hashtable;
import java.util.Vector;

/**
 * <p/>
 * This <code>ILcdXMLSchemaLocationsMap</code> can be filled manually.
 * Multiple aSchemaLocation urls can be coupled to the same namespace.
 * </p>
 */
public class TLcdXMLSchemaLocationsMap implements ILcdXMLSchemaLocationsMap {
  /**
   * locationsByNamespace serves lookups, and namespaces keeps insertion order for index access;
   * both must change together. Hashtable rejects null, so a null namespace throws
   * NullPointerException.
   */
  private Hashtable locationsByNamespace = new Hashtable();
  private Vector namespaces = new Vector();

  /**
   * Removes a schema location (aSchemaLocation).
   *
   * @param aNameSpace the namespace of the given schema location.
   * @param aSchemaLocation the schema location
   */
  public void removeSchemaLocation(String aNameSpace, String aSchemaLocation) {
    // The namespace stays registered even after its last location is removed. Only
    // clearSchemaLocations drops it.
    Vector locations = (Vector) locationsByNamespace.get(aNameSpace);
    if (locations != null) {
      locations.removeElement(aSchemaLocation);
    }
  }

  /**
   * Removes all the schema locations for a given namespace.
   */
  public void clearSchemaLocations(String aNameSpace) {
    locationsByNamespace.remove(aNameSpace);
    namespaces.removeElement(aNameSpace);
  }

  // Implementations for ILcdXMLSchemaLocationsMap.

  @Override
  public int getNamespaceCount() {
    return locationsByNamespace.size();
  }

  @Override
  public String getNamespaceURI(int aIndex) {
    return (String) namespaces.elementAt(aIndex);
  }

  @Override
  public int getLocationCount(String aSchemaURI) {
    Vector locations = (Vector) locationsByNamespace.get(aSchemaURI);

    if (locations == null) return 0;

    return locations.size();
  }

  @Override
  public String getLocation(String aNamespaceURI, int aIndex) {
    Vector locations = (Vector) locationsByNamespace.get(aNamespaceURI);
    if (locations == null) {
      // An unknown namespace is reported the same way as an out-of-range index.
      throw new IndexOutOfBoundsException();
    }
    return (String) locations.elementAt(aIndex);
  }

  @Override
  public void addSchemaLocation(String aNameSpace, String aSchemaLocation) {
    Vector locations = (Vector) locationsByNamespace.get(aNameSpace);
    if (locations == null) {
      locations = new Vector();
      locationsByNamespace.put(aNameSpace, locations);
      // The first location for a namespace appends that namespace to the index order.
      namespaces.addElement(aNameSpace);
    }
    // A location repeated for the same namespace is kept only once.
    if (!locations.contains(aSchemaLocation)) {
      locations.addElement(aSchemaLocation);
    }
  }
}
