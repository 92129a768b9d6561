package com.luciad.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.ILcdAnnotation;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedMappingLibrary;

/**
 * An annotation on a data type or data object property, holding data required to encode or decode
 * the given Java-object based XML encoding with a schema-based decoder.
 */
public class TLcdXMLSchemaMappingAnnotation implements ILcdAnnotation {

  /**
   * Fixed at construction, so one annotation always pairs the same mapping, decoder and encoder
   * libraries.
   */
  private final ILcdXMLSchemaBasedMappingLibrary mappingLibrary;
  private final ILcdXMLSchemaBasedDecoderLibrary decoderLibrary;
  private final ILcdXMLSchemaBasedEncoderLibrary encoderLibrary;

  /**
   * Creates a new annotation that holds the three aspects of XML encoding that are related to
   * schemas.
   *
   * @param aMappingLibrary the library of mappings from Java objects to XML for encoding and
   *                        decoding
   * @param aDecoderLibrary the library of schema-based decoders
   * @param aEncoderLibrary the library of schema-based encoders
   */
  public TLcdXMLSchemaMappingAnnotation(ILcdXMLSchemaBasedMappingLibrary aMappingLibrary,
                                        ILcdXMLSchemaBasedDecoderLibrary aDecoderLibrary,
                                        ILcdXMLSchemaBasedEncoderLibrary aEncoderLibrary) {
    // All three libraries are required, and the first one that is null determines which message is
    // thrown. Getters can therefore always return non-null values.
    if (aMappingLibrary == null) {
      throw new NullPointerException("The mapping library for this annotation can't be null.");
    } else {
      mappingLibrary = aMappingLibrary;
    }
    if (aDecoderLibrary == null) {
      throw new NullPointerException("The decoder library for this annotation can't be null.");
    } else {
      decoderLibrary = aDecoderLibrary;
    }
    if (aEncoderLibrary == null) {
      throw new NullPointerException("The encoder library for this annotation can't be null.");
    } else {
      encoderLibrary = aEncoderLibrary;
    }
  }

  /**
   * Returns the library of mappings from Java objects to XML for encoding and decoding using default
   * schemas.
   *
   * @return a mapping library
   */
  public ILcdXMLSchemaBasedMappingLibrary getMappingLibrary() {
    return mappingLibrary;
  }

  /**
   * Returns the library of schema-based decoders.
   *
   * @return a decoder library
   */
  public ILcdXMLSchemaBasedDecoderLibrary getDecoderLibrary() {
    return decoderLibrary;
  }

  /**
   * Returns the library of schema-based encoders.
   *
   * @return an encoder library
   */
  public ILcdXMLSchemaBasedEncoderLibrary getEncoderLibrary() {
    return encoderLibrary;
  }
}
