/*
 * Writes a model of S-57 features to a file as a sequence of records. One pass classifies features
 * by object class code, and a second registers every node and edge the features use and gives each
 * one a sequential id; only then are records emitted. Records go out in this order: dataset
 * record, map parameters, isolated nodes, connected nodes, edges, then feature objects, each
 * preceded by a header numbered from nextRecordId. The maps and counters are never reset, so a
 * second export on the same instance would carry over ids and counts.
 */
package com.luciad.format.s57;

import com.luciad.internal.format.s57.T;
import com.luciad.internal.format.u.c;
import com.luciad.internal.format.u.l;
import com.luciad.internal.format.u.m;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * Export a {@link com.luciad.model.m} to an S-57 exchange file
 */
class S57Exporter {

  // The horizontal S-57 coordinate scale (in units per degree).
  private int coordinateScale = 10000000; // 10 million (7 decimals)
  // The depth scale (in units per meter)
  private int depthScale = 10;


  private com.luciad.io.c streamFactory = new com.luciad.io.i();
  private m recordWriter;

  /**
   * Node -> exported node
   */
  private Map<Node, ExportNode> nodeIndex = new HashMap<Node, ExportNode>();
  /**
   * Maps each edge to its export id; ids start at 1 in registration order.
   */
  private Map<Vertex, Integer> edgeIndex = new HashMap<Vertex, Integer>();

  /**
   * Per-category feature counts filled by countObjects and written into the dataset record, so
   * they must be complete before writeDatasetRecord runs.
   */
  private int otherRecordCount;
  private int metaRecordCount;
  private int cartographicCount;
  private int navigationCount;
  /**
   * Shared by every writer below, so the header numbers depend on the order in which export calls
   * those writers.
   */
  private int nextRecordId = 1;

  S57Exporter(com.luciad.io.c aStreamFactory) {
    streamFactory = aStreamFactory;
  }

  public void export(com.luciad.model.ILcdModel aModel, String aFileName) throws IllegalArgumentException, IOException {
    OutputStream stream = null;
    try {
      stream = new BufferedOutputStream(streamFactory.createOutputStream(aFileName));

      DatasetDescriptor descriptor = (DatasetDescriptor) aModel.getModelDescriptor();
      recordWriter = new m(stream,
                                  T.cwo(),
                                  descriptor.getNationalAttributeLexicalLevel());
      // Counting and registration must come before the first record. The dataset record needs the
      // counts and the node and edge totals, and object records need ids that only registration
      // assigns; getNodeId and getEdgeId throw IllegalStateException for anything unregistered.
      countObjects(aModel);
      registerSpatials(aModel);

      recordWriter.ciN();
      writeDatasetRecord(descriptor);
      writeMapParameters(descriptor);
      writeReservedOne();
      writeReservedTwo();
      writeSpatialRecords();
      writeObjects(aModel);
    } finally {
      if (stream != null) stream.close();
    }
  }

  private void writeDatasetRecord(DatasetDescriptor aDescriptor) throws IOException {
    c header = newRecord(21);
    header.cd(0, nextRecordId++);
    recordWriter.o(header);

    c record = newRecord(1);
    record.cd(0, 10);  // RCNM
    record.cd(1, 1); // RCID - Record ID
    record.cd(2, 1);  // EXPP
    record.cd(3, aDescriptor.getIntendedUsage()); // INTU

    record.L(4, aDescriptor.getDataSetName()); // DSNM - data set name
    // The edition is parsed as an integer and written one higher, so "3" becomes "4". A
    // non-numeric edition throws NumberFormatException after the header has already been passed to
    // recordWriter.
    record.L(5, "" + (Integer.parseInt(aDescriptor.getEdition()) + 1)); // EDTN
    record.L(6, "0"); // UPDN
    // UADT and ISDT both receive the export day in yyyyMMdd form, taken in the default time zone.
    String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
    record.L(7, today); // UADT
    record.L(8, today); // ISDT
    record.t(9, Double.parseDouble(aDescriptor.getS57Edition())); // STED
    record.cd(10, aDescriptor.getProductSpecification()); // PRSP
    record.L(11, aDescriptor.getProductSpecificationDescription());
    record.L(12, aDescriptor.getProductSpecificationEdition());
    record.cd(13, aDescriptor.getApplicationProfile());
    record.cd(14, aDescriptor.getProducingAgency());
    String comment;
    // A missing comment is written as an empty string rather than null.
    if (aDescriptor.getComment() == null) {
      comment = "";
    }else{
      comment = aDescriptor.getComment();
    }
    record.L(15, comment);

    recordWriter.o(record);

    record = newRecord(2); // DSSI
    record.cd(0, 2); // DSTR
    record.cd(1, aDescriptor.getAttributeLexicalLevel()); // AALL
    record.cd(2, aDescriptor.getNationalAttributeLexicalLevel()); // NALL
    record.cd(3, metaRecordCount);
    record.cd(4, navigationCount);
    record.cd(5, otherRecordCount);
    record.cd(6, cartographicCount);
    // Nodes not marked as endpoints are counted first and the rest are derived from the map size;
    // with 10 registered nodes of which 4 are not endpoints, the values are 4 and 6.
    int interiorNodeCount = countInteriorNodes();
    record.cd(7, interiorNodeCount);
    record.cd(8, nodeIndex.size() - interiorNodeCount);
    record.cd(9, edgeIndex.size());
    record.cd(10, 0);
    recordWriter.o(record);

    recordWriter.ciO();
  }

  private void writeMapParameters(DatasetDescriptor aDescriptor) throws IOException {
    c header = newRecord(21);
    header.cd(0, nextRecordId++);
    recordWriter.o(header);

    c record = newRecord(3);
    record.cd(0, 20); // RCNM
    record.cd(1, 1); // record ID
    record.cd(2, aDescriptor.getHorizontalDatum()); // HDAT
    record.cd(3, aDescriptor.getVerticalDatum());
    record.cd(4, aDescriptor.getSoundingDatum());
    record.cd(5, aDescriptor.getCompilationScale());
    record.cd(6, aDescriptor.getDepthUnits());
    record.cd(7, aDescriptor.getHeightUnits());
    record.cd(8, aDescriptor.getPositionalAccuracyUnits());
    record.cd(9, 1);
    // At 10,000,000 units per degree, a latitude of 51.5 becomes 515,000,000, and even 180 degrees
    // (1,800,000,000) stays inside int range.
    record.cd(10, coordinateScale);
    record.cd(11, depthScale);
    record.L(12, ""); // comment
    recordWriter.o(record);

    recordWriter.ciO();
  }

  private void writeReservedOne() throws IOException {
    // Empty
  }

  private void writeReservedTwo() throws IOException {
    // Empty
  }

  private void writeObjects(com.luciad.model.ILcdModel aModel) throws IOException {
    ((DatasetDescriptor) aModel.getModelDescriptor()).getProducingAgency();

    java.util.Enumeration iter = aModel.elements();
    // Object record ids count from 1 in each call and are independent of the header numbers taken
    // from nextRecordId.
    int objectId = 1;
    while (iter.hasMoreElements()) {
      FeatureView feature = (FeatureView) iter.nextElement();

      // Write DR
      c header = newRecord(21);
      header.cd(0, nextRecordId++);
      recordWriter.o(header);

      c record = newRecord(5);
      record.cd(0, 100); // RCNM
      record.cd(1, objectId++);  // RCID
      record.cd(2, toPrimitiveType(feature)); // PRIM
      record.cd(3, feature.getGroup()); // GRUP
      record.cd(4, feature.getFeatureRecord().getObjectClassCode()); // OBJL
      record.cd(5, 1); // RVER  record version
      record.cd(6, 1); // RUIN  1 = insert, 2 = delete, 3 = modify
      recordWriter.o(record);

      // The int casts keep only the low 32 bits of each shifted value. Example: identifier
      // 0x0001000000020003 gives xy 1, z 2 and order 3.
      int xy = (int) (feature.getFeatureRecord().getObjectIdentifier() >> 48 & 0xffffffffffffffffl);
      int z = (int) (feature.getFeatureRecord().getObjectIdentifier() >> 16 & 0xffffffffffffffffl);
      int order = (int) (feature.getFeatureRecord().getObjectIdentifier() >> 0 & 0xffffl);

      // write the object identifier, split from its packed form
      record = newRecord(16);
      record.cd(0, order); // bits 0-15
      record.cd(1, z); // bits 16-47
      record.cd(2, xy); // bits 48-63
      recordWriter.o(record);

      // write attribute records
      l attributes = new l(6, T.cwo().Ae(6));
      for (int i = 0; i < feature.getFeatureRecord().getAttributeCount(); i++) {
        record = newRecord(6);
        record.cd(0, feature.getFeatureRecord().getAttribute(i).getCode()); // ATTL
        record.L(1, feature.getFeatureRecord().getAttribute(i).getValue()); // ATVL
        attributes.o(record);
      }
      recordWriter.n(attributes);

      //write spatial pointer comby
      l comby = new l(8, 0);

      // Features that are neither a PointFeature, a SimpleShape nor a CompoundPoint get an empty
      // spatial pointer group.
      if (feature instanceof PointFeature) {
        c spatial = newRecord(8);
        Node node = ((PointFeature) feature).getNode();
        // The record type uses the same endpoint test as writeNodes, so the reference carries the
        // type the node record was written under.
        spatial.n(0, encodeNodeRef(isEndpoint(node) ? 120 : 110, node));
        spatial.cd(1, 255); // ORNT
        spatial.cd(2, 255); // USAG
        spatial.cd(3, 255); // MASK
        comby.o(spatial);
      } else if ( feature instanceof SimpleShape ){
        SimpleShape shape = (SimpleShape) feature;
        for (int i = 0; i < shape.getEdgeCount(); i++) {
          c spatial = newRecord(8);
          spatial.n(0, encodeEdgeRef(130, shape.getEdge(i)));
          spatial.cd(1, shape.getOrientation(i)); // ORNT
          spatial.cd(2, shape.getUsage(i)); // USAG
          spatial.cd(3, shape.getMask(i)); // MASK
          comby.o(spatial);
        }
      }else if ( feature instanceof CompoundPoint ){
        CompoundPoint shape = (CompoundPoint) feature;
        for (int i = 0; i < shape.getEdgeCount(); i++) {
          c spatial = newRecord(8);
          spatial.n(0, encodeEdgeRef(130, shape.getEdge(i)));
          spatial.cd(1, shape.getOrientation(i)); // ORNT
          spatial.cd(2, shape.getUsage(i)); // USAG
          spatial.cd(3, shape.getMask(i)); // MASK
          comby.o(spatial);
        }
      }
      recordWriter.n(comby);
      recordWriter.ciO();
    }
  }

  private void writeSpatialRecords() throws IOException {
    // Write isolated nodes first (id == 110)
    writeNodes(false);
    // Write connected nodes next (id ==120)
    writeNodes(true);
    writeEdges();
  }

  private void writeNodes(boolean aWriteEndPoints) throws IOException {
    // HashMap iteration order is unspecified, so node records come out in no fixed order. Each
    // record carries the node's own id, so references still resolve.
    for (Node node : nodeIndex.keySet()) {
      ExportNode temp = getNode(node);

      //skip all nodes that are not allowed to be written
      if (temp.isEndpoint() != aWriteEndPoints) continue;

      c header = newRecord(21);
      header.cd(0, nextRecordId++);
      recordWriter.o(header);

      c record = newRecord(9);
      record.cd(0, temp.isEndpoint() ? 120 : 110); // RCNM
      record.cd(1, temp.getId());
      record.cd(2, 1); // RVER
      record.cd(3, 1); // RUIN
      recordWriter.o(record);

      // write coordinates
      if (!temp.hasDepth()) {
        record = newRecord(11); // SG2D
        // The cast truncates toward zero, which drops anything finer than one unit (1e-7 degree).
        record.cd(0, (int) (node.getY() * coordinateScale)); // YCOO
        record.cd(1, (int) (node.getX() * coordinateScale)); // XCOO
        recordWriter.o(record);
      } else {
        record = newRecord(12); // SG3D
        record.cd(0, (int) (node.getY() * coordinateScale)); // YCOO
        record.cd(1, (int) (node.getX() * coordinateScale)); // XCOO
        // Depth uses 10 units per metre and is truncated, so 12.34 m becomes 123.
        record.cd(2, (int) (temp.getDepth() * depthScale)); // VE3D (soundingdepth)
        recordWriter.o(record);
      }
      recordWriter.ciO();
    } //'for'
  } // writeNodes

  private void writeEdges() throws IOException {
    for (Vertex edge : edgeIndex.keySet()) {
      // Write DR
      c header = newRecord(21);
      header.cd(0, nextRecordId++);
      recordWriter.o(header);

      int id = getEdgeId(edge);

      c record = newRecord(9);
      record.cd(0, 130); // RCNM
      record.cd(1, id);
      record.cd(2, 1); // RVER
      record.cd(3, 1); // RUIN
      recordWriter.o(record);

      l comby = new l(10, 0); // VRPT
      record = newRecord(10);
      // Both ends are referenced as connected nodes (120), because registerEdge marked each edge's
      // first and last point as an endpoint.
      record.n(0, encodeNodeRef(120, getStartNode(edge))); // NAME
      record.cd(1, 255); //ORNT "1" forward, "2" reverse, "255" not applicable
      record.cd(2, 255); //USAG
      record.cd(3, 1); //TOPI "1" beginning node, "2" end node, "255" not applicable
      record.cd(4, 255); //MASK
      comby.o(record);

      record = newRecord(10);
      record.n(0, encodeNodeRef(120, getEndNode(edge))); // NAME
      record.cd(1, 255); //ORNT "1" forward, "2" reverse, "255" not applicable
      record.cd(2, 255); //USAG
      record.cd(3, 2); //TOPI "1" beginning node, "2" end node, "255" not applicable
      record.cd(4, 255); //MASK
      comby.o(record);
      recordWriter.n(comby);

      // write interior shape points (never connected)
      comby = new l(11, 0); //SG2D
      // Only interior points are written here, since the first and last points are the nodes
      // referenced above. An edge of two points therefore writes an empty group.
      for (int i = 1; i < edge.getPointCount() - 1; i++) {
        record = newRecord(11);
        record.cd(0, (int) (edge.getY(i) * coordinateScale)); // YCOO
        record.cd(1, (int) (edge.getX(i) * coordinateScale)); // XCOO
        comby.o(record);
      }
      recordWriter.n(comby);
      recordWriter.ciO();
    }
  }

  private void countObjects(com.luciad.model.ILcdModel aModel) {
    java.util.Enumeration iter = aModel.elements();
    while (iter.hasMoreElements()) {
      FeatureView feature = (FeatureView) iter.nextElement();
      int featureCode = feature.getFeatureRecord().getObjectClassCode();
      // Example: codes 350 and 21001 count as meta, 450 as cartographic and 550 as navigation,
      // while 21000, 200 or 600 fall into other.
      if ((featureCode >= 300 && featureCode < 400) || featureCode > 21000) {
        ++metaRecordCount;
      } else if (featureCode >= 400 && featureCode < 500) {
        ++cartographicCount;
      } else if (featureCode >= 500 && featureCode < 600) {
        ++navigationCount;
      } else {
        ++otherRecordCount;
      }
    }
  }

  private void registerSpatials(com.luciad.model.ILcdModel aModel) throws IOException {
    java.util.Enumeration iter = aModel.elements();
    while (iter.hasMoreElements()) {
      registerFeature((FeatureView) iter.nextElement());
    }
  }

  private void registerFeature(FeatureView aFeature) throws IOException {
    if (aFeature instanceof PointFeature) {
      Node node = ((PointFeature) aFeature).getNode();
      // The depth is kept only if this call creates the node entry. A node already registered
      // without a depth keeps none.
      if (aFeature instanceof MeasuredFeature) {
        getOrCreateDepthNode(node,
                             ((MeasuredFeature) aFeature).getDepth());
      } else {
        getOrCreateNode(node);
      }
    }

    if (aFeature instanceof SimpleShape) {
      SimpleShape shape = (SimpleShape) aFeature;
      for (int i = 0; i < shape.getEdgeCount(); i++) {
        registerEdge(shape.getEdge(i));
      }
    }else if ( aFeature instanceof CompoundPoint){
      CompoundPoint shape = (CompoundPoint) aFeature;
      for (int i = 0; i < shape.getPartCount(); i++) {
        ShapePart part = (ShapePart) shape.getPart(i);
        for (int j = 0; j < part.getEdgeCount(); j++) {
          registerEdge(part.getEdge(j));
        }
      }
    }

  }

  private ExportNode getOrCreateNode(Node aNode) {
    ExportNode result = nodeIndex.get(aNode);
    if (result == null) {
      // Ids run 1, 2, 3 in first-seen order, because the map size is read before the new entry is
      // added. A repeated node returns its existing entry and gets no new id.
      result = new ExportNode(nodeIndex.size() + 1);
      nodeIndex.put(aNode, result);
    }
    return result;
  }

  private ExportNode getOrCreateDepthNode(Node aNode, double aDepth) {
    ExportNode result = nodeIndex.get(aNode);

    if (result == null) {
      result = new ExportNode(nodeIndex.size() + 1, aDepth);
      nodeIndex.put(aNode, result);
    }

    return result;
  }

  private void registerEdge(Vertex aEdge) {
    // An edge with no points registers no nodes but still receives an edge id.
    if (aEdge.getPointCount() > 0) {
      getOrCreateNode(getStartNode(aEdge)).setEndpoint(true);
      getOrCreateNode(getEndNode(aEdge)).setEndpoint(true);
    }

    // An edge shared by several features gets one id, assigned when it is first registered.
    if (!edgeIndex.containsKey(aEdge)) {
      edgeIndex.put(aEdge, edgeIndex.size()+1);
    }
  }

  private int getNodeId(Node aNode) {
    ExportNode result = nodeIndex.get(aNode);
    if (result == null) {
      throw new IllegalStateException("Node not found " + aNode.getId());
    }
    return result.getId();
  }

  private boolean isEndpoint(Node aNode) {
    ExportNode temp = nodeIndex.get(aNode);

    if (temp == null) {
      throw new IllegalStateException("Node not found " + aNode.getId());
    }

    return temp.isEndpoint();
  }

  private ExportNode getNode(Node aNode) {
    ExportNode temp = nodeIndex.get(aNode);

    if (temp == null) {
      throw new IllegalStateException("Node not found " + aNode.getId());
    }

    return temp;
  }

  private int getEdgeId(Vertex aEdge) {
    Integer temp = edgeIndex.get(aEdge);

    if (temp == null) {
      throw new IllegalStateException("Edge not found " + aEdge.getId());
    }

    return temp.intValue();
  }

  private int countInteriorNodes() {
    int result = 0;
    for (ExportNode node : nodeIndex.values()) {
      if (!node.isEndpoint()) {
        ++result;
      }
    }
    return result;
  }

  private int countEndpoints() {
    int result = 0;
    for (ExportNode node : nodeIndex.values()) {
      if (node.isEndpoint()) {
        ++result;
      }
    }
    return result;
  }

  /**
   * Creates a new record of the type specified. You can use this method to create a field or vector record
   * to write to a high-level record, or to create a high-level record.
   *
   * @param aRecordType The type of the record.
   * @return The record.
   */
  private c newRecord(int aRecordType) {
    return new c(aRecordType, T.cwo().Af(aRecordType).civ().size());
  }

  private long encodeNodeRef(int recordType, Node aNode) {
    // Puts the record type in the low 8 bits and the id above them: type 120 with id 3 gives 120 +
    // 768 = 888. The shift is done in int arithmetic before the sum is widened to long.
    return recordType + (getNodeId(aNode) << 8);
  }

  private long encodeEdgeRef(int recordType, Vertex aEdge) {
    return recordType + (getEdgeId(aEdge) << 8);
  }

  private static int toPrimitiveType(FeatureView aFeature) {
    // Geometry types 0, 1, 2 and 3 map to 1, 2, 3 and 255. Any other value throws
    // IllegalArgumentException and stops the export partway through the file.
    switch (aFeature.getGeometryType()) {
    case 0:
      return 1;
    case 1:
      return 2;
    case 2:
      return 3;
    case 3:
      return 255;
    default:
      throw new IllegalArgumentException("S-57 Object with unsupported geometry type: " + aFeature.getGeometryType());
    }
  }

  /**
   * The first and last points of an edge must be Node instances; otherwise these casts throw
   * ClassCastException.
   */
  private static Node getStartNode(Vertex aEdge) {
    return (Node) aEdge.getPoint(0);
  }

  private static Node getEndNode(Vertex aEdge) {
    return (Node) aEdge.getPoint(aEdge.getPointCount() - 1);
  }
}
