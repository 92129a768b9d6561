/*
 * Decodes a ".sce" file into an S-57 feature model whose objects use the S-57 classes of a source
 * TLcdS57ModelDecoder. decodeFile opens a buffered stream and wraps it in a SencFile. A fresh
 * SencModelBuilder then decodes the embedded data types and reads, in fixed order, the header, all
 * nodes, all edges, all features and the spatial index. Every record read advances a position
 * counter, and nodes, edges and features are stored in a references table at their record's
 * position, so later records resolve them by number. Unknown class codes get placeholder
 * descriptors that this decoder caches. The model's SencModelDescriptor carries the shared edge
 * coordinate arrays and per-edge offsets.
 */
package com.luciad.internal.format.senc;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.s57.ELcdS57ProductType;
import com.luciad.format.s57.ILcdS57Attribute;
import com.luciad.format.s57.ILcdS57FeatureObject;
import com.luciad.format.s57.ILcdS57Object;
import com.luciad.format.s57.TLcdS57Area;
import com.luciad.format.s57.TLcdS57Attribute;
import com.luciad.format.s57.TLcdS57AttributeClassDescriptor;
import com.luciad.format.s57.TLcdS57AttributeClassMap;
import com.luciad.format.s57.TLcdS57Edge;
import com.luciad.format.s57.TLcdS57EnumeratedAttribute;
import com.luciad.format.s57.TLcdS57Face;
import com.luciad.format.s57.TLcdS57FeatureObject;
import com.luciad.format.s57.TLcdS57FloatAttribute;
import com.luciad.format.s57.TLcdS57IntAttribute;
import com.luciad.format.s57.TLcdS57Line;
import com.luciad.format.s57.TLcdS57ListAttribute;
import com.luciad.format.s57.TLcdS57ModelDecoder;
import com.luciad.format.s57.TLcdS57Node;
import com.luciad.format.s57.TLcdS57ObjectClassDescriptor;
import com.luciad.format.s57.TLcdS57ObjectClassMap;
import com.luciad.format.s57.TLcdS57Point;
import com.luciad.format.s57.TLcdS57SoundingPoint;
import com.luciad.internal.format.s57.EdgeDataCodec;
import com.luciad.internal.format.s57.ModelObjectIdentifier;
import com.luciad.internal.format.s57.TLinS57Friendly;
import com.luciad.internal.format.senc.spatialindex.SencSpatialIndex;
import com.luciad.internal.format.senc.spatialindex.SpatialIndexReader;
import com.luciad.internal.format.senc.systemdata.DataModelDecoder;
import com.luciad.internal.format.senc.systemdata.SencDataReader;
import com.luciad.internal.format.senc.systemdata.SencFile;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdIOUtil;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.TLcdStringUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps only the class maps, placeholder caches and stream factory across decodes; all per-file
 * state lives in the SencModelBuilder that each decode creates.
 */
public class SencModelDecoder implements ILcdInputStreamFactoryCapable, ILcdModelDecoder {

  /**
   * Used to take the class maps at construction and, after each model is built, to receive S-63
   * warnings.
   */
  private final TLcdS57ModelDecoder sourceDecoder;
  private final TLcdS57ObjectClassMap objectClassMap;
  private final TLcdS57AttributeClassMap attributeClassMap;
  /**
   * Placeholder descriptors for object class codes missing from objectClassMap, keyed by code, so
   * a repeated unknown code in any file decoded by this instance gets the same descriptor.
   */
  private final Map<Integer, TLcdS57ObjectClassDescriptor> objectClassDescriptors = new HashMap<Integer, TLcdS57ObjectClassDescriptor>();
  /**
   * Same cache for attribute class codes missing from attributeClassMap.
   */
  private final Map<Integer, TLcdS57AttributeClassDescriptor> attributeClassDescriptors = new HashMap<Integer, TLcdS57AttributeClassDescriptor>();
  /**
   * One reader serves every decode; setInputStreamFactory keeps its factory equal to this
   * decoder's.
   */
  private final SpatialIndexReader spatialIndexBuilder = new SpatialIndexReader();
  private ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();

  public SencModelDecoder(TLcdS57ModelDecoder sourceDecoder) {
    this.sourceDecoder = sourceDecoder;
    this.objectClassMap = sourceDecoder.getObjectClassMap();
    this.attributeClassMap = sourceDecoder.getAttributeClassMap();
  }

  TLcdS57ObjectClassMap getObjectClassMap() {
    return objectClassMap;
  }

  /*
   * ILcdInputStreamFactoryCapable
   */

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
    // Passes the factory on so the spatial index reader opens streams the same way decodeFile
    // does.
    spatialIndexBuilder.setInputStreamFactory(aInputStreamFactory);
  }
  
  /*
   * ILcdModelDecoder
   */

  @Override
  public String getDisplayName() {
    return "Luciad SENC";
  }

  @Override
  public boolean canDecodeSource(String aSource) {
    // Both conditions must hold: SencConstants.isAvailable must be true and the name must end in
    // ".sce" ignoring case, so "Chart.SCE" qualifies while "chart.000" does not.
    return SencConstants.isAvailable && TLcdStringUtil.endsWithIgnoreCase(aSource, ".sce");
  }

  @Override
  public ILcdModel decode(String aSource) throws IOException {
    // Models decoded through this entry point always get model id 0, which goes into every feature
    // identifier and the descriptor.
    return decodeFile(aSource, 0);
  }

  /*
   * Decoding
   */

  ILcdModel decodeFile(String aSource, int modelId) throws IOException {
    BufferedInputStream in = new BufferedInputStream(inputStreamFactory.createInputStream(aSource));
    try {
      SencFile sencFile = new SencFile(aSource, in);
      ILcdModel model = decodeModel(sencFile, modelId);
      return model;
    } finally {
      // Runs whether decoding returns or throws, so the file stream is always closed here.
      in.close();
    }
  }

  ILcdModel decodeModel(SencFile sencFile, int modelId) throws IOException {
    SencDataReader input = new SencDataReader(sencFile);
    // A new builder per file, since it holds the reference table, position counter and scratch
    // buffers.
    SencFeatureModel model = new SencModelBuilder(input, sencFile, sencFile.getSourceName(), modelId).read();
    input.close();
    return model;
  }

  /**
   * Reads a model from a SENC file
   */
  private class SencModelBuilder {

    private SencDataReader input;
    private final SencFile sencFile;
    private String sourceName;
    private int modelId;
    /**
     * Indexed by record position; starts with 100000 slots and grows in setReference when a
     * position does not fit.
     */
    private Object[] references = new Object[100000];
    /**
     * Number of records consumed so far; each read method increments it before reading, so a
     * reference number read from the stream indexes the object stored for that record.
     */
    private int position = 0;
    /**
     * One-byte scratch array reused by readEdgeReference, since EdgeDataCodec decodes from an
     * array and an offset.
     */
    private byte[] byteBuffer = new byte[1];
    /**
     * Gathers one feature's attributes before they are copied out; its 1000 slots are the
     * per-feature limit checked in readAttributes.
     */
    private ILcdS57Attribute[] attributeBuffer = new ILcdS57Attribute[1000];
    /**
     * Filled by DataModelDecoder with the file's declared types, keyed by the var-int ids that
     * later tag the top-level content and each geometry.
     */
    private HashMap<Integer, TLcdDataType> dataTypes = new HashMap<Integer, TLcdDataType>();

    private SencModelBuilder(SencDataReader input, SencFile sencFile, String aSource, int modelId) {
      this.input = input;
      this.sencFile = sencFile;
      this.sourceName = aSource;
      this.modelId = modelId;
    }

    private SencFeatureModel read() throws IOException {
      // Read the file header
      decodeHeader();
      // Read the content
      new DataModelDecoder().decode(input, Collections.singletonList(TLcdCoreDataTypes.getDataModel()), dataTypes);
      // The first id after the type table names the top-level content, and only the model type is
      // accepted.
      int dataTypeId = input.readVarInt();
      TLcdDataType dataType = dataTypes.get(dataTypeId);
      if (!dataType.equals(SencDataModelTypes.MODEL_TYPE)) {
        throw new IOException("Unexpected content: " + dataType.getName());
      }
      return readModel();
    }

    private void decodeHeader() throws IOException {
    }

    private SencFeatureModel readModel() throws IOException {
      // The model record takes one position and readHeader the next, so with the counter starting
      // at 0 the first node is stored at reference 3.
      position++;
      SencModelDescriptor descriptor = readHeader();

      // Read nodes
      int nodeCount = readCount();
      for (int nodeId = 0; nodeId < nodeCount; nodeId++) {
        TLcdS57Node node = readNode(nodeId);
        // readNode has already advanced position, so the node is stored at the position its own
        // record took.
        setReference(position, node);
      }

      // Read edges
      int edgeCount = readCount();

      int[] coordsOffsets = new int[edgeCount];
      for (int edgeId = 0; edgeId < edgeCount; edgeId++) {
        // Taken before readEdge, which advances position once for the edge and then by its point
        // count: with position 10 and three points, the edge is stored at 11, position ends at 14
        // and the next edge gets 15.
        int reference = position + 1;
        TLcdS57Edge edge = readEdge(edgeId, coordsOffsets);
        setReference(reference, edge);
      }

      // Read features
      int featureCount = readCount();
      List<ILcdS57FeatureObject> features = new ArrayList<ILcdS57FeatureObject>(featureCount);
      for (int featureId = 0; featureId < featureCount; featureId++) {
        // As with edges, the feature's own position is captured before readFeature advances the
        // counter through its attributes and geometry.
        int reference = position + 1;
        ILcdS57FeatureObject feature = readFeature(modelId, featureId);
        features.add(feature);
        setReference(reference, feature);
      }

      // Read the spatial index
      SencSpatialIndex spatialIndex = readSpatialIndex();

      descriptor.setModelId(modelId);
      descriptor.setNodeCount(nodeCount);
      // Replaces the edge count taken from the header with the number of edge records actually
      // read.
      descriptor.setEdgeCount(edgeCount);
      // Taken from the reader only after all edges and the spatial index are read.
      descriptor.setCoordsX(input.getFloatCoordsX());
      descriptor.setCoordsY(input.getFloatCoordsY());
      descriptor.setCoordsOffsets(coordsOffsets);

      SencFeatureModel model = new SencFeatureModel(features);
      model.setModelDescriptor(descriptor);
      model.setModelReference(new TLcdGeodeticReference());
      model.setSpatialIndex(spatialIndex);

      // May return null; warnings are added only when an instance is available.
      TLinS57Friendly.S63ModelDecoderFriendly s63ModelDecoderFriendly = TLinS57Friendly.getS63ModelDecoderFriendly();
      if (s63ModelDecoderFriendly != null) {
        s63ModelDecoderFriendly.addWarnings(sourceDecoder, descriptor);
      }

      return model;
    }

    private SencModelDescriptor readHeader() throws IOException {
      position++;
      // Two bytes and a flag are read and discarded to keep the reader aligned with the header
      // layout.
      input.readByte();
      input.readByte();
      input.readBoolean();

      // "chart.sce" becomes display name "chart.000".
      String displayName = TLcdIOUtil.getFileName(sourceName).replace(".sce", ".000");
      SencModelDescriptor descriptor =
          new SencModelDescriptor(sourceName, displayName, objectClassMap.getDataModel(),
                                  objectClassMap.getDataModel().getDeclaredTypes(),
                                  objectClassMap.getDataModel().getDeclaredTypes());
      // The stream has no field tags, so every field below must be read in exactly this order and
      // type.
      descriptor.setProductType(ELcdS57ProductType.valueOf(input.readUTF()));
      descriptor.setExchangeUsage(input.readInt());
      descriptor.setIntendedUsage(input.readInt());
      descriptor.setDataSetName(input.readUTF());
      descriptor.setEditionNumber(input.readUTF());
      descriptor.setUpdateNumber(input.readUTF());
      String date = input.readUTF();
      // Dates are text parsed in the short English date style; an unparseable issue date aborts
      // decoding with an IOException.
      final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.ENGLISH);
      try {
        descriptor.setIssueDate(dateFormat.parse(date));
      } catch (ParseException e) {
        throw new IOException("Unparseable date: " + date);
      }
      // Version 1.1 files carry an update application date here; if it cannot be parsed it stays
      // unset, but its string has already been consumed, so reading stays aligned.
      if (Arrays.equals(SencConstants.VERSION_1_1, sencFile.getFormatVersion())) {
        try {
          descriptor.setUpdateApplicationDate(dateFormat.parse(input.readUTF()));
        } catch (ParseException pe) {
          // Skip
        }
      }
      descriptor.setEditionNumberOfS57(input.readUTF());
      descriptor.setProductSpecification(input.readInt());
      descriptor.setProductSpecificationDescription(input.readUTF());
      descriptor.setProductSpecificationEditionNumber(input.readUTF());
      descriptor.setApplicationProfileIdentification(input.readInt());
      descriptor.setProducingAgency(input.readInt());
      // The comment field exists only in version 1.1 files.
      if (Arrays.equals(SencConstants.VERSION_1_1, sencFile.getFormatVersion())) {
        descriptor.setComment(input.readUTF());
      }
      descriptor.setHorizontalGeodeticDatum(input.readInt());
      descriptor.setVerticalDatum(input.readInt());
      descriptor.setSoundingDatum(input.readInt());
      descriptor.setUnitsOfDepthMeasurement(input.readInt());
      descriptor.setUnitsOfHeightMeasurement(input.readInt());
      descriptor.setUnitsOfPositionalAccuracy(input.readInt());
      descriptor.setAbsolutePositionalAccuracy(input.readDouble());
      descriptor.setAbsoluteMeasurementAccuracy(input.readDouble());
      descriptor.setAbsoluteSoundingAccuracy(input.readDouble());

      descriptor.setEdgeCount(input.readInt());
      descriptor.setEdgeCount(input.readInt());
      descriptor.setFaceCount(input.readInt());

      descriptor.setATTFLexicalLevel(input.readInt());
      descriptor.setNATFLexicalLevel(input.readInt());
      descriptor.setCompilationScale(input.readInt());

      return descriptor;
    }

    private TLcdS57Node readNode(int nodeId) throws IOException {
      position++;

      // Leading flag is read and discarded.
      input.readBoolean();

      // Java evaluates arguments left to right, so the first float is x and the second y.
      return new TLcdS57Node(nodeId, input.readFloat(), input.readFloat());
    }

    private TLcdS57Edge readEdge(int edgeId, int[] coordsOffsets) throws IOException {
      position++;

      // Two flags before the start node reference and one before the end node reference are read
      // and discarded.
      input.readBoolean();
      input.readBoolean();
      TLcdS57Node startNode = (TLcdS57Node) readReference();
      input.readBoolean();
      TLcdS57Node endNode = (TLcdS57Node) readReference();

      // Reserve the edge's points in the shared coordinate arrays
      int pointCount = readCount();
      float[] coordsX = input.getFloatCoordsX();
      float[] coordsY = input.getFloatCoordsY();
      int offsetX = input.reserveBytes(pointCount);
      int offsetY = input.reserveBlock(pointCount);
      // Only the X offset is kept per edge id; readModel hands this array to the descriptor.
      coordsOffsets[edgeId] = offsetX;
      // Each point takes one position although nothing is stored for it, so the next record's
      // position skips past the points.
      position += pointCount;
      SencPointList pointList = new SencPointList(coordsX, coordsY, offsetX, offsetY, pointCount, startNode, endNode);

      TLcdS57Edge edge = new TLcdS57Edge(edgeId, pointList);

      edge.setMinimumAdjacentDepth(input.readFloat());
      edge.setMaximumAdjacentDepth(input.readFloat());
      edge.setValueOfDepthContour(input.readFloat());
      edge.setSharedBySlcons(input.readBoolean());
      edge.setSharedByGroup1LndareOrUnsareObject(input.readBoolean());

      return edge;
    }

    // Used for areas
    private TLcdS57Face readFace() throws IOException {
      position++;
      int edgeLinkCount = readCount();
      TLcdS57Edge[] edges = new TLcdS57Edge[edgeLinkCount];
      int[] orientations = new int[edgeLinkCount];
      int[] usages = new int[edgeLinkCount];
      int[] masks = new int[edgeLinkCount];
      for (int i = 0; i < edgeLinkCount; i++) {
        readEdgeReference(edges, orientations, usages, masks, i);
      }
      return new TLcdS57Face(0, edges, orientations, usages, masks);
    }

    /**
     * Reads one edge link into slot index: a discarded flag, an edge reference, then one byte that
     * EdgeDataCodec splits into orientation, usage and mask; each link takes one position.
     */
    private void readEdgeReference(TLcdS57Edge[] edges, int[] orientations, int[] usages, int[] masks, int index) throws IOException {
      position++;
      input.readBoolean();
      edges[index] = (TLcdS57Edge) readReference();
      byteBuffer[0] = input.readByte();
      orientations[index] = EdgeDataCodec.decodeOrientation(byteBuffer, 0);
      usages[index] = EdgeDataCodec.decodeUsage(byteBuffer, 0);
      masks[index] = EdgeDataCodec.decodeMask(byteBuffer, 0);
    }

    private ILcdS57FeatureObject readFeature(int modelId, int featureId) throws IOException {
      position++;

      TLcdS57FeatureObject featureObject = new TLcdS57FeatureObject();
      // Group and class code are var-ints; the class code is resolved through
      // getObjectClassDescriptor, which supplies a placeholder for unknown codes.
      int group = input.readVarInt();
      featureObject.setGroup(group);

      int objectClass = input.readVarInt();

      // Attributes are stored grouped by type in this fixed order; each call appends its group to
      // attributeBuffer and returns the next free index.
      int offset = 0;
      offset = readAttributes(TLcdS57AttributeClassDescriptor.Type.FLOAT, attributeBuffer, offset);
      offset = readAttributes(TLcdS57AttributeClassDescriptor.Type.ENUMERATED, attributeBuffer, offset);
      offset = readAttributes(TLcdS57AttributeClassDescriptor.Type.INTEGER, attributeBuffer, offset);
      offset = readAttributes(TLcdS57AttributeClassDescriptor.Type.LIST, attributeBuffer, offset);
      offset = readAttributes(TLcdS57AttributeClassDescriptor.Type.CODED_STRING, attributeBuffer, offset);
      offset = readAttributes(TLcdS57AttributeClassDescriptor.Type.FREE_TEXT, attributeBuffer, offset);
      // Copied to an exact-size array and sorted by attribute code, so the identifier sees them in
      // code order regardless of type grouping.
      ILcdS57Attribute[] compactedAttributes = new ILcdS57Attribute[offset];
      System.arraycopy(attributeBuffer, 0, compactedAttributes, 0, offset);
      Arrays.sort(compactedAttributes, new AttributeCodeComparator());

      ModelObjectIdentifier identifier = new ModelObjectIdentifier(getObjectClassDescriptor(objectClass), compactedAttributes, modelId, featureId);
      featureObject.setIdentifier(identifier);
      return readGeometry(featureObject);
    }

    /**
     * Reads a count, then that many attributes of the given type into attributes from fromIndex,
     * each taking one position; returns the index after the last one written.
     */
    private int readAttributes(TLcdS57AttributeClassDescriptor.Type type, ILcdS57Attribute[] attributes,
                               int fromIndex) throws IOException {
      int attributeCount = readCount();
      // Checked before anything is written: with 1000 slots, fromIndex 990 and a count of 20, the
      // method throws "Too many attributes: 1010".
      if (attributeCount > attributes.length - fromIndex) {
        throw new IOException("Too many attributes: " + (fromIndex + attributeCount));
      }
      for (int i = 0; i < attributeCount; i++) {
        position++;
        int attributeClass = input.readVarInt();
        TLcdS57AttributeClassDescriptor attributeClassDescriptor = getAttributeClassDescriptor(attributeClass);
        // Dispatches on the type's code character; CODED_STRING and FREE_TEXT both fall to default
        // and are read as UTF strings.
        switch (type.getCode()) {
        case 'E':
          attributes[fromIndex++] = new TLcdS57EnumeratedAttribute(attributeClassDescriptor, input.readVarInt());
          break;
        case 'F':
          attributes[fromIndex++] = new TLcdS57FloatAttribute(attributeClassDescriptor, input.readFloat());
          break;
        case 'I':
          attributes[fromIndex++] = new TLcdS57IntAttribute(attributeClassDescriptor, input.readVarInt());
          break;
        case 'L':
          // A list value is a count followed by that many var-ints.
          int count = readCount();
          int[] values = new int[count];
          for (int j = 0; j < count; j++) {
            values[j] = input.readVarInt();
          }
          attributes[fromIndex++] = new TLcdS57ListAttribute(attributeClassDescriptor, values);
          break;
        default:
          attributes[fromIndex++] = new TLcdS57Attribute(attributeClassDescriptor, input.readUTF());
        }
      }
      return fromIndex;
    }

    private ILcdS57FeatureObject readGeometry(TLcdS57FeatureObject featureObject) throws IOException {
      // The geometry record takes one position; the readers it calls advance position further only
      // through faces and edge links.
      position++;

      // When the flag is set, the bare feature object is returned with no geometry.
      boolean isNull = input.readBoolean();
      if (!isNull) {
        int dataTypeId = input.readVarInt();
        TLcdDataType dataType = dataTypes.get(dataTypeId);

        if (SencDataModelTypes.SOUNDING_TYPE.equals(dataType)) {
          return readSoundingPoint(featureObject);
        } else if (SencDataModelTypes.POINT_TYPE.equals(dataType)) {
          return readPoint(featureObject);
        } else if (SencDataModelTypes.LINE_TYPE.equals(dataType)) {
          return readLine(featureObject);
        } else if (SencDataModelTypes.AREA_TYPE.equals(dataType)) {
          return readArea(featureObject);
        } else {
          // Unknown geometry types raise IllegalArgumentException, not IOException.
          throw new IllegalArgumentException("Illegal geometry type: " + dataType);
        }
      }
      return featureObject;
    }

    private ILcdS57Object readSoundingPoint(TLcdS57FeatureObject featureObject) {
      // Sounding coordinates are inline floats widened to double, whereas readPoint refers to a
      // stored node.
      double x = input.readFloat(), y = input.readFloat(), z = input.readFloat();

      TLcdS57SoundingPoint soundingPoint = new TLcdS57SoundingPoint(featureObject, x, y, z);
      soundingPoint.setOnFloatingPlatform(input.readBoolean());
      soundingPoint.setOtherLightsAtSameLocation(input.readBoolean());
      soundingPoint.setAnyNoSectorLightsAtSameLocation(input.readBoolean());
      soundingPoint.setLargerOverlappingLightSectorsAtSameLocation(input.readBoolean());
      soundingPoint.setMinimumDepth(input.readFloat());
      soundingPoint.setMaximumDepth(input.readFloat());
      return soundingPoint;
    }

    private ILcdS57Object readPoint(TLcdS57FeatureObject featureObject) throws IOException {
      input.readBoolean();
      // The point refers to a node stored earlier; the flag before the reference is discarded.
      TLcdS57Node node = (TLcdS57Node) readReference();
      TLcdS57Point point = new TLcdS57Point(featureObject, node);
      point.setOnFloatingPlatform(input.readBoolean());
      point.setOtherLightsAtSameLocation(input.readBoolean());
      point.setAnyNoSectorLightsAtSameLocation(input.readBoolean());
      point.setLargerOverlappingLightSectorsAtSameLocation(input.readBoolean());
      point.setMinimumDepth(input.readFloat());
      point.setMaximumDepth(input.readFloat());
      return point;
    }

    private ILcdS57Object readLine(TLcdS57FeatureObject featureObject) throws IOException {
      // A line is a count of edge links, the links, then minimum and maximum depth.
      int edgeCount = readCount();
      TLcdS57Edge[] edges = new TLcdS57Edge[edgeCount];
      int[] orientations = new int[edgeCount];
      int[] usages = new int[edgeCount];
      int[] masks = new int[edgeCount];
      for (int i = 0; i < edgeCount; i++) {
        readEdgeReference(edges, orientations, usages, masks, i);
      }
      TLcdS57Line line = new TLcdS57Line(featureObject, edges, orientations, usages, masks);
      line.setMinimumDepth(input.readFloat());
      line.setMaximumDepth(input.readFloat());
      return line;
    }

    private ILcdS57Object readArea(TLcdS57FeatureObject featureObject) throws IOException {
      // An area is a count of faces, each with its own edge links, then minimum and maximum depth.
      int faceCount = readCount();
      TLcdS57Face[] faces = new TLcdS57Face[faceCount];
      for (int j = 0; j < faceCount; j++) {
        faces[j] = readFace();
      }
      TLcdS57Area area = new TLcdS57Area(featureObject, faces);
      area.setMinimumDepth(input.readFloat());
      area.setMaximumDepth(input.readFloat());
      return area;
    }

    private SencSpatialIndex readSpatialIndex() throws IOException {
      return spatialIndexBuilder.read(input, references);
    }

    private Object getReference(int reference) {
      return references[reference];
    }

    private Object readReference() throws IOException {
      int reference = input.readVarInt();
      // Only the table bounds are checked, so any index from 0 to length - 1 is accepted.
      if (reference < 0 || reference >= references.length) {
        throw new IOException("Invalid reference: " + reference);
      }
      return getReference(reference);
    }

    private int readCount() throws IOException {
      int count = input.readVarInt();
      // Negative counts are rejected before they are used as array sizes.
      if (count < 0) {
        throw new IOException("Invalid count: " + count);
      }
      return count;
    }

    private void setReference(int reference, Object id) {
      ensureReferenceCapacity(reference);
      references[reference] = id;
    }

    /**
     * Grows to twice the requested index, not twice the length: with 100000 slots, index 100000
     * gives 200000 slots, which always holds the index.
     */
    private void ensureReferenceCapacity(int size) {
      if (references.length <= size) {
        Object[] newReferences = new Object[size * 2];
        System.arraycopy(references, 0, newReferences, 0, references.length);
        references = newReferences;
      }
    }
  }

  /**
   * The source map wins; an unknown code gets a placeholder with a null name and no attributes,
   * created once and reused.
   */
  private TLcdS57ObjectClassDescriptor getObjectClassDescriptor(int objectClass) {
    TLcdS57ObjectClassDescriptor descriptor = objectClassMap.getObjectClassDescriptor(objectClass);
    if (descriptor == null) {
      descriptor = objectClassDescriptors.get(objectClass);
      if (descriptor == null) {
        descriptor = new TLcdS57ObjectClassDescriptor(objectClass, null,
                                                      new TLcdS57AttributeClassDescriptor[0], null);
        objectClassDescriptors.put(objectClass, descriptor);
      }
    }
    return descriptor;
  }

  private TLcdS57AttributeClassDescriptor getAttributeClassDescriptor(int attributeClass) {
    TLcdS57AttributeClassDescriptor descriptor = attributeClassMap.getAttributeClassDescriptor(attributeClass);
    if (descriptor == null) {
      descriptor = attributeClassDescriptors.get(attributeClass);
      if (descriptor == null) {
        // Placeholders for unknown attribute codes are typed FREE_TEXT.
        descriptor = new TLcdS57AttributeClassDescriptor(attributeClass, null, TLcdS57AttributeClassDescriptor.Type.FREE_TEXT);
        attributeClassDescriptors.put(attributeClass, descriptor);
      }
    }
    return descriptor;
  }

  /**
   * Orders attributes by ascending code, comparing by the difference of the two codes.
   */
  private static class AttributeCodeComparator implements Comparator<ILcdS57Attribute> {
    public int compareCodes(ILcdS57Attribute o1, ILcdS57Attribute o2) {
      return o1.getCode() - o2.getCode();
    }

    @Override
    public int compare(ILcdS57Attribute o1, ILcdS57Attribute o2) {
      return compareCodes(o1, o2);
    }
  }
}
