/*
 * Writes an S-57 model as an ISO 8211 file through a RecordWriter, using two passes over the
 * model's elements. The first pass counts objects by class-code range and gives each node and edge
 * reached from the features a sequential id, stored in nodeInfos and edgeIds. The second pass
 * writes the descriptive record, the identification and parameter records, one record per node and
 * per edge, and finally one record per feature whose pointers encode those ids. Counts and ids
 * must be collected before any record is written, because the identification record and every
 * pointer depend on them.
 */
package com.luciad.format.s57;

import com.luciad.internal.format.iso8211.CompositeField;
import com.luciad.internal.format.iso8211.FieldRecord;
import com.luciad.internal.format.iso8211.RecordWriter;
import com.luciad.internal.format.s57.S57FieldTags;
import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.io.TLcdFileOutputStreamFactory;
import com.luciad.model.ILcdModel;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * Object that is able to export S-57 data to ISO 8211.
 */
class S57Exporter {

  /**
   * Multipliers that turn degrees and sounding values into the integers written to the file; the
   * same values go into the parameter record so a reader can scale them back.
   */
  private int coordinateScale = 10000000;
  private int soundingScale = 100000;
  private ILcdOutputStreamFactory outputStreamFactory = new TLcdFileOutputStreamFactory();

  private RecordWriter writer;
  /**
   * Ids start at 1 and follow the order of first registration; collectGeometry fills both maps,
   * and the write steps then read them.
   */
  private Map<TLcdS57Node, NodeInfo> nodeInfos = new HashMap<TLcdS57Node, NodeInfo>();
  private Map<TLcdS57Edge, Integer> edgeIds = new HashMap<TLcdS57Edge, Integer>();

  /**
   * Feature counts by object-class range, filled by countObjects and written to the data set
   * structure record.
   */
  private int otherObjectCount;
  private int objectCount300;
  private int objectCount400;
  private int objectCount500;

  S57Exporter(ILcdOutputStreamFactory aOutputStreamFactory) {
    outputStreamFactory = aOutputStreamFactory;
  }

  public void export(ILcdModel aModel, String aDestinationName) throws IllegalArgumentException, IOException {
    OutputStream os = null;
    try {
      // The stream is opened inside the try so the finally block closes it if a later step throws;
      // the model descriptor must be a TLcdS57ModelDescriptor or the cast throws
      // ClassCastException.
      os = new BufferedOutputStream(outputStreamFactory.createOutputStream(aDestinationName));

      TLcdS57ModelDescriptor descriptor = (TLcdS57ModelDescriptor) aModel.getModelDescriptor();
      writer = new RecordWriter(os, S57FieldTags.getDictionary(),
                                descriptor.getNATFLexicalLevel());
      // Counting and geometry collection run before any writing, because the identification record
      // needs the totals and node and edge ids must exist before pointers are encoded.
      countObjects(aModel);
      collectGeometry(aModel);

      // Records are written in this fixed order: the descriptive record first, and node and edge
      // records before the feature records that point to them.
      writer.writeDescriptiveRecord();
      writeDataSetIdentification(descriptor);
      writeDataSetParameters(descriptor);
      writeEmptySectionA();
      writeEmptySectionB();
      writeGeometry();
      writeFeatures(aModel);
    } finally {
      if (os != null) {
        os.close();
      }
    }
  }

  private void writeDataSetIdentification(TLcdS57ModelDescriptor aModelDescriptor) throws IOException {
    writer.writeField(newRecord(21));

    FieldRecord dsid = newRecord(1);
    dsid.setInt(0, 10);
    dsid.setInt(1, 1);
    dsid.setInt(2, 1);
    dsid.setInt(3, aModelDescriptor.getIntendedUsage());
    dsid.setString(4, aModelDescriptor.getDataSetName());
    // The edition number must parse as an integer and is written one higher, so "3" becomes "4"; a
    // non-numeric value throws NumberFormatException.
    dsid.setString(5, "" + (Integer.parseInt(aModelDescriptor.getEditionNumber()) + 1));
    dsid.setString(6, "0");

    // Today's date in the default time zone fills both date subfields.
    String dateString = new SimpleDateFormat("yyyyMMdd").format(new Date());
    dsid.setString(7, dateString);
    dsid.setString(8, dateString);
    dsid.setDouble(9, Double.parseDouble(aModelDescriptor.getEditionNumberOfS57()));
    dsid.setInt(10, aModelDescriptor.getProductSpecification());
    dsid.setString(11, aModelDescriptor.getProductSpecificationDescription());
    dsid.setString(12, aModelDescriptor.getProductSpecificationEditionNumber());
    dsid.setInt(13, aModelDescriptor.getApplicationProfileIdentification());
    dsid.setInt(14, aModelDescriptor.getProducingAgency());
    // A null comment is written as an empty string.
    dsid.setString(15, aModelDescriptor.getComment() == null ? "" : aModelDescriptor.getComment());
    writer.writeField(dsid);

    FieldRecord dssi = newRecord(2);
    dssi.setInt(0, 2);
    dssi.setInt(1, aModelDescriptor.getATTFLexicalLevel());
    dssi.setInt(2, aModelDescriptor.getNATFLexicalLevel());
    dssi.setInt(3, objectCount300);
    dssi.setInt(4, objectCount500);
    dssi.setInt(5, otherObjectCount);
    dssi.setInt(6, objectCount400);
    // Nodes never marked connected by registerEdge count as isolated and the rest as connected, so
    // the two subfields always sum to nodeInfos.size().
    int isolatedNodeCount = countIsolatedNodes();
    dssi.setInt(7, isolatedNodeCount);
    dssi.setInt(8, nodeInfos.size() - isolatedNodeCount);
    dssi.setInt(9, edgeIds.size());
    dssi.setInt(10, 0);
    writer.writeField(dssi);

    // writeDataRecordLeader is called once after each record's fields.
    writer.writeDataRecordLeader();
  }

  private void writeDataSetParameters(TLcdS57ModelDescriptor aModelDescriptor) throws IOException {
    writer.writeField(newRecord(21));

    FieldRecord dpsm = newRecord(3);
    dpsm.setInt(0, 20);
    dpsm.setInt(1, 1);
    dpsm.setInt(2, aModelDescriptor.getHorizontalGeodeticDatum());
    dpsm.setInt(3, aModelDescriptor.getVerticalDatum());
    dpsm.setInt(4, aModelDescriptor.getSoundingDatum());
    dpsm.setInt(5, aModelDescriptor.getCompilationScale());
    dpsm.setInt(6, aModelDescriptor.getUnitsOfDepthMeasurement());
    dpsm.setInt(7, aModelDescriptor.getUnitsOfHeightMeasurement());
    dpsm.setInt(8, aModelDescriptor.getUnitsOfPositionalAccuracy());
    dpsm.setInt(9, 1);
    dpsm.setInt(10, coordinateScale);
    dpsm.setInt(11, soundingScale);
    dpsm.setString(12, "");
    writer.writeField(dpsm);

    writer.writeDataRecordLeader();
  }

  private void writeEmptySectionA() throws IOException {
    // nothing to write
  }

  private void writeEmptySectionB() throws IOException {
    // nothing to write
  }

  private void writeFeatures(ILcdModel aModel) throws IOException {
    int producingAgency = ((TLcdS57ModelDescriptor) aModel.getModelDescriptor()).getProducingAgency();
    // One counter supplies both the FRID and FOID numbers of a feature and is advanced only at the
    // FOID write, so both carry the same value, starting at 1.
    int fidnCounter = 1;
    Enumeration elements = aModel.elements();
    while (elements.hasMoreElements()) {
      ILcdS57Object object = (ILcdS57Object) elements.nextElement();
      writer.writeField(newRecord(21));

      FieldRecord frid = newRecord(5);
      frid.setInt(0, 100);
      frid.setInt(1, fidnCounter);
      frid.setInt(2, geometryCode(object));
      frid.setInt(3, object.getGroup());
      frid.setInt(4, object.getIdentifier().getS57ObjectClass());
      frid.setInt(5, 0);
      frid.setInt(6, 1);
      writer.writeField(frid);

      FieldRecord foid = newRecord(16);
      foid.setInt(0, producingAgency);
      foid.setInt(1, fidnCounter++);
      foid.setInt(2, 1);
      writer.writeField(foid);

      // Attributes are added in the identifier's order, each as its code and string value; an
      // object with no attributes still passes an empty composite to the writer.
      CompositeField attfArray = new CompositeField(6, S57FieldTags.getDictionary().getSubfieldCount(6));
      for (int i = 0; i < object.getIdentifier().getS57AttributeCount(); i++) {
        FieldRecord attf = newRecord(6);
        attf.setInt(0, object.getIdentifier().getS57Attribute(i).getCode());
        attf.setString(1, object.getIdentifier().getS57Attribute(i).getStringValue());
        attfArray.addChild(attf);
      }
      writer.writeCompositeField(attfArray);

      CompositeField fsptArray = new CompositeField(8, 0);
      if (object instanceof TLcdS57Point) {
        FieldRecord fspt = newRecord(8);
        TLcdS57Point point = (TLcdS57Point) object;
        TLcdS57Node node = point.getNode();
        // A point feature points to its node with type 120 when an edge uses that node and 110
        // otherwise, the same type its node record carries.
        long foreignPointer = encodePointer(isNodeConnected(node) ? 120 : 110, node);
        fspt.setLong(0, foreignPointer);
        fspt.setInt(1, 255);
        fspt.setInt(2, 255);
        fspt.setInt(3, 255);
        fsptArray.addChild(fspt);
      } else if (object instanceof TLcdS57Line) {
        TLcdS57Line line = (TLcdS57Line) object;
        for (int i = 0; i < line.getEdgeCount(); i++) {
          FieldRecord fspt = newRecord(8);
          // edgeId throws IllegalStateException for any edge that collectGeometry did not
          // register.
          long foreignPointer = encodeEdgePointer(130, line.getEdge(i));
          fspt.setLong(0, foreignPointer);
          fspt.setInt(1, line.getEdgeOrientation(i));
          fspt.setInt(2, line.getEdgeUsage(i));
          fspt.setInt(3, line.getEdgeMask(i));
          fsptArray.addChild(fspt);
        }
      } else if (object instanceof TLcdS57Area) {
        TLcdS57Area area = (TLcdS57Area) object;
        for (int i = 0; i < area.getEdgeCount(); i++) {
          FieldRecord fspt = newRecord(8);
          long foreignPointer = encodeEdgePointer(130, area.getEdge(i));
          fspt.setLong(0, foreignPointer);
          fspt.setInt(1, area.getEdgeOrientation(i));
          fspt.setInt(2, area.getEdgeUsage(i));
          fspt.setInt(3, area.getEdgeMask(i));
          fsptArray.addChild(fspt);
        }
      }
      writer.writeCompositeField(fsptArray);
      writer.writeDataRecordLeader();
    }
  }

  private void writeGeometry() throws IOException {
    writeNodes();
    writeEdges();
  }

  private void writeNodes() throws IOException {
    // Node records follow HashMap iteration order, not id order, so ids need not ascend in the
    // file.
    for (TLcdS57Node node : nodeInfos.keySet()) {
      writer.writeField(newRecord(21));

      FieldRecord record = newRecord(9);
      NodeInfo nodeInfo = nodeInfo(node);
      record.setInt(0, nodeInfo.isConnected() ? 120 : 110);
      record.setInt(1, nodeInfo.getId());
      record.setInt(2, 0);
      record.setInt(3, 1);
      writer.writeField(record);

      // A node gets the record with a scaled sounding only when it was first registered from a
      // sounding point; for example, a sounding of 12.5 is written as 1250000.
      if (!nodeInfo.hasSoundingValue()) {
        record = newRecord(11);
        // Y is written before X, each scaled and truncated toward zero by the int cast; for
        // example, 4.12345678 degrees becomes 41234567.
        record.setInt(0, (int) (node.getY() * coordinateScale));
        record.setInt(1, (int) (node.getX() * coordinateScale));
        writer.writeField(record);
      } else {
        record = newRecord(12);
        record.setInt(0, (int)(node.getY() * coordinateScale));
        record.setInt(1, (int)(node.getX() * coordinateScale));
        record.setInt(2, (int)(nodeInfo.getSoundingValue() * soundingScale));
        writer.writeField(record);
      }

      writer.writeDataRecordLeader();
    }
  }

  private void writeEdges() throws IOException {
    for (TLcdS57Edge edge : edgeIds.keySet()) {
      writer.writeField(newRecord(21));

      int id = edgeId(edge);
      FieldRecord vrid = newRecord(9);
      vrid.setInt(0, 130);
      vrid.setInt(1, id);
      vrid.setInt(2, 0);
      vrid.setInt(3, 1);
      writer.writeField(vrid);

      CompositeField vrptArray = new CompositeField(10, 0);

      FieldRecord vrpt1 = newRecord(10);
      // The two pointer records reference the edge's first and last points as nodes and are told
      // apart by the 1 and the 2 in the fourth subfield.
      long foreignPointer1 = encodePointer(120, startNode(edge));
      vrpt1.setLong(0, foreignPointer1);
      vrpt1.setInt(1, 255);
      vrpt1.setInt(2, 255);
      vrpt1.setInt(3, 1);
      vrpt1.setInt(4, 255);
      vrptArray.addChild(vrpt1);

      FieldRecord vrpt2 = newRecord(10);
      long foreignPointer2 = encodePointer(120, endNode(edge));
      vrpt2.setLong(0, foreignPointer2);
      vrpt2.setInt(1, 255);
      vrpt2.setInt(2, 255);
      vrpt2.setInt(3, 2);
      vrpt2.setInt(4, 255);
      vrptArray.addChild(vrpt2);

      writer.writeCompositeField(vrptArray);

      CompositeField sg2dArray = new CompositeField(11, 0);
      // Only interior points are written, because the first and last points are the nodes
      // referenced above; an edge of 2 points gives an empty coordinate list.
      for (int j = 1; j < edge.getPointCount() - 1; j++) {
        FieldRecord sg2d = newRecord(11);
        sg2d.setInt(0, (int) (edge.getY(j) * coordinateScale));
        sg2d.setInt(1, (int) (edge.getX(j) * coordinateScale));
        sg2dArray.addChild(sg2d);
      }
      writer.writeCompositeField(sg2dArray);

      writer.writeDataRecordLeader();
    }
  }

  private void countObjects(ILcdModel aModel) {
    Enumeration elements = aModel.elements();
    while (elements.hasMoreElements()) {
      ILcdS57Object object = (ILcdS57Object) elements.nextElement();
      int objectClass = object.getIdentifier().getS57ObjectClass();
      // Class codes are bucketed into half-open ranges of one hundred; for example, 302 counts
      // toward objectCount300 and 600 toward otherObjectCount.
      if (objectClass >= 300 && objectClass < 400) {
        objectCount300++;
      } else if (objectClass >= 400 && objectClass < 500) {
        objectCount400++;
      } else if (objectClass >= 500 && objectClass < 600) {
        objectCount500++;
      } else {
        otherObjectCount++;
      }
    }
  }

  private void collectGeometry(ILcdModel aModel) throws IOException {
    Enumeration elements = aModel.elements();
    while (elements.hasMoreElements()) {
      ILcdS57Object object = (ILcdS57Object) elements.nextElement();
      collectObjectGeometry(object);
    }
  }

  private void collectObjectGeometry(ILcdS57Object aObject) throws IOException {
    // Point features register their node, and line and area features register every edge, which in
    // turn registers that edge's end nodes.
    if (aObject instanceof TLcdS57Point) {
      TLcdS57Point point = (TLcdS57Point) aObject;
      TLcdS57Node node = point.getNode();
      if (point instanceof ILcdS57SoundingPoint) {
        getOrAddSoundingNodeInfo(node, ((ILcdS57SoundingPoint) point).getSoundingValue());
      } else {
        getOrAddNodeInfo(node);
      }
    }
    if (aObject instanceof TLcdS57Line) {
      TLcdS57Line line = (TLcdS57Line) aObject;
      for (int i = 0; i < line.getEdgeCount(); i++) {
        TLcdS57Edge edge = line.getEdge(i);
        registerEdge(edge);
      }
    } else if (aObject instanceof TLcdS57Area) {
      TLcdS57Area area = (TLcdS57Area) aObject;
      for (int i = 0; i < area.getPolygonCount(); i++) {
        // Every polygon of an area must be a TLcdS57Face, otherwise the cast throws
        // ClassCastException.
        TLcdS57Face face = (TLcdS57Face) area.getPolygon(i);
        for (int j = 0; j < face.getEdgeCount(); j++) {
          TLcdS57Edge edge = face.getEdge(j);
          registerEdge(edge);
        }
      }
    }
  }

  private NodeInfo getOrAddNodeInfo(TLcdS57Node aNode) {
    // An existing entry is returned unchanged; a new entry takes the next id, the current size
    // plus one.
    NodeInfo nodeInfo = nodeInfos.get(aNode);
    if (nodeInfo == null) {
      nodeInfo = new NodeInfo(nodeInfos.size() + 1);
      nodeInfos.put(aNode, nodeInfo);
    }
    return nodeInfo;
  }

  private NodeInfo getOrAddSoundingNodeInfo(TLcdS57Node aNode, double aSoundingValue) {
    // If the node is already known, the sounding value is not stored, so a node first reached
    // through an edge or a plain point keeps no sounding.
    NodeInfo nodeInfo = nodeInfos.get(aNode);
    if (nodeInfo == null) {
      nodeInfo = new NodeInfo(nodeInfos.size() + 1, aSoundingValue);
      nodeInfos.put(aNode, nodeInfo);
    }
    return nodeInfo;
  }

  private void registerEdge(TLcdS57Edge aEdge) {
    // Only an edge with points can name its end nodes; those nodes are marked connected even if
    // they were registered earlier by a point feature.
    if (aEdge.getPointCount() > 0) {
      getOrAddNodeInfo(startNode(aEdge)).setConnected(true);
      getOrAddNodeInfo(endNode(aEdge)).setConnected(true);
    }
    // An edge reached again from another feature or face keeps the id it got on first
    // registration.
    if (!edgeIds.containsKey(aEdge)) {
      edgeIds.put(aEdge, edgeIds.size() + 1);
    }
  }

  private int nodeId(TLcdS57Node aNode) {
    // nodeId, isNodeConnected and nodeInfo all throw IllegalStateException for a node that
    // collectGeometry never registered.
    NodeInfo id = nodeInfos.get(aNode);
    if (id == null) {
      throw new IllegalStateException("Node not found " + aNode.getId());
    } else {
      return id.getId();
    }
  }

  private boolean isNodeConnected(TLcdS57Node aNode) {
    NodeInfo id = nodeInfos.get(aNode);
    if (id == null) {
      throw new IllegalStateException("Node not found " + aNode.getId());
    } else {
      return id.isConnected();
    }
  }

  private NodeInfo nodeInfo(TLcdS57Node aNode) {
    NodeInfo id = nodeInfos.get(aNode);
    if (id == null) {
      throw new IllegalStateException("Node not found " + aNode.getId());
    } else {
      return id;
    }
  }

  private int edgeId(TLcdS57Edge aEdge) {
    Integer id = edgeIds.get(aEdge);
    if (id == null) {
      throw new IllegalStateException("Edge not found " + aEdge.getId());
    } else {
      return id;
    }
  }

  private int countIsolatedNodes() {
    int count = 0;
    for (NodeInfo nodeInfo : nodeInfos.values()) {
      if (!nodeInfo.isConnected()) {
        count++;
      }
    }
    return count;
  }

  private int countConnectedNodes() {
    int count = 0;
    for (NodeInfo nodeInfo : nodeInfos.values()) {
      if (nodeInfo.isConnected()) {
        count++;
      }
    }
    return count;
  }

  private FieldRecord newRecord(int aLabel) {
    // Each record is sized from the dictionary's subfield count for its label.
    return new FieldRecord(aLabel, S57FieldTags.getDictionary().getSubfieldCount(aLabel));
  }

  // Pointer layout: record type in the lowest byte, record id in the bits above it.
  private long encodePointer(int aType, TLcdS57Node aNode) {
    // The shift is done in int before the result widens to long; for example, type 120 and id 3
    // give 120 + 768 = 888.
    return aType + (nodeId(aNode) << 8);
  }

  private long encodeEdgePointer(int aType, TLcdS57Edge aEdge) {
    return aType + (edgeId(aEdge) << 8);
  }

  private static int geometryCode(ILcdS57Object aObject) {
    // Shape codes 0 to 3 map to 1, 2, 3 and 255; any other shape throws IllegalArgumentException.
    switch (aObject.getShape()){
      case 0: {
        return 1;
      }
      case 1: {
        return 2;
      }
      case 2: {
        return 3;
      }
      case 3: {
        return 255;
      }
      default:
        throw new IllegalArgumentException("S-57 Object with unsupported geometry type: " + aObject.getShape());
    }
  }

  private static TLcdS57Node startNode(TLcdS57Edge aEdge) {
    // The edge's first and last points must be TLcdS57Node instances, otherwise the cast throws
    // ClassCastException.
    return (TLcdS57Node) aEdge.getPoint(0);
  }

  private static TLcdS57Node endNode(TLcdS57Edge aEdge) {
    return (TLcdS57Node) aEdge.getPoint(aEdge.getPointCount() - 1);
  }

  private static class NodeInfo {
    private int id;
    private boolean connected;
    /**
     * NaN marks a node with no sounding, so a sounding value of NaN is treated as none.
     */
    private double soundingValue = Double.NaN;

    private NodeInfo(int aId) {
      this.id = aId;
    }

    private NodeInfo(int aId, double aSoundingValue) {
      this.id = aId;
      this.soundingValue = aSoundingValue;
    }

    public void setConnected(boolean aConnected) {
      this.connected = aConnected;
    }

    public boolean isConnected() {
      return connected;
    }

    public int getId() {
      return id;
    }

    public boolean hasSoundingValue() {
      return !Double.isNaN(soundingValue);
    }

    public double getSoundingValue() {
      return soundingValue;
    }
  }
}
