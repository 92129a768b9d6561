/*
 * Turns a property group into a service instance by reflection. The constructor reads the "class"
 * entry, loads that class, keeps the "config" sub-group, and finds a public constructor taking a
 * GroupProperties. createService then calls that constructor with the sub-group. Every failure
 * along the way surfaces as a ServiceException.
 */
package selveria.cfmu.map.service.provider;

import selveria.cfmu.chmi.util.GroupProperties;
import selveria.cfmu.map.service.ServiceException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.NoSuchElementException;

/**
 * Utility class to build a service factory from properties.
 *
 */
public class ServiceFactoryConfig {

  private GroupProperties serviceConfigurationProperties;

  private Constructor serviceConstructor;

  private String serviceClassName;

  public ServiceFactoryConfig(GroupProperties props) throws ServiceException {

    try {
      // A missing "class" entry arrives here as NoSuchElementException and is rethrown as a
      // ServiceException with a clearer message.
      serviceClassName = props.getStringProperty("class");
    } catch (NoSuchElementException nspe) {
      throw new ServiceException("'class' property missing in configuration");
    }

    Class<?> serviceClass;
    try {
      serviceClass = Class.forName(serviceClassName);
    } catch (ClassNotFoundException cnfe) {
      throw new ServiceException("couldn't load service provider class: ["
              + serviceClassName + "]");
    }

    /* retrieve the service specific configuration properties */
    serviceConfigurationProperties = props.buildGroup("config");

    try {
      // getConstructor sees only public constructors, so the service class needs a public one
      // whose single parameter is exactly GroupProperties.
      serviceConstructor = serviceClass.getConstructor(GroupProperties.class);
    } catch (NoSuchMethodException noSuchMethodException) {
      throw new ServiceException("class " + serviceClass.getName()
              + " isn't suitable for service implementation: couldn't find any constructor accepting [" + GroupProperties.class.getName() + "]"
              + " as argument");
    }
  }

  public Object createService() throws ServiceException {
    try {
      // Each call builds a new instance from the same config group. An exception thrown inside the
      // service constructor arrives wrapped in InvocationTargetException.
      return serviceConstructor.newInstance(serviceConfigurationProperties);
    } catch (InstantiationException ie) {
      throw new ServiceException(ie);
    } catch (IllegalAccessException ie) {
      throw new ServiceException(ie);
    } catch (InvocationTargetException ite) {
      throw new ServiceException(ite);
    }
  }


}
