/*
 * Reads the records of an S-57 cell and its updates in stream order and turns them into a model of
 * features, nodes, edges and soundings. readRecords sends each record by tag to a handler that
 * fills the model descriptor, starts or extends the pending feature, or builds spatial objects. A
 * feature is completed on a tag-21 record or at the end of the stream. Spatial objects are kept in
 * maps keyed by record id and created on first reference, so a feature may point at geometry read
 * before or after it. After reading, decode adds the features to an S57Model and links collected
 * edges to the features they name; the finally block then clears all per-cell state so the
 * instance can decode again.
 */
package com.luciad.format.s57;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.format.iso8211.DataField;
import com.luciad.internal.format.iso8211.MultiField;
import com.luciad.internal.format.s57.CatalogueEntrySet;
import com.luciad.internal.format.s57.CellUtils;
import com.luciad.internal.format.s57.CellVersion;
import com.luciad.internal.format.s57.GeodeticReferences;
import com.luciad.internal.format.s57.PairWriter;
import com.luciad.internal.format.s57.S57Model;
import com.luciad.internal.format.s57.S57ValueParser;
import com.luciad.internal.io.InputStreamFactories;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.InputStreamFactoryAware;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.SourceEntry;
import com.luciad.model.SourceNames;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.MovablePoint2D;
import com.luciad.shape.shape2D.PointList2D;
import com.luciad.util.logging.LogWriter;
import com.luciad.util.logging.LogWriters;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Decodes the records inside an S-57 cell into a model.
 */
class TLcdS57ModelDecoderThread implements InputStreamFactoryAware {

  private static LogWriter sLogger = LogWriters.getLogger(TLcdS57ModelDecoder.class.getName());

  /**
   * Used by the nested factory when it opens cell files.
   */
  ILcdInputStreamFactory inputStreamFactory = InputStreamFactories.createDefault();

  private S57FeatureTypeCatalog objectCatalog;
  private AttributeCatalogue attributeCatalog;
  /**
   * Null means every class is included; see isClassIncluded.
   */
  private int[] includedClassCodes;
  /**
   * Null means no class is excluded; exclusion takes priority over inclusion.
   */
  private int[] excludedClassCodes;

  /**
   * Fallback catalogues, used when no catalogue is configured or when the configured one has no
   * entry for a code.
   */
  private S57FeatureTypeCatalog defaultObjectCatalog = new AttributeCache();
  private AttributeCatalogue defaultAttributeCatalog = new ObjectCache();


  /**
   * Lookup caches indexed by class or attribute code; codes from 410 upward bypass them and are
   * looked up every time.
   */
  private S57FeatureType[] objectClassCache = new S57FeatureType[410];
  private AttributeDefinition[] attributeClassCache = new AttributeDefinition[410];

  private S57SymbolizationUpdater modelUpdater = new S57SymbolizationUpdater();
  /**
   * Set from the cell properties record; a value of 1 makes readRecords skip edge-node linking.
   */
  private int cellType;
  /**
   * Name and packed id of the spatial record being read, set by readRecordNameRecord and reset to
   * -1 at the start of each decode; the spatial handlers key their objects by currentRecordId.
   */
  private int currentRecordName;
  private long currentRecordId;
  private S57ModelDescriptor modelDescriptor;
  private Ellipsoid ellipsoid;
  private int datumCode;
  /**
   * Divisors that turn stored integer coordinates and depths into values; both stay 0 until a
   * datum record is read.
   */
  private long coordinateMultiplier;
  private long soundingMultiplier;
  /**
   * Feature whose fields are being collected; null between features and after a feature whose
   * class is filtered out.
   */
  private S57RecordSet pendingFeature;
  /**
   * Edge that later edge-node links and arc segments act on; set when a record named 130 is read.
   */
  private Vertex currentGeometry;
  /**
   * Edges waiting to be attached to a feature, each mapped to the packed id of its target;
   * resolved in addFeaturesToModel.
   */
  private Map<S57Edge, Long> pendingAttributeIds = new HashMap<>();
  private List<FeatureFactory> featureRecords = new ArrayList<>();
  /**
   * Keyed by the packed feature id built in readRecordFeatureId.
   */
  private Map<Long, FeatureFactory> featuresById = new HashMap<>();
  /**
   * Spatial objects keyed by packed record id and created on first reference, so features and
   * spatial records can arrive in either order.
   */
  private Map<Long, S57Point> nodesById = new HashMap<>();
  private Map<Long, Vertex> vertexRefsById = new HashMap<>();
  private Map<Long, List<ElevatedPoint>> soundingsById = new HashMap<>();
  private CatalogueEntrySet cellLoader;
  /**
   * Running counts that serve as indexes for new nodes and edges; reset after each decode.
   */
  private int nodeCount = 0;
  private int vertexCount = 0;
  int auxCount = 0;
  private boolean recordUpdates;
  private HashMap<String, String> attributeTextValues = new HashMap<>();
  /**
   * Errors gathered from error-collecting input streams, attached to the descriptor when decoding
   * succeeds.
   */
  List<Exception> decodingErrors = new ArrayList<>(0);


  /**
   * Stores the configuration as given; the class-code arrays are kept, not copied. A null
   * catalogue falls back to the built-in default at lookup time.
   */
  public TLcdS57ModelDecoderThread(ILcdInputStreamFactory aInputStreamFactory,
                                   S57FeatureTypeCatalog objectCatalog,
                                   AttributeCatalogue attributeCatalog,
                                   int[] includedClassCodes,
                                   int[] excludedClassCodes,
                                   boolean recordUpdates,
                                   CatalogueEntrySet loader) {
    this.inputStreamFactory = aInputStreamFactory;
    this.objectCatalog = objectCatalog;
    this.attributeCatalog = attributeCatalog;
    this.includedClassCodes = includedClassCodes;
    this.excludedClassCodes = excludedClassCodes;
    this.recordUpdates = recordUpdates;
    this.cellLoader = loader;
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    this.inputStreamFactory = aInputStreamFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return this.inputStreamFactory;
  }


  /**
   * Setting the list to null includes every class, whereas an empty array would include none.
   */
  public void clearIncludedClassCodes() {
    this.includedClassCodes = null;
  }

  public void setIncludedClassCodes(int[] codes) {
    this.includedClassCodes = codes;
  }

  /**
   * Null means nothing is excluded.
   */
  public void clearExcludedClassCodes() {
    this.excludedClassCodes = null;
  }

  public void setExcludedClassCodes(int[] codes) {
    this.excludedClassCodes = codes;
  }

  public void setObjectCatalog(S57FeatureTypeCatalog objectCatalog) {
    this.objectCatalog = objectCatalog;
  }

  public S57FeatureTypeCatalog getObjectCatalog() {
    return this.objectCatalog;
  }

  public void setAttributeCatalog(AttributeCatalogue attributeCatalog) {
    this.attributeCatalog = attributeCatalog;
  }

  public AttributeCatalogue getAttributeCatalog() {
    return this.attributeCatalog;
  }


  /**
   * Returns a new S57Model for the named cell. Any failure is rethrown as an IOException that
   * names the source, including an empty list of cell versions.
   */
  public ILcdModel decode(String aSourceName) throws IOException {
    warnExcludedClasses();

    try {
      // Reset so records read before any record name or cell properties record are not tied to the
      // previous cell.
      cellType = -1;
      currentRecordName = -1;
      currentRecordId = -1;

      // The descriptor must exist before readRecords, because the record handlers write the cell
      // metadata straight into it.
      S57FeatureTypeCatalog catalog = objectCatalog != null ? objectCatalog : defaultObjectCatalog;
      TLcdDataModel objectModel = catalog.getDataModel();
      modelDescriptor = new S57ModelDescriptor(aSourceName,
                                               SourceNames.sourceNameToDisplayName(aSourceName, new String[0]),
                                               objectModel,
                                               (objectModel != null) ? objectModel.getDeclaredTypes() : null,
                                               (objectModel != null) ? objectModel.getDeclaredTypes() : null);

      //read in a new RecordSet for every feature
      readRecords(aSourceName);

      // The last entry is treated as the base cell, and its edition and update numbers label the
      // descriptor. An empty list makes get(-1) throw, which the catch below turns into an
      // IOException.
      List<CellVersion> cellVersions = cellLoader.getEntries(CellUtils.stripExtension(aSourceName), true);
      CellVersion base_cell = cellVersions.get(cellVersions.size() - 1);
      if (base_cell.hasEditionAndUpdate()) {
        modelDescriptor.setProductName(Integer.toString(base_cell.getEditionNumber()));
        modelDescriptor.setProductVersion(Integer.toString(base_cell.getUpdateNumber()));
      }

      S57Model model = new S57Model();

      //Set model properties
      model.setModelDescriptor(modelDescriptor);
      // Uses the datum code captured from the datum record during readRecords.
      model.setModelReference(createModelReference(datumCode));

      //add the features to the model or record
      addFeaturesToModel(model);
      // finish up
      if (base_cell.getEditionNumber() != 0) {
        modelDescriptor.setMaxLongitude(getNodeCount());
        modelDescriptor.setCompilationScale(getVertexCount());
        modelDescriptor.setDepthUnits(getAuxCount());
        // Only a thread built with recordUpdates runs the symbolization updater on the model.
        if (recordUpdates) {
          modelUpdater.updateModel(model);
        }
      } else {
        // An edition number of zero leaves an empty model: the bounds are read and stored back
        // while the features are still present, and then every element is removed.
        model.setBounds(model.getBounds());
        model.removeAllElements(2);
      }

      // Every cell version except the first is listed as an octet-stream source entry; with a
      // single version the list is empty.
      model.addDescriptors(cellVersions.subList(1, cellVersions.size()).stream()
                                       .map(cellVersion -> new SourceEntry(((CellVersion) cellVersion).getSource(),
                                                                           "application/octet-stream"))
                                       .collect(Collectors.toList()));
      modelDescriptor.addExceptions(decodingErrors);
      return model;
    } catch (Exception e) {
      throw new IOException("A problem occurred while decoding " + aSourceName +
                            ". See cause for more information.", e);
    } finally {
      // Clears all per-cell state whether decoding succeeded or failed, so the next decode starts
      // from empty maps and zero counters.
      this.modelDescriptor = null;
      this.currentGeometry= null;
      this.pendingFeature = null;
      this.featureRecords.clear();
      this.featuresById.clear();
      this.pendingAttributeIds.clear();
      this.nodesById.clear();
      this.vertexRefsById.clear();
      this.soundingsById.clear();
      this.nodeCount = 0;
      this.vertexCount = 0;
      auxCount = 0;
    }
  }

  /**
   * Makes one pass over the cell's records through a reader that opens files via the nested
   * factory, so stream errors land in decodingErrors. Handlers act on the pending feature or the
   * current record that earlier records set up, so the record order matters.
   */
  private void readRecords(String aSourceName) throws IOException {

    S57RecordReader records = new S57RecordReader(aSourceName, cellLoader, new TLcdS57ModelDecoderThread$InputStreamFactory(this));
    // Try-with-resources closes the handle on every exit from the loop.
    try (com.luciad.internal.io.CloseableHandle resource = com.luciad.internal.io.CloseableHandle.wrap(records)) {
      while (records.hasMoreRecords()) {
        DataField rec = records.nextRecord();

        try {
          switch (rec.getTagId()) {
          case 1:
            readCellRecord(rec);
            break;
          case 2:
            setCellProperties(rec);
            break;
          case 3:
            setDatumRecord(rec);
            break;
          case 4:
            setScaleRecord(rec);
            break;
          case 5:
            // When the feature's class is filtered out, the pending feature is dropped and the
            // reader is rewound; fields that still arrive for it find no pending feature.
            if (!beginFeatureRecord(rec)) {
              this.pendingFeature = null;
              records.rewind();
            }
            break;
          case 6:
            readAttributes((MultiField) rec);
            break;
          case 7:
            readAttributeList((MultiField) rec);
            break;
          case 8:
            addAssociations((MultiField) rec);
            break;
          case 9:
            readRecordNameRecord(rec);
            break;
          case 10:
            // Edge-node links are skipped for cells whose type is 1.
            if (cellType != 1) {
              linkEdgeElements((MultiField) rec);
            }
            break;
          case 11:
            readSpatialRecords((MultiField) rec);
            break;
          case 12:
            readSG3DRecords((MultiField) rec);
            break;
          case 15:
            addFeatureReferences((MultiField) rec);
            break;
          case 16:
            readRecordFeatureId(rec);
            break;
          case 21:
            // Tag 21 closes the current feature, if one is being collected.
            if (pendingFeature != null) {
              finishPendingFeature();
            }
            break;
          case 22:
            skipRecord(rec);
            break;
          case 23:
            addArcSegment((MultiField) rec);
            break;
          }
        } catch (NullPointerException e) {
          sLogger.debug("Missing field in record [" + rec.getTagId() + "]", e);
        }
      }
      // The last feature has no closing record after it, so it is completed here.
      if (this.pendingFeature != null) {
        finishPendingFeature();
      }
    } catch (Throwable e) {
      throw new IOException("Error while reading ENC cell at offset " + records.getPosition(), e);
    }
  }


  /**
   * Adds the features in reading order, then resolves the edges collected by finishPendingFeature.
   */
  private void addFeaturesToModel(ILcdModel aModel) {
    for (FeatureFactory factory : featureRecords) {
      // A mass point factory contributes each sounding as its own element; any other feature is
      // added only when its built feature is a FeatureView.
      if(factory instanceof PointListFactory) {
        PointListFactory masspoint = (PointListFactory) factory;
        for (int i = 0; i < masspoint.getPointCount(); i++) {
          aModel.addElement(masspoint.getPoint(i), 2);
        }
      }
      else {
        FeatureBuilder feature = factory.getFeature();
        if (feature instanceof FeatureView) {
          aModel.addElement(feature, 2);
        }
      }
    }
    // add the collected edges to the features they should be attached to
    for (S57Edge edge : pendingAttributeIds.keySet()) {
      Long featureId = pendingAttributeIds.get(edge);
      FeatureFactory factory = featuresById.get(featureId);
      if (factory != null) {
        FeatureBuilder feature = factory.getFeature();
        // The edge's end is the target feature; its start is the attribute table of the feature
        // that referred to it.
        edge.setEnd(feature);
        Edge[] allEdges = new Edge[feature.getFaceCount() + 1];
        for (int i = 0; i < feature.getFaceCount(); i++) {
          allEdges[i] = feature.getEdge(i);
        }
        allEdges[allEdges.length - 1] = edge;
        feature.addEdges(allEdges);
      }
    }
  }

  /**
   * Turns the pending feature into a factory chosen by its record code. It then attaches the
   * feature's attribute table, with edge references from its attribute fields, and registers the
   * factory under its packed id.
   */
  private void finishPendingFeature() {
    FeatureFactory factory = null;
    S57FeatureType objectClass = getObjectClass(pendingFeature.kind);
    FeatureRecord featureRecord = new FeatureRecord(objectClass,
                                                    pendingFeature.getSortedObjects(),
                                                    -1,
                                                    pendingFeature.offset);
    List<MultiField> records = pendingFeature.records;
    if (!records.isEmpty()) {
      switch (pendingFeature.recordCode) {
      case 1:
        // Code 1 with a row count of 129 is read as mass points; any other count gives a single
        // point.
        factory = createFeature(records.get(0), featureRecord.getRowCount() == 129);
        break;
      case 2:
        factory = createCompositeGeometry(records);
        break;
      case 3:
        factory = createSurfaceGeometry(records);
        break;
      default:
        break;
      }
    }
    // An unknown code, or no association fields, still yields a plain factory so the feature keeps
    // its attributes.
    if(factory == null) {
      factory = new FeatureFactory();
    }
    // finish edge references
    AttributeTable property = new AttributeTable();
    property.setRecord(featureRecord);
    property.setRecordLength(pendingFeature.length);
    MultiField attributes = pendingFeature.attributes;
    if (attributes != null && attributes.getFieldCount() > 0) {
      // Each field holds a target feature id, an orientation and a usage string; the edge's end
      // stays null until addFeaturesToModel finds the target.
      S57Edge[] edges = new S57Edge[attributes.getFieldCount()];
      for (int i = 0; i < attributes.getFieldCount(); i++) {
        DataField attributeRecord = attributes.getField(i);
        Long id = (Long) attributeRecord.getObject(0);
        Integer orientation = (Integer) attributeRecord.getObject(1);
        String usage = (String) attributeRecord.getObject(2);
        edges[i] = new S57Edge(property, null, orientation, usage);
        pendingAttributeIds.put(edges[i], id); // to find the edge once all features are loaded
      }
      property.setEdges(edges);
    }
    factory.setDataSource(property);
    featureRecords.add(factory);
    // The key is the value packed by readRecordFeatureId, the same form that pending edge ids are
    // matched against.
    featuresById.put(pendingFeature.offset, factory);
    this.pendingFeature = null;
  }


  /**
   * Only the first association field is used. Its id selects a shared sounding list or node, which
   * spatial records may fill before or after this call.
   */
  private FeatureFactory createFeature(MultiField aAssociations, boolean massPointEncoded) {
    DataField association = aAssociations.getField(0);
    Long id = (Long) association.getObject(0);
    if (massPointEncoded) {
      List<ElevatedPoint> points = getOrCreateSoundings(id);
      return new PointListFactory(points);
    } else {
      S57Point point = getOrCreateNode(id);
      return new SinglePointFactory(point);
    }
  }


  private S57AbstractPointList createCompositeGeometry(List<MultiField> records) {
    return this.buildGeometry(records, 2);
  }

  private S57AbstractPointList createSurfaceGeometry(List<MultiField> records) {
    return this.buildGeometry(records, 3);
  }

  /**
   * First sums the field counts to size the arrays. Then, for each field, it packs usage, mask and
   * orientation into the byte array at the same position as the edge reference. Example: two
   * association records with 3 and 2 fields give arrays of length 5, filled at positions 0 to 4 in
   * record order.
   */
  private S57AbstractPointList buildGeometry(List<MultiField> records, int geometryType) {
    int vertexCount = 0;
    for (MultiField multiField : records) {
      vertexCount += multiField.getFieldCount();
    }
    Vertex[] vertexRefs = new Vertex[vertexCount];
    byte[] orientations = new byte[vertexCount];
    int pos = 0;
    for (MultiField multiField : records) {
      for (int i = 0; i < multiField.getFieldCount(); i++) {
        DataField dataField = multiField.getField(i);
        Long id = (Long) dataField.getObject(0);
        PairWriter.setUsage(orientations, pos, dataField.getInt(2));
        PairWriter.setMask(orientations, pos, dataField.getInt(3));
        PairWriter.setOrientation(orientations, pos, dataField.getInt(1));
        vertexRefs[pos] = getOrCreateVertexRef(id);
        pos++;
      }
    }
    // Empties the list passed in, which is the pending feature's own record list.
    records.clear();
    // Type 2 gives an array-backed factory; any other type gives a factory that keeps a reference
    // to this thread.
    return (geometryType == 2) ? new ArrayFeatureFactory(vertexRefs, orientations) : new ThreadedFeatureFactory(this, vertexRefs, orientations);
  }


  /**
   * Returns the same node for a repeated id. A new node takes the next index from nodeCount and
   * sits at (0, 0) until its spatial record moves it. Example: ids 900, 901, 900 give indexes 0
   * and 1, and then the first node again.
   */
  private S57Point getOrCreateNode(Long aId) {
    S57Point result = nodesById.get(aId);
    if (result == null) {
      result = new S57Point(nodeCount++, 0, 0);
      nodesById.put(aId, result);
    }
    return result;
  }

  /**
   * Same pattern as getOrCreateNode, with new edges indexed from vertexCount.
   */
  public Vertex getOrCreateVertexRef(Long aId) {
    Vertex result = vertexRefsById.get(aId);
    if (result == null) {
      result = new Vertex(vertexCount++);
      vertexRefsById.put(aId, result);
    }
    return result;
  }

  /**
   * The returned list is shared, so soundings that readSG3DRecords adds appear in any point list
   * factory holding it.
   */
  public List<ElevatedPoint> getOrCreateSoundings(Long aId) {
    List<ElevatedPoint> result = soundingsById.get(aId);
    if (result == null) {
      result = new ArrayList<>();
      soundingsById.put(aId, result);
    }
    return result;
  }

  public int getNodeCount() {
    return nodeCount;
  }

  public int getVertexCount() {
    return vertexCount;
  }

  public int getAuxCount() {
    return auxCount;
  }


  /**
   * A code below the cache length is looked up once and then served from the cache. A null result
   * is not remembered, so it is looked up again the next time.
   */
  private S57FeatureType getObjectClass(int code) {
    if (code < this.objectClassCache.length) {
      S57FeatureType objectClass = this.objectClassCache[code];
      if (objectClass == null) {
        objectClass = this.lookupObjectClass(code);
        this.objectClassCache[code] = objectClass;
      }
      return objectClass;
    } else {
      return this.lookupObjectClass(code);
    }
  }

  /**
   * A configured catalogue that lacks the code falls back to the default catalogue, which may also
   * return null.
   */
  private S57FeatureType lookupObjectClass(int code) {
    S57FeatureType objectClass;  // use S57FeatureTypeCatalog to lookup class meta info
    S57FeatureTypeCatalog catalog = objectCatalog != null ? objectCatalog : defaultObjectCatalog;
    objectClass = catalog.getFeatureType(code);
    if (objectClass == null) {
      objectClass = defaultObjectCatalog.getFeatureType(code);
    }
    return objectClass;
  }


  /**
   * Same caching rule as getObjectClass, applied to attribute definitions.
   */
  private AttributeDefinition getAttributeClass(int code) {
    if (code < this.attributeClassCache.length) {
      AttributeDefinition attributeClass = this.attributeClassCache[code];
      if (attributeClass == null) {
        attributeClass = this.lookupAttributeClass(code);
        this.attributeClassCache[code] = attributeClass;
      }
      return attributeClass;
    } else {
      return this.lookupAttributeClass(code);
    }
  }

  private AttributeDefinition lookupAttributeClass(int code) {
    AttributeDefinition attributeClass;
    AttributeCatalogue catalog = attributeCatalog != null ? attributeCatalog : defaultAttributeCatalog;
    attributeClass = catalog.getDefinition(code);
    if (attributeClass == null) {
      attributeClass = defaultAttributeCatalog.getDefinition(code);
    }
    return attributeClass;
  }


  /**
   * Exclusion wins, so a code in both arrays is rejected. A null include array accepts every code
   * that is not excluded, while an empty one accepts none. Example: excluded {302} with included
   * null rejects 302 and accepts 1.
   */
  private boolean isClassIncluded(int objectClassCode) {
    if (excludedClassCodes != null) {
      for (int i = 0; i < excludedClassCodes.length; i++) {
        int excludedCode = excludedClassCodes[i];
        if (excludedCode == objectClassCode) {
          return false;
        }
      }
    }
    if (includedClassCodes == null) {
      return true;
    } else {
      for (int i = 0; i < includedClassCodes.length; i++) {
        int includedCode = includedClassCodes[i];
        if (includedCode == objectClassCode) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Warns once for each 302 in the exclusion array. It warns once more if an include array is set
   * without 302, because such a filter also drops that class.
   */
  private void warnExcludedClasses() {
    if (this.excludedClassCodes != null) {
      for (int excludedCode : excludedClassCodes) {
        if (excludedCode == 302) {
          sLogger.warn("Object class M_COVR (code 302) is excluded from the decoded models. This might have impact on performance.");
        }
      }
    }
    // Now assert that the M_COVR class is accepted
    if (this.includedClassCodes == null) {
      return;
    }
    for (final int includedCode : includedClassCodes) {
      if (includedCode == 302) {
        return;
      }
    }
    sLogger.warn("Object class M_COVR (code 302) is excluded from the decoded models. This might have impact on performance.");
  }


  /**
   * Copies the cell's identification fields into the descriptor by field position.
   */
  private void readCellRecord(DataField aField) {
    modelDescriptor.setEditionNumber(aField.getInt(2));
    modelDescriptor.setUpdateNumber(aField.getInt(3));
    modelDescriptor.setDataSetName(aField.getString(4));
    modelDescriptor.setProductName(aField.getString(5));
    modelDescriptor.setProductVersion(aField.getString(6));
    String dateString = aField.getString(7);
    if (dateString == null || "".equals(dateString.trim()))
      ; // don't worry about missing issue date
    else {
      // Expects a YYYYMMDD string: the first four digits less 1900 give the year, the next two
      // less one give the zero-based month, and the last two give the day. Digits that do not
      // parse are ignored, but a non-blank value shorter than eight characters throws
      // StringIndexOutOfBoundsException, which ends the read through readRecords.
      try {
        modelDescriptor.setIssueDate(new Date(Integer.parseInt(dateString.substring(0, 4)) - 1900,
                                              Integer.parseInt(dateString.substring(4, 6)) - 1,
                                              Integer.parseInt(dateString.substring(6, 8))));
      } catch (NumberFormatException nfe) {
        // ignore invalid dates for issue date
      }
    }
    // A missing or blank update date is skipped, like a missing issue date.
    dateString = aField.getString(8);
    if (dateString == null || "".equals(dateString.trim()))
      ; // don't worry about missing update date
    else {
      try {
        modelDescriptor.setUpdateDate(new Date(Integer.parseInt(dateString.substring(0, 4)) - 1900,
                                               Integer.parseInt(dateString.substring(4, 6)) - 1,
                                               Integer.parseInt(dateString.substring(6, 8))));
      } catch (NumberFormatException nfe) {
        // ignore invalid dates for update date
        sLogger.warn("Ignoring invalid issue date : " + dateString);
      }
    }
    modelDescriptor.setEdition(Double.toString(aField.getDouble(9)));
    int scale = aField.getInt(10);
    modelDescriptor.setScale(scale);
    // The scale also decides the product type that is recorded as the catalogue.
    modelDescriptor.setCatalogue(CellUtils.toProductType(scale));
    modelDescriptor.setAgency(aField.getString(11));
    modelDescriptor.setComment(aField.getString(12));
    modelDescriptor.setHorizontalDatum(aField.getInt(13));
    modelDescriptor.setVerticalDatum(aField.getInt(14));
    modelDescriptor.setSourceVersion(aField.getString(15));
  }

  /**
   * cellType is kept for readRecords, which skips edge-node links when it is 1.
   */
  private void setCellProperties(DataField aField) {
    this.cellType = aField.getInt(0);
    modelDescriptor.setCellStatus(aField.getInt(1));
    modelDescriptor.setCellVersion(aField.getInt(2));
  }

  /**
   * Besides the descriptor fields, keeps three things: the datum code for the model reference, the
   * coordinate and sounding divisors, and the ellipsoid that arc segments are computed on.
   */
  private void setDatumRecord(DataField aField) {
    modelDescriptor.setSoundingDatum(aField.getInt(2));
    modelDescriptor.setMapProjection(aField.getInt(3));
    modelDescriptor.setNorthing(aField.getInt(4));
    modelDescriptor.setEasting((int) aField.getLong(5));
    modelDescriptor.setOriginX(aField.getInt(6));
    modelDescriptor.setOriginY(aField.getInt(7));
    modelDescriptor.setOriginZ(aField.getInt(8));
    this.datumCode = aField.getInt(2);
    this.coordinateMultiplier = aField.getLong(10);
    this.soundingMultiplier = aField.getLong(11);
    this.ellipsoid = GeodeticReferences.getDatum(datumCode).getEllipsoid();
  }

  /**
   * Field 5 is a divisor for fields 2 to 4. Because it is divided as a double, a zero value gives
   * infinite bounds rather than an exception. Example: 450000000 with a divisor of 10000000 gives
   * 45.0.
   */
  private void setScaleRecord(DataField aField) {
    double constant = 1d / aField.getLong(5);
    modelDescriptor.setMinLatitude(constant * aField.getLong(2));
    modelDescriptor.setMaxLatitude(constant * aField.getLong(3));
    modelDescriptor.setMinLongitude(constant * aField.getLong(4));
  }

  private ILcdModelReference createModelReference(int aDatumCode) {
    return new TLcdGeodeticReference(GeodeticReferences.getDatum(aDatumCode));
  }


  /**
   * Starts a new pending feature, replacing any unfinished one, and reports whether its class
   * passes the filters.
   */
  private boolean beginFeatureRecord(DataField aField) {
    pendingFeature = new S57RecordSet(aField.getInt(2),
                                      aField.getInt(3),
                                      aField.getInt(4));
    return isClassIncluded(pendingFeature.kind);
  }

  private void readRecordFeatureId(DataField aField) {
    int id = aField.getInt(0);
    long objectClassCode = aField.getLong(1);
    int displayOnly = aField.getInt(2);
    // Packs the three fields into one long: the display flag from bit 48, the class code from bit
    // 16 and the id in the low bits. Example: flag 0, class 3 and id 7 give 3 * 65536 + 7 =
    // 196615.
    pendingFeature.offset = (((long) displayOnly) << 48) | (objectClassCode << 16) | id;
  }

  /**
   * Reserves room for every field, but values that the parser returns as null are not added.
   */
  private void readAttributes(MultiField aField) {
    pendingFeature.reserve(aField.getFieldCount());
    for (int i = 0; i < aField.getFieldCount(); i++) {
      DataField field = aField.getField(i);
      int code = field.getInt(0);
      TextValue value = S57ValueParser.createAttributeValue(
          getAttributeClass(code),
          field.getString(1),
          this.attributeTextValues);
      if(value != null) {
        pendingFeature.add(value);
      }
    }
  }

  private void readAttributeBlock(MultiField aField) {
    readAttributes(aField);
  }

  private void readAttributeList(MultiField aField) {
    readAttributes(aField);
  }

  private void addAssociations(MultiField aField) {
    pendingFeature.addRecord(aField);
  }

  private void addFeatureReferences(MultiField aField) {
    pendingFeature.setRecord(aField);
  }

  /**
   * Only record names 110, 120, 130 and 140 are accepted; any other name throws, and readRecords
   * turns that into an IOException for the whole cell.
   */
  private void readRecordNameRecord(DataField aField) throws IOException {
    int recordName = aField.getInt(0);
    long recordId = aField.getLong(1);
    if (recordName != 110 &&
        recordName != 120 &&
        recordName != 130 &&
        recordName != 140) {
      throw new IOException("Unexpected record name RCNM for record VRID [" + recordName + "]");
    } else {
      // Shifting the id left 8 bits and adding the name keeps ids of different record names apart.
      // Example: id 5 named 130 gives 5 * 256 + 130 = 1410.
      currentRecordId = (recordId << 8) + recordName;
      currentRecordName = recordName;
    }
  }

  /**
   * For a record named 130, the edge for the current id becomes the target; for other names, the
   * edge from the last 130 record stays the target. Orientation 1 sets the start node, 2 sets the
   * end node, and other values are ignored.
   */
  private void linkEdgeElements(MultiField aField) {
    if (currentRecordName == 130) {
      currentGeometry = getOrCreateVertexRef(currentRecordId);
    }
    if (currentGeometry != null) {
      MultiField vector = (MultiField) aField;
      for (int i = 0; i < vector.getFieldCount(); i++) {
        DataField relation = vector.getField(i);
        Long vertexId = (Long) relation.getObject(0);
        S57Point node = this.getOrCreateNode(vertexId);
        if (node != null) {
          int orientation = relation.getInt(3);
          switch (orientation) {
            case 1:
              ((EdgeShape) currentGeometry.getEditablePointList()).setStartPoint(node);
              break;
            case 2:
              ((EdgeShape) currentGeometry.getEditablePointList()).setEndPoint(node);
              break;
          }
        } else {
          sLogger.debug("Edge element [" + vertexId + "] for VRPT not found");
        }
      }
    }
  }


  /**
   * Names 110 and 120 give one node from the first field. Name 130 fills the edge's point list
   * from index 1 onward, one point per field, so three fields land at 1, 2 and 3. Name 140 is only
   * logged.
   */
  private void readSpatialRecords(MultiField aField) {
    MultiField vectors = aField;
    switch (currentRecordName) {
    case 110:
    case 120: {
      S57Point node = this.getOrCreateNode(currentRecordId);
      setPointCoordinates(vectors.getField(0), node);
      break;
    }
    case 130: {
      // handle segments via edge model
      currentGeometry = getOrCreateVertexRef(currentRecordId);
      ((EdgeShape) currentGeometry.getEditablePointList()).allocate(vectors.getFieldCount());
      int position = 1;
      for (int i = 0; i < vectors.getFieldCount(); i++) {
        ElevatedPoint tmpNode = new ElevatedPoint(0, 0);
        setPointCoordinates(vectors.getField(i), tmpNode);
        currentGeometry.getEditablePointList().move2DPoint(position++, tmpNode.getX(), tmpNode.getY());
      }
      break;
    }
    case 140:
      sLogger.warn("FACE record not yet supported");
      break;
    default: {
      break;
    }
    }
  }

  /**
   * Soundings are appended, so repeated SG3D fields for the same record add to one list.
   */
  private void readSG3DRecords(MultiField aField) {
    MultiField vectors = aField;
    switch (currentRecordName) {
    case 110:
      List<ElevatedPoint> points = getOrCreateSoundings(currentRecordId);
      for (int j = 0; j < vectors.getFieldCount(); j++) {
        points.add(createSounding(vectors.getField(j)));
      }
      break;
    default:
      sLogger.warn("Illegal use of SG3D field");
      break;
    }
  }

  private void skipRecord(DataField aField) {
  }


  /**
   * Reads the start, end and third point of an arc, builds the arc on the cell's ellipsoid and
   * splices its points into the current edge before its last point. Example: for an edge of 5
   * points and an arc of 3, insertGap is called at index 4 for 3 points and the arc is written at
   * indexes 4, 5 and 6.
   */
  private void addArcSegment(MultiField aFeature) {
    MultiField associations = aFeature;

    DataField start = associations.getField(0);
    DataField end = associations.getField(1);
    DataField transform = associations.getField(2);
    float startEasting = this.readEastingValue(start);
    float startNorthing = this.readNorthingValue(start);
    float endEasting = this.readEastingValue(end);
    float endNorthing = this.readNorthingValue(end);
    float tfEasting = this.readEastingValue(transform);
    float tfNorthing = this.readNorthingValue(transform);
    PointList2D arcPoints = S57ArcBuilder.createArc(startEasting, startNorthing,
                                                    tfEasting, tfNorthing,
                                                    endEasting, endNorthing,
                                                    ellipsoid);

    // Needs an edge from an earlier record named 130; without one, the NullPointerException is
    // logged and readRecords skips the segment.
    EdgeShape currentShape = (EdgeShape) currentGeometry.getEditablePointList();
    int start_index = currentGeometry.getEditablePointList().getPointCount() - 1;
    currentShape.insertGap(currentShape.getPointCount() - 1, arcPoints.getPointCount());
    for (int i = 0; i < arcPoints.getPointCount(); i++) {
      ILcdPoint tmpNode = arcPoints.getPoint(i);
      currentShape.move2DPoint(start_index++, tmpNode.getX(), tmpNode.getY());
    }
  }


  private void setPointCoordinates(DataField field, MovablePoint2D point) {
    point.move2D(this.readEastingValue(field),
                 readNorthingValue(field));
  }

  private ElevatedPoint createSounding(DataField aObject) {
    float easting = this.readEastingValue(aObject);
    float northing = readNorthingValue(aObject);
    double depth = this.readDepthValue(aObject);
    return new ElevatedPoint(easting, northing, depth);
  }

  /**
   * Easting is field 1 and northing is field 0. The stored integer is divided by the coordinate
   * multiplier in float arithmetic, so 12345678 over 10000000 gives about 1.2345678. Before a
   * datum record is read the multiplier is 0, and the result is infinite or NaN.
   */
  private float readEastingValue(DataField aObject) {
    return ((float) aObject.getInt(1)) / coordinateMultiplier;
  }

  private float readNorthingValue(DataField aObject) {
    return ((float) aObject.getInt(0)) / coordinateMultiplier;
  }

  /**
   * Depth is field 2 divided by the sounding multiplier in double precision; 125 over 10 gives
   * 12.5.
   */
  private double readDepthValue(DataField aObject) {
    return ((double) aObject.getInt(2)) / soundingMultiplier;
  }

}
