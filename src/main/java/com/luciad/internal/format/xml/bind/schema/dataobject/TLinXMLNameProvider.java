package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedMapping;
import com.luciad.internal.format.xml.bind.schema.ILinXMLNameProvider;
import com.luciad.internal.format.xml.bind.schema.TLinXMLSchemaNodeFactoryContext;
import com.luciad.internal.format.xml.model.ILinXMLNode;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.namespace.QName;

/**
 * <p>The typical schema uses types as abstract definitions for elements. Only elements can be used
 * in documents. If a type is used then actually the anonymuous element of the type is used.
 * Therefore in order to write an object we need to map the object to the qualified name of the global
 * element. The type of an object is known only in the mapping and can map to several qualified names.</p>
 *
 * <p>Take note that the mapping is too general to return careful names when the global element type
 * is substituted.</p>
 *
 */
public class TLinXMLNameProvider implements ILinXMLNameProvider {

  /**
   * Copy-on-write, so providers can be added while other threads iterate during lookups.
   */
  private List<ILinXMLNameProvider> providers = new CopyOnWriteArrayList<>();

  /**
   * Default constructor.
   */
  public TLinXMLNameProvider() {
    // The default provider must stay at index 0, because add(type, name) casts the first element.
    providers.add(new DataObjectNameProvider());
  }

  @Override
  public QName getName(Object aObject) {
    // Providers are asked in the order they were added; the first non-null answer wins.
    for (ILinXMLNameProvider provider : providers) {
      QName result = provider.getName(aObject);
      if (result != null) {
        return result;
      }
    }
    return null;
  }

  @Override
  public Collection<QName> getNames(TLcdDataType aType) {
    for (ILinXMLNameProvider provider : providers) {
      Collection<QName> result = provider.getNames(aType);
      if (result != null) {
        return result;
      }
    }
    return Collections.emptyList();
  }

  public void add(ILinXMLNameProvider aProvider) {
    providers.add(aProvider);
  }

  /**
   * Adds a specific name for the given type to the default name provider.
   * @param aType The data type.
   * @param aName The name of the global element.
   */
  public void add(TLcdDataType aType, QName aName) {
    ((DataObjectNameProvider) providers.get(0)).registerName(aType, aName);
  }

  /**
   * Returns a global name for the given object if it is a type. In case
   * the object is a data object then it also sets the configuration of the encoder
   * to the {@link TLcdXMLSchemaBasedMapping} corresponding with the data type of the object.
   * @param aEncoder The encoder.
   * @param aObject The object.
   * @return The name of the global element.
   */
  public static QName getName(TLcdXMLSchemaBasedEncoder aEncoder, Object aObject) {
    QName result = fromMapping(aEncoder.getMapping()).getName(aObject);
    if (result == null && aObject instanceof ILcdDataObject) {
      // Configure the encoder for the object's data model and look the name up again.
      TLcdDataType type = ((ILcdDataObject) aObject).getDataType();
      // Configuring extends the shared mapping. The lock serializes configuration across all
      // encoders and contexts that take this lock.
      synchronized (TypeMappingLookup.class) {
        aEncoder.configure(type.getDataModel());
        result = fromMapping(aEncoder.getMapping()).getName(aObject);
      }
    }
    return result;
  }

  public static QName getName(TLcdXMLSchemaBasedDecoder aDecoder, Object aObject) {
    QName result = fromMapping(aDecoder.getMapping()).getName(aObject);
    return result;
  }

  /**
   * Returns a name for the specific data type.
   * @param aMapping The mapping.
   * @param aType The data type.
   * @param aRoot The root name.
   * @return The name of the global element.
   */
  public static QName getName(TLcdXMLSchemaBasedMapping aMapping, TLcdDataType aType, QName aRoot) {
    QName result = aRoot;
    // The last name that substitutes for aRoot wins. If none does, aRoot itself is returned.
    for (QName name : fromMapping(aMapping).getNames(aType)) {
      if (aMapping.getSchemaSet().isSubstitutableBy(aRoot, name)) {
        result = name;
      }
    }
    return result;
  }

  /**
   * Synchronized so each mapping gets exactly one provider, stored as a mapping property.
   */
  public static synchronized TLinXMLNameProvider fromMapping(TLcdXMLSchemaBasedMapping aMapping) {
    TLinXMLNameProvider result = (TLinXMLNameProvider) aMapping.getProperty(TLinXMLNameProvider.class.getName());
    if (result == null) {
      result = new TLinXMLNameProvider();
      aMapping.setProperty(TLinXMLNameProvider.class.getName(), result);
    }
    return result;
  }

  public static QName getName(TLinXMLSchemaNodeFactoryContext<ILinXMLNode> aContext, Object aObject) {
    QName result = fromMapping(aContext.getMapping()).getName(aObject);
    if (result == null && aObject instanceof ILcdDataObject) {
      // Configure the context for the object's data model and look the name up again.
      TLcdDataType type = ((ILcdDataObject) aObject).getDataType();
      synchronized (TypeMappingLookup.class) {
        DataModelSchemaLibrary.registerDataModel(aContext, type.getDataModel());
        result = fromMapping(aContext.getMapping()).getName(aObject);
      }
    }
    return result;
  }
}
