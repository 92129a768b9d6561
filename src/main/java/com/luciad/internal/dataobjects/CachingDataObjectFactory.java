/*
 * Creates data objects for any data type by choosing a factory once per type, based on the type's
 * instance class, and keeping it in a concurrent map. Every later newInstance call for that type
 * reuses the stored factory.
 */
package com.luciad.internal.dataobjects;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.ILcdDataObjectFactory;
import com.luciad.datamodel.TLcdDataType;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A data object factory which caches data object factories of data types.
 */
public class CachingDataObjectFactory implements ILcdDataObjectFactory {

  private Map<TLcdDataType, ILcdDataObjectFactory> factories = new ConcurrentHashMap<TLcdDataType, ILcdDataObjectFactory>();

  @Override
  public ILcdDataObject newInstance(TLcdDataType aDataType) {
    // On a miss the factory is built and stored, so later calls for the same type skip the
    // reflective constructor lookup.
    ILcdDataObjectFactory factory = factories.get(aDataType);
    if (factory == null) {
      factory = createFactory(aDataType);
      factories.put(aDataType, factory);
    }
    return factory.newInstance(aDataType);
  }

  private ILcdDataObjectFactory createFactory(TLcdDataType aDataType) {
    try {
      // The order of preference is a public constructor taking a TLcdDataType, then the plain
      // TLcdDataObject factory for the ILcdDataObject interface, then the class's no-argument
      // constructor. For example, an interface has no constructors, so getConstructor throws
      // NoSuchMethodException and ILcdDataObject itself lands on the default factory.
      return new ConstructorDataObjectFactory((Constructor<? extends ILcdDataObject>) aDataType.getInstanceClass().getConstructor(TLcdDataType.class));
    } catch (SecurityException e) {
      throw new RuntimeException(e);
    } catch (NoSuchMethodException e) {
      // if the instance class is the data object interface, use the default implementation.
      if (aDataType.getInstanceClass() == ILcdDataObject.class) {
        return defaultFactory;
      } else {
        return new ClassDataObjectFactory((Class) aDataType.getInstanceClass());
      }
    }
  }

  private static final ILcdDataObjectFactory defaultFactory = new DefaultDataObjectFactory();

}
