/*
 * Decodes a SENC binary stream into a feature model: type definitions are decoded first, the root
 * type is checked, and the body is then read in a fixed order of header, vertices, segments,
 * features, spatial index and trailing coordinate arrays. Every record consumed advances a running
 * address counter. Vertices, segments and features are stored in an object table at their address,
 * so that segments, segment references, markers and the spatial index can refer back to them by
 * address. Reading is single pass, so each value must be consumed in exactly the order it appears
 * in the stream, and a reference only resolves to an object stored earlier.
 */
package com.luciad.internal.format.senc;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.s57.AttributeDefinition;
import com.luciad.format.s57.AttributeTable;
import com.luciad.format.s57.AttributeType;
import com.luciad.format.s57.CompoundPoint;
import com.luciad.format.s57.Feature;
import com.luciad.format.s57.FeatureView;
import com.luciad.format.s57.FloatAttribute;
import com.luciad.format.s57.IntAttribute;
import com.luciad.format.s57.IntegerAttribute;
import com.luciad.format.s57.S57IntegerListValue;
import com.luciad.format.s57.S57Point;
import com.luciad.format.s57.S57Point2;
import com.luciad.format.s57.S57Sounding;
import com.luciad.format.s57.S57Surface;
import com.luciad.format.s57.S57Variant;
import com.luciad.format.s57.ShapePart;
import com.luciad.format.s57.TextAttribute;
import com.luciad.format.s57.TextValue;
import com.luciad.format.s57.Vertex;
import com.luciad.internal.format.s57.DataSetHandler;
import com.luciad.internal.format.s57.DecoderHooks;
import com.luciad.internal.format.s57.IndexedRecord;
import com.luciad.internal.format.s57.PairCodec;
import com.luciad.internal.format.senc.model.SencDataInput;
import com.luciad.internal.format.senc.model.SencDecoder;
import com.luciad.internal.format.senc.model.SencHeader;
import com.luciad.internal.format.senc.quadtree.SpatialIndex;
import com.luciad.model.SourceNameUtil;
import com.luciad.reference.TLcdGeodeticReference;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * All fields below are mutated during read(), and neither the address counter nor the object table
 * is ever reset, so addresses are only meaningful within one pass over the input.
 */
class SencModelReader {

  // Used file stream
  private SencDataInput reader;
  // Reader's parameters
  private final SencHeader header;
  private String sourceName;
  /**
   * Passed as the depth index to every IndexedRecord and to the geometry descriptor.
   */
  private int sourceId;
  // Number of objects read so far (eg adresses)
  private int readCount;
  // Buffer for reading pair values in one byte
  private byte[] byteBuffer;
  // attributes being read
  private TextValue[] attributes;
  // read data types, by identifier
  private HashMap<Integer, TLcdDataType> dataTypes;

  /**
   * Indexed by address, which is the value of readCount when the object was read; entries never
   * stored stay null.
   */
  private Object[] objectTable; // objects read so far
  final TLcdSENCModelDecoder decoder;

  /**
   * The object table starts at 100000 slots and grows on demand, but the attribute buffer is fixed
   * at 1000 slots, which caps the number of attributes one feature can have.
   */
  SencModelReader(TLcdSENCModelDecoder aDecoder, SencDataInput aSencInput, SencHeader aHeader, String aSourceName, int aSourceId) {
    decoder = aDecoder;
    objectTable = new Object[100000];
    readCount = 0;
    byteBuffer = new byte[1];
    attributes = new TextValue[1000];
    dataTypes = new HashMap<Integer, TLcdDataType>();

    reader = aSencInput;
    header = aHeader;
    sourceName = aSourceName;
    sourceId = aSourceId;
  }

  final FeatureObjectList read() throws IOException {
    prepareRead();
    // read type definitions
    SencDecoder decoder = new SencDecoder();
    // The local SencDecoder shadows the decoder field inside this method; decode fills dataTypes
    // by identifier, and readGeometry later looks up geometry types in that same map.
    decoder.decode(reader, Collections.singletonList(TLcdCoreDataTypes.getDataModel()), dataTypes);

    // read root type identifier
    int addr = reader.readIndex();

    // load type
    TLcdDataType type = dataTypes.get(addr);

    // Only a stream whose root type is the SENC model type is accepted; anything else ends the
    // read with an IOException.
    if (!type.equals(SencDataModels.modelType)) {
      throw new IOException("Unexpected content: " + type.getName());
    }

    return readBody();
  }

  private void prepareRead() throws IOException {
  }

  private FeatureObjectList readBody() throws IOException {
    // Together with the increment inside readHeader this uses two addresses, so starting from 0
    // the first vertex lands at address 3.
    readCount++; // header
    SencGeometry geometry = readHeader();
    // ********* Read Vertices ***********
    int vertexCount = reader.readIndex(); // read number of vertices

    // Vertices must be read before segments and markers, because those refer to vertices through
    // readObject.
    for (int i = 0; i < vertexCount; i++) {
      // read vertex at this index
      S57Point geom = readVertex(i);
      // store
      store(readCount, geom);
    }
    // ********* Read Segments ************
    int segmentCount = readSize(); // number of segments to read
    // Receives each segment's start index, in segment order, for the geometry descriptor.
    int[] indices = new int[segmentCount];
    // readSegment advances readCount by 1 plus its filled point count, so for example with
    // readCount 10 a segment gets address 11, and with 4 filled points the next one gets 16.
    for (int i = 0; i < segmentCount; i++) {
      // the address is taken before the segment is read
      int address = readCount + 1;
      // read segment at this index
      Vertex seg = readSegment(i, indices);
      // store
      store(address, seg);
    }

    // ********** Read Features ***********

    int featureCount = readSize(); // number of features to read
    // As with segments, readFeature also consumes addresses for attributes, geometry, polygons and
    // segment references, so feature addresses are not consecutive.
    List<Object> features = new ArrayList<Object>(featureCount);
    for (int i = 0; i < featureCount; i++) {
      // read feature at this index
      int address = readCount + 1;
      Feature feat = readFeature(sourceId, i);
      features.add(feat);
      // store
      store(address, feat);
    }

    // read metadata
    SpatialIndex metadata = readMetadata();

    // read segments buffers
    geometry.setDepthIndex(sourceId);
    // These trailing coordinate arrays follow the spatial index in the stream, so they are read
    // only after readMetadata.
    geometry.setPointCount(vertexCount);
    geometry.setSegmentCount(segmentCount);
    geometry.setXCoordinates(reader.readXCoordinates());
    geometry.setYCoordinates(reader.readYCoordinates());
    geometry.setIndices(indices);

    FeatureObjectList model = new FeatureObjectList(features);

    model.setModelDescriptor(geometry);
    model.setModelReference(new TLcdGeodeticReference());
    model.setShape(metadata);

    // notify dataset to interested processors
    DataSetHandler dataSetHandler = DecoderHooks.getDataSetHandler();
    // The hook is optional; without a registered handler the model is returned without
    // notification.
    if (dataSetHandler != null) {
      dataSetHandler.onDataSet(decoder.s57Decoder, geometry);
    }

    return model;
  }

  /**
   * Reads and returns a SENC Geometry header.
   */
  private SencGeometry readHeader() throws IOException {
    // Reads three leading values whose content is discarded.
    readCount++;
    reader.readByte();
    reader.readByte();
    reader.readBoolean();
    String displayName = SourceNameUtil.sourceNameToDisplayName(sourceName);
    // Rewrites a ".sce" part of the display name to ".000".
    displayName = displayName.replace(".sce", ".000");
    SencGeometry geometry = new SencGeometry(
        sourceName,
        displayName,
        decoder.modelReference.getDataModel(),
        decoder.modelReference.getDataModel().getDeclaredTypes(),
        decoder.modelReference.getDataModel().getDeclaredTypes()
    );
    geometry.setVariant(S57Variant.valueOf(reader.readUTF()));
    geometry.setEdition(reader.readInt());
    geometry.setUpdateNumber(reader.readInt());
    geometry.setProductType(reader.readUTF());
    geometry.setProducer(reader.readUTF());
    geometry.setSource(reader.readUTF());

    String date = reader.readUTF();
    // A short English date format, which for Locale.ENGLISH parses text such as "3/14/21".
    DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT, Locale.ENGLISH);
    try {
      geometry.setIssueDate(format.parse(date));
    } catch (ParseException pe) {
      throw new IOException("Unparseable date: " + date);
    }

    // Version 1.1 streams carry an extra update date; unlike the issue date, an unparseable update
    // date is ignored, although the string is still consumed.
    if (Arrays.equals(SencFormat.VERSION_1_1, header.getVersion())) {
      try {
        geometry.setUpdateDate(format.parse(reader.readUTF()));
      } catch (ParseException pe) {
        // ignore
      }
    }

    geometry.setDescription(reader.readUTF());
    geometry.setScale(reader.readInt());
    geometry.setHorizontalDatum(reader.readUTF());
    geometry.setVerticalDatum(reader.readUTF());
    geometry.setSoundingDatum(reader.readInt());
    geometry.setLevelCount(reader.readInt());

    // The second field present only in version 1.1 streams; other versions go straight to the
    // counts.
    if (Arrays.equals(SencFormat.VERSION_1_1, header.getVersion())) {
      geometry.setUpdateDescription(reader.readUTF());
    }

    geometry.setCellCount(reader.readInt());
    geometry.setEdgeCount(reader.readInt());
    geometry.setNodeCount(reader.readInt());
    geometry.setVertexCount(reader.readInt());
    geometry.setFeatureCount(reader.readInt());
    geometry.setAttributeCount(reader.readInt());
    geometry.setMinX(reader.readDouble());
    geometry.setMinY(reader.readDouble());
    geometry.setMinZ(reader.readDouble());
    geometry.setSegmentCount(reader.readInt());
    geometry.setSegmentCount(reader.readInt());
    geometry.setSegmentLength(reader.readInt());
    geometry.setMaxX(reader.readInt());
    geometry.setMaxY(reader.readInt());
    geometry.setMaxZ(reader.readInt());
    return geometry;
  }

  /**
   * Reads and returns a S57 geometry.
   */
  private S57Point readVertex(int aIndex) throws IOException {
    // One address per vertex; the returned point keeps its vertex index, not its address.
    readCount++;
    // read an unused flag
    reader.readBoolean();
    // read the coordinates
    return new S57Point(aIndex, reader.readFloat(), reader.readFloat());
  }

  /**
   * Reads and returns a Segment.
   */
  private Vertex readSegment(int aIndex, int[] aIndices) throws IOException {
    // The address of the segment itself; its interior points are reserved further down.
    readCount++;
    // read two unused flags
    reader.readBoolean();
    reader.readBoolean();
    // read the start point
    S57Point startPoint = (S57Point) readObject();
    // read an unused flag
    reader.readBoolean();
    // read the end point
    S57Point endPoint = (S57Point) readObject();
    // read the number of points
    int filledCount = reader.readIndex();
    // read the coordinates
    float[] xCoordinates = reader.readXCoordinates();
    float[] yCoordinates = reader.readYCoordinates();

    // The start and end indices are derived from the filled point count through the input, which
    // is not shown here.
    int indexM = reader.readStartIndex(filledCount);
    int indexZ = reader.readEndIndex(filledCount);

    // Stored by segment index so readBody can hand all start indices to the geometry in one array.
    aIndices[aIndex] = indexM;
    // Skips one address per filled point, keeping later addresses aligned with how the stream
    // numbers objects.
    readCount += filledCount;
    ShapePoints shapePoints = new ShapePoints(xCoordinates, yCoordinates, indexM, indexZ, filledCount, startPoint, endPoint);
    // create
    Vertex s = new Vertex(aIndex, shapePoints);
    s.setStrokeWidth(reader.readFloat());
    s.setMiterLimit(reader.readFloat());
    s.setDashOffset(reader.readFloat());
    s.setDashed(reader.readBoolean());
    s.setFilled(reader.readBoolean());
    return s;
  }

  /**
   * Reads a Polygon and returns it.
   *
   * @return the read polygon
   */
  private ShapePart readPolygon() throws IOException {
    // Each polygon takes one address, and each segment reference read below takes one more.
    readCount++;
    // read number of segments
    int segmentCount = readSize();
    // allocate memory for segments and their buffers
    Vertex[] segments = new Vertex[segmentCount];
    // Parallel arrays indexed like segments: entry i holds the three packed values of the i-th
    // reference.
    int[] reverseOrder = new int[segmentCount];
    int[] maskings = new int[segmentCount];
    int[] relPriority = new int[segmentCount];
    // read all segments
    for (int i = 0; i < segmentCount; i++) {
      readSegmentRef(segments, reverseOrder, maskings, relPriority, i);
    }
    // create
    return new ShapePart(0, segments, reverseOrder, maskings, relPriority);
  }

  /**
   * Reads a segment reference at the given index.
   *
   * @param aSegments Array receiving the referenced segment.
   * @param aIndex    Index of segment to read.
   */
  private void readSegmentRef(Vertex[] aSegments, int[] aReverseOrder,
                              int[] aMaskings, int[] aRelPriority, int aIndex) throws IOException {
    // Each reference consumes an address even though it is not stored in the table.
    readCount++;
    // read an unused flag
    reader.readBoolean();
    // read the segment
    Vertex value = (Vertex) readObject();
    // The single byte that follows is kept in a reused one-element buffer, from which PairCodec
    // extracts three values.
    aSegments[aIndex] = value;
    // read a byte holding the packed pair values
    byteBuffer[0] = reader.readByte();
    // get first pair
    aReverseOrder[aIndex] = PairCodec.readPair0(byteBuffer, 0);
    // get second pair
    aMaskings[aIndex] = PairCodec.readPair2(byteBuffer, 0);
    // get third pair
    aRelPriority[aIndex] = PairCodec.readPair4(byteBuffer, 0);
  }

  /**
   * Reads and returns a feature.
   */
  private Feature readFeature(int aDepthIndex, int aIndex) throws IOException {
    // The feature's own address is this increment, which is why readBody captures readCount + 1
    // before the call.
    readCount++;
    AttributeTable attributeTable = new AttributeTable();
    // read record index
    attributeTable.setRecordIndex(reader.readIndex());
    // read type of feature
    int type = reader.readIndex();
    // read attributes
    int count = 0;
    // Groups are read in a fixed order that must match the stream; count accumulates across groups
    // so all attributes end up packed into the shared buffer.
    count = readAttributes(AttributeType.FLOAT, attributes, count);
    count = readAttributes(AttributeType.ENUMERATION, attributes, count);
    count = readAttributes(AttributeType.INTEGER, attributes, count);
    count = readAttributes(AttributeType.LIST, attributes, count);
    count = readAttributes(AttributeType.ALPHANUMERIC, attributes, count);
    count = readAttributes(AttributeType.STRING, attributes, count);

    // The buffer is reused for every feature, so the values are copied out before sorting.
    TextValue[] values = new TextValue[count];
    System.arraycopy(attributes, 0, values, 0, values.length);

    // sort attribute array
    Arrays.sort(values, new AttributeComparator());

    // add the record
    IndexedRecord record = new IndexedRecord(decoder.getRecordDescriptor(type), values, aDepthIndex, aIndex);

    // The attribute table is itself a Feature and is returned unchanged when the feature has no
    // geometry.
    attributeTable.addEntry(record);

    // read geometry
    return readGeometry(attributeTable);
  }

  /**
   * Reads attributes of a given data type and adds read ones to given array.
   */
  private int readAttributes(AttributeType aType, TextValue[] aValues, int aIndex) throws IOException {
    // read number of attributes
    int count = reader.readIndex();
    // Rejects counts that would overrun the shared buffer, for example 3 more attributes when 998
    // of 1000 slots are already used.
    if (count < 0 || count > aValues.length - aIndex) {
      throw new IOException("Invalid attribute count: " + count);
    }
    for (int i = 0; i < count; i++) {
      readCount++;
      // read attribute hash code
      int code = reader.readIndex();
      // get the attribute definition
      AttributeDefinition definition = decoder.getAttributeDefinition(code);
      // read value
      switch (aType.getCode()) {
      // Enumeration values become IntegerAttribute, while the 'I' case below uses IntAttribute.
      case 'E':
        aValues[aIndex++] = new IntegerAttribute(definition, reader.readIndex());
        break;
      case 'I':
        aValues[aIndex++] = new IntAttribute(definition, reader.readIndex());
        break;
      case 'F':
        aValues[aIndex++] = new FloatAttribute(definition, reader.readFloat());
        break;
      case 'L':
        // A negative list length is rejected by readSize before the array is allocated.
        int nbValues = readSize();
        int[] integers;
        integers = new int[nbValues];
        for (int j = 0; j < nbValues; j++) {
          integers[j] = reader.readIndex();
        }
        aValues[aIndex++] = new S57IntegerListValue(definition, integers);
        break;
      // Any other type code is read as a text value.
      default: // ALPHANUMERIC & STRING
        aValues[aIndex++] = new TextAttribute(definition, reader.readUTF());
        break;
      }
    }
    // The next free slot in the buffer, which the following group starts from.
    return aIndex;
  }

  /**
   * Reads the geometry of the given feature.
   */
  private Feature readGeometry(AttributeTable aTable) throws IOException {
    // Consumed even when the geometry turns out to be absent.
    readCount++;

    // is geometry not defined?
    if (reader.readBoolean()) {
      // yes, return hollow feature
      return aTable;
    }

    // read type definition
    int type = reader.readIndex();
    // The identifier refers to the types decoded at the start of read(); it chooses which geometry
    // reader parses the rest of the feature.
    TLcdDataType dataType = dataTypes.get(type);

    // sounding?
    if (SencDataModels.soundingType.equals(dataType)) {
      // A sounding holds its own coordinates, while a marker refers to a stored vertex.
      return readPointGeometry(aTable);
    }
    // marker?
    if (SencDataModels.pointType.equals(dataType)) {
      return readMarkerGeometry(aTable);
    }
    // curve?
    if (SencDataModels.lineType.equals(dataType)) {
      return readCurveGeometry(aTable);
    }
    // area?
    if (SencDataModels.areaType.equals(dataType)) {
      return readCompositeGeometry(aTable);
    }
    // An unknown type ends the read with an unchecked exception, not an IOException.
    throw new IllegalArgumentException("Illegal geometry type: " + dataType);
  }

  /**
   * Reads and returns the given sounding geometry.
   */
  private FeatureView readPointGeometry(AttributeTable aTable) {
    // create geometry
    S57Sounding s57Geom = new S57Sounding(aTable,
                                          reader.readFloat(),
                                          reader.readFloat(),
                                          reader.readFloat());
    // set flags
    s57Geom.setHidden(reader.readBoolean());
    // Java evaluates the constructor arguments above from left to right, so the three floats are
    // consumed in stream order; this reader does not advance readCount.
    s57Geom.setHiddenState(reader.readBoolean());
    s57Geom.setLocked(reader.readBoolean());
    s57Geom.setMarked(reader.readBoolean());
    // set offsets
    s57Geom.setHorizontalOffset(reader.readFloat());
    s57Geom.setVerticalOffset(reader.readFloat());

    return s57Geom;
  }

  /**
   * Reads the geometry of the given marker.
   */
  private FeatureView readMarkerGeometry(AttributeTable aTable) throws IOException {
    // read an unused flag
    reader.readBoolean();
    // read the location
    S57Point point = (S57Point) readObject();
    // create
    S57Point2 s57Point = new S57Point2(aTable, point);
    // set flags
    s57Point.setHidden(reader.readBoolean());
    // The flags and offsets follow the same layout as for soundings.
    s57Point.setHiddenState(reader.readBoolean());
    s57Point.setLocked(reader.readBoolean());
    s57Point.setMarked(reader.readBoolean());
    // set offsets
    s57Point.setHorizontalOffset(reader.readFloat());
    s57Point.setVerticalOffset(reader.readFloat());

    return s57Point;
  }

  /**
   * Reads the geometry of the given curve.
   */
  private FeatureView readCurveGeometry(AttributeTable aTable) throws IOException {
    // read number of segments
    int segmentCount = readSize();
    // allocate memory for segments and their buffers
    Vertex[] segments = new Vertex[segmentCount];
    // Uses the same reference layout as polygons, but no address is taken for the curve itself.
    int[] reversedOrder = new int[segmentCount];
    int[] maskings = new int[segmentCount];
    int[] relPriority = new int[segmentCount];
    // read all segments
    for (int i = 0; i < segmentCount; i++) {
      readSegmentRef(segments, reversedOrder, maskings, relPriority, i);
    }
    // create
    S57Surface curve = new S57Surface(aTable, segments, reversedOrder, maskings, relPriority);
    // Priority and scale follow the segment references in the stream.
    curve.setPriorityFloat(reader.readFloat());
    curve.setScale(reader.readFloat());

    return curve;
  }

  /**
   * Reads the geometry of the given composite.
   */
  private FeatureView readCompositeGeometry(AttributeTable aTable) throws IOException {
    // read number of polygons
    int polygonCount = readSize();
    // allocate memory for polygons
    ShapePart[] polygons = new ShapePart[polygonCount];
    // read all polygons
    for (int i = 0; i < polygonCount; i++) {
      // Polygons are read one after the other, each advancing readCount.
      polygons[i] = readPolygon();
    }
    // create
    CompoundPoint composite = new CompoundPoint(aTable, polygons);
    // set offsets
    composite.setOffsetX(reader.readFloat());
    composite.setOffsetY(reader.readFloat());
    return composite;
  }

  /**
   * Reads and returns a SENC Geometry SpatialIndex block.
   */
  private SpatialIndex readMetadata() throws IOException {
    // The spatial index reader receives the object table so it can resolve addresses of objects
    // read so far, which is why it comes after the features.
    return decoder.spatialIndexReader.read(reader, objectTable);
  }

  private Object getObject(int aAddr) {
    return objectTable[aAddr];
  }

  private Object readObject() throws IOException {
    int addr = reader.readIndex();
    // Checks only the current table bounds; an address that was never stored yields null.
    if (addr < 0 || addr >= objectTable.length) {
      throw new IOException("Invalid object address: " + addr);
    }
    return getObject(addr);
  }

  private int readSize() throws IOException {
    int size = reader.readIndex();
    // Rejecting negative sizes keeps array allocations in callers from failing with an unchecked
    // exception.
    if (size < 0) {
      throw new IOException("Invalid size: " + size);
    }
    return size;
  }

  private void store(int aAddr, Object aObj) {
    // Grows the table before writing, so addresses beyond the initial capacity are kept.
    ensureCapacity(aAddr);
    objectTable[aAddr] = aObj;
  }

  private void ensureCapacity(int aAddr) {
    if (objectTable.length <= aAddr) {
      // Doubles the requested address, so for example storing at 100000 in a 100000-slot table
      // grows it to 200000.
      Object[] newObjectTable = new Object[aAddr * 2];
      System.arraycopy(objectTable, 0, newObjectTable, 0, objectTable.length);
      objectTable = newObjectTable;
    }
  }
}
