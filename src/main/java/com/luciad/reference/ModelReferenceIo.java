/*
 * Saves and restores a model reference in a Properties object under a key prefix. The class name
 * goes under prefix plus ILcdModelReference.class, and the reference writes its own properties
 * with the same prefix. Loading needs the prefix used for storing.
 */
package com.luciad.reference;

import com.luciad.model.ILcdModelReference;

import java.util.Properties;

public class ModelReferenceIo {

  public static ILcdModelReference loadModelReference(String aPrefix, Properties aProperties) throws IllegalArgumentException {
    ILcdModelReference modelref = null;
    String className = aProperties.getProperty(aPrefix + "ILcdModelReference.class");
    try {
      // A missing property leaves className null, and trim throws the NullPointerException
      // reported as a missing value. Unknown classes, non-references or classes without an
      // accessible no-argument constructor become IllegalArgumentException.
      modelref = (ILcdModelReference) (Class.forName(className.trim()).newInstance());
    } catch (NullPointerException e) {
      throw new IllegalArgumentException("Missing value for property [" + aPrefix + "ILcdModelReference.class" + "]", e);
    } catch (Exception e) {
      throw new IllegalArgumentException("Cannot instantiate " +
                                         "ILcdModelReference from class name[" + className + "] (" + e.getMessage() + ")",
                                         e);
    }
    modelref.loadProperties(aPrefix, aProperties);
    return modelref;
  }

  /**
   * Accepts only the five listed types and their subclasses. The concrete class name is stored, so
   * loading recreates that exact class.
   */
  public static void storeModelReference(ILcdModelReference aModelRef, String aPrefix, Properties aProperties) throws IllegalArgumentException {
    // write out the reference depending on the reference type
    if (aModelRef instanceof TLcdGeodeticReference ||
        aModelRef instanceof TLcdGridReference ||
        aModelRef instanceof TLcdGeocentricReference ||
        aModelRef instanceof TLcdTopocentricReference ||
        aModelRef instanceof TLcdCartesianReference) {
      aProperties.put(aPrefix + "ILcdModelReference.class", aModelRef.getClass().getName());
      aModelRef.writePropertiesSFCT(aPrefix, aProperties);
    } else {
      throw new IllegalArgumentException("Unsupported ILcdModelReference. [" + aModelRef + "]");
    }
  }
}
