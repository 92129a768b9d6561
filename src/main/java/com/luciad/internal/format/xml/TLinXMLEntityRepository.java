/*
 * Holds static maps of public ids and system ids to class-path resource URLs. Each location is
 * resolved through the class loader of the class passed in at registration.
 */
package com.luciad.internal.format.xml;

import com.luciad.util.logging.TLcdLoggerFactory;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Contains the user registered system ids and public ids for the TLcdXMLEntityResolver.
 */
public class TLinXMLEntityRepository {

  /**
   * The maps are declared before the static block, so they already exist when the factory's
   * registration calls back into this class during initialization.
   */
  private static final Map<String, String> publicIdEntities = new HashMap<String, String>();
  private static final Map<String, String> systemIdEntities = new HashMap<String, String>();

  static {
    // Calling this static method forces the factory class to initialize, and its static block
    // registers the bundled schemas here.
    TLinXMLEntityResolverFactory.initialize();
  }

  private TLinXMLEntityRepository() {
  }

  /**
   * Both getters return copies taken under the class lock, so callers never see or change the live
   * maps.
   */
  public static synchronized Map<String, String> getPublicIdEntities() {
    return new HashMap<String, String>(publicIdEntities);
  }

  public static synchronized Map<String, String> getSystemIdEntities() {
    return new HashMap<String, String>(systemIdEntities);
  }

  public static synchronized void resolveAndRegisterPublicId(String aPublicId, String aSystemId, Class aClass) {
    // An unresolvable location still registers the key, with a null value.
    publicIdEntities.put(aPublicId, resolve(aSystemId, aClass));
  }

  public static synchronized void resolveAndRegisterSystemId(String aSystemId, String aLocalSystemId, Class aClass) {
    systemIdEntities.put(aSystemId, resolve(aLocalSystemId, aClass));
  }

  /**
   * This method is not synchronized and keeps no state. A missing resource logs a warning on the
   * caller's class logger and yields null.
   */
  public static String resolve(String aLocation, Class aClass) {
    URL resource = aClass.getClassLoader().getResource(aLocation);
    if (resource == null) {
      TLcdLoggerFactory.getLogger(aClass.getName()).warn("Failed to add schema location. Could not find " + aLocation + " in the classpath of this class.");
      return null;
    }
    return resource.toString();
  }

}
