package com.luciad.internal.fusion.core.xml;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.datamodel.TLcdResourceBundleDataModelDisplayNameProvider;
import com.luciad.format.metadata.model.TLcdGMDDataTypes;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedMappingLibrary;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataModelBuilder;
import com.luciad.format.xml.bind.xlink.model.TLcdXLinkDataTypes;
import com.luciad.internal.format.xml.TLinCachingEntityResolver;
import com.luciad.internal.format.xml.bind.schema.dataobject.ALinXMLSchemaMappingAnnotationFactory;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLSchemaTypeMappingAnnotationFactory;
import com.luciad.internal.format.xml.schema.TLinXMLUtil;
import com.luciad.internal.ogc.se.model11.TLinSE11DataTypes;
import com.luciad.ogc.filter.model.TLcdOGCFilterDataTypes;

import java.util.List;

public class TLinLTSDataTypes {

  /**
   * This field must stay above every public type constant. Static initializers run in textual
   * order, so the constants below read a model that is already built. Moving it lower would make
   * those lookups run on a null field.
   */
  private static final TLcdDataModel dataModel = createDataModel();

  /**
   * Each constant looks up a type by the exact name given to modelBuilder.typeBuilder in
   * createDataModel. Renaming a type there means changing the string here as well.
   */
  public static final TLcdDataType Query = dataModel.getDeclaredType("_Query");

  public static final TLcdDataType TileStoreType = dataModel.getDeclaredType("TileStoreType");

  public static final TLcdDataType ThemeMetadataType = dataModel.getDeclaredType("ThemeMetadataType");

  public static final TLcdDataType VectorEnumerationType = dataModel.getDeclaredType("VectorEnumerationType");

  public static final TLcdDataType ServiceExceptionType = dataModel.getDeclaredType("ServiceExceptionType");

  public static final TLcdDataType ReplicationAreaOfInterestType_AreaOfInterest = dataModel.getDeclaredType("ReplicationAreaOfInterestType_AreaOfInterest");

  public static final TLcdDataType RasterCoverageMetadataType = dataModel.getDeclaredType("RasterCoverageMetadataType");

  public static final TLcdDataType VectorAssetMetadataType = dataModel.getDeclaredType("VectorAssetMetadataType");

  public static final TLcdDataType FiltersByScaleType = dataModel.getDeclaredType("FiltersByScaleType");

  public static final TLcdDataType GeoReferenceType = dataModel.getDeclaredType("GeoReferenceType");

  public static final TLcdDataType OperationsMetadataType = dataModel.getDeclaredType("OperationsMetadataType");

  public static final TLcdDataType UpdateSequence = dataModel.getDeclaredType("_UpdateSequence");

  public static final TLcdDataType VectorDataModelType = dataModel.getDeclaredType("VectorDataModelType");

  public static final TLcdDataType AssetMetadataType_ClippingShape = dataModel.getDeclaredType("AssetMetadataType_ClippingShape");

  public static final TLcdDataType ExportResourceType = dataModel.getDeclaredType("ExportResourceType");

  public static final TLcdDataType CapabilitiesType = dataModel.getDeclaredType("CapabilitiesType");

  public static final TLcdDataType VectorAssetPartType = dataModel.getDeclaredType("VectorAssetPartType");

  public static final TLcdDataType ReplicationSettingsType = dataModel.getDeclaredType("ReplicationSettingsType");

  public static final TLcdDataType TypeNameListType = dataModel.getDeclaredType("TypeNameListType");

  public static final TLcdDataType OnlineResourceType = dataModel.getDeclaredType("OnlineResourceType");

  public static final TLcdDataType ReplicationAreaOfInterestMappingType = dataModel.getDeclaredType("ReplicationAreaOfInterestMappingType");

  public static final TLcdDataType ScaleFilterPairType = dataModel.getDeclaredType("ScaleFilterPairType");

  public static final TLcdDataType DataDensityType = dataModel.getDeclaredType("DataDensityType");

  public static final TLcdDataType TransactionStatus = dataModel.getDeclaredType("_TransactionStatus");

  public static final TLcdDataType VectorEnumeration = dataModel.getDeclaredType("VectorEnumeration");

  public static final TLcdDataType TileSetStructureType = dataModel.getDeclaredType("TileSetStructureType");

  public static final TLcdDataType RasterAssetPartType = dataModel.getDeclaredType("RasterAssetPartType");

  public static final TLcdDataType VectorDataTypeType = dataModel.getDeclaredType("VectorDataTypeType");

  public static final TLcdDataType VectorDataProperty = dataModel.getDeclaredType("VectorDataProperty");

  public static final TLcdDataType Query_Query = dataModel.getDeclaredType("_Query_Query");

  public static final TLcdDataType TransactionalResponse = dataModel.getDeclaredType("_TransactionalResponse");

  public static final TLcdDataType AssetPartType = dataModel.getDeclaredType("AssetPartType");

  public static final TLcdDataType HTTPRequest = dataModel.getDeclaredType("_HTTPRequest");

  public static final TLcdDataType RequestType = dataModel.getDeclaredType("RequestType");

  public static final TLcdDataType ResourceMetadataType = dataModel.getDeclaredType("ResourceMetadataType");

  public static final TLcdDataType CoverageMetadataType = dataModel.getDeclaredType("CoverageMetadataType");

  public static final TLcdDataType PutResourceMetadata = dataModel.getDeclaredType("_PutResourceMetadata");

  public static final TLcdDataType RasterAssetMetadataType = dataModel.getDeclaredType("RasterAssetMetadataType");

  public static final TLcdDataType OperationType = dataModel.getDeclaredType("OperationType");

  public static final TLcdDataType VectorCoverageMetadataType = dataModel.getDeclaredType("VectorCoverageMetadataType");

  public static final TLcdDataType ServiceMetadataType = dataModel.getDeclaredType("ServiceMetadataType");

  public static final TLcdDataType SamplingModeType = dataModel.getDeclaredType("SamplingModeType");

  public static final TLcdDataType PutTileStoreMetadata = dataModel.getDeclaredType("_PutTileStoreMetadata");

  public static final TLcdDataType ParameterType = dataModel.getDeclaredType("ParameterType");

  public static final TLcdDataType BoundingBoxType = dataModel.getDeclaredType("BoundingBoxType");

  public static final TLcdDataType VectorCoverageDataModelType = dataModel.getDeclaredType("VectorCoverageDataModelType");

  public static final TLcdDataType Metadata = dataModel.getDeclaredType("_Metadata");

  public static final TLcdDataType AssetMetadataType = dataModel.getDeclaredType("AssetMetadataType");

  public static final TLcdDataType ReplicationSettingsType_AreaOfInterest = dataModel.getDeclaredType("ReplicationSettingsType_AreaOfInterest");

  public static final TLcdDataType ExportResourceType_AreaOfInterest = dataModel.getDeclaredType("ExportResourceType_AreaOfInterest");

  public static final TLcdDataType ReplicationAreaOfInterestType = dataModel.getDeclaredType("ReplicationAreaOfInterestType");

  public static final TLcdDataType AssetInfoType = dataModel.getDeclaredType("AssetInfoType");

  static {
    // Never true at runtime; keeps the instance class constructors referenced.
    if ( System.nanoTime() == Long.MIN_VALUE ) {
      Preloader.preload();
    }
  }

  private TLinLTSDataTypes() {
  }

  public static TLcdDataModel getDataModel() {
    return dataModel;
  }

  /**
   * Builds the one LTS data model. Types refer to each other by name, and some of those names are
   * declared further down; for example, VectorCoverageMetadataType uses CoverageMetadataType as
   * its super type before that type is defined. References are therefore resolved when
   * createDataModel is called at the end, not while types are being declared, so the order of the
   * type blocks is free.
   */
  private static TLcdDataModel createDataModel() {
    TLcdDataModelBuilder modelBuilder = new TLcdDataModelBuilder( "http://www.luciad.com/lts/1.0.7" );

    // This runs before the schema annotation factories below, which locate the LTS schema through
    // a resource path.
    TLinLTSEntityResolverFactory.initialize();

    // Adds the XLink model as a dependency so that types in this model can build on XLink types.
    modelBuilder.addDependency( TLcdXLinkDataTypes.getDataModel() );

    // Binds the "lts" schema resource to the LTS mapping, decoder and encoder libraries. Each
    // create method returns a new library instance.
    modelBuilder.annotateFromFactory( new ALinXMLSchemaMappingAnnotationFactory( "lts", "fusion/lts/1.0.7/LuciadTileService.xsd" ) {

      public ILcdXMLSchemaBasedMappingLibrary createMappingLibrary() {
        return new TLinLTSMappingLibrary();
      }

      @Override
      public ILcdXMLSchemaBasedDecoderLibrary createDecoderLibrary() {
        return new TLinLTSDecoderLibrary();
      }

      @Override
      public ILcdXMLSchemaBasedEncoderLibrary createEncoderLibrary() {
        return new TLinLTSEncoderLibrary();
      }
    } );

    // The namespace must be the same one passed to the TLcdDataModelBuilder above, so that the
    // schema type ids attach to this model's types.
    modelBuilder.annotateFromFactory( new TLinXMLSchemaTypeMappingAnnotationFactory( "http://www.luciad.com/lts/1.0.7",
                                                                                     TLinCachingEntityResolver.getResourceAsURL( "fusion/lts/1.0.7/LuciadTileService.xsd" ),
                                                                                     TLinXMLUtil.getSchemaTypeIds( TLinLTSSchemaTypes.SchemaTypes ) ) );

    //<editor-fold defaultstate="collapsed" desc="Definition of VectorCoverageMetadataType data type">
    TLcdDataTypeBuilder typeBuilder = modelBuilder.typeBuilder( "VectorCoverageMetadataType" )
                                                  .superType( "CoverageMetadataType" )
                                                  .instanceClass( TLinLTSVectorCoverageMetadata.class );

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of VectorCoverageMetadataType.MaxLevel property">
      String name = "MaxLevel";
      // Non-nullable properties of primitive types can hold values like 0 or false, but never
      // null.
      TLcdDataType type = TLcdCoreDataTypes.INTEGER_TYPE;

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of VectorCoverageMetadataType.LineSimplificationFactor property">
      String name = "LineSimplificationFactor";
      TLcdDataType type = TLcdCoreDataTypes.DOUBLE_TYPE;

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of VectorCoverageMetadataType.AreaSimplificationFactor property">
      String name = "AreaSimplificationFactor";
      TLcdDataType type = TLcdCoreDataTypes.DOUBLE_TYPE;

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of VectorCoverageMetadataType.ForceLinearInterpolation property">
      String name = "ForceLinearInterpolation";
      TLcdDataType type = TLcdCoreDataTypes.BOOLEAN_TYPE;

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of VectorCoverageMetadataType.FiltersByScale property">
      String name = "FiltersByScale";
      String type = "FiltersByScaleType";

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of VectorCoverageMetadataType.VectorCoverageDataModel property">
      String name = "VectorCoverageDataModel";
      String type = "VectorCoverageDataModelType";

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Definition of CoverageMetadataType data type">
    typeBuilder = modelBuilder.typeBuilder( "CoverageMetadataType" )
                              .superType( "ResourceMetadataType" )
                              .instanceClass( TLinLTSCoverageMetadata.class );

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of CoverageMetadataType.Type property">
      String name = "Type";
      TLcdDataType type = TLcdCoreDataTypes.STRING_TYPE;

      typeBuilder.addProperty(  name, type )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of CoverageMetadataType.Level0RowCount property">
      String name = "Level0RowCount";
      TLcdDataType type = TLcdCoreDataTypes.LONG_TYPE;

      typeBuilder.addProperty(  name, type )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of CoverageMetadataType.Level0ColumnCount property">
      String name = "Level0ColumnCount";
      TLcdDataType type = TLcdCoreDataTypes.LONG_TYPE;

      typeBuilder.addProperty(  name, type )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of CoverageMetadataType.BoundingBox property">
      String name = "BoundingBox";
      String type = "BoundingBoxType";

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of CoverageMetadataType.GeoReference property">
      String name = "GeoReference";
      String type = "GeoReferenceType";

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of CoverageMetadataType.Format property">
      String name = "Format";
      TLcdDataType type = TLcdCoreDataTypes.STRING_TYPE;

      typeBuilder.addProperty(  name, type )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of CoverageMetadataType.FormatVersion property">
      String name = "FormatVersion";
      TLcdDataType type = TLcdCoreDataTypes.STRING_TYPE;

      typeBuilder.addProperty(  name, type )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of CoverageMetadataType.AssetInfo property">
      String name = "AssetInfo";
      String type = "AssetInfoType";

        typeBuilder.addProperty(  name, type )
                   .collectionType( TLcdDataProperty.CollectionType.LIST );
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of CoverageMetadataType.ScaleDenominator property">
      String name = "ScaleDenominator";
      TLcdDataType type = TLcdCoreDataTypes.INTEGER_TYPE;

        typeBuilder.addProperty(  name, type )
                   .collectionType( TLcdDataProperty.CollectionType.LIST );
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of CoverageMetadataType.DataDensity property">
      String name = "DataDensity";
      String type = "DataDensityType";

      typeBuilder.addProperty(  name, type )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of CoverageMetadataType.MessageDigestAlgorithm property">
      String name = "MessageDigestAlgorithm";
      TLcdDataType type = TLcdCoreDataTypes.STRING_TYPE;

      typeBuilder.addProperty(  name, type )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of CoverageMetadataType.IgnoreNonFatalFailures property">
      String name = "IgnoreNonFatalFailures";
      TLcdDataType type = TLcdCoreDataTypes.BOOLEAN_TYPE;

      typeBuilder.addProperty(  name, type )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of CoverageMetadataType.AssetSourcesInTileStore property">
      String name = "AssetSourcesInTileStore";
      TLcdDataType type = TLcdCoreDataTypes.BOOLEAN_TYPE;

      typeBuilder.addProperty(  name, type )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of CoverageMetadataType.FeatureTypeStyle property">
      String name = "FeatureTypeStyle";
      // This property type comes from the SE 1.1 model, so that model has to be initialized before
      // this one.
      TLcdDataType type = TLinSE11DataTypes.FeatureTypeStyleType;

      typeBuilder.addProperty(  name, type )
                 .collectionType( TLcdDataProperty.CollectionType.LIST );
      //</editor-fold>
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Definition of ReplicationAreaOfInterestType_AreaOfInterest data type">
    typeBuilder = modelBuilder.typeBuilder( "ReplicationAreaOfInterestType_AreaOfInterest" );
    // An area-of-interest shape type. Its structure comes entirely from the shared shape support
    // rather than from properties added here; the same call is repeated for the other shape types.
    TLinLTSShapeTypeSupport.configureShapeType( typeBuilder );
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Definition of ServiceExceptionType data type">
    typeBuilder = modelBuilder.typeBuilder( "ServiceExceptionType" )
                              .instanceClass( TLinLTSServiceException.class );

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of ServiceExceptionType.Message property">
      String name = "Message";
      TLcdDataType type = TLcdCoreDataTypes.STRING_TYPE;

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of ServiceExceptionType.Detail property">
      String name = "Detail";
      TLcdDataType type = TLcdCoreDataTypes.STRING_TYPE;

      typeBuilder.addProperty(  name, type )
                 ;
      //</editor-fold>
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Definition of TileStoreType data type">
    typeBuilder = modelBuilder.typeBuilder( "TileStoreType" )
                              .instanceClass( TLinLTSTileStore.class );

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of TileStoreType.Id property">
      String name = "Id";
      TLcdDataType type = TLcdCoreDataTypes.STRING_TYPE;

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of TileStoreType.Name property">
      String name = "Name";
      TLcdDataType type = TLcdCoreDataTypes.STRING_TYPE;

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of TileStoreType.Abstract property">
      String name = "Abstract";
      TLcdDataType type = TLcdCoreDataTypes.STRING_TYPE;

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of TileStoreType.Keyword property">
      String name = "Keyword";
      TLcdDataType type = TLcdCoreDataTypes.STRING_TYPE;

        typeBuilder.addProperty(  name, type )
                   .collectionType( TLcdDataProperty.CollectionType.LIST );
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of TileStoreType.UpdateSequence property">
      String name = "UpdateSequence";
      TLcdDataType type = TLcdCoreDataTypes.LONG_TYPE;

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Definition of OnlineResourceType data type">
    typeBuilder = modelBuilder.typeBuilder( "OnlineResourceType" )
                              .instanceClass( TLinLTSOnlineResource.class );

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of OnlineResourceType.linkInfo property">
      String name = "linkInfo";
      TLcdDataType type = TLcdCoreDataTypes.OBJECT_TYPE;

      typeBuilder.addProperty(  name, type )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of OnlineResourceType.linkedObject property">
      String name = "linkedObject";
      TLcdDataType type = TLcdCoreDataTypes.OBJECT_TYPE;

      // contained(false) means the linked object is referenced, not owned by this online resource.
      typeBuilder.addProperty(  name, type )
                 .contained( false )
                 ;
      //</editor-fold>
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Definition of TileSetStructureType data type">
    typeBuilder = modelBuilder.typeBuilder( "TileSetStructureType" )
                              .instanceClass( TLinLTSTileSetStructure.class );

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of TileSetStructureType.TileFormat property">
      String name = "TileFormat";
      TLcdDataType type = TLcdCoreDataTypes.STRING_TYPE;

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of TileSetStructureType.TileWidth property">
      String name = "TileWidth";
      TLcdDataType type = TLcdCoreDataTypes.INTEGER_TYPE;

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of TileSetStructureType.TileHeight property">
      String name = "TileHeight";
      TLcdDataType type = TLcdCoreDataTypes.INTEGER_TYPE;

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of TileSetStructureType.LevelCount property">
      String name = "LevelCount";
      TLcdDataType type = TLcdCoreDataTypes.INTEGER_TYPE;

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of TileSetStructureType.Level0RowCount property">
      String name = "Level0RowCount";
      TLcdDataType type = TLcdCoreDataTypes.LONG_TYPE;

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of TileSetStructureType.Level0ColumnCount property">
      String name = "Level0ColumnCount";
      TLcdDataType type = TLcdCoreDataTypes.LONG_TYPE;

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Definition of OperationType data type">
    typeBuilder = modelBuilder.typeBuilder( "OperationType" )
                              .instanceClass( TLinLTSOperation.class );

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of OperationType.name property">
      String name = "name";
      TLcdDataType type = TLcdCoreDataTypes.STRING_TYPE;

        typeBuilder.addProperty(  name, type )
                   .nullable( false );
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of OperationType.HTTPRequest property">
      String name = "HTTPRequest";
      String type = "_HTTPRequest";

        // nullable(false) on a LIST property applies to the list itself, so the list is never null
        // but may be empty. The same holds for the other non-nullable list properties.
        typeBuilder.addProperty(  name, type )
                   .collectionType( TLcdDataProperty.CollectionType.LIST ).nullable( false );
      //</editor-fold>
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Definition of AssetPartType data type">
    typeBuilder = modelBuilder.typeBuilder( "AssetPartType" )
                              .instanceClass( TLinLTSAssetPart.class );

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of AssetPartType.Root property">
      String name = "Root";
      String type = "OnlineResourceType";

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of AssetPartType.Location property">
      String name = "Location";
      String type = "OnlineResourceType";

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of AssetPartType.BoundingBox property">
      String name = "BoundingBox";
      String type = "BoundingBoxType";

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Definition of AssetMetadataType_ClippingShape data type">
    typeBuilder = modelBuilder.typeBuilder( "AssetMetadataType_ClippingShape" );
    TLinLTSShapeTypeSupport.configureShapeType( typeBuilder );
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Definition of VectorDataProperty data type">
    typeBuilder = modelBuilder.typeBuilder( "VectorDataProperty" )
                              .instanceClass( TLinLTSVectorDataProperty.class );

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of VectorDataProperty.displayName property">
      String name = "displayName";
      TLcdDataType type = TLcdCoreDataTypes.STRING_TYPE;

      typeBuilder.addProperty(  name, type );
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of VectorDataProperty.name property">
      String name = "name";
      TLcdDataType type = TLcdCoreDataTypes.STRING_TYPE;

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of VectorDataProperty.nullable property">
      String name = "nullable";
      TLcdDataType type = TLcdCoreDataTypes.BOOLEAN_TYPE;

      typeBuilder.addProperty(  name, type );
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of VectorDataProperty.Type property">
      String name = "Type";
      TLcdDataType type = TLcdCoreDataTypes.STRING_TYPE;

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Definition of ServiceMetadataType data type">
    typeBuilder = modelBuilder.typeBuilder( "ServiceMetadataType" )
                              .instanceClass( TLinLTSServiceMetadata.class );

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of ServiceMetadataType.Id property">
      String name = "Id";
      TLcdDataType type = TLcdCoreDataTypes.STRING_TYPE;

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of ServiceMetadataType.Name property">
      String name = "Name";
      TLcdDataType type = TLcdCoreDataTypes.STRING_TYPE;

      typeBuilder.addProperty(  name, type );
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of ServiceMetadataType.Abstract property">
      String name = "Abstract";
      TLcdDataType type = TLcdCoreDataTypes.STRING_TYPE;

      typeBuilder.addProperty(  name, type );
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of ServiceMetadataType.Keyword property">
      String name = "Keyword";
      TLcdDataType type = TLcdCoreDataTypes.STRING_TYPE;

        typeBuilder.addProperty(  name, type )
                   .collectionType( TLcdDataProperty.CollectionType.LIST );
      //</editor-fold>
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Definition of VectorAssetPartType data type">
    typeBuilder = modelBuilder.typeBuilder( "VectorAssetPartType" )
                              .superType( "AssetPartType" )
                              .instanceClass( TLinLTSVectorAssetPart.class );

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of VectorAssetPartType.ScaleDenominator property">
      String name = "ScaleDenominator";
      TLcdDataType type = TLcdCoreDataTypes.INTEGER_TYPE;

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Definition of RasterCoverageMetadataType data type">
    typeBuilder = modelBuilder.typeBuilder( "RasterCoverageMetadataType" )
                              .superType( "CoverageMetadataType" )
                              .instanceClass( TLinLTSRasterCoverageMetadata.class );

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of RasterCoverageMetadataType.TileWidth property">
      String name = "TileWidth";
      TLcdDataType type = TLcdCoreDataTypes.INTEGER_TYPE;

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of RasterCoverageMetadataType.TileHeight property">
      String name = "TileHeight";
      TLcdDataType type = TLcdCoreDataTypes.INTEGER_TYPE;

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of RasterCoverageMetadataType.Parameter property">
      String name = "Parameter";
      String type = "ParameterType";

        typeBuilder.addProperty(  name, type )
                   .collectionType( TLcdDataProperty.CollectionType.LIST );
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of RasterCoverageMetadataType.PreserveAssetOrder property">
      String name = "PreserveAssetOrder";
      TLcdDataType type = TLcdCoreDataTypes.BOOLEAN_TYPE;

        typeBuilder.addProperty(  name, type )
                   ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of RasterCoverageMetadataType.LevelsToProduce property">
      String name = "LevelsToProduce";
      TLcdDataType type = TLcdCoreDataTypes.INTEGER_TYPE;

        typeBuilder.addProperty(  name, type )
                   .collectionType( TLcdDataProperty.CollectionType.LIST );
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of RasterCoverageMetadataType.SamplingMode property">
      String name = "SamplingMode";
      String type = "SamplingModeType";

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Definition of RasterAssetMetadataType data type">
    typeBuilder = modelBuilder.typeBuilder( "RasterAssetMetadataType" )
                              .superType( "AssetMetadataType" )
                              .instanceClass( TLinLTSRasterAssetMetadata.class );

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of RasterAssetMetadataType.PixelDensity property">
      String name = "PixelDensity";
      TLcdDataType type = TLcdCoreDataTypes.DOUBLE_TYPE;

        typeBuilder.addProperty(  name, type )
                   ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of RasterAssetMetadataType.Parameter property">
      String name = "Parameter";
      String type = "ParameterType";

        typeBuilder.addProperty(  name, type )
                   .collectionType( TLcdDataProperty.CollectionType.LIST );
      //</editor-fold>
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Definition of _HTTPRequest data type">
    typeBuilder = modelBuilder.typeBuilder( "_HTTPRequest" )
                              .instanceClass( TLinLTSHTTPRequest.class );

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of _HTTPRequest.Method property">
      String name = "Method";
      TLcdDataType type = TLcdCoreDataTypes.STRING_TYPE;

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of _HTTPRequest.OnlineResource property">
      String name = "OnlineResource";
      String type = "OnlineResourceType";

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Definition of VectorEnumeration data type">
    typeBuilder = modelBuilder.typeBuilder( "VectorEnumeration" )
                              .instanceClass( TLinLTSVectorEnumeration.class );

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of VectorEnumeration.displayName property">
      String name = "displayName";
      TLcdDataType type = TLcdCoreDataTypes.STRING_TYPE;

      typeBuilder.addProperty(  name, type );
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of VectorEnumeration.value property">
      String name = "value";
      TLcdDataType type = TLcdCoreDataTypes.STRING_TYPE;

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Definition of VectorDataTypeType data type">
    typeBuilder = modelBuilder.typeBuilder( "VectorDataTypeType" )
                              .instanceClass( TLinLTSVectorDataType.class );

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of VectorDataTypeType.displayName property">
      String name = "displayName";
      TLcdDataType type = TLcdCoreDataTypes.STRING_TYPE;

      typeBuilder.addProperty(  name, type );
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of VectorDataTypeType.name property">
      String name = "name";
      TLcdDataType type = TLcdCoreDataTypes.STRING_TYPE;

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of VectorDataTypeType.VectorDataProperty property">
      String name = "VectorDataProperty";
      String type = "VectorDataProperty";

        typeBuilder.addProperty(  name, type )
                   .collectionType( TLcdDataProperty.CollectionType.LIST );
      //</editor-fold>
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Definition of FiltersByScaleType data type">
    typeBuilder = modelBuilder.typeBuilder( "FiltersByScaleType" )
                              .instanceClass( TLinLTSFiltersByScale.class );

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of FiltersByScaleType.ScaleFilterPair property">
      String name = "ScaleFilterPair";
      String type = "ScaleFilterPairType";

        typeBuilder.addProperty(  name, type )
                   .collectionType( TLcdDataProperty.CollectionType.LIST );
      //</editor-fold>
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Definition of _Query_Query data type">
    typeBuilder = modelBuilder.typeBuilder( "_Query_Query" )
                              .instanceClass( TLinLTSQuery.Query.class );

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of _Query_Query.rangeLength property">
      String name = "rangeLength";
      TLcdDataType type = TLcdCoreDataTypes.INTEGER_TYPE;

      typeBuilder.addProperty(  name, type );
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of _Query_Query.rangeOffset property">
      String name = "rangeOffset";
      TLcdDataType type = TLcdCoreDataTypes.INTEGER_TYPE;

      typeBuilder.addProperty(  name, type );
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of _Query_Query.typeName property">
      String name = "typeName";
      String type = "TypeNameListType";

      typeBuilder.addProperty(  name, type );
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of _Query_Query.Filter property">
      String name = "Filter";
      // Filter and SortBy use the types from the OGC filter model.
      TLcdDataType type = TLcdOGCFilterDataTypes.FilterType;

      typeBuilder.addProperty(  name, type );
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of _Query_Query.SortBy property">
      String name = "SortBy";
      TLcdDataType type = TLcdOGCFilterDataTypes.SortByType;

      typeBuilder.addProperty(  name, type );
      //</editor-fold>
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Definition of _TransactionalResponse data type">
    typeBuilder = modelBuilder.typeBuilder( "_TransactionalResponse" )
                              .instanceClass( TLinLTSTransactionalResponse.class );

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of _TransactionalResponse.TransactionManagementId property">
      String name = "TransactionManagementId";
      TLcdDataType type = TLcdCoreDataTypes.LONG_TYPE;

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of _TransactionalResponse.SequentialTransactionId property">
      String name = "SequentialTransactionId";
      TLcdDataType type = TLcdCoreDataTypes.LONG_TYPE;

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of _TransactionalResponse.HighestCommittedTransactionId property">
      String name = "HighestCommittedTransactionId";
      TLcdDataType type = TLcdCoreDataTypes.LONG_TYPE;

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Definition of ReplicationAreaOfInterestType data type">
    typeBuilder = modelBuilder.typeBuilder( "ReplicationAreaOfInterestType" )
                              .instanceClass( TLinLTSReplicationAreaOfInterest.class );

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of ReplicationAreaOfInterestType.GeoReference property">
      String name = "GeoReference";
      String type = "GeoReferenceType";

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of ReplicationAreaOfInterestType.AreaOfInterest property">
      String name = "AreaOfInterest";
      String type = "ReplicationAreaOfInterestType_AreaOfInterest";

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of ReplicationAreaOfInterestType.Name property">
      String name = "Name";
      TLcdDataType type = TLcdCoreDataTypes.STRING_TYPE;

      typeBuilder.addProperty(  name, type );
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of ReplicationAreaOfInterestType.id property">
      String name = "id";
      TLcdDataType type = TLcdCoreDataTypes.STRING_TYPE;

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of ReplicationAreaOfInterestType.resourceIDs property">
      String name = "resourceIDs";
      TLcdDataType type = TLcdCoreDataTypes.STRING_TYPE;

        // A list of resource ids that cannot be null itself.
        typeBuilder.addProperty(  name, type )
                   .collectionType( TLcdDataProperty.CollectionType.LIST ).nullable( false );
      //</editor-fold>
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Definition of _UpdateSequence data type">
    typeBuilder = modelBuilder.typeBuilder( "_UpdateSequence" )
                              .instanceClass( TLinLTSUpdateSequence.class );

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of _UpdateSequence.globalUpdateSequence property">
      String name = "globalUpdateSequence";
      TLcdDataType type = TLcdCoreDataTypes.LONG_TYPE;

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of _UpdateSequence.updateSequence property">
      String name = "updateSequence";
      TLcdDataType type = TLcdCoreDataTypes.LONG_TYPE;

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Definition of _PutTileStoreMetadata data type">
    typeBuilder = modelBuilder.typeBuilder( "_PutTileStoreMetadata" )
                              .superType( "RequestType" )
                              .instanceClass( TLinLTSPutTileStoreMetadata.class );

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of _PutTileStoreMetadata.ServiceMetadata property">
      String name = "ServiceMetadata";
      String type = "ServiceMetadataType";

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Definition of OperationsMetadataType data type">
    typeBuilder = modelBuilder.typeBuilder( "OperationsMetadataType" )
                              .instanceClass( TLinLTSOperationsMetadata.class );

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of OperationsMetadataType.Operation property">
      String name = "Operation";
      String type = "OperationType";

        typeBuilder.addProperty(  name, type )
                   .collectionType( TLcdDataProperty.CollectionType.LIST ).nullable( false );
      //</editor-fold>
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Definition of _PutResourceMetadata data type">
    typeBuilder = modelBuilder.typeBuilder( "_PutResourceMetadata" )
                              .superType( "RequestType" )
                              .instanceClass( TLinLTSPutResourceMetadata.class );

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of _PutResourceMetadata.ResourceMetadata property">
      String name = "ResourceMetadata";
      String type = "ResourceMetadataType";

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Definition of VectorAssetMetadataType data type">
    typeBuilder = modelBuilder.typeBuilder( "VectorAssetMetadataType" )
                              .superType( "AssetMetadataType" )
                              .instanceClass( TLinLTSVectorAssetMetadata.class );

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of VectorAssetMetadataType.VectorDataModel property">
      String name = "VectorDataModel";
      String type = "VectorDataModelType";

      typeBuilder.addProperty(  name, type );
      //</editor-fold>
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Definition of ThemeMetadataType data type">
    typeBuilder = modelBuilder.typeBuilder( "ThemeMetadataType" )
                              .superType( "ResourceMetadataType" )
                              .instanceClass( TLinLTSThemeMetadata.class );

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of ThemeMetadataType.ResourceId property">
      String name = "ResourceId";
      // The list of resource ids must be present, but it may be empty.
      TLcdDataType type = TLcdCoreDataTypes.STRING_TYPE;

        typeBuilder.addProperty(  name, type )
                   .collectionType( TLcdDataProperty.CollectionType.LIST ).nullable( false );
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of ThemeMetadataType.Keyword property">
      String name = "Keyword";
      TLcdDataType type = TLcdCoreDataTypes.STRING_TYPE;

        typeBuilder.addProperty(  name, type )
                   .collectionType( TLcdDataProperty.CollectionType.LIST );
      //</editor-fold>
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Definition of _Query data type">
    typeBuilder = modelBuilder.typeBuilder( "_Query" )
                              .superType( "RequestType" )
                              .instanceClass( TLinLTSQuery.class );

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of _Query.Query property">
      String name = "Query";
      String type = "_Query_Query";

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Definition of ReplicationAreaOfInterestMappingType data type">
    typeBuilder = modelBuilder.typeBuilder( "ReplicationAreaOfInterestMappingType" )
                              .instanceClass( TLinLTSReplicationAreaOfInterestMapping.class );

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of ReplicationAreaOfInterestMappingType.ReplicationAreaOfInterest property">
      String name = "ReplicationAreaOfInterest";
      String type = "ReplicationAreaOfInterestType";

        typeBuilder.addProperty(  name, type )
                   .collectionType( TLcdDataProperty.CollectionType.LIST ).nullable( false );
      //</editor-fold>
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Definition of VectorCoverageDataModelType data type">
    typeBuilder = modelBuilder.typeBuilder( "VectorCoverageDataModelType" )
                              .instanceClass( TLinLTSVectorCoverageDataModel.class );

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of VectorCoverageDataModelType.VectorDataModel property">
      String name = "VectorDataModel";
      String type = "VectorDataModelType";

        typeBuilder.addProperty(  name, type )
                   .collectionType( TLcdDataProperty.CollectionType.LIST );
      //</editor-fold>
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Definition of ScaleFilterPairType data type">
    typeBuilder = modelBuilder.typeBuilder( "ScaleFilterPairType" )
                              .instanceClass( TLinLTSScaleFilterPair.class );

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of ScaleFilterPairType.ScaleDenominator property">
      String name = "ScaleDenominator";
      TLcdDataType type = TLcdCoreDataTypes.INTEGER_TYPE;

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of ScaleFilterPairType.Filter property">
      String name = "Filter";
      TLcdDataType type = TLcdOGCFilterDataTypes.FilterType;

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Definition of _TransactionStatus data type">
    typeBuilder = modelBuilder.typeBuilder( "_TransactionStatus" )
                              .instanceClass( TLinLTSTransactionStatus.class );

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of _TransactionStatus.version property">
      String name = "version";
      TLcdDataType type = TLcdCoreDataTypes.STRING_TYPE;

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of _TransactionStatus.TransactionManagementId property">
      String name = "TransactionManagementId";
      TLcdDataType type = TLcdCoreDataTypes.LONG_TYPE;

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of _TransactionStatus.HighestCommittedTransactionId property">
      String name = "HighestCommittedTransactionId";
      TLcdDataType type = TLcdCoreDataTypes.LONG_TYPE;

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Definition of SamplingModeType data type">
    typeBuilder = modelBuilder.typeBuilder( "SamplingModeType" )
                              .superType( TLcdCoreDataTypes.STRING_TYPE )
                              .instanceClass( ELinLTSSamplingMode.class );

    // An enumeration carried as a string. The super type is STRING_TYPE, with ELinLTSSamplingMode
    // as the instance class, and the helper registers the matching data-object wrapper type for
    // this primitive type.
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType( modelBuilder, typeBuilder );
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Definition of _Metadata data type">
    typeBuilder = modelBuilder.typeBuilder( "_Metadata" )
                              .instanceClass( TLinLTSMetadata.class );

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of _Metadata.ResourceMetadata property">
      String name = "ResourceMetadata";
      String type = "ResourceMetadataType";

        typeBuilder.addProperty(  name, type )
                   .collectionType( TLcdDataProperty.CollectionType.LIST );
      //</editor-fold>
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Definition of RasterAssetPartType data type">
    typeBuilder = modelBuilder.typeBuilder( "RasterAssetPartType" )
                              .superType( "AssetPartType" )
                              .instanceClass( TLinLTSRasterAssetPart.class );

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of RasterAssetPartType.PixelDensity property">
      String name = "PixelDensity";
      TLcdDataType type = TLcdCoreDataTypes.DOUBLE_TYPE;

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of RasterAssetPartType.Parameter property">
      String name = "Parameter";
      String type = "ParameterType";

        typeBuilder.addProperty(  name, type )
                   .collectionType( TLcdDataProperty.CollectionType.LIST );
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of RasterAssetPartType.SamplingMode property">
      String name = "SamplingMode";
      String type = "SamplingModeType";

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of RasterAssetPartType.TileSetStructure property">
      String name = "TileSetStructure";
      String type = "TileSetStructureType";

      typeBuilder.addProperty(  name, type )
                 .nullable( false );
      //</editor-fold>
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Definition of ReplicationSettingsType_AreaOfInterest data type">
    typeBuilder = modelBuilder.typeBuilder( "ReplicationSettingsType_AreaOfInterest" );
    TLinLTSShapeTypeSupport.configureShapeType( typeBuilder );
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Definition of CapabilitiesType data type">
    typeBuilder = modelBuilder.typeBuilder( "CapabilitiesType" )
                              .instanceClass( TLinLTSCapabilities.class );

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of CapabilitiesType.updateSequence property">
      String name = "updateSequence";
      TLcdDataType type = TLcdCoreDataTypes.LONG_TYPE;

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of CapabilitiesType.version property">
      String name = "version";
      TLcdDataType type = TLcdCoreDataTypes.STRING_TYPE;

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of CapabilitiesType.ServiceMetadata property">
      String name = "ServiceMetadata";
      String type = "ServiceMetadataType";

      typeBuilder.addProperty(  name, type );
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of CapabilitiesType.OperationsMetadata property">
      String name = "OperationsMetadata";
      String type = "OperationsMetadataType";

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Definition of ReplicationSettingsType data type">
    typeBuilder = modelBuilder.typeBuilder( "ReplicationSettingsType" )
                              .instanceClass( TLinLTSReplicationSettings.class );

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of ReplicationSettingsType.MasterTileStoreUri property">
      String name = "MasterTileStoreUri";
      String type = "OnlineResourceType";

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of ReplicationSettingsType.AreaOfInterest property">
      String name = "AreaOfInterest";
      String type = "ReplicationSettingsType_AreaOfInterest";

      typeBuilder.addProperty(  name, type );
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of ReplicationSettingsType.AreaOfInterestGeoReference property">
      String name = "AreaOfInterestGeoReference";
      String type = "GeoReferenceType";

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Definition of AssetInfoType data type">
    typeBuilder = modelBuilder.typeBuilder( "AssetInfoType" )
                              .instanceClass( TLinLTSAssetInfo.class );

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of AssetInfoType.Id property">
      String name = "Id";
      TLcdDataType type = TLcdCoreDataTypes.STRING_TYPE;

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of AssetInfoType.Status property">
      String name = "Status";
      TLcdDataType type = TLcdCoreDataTypes.STRING_TYPE;

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Definition of ExportResourceType_AreaOfInterest data type">
    typeBuilder = modelBuilder.typeBuilder( "ExportResourceType_AreaOfInterest" );
    TLinLTSShapeTypeSupport.configureShapeType( typeBuilder );
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Definition of ResourceMetadataType data type">
    typeBuilder = modelBuilder.typeBuilder( "ResourceMetadataType" )
                              .instanceClass( TLinLTSResourceMetadata.class );

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of ResourceMetadataType.globalUpdateSequence property">
      String name = "globalUpdateSequence";
      TLcdDataType type = TLcdCoreDataTypes.LONG_TYPE;

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of ResourceMetadataType.id property">
      String name = "id";
      TLcdDataType type = TLcdCoreDataTypes.STRING_TYPE;

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of ResourceMetadataType.updateSequence property">
      String name = "updateSequence";
      TLcdDataType type = TLcdCoreDataTypes.LONG_TYPE;

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of ResourceMetadataType.Name property">
      String name = "Name";
      TLcdDataType type = TLcdCoreDataTypes.STRING_TYPE;

      typeBuilder.addProperty(  name, type );
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of ResourceMetadataType.Abstract property">
      String name = "Abstract";
      TLcdDataType type = TLcdCoreDataTypes.STRING_TYPE;

      typeBuilder.addProperty(  name, type );
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of ResourceMetadataType.MD_Metadata property">
      String name = "MD_Metadata";
      // The metadata property uses the GMD model's MD_Metadata type.
      TLcdDataType type = TLcdGMDDataTypes.MD_Metadata_Type;

      typeBuilder.addProperty(  name, type )
                 ;
      //</editor-fold>
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Definition of VectorDataModelType data type">
    typeBuilder = modelBuilder.typeBuilder( "VectorDataModelType" )
                              .instanceClass( TLinLTSVectorDataModel.class );

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of VectorDataModelType.displayName property">
      String name = "displayName";
      TLcdDataType type = TLcdCoreDataTypes.STRING_TYPE;

      typeBuilder.addProperty(  name, type );
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of VectorDataModelType.name property">
      String name = "name";
      TLcdDataType type = TLcdCoreDataTypes.STRING_TYPE;

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of VectorDataModelType.VectorEnumerationType property">
      String name = "VectorEnumerationType";
      String type = "VectorEnumerationType";

        typeBuilder.addProperty(  name, type )
                   .collectionType( TLcdDataProperty.CollectionType.LIST );
      //</editor-fold>
    }



    {
      //<editor-fold defaultstate="collapsed" desc="Definition of VectorDataModelType.VectorDataType property">
      String name = "VectorDataType";
      String type = "VectorDataTypeType";

        typeBuilder.addProperty(  name, type )
                   .collectionType( TLcdDataProperty.CollectionType.LIST );
      //</editor-fold>
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Definition of DataDensityType data type">
    typeBuilder = modelBuilder.typeBuilder( "DataDensityType" )
                              .superType( TLcdCoreDataTypes.STRING_TYPE )
                              .instanceClass( ELinLTSDataDensity.class );

    // Registered the same way as SamplingModeType: string-based, with ELinLTSDataDensity as the
    // instance class.
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType( modelBuilder, typeBuilder );
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Definition of ParameterType data type">
    typeBuilder = modelBuilder.typeBuilder( "ParameterType" )
                              .instanceClass( TLinLTSParameter.class );

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of ParameterType.Id property">
      String name = "Id";
      TLcdDataType type = TLcdCoreDataTypes.STRING_TYPE;

      typeBuilder.addProperty(  name, type )
                 .nullable( false );
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of ParameterType.Name property">
      String name = "Name";
      TLcdDataType type = TLcdCoreDataTypes.STRING_TYPE;

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of ParameterType.Unit property">
      String name = "Unit";
      TLcdDataType type = TLcdCoreDataTypes.STRING_TYPE;

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Definition of AssetMetadataType data type">
    typeBuilder = modelBuilder.typeBuilder( "AssetMetadataType" )
                              .superType( "ResourceMetadataType" )
                              .instanceClass( TLinLTSAssetMetadata.class );

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of AssetMetadataType.AssetPart property">
      String name = "AssetPart";
      String type = "AssetPartType";

        typeBuilder.addProperty(  name, type )
                   .collectionType( TLcdDataProperty.CollectionType.LIST ).nullable( false );
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of AssetMetadataType.Type property">
      String name = "Type";
      TLcdDataType type = TLcdCoreDataTypes.STRING_TYPE;

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of AssetMetadataType.Format property">
      String name = "Format";
      TLcdDataType type = TLcdCoreDataTypes.STRING_TYPE;

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of AssetMetadataType.SupportedCoverageType property">
      String name = "SupportedCoverageType";
      TLcdDataType type = TLcdCoreDataTypes.STRING_TYPE;

        typeBuilder.addProperty(  name, type )
                   .collectionType( TLcdDataProperty.CollectionType.LIST );
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of AssetMetadataType.GeoReference property">
      String name = "GeoReference";
      String type = "GeoReferenceType";

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of AssetMetadataType.ClippingShape property">
      String name = "ClippingShape";
      String type = "AssetMetadataType_ClippingShape";

      typeBuilder.addProperty(  name, type );
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of AssetMetadataType.MinScaleDenominator property">
      String name = "MinScaleDenominator";
      TLcdDataType type = TLcdCoreDataTypes.INTEGER_TYPE;

      typeBuilder.addProperty(  name, type );
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of AssetMetadataType.MaxScaleDenominator property">
      String name = "MaxScaleDenominator";
      TLcdDataType type = TLcdCoreDataTypes.INTEGER_TYPE;

      typeBuilder.addProperty(  name, type );
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of AssetMetadataType.Root property">
      String name = "Root";
      String type = "OnlineResourceType";

      typeBuilder.addProperty(  name, type );
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of AssetMetadataType.Location property">
      String name = "Location";
      String type = "OnlineResourceType";

      typeBuilder.addProperty(  name, type );
      //</editor-fold>
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Definition of TypeNameListType data type">
    typeBuilder = modelBuilder.typeBuilder( "TypeNameListType" )
                              .superType( TLcdCoreDataTypes.OBJECT_TYPE )
                              .instanceClass( List.class );

    // A list of type names, stored as a java.util.List under OBJECT_TYPE. It is registered as a
    // primitive type so that it is handled as a single value.
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType( modelBuilder, typeBuilder );
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Definition of VectorEnumerationType data type">
    typeBuilder = modelBuilder.typeBuilder( "VectorEnumerationType" )
                              .instanceClass( TLinLTSVectorEnumerationType.class );

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of VectorEnumerationType.baseType property">
      String name = "baseType";
      TLcdDataType type = TLcdCoreDataTypes.STRING_TYPE;

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of VectorEnumerationType.displayName property">
      String name = "displayName";
      TLcdDataType type = TLcdCoreDataTypes.STRING_TYPE;

      typeBuilder.addProperty(  name, type );
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of VectorEnumerationType.name property">
      String name = "name";
      TLcdDataType type = TLcdCoreDataTypes.STRING_TYPE;

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of VectorEnumerationType.VectorEnumeration property">
      String name = "VectorEnumeration";
      String type = "VectorEnumeration";

        typeBuilder.addProperty(  name, type )
                   .collectionType( TLcdDataProperty.CollectionType.LIST );
      //</editor-fold>
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Definition of RequestType data type">
    typeBuilder = modelBuilder.typeBuilder( "RequestType" )
                              .instanceClass( TLinLTSRequest.class );

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Definition of GeoReferenceType data type">
    typeBuilder = modelBuilder.typeBuilder( "GeoReferenceType" )
                              .superType( TLcdXMLDataModelBuilder.getDataObjectTypeForPrimitiveType( TLcdCoreDataTypes.STRING_TYPE ) )
                              .instanceClass( TLinLTSGeoReference.class );

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of GeoReferenceType.encoding property">
      String name = "encoding";
      TLcdDataType type = TLcdCoreDataTypes.STRING_TYPE;

      typeBuilder.addProperty(  name, type )
                 ;
      //</editor-fold>
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Definition of ExportResourceType data type">
    typeBuilder = modelBuilder.typeBuilder( "ExportResourceType" )
                              .superType( "RequestType" )
                              .instanceClass( TLinLTSExportResource.class );

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of ExportResourceType.id property">
      String name = "id";
      TLcdDataType type = TLcdCoreDataTypes.STRING_TYPE;

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of ExportResourceType.AreaOfInterest property">
      String name = "AreaOfInterest";
      String type = "ExportResourceType_AreaOfInterest";

      typeBuilder.addProperty(  name, type );

      //</editor-fold>

    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of ExportResourceType.AreaOfInterestGeoReference property">
      String name = "AreaOfInterestGeoReference";
      String type = "GeoReferenceType";

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Definition of BoundingBoxType data type">
    typeBuilder = modelBuilder.typeBuilder( "BoundingBoxType" )
                              .instanceClass( TLinLTSBoundingBox.class );

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of BoundingBoxType.X property">
      String name = "X";
      TLcdDataType type = TLcdCoreDataTypes.DOUBLE_TYPE;

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of BoundingBoxType.Y property">
      String name = "Y";
      TLcdDataType type = TLcdCoreDataTypes.DOUBLE_TYPE;

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of BoundingBoxType.Width property">
      String name = "Width";
      TLcdDataType type = TLcdCoreDataTypes.DOUBLE_TYPE;

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }

    {
      //<editor-fold defaultstate="collapsed" desc="Definition of BoundingBoxType.Height property">
      String name = "Height";
      TLcdDataType type = TLcdCoreDataTypes.DOUBLE_TYPE;

      typeBuilder.addProperty(  name, type )
                 .nullable( false )
                 ;
      //</editor-fold>
    }
    //</editor-fold>

    modelBuilder.displayNameProvider( new TLcdResourceBundleDataModelDisplayNameProvider( "com/luciad/internal/fusion/core/xml/TLinLTSDataTypes" ) );

    // Resolves every type name that was given as a string. A property type string with no matching
    // typeBuilder call cannot resolve here.
    return modelBuilder.createDataModel();
  }

  /**
   * Its only caller sits behind a condition that is never true at run time. These constructors are
   * therefore referenced from code but never executed.
   */
  private static class Preloader {

    static void preload() {
      // The (TLcdDataType) cast selects the constructor that takes a data type, which makes the
      // call unambiguous. Keep this list in step with the instanceClass registrations in
      // createDataModel.
      new TLinLTSVectorCoverageMetadata( (TLcdDataType) null );
      new TLinLTSCoverageMetadata( (TLcdDataType) null );
      new TLinLTSServiceException( (TLcdDataType) null );
      new TLinLTSTileStore( (TLcdDataType) null );
      new TLinLTSOnlineResource( (TLcdDataType) null );
      new TLinLTSTileSetStructure( (TLcdDataType) null );
      new TLinLTSOperation( (TLcdDataType) null );
      new TLinLTSAssetPart( (TLcdDataType) null );
      new TLinLTSVectorDataProperty( (TLcdDataType) null );
      new TLinLTSServiceMetadata( (TLcdDataType) null );
      new TLinLTSVectorAssetPart( (TLcdDataType) null );
      new TLinLTSRasterCoverageMetadata( (TLcdDataType) null );
      new TLinLTSRasterAssetMetadata( (TLcdDataType) null );
      new TLinLTSHTTPRequest( (TLcdDataType) null );
      new TLinLTSVectorEnumeration( (TLcdDataType) null );
      new TLinLTSVectorDataType( (TLcdDataType) null );
      new TLinLTSFiltersByScale( (TLcdDataType) null );
      new TLinLTSQuery.Query( (TLcdDataType) null );
      new TLinLTSTransactionalResponse( (TLcdDataType) null );
      new TLinLTSReplicationAreaOfInterest( (TLcdDataType) null );
      new TLinLTSUpdateSequence( (TLcdDataType) null );
      new TLinLTSPutTileStoreMetadata( (TLcdDataType) null );
      new TLinLTSOperationsMetadata( (TLcdDataType) null );
      new TLinLTSPutResourceMetadata( (TLcdDataType) null );
      new TLinLTSVectorAssetMetadata( (TLcdDataType) null );
      new TLinLTSThemeMetadata( (TLcdDataType) null );
      new TLinLTSQuery( (TLcdDataType) null );
      new TLinLTSReplicationAreaOfInterestMapping( (TLcdDataType) null );
      new TLinLTSVectorCoverageDataModel( (TLcdDataType) null );
      new TLinLTSScaleFilterPair( (TLcdDataType) null );
      new TLinLTSTransactionStatus( (TLcdDataType) null );
      new TLinLTSMetadata( (TLcdDataType) null );
      new TLinLTSRasterAssetPart( (TLcdDataType) null );
      new TLinLTSCapabilities( (TLcdDataType) null );
      new TLinLTSReplicationSettings( (TLcdDataType) null );
      new TLinLTSAssetInfo( (TLcdDataType) null );
      new TLinLTSResourceMetadata( (TLcdDataType) null );
      new TLinLTSVectorDataModel( (TLcdDataType) null );
      new TLinLTSParameter( (TLcdDataType) null );
      new TLinLTSAssetMetadata( (TLcdDataType) null );
      new TLinLTSVectorEnumerationType( (TLcdDataType) null );
      new TLinLTSRequest( (TLcdDataType) null );
      new TLinLTSGeoReference( (TLcdDataType) null );
      new TLinLTSExportResource( (TLcdDataType) null );
      new TLinLTSBoundingBox( (TLcdDataType) null );
    }
  }
}
