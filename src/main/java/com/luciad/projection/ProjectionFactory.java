/*
 * Reads and writes a projection in a Properties object under a prefix chosen by the caller. The
 * class name is stored under prefix + "ILcdProjection.class". createProjection instantiates that
 * class through its no-argument constructor and then lets the instance load its own settings.
 * saveProjection and createProjection must therefore use the same prefix.
 */
package com.luciad.projection;

import java.util.Properties;

public class ProjectionFactory {

  public static ProjectionModel createProjection(String aPrefix, Properties aProperties) throws IllegalArgumentException {

    String projectionClassName = aProperties.getProperty(aPrefix + "ILcdProjection.class");

    ProjectionModel projectionToLoad;
    try {
      // Any failure here is rethrown as an IllegalArgumentException with the cause attached. That
      // includes a missing key (a null class name), an unknown class and a type that is not a
      // ProjectionModel.
      projectionToLoad = ((ProjectionModel) Class.forName(projectionClassName).newInstance());
    } catch (Exception e) {
      throw new IllegalArgumentException("Cannot instantiate ILcdProjection from class name [" + projectionClassName + "]", e);
    }
    projectionToLoad.loadProperties(aPrefix, aProperties);
    return projectionToLoad;
  }

  public static void saveProjection(ProjectionModel aProjectionToSave, String aPrefix, Properties aProperties) {
    aProperties.put(aPrefix + "ILcdProjection.class", aProjectionToSave.getClass().getName());
    aProjectionToSave.writePropertiesSFCT(aPrefix, aProperties);
  }
}
