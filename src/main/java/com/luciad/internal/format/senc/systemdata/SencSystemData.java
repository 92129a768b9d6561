package com.luciad.internal.format.senc.systemdata;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A class for reading/writing system data in SENC format
 */
public class SencSystemData {

  /**
   * Creates a type mapping for the given model (the reverse mapping of decode)
   *
   * @param aDataModel the model which type IDs are to be mapped
   *
   * @return a type mapping for the given model
   */
  public static Map<TLcdDataType, Integer> createTypeMapping( TLcdDataModel aDataModel) {
    // Ids 1..7 are fixed for the system types. Encoder and decoder must use the same ids.
    Map<TLcdDataType, Integer> typeMapping = new HashMap<TLcdDataType, Integer>();
    typeMapping.put( SencSystemDataModel.DATA_DESCRIPTOR_TYPE, 1 );
    typeMapping.put( SencSystemDataModel.DATA_MODEL_TYPE, 2 );
    typeMapping.put( SencSystemDataModel.DATA_TYPE_TYPE, 3 );
    typeMapping.put( SencSystemDataModel.DATA_PROPERTY_TYPE, 4 );
    typeMapping.put( SencSystemDataModel.COMPACT_INT_TYPE, 5 );
    typeMapping.put( SencSystemDataModel.COORD_X_TYPE, 6 );
    typeMapping.put( SencSystemDataModel.COORD_Y_TYPE, 7 );

    // Remaining model types get ids from 8 on, in getTypes() order. A type that already has a
    // fixed id keeps it.
    int i = 8;
    for( TLcdDataType type : aDataModel.getTypes() ) {
      if ( !typeMapping.containsKey( type ) ) {
        typeMapping.put( type, i++ );
      }
    }

    return typeMapping;
  }

  /**
   * Writes a data descriptor for the given data model
   *
   * @param aOutput the output stream
   * @param aDataModel the model to write
   *
   * @return map with the data model types that were written and their integer values.
   * @throws java.io.IOException if writing to the given stream fails
   */
  public Map<TLcdDataType, Integer> encode( SencOutputStream aOutput, TLcdDataModel aDataModel ) throws IOException {
    Map<TLcdDataType, Integer> typeMapping = createTypeMapping( aDataModel );
    new Writer( aOutput, typeMapping ).writeRoot( aDataModel );

    return typeMapping;
  }

  /**
   * Helper for writing
   */
  private static class Writer {

    private SencOutputStream output;
    private Map<TLcdDataType, Integer> typeIds;

    private int counter = 0;
    private Map<TLcdDataType, Integer> references = new HashMap<TLcdDataType, Integer>();

    /**
     * Creates a new encoder with preset types. The types are used to write a DataDescriptor from a DataModel
     *
     * @param aOutput the stream to write the data
     * @param aTypeMapping the ids of the types
     * @throws java.io.IOException if writing to the given stream fails
     */
    private Writer( SencOutputStream aOutput, Map<TLcdDataType, Integer> aTypeMapping ) throws IOException {

      output = aOutput;
      typeIds = aTypeMapping;
    }

    /**
     * Writes a data descriptor for the given model and its dependencies
     *
     * @param aDataModel the model from which the descriptor is to be written
     *
     * @throws java.io.IOException in case of a problem with the stream.
     */
    public void writeRoot( TLcdDataModel aDataModel ) throws IOException {
      // counter numbers every object in write order: the descriptor, models, types and properties.
      // A type's number serves as its back-reference, so readers must count the same way.
      counter++;
      output.writeVarInt( typeIds.get( SencSystemDataModel.DATA_DESCRIPTOR_TYPE ) );
      // For example, two dependencies give a count of 3.
      output.writeVarInt( aDataModel.getDependencies().size() +1 ); //root model plus its dependencies
      writeDataModel( aDataModel );

      //other (nested) models
      for ( TLcdDataModel nestedModel : aDataModel.getDependencies ()) {
        writeDataModel( nestedModel );
      }
    }

    private void writeDataModel( TLcdDataModel aDataModel ) throws IOException {
      counter++;
      //name
      output.writeUTF( aDataModel.getName());
      //nTypes
      output.writeVarInt( aDataModel.getDeclaredTypes().size() );
      //typeRecords
      for( TLcdDataType type : aDataModel.getDeclaredTypes()) {
        writeType( type );
      }

    }

    private void writeType( TLcdDataType aDataType ) throws IOException {
      Integer reference = references.get( aDataType );
      // true means a back-reference number follows instead of a full type record.
      output.writeBoolean( reference != null );

      if ( reference == null ) {
        // The number is taken before the properties are written, so a property referring back to
        // this type finds it already registered.
        reference = ++counter;
        references.put( aDataType, reference );

        output.writeVarInt( typeIds.get( aDataType ) );
        output.writeUTF( aDataType.getName() );
        output.writeVarInt( aDataType.getProperties().size() );
        for ( TLcdDataProperty property : aDataType.getProperties() ) {
          writeProperty( property );
        }
      } else {
        output.writeVarInt( reference );
      }

    }

    private void writeProperty( TLcdDataProperty aDataProperty ) throws IOException {
      counter++;
      SencPropertyAnnotation propertyAnnotation = aDataProperty.getAnnotation( SencPropertyAnnotation.class );
      output.writeUTF( aDataProperty.getName() );
      writeType( aDataProperty.getType() );
      // -1 marks a collection and 1 a single value, matching the decoder's check for -1.
      output.writeVarInt( aDataProperty.isCollection()?  -1 : 1 );
      output.writeBoolean( aDataProperty.isNullable() );
      output.writeBoolean( aDataProperty.isContained() );
      // Without an annotation, non-primitive types are written as polymorphic and referenceable,
      // and primitive types as neither.
      output.writeBoolean( (propertyAnnotation == null && !aDataProperty.getType().isPrimitive() ) || (propertyAnnotation != null && propertyAnnotation.isPolymorphic()) );
      output.writeBoolean( (propertyAnnotation == null && !aDataProperty.getType().isPrimitive() ) || (propertyAnnotation != null && propertyAnnotation.isReferenceable()) );
    }
  }
}
