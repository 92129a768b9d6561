/*
 * Builds an ILinMathTransform from properties: it instantiates the class named under
 * "<prefix>ILcdMathTransform.class" reflectively, then has it load its own settings under that
 * prefix. Any instantiation failure, including a missing key, becomes an IllegalArgumentException.
 */
package com.luciad.internal.reference;

import java.util.Properties;

final class TransformLoader {
  
  public static ILinMathTransform loadTransform(String aPrefix, Properties aProperties) throws IllegalArgumentException {
    String transformClass = aProperties.getProperty(aPrefix + "ILcdMathTransform.class");
    
    ILinMathTransform transform;
    try{
      transform = (ILinMathTransform)Class.forName(transformClass).newInstance();
    } catch (Exception ex) {
      throw new IllegalArgumentException("Cannot instantiate ILcdMathTransform from class name [" + transformClass + "]", ex);
    }
    
    transform.loadProperties(aPrefix,aProperties);
    
    return transform;
  }  
  
}
