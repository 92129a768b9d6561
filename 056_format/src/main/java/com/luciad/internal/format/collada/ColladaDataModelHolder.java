package com.luciad.internal.format.collada;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.format.xml.bind.schema.datamodel.SchemaBuilder;

/**
 * Builds a data model for the collada_1_4_1.xsd file format.
 * <p/>
 * This class offers a central way to obtain the Collada data model.
 */
public class ColladaDataModelHolder {

  /**
   * Retrieves the Collada data model.
   *
   * @return the Collada data model
   */
  public static final TLcdDataModel getDataModel() {
    // The model is built once during class initialisation, so every caller gets the same instance,
    // and a failure while building it surfaces when the class is first used.
    return dataModel;
  }

  /**
   * The data model built upon the Collada schema and associated schema types.
   */
  private final static TLcdDataModel dataModel = createDataModel();

  /**
   * Creates the Collada data model.
   *
   * @return the created data model.
   */
  private static TLcdDataModel createDataModel() {
    // Create Schema instance, loading all COLLADA related constructs and types.
    final SchemaBuilder COLLADA_SCHEMA = new ColladaSchemaTypes();

    // The builder name "Collada" matches the namespace annotation name added by the annotation
    // factory.
    final TLcdDataModelBuilder builder = new TLcdDataModelBuilder( "Collada" );

    // Populate the dataModel with the relevant schemas.
    COLLADA_SCHEMA.buildDataModel( builder, "http://www.collada.org/2005/11/COLLADASchema", "data/collada/collada_1_4_1.xsd" );

    // These instance-class overrides run after the schema is loaded, so they replace whatever the
    // schema builder set for these simple types.
    builder.typeBuilder( "float" ).instanceClass( Double.class );
    builder.typeBuilder( "ListOfFloats" ).instanceClass( Double[].class );
    builder.typeBuilder( "ListOfInts" ).instanceClass( Integer[].class );
    builder.typeBuilder( "ListOfUInts" ).instanceClass( Integer[].class );
    builder.typeBuilder( "ListOfNames" ).instanceClass( String[].class );
    builder.typeBuilder( "ListOfBools" ).instanceClass( Boolean[].class );

    // Annotations are attached last so they see the fully typed model, including the decoder
    // configurator that registers the element readers.
    builder.annotateFromFactory( new ColladaAnnotationFactory() );

    // Return the generated dataModel
    return builder.createDataModel();
  }
}
