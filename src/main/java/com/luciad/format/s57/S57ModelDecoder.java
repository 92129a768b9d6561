package com.luciad.format.s57;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.format.iso8211.CompositeField;
import com.luciad.internal.format.iso8211.FieldRecord;
import com.luciad.internal.format.s57.CellResourceResolver;
import com.luciad.internal.format.s57.EdgeDataCodec;
import com.luciad.internal.format.s57.S57AttributeFactory;
import com.luciad.internal.format.s57.TLinS57CellResource;
import com.luciad.internal.format.s57.TLinS57InputStream;
import com.luciad.internal.format.s57.TLinS57Model;
import com.luciad.internal.format.s57.TLinS57SpatialUtil;
import com.luciad.internal.format.s57.TLinS57Util;
import com.luciad.internal.util.TLinIOUtil;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdIOUtil;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A decoder for S57 models. This class reads the ISO 8211 records of a cell
 * and its updates, transcodes feature records to model elements and stores
 * them in a model.
 *
 * @see TLcdS57Point
 * @see TLcdS57Line
 * @see TLcdS57Area
 */
class S57ModelDecoder implements ILcdInputStreamFactoryCapable {

  /**
   * Messages are logged under the name of TLcdS57ModelDecoder, not this class.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdS57ModelDecoder.class.getName() );

  private ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();

  // The object class map used for parsing the S57 model

  private TLcdS57ObjectClassMap objectClassMap;

  private TLcdS57AttributeClassMap attributeClassMap;

  // The currently selected object classes.  If the selection
  // array is null, then all object classes are selected.

  private int[] objectClassSelection;

  // An array of excluded object classes.  If the excluded object classes
  // array is null, then no object classes are excluded.  Note that this setting
  // takes precedence over the object class selection.

  private int[] excludedObjectClasses;

  // The default object class map is used when no S57 object class map is
  // specified.  The default implementation is conservative and returns
  // a generic object class descriptor when a particular object class
  // is not found in the map.

  private TLcdS57ObjectClassMap defaultObjectClassMap = new DefaultObjectClassMap();

  private TLcdS57AttributeClassMap defaultAttributeClassMap = new DefaultAttributeClassMap();

  // The table is a sparse table.  The index is the object class code.  If the
  // relevant object class descriptor is not known yet then the entry is null.

  private TLcdS57ObjectClassDescriptor[] objectClassDescriptors = new TLcdS57ObjectClassDescriptor[410];

  /**
   * Both descriptor tables are filled on first use and never cleared, so a descriptor looked up
   * once stays in use for later decodes even if a class map is replaced.
   */
  private TLcdS57AttributeClassDescriptor[] attributeClassDescriptors = new TLcdS57AttributeClassDescriptor[410];

  // The preprocessor is applied to the decoded model when preprocessing is enabled.

  private TLcdS57Preprocessor preprocessor = new TLcdS57Preprocessor();

  private int lexicalLevel;

  private int currentRecordName;

  private long currentRecordId;

  private TLcdS57ModelDescriptor modelDescriptor;

  private ILcdEllipsoid ellipsoid;

  private int horizontalDatum;

  private long xyScale;
  private long zScale;

  private PendingFeature currentFeature;

  private TLcdS57Edge currentEdge;

  private Map<TLcdS57Relationship, Long> relationshipPointers = new HashMap<>();

  private List<FeatureBuilder> featureBuilders = new ArrayList<>();

  private Map<Long, FeatureBuilder> featureBuilderByKey = new HashMap<>();

  private Map<Long, TLcdS57Node> nodeById = new HashMap<>();

  private Map<Long, TLcdS57Edge> edgeById = new HashMap<>();

  private Map<Long, List<SoundingPoint3D>> soundingsByKey = new HashMap<>();

  private CellResourceResolver updateFileLocator;

  private int nodeCounter = 0;

  private int edgeCounter = 0;

  private int faceCounter = 0;

  private boolean preprocessing;

  // A cache is used for mapping strings to unique objects.

  private HashMap<String, String> stringCache = new HashMap<>();

  private List<Exception> warnings = new ArrayList<>( 0 );

  /**
   * Null class maps fall back to the defaults at lookup time. Null selection or exclusion arrays
   * mean everything is selected and nothing excluded. The resolver is used by every decode and
   * must not be null.
   */
  public S57ModelDecoder( ILcdInputStreamFactory aInputStreamFactory,
                          TLcdS57ObjectClassMap aObjectClassMap,
                          TLcdS57AttributeClassMap aAttributeClassMap,
                          int[] aSelectedObjectClasses,
                          int[] aExcludedObjectClasses,
                          boolean aPreprocessing,
                          CellResourceResolver aUpdateFileLocator ) {
    inputStreamFactory = aInputStreamFactory;
    objectClassMap = aObjectClassMap;
    attributeClassMap = aAttributeClassMap;
    objectClassSelection = aSelectedObjectClasses;
    excludedObjectClasses = aExcludedObjectClasses;
    preprocessing = aPreprocessing;
    updateFileLocator = aUpdateFileLocator;
  }

  //
  // ILcdInputStreamFactoryCapable
  //

  @Override
  public void setInputStreamFactory( ILcdInputStreamFactory aInputStreamFactory ) {
    inputStreamFactory = aInputStreamFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  /**
   * Resets the set of currently selected object classes.
   */
  public void resetObjectClassSelection() {
    objectClassSelection = null;
  }

  /**
   * Sets the currently selected object classes.  Only object instances with these
   * object classes will be stored within the decoded cell.
   *
   * @param aObjectClasses an array of object class codes
   */
  public void setObjectClassSelection( int[] aObjectClasses ) {
    objectClassSelection = aObjectClasses;
  }

  /**
   * Reset the list of excluded object classes.
   */
  public void resetExcludedObjectClasses() {
    excludedObjectClasses = null;
  }

  /**
   * Sets a list of object classes that are explicitly excluded from decoding.
   * Only object instances with these object classes will <b>not</b> be
   * stored within the decoded cell.  This list takes precedence over object
   * classes that are explicitly selected.
   *
   * @param aExcludedObjectClasses an array of object class codes
   */
  public void setExcludedObjectClasses( int[] aExcludedObjectClasses ) {
    excludedObjectClasses = aExcludedObjectClasses;
  }

  /**
   * Sets the S57 object class map.
   *
   * @param aObjectClassMap an object class map
   */
  public void setObjectClassMap( TLcdS57ObjectClassMap aObjectClassMap ) {
    objectClassMap = aObjectClassMap;
  }

  /**
   * Returns the S57 object class map.
   *
   * @return the currently used object class map.
   */
  public TLcdS57ObjectClassMap getObjectClassMap() {
    return objectClassMap;
  }

  /**
   * Sets the S57 attribute class map.
   *
   * @param aAttributeClassMap an attribute class map
   */
  public void setAttributeClassMap( TLcdS57AttributeClassMap aAttributeClassMap ) {
    attributeClassMap = aAttributeClassMap;
  }

  /**
   * Returns the S57 attribute class map.
   *
   * @return the currently used attribute class map.
   */
  public TLcdS57AttributeClassMap getAttributeClassMap() {
    return attributeClassMap;
  }

  //
  // Decoding
  //

  /**
   * Decodes an S57 cell and returns a model with the model elements.
   *
   * @param aSourceName     the name of an S57 cell
   * @return a model with instances of S57 objects
   * @throws IOException in case of an I/O exception
   */
  public ILcdModel decode( String aSourceName ) throws IOException {
    warnIfCovrExcluded();
    try {
      // Reset the fields that keep track of the lexical level, the record
      // name and the record id.

      lexicalLevel = -1;
      currentRecordName = -1;
      currentRecordId = -1;

      // Create model descriptors appropriately.
      // See how we treat the case when the object class map is null.
      TLcdDataModel dataModel = objectClassMap != null ? objectClassMap.getDataModel() : defaultObjectClassMap.getDataModel();
      modelDescriptor = new TLcdS57ModelDescriptor( aSourceName, TLcdIOUtil.getFileName( aSourceName ), dataModel,
                                                    dataModel != null ? dataModel.getDeclaredTypes() : null,
                                                    dataModel != null ? dataModel.getDeclaredTypes() : null );
      // Read all records of the cell and its updates.
      readRecords( aSourceName );

      // Create a new model and add all model elements. Use information from the provisional modelDescriptor to
      // construct the final modelDescriptor.
      List<TLinS57CellResource> updateSequence = updateFileLocator.getCellResourceSequence( TLinS57Util.getCellName( aSourceName ), true );
      // The resolver must return at least one resource, since an empty sequence throws here and
      // the decode fails with an IOException. The last resource decides the reported edition and
      // update numbers.
      TLinS57CellResource lastUpdate = updateSequence.get( updateSequence.size() - 1 );
      if ( lastUpdate.hasVersionInfo() ) {
        modelDescriptor.setEditionNumber( Integer.toString( lastUpdate.getEditionNumber() ) );
        modelDescriptor.setUpdateNumber( Integer.toString( lastUpdate.getUpdateNumber() ) );
      }

      TLinS57Model model = new TLinS57Model();
      model.setModelDescriptor( modelDescriptor );
      model.setModelReference( createModelReference( horizontalDatum ) );

      // This must run before the node, edge and face counts are read. Area objects, and with them
      // their faces, are only built here on the first call to getS57Object, so faceCounter is
      // still zero before this call.
      addElementsToModel( model );
      // When the last resource has edition number 0, the model keeps only its bounds and no
      // elements, and the counts and preprocessing are skipped.
      if ( lastUpdate.getEditionNumber() != 0 ) {
        // Fill the node/edge/face count in the model descriptor:
        modelDescriptor.setNodeCount( getNodeCount() );
        modelDescriptor.setEdgeCount( getEdgeCount() );
        modelDescriptor.setFaceCount( getFaceCount() );
        // Preprocess when needed.
        if ( preprocessing ) {
          preprocessor.preprocess( model );
        }
      } else {
        // Keep the current bounds before the geometries are removed.
        model.setBounds( model.getBounds() );
        // Remove geometries.
        model.removeAllElements( 2 );
      }

      modelDescriptor.addWarnings( warnings );

      return model;
    } catch ( Exception aException ) {
      // Every failure, including an IOException from readRecords, is wrapped once more so the
      // message names the source.
      IOException ioe = new IOException( "A problem occurred while decoding " + aSourceName + ". See cause for more information." );
      ioe.initCause( aException );
      throw ioe;
    } finally {
      // Per-decode state is cleared even on failure so the same decoder can decode again. The
      // descriptor tables and the string cache are not cleared here.
      modelDescriptor = null;
      currentEdge = null;
      currentFeature = null;
      featureBuilders.clear();
      featureBuilderByKey.clear();
      relationshipPointers.clear();
      nodeById.clear();
      edgeById.clear();
      soundingsByKey.clear();
      warnings.clear();

      nodeCounter = 0;
      edgeCounter = 0;
      faceCounter = 0;
    }
  }

  //
  // Reading records
  //

  /**
   * Reads and parses all records of the cell and its updates.
   *
   * @exception IOException thrown if the S57 stream fails
   */
  private void readRecords( String aSourceName ) throws IOException {
    UpdateReader recstream = null;

    try {
      recstream = new UpdateReader( aSourceName, updateFileLocator, new InputStreamFactoryWrapper() );

      // Read records until an exception occurs or the end of stream is reached.

      while ( recstream.hasMore() ) {
        FieldRecord record = recstream.readRecord();
        // A NullPointerException drops only the field that raised it. This is what happens to
        // feature fields that follow an unselected feature, because currentFeature is null then,
        // and to feature fields that arrive before any feature record.
        try {
          switch ( record.getTagId() ) {

          case 1:
            readDatasetParameters( record );
            break;

          case 2:
            readLexicalLevels( record );
            break;

          case 3:
            readDatumParameters( record );
            break;

          case 4:
            readAccuracy( record );
            break;

          case 5:
            // A feature header always starts a pending feature. When its class is not selected,
            // the pending feature is dropped so neither the end-of-feature field nor the check
            // after the loop stores it.
            if ( !startFeatureIfSelected( record ) ) {
              currentFeature = null;
              recstream.reset();
            }
            break;

          case 6:
            readFeatureAttributes( (CompositeField) record );
            break;

          case 7:
            readAttributeGroup( (CompositeField) record );
            break;

          case 8:
            addSpatialPointers( (CompositeField) record );
            break;

          case 9:
            readRecordHeader( record );
            break;

          case 10:
            // Node-link fields are ignored while the lexical level is 1. The level is -1 until a
            // lexical-level record arrives.
            if ( lexicalLevel != 1 ) readEdgeNodeLinks( (CompositeField) record );
            break;

          case 11:
            readCoordinates( (CompositeField) record );
            break;

          case 12:
            readSoundings( (CompositeField) record );
            break;

          case 15:
            setFeatureRelationships( (CompositeField) record );
            break;

          case 16:
            readFeatureId( record );
            break;

          case 21:
            if ( currentFeature != null ) finishFeature();
            break;

          case 22:
            skipRecord( record );
            break;

          case 23:
            readArcSegment( (CompositeField) record );
            break;

          default:
            // Ignore unknown fields.
            break;
          }
        } catch ( NullPointerException ex ) {
          // ignore
        }
      }

      // A feature still pending when the stream ends is stored here. Without this, the last
      // feature of the stream would be lost.
      if ( currentFeature != null ) finishFeature();
    } catch ( Throwable ex ) {

      // Report the fact that something wrong happened.  Here recstream is
      // the handle used for reading the S57 dataset.

      if ( recstream != null ) {
        IOException ioException = new IOException( "Error while reading ENC cell at offset " + recstream.getOffset() );
        ioException.initCause( ex );
        throw ioException;
      } else {
        IOException ioException = new IOException( "Error while opening record stream " + aSourceName );
        ioException.initCause( ex );
        throw ioException;
      }
    } finally {

      // Now close the stream.

      TLinIOUtil.closeQuietly( recstream );
    }
  }

  //
  // Adding elements
  //

  /**
   * Add the model elements, the points, lines, and areas to a model, and
   * resolve the relationships between the objects.
   */
  private void addElementsToModel( ILcdModel aModel ) {
    // Add all the feature objects

    for ( FeatureBuilder featureBuilder : featureBuilders ) {
      // Build the classes of SG3D into points
      // Then, if the feature object is an ILcdS57Object,
      // add it to the model.
      if ( featureBuilder instanceof SoundingFeatureBuilder ) {
        // Each sounding becomes its own model element, and all of them share one feature object.
        // The builder's own object is never added here.
        SoundingFeatureBuilder soundingFeatureBuilder = (SoundingFeatureBuilder) featureBuilder;
        for ( int i = 0; i < soundingFeatureBuilder.getSoundingCount(); i++ ) {
          aModel.addElement( soundingFeatureBuilder.createSoundingObject( i ), 2 );
        }
      } else {
        ILcdS57FeatureObject featureObject = featureBuilder.getS57Object();
        // A feature without a supported geometry keeps a plain builder whose object is the
        // TLcdS57FeatureObject itself. It is added only when it implements ILcdS57Object.
        if ( featureObject instanceof ILcdS57Object ) {
          aModel.addElement( featureObject, 2 );
        }
      }
    }

    // Add the relationships to their respective destination (second) object

    for ( TLcdS57Relationship relationship : relationshipPointers.keySet() ) {
      // Relationships are resolved only after every feature is built, since a pointer may refer to
      // a feature that appears later in the stream. A pointer with no matching key leaves the
      // second object null, and the relationship is added to no target.
      Long object2_name = relationshipPointers.get( relationship );
      FeatureBuilder featureBuilder = featureBuilderByKey.get( object2_name );
      if ( featureBuilder != null ) {
        ILcdS57Depth object2 = featureBuilder.getS57Object();
        relationship.setSecondObject( object2 );

        // Add the relationship to the relationship list.
        ILcdS57Relationship[] object2_relationships = new ILcdS57Relationship[object2.getRelationshipCount() + 1];
        for ( int i = 0; i < object2.getRelationshipCount(); i++ ) {
          object2_relationships[i] = object2.getRelationship( i );
        }
        object2_relationships[object2_relationships.length - 1] = relationship;
        object2.setRelationships( object2_relationships );
      }
    }
  }

  //
  // Finishing features
  //

  private void finishFeature() {
    // Start with generating the identifier.

    TLcdS57ObjectClassDescriptor descriptor = getObjectClassDescriptor( currentFeature.objectClassCode );
    TLcdS57Identifier identifier = new TLcdS57Identifier( descriptor, currentFeature.getAttributes() );

    // Construct the feature object.  This is a surrogate object for
    // later inserting the relationship list.  Create a feature builder
    // with which the feature object can be completed.

    List<CompositeField> spatialPointer = currentFeature.spatialPointers;
    FeatureBuilder featureBuilder = null;
    // A feature without spatial pointers, or with a primitive other than 1, 2 or 3, gets a plain
    // FeatureBuilder below.
    if ( !spatialPointer.isEmpty() ) {
      switch ( currentFeature.geometricPrimitive ) {
      case 1:
        // Point features use only the first field of the first pointer record. Class 129 takes its
        // positions from the sounding list under the pointer key; other classes take theirs from a
        // node.
        featureBuilder = createFeatureBuilder( spatialPointer.get( 0 ),
                                               identifier.getS57ObjectClass() == 129 );
        break;
      case 2:
        featureBuilder = createLineBuilder( spatialPointer );
        break;
      case 3:
        featureBuilder = createAreaBuilder( spatialPointer );
        break;
      default:
        break;
      }
    }
    if ( featureBuilder == null ) {
      featureBuilder = new FeatureBuilder();
    }

    TLcdS57FeatureObject feature = new TLcdS57FeatureObject();
    feature.setIdentifier( identifier );
    feature.setGroup( currentFeature.group );

    // Store the relationships of the feature object locally.
    // The destination (second) object will be resolved after
    // completion of the building process.

    CompositeField ffpt = currentFeature.featureRelationshipRecords;
    if ( ffpt != null && ffpt.getFieldCount() > 0 ) {
      TLcdS57Relationship[] relationships = new TLcdS57Relationship[ffpt.getFieldCount()];
      for ( int i = 0; i < ffpt.getFieldCount(); i++ ) {
        FieldRecord rec = ffpt.getChild( i );
        Long object_pointer = (Long) rec.getValue( 0 );
        Integer type = (Integer) rec.getValue( 1 );
        String comment = (String) rec.getValue( 2 );
        relationships[i] = new TLcdS57Relationship( feature, null, type, comment );

        // Store the record link: we will be able to resolve the object
        // after all records have been parsed and we start building elements.

        relationshipPointers.put( relationships[i], object_pointer );
      }
      feature.setRelationships( relationships );
    }

    // Ensure that object is saved for later retrieval.
    featureBuilder.setFeatureObject( feature );

    featureBuilders.add( featureBuilder );

    // A duplicate feature key replaces the earlier builder in this map, so relationships resolve
    // to the last feature with that key. Both builders stay in featureBuilders and are both
    // processed when elements are added.
    featureBuilderByKey.put( currentFeature.featureId, featureBuilder );

    currentFeature = null;
  }

  private FeatureBuilder createFeatureBuilder( CompositeField aFSPT, boolean aSounding ) {
    FieldRecord rec = aFSPT.getChild( 0 );
    Long name = (Long) rec.getValue( 0 );

    return aSounding ? new SoundingFeatureBuilder( getOrCreateSoundings( name ) )
                     : new PointFeatureBuilder( getOrCreateNode( name ) );
  }

  private SpatialFeatureBuilder createLineBuilder( List<CompositeField> aFSPT ) {
    return createSpatialBuilder( aFSPT, 2 );
  }

  private SpatialFeatureBuilder createAreaBuilder( List<CompositeField> aFSPT ) {
    return createSpatialBuilder( aFSPT, 3 );
  }

  private SpatialFeatureBuilder createSpatialBuilder( List<CompositeField> aFSPT, int aSpatialType ) {
    // Compute the number of FSPT fields and use this information to
    // pre-allocate the edges and the edgeData array.

    int count = 0;
    for ( CompositeField fspt : aFSPT ) {
      count += fspt.getFieldCount();
    }

    // The arrays are sized to the total field count across all pointer records, so the second pass
    // can fill edges and edgeData with one running index.
    TLcdS57Edge[] edges = new TLcdS57Edge[count];
    byte[] edgeData = new byte[count];

    count = 0;
    for ( CompositeField fspt : aFSPT ) {
      CompositeField record = fspt;
      for ( int index = 0; index < record.getFieldCount(); index++ ) {
        FieldRecord rec = record.getChild( index );
        Long name = (Long) rec.getValue( 0 );
        // Each edge gets one byte in edgeData, at the same index as the edge, holding its usage
        // (field 2), mask (field 3) and orientation (field 1).
        EdgeDataCodec.encodeUsage( edgeData, count, rec.getInt( 2 ) );
        EdgeDataCodec.encodeMask( edgeData, count, rec.getInt( 3 ) );
        EdgeDataCodec.encodeOrientation( edgeData, count, rec.getInt( 1 ) );
        edges[count] = getOrCreateEdge( name );
        count++;
      }
    }

    // Clear the content of the FSPT list.

    aFSPT.clear();

    // Create the line or area builder.

    return aSpatialType == 2 ? new LineFeatureBuilder( edges, edgeData )
                             : new AreaFeatureBuilder( edges, edgeData );
  }

  //
  // Methods related to identifier management
  //

  public TLcdS57Node getOrCreateNode( Long key ) {
    TLcdS57Node node = nodeById.get( key );
    if ( node == null ) {
      // A node first met through a pointer is created at 0,0 and moved when its coordinate record
      // is read, so features and edges may point to vector records that come later. A node that
      // never gets coordinates stays at 0,0. Ids follow the order of first reference.
      node = new TLcdS57Node( nodeCounter++, 0.0, 0.0 );
      nodeById.put( key, node );
    }
    return node;
  }

  public TLcdS57Edge getOrCreateEdge( Long key ) {
    TLcdS57Edge edge = edgeById.get( key );
    if ( edge == null ) {
      // Like nodes, edges are created on first reference and filled in when their own records are
      // read.
      edge = new TLcdS57Edge( edgeCounter++ );
      edgeById.put( key, edge );
    }
    return edge;
  }

  public List<SoundingPoint3D> getOrCreateSoundings( Long key ) {
    List<SoundingPoint3D> sounding = soundingsByKey.get( key );
    if ( sounding == null ) {
      sounding = new ArrayList<>();
      soundingsByKey.put( key, sounding );
    }
    return sounding;
  }

  public int getNodeCount() {
    return nodeCounter;
  }

  public int getEdgeCount() {
    return edgeCounter;
  }

  public int getFaceCount() {
    return faceCounter;
  }

  //
  // Misc methods
  //

  /**
   * Returns the class descriptor for a particular object class.  The first
   * time an object class occurs, this method grabs a descriptor from the
   * object class map.
   *
   * @param aObjectClass the object class number
   * @return the relevant object class descriptor
   */
  private TLcdS57ObjectClassDescriptor getObjectClassDescriptor( int aObjectClass ) {
    // Codes below 410 are cached in the table; larger codes are looked up on every call. A
    // negative code throws ArrayIndexOutOfBoundsException.
    if ( aObjectClass < objectClassDescriptors.length ) {
      TLcdS57ObjectClassDescriptor descriptor = objectClassDescriptors[aObjectClass];
      if ( descriptor == null ) {
        descriptor = lookupObjectClassDescriptor( aObjectClass );
        objectClassDescriptors[aObjectClass] = descriptor;
      }
      return descriptor;
    } else {
      return lookupObjectClassDescriptor( aObjectClass );
    }
  }

  private TLcdS57ObjectClassDescriptor lookupObjectClassDescriptor( int aObjectClass ) {
    // Codes missing from the configured map fall back to the default map, which never returns
    // null, so callers always get a descriptor.
    TLcdS57ObjectClassMap objectClassMap = this.objectClassMap != null ? this.objectClassMap : defaultObjectClassMap;
    TLcdS57ObjectClassDescriptor descriptor = objectClassMap.getObjectClassDescriptor( aObjectClass );
    if ( descriptor == null ) {
      descriptor = defaultObjectClassMap.getObjectClassDescriptor( aObjectClass );
    }
    return descriptor;
  }

  /**
   * Returns the class descriptor for a particular attribute class.  The first
   * time an attribute class occurs, this method grabs a descriptor from the
   * attribute class map.
   *
   * @param aAttributeClass the attribute class number
   * @return the relevant attribute class descriptor
   */
  private TLcdS57AttributeClassDescriptor getAttributeClassDescriptor( int aAttributeClass ) {
    if ( aAttributeClass < attributeClassDescriptors.length ) {
      TLcdS57AttributeClassDescriptor descriptor = attributeClassDescriptors[aAttributeClass];
      if ( descriptor == null ) {
        descriptor = lookupAttributeClassDescriptor( aAttributeClass );
        attributeClassDescriptors[aAttributeClass] = descriptor;
      }
      return descriptor;
    } else {
      return lookupAttributeClassDescriptor( aAttributeClass );
    }
  }

  private TLcdS57AttributeClassDescriptor lookupAttributeClassDescriptor( int aAttributeClass ) {
    // As for object classes, the default map always supplies a descriptor when the configured one
    // has none.
    TLcdS57AttributeClassMap attributeClassMap = this.attributeClassMap != null ? this.attributeClassMap : defaultAttributeClassMap;
    TLcdS57AttributeClassDescriptor descriptor = attributeClassMap.getAttributeClassDescriptor( aAttributeClass );
    if ( descriptor == null ) {
      descriptor = defaultAttributeClassMap.getAttributeClassDescriptor( aAttributeClass );
    }
    return descriptor;
  }

  /**
   * Checks to see if an object class is currently selected.  An object class is
   * selected only when the object class does not occur in the excluded object
   * class list and it occurs in the object class selection list (or when the
   * object selection list is <code>null</code>).
   *
   * @param aObjectClass an S57 object class
   * @return <code>true</code> if the object class is selected
   */
  private boolean isObjectClassSelected( int aObjectClass ) {
    // Check if the object class is explicitly excluded.  This takes precedence
    // over any explicitly selected object classes.

    if ( excludedObjectClasses != null ) {
      for ( int i = 0; i < excludedObjectClasses.length; i++ ) {
        if ( excludedObjectClasses[i] == aObjectClass ) return false;
      }
    }

    // If the object selection list is not active, then there are no other
    // conditions to be met.  On the other hand, if the selection list is
    // active, then we must make sure that the object class is on it.

    if ( objectClassSelection == null ) {
      return true;
    } else {
      for ( int i = 0; i < objectClassSelection.length; i++ ) {
        if ( objectClassSelection[i] == aObjectClass ) return true;
      }

      return false;
    }
  }

  /**
   * Logs a warning if the object class M_COVR is explicitly excluded from
   * decoding or is missing from an active object class selection.
   */
  private void warnIfCovrExcluded() {
    if ( excludedObjectClasses != null ) {
      for ( int fExcludedObjectClass : excludedObjectClasses ) {
        if ( fExcludedObjectClass == 302 ) {
          sLogger.warn("Object class M_COVR (code 302) is excluded from the decoded models. This might have impact on performance.");
        }
      }
    }
    // With an active selection, a missing 302 logs the warning too, so a class that is both
    // excluded and unselected is reported twice.
    if ( objectClassSelection == null ) {
      return;
    }
    for ( int fSelectedObjectClass : objectClassSelection ) {
      if ( fSelectedObjectClass == 302 ) {
        return;
      }
    }

    sLogger.warn("Object class M_COVR (code 302) is excluded from the decoded models. This might have impact on performance.");
  }

  //
  // Record actions
  //

  /**
   * Read the {@code DSID} field. The dataset identifier field is mandatory and should be the start of a new file.
   */
  private void readDatasetParameters( FieldRecord aRecord ) {
    modelDescriptor.setExchangeUsage( aRecord.getInt( 2 ) );
    modelDescriptor.setIntendedUsage( aRecord.getInt( 3 ) );
    // Dataset name
    modelDescriptor.setDataSetName( aRecord.getString( 4 ) );
    modelDescriptor.setEditionNumber( aRecord.getString( 5 ) );
    modelDescriptor.setUpdateNumber( aRecord.getString( 6 ) );
    // Format: YYYYMMDD
    String updateDate = aRecord.getString( 7 );
    if ( updateDate != null && !"".equals( updateDate.trim() ) ) {
      try {
        // The java.util.Date constructor takes the year minus 1900 and a zero-based month, hence
        // the offsets. A string shorter than 8 characters throws an exception that is not caught
        // here and ends the decode.
        modelDescriptor.setUpdateApplicationDate( new Date( Integer.valueOf( updateDate.substring( 0, 4 ) ) - 1900,
                                                            Integer.valueOf( updateDate.substring( 4, 6 ) ) - 1,
                                                            Integer.valueOf( updateDate.substring( 6, 8 ) ) ) );
      } catch ( NumberFormatException ex ) {
        // ignore exception
      }
    }
    // Format: YYYYMMDD
    String issueDate = aRecord.getString( 8 );
    // As for the update date, a missing or blank issue date is skipped.
    if ( issueDate != null && !"".equals( issueDate.trim() ) ) {
      try {
        modelDescriptor.setIssueDate( new Date( Integer.valueOf( issueDate.substring( 0, 4 ) ) - 1900,
                                                Integer.valueOf( issueDate.substring( 4, 6 ) ) - 1,
                                                Integer.valueOf( issueDate.substring( 6, 8 ) ) ) );
      } catch ( NumberFormatException ex ) {
        sLogger.warn( "Ignoring invalid issue date : " + issueDate );
      }
    }
    modelDescriptor.setEditionNumberOfS57( Double.toString( aRecord.getDouble( 9 ) ) );
    // Product specification
    int prsp = aRecord.getInt( 10 );
    modelDescriptor.setProductSpecification( prsp );
    // Convert to human readable format
    modelDescriptor.setProductType( TLinS57Util.getProductType( prsp ) );
    modelDescriptor.setProductSpecificationDescription( aRecord.getString( 11 ) );
    modelDescriptor.setProductSpecificationEditionNumber( aRecord.getString( 12 ) );
    modelDescriptor.setApplicationProfileIdentification( aRecord.getInt( 13 ) );
    modelDescriptor.setProducingAgency( aRecord.getInt( 14 ) );
    modelDescriptor.setComment( aRecord.getString( 15 ) );
  }

  private void readLexicalLevels( FieldRecord aRecord ) {
    lexicalLevel = aRecord.getInt( 0 );
    modelDescriptor.setATTFLexicalLevel( aRecord.getInt( 1 ) );
    modelDescriptor.setNATFLexicalLevel( aRecord.getInt( 2 ) );
  }

  private void readDatumParameters( FieldRecord aRecord ) {
    // Here extract the horizontal geodetic datum and the other datums.
    modelDescriptor.setHorizontalGeodeticDatum( aRecord.getInt( 2 ) );
    modelDescriptor.setVerticalDatum( aRecord.getInt( 3 ) );
    modelDescriptor.setSoundingDatum( aRecord.getInt( 4 ) );

    // The compilation scale is narrowed to int, so values above 2147483647 wrap.
    modelDescriptor.setCompilationScale( (int) aRecord.getLong( 5 ) );

    // Next, adjust the units of measure used for many measurements.
    modelDescriptor.setUnitsOfDepthMeasurement( aRecord.getInt( 6 ) );
    modelDescriptor.setUnitsOfHeightMeasurement( aRecord.getInt( 7 ) );
    modelDescriptor.setUnitsOfPositionalAccuracy( aRecord.getInt( 8 ) );

    // The same code selects the model reference built after reading and the ellipsoid used by arc
    // fields.
    horizontalDatum = aRecord.getInt( 2 );

    // Here store the xyScale and zScale values.  They are used later on once the spatial
    // records are read from the stream of records.
    xyScale = aRecord.getLong( 10 );
    zScale = aRecord.getLong( 11 );
    // Create the reference ellipsoid used in this cell.
    ellipsoid = TLinS57SpatialUtil.createGeodeticDatum( horizontalDatum ).getEllipsoid();
  }

  private void readAccuracy( FieldRecord aRecord ) {
    // The stored integers are divided by field 5. With a factor of 10, a stored 25 becomes 2.5. A
    // zero factor yields infinite values rather than an exception.
    double factor = 1.0 / aRecord.getLong( 5 );
    modelDescriptor.setAbsolutePositionalAccuracy( factor * aRecord.getLong( 2 ) );
    modelDescriptor.setAbsoluteMeasurementAccuracy( factor * aRecord.getLong( 3 ) );
    modelDescriptor.setAbsoluteSoundingAccuracy( factor * aRecord.getLong( 4 ) );
  }

  private ILcdModelReference createModelReference( int aHorizontalDatum ) {
    return new TLcdGeodeticReference( TLinS57SpatialUtil.createGeodeticDatum( aHorizontalDatum ) );
  }

  private boolean startFeatureIfSelected( FieldRecord aRecord ) {
    currentFeature = new PendingFeature( aRecord.getInt( 2 ), aRecord.getInt( 3 ), aRecord.getInt( 4 ) );
    return isObjectClassSelected( currentFeature.objectClassCode );
  }

  private void readFeatureId( FieldRecord aRecord ) {
    int producing_agency = aRecord.getInt( 0 );
    long feature_id_number = aRecord.getLong( 1 );
    // The feature key packs the subdivision into bits 48 and up, the id number into bits 16 to 47
    // and the agency into the low 16 bits. For example agency 550, number 12345 and subdivision 1
    // give 281475785753126. Keys stay distinct only while the agency fits in 16 bits and the
    // number in 32 bits. Relationship pointers are looked up against these keys, so they must be
    // packed the same way.
    int feature_id_subdivision = aRecord.getInt( 2 );

    // Assemble the agency, fidn, and fids information into one long value.
    currentFeature.featureId = ( (long) feature_id_subdivision << 48 ) | ( feature_id_number << 16 ) | producing_agency;
  }

  private void readFeatureAttributes( CompositeField aField ) {
    currentFeature.reserveAttributes( aField.getFieldCount() );

    // Retrieve the attribute code, lookup the information from the
    // attribute code lookup table, and create an attribute from
    // the attribute value field.

    for ( int i = 0; i < aField.getFieldCount(); i++ ) {
      // Retrieve the field record.
      FieldRecord rec = aField.getChild( i );

      // Get the value of the attribute code.
      int label = rec.getInt( 0 );
      TLcdS57AttributeClassDescriptor descriptor = getAttributeClassDescriptor( label );

      // Retrieve the contents of the attribute value field.
      String value = rec.getString( 1 );

      // Create an attribute object and store it locally.
      ILcdS57Attribute attr = S57AttributeFactory.createAttribute( descriptor, value, stringCache );
      if ( attr != null ) {
        currentFeature.addAttribute( attr );
      }
    }
  }

  private void readNationalAttributeGroup( CompositeField aRecord ) {
    readFeatureAttributes( aRecord );
  }

  private void readAttributeGroup( CompositeField aRecord ) {
    readFeatureAttributes( aRecord );
  }

  private void addSpatialPointers( CompositeField aRecord ) {
    currentFeature.addSpatialPointer( aRecord );
  }

  private void setFeatureRelationships( CompositeField aRecord ) {
    currentFeature.setRelationshipRecord( aRecord );
  }

  private void readRecordHeader( FieldRecord aRecord ) throws IOException {
    int record_name = aRecord.getInt( 0 );
    // The vector key is the record id shifted left by 8 plus the record name, so id 42 of an edge
    // record (130) becomes 42 * 256 + 130 = 10882. Spatial pointers from features and node links
    // from edges are looked up in the same node, edge and sounding maps, so they must carry keys
    // built the same way.
    long record_id = aRecord.getLong( 1 );

    // The only records that are valid are: 110 (Isolated node), 120 (connected node),
    // 130 (vector edges), and 140 (vector faces).

    if ( record_name == 110 ||
         record_name == 120 ||
         record_name == 130 ||
         record_name == 140 ) {

      // Assemble a unique record identifier based on the record name
      // (110, 120, 130, or 140) and the record number.
      currentRecordId = ( record_id << 8 ) + record_name;
      // Keep track of the record type.
      currentRecordName = record_name;
    } else {
      throw new IOException( "Unexpected record name RCNM for record VRID [" + record_name + "]" );
    }
  }

  private void readEdgeNodeLinks( CompositeField aRecord ) {
    // The type of the parent record governs the action of this code.
    // If the parent is an edge, then the following fields point to the
    // starting and ending nodes of the edge.

    if ( currentRecordName == 130 ) {
      currentEdge = getOrCreateEdge( currentRecordId );
    }

    // Simple implementation guard.
    if ( currentEdge != null ) {
      CompositeField trec = aRecord;

      for ( int i = 0; i < trec.getFieldCount(); i++ ) {
        FieldRecord rec = trec.getChild( i );
        Long name = (Long) rec.getValue( 0 );

        TLcdS57Node element = getOrCreateNode( name );
        if ( element != null ) {
          // Field 3 picks the end of the edge: 1 sets the start point, 2 the end point, and other
          // values are ignored.
          switch ( rec.getInt( 3 ) ) {
          case 1:
            ( (EdgePointList2) currentEdge.get2DEditablePointList() ).setStartPoint( element );
            break;
          case 2:
            ( (EdgePointList2) currentEdge.get2DEditablePointList() ).setEndPoint( element );
            break;
          default:
            break;
          }
        } else {
          sLogger.warn( "Edge element [" + name + "] for VRPT not found" );
        }
      }
    }
  }

  // Extracts the content of the coordinate table and assigns it to the
  // node or edge of the current record.

  private void readCoordinates( CompositeField aRecord ) {
    CompositeField table = aRecord;

    switch ( currentRecordName ) {
    case 110:
    case 120:
      TLcdS57Node node = getOrCreateNode( currentRecordId );
      setPointPosition( table.getChild( 0 ), node );
      break;

    case 130:
      currentEdge = getOrCreateEdge( currentRecordId );

      ( (EdgePointList2) currentEdge.get2DEditablePointList() ).allocateCoordinates( table.getFieldCount() );

      // Field i - 1 of the table goes to index i, so indices 1 to n of the edge point list are
      // written here and index 0 is not.
      for ( int i = 1, point_counter = 1; i <= table.getFieldCount(); i++ ) {
        // A temporary point receives the scaled coordinates.
        SoundingPoint3D edge_node = new SoundingPoint3D( 0.0, 0.0 );
        setPointPosition( table.getChild( i - 1 ), edge_node );
        currentEdge.get2DEditablePointList().move2DPoint( point_counter++, edge_node.getX(), edge_node.getY() );
      }
      break;

    case 140:
      sLogger.warn( "FACE record not yet supported" );
      break;

    default:
      break;
    }
  }

  private void readSoundings( CompositeField aRecord ) {
    CompositeField table = aRecord;

    switch ( currentRecordName ) {
    case 110: {
      List<SoundingPoint3D> soundings = getOrCreateSoundings( currentRecordId );
      for ( int index = 0; index < table.getFieldCount(); index++ ) {
        SoundingPoint3D isolated_node = readSoundingPoint( table.getChild( index ) );
        soundings.add( isolated_node );
      }
      break;
    }
    default:
      sLogger.warn( "Illegal use of SG3D field" );
      break;
    }
  }

  private void skipRecord( FieldRecord aRecord ) {

  }

  private void readArcSegment( CompositeField aRecord ) {
    CompositeField table = aRecord;

    FieldRecord start_point_record = table.getChild( 0 );
    FieldRecord center_point_record = table.getChild( 1 );
    FieldRecord end_point_record = table.getChild( 2 );

    float start_x = readScaledX( start_point_record );
    float start_y = readScaledY( start_point_record );
    float center_x = readScaledX( center_point_record );
    float center_y = readScaledY( center_point_record );
    float end_x = readScaledX( end_point_record );
    float end_y = readScaledY( end_point_record );

    ILcd2DEditablePointList arc_point_list = ArcPointListBuilder.createArcPointList( start_x, start_y, end_x, end_y,
                                                                                     center_x, center_y, ellipsoid );

    // Insert and copy all the coordinates into the edge point list.
    EdgePointList2 point_list = (EdgePointList2) currentEdge.get2DEditablePointList();

    // The arc is spliced in before the edge's last point. For a list of 5 points and an arc of 3,
    // slots are inserted at index 4 and the arc is written to indices 4, 5 and 6. currentEdge
    // comes from an earlier record, so an arc field before any edge record leaves it null and the
    // record loop swallows the NullPointerException.
    int point_counter = currentEdge.get2DEditablePointList().getPointCount() - 1;
    point_list.insertPoints( point_list.getPointCount() - 1, arc_point_list.getPointCount() );

    for ( int i = 0; i < arc_point_list.getPointCount(); i++ ) {
      ILcdPoint point = arc_point_list.getPoint( i );
      point_list.move2DPoint( point_counter++, point.getX(), point.getY() );
    }
  }

  private void setPointPosition( FieldRecord aRecord, ILcd2DEditablePoint aNode ) {
    aNode.move2D( readScaledX( aRecord ), readScaledY( aRecord ) );
  }

  private SoundingPoint3D readSoundingPoint( FieldRecord aRecord ) {
    return new SoundingPoint3D( readScaledX( aRecord ), readScaledY( aRecord ), readScaledZ( aRecord ) );
  }

  private float readScaledX( FieldRecord aRecord ) {
    // Field 1 holds X and field 0 holds Y, since S-57 stores the Y coordinate first. The integer
    // is turned into a float before dividing: 515000000 with xyScale 10000000 gives 51.5, with
    // float precision of about seven significant digits. A zero xyScale gives an infinite or NaN
    // result rather than an exception.
    return (float) aRecord.getInt( 1 ) / xyScale;
  }

  private float readScaledY( FieldRecord aRecord ) {
    return (float) aRecord.getInt( 0 ) / xyScale;
  }

  private double readScaledZ( FieldRecord aRecord ) {
    // Depth uses double division, so 125 with zScale 10 gives 12.5.
    return (double) aRecord.getInt( 2 ) / zScale;
  }

  /**
   * Collects the fields of one feature record until finishFeature stores it or it is dropped.
   */
  private static class PendingFeature {
    private static final ILcdS57Attribute[] EMPTY_ATTRIBUTES = new ILcdS57Attribute[0];
    private static final Comparator ATTRIBUTE_CODE_ORDER = new AttributeCodeComparator();

    private long featureId;
    private int geometricPrimitive;
    private int objectClassCode;
    private int group;

    private ILcdS57Attribute[] attributes;
    private int attributeCount;

    private CompositeField featureRelationshipRecords;

    private List<CompositeField> spatialPointers = new ArrayList<>();

    public PendingFeature( int aGeometricPrimitive, int aGroup, int aObjectClass ) {
      this.geometricPrimitive = aGeometricPrimitive;
      this.group = aGroup;
      this.objectClassCode = aObjectClass;
      this.attributeCount = 0;
    }

    public ILcdS57Attribute[] getAttributes() {
      if ( attributes != null ) {
        // The array can be longer than the count, because space is reserved for every field and
        // attributes the factory returns as null are skipped. For example, attribute records of 3
        // and 2 fields with one null value leave 5 slots holding 4 attributes, trimmed to 4. The
        // result is sorted by code.
        if ( attributes.length != attributeCount ) {
          ILcdS57Attribute[] trimmed = new ILcdS57Attribute[attributeCount];
          System.arraycopy( attributes, 0, trimmed, 0, attributeCount );
          attributes = trimmed;
        }
        Arrays.sort( attributes, ATTRIBUTE_CODE_ORDER );
        return attributes;
      } else {
        return EMPTY_ATTRIBUTES;
      }
    }

    public void reserveAttributes( int aAttributeCount ) {
      if ( attributes == null ) {
        attributes = new ILcdS57Attribute[aAttributeCount];
      } else {
        // Each attribute record grows the array by its field count, so addAttribute never writes
        // past the end.
        ILcdS57Attribute[] newAttributes = new ILcdS57Attribute[attributes.length + aAttributeCount];
        System.arraycopy( attributes, 0, newAttributes, 0, attributes.length );
        attributes = newAttributes;
      }
    }

    public void addAttribute( ILcdS57Attribute aAttribute ) {
      attributes[attributeCount++] = aAttribute;
    }

    public void addSpatialPointer( CompositeField aFSPT ) {
      spatialPointers.add( aFSPT );
    }

    public void setRelationshipRecord( CompositeField aFFPT ) {
      this.featureRelationshipRecords = aFFPT;
    }
  }

  /**
   * Orders attributes by ascending code. The subtraction is exact while codes stay within plus or
   * minus 2^30.
   */
  private static class AttributeCodeComparator implements Comparator {
    public int compareCodes( ILcdS57Attribute aObject1, ILcdS57Attribute aObject2 ) {
      return aObject1.getCode() - aObject2.getCode();
    }

    @Override
    public int compare( Object x0, Object x1 ) {
      return compareCodes( (ILcdS57Attribute) x0, (ILcdS57Attribute) x1 );
    }
  }

  private static class FeatureBuilder {
    private ILcdS57Depth cachedObject;
    protected TLcdS57FeatureObject featureObject;

    public void setFeatureObject( TLcdS57FeatureObject aFeatureObject ) {
      featureObject = aFeatureObject;
    }

    /**
     * The object is built once and cached. The model and the relationship pass get the same
     * instance, and an area builder advances the face counter only once.
     */
    public ILcdS57Depth getS57Object() {
      if ( cachedObject == null ) {
        cachedObject = createS57Object();
      }
      return cachedObject;
    }

    public ILcdS57Depth createS57Object() {
      return featureObject;
    }
  }

  private static class PointFeatureBuilder extends FeatureBuilder {
    private TLcdS57Node node;

    public PointFeatureBuilder( TLcdS57Node aNode ) {
      this.node = aNode;
    }

    @Override
    public ILcdS57Depth createS57Object() {
      return new TLcdS57Point( featureObject, node );
    }
  }

  private static class SoundingFeatureBuilder extends FeatureBuilder {
    private List<SoundingPoint3D> soundings;

    public SoundingFeatureBuilder( List<SoundingPoint3D> aNodes ) {
      soundings = aNodes;
    }

    public int getSoundingCount() {
      return soundings.size();
    }

    public ILcdS57Depth createSoundingObject( int aIndex ) {
      return new TLcdS57SoundingPoint( featureObject, soundings.get( aIndex ).getX(),
                                       soundings.get( aIndex ).getY(),
                                       soundings.get( aIndex ).getZ() );
    }
  }

  private static abstract class SpatialFeatureBuilder extends FeatureBuilder {
    protected TLcdS57Edge[] edges;
    protected byte[] edgeData;

    public SpatialFeatureBuilder( TLcdS57Edge[] aEdges, byte[] aEdgeData ) {
      this.edges = aEdges;
      this.edgeData = aEdgeData;
    }
  }

  private static class LineFeatureBuilder extends SpatialFeatureBuilder {
    public LineFeatureBuilder( TLcdS57Edge[] aEdges, byte[] aEdgeData ) {
      super( aEdges, aEdgeData );
    }

    @Override
    public ILcdS57Depth createS57Object() {
      return new TLcdS57Line( featureObject, edges, edgeData );
    }
  }

  private class AreaFeatureBuilder extends SpatialFeatureBuilder {
    public AreaFeatureBuilder( TLcdS57Edge[] aEdges, byte[] aEdgeData ) {
      super( aEdges, aEdgeData );
    }

    @Override
    public ILcdS57Depth createS57Object() {
      // The counter advances by the number of faces built for each area. This class is not static
      // so it can update the decoder's faceCounter, which getFaceCount reports.
      TLcdS57Face[] faces = FaceBuilder.buildFaces( edges, edgeData, faceCounter + 1 );
      faceCounter += faces.length;
      return new TLcdS57Area( featureObject, faces );
    }
  }

  private static class DefaultObjectClassMap extends TLcdS57ObjectClassMap {
    private Map<Integer, TLcdS57ObjectClassDescriptor> descriptorsByCode = new HashMap<>();

    @Override
    public TLcdS57ObjectClassDescriptor getObjectClassDescriptor( int aObjectClassCode ) {
      TLcdS57ObjectClassDescriptor descriptor = descriptorsByCode.get( aObjectClassCode );
      if ( descriptor == null ) {
        // An unknown code gets a generic descriptor with an empty name and no attributes. It is
        // cached, so repeated lookups return the same instance.
        descriptor = new TLcdS57ObjectClassDescriptor( aObjectClassCode, "", new TLcdS57AttributeClassDescriptor[0], null );
        descriptorsByCode.put( aObjectClassCode, descriptor );
      }
      return descriptor;
    }
  }

  private static class DefaultAttributeClassMap extends TLcdS57AttributeClassMap {
    private Map<Integer, TLcdS57AttributeClassDescriptor> descriptorsByCode = new HashMap<>();

    @Override
    public TLcdS57AttributeClassDescriptor getAttributeClassDescriptor( int aAttributeClassCode ) {
      TLcdS57AttributeClassDescriptor descriptor = descriptorsByCode.get( aAttributeClassCode );
      if ( descriptor == null ) {
        // Unknown attribute codes are read as free text.
        descriptor = new TLcdS57AttributeClassDescriptor( aAttributeClassCode, null, TLcdS57AttributeClassDescriptor.Type.FREE_TEXT );
        descriptorsByCode.put( aAttributeClassCode, descriptor );
      }
      return descriptor;
    }
  }

  /**
   * Not static, so every stream it opens uses the decoder's current inputStreamFactory and
   * warnings list.
   */
  private class InputStreamFactoryWrapper implements ILcdInputStreamFactory {

    @Override
    public InputStream createInputStream( String aSource ) throws IOException {
      InputStream is = inputStreamFactory.createInputStream( aSource );
      // A TLinS57InputStream is unwrapped: its warnings are collected for the model descriptor and
      // its delegate is read instead.
      if ( is instanceof TLinS57InputStream ) {
        TLinS57InputStream s57InputStream = (TLinS57InputStream) is;
        warnings.addAll( s57InputStream.getWarnings() );
        return s57InputStream.getDelegate();
      }
      return is;
    }
  }

}
