/*
 * Creates data objects by reflection, caching per data type the factory chosen for its instance
 * class. A public constructor taking a TLcdDataType is preferred. Failing that, the interface
 * ILcdDataObject itself yields plain TLcdDataObject instances and any other class uses its
 * no-argument constructor. Creation failures surface as RuntimeException.
 */
package com.luciad.internal.datamodel;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.ILcdDataObjectFactory;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataType;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TLinReflectionBasedDataObjectFactory implements ILcdDataObjectFactory {

  private Map<TLcdDataType, ILcdDataObjectFactory> factoryCache = new ConcurrentHashMap<TLcdDataType, ILcdDataObjectFactory>();

  @Override
  public ILcdDataObject newInstance(TLcdDataType aType) {
    ILcdDataObjectFactory factory = factoryCache.get(aType);
    if (factory == null) {
      // On a miss the factory is chosen by reflection and cached, so later calls for the same type
      // skip the constructor lookup.
      factory = createFactory(aType);
      factoryCache.put(aType, factory);
    }
    return factory.newInstance(aType);
  }

  /**
   * getConstructor finds only public constructors, so a non-public one taking TLcdDataType falls
   * through to the NoSuchMethodException branch.
   */
  private ILcdDataObjectFactory createFactory(TLcdDataType aType) {
    try {
      // try to get a constructor with one parameter of data type TLcdDataType
      return new ConstructorDataObjectFactory(
          (Constructor<? extends ILcdDataObject>) aType.getInstanceClass().getConstructor(TLcdDataType.class)
      );
    } catch (SecurityException e) {
      // The exception propagates before the cache put, so nothing is stored and the next call for
      // this type retries the lookup.
      throw new RuntimeException(e);
    } catch (NoSuchMethodException e) {
      // if we get here, we have two cases:
      //   1.) the type uses interface ILcdDataObject for its instance class
      //   2.) the instance class does not have a matching constructor
      if (aType.getInstanceClass() == ILcdDataObject.class) {
        return plainDataObjectFactory;
      } else {
        // For an interface other than ILcdDataObject the constructor below throws
        // UnsupportedOperationException, which likewise leaves the type uncached.
        return new DefaultConstructorDataObjectFactory((Class) aType.getInstanceClass());
      }
    }
  }

  private static class ConstructorDataObjectFactory implements ILcdDataObjectFactory {

    private Constructor<? extends ILcdDataObject> constructor;

    public ConstructorDataObjectFactory(Constructor<? extends ILcdDataObject> aConstructor) {
      this.constructor = aConstructor;
    }

    @Override
    public ILcdDataObject newInstance(TLcdDataType aType) {
      try {
        // Any reflective failure, including one thrown by the constructor itself, is rethrown
        // unchecked.
        return constructor.newInstance(aType);
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
  }

  private static class DefaultConstructorDataObjectFactory implements ILcdDataObjectFactory {

    private Class<? extends ILcdDataObject> instanceClass;

    public DefaultConstructorDataObjectFactory(Class<? extends ILcdDataObject> aClass) {
      if (aClass.isInterface()) {
        throw new UnsupportedOperationException("Can't create a default object factory for the type with as instance class the interface " + aClass.getName());
      }
      instanceClass = aClass;
    }

    @Override
    public ILcdDataObject newInstance(TLcdDataType aType) {
      try {
        // Needs an accessible no-argument constructor; the passed type is not handed to the new
        // object.
        return instanceClass.newInstance();
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
  }

  private static final ILcdDataObjectFactory plainDataObjectFactory = new ILcdDataObjectFactory() {
    @Override
    public ILcdDataObject newInstance(TLcdDataType aType) {
      return new TLcdDataObject(aType);
    }
  };
}
