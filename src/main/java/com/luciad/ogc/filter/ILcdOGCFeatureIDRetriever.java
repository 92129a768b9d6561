/*
 * Each call of createDefaultFeatureIDRetriever builds a lambda with its own id tables, so
 * generated ids are unique within one retriever only. The lambda tries the object's own id first,
 * then an id property value, then a generated name remembered per object.
 */
package com.luciad.ogc.filter;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.internal.util.ILinIdentifiable;
import com.luciad.model.ILcdModel;
import com.luciad.util.collections.TLcdWeakIdentityHashMap;

/**
 * Reads the identifier of a feature (a domain object), as OGC feature id filters refer to it.
 */
public interface ILcdOGCFeatureIDRetriever {

  /**
   * Returns the identifier of the given feature.
   *
   * @param aFeature the domain object.
   * @return its identifier.
   */
  String retrieveFeatureID(Object aFeature);

  /**
   * Creates the retriever for the objects of the given model: the id of an object that carries
   * one (such as a shapefile record's "SHP_12"); the value of the "id" (or "ID") property of a data
   * object that has one; else an identifier made of the object's class and
   * identity, unique among the live objects that this retriever has identified.
   *
   * @param aModel the model whose objects are identified, or {@code null}.
   * @return the retriever.
   */
  static ILcdOGCFeatureIDRetriever createDefaultFeatureIDRetriever(ILcdModel aModel) {
    Set<String> usedIds = new HashSet<>();
    // Keys are held weakly by identity; the override releases a removed entry's id from usedIds,
    // so that id can be generated again.
    Map<Object, String> identities = new TLcdWeakIdentityHashMap<Object, String>() {
      @Override
      protected void onRemove(Object aKey, String aValue) {
        usedIds.remove(aValue);
      }
    };
    return aFeature -> {
      if (aFeature instanceof ILinIdentifiable) {
        return ((ILinIdentifiable) aFeature).getId();
      }
      if (aFeature instanceof ILcdDataObject) {
        ILcdDataObject dataObject = (ILcdDataObject) aFeature;
        TLcdDataProperty property = dataObject.getDataType().getProperty("id");
        if (property == null) {
          // ID is read only when the type has no id property; a null value falls through to a
          // generated id, and the Integer 42 gives 42.
          property = dataObject.getDataType().getProperty("ID");
        }
        Object id = property == null ? null : dataObject.getValue(property);
        if (id != null) {
          return id.toString();
        }
      }
      // The lock makes lookup, suffix search and insertion one step for concurrent callers of this
      // lambda.
      synchronized (identities) {
        return identities.computeIfAbsent(aFeature, feature -> {
          String base = feature.getClass().getSimpleName() + "." + Integer.toHexString(System.identityHashCode(feature));
          String id = base;
          // Identity hashes can collide, so a taken id gets a counter: a second live Foo with hash
          // 1a2b becomes Foo.1a2b.1.
          for (int i = 1; !usedIds.add(id); i++) {
            id = base + "." + i;
          }
          return id;
        });
      }
    };
  }
}
