package com.luciad.internal.datamodel;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.ILcdDataObjectFactory;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataType;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reflection based data object factory. Will use the instance class of the given type
 * for instantiation. Therefore the instance class should be a class with a default constructor
 * or a constructor taking the {@link TLcdDataType} as an argument.
 * <p/>
 * The {@link #newInstance(TLcdDataType)} method is thread safe.
 */
public class TLinReflectionBasedDataObjectFactory implements ILcdDataObjectFactory {

  /**
   * One factory is cached per data type. ConcurrentHashMap keeps lookups from different threads
   * consistent.
   */
  private Map<TLcdDataType, ILcdDataObjectFactory> factoryCache = new ConcurrentHashMap<TLcdDataType, ILcdDataObjectFactory>();

  @Override
  public ILcdDataObject newInstance(TLcdDataType aType) {
    ILcdDataObjectFactory factory = factoryCache.get(aType);
    // The check and the put are not atomic. Concurrent first calls for one type may each build a
    // factory, and the last put stays cached. Either one creates objects the same way.
    if (factory == null) {
      factory = createFactory(aType);
      factoryCache.put(aType, factory);
    }
    return factory.newInstance(aType);
  }

  private ILcdDataObjectFactory createFactory(TLcdDataType aType) {
    try {
      // A constructor taking TLcdDataType is preferred, so the instance receives its type.
      return new ConstructorDataObjectFactory((Constructor<? extends ILcdDataObject>)
          aType.getInstanceClass().getConstructor(new Class[]{TLcdDataType.class})); // throws NoSuchMethodException, SecurityException
    } catch (SecurityException e) {
      throw new RuntimeException(e);
    } catch (NoSuchMethodException e) {
      // Without that constructor, the bare ILcdDataObject interface maps to TLcdDataObject. Any
      // other class must have a public no-argument constructor.
      if (aType.getInstanceClass() == ILcdDataObject.class) {
        return DEFAULT_FACTORY;
      }
      // Interfaces are rejected here. The exception leaves newInstance before the put, so nothing
      // is cached and later calls fail the same way.
      return new ClassDataObjectFactory((Class) aType.getInstanceClass());
    }
  }

  private static class ConstructorDataObjectFactory implements ILcdDataObjectFactory {

    private Constructor<? extends ILcdDataObject> constructor;

    public ConstructorDataObjectFactory(Constructor<? extends ILcdDataObject> aConstructor) {
      constructor = aConstructor;
    }

    @Override
    public ILcdDataObject newInstance(TLcdDataType aType) {
      try {
        // Reflection failures, including exceptions thrown by the constructor, are rethrown
        // unchecked.
        return constructor.newInstance(aType);
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
  }

  private static class ClassDataObjectFactory implements ILcdDataObjectFactory {

    private Class<? extends ILcdDataObject> instanceClass;

    public ClassDataObjectFactory(Class<? extends ILcdDataObject> aClass) {
      if (aClass.isInterface()) {
        throw new UnsupportedOperationException("Can't create a default object factory for the type with as instance class the interface " + aClass.getName());
      }
      instanceClass = aClass;
    }

    @Override
    public ILcdDataObject newInstance(TLcdDataType aType) {
      try {
        // aType is not passed on. The class is expected to know its own type.
        return instanceClass.newInstance(); //throws InstantiationException, IllegalAccessException
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
  }

  /**
   * This default implementation of the data object factory returns TLcdDataObjects.
   */
  private final static ILcdDataObjectFactory DEFAULT_FACTORY = new ILcdDataObjectFactory() {
    @Override
    public ILcdDataObject newInstance(TLcdDataType aType) {
      return new TLcdDataObject(aType);
    }
  };
}
