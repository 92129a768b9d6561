package com.luciad.reference;

import com.luciad.model.ILcdModelReference;

import java.util.Properties;

/**
 * Class providing static methods to create instances of ILcdModelReference.
 * Classes implementing the ILcdModelReference interface must have a noargs
 * constructor to allow the reading of ILcdModelReferences.
 * If the ILcdModelReference cannot be instantiated an IllegalArgumentException
 * is thrown.  
 */
public class TLcdModelReferenceFactory {

  /**
   * Creates a model reference.
 * 
 * @param aPrefix the prefix for the properties.
 * @param aProperties the property definitions.
 * @return the model reference.
 * @throws IllegalArgumentException when no ILcdModelReference can be instantiated.
   */
  public static ILcdModelReference createModelReference(
      String aPrefix,
      Properties aProperties) throws IllegalArgumentException {

    // ILcdModelReference.class is defined by a property.
    String property_name = aPrefix + "ILcdModelReference.class";
    // A missing property yields null here; the trim below then throws, and that is reported as a
    // missing value.
    String model_ref_class = aProperties.getProperty(property_name);

    // Instantiate the ILcdModelReference from the class name.
    ILcdModelReference model_ref;
    try {
      // The class needs a public no-argument constructor and must implement ILcdModelReference, or
      // the failure is wrapped as IllegalArgumentException.
      model_ref = (ILcdModelReference) Class.forName(model_ref_class.trim()).newInstance();
    } catch (NullPointerException ex) {
      throw new IllegalArgumentException("Missing value for property [" + property_name + "]", ex);
    } catch (Exception ex) {
      throw new IllegalArgumentException("Cannot instantiate ILcdModelReference from class name[" + model_ref_class + "] (" + ex.getMessage() + ")", ex);
    }

    // Try to load the properties.
    model_ref.loadProperties(aPrefix, aProperties);

    return model_ref;
  }

  /**
   * Writes a Properties representation of the specified model reference.
   * @param aModelReference a model reference.
 * @param aPrefix the prefix.
 * @param aPropertiesSFCT the properties.
 * @throws IllegalArgumentException in case there happens to be an unknown reference.
   */
  public static void writePropertiesSFCT(ILcdModelReference aModelReference, String aPrefix, Properties aPropertiesSFCT) throws IllegalArgumentException {

    // Only these three families are supported; the subclass's exact class name is written, so
    // subclasses pass too.
    if (aModelReference instanceof TLcdGeodeticReference) {
      // The class name is stored so createModelReference can re-instantiate the same type when
      // reading.
      aPropertiesSFCT.put(aPrefix + "ILcdModelReference.class", aModelReference.getClass().getName());
      ((TLcdGeodeticReference) aModelReference).writePropertiesSFCT(aPrefix, aPropertiesSFCT);

    } else if (aModelReference instanceof TLcdGridReference) {
      aPropertiesSFCT.put(aPrefix + "ILcdModelReference.class", aModelReference.getClass().getName());
      ((TLcdGridReference) aModelReference).writePropertiesSFCT(aPrefix, aPropertiesSFCT);

    } else if (aModelReference instanceof TLcdGeocentricReference) {
      aPropertiesSFCT.put(aPrefix + "ILcdModelReference.class", aModelReference.getClass().getName());
      ((TLcdGeocentricReference) aModelReference).writePropertiesSFCT(aPrefix, aPropertiesSFCT);

    } else {
      // Any other reference type, including null, ends up here.
      throw new IllegalArgumentException("Unsupported ILcdModelReference. [" + aModelReference + "]");
    }
  }
}
