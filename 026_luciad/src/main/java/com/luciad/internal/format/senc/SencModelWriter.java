/*
 * Serializes a readable S-57 style model to a SencOutput. It writes the signature and version 1.1,
 * then the type codes from the encoder's typeCodeWriter, then the body. The body first gathers
 * every shared node and curve into arrays indexed by point code and curve identifier. It then
 * writes the descriptor, the nodes, the curves, the elements and the element records, in that
 * order. One running idCounter gives each written item the next number, and the numbers given to
 * nodes, curves and elements are kept so later items can refer to them. For that reason nodes must
 * be written before curves, and curves before element geometry.
 */
package com.luciad.internal.format.senc;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.s57.AttributeType;
import com.luciad.format.s57.CompoundPoint;
import com.luciad.format.s57.FeatureView;
import com.luciad.format.s57.S57IntegerListValue;
import com.luciad.format.s57.S57ModelDescriptor;
import com.luciad.format.s57.S57Point;
import com.luciad.format.s57.S57Point2;
import com.luciad.format.s57.S57Sounding;
import com.luciad.format.s57.S57Surface;
import com.luciad.format.s57.ShapePart;
import com.luciad.format.s57.Spatial;
import com.luciad.format.s57.Vertex;
import com.luciad.internal.format.s57.AttributeBase;
import com.luciad.internal.format.s57.BitPacking;
import com.luciad.internal.format.senc.model.SencOutput;
import com.luciad.model.TLcdVectorModel;
import com.luciad.shape.PlanarPoint;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.Map;

class SencModelWriter {

  private SencOutput stream;
  private Map<TLcdDataType, Integer> typeCodes;
  /**
   * Incremented for the model body, the descriptor, each node, curve, curve point, ring set, curve
   * reference, attribute, element and geometry, so an item's id depends on everything written
   * before it.
   */
  private int idCounter;
  /**
   * One-byte scratch buffer that BitPacking fills with a curve reference's offset, length and
   * type.
   */
  private byte[] byteBuffer;
  /**
   * Indexed by point code or curve identifier, these hold the id given when that node or curve was
   * written; a slot stays 0 until then.
   */
  private int[] nodeIndices;
  private int[] curveIndices;
  private int[] elementIndices;
  /**
   * Ids of the nodes with point code -1, which have no slot in nodeIndices.
   */
  private final Map<S57Point, Integer> uncodedNodeIndices = new IdentityHashMap<>();
  final TLcdSENCModelEncoder encoder;

  /**
   * typeCodes and the index arrays stay unset until writeModel runs.
   */
  SencModelWriter(TLcdSENCModelEncoder aEncoder, SencOutput aOutputStream) {
    encoder = aEncoder;
    idCounter = 0;
    byteBuffer = new byte[1];
    stream = aOutputStream;
  }

  /**
   * The type codes must be written first because the body looks up type codes in the map that
   * writeTypeCodes returns.
   */
  public void writeModel(com.luciad.model.ReadableModel aS57Model) throws IOException {
    writeHeader();
    typeCodes = encoder.typeCodeWriter.writeTypeCodes(stream, SencDataModels.model);
    writeModelBody(aS57Model);
  }

  private void writeHeader() throws IOException {
    stream.writeSignature(SencFormat.FILE_SIGNATURE);
    stream.writeVersion(SencFormat.VERSION_1_1);
  }

  private void writeModelBody(com.luciad.model.ReadableModel aS57Model) throws IOException {
    // With this increment and the one in writeDescriptor, the first node written gets id 3.
    ++idCounter;
    S57ModelDescriptor md = (S57ModelDescriptor) aS57Model.getModelDescriptor();
    // The node and curve arrays are sized from getMaxLongitude and getCompilationScale; any point
    // code or curve identifier at or above these throws ArrayIndexOutOfBoundsException.
    int numNodes = md.getMaxLongitude();
    int numCurves = md.getCompilationScale();
    S57Point[] nodes = new S57Point[numNodes];
    Vertex[] curves = new Vertex[numCurves];
    nodeIndices = new int[numNodes];
    curveIndices = new int[numCurves];
    collectGeometry(aS57Model, nodes, curves);
    // Unboxing throws NullPointerException if writeTypeCodes returned no code for modelType.
    stream.writePackedInt(typeCodes.get(SencDataModels.modelType));

    // Elements accepted by isWrittenFirst are placed before all others.
    TLcdVectorModel sortedElements = new TLcdVectorModel();
    sortedElements.setModelReference(aS57Model.getModelReference());
    // Two passes add the isWrittenFirst elements before all the others; an element's position here
    // becomes its slot in elementIndices.
    for (Enumeration e = aS57Model.elements(); e.hasMoreElements();) {
      FeatureView element = (FeatureView) e.nextElement();
      if (TLcdSENCModelEncoder.isWrittenFirst(element)) {
        sortedElements.addElement(element, 2);
      }
    }
    for (Enumeration e = aS57Model.elements(); e.hasMoreElements();) {
      FeatureView element = (FeatureView) e.nextElement();
      if (!TLcdSENCModelEncoder.isWrittenFirst(element)) {
        sortedElements.addElement(element, 2);
      }
    }
    // writeElement fills this array, and writeElementRecords then reads it.
    elementIndices = new int[sortedElements.size()];
    // Nodes and curves go before the elements because element geometry writes their ids; the
    // records go last because they need every element id.
    writeDescriptor(md);
    writeNodesAndCurves(nodes, curves);
    writeElements(sortedElements);
    writeElementRecords(sortedElements);
  }

  private void writeDescriptor(S57ModelDescriptor descriptor) throws IOException {
    ++idCounter;
    // The field order below is the record layout, so changing it changes what gets written.
    stream.writeByte(1);
    stream.writeByte(1);
    stream.writeBoolean(true);
    // A missing catalogue is written as an empty string.
    stream.writeUTF(descriptor.getCatalogue() != null ?
                    descriptor.getCatalogue().getName() : "");
    stream.writeInt(descriptor.getEditionNumber());
    stream.writeInt(descriptor.getUpdateNumber());
    stream.writeUTF(descriptor.getDataSetName());
    stream.writeUTF(descriptor.getProductName());
    stream.writeUTF(descriptor.getProductVersion());
    // Dates are formatted as a short English date; a null issue date is replaced by the update
    // date.
    DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, Locale.ENGLISH);
    stream.writeUTF(df.format(descriptor.getUpdateDate()));
    stream.writeUTF(df.format(descriptor.getIssueDate() == null ?
                              descriptor.getUpdateDate() :
                              descriptor.getIssueDate()));
    stream.writeUTF(descriptor.getEdition());
    stream.writeInt(descriptor.getScale());
    stream.writeUTF(descriptor.getAgency());
    stream.writeUTF(descriptor.getComment());
    stream.writeInt(descriptor.getHorizontalDatum());
    stream.writeInt(descriptor.getVerticalDatum());
    stream.writeUTF(descriptor.getSourceVersion());
    stream.writeInt(descriptor.getSoundingDatum());
    stream.writeInt(descriptor.getMapProjection());
    stream.writeInt(descriptor.getNorthing());
    stream.writeInt(descriptor.getOriginX());
    stream.writeInt(descriptor.getOriginY());
    stream.writeInt(descriptor.getOriginZ());
    stream.writeDouble(descriptor.getMinLatitude());
    stream.writeDouble(descriptor.getMaxLatitude());
    stream.writeDouble(descriptor.getMinLongitude());
    // These are the same two values that sized the node and curve arrays.
    stream.writeInt(descriptor.getMaxLongitude());
    stream.writeInt(descriptor.getCompilationScale());
    stream.writeInt(descriptor.getDepthUnits());
    stream.writeInt(descriptor.getCellStatus());
    stream.writeInt(descriptor.getCellVersion());
    stream.writeInt(descriptor.getEasting());
  }

  /**
   * Each group is counted first because its packed count must come before its entries.
   */
  private void writeNodesAndCurves(S57Point[] nodes, Vertex[] curves) throws IOException {
    int cnt = 0;
    for (S57Point node : nodes) {
      if (node != null) {
        ++cnt;
      }
    }
    // Example: non-null slots at codes 0 and 3 plus one uncoded node give a count of 3, and the
    // nodes get ids 3, 4 and 5 in that order.
    stream.writePackedInt(cnt + uncodedNodeIndices.size());
    for (S57Point node : nodes) {
      if (node != null) {
        writeNode(node);
      }
    }
    // writeNode only replaces the value of a key that is already present, which is not a
    // structural change, so iterating keySet here is allowed.
    for (S57Point node : uncodedNodeIndices.keySet()) {
      writeNode(node);
    }

    cnt = 0;
    for (Vertex curve : curves) {
      if (curve != null) {
        ++cnt;
      }
    }
    stream.writePackedInt(cnt);
    for (Vertex curve : curves) {
      if (curve != null) {
        writeCurve(curve);
      }
    }
  }

  /**
   * Coordinates are narrowed to float; the point uses up an id, but no index for it is kept.
   */
  private void writePoint(PlanarPoint aPoint) {
    ++idCounter;
    stream.writeXCoordinate((float) aPoint.getX());
    stream.writeYCoordinate((float) aPoint.getY());
  }

  private void writeNode(S57Point aNode) {
    if (aNode.getPointCode() != -1) {
      // The id is stored so that curves and point geometry can refer to this node later.
      nodeIndices[aNode.getPointCode()] = ++idCounter;
    } else {
      uncodedNodeIndices.put(aNode, ++idCounter);
    }
    stream.writeBoolean(false);
    stream.writeFloat((float) aNode.getX());
    stream.writeFloat((float) aNode.getY());
  }

  private void writeCurve(Vertex aCurve) throws IOException {
    // Several elements can share a curve, but it has a single slot and is written once, so all of
    // them refer to the same id.
    curveIndices[aCurve.getIdentifier()] = ++idCounter;
    stream.writeBoolean(false);
    stream.writeBoolean(true);
    // Each true flag comes before a node id; the end nodes were put into nodes by collectCurve and
    // written before any curve.
    stream.writePackedInt(nodeIndex(TLcdSENCModelEncoder.getStartNode(aCurve)));
    stream.writeBoolean(true);
    stream.writePackedInt(nodeIndex(TLcdSENCModelEncoder.getEndNode(aCurve)));
    stream.writePackedInt(aCurve.getPointCount());
    for (int i = 0; i < aCurve.getPointCount(); ++i) {
      writePoint(aCurve.getPoint(i));
    }

    stream.writeFloat(aCurve.getStartMeasure());
    stream.writeFloat(aCurve.getEndMeasure());
    stream.writeFloat(aCurve.getMeasure());
    stream.writeBoolean(aCurve.isDashed());
    stream.writeBoolean(aCurve.isFilled());
  }

  private void writeRings(ShapePart aPart) throws IOException {
    // Writes the ring count, then one curve reference per ring carrying that ring's point offset,
    // length and flags.
    ++idCounter;
    stream.writePackedInt(aPart.getRingCount());
    for (int i = 0; i < aPart.getRingCount(); ++i) {
      writeCurveReference(aPart.getRing(i), aPart.getPointOffset(i),
                          aPart.getPointLength(i), aPart.getFlags(i));
    }
  }

  private void writeCurveReference(Vertex aCurve, int aOffset, int aLength,
                                   int aType) throws IOException {
    ++idCounter;
    stream.writeBoolean(true);
    // The curve id is valid only because every curve is written before any element.
    stream.writePackedInt(curveIndex(aCurve));
    // All three values go into byteBuffer[0] and are written as a single byte after the curve id.
    BitPacking.packOffset(byteBuffer, 0, aOffset);
    BitPacking.packLength(byteBuffer, 0, aLength);
    BitPacking.packType(byteBuffer, 0, aType);
    stream.writeByte(byteBuffer[0]);
  }

  private void writeElements(com.luciad.model.SizedModel aElements) throws IOException {
    // Each element's running position c is where writeElement stores its id.
    stream.writePackedInt(aElements.size());
    int c = 0;
    for (Enumeration e = aElements.elements(); e.hasMoreElements(); ) {
      writeElement((FeatureView) e.nextElement(), c++);
    }
  }

  private void writeElement(FeatureView aElement, int aIndex) throws IOException {
    elementIndices[aIndex] = ++idCounter;
    Spatial fr = aElement.getFeatureRecord();
    stream.writePackedInt(aElement.getObjectCode());
    // Attributes are written grouped by type in a fixed order (FLOAT, ENUMERATION, INTEGER, LIST,
    // ALPHANUMERIC, STRING), each group with its own count, and the geometry comes after them.
    stream.writePackedInt(fr.getRowCount());
    writeAttributes(fr, AttributeType.FLOAT, stream);
    writeAttributes(fr, AttributeType.ENUMERATION, stream);
    writeAttributes(fr, AttributeType.INTEGER, stream);
    writeAttributes(fr, AttributeType.LIST, stream);
    writeAttributes(fr, AttributeType.ALPHANUMERIC, stream);
    writeAttributes(fr, AttributeType.STRING, stream);
    writeGeometry(aElement);
  }

  /**
   * Makes two passes over the columns, reading each one through getRing(i), first to count the
   * attributes of aType and then to write code and value. Example: with columns FLOAT, STRING,
   * FLOAT, the FLOAT call writes 2 and then both attributes, and the STRING call writes 1.
   */
  private void writeAttributes(Spatial aFeatureRecord, AttributeType aType, SencOutput aStream) throws IOException {
    int cnt = 0;
    for (int i = 0; i < aFeatureRecord.getColumnCount(); ++i) {
      if (((AttributeBase) aFeatureRecord.getRing(i)).getDescriptor().getAttributeType() == aType) {
        ++cnt;
      }
    }
    aStream.writePackedInt(cnt);
    for (int i = 0; i < aFeatureRecord.getColumnCount(); ++i) {
      AttributeBase att = (AttributeBase) aFeatureRecord.getRing(i);
      if (att.getDescriptor().getAttributeType() == aType) {
        ++idCounter;
        aStream.writePackedInt(att.getCode());
        if (aType == AttributeType.FLOAT) {
          aStream.writeFloat(att.getFloatValue());
        } else if (aType == AttributeType.ENUMERATION) {
          aStream.writePackedInt(att.getIntValue());
        } else if (aType == AttributeType.INTEGER) {
          aStream.writePackedInt(att.getIntValue());
        } else if (aType == AttributeType.LIST) {
          // A LIST attribute must be an S57IntegerListValue, or the cast throws
          // ClassCastException; its length is written before its values.
          int[] values = ((S57IntegerListValue) att).getValues();
          aStream.writePackedInt(values.length);
          for (int value : values) {
            aStream.writePackedInt(value);
          }
        } else {
          // Both ALPHANUMERIC and STRING reach this branch and write the description as UTF.
          aStream.writeUTF(att.getDescription());
        }
      }
    }
  }

  private void writeGeometry(FeatureView aElement) throws IOException {
    ++idCounter;
    // The first type that matches decides the layout; false means typed geometry follows, and true
    // marks an element of none of the four types, which has no geometry data.
    if (aElement instanceof S57Sounding) {
      stream.writeBoolean(false);
      writePointGeometry((S57Sounding) aElement);
    } else if (aElement instanceof S57Point2) {
      stream.writeBoolean(false);
      writeSurfaceGeometry((S57Point2) aElement);
    } else if (aElement instanceof S57Surface) {
      stream.writeBoolean(false);
      writeCompositeCurve((S57Surface) aElement);
    } else if (aElement instanceof CompoundPoint) {
      stream.writeBoolean(false);
      writeSurface((CompoundPoint) aElement);
    } else {
      stream.writeBoolean(true);
    }
  }

  private void writePointGeometry(S57Sounding aPoint) throws IOException {
    stream.writePackedInt(typeCodes.get(SencDataModels.soundingType));
    stream.writeFloat((float) aPoint.getX());
    stream.writeFloat((float) aPoint.getY());
    stream.writeFloat((float) aPoint.getLength());
    stream.writeBoolean(aPoint.isHidden());
    stream.writeBoolean(aPoint.isHiddenState());
    stream.writeBoolean(aPoint.isLocked());
    stream.writeBoolean(aPoint.isMarked());
    stream.writeFloat(aPoint.getHorizontalOffset());
    stream.writeFloat(aPoint.getVerticalOffset());
  }

  private void writeSurfaceGeometry(S57Point2 aPoint) throws IOException {
    stream.writePackedInt(typeCodes.get(SencDataModels.pointType));
    stream.writeBoolean(true);
    // The node id comes from nodeIndex; this node was registered during collectElementGeometry and
    // written before the elements.
    stream.writePackedInt(nodeIndex(aPoint.getPoint()));
    stream.writeBoolean(aPoint.isHidden());
    stream.writeBoolean(aPoint.isHiddenState());
    stream.writeBoolean(aPoint.isLocked());
    stream.writeBoolean(aPoint.isMarked());
    stream.writeFloat(aPoint.getHorizontalOffset());
    stream.writeFloat(aPoint.getVerticalOffset());
  }

  private void writeCompositeCurve(S57Surface aCurve) throws IOException {
    stream.writePackedInt(typeCodes.get(SencDataModels.lineType));
    stream.writePackedInt(aCurve.getPartCount());
    for (int i = 0; i < aCurve.getPartCount(); ++i) {
      // Each part's category, orientation and direction go into the offset, length and type slots
      // of the packed byte.
      writeCurveReference(aCurve.getPart(i),
                          aCurve.getPartCategory(i),
                          aCurve.getPartOrientation(i),
                          aCurve.getPartDirection(i));
    }

    stream.writeFloat(aCurve.getPriorityFloat());
    stream.writeFloat(aCurve.getScale());
  }

  private void writeSurface(CompoundPoint aSurface) throws IOException {
    stream.writePackedInt(typeCodes.get(SencDataModels.areaType));
    stream.writePackedInt(aSurface.getPartCount());
    for (int i = 0; i < aSurface.getPartCount(); ++i) {
      writeRings(aSurface.getPart(i));
    }

    stream.writeFloat(aSurface.getOffsetX());
    stream.writeFloat(aSurface.getOffsetY());
  }

  private int nodeIndex(S57Point aPoint) {
    // A node with code -1 is looked up by identity; unboxing throws NullPointerException if it was
    // never collected.
    return aPoint.getPointCode() != -1 ? nodeIndices[aPoint.getPointCode()] : uncodedNodeIndices.get(aPoint);
  }

  private int curveIndex(Vertex aCurve) {
    // Returns 0 for a curve that has not been written yet, since int arrays start at 0.
    return curveIndices[aCurve.getIdentifier()];
  }

  private void writeElementRecords(com.luciad.model.SizedModel aElements) throws IOException {
    // elementIndices is passed so the records can refer to elements by the ids written earlier.
    encoder.elementRecordWriter.writeRecords(aElements, elementIndices, stream);
  }

  private void collectGeometry(com.luciad.model.ReadableModel aModel, S57Point[] aNodes, Vertex[] aCurves) throws IOException {
    // One full pass before writing anything, so the node and curve counts are known before their
    // entries are written.
    for (Enumeration e = aModel.elements(); e.hasMoreElements(); ) {
      collectElementGeometry((FeatureView) e.nextElement(), aNodes, aCurves);
    }
  }

  private void collectElementGeometry(FeatureView aElement, S57Point[] aNodes, Vertex[] aCurves) throws IOException {
    if (aElement instanceof S57Point2) {
      S57Point node = ((S57Point2) aElement).getPoint();
      // A point code of -1 marks a point that is not registered as a shared node; it is written
      // after the shared nodes.
      if (node.getPointCode() != -1) {
        aNodes[node.getPointCode()] = node;
      } else {
        // The 0 is a placeholder that writeNode replaces with the real id; an identity map keeps
        // points that are equal but distinct as separate entries.
        uncodedNodeIndices.put(node, 0);
      }
    }
    // Curves are taken from the parts of an S57Surface and from every ring of every part of a
    // CompoundPoint.
    if (aElement instanceof S57Surface) {
      S57Surface incompletePolyline = (S57Surface) aElement;
      for (int j = 0; j < incompletePolyline.getPartCount(); ++j) {
        collectCurve(aNodes, aCurves, incompletePolyline.getPart(j));
      }
    } else if (aElement instanceof CompoundPoint) {
      CompoundPoint SurfaceNoCurves = (CompoundPoint) aElement;
      for (int i = 0; i < SurfaceNoCurves.getPartCount(); ++i) {
        ShapePart part = SurfaceNoCurves.getPart(i);
        for (int j = 0; j < part.getRingCount(); ++j) {
          collectCurve(aNodes, aCurves, part.getRing(j));
        }
      }
    }
  }

  private void collectCurve(S57Point[] aNodes, Vertex[] aCurves, Vertex aCurve) {
    // Curves with no points have no end nodes to register, but the curve itself is still stored.
    if (aCurve.getPointCount() > 0) {
      S57Point n1 = TLcdSENCModelEncoder.getStartNode(aCurve);
      S57Point n2 = TLcdSENCModelEncoder.getEndNode(aCurve);
      // These end nodes go straight into the array, so a point code of -1 here would throw
      // ArrayIndexOutOfBoundsException.
      aNodes[n1.getPointCode()] = n1;
      aNodes[n2.getPointCode()] = n2;
    }
    aCurves[aCurve.getIdentifier()] = aCurve;
  }
}
