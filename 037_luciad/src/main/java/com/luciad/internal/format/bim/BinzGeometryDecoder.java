/*
 * Decodes one BINZ leaf, a byte array holding a header followed by a tree of nodes, into a
 * GeometryCollection. readTree checks the magic and version, then builds the node tree by
 * following absolute offsets. Each node header gives its type, feature id, next-sibling offset and
 * data offset, and the node's children lie between the end of its header and that sibling offset.
 * decode then walks the tree with one BimGeometryReader. Geometry nodes are read at their data
 * offset together with contours taken from their child nodes. Template nodes become
 * InstanceTemplates in the local template collection, and all other nodes are only descended into.
 * A decoding error in a single feature, template or contour is logged at debug level and skipped.
 */
package com.luciad.internal.format.bim;

import com.luciad.internal.PropertySetting;
import com.luciad.internal.bim.appearance.Appearance;
import com.luciad.internal.bim.geometry.BimDecodingException;
import com.luciad.internal.bim.geometry.GeometryCollection;
import com.luciad.internal.bim.geometry.GeometryContext;
import com.luciad.internal.bim.geometry.contour.Contour;
import com.luciad.internal.bim.geometry.contour.component.ContourComponent;
import com.luciad.internal.bim.geometry.contour.composite.CompositeContour;
import com.luciad.internal.bim.geometry.contour.composite.CompositeContourBuilder;
import com.luciad.internal.bim.geometry.shape.template.InstanceTemplate;
import com.luciad.internal.bim.geometry.shape.template.InstanceTemplateBuilder;
import com.luciad.internal.util.ListUtil;
import com.luciad.io.BinaryInputStream;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class BinzGeometryDecoder {

  private static final Logger logger = LoggerFactory.getLogger(BinzGeometryDecoder.class);
  /**
   * This is the upper bound passed to split for triangulated and polygonal face sets.
   * Double.MAX_VALUE is used when the property is not set.
   */
  private static final PropertySetting<Double> maxPolyMeshSize = PropertySetting.create("com.luciad.binz.decoding.polyMesh.maxSize", Double.MAX_VALUE, logger);

  /**
   * Read the BINZ File and convert all nodes to Tree structure.
   */
  public static BinzNode readTree(byte[] aInputFileContents) throws IOException {
    // The magic is at offset 0 and the version at offset 4. The version decides the node header
    // layout used by readOffset.
    checkLeafMagic(aInputFileContents);
    int fileVersion = readLeafVersion(aInputFileContents);
    return buildTree(aInputFileContents, fileVersion);
  }

  /**
   * Extract the geometries from the BINZ file.
   *
   * @param aLeafInputData The GeometryArchive data that we want to decode
   * @param aShapeFeatureId The id of the shape (a key used for attribute assignment)
   * @param aAppearanceList The appearance list of the decoded objects
   * @param aGlobalTemplateShapes The global template shapes referenced by the GlobalInstanceNodes
   * @param aLocalTriangulatedShapes The local template shapes referenced by the LocalInstanceNodes
   * @return The decoded Model
   * @throws IOException In case the data cannot be read.
   * @throws BimDecodingException In case the data cannot be decoded.
   */
  public static GeometryCollection decode(
      byte[] aLeafInputData, int aShapeFeatureId,
      List<Appearance> aAppearanceList,
      GeometryCollection aGlobalTemplateShapes,
      GeometryCollection aLocalTriangulatedShapes
  ) throws IOException, BimDecodingException {
    // build the tree
    BinzNode root = readTree(aLeafInputData);
    // construct the result object
    GeometryCollection result = new GeometryCollection();
    // read the input data
    decodeNode(root, aLeafInputData, aShapeFeatureId, aAppearanceList, aGlobalTemplateShapes, aLocalTriangulatedShapes, result, new BimGeometryReader(new GeometryContext()), maxPolyMeshSize.getValue());
    return result;
  }

  @SuppressWarnings({"unused", "SpellCheckingInspection"})
  // Debugging aid: appends the tree structure of the node to the given file.
  private static void dumpToFile(BinzNode aNode, String aFile) throws IOException {
    // toTreeString(0) gives one line per node, with one dash per depth level. The file is opened
    // in append mode, so successive dumps accumulate, each preceded by a line separator.
    String content = aNode.toTreeString(0);
    BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(aFile, true));
    bufferedWriter.append(System.lineSeparator());
    bufferedWriter.append(content);
    bufferedWriter.close();
  }

  private static void checkLeafMagic(byte[] aInputData) throws IOException {
    int leafMagic = BinzUtils.readIntAt(aInputData, 0);
    BinzUtils.verifyValue(leafMagic, 1381005677L, "LEAF_FILE_MAGIC");
  }

  private static int readLeafVersion(byte[] aInputData) throws IOException {
    int leafVersion = BinzUtils.readIntAt(aInputData, 4);
    BinzUtils.verifyValue(leafVersion, BinzConstants.LEAF_VERSION, "LEAF_FILE_VERSION");
    return leafVersion;
  }

  private static BinzNode buildTree(byte[] aInput, int aVersion) throws IOException {
    // The synthetic root has sibling offset 8, so the first top-level node is read directly after
    // the 8-byte header.
    BinzNode leafRoot = new BinzNode(BinzNodeType.ROOT, 0, 8, 0);
    BinzNode node = leafRoot;
    List<BinzNode> nodes = new ArrayList<>();
    // Top-level nodes are chained through their sibling offsets until a node of type END is read.
    // That END node is kept as the last child of the root.
    while (!BinzNodeType.END.equals(node.getType())) {
      node = readNode(aInput, aVersion, node.getNextSiblingOffset());
      nodes.add(node);
    }
    leafRoot.setChildren(ListUtil.immutableCopy(nodes));
    return leafRoot;
  }

  private static BinzNode readNode(byte[] aInput, int aVersion, long aOffsetToRead) throws IOException {
    // Each call opens a fresh stream on the whole array and skips to an absolute offset, so nodes
    // never share a read position.
    try(BinaryInputStream eInputStream = new BinaryInputStream(new ByteArrayInputStream(aInput))) {
      eInputStream.skipBytes(aOffsetToRead);
      BinzNode result = readNodeHeader(eInputStream, aVersion);
      long childOffset = eInputStream.getPosition();// the children follow directly after the header.
      List<BinzNode> nodes = new ArrayList<>();
      // Children are read one after another until the next one would start at this node's sibling
      // offset. A node whose sibling offset equals the end of its header has no children.
      // Recursion depth follows the nesting depth of the tree.
      while (childOffset < result.getNextSiblingOffset()) {
        BinzNode item = readNode(aInput, aVersion, childOffset);
        childOffset = item.getNextSiblingOffset();
        nodes.add(item);
      }
      result.setChildren(ListUtil.immutableCopy(nodes));
      return result;
    }
  }

  private static BinzNode readNodeHeader(BinaryInputStream aInputStream, int aLeafVersion) throws IOException {
    // The header holds one unsigned type byte, the id, then two int64 offsets. For version 3 that
    // is 1+3+8+8 = 20 bytes; for version 5 it is 1+1+6+8+8 = 24 bytes.
    BinzNodeType nodeType = BinzNodeType.fromCode(aLeafVersion, aInputStream.readUnsigned(1));
    int id = readOffset(aInputStream, aLeafVersion);
    long sibling = checkNonNegative(aInputStream.readInt64());
    long dataOffset = checkNonNegative(aInputStream.readInt64());
    return new BinzNode(nodeType, id, sibling, dataOffset);
  }

  /**
   * Read the next n bytes and shift into an int (little endian).
   */
  private static int readOffset(BinaryInputStream aInputStream, int aLeafVersion) throws IOException {
    int skipRead, toRead;
    // Version 3 stores the id in 3 bytes. Version 5 skips one byte and then stores it in 6 bytes.
    // Any other version throws.
    switch (aLeafVersion) {
      case 3:
        skipRead = 0;
        toRead = 3;
        break;
      case 5:
        skipRead = 1;
        toRead = 6;
        break;
      default:
        throw new IllegalStateException("unsupported version: " + aLeafVersion);
    }

    aInputStream.skipBytes(skipRead);

    // read as long to avoid overflow, but only return int
    long i = 0;
    for (int j = 0; j < toRead; j++) {
      // Bytes are combined little endian, so 0x01 0x02 0x03 gives 0x030201 = 197121. Each byte is
      // masked to 0..255 first, so sign extension cannot set high bits.
      i |= ((0xFF & (long) aInputStream.readByte()) << (j * 8));
    }
    // Six bytes can exceed 32 bits, so values above 4294967295 are rejected with an IOException.
    if (i < 0 || i > 4294967295L) {
      throw new IOException("value " + i + " doesn't fit into an int");
    }
    return (int) i;
  }

  /**
   * An int64 read with the sign bit set is rejected here instead of becoming a negative skip
   * distance.
   */
  private static long checkNonNegative(long aNumber) throws IOException {
    if (aNumber < 0) {
      throw new IOException("Value exceeds 9223372036854775807 : " + aNumber);
    }
    return aNumber;
  }

  private static void decodeNode(BinzNode aNode, byte[] aLeafData, int aShapeFeatureId, List<Appearance> aAppearanceList,
                                 GeometryCollection aGlobTemp, GeometryCollection aTriTemp, GeometryCollection aResult, BimGeometryReader aReader, double aMaxPolygonPerMesh) throws IOException {
    if (BinzNodeType.isGeometry(aNode.getType())) {
      // Node feature ids are relative: shape feature id 1000 and node id 5 give 1005. This id is
      // used for the geometry and its contours.
      int id = aShapeFeatureId + aNode.getFeatureId();
      // Contours are decoded from the child nodes before the geometry, because every reader method
      // takes them as input.
      List<Contour> contours = decodeContours(aNode, id, aLeafData, aReader);
      try(BinaryInputStream inputStream = new BinaryInputStream(new ByteArrayInputStream(aLeafData))) {
        // The geometry's own data starts at the node's data offset, independent of where its
        // header ends.
        inputStream.skipBytes(aNode.getDataOffset());
        try {
          switch (aNode.getType()) {
            case PLANE:
              aResult.add(aReader.readArbitraryProfile(id, inputStream, aAppearanceList, contours));
              break;
            case SPHERE:
              aResult.add(aReader.readFaceSurface(id, inputStream, aAppearanceList, contours));
              break;
            case PROJECTION:
              aResult.add(aReader.readCylinderSolid(id, inputStream, aAppearanceList, contours));
              break;
            case RULED:
              aResult.add(aReader.readBooleanResult(id, inputStream, aAppearanceList, contours));
              break;
            case SWEEP:
              aResult.add(aReader.readSweptSolid(id, inputStream, aAppearanceList, contours));
              break;
            case PIPE:
              aResult.add(aReader.readAdvancedBrep(id, inputStream, aAppearanceList, contours));
              break;
            case TORUS:
              aResult.add(aReader.readFaceBasedSurface(id, inputStream, aAppearanceList, contours));
              break;
            case POLY_MESH:
              // The size limit may split a face set into several geometries, and each one is added
              // separately.
              aReader.readTriangulatedFaceSet(id, inputStream, aAppearanceList, contours).split(aMaxPolygonPerMesh).forEach(aResult::add);
              break;
            case POLYMESHTEXTURED:
              aReader.readPolygonalFaceSet(id, inputStream, aAppearanceList, contours).split(aMaxPolygonPerMesh).forEach(aResult::add);
              break;
            case CONE:
            case CAPPED_CONE:
              aResult.add(aReader.readStyledItem(id, inputStream, aAppearanceList, contours));
              break;
            case BSP_SURFACE:
              aResult.add(aReader.readRasterTexture(id, inputStream, aAppearanceList, contours));
              break;
            case INSTANCE:
              // INSTANCE nodes resolve against aTriTemp, the collection that TEMPLATE nodes add
              // to. GLOBALINSTANCE nodes use the global collection.
              aResult.add(aReader.readMappedItem(id, inputStream, aAppearanceList, contours, aTriTemp));
              break;
            case GLOBALINSTANCE:
              aResult.add(aReader.readMappedItem(id, inputStream, aAppearanceList, contours, aGlobTemp));
              break;
            default:
              // caught and logged below.
              throw new BimDecodingException("unexpected type: " + aNode.getType());
          }
        } catch (BimDecodingException e) {
          String message = "Error in building an object for feature with id " + id + ": ";
          logger.debug(message, e);
        }
      }
    } else if (aNode.getType().equals(BinzNodeType.TEMPLATE)) {
      // Template ids are used as stored, without adding the shape feature id.
      int templateId = aNode.getFeatureId();
      GeometryCollection templateGeometry = new GeometryCollection();
      for (BinzNode childNode : aNode.getChildren()) {
        // Template children go into a separate collection and get Double.MAX_VALUE as their split
        // limit instead of the configured one.
        decodeNode(childNode, aLeafData, aShapeFeatureId, aAppearanceList, aGlobTemp, aTriTemp, templateGeometry, aReader, Double.MAX_VALUE);
      }
      // A template whose children yielded no geometry is not registered.
      if (!templateGeometry.isEmpty()) {
        try {
            InstanceTemplateBuilder instanceTemplateBuilder = InstanceTemplate.builder()
                                         .id(templateId)
                                         .transform(null);

            templateGeometry.getGeometries()
                            .forEach(instanceTemplateBuilder::addGeometry);
            // The template is added to aTriTemp, the collection later passed to readMappedItem for
            // INSTANCE nodes. This is how BinzModelReader collects templates into its instances.
            aTriTemp.add(instanceTemplateBuilder.build());
          } catch (BimDecodingException exception) {
            String message = "Error in building an object for template with id " + templateId + ": ";
            logger.debug(message, exception);
          }
      }
    } else {
      // Nodes that are neither geometry nor template, including the root and END, only pass their
      // children on with the same result collection and limit.
      for (BinzNode childNode : aNode.getChildren()) {
        decodeNode(childNode, aLeafData, aShapeFeatureId, aAppearanceList, aGlobTemp, aTriTemp, aResult, aReader, aMaxPolygonPerMesh);
      }
    }
  }

  private static List<Contour> decodeContours(BinzNode aNode, int aFeatureId, byte[] aInputfile, BimGeometryReader aReader) {
    List<Contour> contours = new ArrayList<>();
    for (BinzNode surfaceNode : aNode.getChildren()) {
      // A direct contour-component child becomes its own single-component composite contour, typed
      // by toContourType. If its boundary fails to decode, nothing is added.
      if (BinzNodeType.isContourComponent(surfaceNode.getType())) {
        CompositeContourBuilder contourBuilder = CompositeContour.builder();
        Optional<ContourComponent> curve = decodeBoundary(aInputfile, surfaceNode.getDataOffset(), surfaceNode.getType(), aFeatureId, aReader);
        if (curve.isPresent()) {
          contourBuilder.contourType(BinzNodeType.toContourType(surfaceNode.getType()));
          contourBuilder.addComponent(curve.get());
          try {
            CompositeContour contour = contourBuilder.build();
            contours.add(contour);
          } catch (BimDecodingException e) {
            String message = "Error in building a contour for feature with id " + aFeatureId + ": ";
            logger.debug(message, e);
          }
        }
      } else {
        if (aNode.getType() != BinzNodeType.CONE && surfaceNode.getType() == BinzNodeType.BOUNDARY_2D && BinzGeometryDecoder.logger.isTraceEnabled()) {
          BinzGeometryDecoder.logger.trace("BOUNDARY_2D found");
        }
        // grouped contour components also possible
        if (surfaceNode.hasChildren() && BinzNodeType.isContourComponent(surfaceNode.getChildren().get(0).getType())) {
          CompositeContourBuilder contourBuilder = CompositeContour.builder();
          contourBuilder.contourType(BinzNodeType.toContourType(surfaceNode.getType()));
          for (BinzNode contourNode : surfaceNode.getChildren()) {
            Optional<ContourComponent> curve = decodeBoundary(aInputfile, contourNode.getDataOffset(), contourNode.getType(), aFeatureId, aReader);
            curve.ifPresent(contourBuilder::addComponent);
          }
          try {
            contours.add(contourBuilder.build());
          } catch (BimDecodingException exception) {
            String message = "Error in building a contour for feature with id " + aFeatureId + ": ";
            logger.debug(message, exception);
          }
        } else {
          // Otherwise the search continues one level down, and the contours found there are
          // flattened into this list.
          contours.addAll(decodeContours(surfaceNode, aFeatureId, aInputfile, aReader));
        }
      }
    }
    return ListUtil.immutableCopy(contours);
  }

  /**
   * Never throws. It positions a fresh stream at the data offset and reads one boundary component
   * chosen by node type. Any IOException or BimDecodingException, including the one raised for an
   * unsupported type, becomes a debug log and an empty result.
   */
  static Optional<ContourComponent> decodeBoundary(byte[] aLeafData, long aDataOffset, BinzNodeType aNodeType, int aId, BimGeometryReader aReader) {
    try(BinaryInputStream aInputStream = new BinaryInputStream(new ByteArrayInputStream(aLeafData))) {
      aInputStream.skipBytes(aDataOffset);
      switch (aNodeType) {
        case BSP_CURVE:
        case BSP_CURVE_2D:
          return Optional.of(aReader.readStyleEntry(aInputStream));
        case LINE:
          return Optional.of(aReader.readLocalPlacement(aInputStream));
        case LINE_STRING:
          return Optional.of(aReader.readItemList(aInputStream));
        case ELLIPSE:
          return Optional.of(aReader.readCartesianTransform(aInputStream));
        default:
          throw new IOException("Unable to process boundary-decoding for type " + aNodeType.name());
      }
    } catch (IOException | BimDecodingException ex) {
      logger.debug("Error in decoding a contourComponent for feature with id " + aId + ": ", ex);
      return Optional.empty();
    }
  }
}
