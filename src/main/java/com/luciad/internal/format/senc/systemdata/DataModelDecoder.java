package com.luciad.internal.format.senc.systemdata;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataPropertyBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Decodes data model definitions from a byte stream. The following model descriptors are used to
 * model the system data.
 * </p>
 *
 * <code><pre>
 *  DataDescriptor {
 *    dataModels: DataModelDescriptor[];
 *  }
 *
 *  DataModelDescriptor {
 *   name: string;
 *   dataTypes: DataTypeDescriptor[];
 * }
 *
 * DataTypeDescriptor {
 *   name: string;
 *   properties: DataPropertyDescriptor[];
 * }
 *
 * DataPropertyDescriptor {
 *   name: string;
 *   type: DataTypeDescriptor;
 *   multiplicity: int; // -1 = list
 *   nullable: boolean;
 *   contained: boolean;
 *   polymorphic: boolean;
 *   referenceable: boolean;
 * }
 * </pre></code>
 */
public class DataModelDecoder {

  /**
   * Reads the data model definitions from the given data reader
   *
   * @param aDataReader            the data reader from with the data model definitions are to be read
   * @param aResolvableDataModels  data models were types can be resolved from.
   * @param aIdToTypeMapping       a map that will be filled with the mapping of int-type ids to TLcdDataTypes.
   * @return a data model that corresponds to the root model from the stream
   *
   * @throws java.io.IOException if reading from the data reader fails.
   */
  public TLcdDataModel decode( SencDataReader aDataReader, List<TLcdDataModel> aResolvableDataModels, Map<Integer, TLcdDataType> aIdToTypeMapping ) throws IOException {
    // A new Decoder is made for each call because it accumulates the name-to-model lookup.
    return new Decoder( aDataReader ).decode( aResolvableDataModels, aIdToTypeMapping );
  }

  /**
   * Helper for decoding a set of data model descriptors
   */
  private static class Decoder {

    private SencDataReader input;
    /**
     * A later model with the same name replaces an earlier entry.
     */
    private Map<String, TLcdDataModel> dataModelsByName = new HashMap<String, TLcdDataModel>();

    /**
     * Creates a new decoder
     * @param aSencDataReader the reader to decode from
     */
    private Decoder( SencDataReader aSencDataReader ) {
      input = aSencDataReader;
    }

    /**
     * Returns null when the model name or the type name is unknown. The caller then builds the
     * type itself.
     */
    private TLcdDataType resolveType( DataTypeObject aType ) {
      TLcdDataModel model = dataModelsByName.get( aType.getDataModel().getName() );
      return model != null ? model.getDeclaredType( aType.getName() ) : null;
    }

    /**
     * <p>Reads the data model definitions from the underlying data reader, and creates an {@link TLcdDataModel} instance from them.
     * Resolves the types using the given list of resolvable data models. If types can not be resolved, new one will be created based
     * on the given data models.</p>
     *
     * <p>In order to properly resolve the data models, the given {@code aResolvableDataModels} list should include
     * nested data models.</p>
     *
     *
     * @param aResolvableDataModels  data models were types can be resolved from.
     * @param aIdToTypeMapping       a map that will be filled with the mapping of int-type ids to TLcdDataTypes.
     * @return a data model that corresponds to the root model from the stream
     * @throws java.io.IOException if reading from the data reader fails.
     */
    public TLcdDataModel decode( List<TLcdDataModel> aResolvableDataModels, Map<Integer, TLcdDataType> aIdToTypeMapping ) throws IOException {

      // Only direct dependencies are added. Models nested deeper must be listed by the caller to
      // be resolvable.
      for ( TLcdDataModel dataModel : aResolvableDataModels ) {
        dataModelsByName.put( dataModel.getName(), dataModel );

        for ( TLcdDataModel nestedModel : dataModel.getDependencies() ) {
          dataModelsByName.put( nestedModel.getName(), nestedModel );
        }
      }

      SencRecordType objectDecoder = new SencRecordType();
      // The system descriptor itself is read with the fixed system type ids, not with
      // aIdToTypeMapping.
      DataDescriptor dataDescriptor = (DataDescriptor) objectDecoder.decodeFrom( input, SencSystemDataModel.TYPE_ID_MAPPING );
      for ( DataModelDescriptor dataModel : dataDescriptor.getDataModels() ) {
        // Links each type back to its model, which resolveType and the builder fallback need.
        for ( DataTypeObject dataType : dataModel.getDataTypes() ) {
          dataType.setDataModel( dataModel );
        }
      }

      // Create a data model that will serve as the root model that we try to create
      String rootDataModelName = dataDescriptor.getDataModels().get( 0 ).getName();

      TLcdDataModel rootModel;
      // When the root name is already known, nothing from the stream is rebuilt and the known
      // model is used as is.
      if ( !dataModelsByName.containsKey( rootDataModelName ) ) {
        TLcdDataModelBuilder rootModelBuilder = new TLcdDataModelBuilder( rootDataModelName );

        for( TLcdDataModel resolvableDataModel : aResolvableDataModels ) {
          rootModelBuilder.addDependency( resolvableDataModel );
        }

        for ( DataModelDescriptor sdDataModel : dataDescriptor.getDataModels() ) {
          // Models that already exist are not rebuilt; properties resolve their types into them
          // instead.
          if ( !dataModelsByName.containsKey( sdDataModel.getName() ) ) {
            TLcdDataModelBuilder modelBuilder = rootModelBuilder.dataModelBuilder( sdDataModel.getName() );
            rootModelBuilder.addDependency( modelBuilder );
            for ( DataTypeObject dataType : sdDataModel.getDataTypes() ) {
              TLcdDataTypeBuilder typeBuilder = modelBuilder.typeBuilder( dataType.getName() );
              for ( DataPropertyObject property : dataType.getProperties() ) {
                DataTypeObject propertyType = property.getType();
                TLcdDataType resolvedType = resolveType( propertyType );
                // An unresolved property type refers to a type builder in a sibling model builder.
                // This lets a type refer to types declared later in the stream.
                TLcdDataPropertyBuilder builder = resolvedType != null ?
                                                  typeBuilder.addProperty( property.getName(), resolvedType ) :
                                                  typeBuilder.addProperty( property.getName(), rootModelBuilder.dataModelBuilder( propertyType.getDataModel().getName() ).
                                                      typeBuilder( propertyType.getName() ) );
                // Multiplicity -1 marks a list; any other value is a single value.
                builder.nullable( property.getNullable() ).
                    contained( property.getContained() ).
                    collectionType( property.getMultiplicity() == -1 ? TLcdDataProperty.CollectionType.LIST : null ).
                    annotate( new SencPropertyAnnotation.SencPropertyAnnotationBuilder().
                        setPolymorphic( property.getPolymorph() ).
                        setReferenceable( property.getReferenceable() ).
                        build() );
              }
            }
          }
        }
        rootModel = rootModelBuilder.createDataModel();
      }
      else {
        rootModel = dataModelsByName.get( rootDataModelName );
      }

      // Finally, map all ids to the corresponding types
      for ( DataModelDescriptor sdDataModel : dataDescriptor.getDataModels() ) {
        // Each stream model is looked up by name as either the root or one of its dependencies.
        TLcdDataModel sdModel = rootModel.getName().equals( sdDataModel.getName() ) ? rootModel : rootModel.getDependency( sdDataModel.getName() );
        for ( DataTypeObject dataType : sdDataModel.getDataTypes() ) {
          aIdToTypeMapping.put( dataType.getId(), sdModel.getDeclaredType( dataType.getName() ) );
        }
      }
      return rootModel;
    }

  }
}
