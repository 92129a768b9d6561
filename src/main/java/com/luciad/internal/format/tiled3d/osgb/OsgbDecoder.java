/*
 * Decodes an OSGB binary stream, opened by name through an input stream factory, into a tree of
 * Node objects and then into tiled 3D mesh objects. decode reads the header (endian magic, read
 * type, version, attribute bits, compressor) and rejects unsupported features. readObject then
 * recursively reads a class name, an optional bracket mark and an id, and dispatches to per-class
 * field readers that attach child nodes. The version in fileVersion selects between several field
 * layouts, and bracket marks are tracked on two parallel stacks. Once the input is fully consumed,
 * a TiledBuilder visits the root node and its objects are returned as an unmodifiable list.
 */
package com.luciad.internal.format.tiled3d.osgb;

import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.format.tiled3d.osgb.TLcdOSGBModelDecoder;
import com.luciad.internal.format.tiled3d.tile.TiledObject;
import com.luciad.internal.io.TLinIOUtil;
import com.luciad.internal.lightspeed.util.jogl.TLinTextureData;
import com.luciad.io.EndianDataInput;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.EOFException;
import java.io.IOException;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Stack;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import static com.luciad.internal.format.tiled3d.osgb.ImageStorage.IMAGE_EXTERNAL;
import static com.luciad.internal.format.tiled3d.osgb.ImageStorage.IMAGE_INLINE_DATA;
import static com.luciad.internal.format.tiled3d.osgb.ImageStorage.IMAGE_INLINE_FILE;
import static com.luciad.internal.format.tiled3d.osgb.ImageStorage.IMAGE_WRITE_OUT;
import static com.luciad.internal.format.tiled3d.osgb.LodMetric.PIXEL_SIZE_ON_SCREEN;
import static com.luciad.internal.format.tiled3d.osgb.PrimitiveSetType.ID_DRAWELEMENTS_UINT;
import static com.luciad.internal.format.tiled3d.osgb.PrimitiveSetType.ID_DRAWELEMENTS_USHORT;
import static com.luciad.internal.format.tiled3d.osgb.ReadType.READ_OBJECT;
import static com.luciad.internal.format.tiled3d.osgb.ReadType.READ_SCENE;
import static java.lang.Integer.reverseBytes;
import static java.lang.String.format;
import static java.util.Collections.unmodifiableList;
import static java.util.Objects.requireNonNull;

/**
 * OSGB decoder.
 */
public final class OsgbDecoder {

  /**
   * Read once at class load from a system property that defaults to true; while true,
   * readVersionNumber rejects every version except 80, 91, 97 and 100.
   */
  private static final boolean blockUnsupportedVersions = Boolean.parseBoolean(System.getProperty("com.luciad.internal.format.tiled3d.osgb.blockUnsupportedVersions", "true"));

  /**
   * The logger is taken for the public decoder class, so the trace dump written at the end of
   * decode appears under that class's logger.
   */
  private static final Logger LOG = LoggerFactory.getLogger(TLcdOSGBModelDecoder.class);

  /**
   * Compared in readEndianMagic with the first header int, both as read and byte-reversed, to
   * choose the byte order.
   */
  private static final int MAGIC_1 = 1821445793;
  /**
   * Compared in readEndianMagic with the second header int, the same way as MAGIC_1; both must
   * match in the same byte order.
   */
  private static final int MAGIC_2 = 452674885;
  private static final long CODE_4608 = 0x1200L;
  private static final long CODE_4609 = 0x1201L;
  private static final long CODE_4610 = 0x1202L;
  private static final long CODE_5632 = 0x1600L;
  private static final long CODE_5634 = 0x1602L;
  private static final long CODE_512 = 0x200L;
  private static final long CODE_513 = 0x201L;
  private static final long CODE_514 = 0x202;
  private static final long CODE_515 = 0x203L;
  private static final long CODE_516 = 0x204L;
  private static final long CODE_517 = 0x205L;
  private static final long CODE_518 = 0x206L;
  private static final long CODE_519 = 0x207L;
  private static final long CODE_6409 = 0x1909;
  private static final long CODE_32841 = 0x8049L;
  private static final long CODE_6406 = 0x1906L;
  private static final long CODE_0 = 0L;
  private static final long CODE_10496 = 0x2900L;
  private static final long CODE_33071 = 0x812FL;
  private static final long CODE_33069 = 0x812DL;
  private static final long CODE_10497 = 0x2901L;
  private static final long CODE_33648 = 0x8370L;
  private static final long CODE_9729 = 0x2601L;
  private static final long CODE_9987 = 0x2703L;
  private static final long CODE_9985 = 0x2701L;
  private static final long CODE_9728 = 0x2600L;
  private static final long CODE_9986 = 0x2702L;
  private static final long CODE_9984 = 0x2700L;

  //File loading states
  private final ILcdInputStreamFactory inputStreamFactory;
  /**
   * Passed to the factory to open the stream, and quoted in most error messages.
   */
  private final String sourceName;
  /**
   * Not used while parsing; only forwarded to the TiledBuilder.
   */
  private final double[] modelReferenceDoubles;
  /**
   * Collects indented trace lines during one decode call; it is logged once and emptied in
   * decode's finally block.
   */
  private final StringBuilder traceBuffer = new StringBuilder();
  /**
   * Only forwarded to the TiledBuilder.
   */
  private final TileNode parent;
  /**
   * Only forwarded to the TiledBuilder, like modelReferenceDoubles.
   */
  private final ILcdModelReference modelReference;
  //Has the file array data has been encountered before
  private final Set<Long> arrayIds = new HashSet<>();
  //Has any image file been encountered before
  private final Set<Long> imageIds = new HashSet<>();
  /**
   * Cache of decoded nodes, cleared at the start and end of decode. decodeObjectOfType looks
   * entries up by the id read from the stream and stores them under the node's getKind() value.
   */
  private final Map<Long, Node> decodedObjects = new HashMap<>();
  /**
   * Indentation level for trace lines, two spaces per level; incremented per nested object and
   * reset to 0 after decode.
   */
  private int traceDepth = 0;
  /**
   * Set from the header before any object is read; the field readers branch on it (for example 94,
   * 96, 97, 98, 112, 131 and 153) to choose the stream layout.
   */
  private long fileVersion = 0L;
  /**
   * Set from attribute bit 4 in decode; while false, readMark reads nothing and
   * skipUnreadMarkedBytes does nothing.
   */
  private boolean binaryBrackets = false;
  /**
   * Holds the stream position at each open bracket; always pushed and popped together with
   * markSizeStack, so both stay the same height.
   */
  private final Stack<Long> markStack = new Stack<>();
  /**
   * Holds the byte size read after each open bracket, at the same index as its position in
   * markStack.
   */
  private final Stack<Integer> markSizeStack = new Stack<>();

  /**
   * The factory and source name must be non-null, or requireNonNull throws with the given message.
   * The reference, the doubles and the parent may be null here and are only handed on to the
   * TiledBuilder.
   */
  public OsgbDecoder(ILcdInputStreamFactory aInputStreamFactory, String aSourceName,
                     ILcdModelReference aModelReference, double[] aModelReferenceDoubles, TileNode aParent) {
    inputStreamFactory = requireNonNull(aInputStreamFactory, "InputStreamFactory cannot be null.");
    sourceName = requireNonNull(aSourceName, "Source name cannot be null");
    modelReference = aModelReference;
    modelReferenceDoubles = aModelReferenceDoubles;
    parent = aParent;
  }

  /**
   * Parses the whole stream in one pass and turns the resulting node tree into tiled objects.
   * Every RuntimeException thrown while parsing or building, such as a ClassCastException when a
   * child object has an unexpected type, is rethrown as an IOException that names the source.
   * IOExceptions pass through unchanged.
   */
  public List<TiledObject<ILcd3DMesh>> decode() throws IOException {
    trace(() -> format("Decoding [%s]", sourceName));
    // Reset per-call state first, so that nodes or marks left from an earlier failed call on the
    // same instance cannot be matched against this stream.
    decodedObjects.clear();
    markStack.clear();
    markSizeStack.clear();
    // try-with-resources closes the stream on success and on every exception path.
    try(EndianDataInput input = new EndianDataInput(inputStreamFactory.createInputStream(sourceName))) {
      // Nests the header and object trace lines one level under the "Decoding" line.
      traceDepth++;

      // This must come first, because it sets the byte order used by every later readInt,
      // readFloat and readDouble.
      readEndianMagic(input);
      ReadType readType = readVersion(input);
      fileVersion = readVersionNumber(input);
      long attributes = readAttributes(input);
      // Attribute bits: 4 turns on binary brackets, 2 means schema data and 1 means custom
      // domains. For example, attributes 6 sets binaryBrackets and then fails on the schema data
      // check.
      binaryBrackets = (attributes & 4L) != 0;
      boolean schemaData = (attributes & 2L) != 0;
      boolean customDomains = (attributes & 1) != 0;
      if(schemaData) {
        rejectSchemaData(input);
      }
      if(customDomains) {
        rejectCustomDomains(input);
      }
      // Bracketed files are accepted only when the version is exactly 100.
      if(binaryBrackets && fileVersion != 100) {
        throw new IOException(format("[%s] Binary brackets are only supported for OSGB files of version 100. The version of this file is [%d]",
                                     sourceName, fileVersion));
      }
      if(readType != READ_SCENE && readType != READ_OBJECT) {
        throw new IOException(format("[%s]Unexpected read type [%s]. Expected [%s] or [%s]",
                                     sourceName, readType.name(), READ_SCENE.name(), READ_OBJECT.name()));
      }
      // readCompressor itself throws for any value but "0", so parsing continues only for
      // uncompressed data.
      String compressor = readCompressor(input);
      if(!"0".equals(compressor)) {
        rejectDecompression(input);
      }

      // Reads the single root object; every other object is reached recursively from here.
      Node rootNode = readObject(input);
      // One more read must hit end of file. A single trailing byte is treated as an error, so the
      // stream has to match the expected layout exactly.
      try {
        input.readByte();
        throw new IOException("The whole input was not consumed");
      } catch(EOFException e) {
        trace(() -> "End of file has been reached");
      }

      // Converts the node tree; the builder receives the same reference, doubles, factory and
      // parent that were given to the constructor.
      TiledBuilder builder = new TiledBuilder(sourceName, modelReference, modelReferenceDoubles, inputStreamFactory, parent);
      rootNode.accept(builder);
      return unmodifiableList(builder.getObjects());
    } catch(RuntimeException e) {
      throw new IOException(format("Decoding of %s failed", sourceName), e);
    } finally {
      if(LOG.isTraceEnabled()) {
        LOG.trace(traceBuffer.toString());
      }
      traceBuffer.setLength(0);
      traceDepth = 0;
      decodedObjects.clear();
    }
  }

  /**
   * Reads one complete object: a length-prefixed class name, an open mark, an unsigned 32-bit id,
   * the fields for that class, then a close mark. The marks must be read in exactly this order for
   * the mark stacks to pair up.
   */
  private Node readObject(EndianDataInput aDataInput) throws IOException {
    String classname = readString(aDataInput);

    //Start of object data
    readMark(aDataInput, OPEN_BRACKET);
    long id = aDataInput.readUnsignedIntLittleEndian();
    Node model = decodeObjectOfType(classname, id, aDataInput);

    //End of object data
    readMark(aDataInput, CLOSE_BRACKET);
    return model;
  }

  /**
   * Builds the node for one class name by reading the object base and then the class-specific
   * fields, in the same order as the stream. An unknown class name throws. A cached id returns the
   * earlier node, so the same Node instance can end up as a child of several parents.
   */
  private Node decodeObjectOfType(String classname, long id, EndianDataInput aDataInput) throws IOException {
    traceDepth++;
    trace(() -> format("-----------------------------Start reading object fields of type [%s], id [%d]---------------------------------", classname, id));
    try {
      // Decode nodes
      if(decodedObjects.containsKey(id)) {
        trace(() -> format("Object with id [%d] was already decoded previously. Nothing to do.", id));
        skipUnreadMarkedBytes(aDataInput);
        return decodedObjects.get(id);
      }
      Node nodeToDecode;
      // "osg::Object", "osg::Group", "osg::Node" and "osg::MatrixTransform" all produce a
      // GroupNode. Object reads only the base, Node adds the node base, and Group and
      // MatrixTransform also read a child list. MatrixTransform reads no extra fields here.
      switch(classname) {
      case "osg::PagedLOD":
        nodeToDecode = new VertexListNode(id);
        readObjectBase(aDataInput, nodeToDecode);
        readNodeBase(aDataInput, nodeToDecode);
        readPagedLodFields(aDataInput, (VertexListNode)nodeToDecode);
        readPagedLodChildren(aDataInput, (VertexListNode)nodeToDecode);
        break;
      case "osg::Geode":
        nodeToDecode = new ObjectGroupNode(id);
        readObjectBase(aDataInput, nodeToDecode);
        readNodeBase(aDataInput, nodeToDecode);
        readGeodeFields(aDataInput, (ObjectGroupNode)nodeToDecode);
        break;
      case "osg::Geometry":
        nodeToDecode = new PrimitiveSetNode(id);
        readObjectBase(aDataInput, nodeToDecode);
        readGeometryFields(aDataInput, (PrimitiveSetNode)nodeToDecode);
        break;
      case "osg::StateSet":
        nodeToDecode = new StateNode(id);
        readObjectBase(aDataInput, nodeToDecode);
        readStateSetFields(aDataInput, (StateNode)nodeToDecode);
        break;
      case "osg::Material":
        nodeToDecode = new MaterialNode(id);
        readObjectBase(aDataInput, nodeToDecode);
        readMaterialFields(aDataInput, (MaterialNode)nodeToDecode);
        break;
      case "osg::Texture2D":
        nodeToDecode = new TextureNode(id);
        readObjectBase(aDataInput, nodeToDecode);
        readTextureFields(aDataInput, (TextureNode)nodeToDecode);
        break;
      case "osg::Object":
        nodeToDecode = new GroupNode(id);
        readObjectBase(aDataInput, nodeToDecode);
        break;
      case "osg::Group":
        nodeToDecode = new GroupNode(id);
        readObjectBase(aDataInput, nodeToDecode);
        readNodeBase(aDataInput, nodeToDecode);
        readChildList(aDataInput, nodeToDecode);
        break;
      case "osg::Node":
        nodeToDecode = new GroupNode(id);
        readObjectBase(aDataInput, nodeToDecode);
        readNodeBase(aDataInput, nodeToDecode);
        break;
      case "osg::MatrixTransform":
        nodeToDecode = new GroupNode(id);
        readObjectBase(aDataInput, nodeToDecode);
        readNodeBase(aDataInput, nodeToDecode);
        readChildList(aDataInput, nodeToDecode);
        break;
      case "osg::DrawElementsUInt":
        nodeToDecode = new IndexedGeometryNode(id);
        readObjectBase(aDataInput, nodeToDecode);
        readDrawElementsFields(aDataInput, nodeToDecode);
        break;
      case "osg::Vec3Array":
        nodeToDecode = new TransformNode(id);
        readObjectBase(aDataInput, nodeToDecode);
        readVec3ArrayFields(aDataInput, nodeToDecode);
        break;
      case "osg::Vec2Array":
        nodeToDecode = new MatrixNode(id);
        readObjectBase(aDataInput, nodeToDecode);
        readVec2ArrayFields(aDataInput, nodeToDecode);
        break;
      default:
        throw new IOException(format("Unsupported classname [%s]", classname));
      }
      // A node is cached only after all of its fields and children have been read; if a read
      // throws, nothing is cached.
      decodedObjects.put(nodeToDecode.getKind(), nodeToDecode);
      return nodeToDecode;
    } finally {
      // Runs even when decoding throws, so traceDepth always goes back to the level it had on
      // entry.
      trace(() -> format("-----------------------------End Classname: [%s], id [%d] ---------------------------------",
                         classname, id));
      traceDepth--;
    }
  }

  /**
   * Reads the name, the data variance and the user-data flag. The values are only traced and do
   * not change the node. A set user-data flag throws.
   */
  private void readObjectBase(EndianDataInput aDataInput, Node aNodeToPopulate) throws IOException {
    String instanceName = readString(aDataInput);
    trace(() -> format("Name: [%s]", instanceName));
    DataVariance dataVariance = readDataVariance(aDataInput);
    boolean hasUserData = readUnsupportedFlag(aDataInput, "UserData");
  }

  /**
   * Reads the fixed node header. A set flag for compute-bounding-sphere, update, event or cull
   * callback throws. When present, the state set is added as a child here, before any children
   * that the caller's later readers add.
   */
  private void readNodeBase(EndianDataInput aDataInput, Node aNodeToPopulate) throws IOException {
    boolean hasInitialBound = aDataInput.readBoolean();
    trace(() -> format("Initial bound: [%s]", hasInitialBound));
    boolean hasComputeBoundingSphere = readUnsupportedFlag(aDataInput, "ComputeBoundingSphere");
    boolean hasUpdateCallback = readUnsupportedFlag(aDataInput, "UpdateCallback");
    boolean hasEventCallback = readUnsupportedFlag(aDataInput, "EventCallback");
    boolean hasCullCallback = readUnsupportedFlag(aDataInput, "CullCallback");
    boolean cullingIsActive = aDataInput.readBoolean();
    trace(() -> format("Culling active: [%s]", cullingIsActive));
    long nodeMask = aDataInput.readUnsignedIntLittleEndian();
    trace(() -> format("Node mask: [%s]", Long.toHexString(nodeMask)));
    boolean hasStateSet = aDataInput.readBoolean();
    trace(() -> format("Has StateSet: [%s]", hasStateSet));
    // The state set is a complete nested object with its own class name and id.
    if(hasStateSet) {
      aNodeToPopulate.addChild(readObject(aDataInput));
    }
  }

  /**
   * Reads the center mode and an optional user center (four doubles, traced only). It then
   * requires the range mode to be PIXEL_SIZE_ON_SCREEN and reads the optional range list. Each
   * range is a min/max float pair stored on the node under its index, so range 0 pairs with range
   * data entry 0 from readPagedLodChildren.
   */
  private void readPagedLodFields(EndianDataInput aDataInput, VertexListNode aVertexListNode) throws IOException {
    readCenterMode(aDataInput);
    boolean hasUserCenter = aDataInput.readBoolean();
    trace(() -> format("UserCenter: [%s]", hasUserCenter));
    if(hasUserCenter) {
      double x = aDataInput.readDouble();
      double y = aDataInput.readDouble();
      double z = aDataInput.readDouble();
      double radius = aDataInput.readDouble();
      trace(() -> format("UserCenter: center[%.4f, %.4f, %.4f], radius [%.4f]",
                         x, y, z, radius));
    }
    //We currently only know how to deal with PIXEL_SIZE_ON_SCREEN
    LodMetric lodMetric = readRangeMode(aDataInput);
    // Any other range mode throws before the range list is read.
    if(lodMetric != PIXEL_SIZE_ON_SCREEN) {
      throw new IOException(format("Currently only RangeMode %s is supported, but got %s.",
                                   PIXEL_SIZE_ON_SCREEN, lodMetric));
    }
    boolean hasRangeList = aDataInput.readBoolean();
    trace(() -> format("RangeList: [%s]", hasRangeList));
    if(hasRangeList) {
      // The entry count comes before the open mark, and each entry holds two floats.
      long rangeListSize = aDataInput.readUnsignedIntLittleEndian();
      readMark(aDataInput, OPEN_BRACKET);
      trace(() -> format("RangeList size: [%d]", rangeListSize));
      for(int i = 0; i < rangeListSize; i++) {
        float min = aDataInput.readFloat();
        float max = aDataInput.readFloat();
        aVertexListNode.addPosition(i, min, max);
        int rangeIndex = i;
        trace(() -> format("Range %d: %.4f - %.4f", rangeIndex, min, max));
      }
      readMark(aDataInput, CLOSE_BRACKET);
    }
  }

  /**
   * Reads the database path (traced only), the expiry and paging settings, and the optional range
   * data list of strings, each stored with addName under its index. It then reads the priority
   * list, which is read only when range data is present and is then discarded. Last come the
   * nested child objects.
   */
  private void readPagedLodChildren(EndianDataInput aDataInput, VertexListNode aVertexListNode) throws IOException {
    boolean hasDatabasePath = aDataInput.readBoolean();
    trace(() -> format("DatabasePath: [%s]", hasDatabasePath));
    if(hasDatabasePath) {
      boolean isEncoded = aDataInput.readBoolean();
      trace(() -> format("DatabasePath encoded in file: [%s]", isEncoded));
      if(isEncoded) {
        String databasePath = readString(aDataInput);
        trace(() -> format("DatabasePath path encoded in file: [%s]", databasePath));
      }
    }
    long numberOfChildrenThatCannotBeExpired = aDataInput.readUnsignedIntLittleEndian();
    trace(() -> format("NumChildrenThatCannotBeExpired: [%s]", numberOfChildrenThatCannotBeExpired));
    boolean disableExternalChildrenPaging = aDataInput.readBoolean();
    trace(() -> format("DisableExternalChildrenPaging: [%s]", disableExternalChildrenPaging));
    boolean hasRangeDataList = aDataInput.readBoolean();
    trace(() -> format("RangeDataList: [%s]", hasRangeDataList));
    if(hasRangeDataList) {
      long rangeDataSize = aDataInput.readUnsignedIntLittleEndian();
      readMark(aDataInput, OPEN_BRACKET);
      trace(() -> format("RangeDataList size: [%d]", rangeDataSize));
      // The local list is used only for the trace line; the node receives each string through
      // addName.
      List<String> rangeData = new ArrayList<>();
      for(int i = 0; i < rangeDataSize; i++) {
        String s = readString(aDataInput);
        rangeData.add(s);
        aVertexListNode.addName(i, s);
      }
      readMark(aDataInput, CLOSE_BRACKET);
      trace(() -> format("RangeDataList: [%s]", rangeData));
      // Priority entries are offset and scale float pairs; they are only traced.
      long priorityListSize = aDataInput.readUnsignedIntLittleEndian();
      readMark(aDataInput, OPEN_BRACKET);
      trace(() -> format("PriorityList size: [%d]", priorityListSize));
      for(int i = 0; i < priorityListSize; i++) {
        float offset = aDataInput.readFloat();
        float scale = aDataInput.readFloat();
        int priorityIndex = i;
        trace(() -> format("PriorityList %d: offset [%.4f], scale [%.4f]", priorityIndex, offset, scale));
      }
      readMark(aDataInput, CLOSE_BRACKET);
    }
    boolean hasChildren = aDataInput.readBoolean();
    trace(() -> format("Children: [%s]", hasChildren));
    if(hasChildren) {
      long childrenSize = aDataInput.readUnsignedIntLittleEndian();
      trace(() -> format("Children size: [%d]", childrenSize));
      // Unlike readChildList, a child count of 0 reads no bracket marks.
      if(childrenSize > 0) {
        readMark(aDataInput, OPEN_BRACKET);
        for(int i = 0; i < childrenSize; i++) {
          aVertexListNode.addChild(readObject(aDataInput));
        }
        readMark(aDataInput, CLOSE_BRACKET);
      }
    }
  }

  /**
   * Reads the drawable objects as children. For version 131 it may then move a lone texture from
   * the state set onto the geometry.
   */
  private void readGeodeFields(EndianDataInput aDataInput, ObjectGroupNode aObjectGroupNode) throws IOException {
    boolean hasDrawables = aDataInput.readBoolean();
    trace(() -> format("Drawables: [%s]", hasDrawables));
    if(hasDrawables) {
      long drawableCount = aDataInput.readUnsignedIntLittleEndian();
      trace(() -> format("Drawables size: [%d]", drawableCount));
      readMark(aDataInput, OPEN_BRACKET);
      for(int i = 0; i < drawableCount; i++) {
        aObjectGroupNode.addChild(readObject(aDataInput));
      }
      readMark(aDataInput, CLOSE_BRACKET);
    }
    //Version 131: a state set holding only a texture is removed and its texture moved onto the geometry.
    if(fileVersion == 131) {
      List<? extends Node> children = aObjectGroupNode.getChildren();
      // readNodeBase adds the state set before the drawables are read, so a Geode holding one
      // state set and one geometry drawable has exactly this two-child order. Version 131 is
      // reached only when blockUnsupportedVersions is false.
      if(children.size() == 2 && children.get(0) instanceof StateNode && children.get(1) instanceof PrimitiveSetNode) {
        StateNode stateNode = (StateNode)children.get(0);
        Node geo = children.get(1);
        List<? extends Node> stateNodeChildren = stateNode.getChildren();
        if(stateNodeChildren.size() == 1 && stateNodeChildren.get(0) instanceof TextureNode) {
          Node textureNode = stateNodeChildren.get(0);
          // The texture is re-parented, and the whole state set is removed from the Geode.
          aObjectGroupNode.removeChild(stateNode);
          geo.addChild(textureNode);
        }
      }
    }
  }

  /**
   * Reads a geometry in one of two layouts. From version 112, arrays, primitives and texture
   * coordinates are nested objects and the method returns early. Before 112, they are inline
   * arrays with their own ids, bindings and trailing flags. Vertices, normals and texture
   * coordinates go to the first, second and third matrix slots of the node.
   */
  private void readGeometryFields(EndianDataInput aDataInput, PrimitiveSetNode aPrimitiveSetNode) throws IOException {
    boolean hasStateSet = aDataInput.readBoolean();
    trace(() -> format("StateSet: [%s]", hasStateSet));
    // An optional state set, added as the geometry's first child.
    if(hasStateSet) {
      aPrimitiveSetNode.addChild(readObject(aDataInput));
    }

    boolean initialBound = readUnsupportedFlag(aDataInput, "InitialBound");
    boolean computeBoundingBoxCallback = readUnsupportedFlag(aDataInput, "ComputeBoundingBoxCallback");
    boolean shape = readUnsupportedFlag(aDataInput, "Shape");
    boolean supportsDisplayList = aDataInput.readBoolean();
    trace(() -> format("SupportsDisplayList: [%s]", supportsDisplayList));
    boolean useDisplayList = aDataInput.readBoolean();
    trace(() -> format("UseDisplayList: [%s]", useDisplayList));
    boolean useVertexBufferObjects = aDataInput.readBoolean();
    trace(() -> format("UseVertexBufferObjects: [%s]", useVertexBufferObjects));
    boolean useVertexArrayObjects = aDataInput.readBoolean();
    boolean eventCallBack = readUnsupportedFlag(aDataInput, "EventCallback");
    boolean cullCallBack = readUnsupportedFlag(aDataInput, "CullCallback");
    boolean drawCallback = readUnsupportedFlag(aDataInput, "DrawCallback");
    long primitiveSetSize = aDataInput.readUnsignedIntLittleEndian();
    trace(() -> format("PrimitiveSetList size: [%d]", primitiveSetSize));
    // Only version 97 files may have more than one primitive set; for other versions, a count of 2
    // throws.
    if(primitiveSetSize > 1L && fileVersion != 97L) {
      throw new IOException(format("[%s]: Only a single PrimitiveSet is supported. Found [%d] sets.", sourceName, primitiveSetSize));
    }
    // readPrimitives also adds each primitive set to the node, so the returned indices are used
    // here only for tracing.
    for(int i = 0; i < primitiveSetSize; i++) {
      long[] indices = readPrimitives(aDataInput, aPrimitiveSetNode);
      int primitiveIndex = i;
      trace(() -> format("Primitives [%d]: [%s]", primitiveIndex, Arrays.toString(indices)));
    }
    boolean hasVertexData = aDataInput.readBoolean();
    trace(() -> format("Has VertexData: [%s]", hasVertexData));
    if(hasVertexData) {
      // Positions read through readArrayData are stored as the first matrix.
      readMark(aDataInput, OPEN_BRACKET);
      double[][] vertices = readArrayData(aDataInput, aPrimitiveSetNode);
      readMark(aDataInput, CLOSE_BRACKET);
      aPrimitiveSetNode.setFirstMatrix(vertices);
      trace(() -> format("VertexData: [%s]", Arrays.stream(vertices).map(Arrays::toString).collect(Collectors.joining(","))));
    }
    boolean hasNormalData = aDataInput.readBoolean();
    trace(() -> format("Has NormalData: [%s]", hasNormalData));
    if(hasNormalData) {
      // Normals use the same array layout as the vertices and are stored as the second matrix.
      readMark(aDataInput, OPEN_BRACKET);
      double[][] normals = readArrayData(aDataInput, aPrimitiveSetNode);
      readMark(aDataInput, CLOSE_BRACKET);
      aPrimitiveSetNode.setSecondMatrix(normals);
      trace(() -> format("NormalData: [%s]", Arrays.stream(normals).map(Arrays::toString).collect(Collectors.joining(","))));
    }
    boolean hasColorData = readUnsupportedFlag(aDataInput, "ColorData");
    boolean hasSecondaryColorData = readUnsupportedFlag(aDataInput, "SecondaryColorData");
    boolean hasFogCoordData = readUnsupportedFlag(aDataInput, "FogCoordData");
    // The 112+ layout: a count of texture coordinate objects (at most 1), then a vertex attribute
    // list size that must be 0.
    if(fileVersion >= 112) {
      long texCoordDataSize = aDataInput.readUnsignedIntLittleEndian();
      if(texCoordDataSize > 1) {
        throw new IOException(format("[%s]Only a single array of texture coordinates are supported. Found [%d] sets.", sourceName, texCoordDataSize));
      }
      for(int i = 0; i < texCoordDataSize; i++) {
        // The cast requires the nested object to be an "osg::Vec2Array", the only class decoded to
        // a MatrixNode; any other class fails here and decode reports it as an IOException.
        MatrixNode node = (MatrixNode)readObject(aDataInput);
        aPrimitiveSetNode.addChild(node);
        aPrimitiveSetNode.setThirdMatrix(node.getMatrix());
        int texCoordIndex = i;
        trace(() -> format("TexCoordData [%d]: [%s]", texCoordIndex, Arrays.stream(node.getMatrix()).map(Arrays::toString).collect(Collectors.joining(","))));
      }
      long vertexListSize = aDataInput.readUnsignedIntLittleEndian();
      if(vertexListSize > 0) {
        throw new IOException(format("[%s]Vertex attrib list is not supported. Found a list with size [%d]", sourceName, vertexListSize));
      }
      // Returning here leaves out the pre-112 trailing fields (vertex attribute flag and fast path
      // hint), which that layout does not contain.
      return;
    }
    boolean hasTexCoordData = aDataInput.readBoolean();
    trace(() -> format("Has TexCoordData: [%s]", hasTexCoordData));
    if(hasTexCoordData) {
      long texCoordDataSize = aDataInput.readUnsignedIntLittleEndian();
      trace(() -> format("TexCoordDataSize: [%d]", texCoordDataSize));
      if(texCoordDataSize > 1) {
        throw new IOException(format("[%s]Only a single array of texture coordinates are supported. Found [%d] sets.", sourceName, texCoordDataSize));
      }
      // The older layout wraps the list in an outer mark and each entry in an inner mark.
      readMark(aDataInput, OPEN_BRACKET);
      for(int i = 0; i < texCoordDataSize; i++) {
        readMark(aDataInput, OPEN_BRACKET);
        double[][] texCoords = readArrayData(aDataInput, aPrimitiveSetNode);
        readMark(aDataInput, CLOSE_BRACKET);
        readMark(aDataInput, CLOSE_BRACKET);
        aPrimitiveSetNode.setThirdMatrix(texCoords);
        int texCoordIndex = i;
        trace(() -> format("TexCoordData [%d]: [%s]", texCoordIndex, Arrays.stream(texCoords).map(Arrays::toString).collect(Collectors.joining(","))));
      }
      readMark(aDataInput, CLOSE_BRACKET);
    }
    // Like the other unsupported flags, this throws when set; the fast path hint after it is only
    // traced.
    boolean hasVertexAttribData = readUnsupportedFlag(aDataInput, "VertexAttribData");
    boolean hasFastPathHint = aDataInput.readBoolean();
    trace(() -> format("Has FastPathHint: [%s]", hasFastPathHint));
  }

  /**
   * Reads an optional list of nested objects and appends them as children in stream order. When
   * the flag is set, the marks are read even for a count of 0.
   */
  private void readChildList(EndianDataInput aDataInput, Node aNodeToPopulate) throws IOException {
    boolean hasChildren = aDataInput.readBoolean();
    trace(() -> format("HasChildren: [%s]", hasChildren));
    if(hasChildren) {
      long numberOfChildren = aDataInput.readUnsignedIntLittleEndian();
      readMark(aDataInput, OPEN_BRACKET);
      trace(() -> format("Children size: [%d]", numberOfChildren));
      for(int i = 0; i < numberOfChildren; i++) {
        aNodeToPopulate.addChild(readObject(aDataInput));
      }
      readMark(aDataInput, CLOSE_BRACKET);
    }
  }

  /**
   * Reads a DrawElementsUInt body: an instance count (discarded), the primitive mode and an
   * unsigned 32-bit index list. The indices and mode are stored on the node for readPrimitives to
   * collect. The buffer starts at most at 65536 entries and grows only as indices arrive; for
   * example, 200000 indices grow it from 65536 to 131072 and then 200000.
   */
  private void readDrawElementsFields(EndianDataInput aDataInput, Node aNodeToPopulate) throws IOException {
    int numberOfInstances = aDataInput.readInt();
    PrimitiveMode primitiveMode = readPrimitiveMode(aDataInput);
    long sizeOfIndices = aDataInput.readUnsignedIntLittleEndian();
    trace(() -> format("Size: [%d]", sizeOfIndices));
    readMark(aDataInput, OPEN_BRACKET);
    // The declared count is limited here, so a corrupt huge count does not allocate memory up
    // front; a count above Integer.MAX_VALUE throws in checkedSize.
    long[] iObject = new long[initialCapacity(sizeOfIndices)];
    for(int i = 0; i < sizeOfIndices; i++) {
      if(i == iObject.length) {
        iObject = Arrays.copyOf(iObject, grownCapacity(iObject.length, sizeOfIndices));
      }
      iObject[i] = aDataInput.readUnsignedIntLittleEndian();
    }
    readMark(aDataInput, CLOSE_BRACKET);
    //Store these indices so that the PrimitiveSetNode can add these primitives to the mesh read.
    IndexedGeometryNode drawElementsNode = (IndexedGeometryNode)aNodeToPopulate;
    drawElementsNode.setIndices(iObject);
    drawElementsNode.setMode(primitiveMode);
  }

  /**
   * Reads one primitive set and returns its indices. From 112, the set is a nested object that
   * must decode as "osg::DrawElementsUInt" because of the cast. Before 112, a type and a mode are
   * read, then an unsigned-int or unsigned-short index list. Any other type reads and drops two
   * ints, returns an empty array and adds no primitive set.
   */
  private long[] readPrimitives(EndianDataInput aDataInput, PrimitiveSetNode aPrimitiveSetNode) throws IOException {
    if(fileVersion >= 112) {
      Node primitive = readObject(aDataInput);
      aPrimitiveSetNode.addChild(primitive);
      IndexedGeometryNode indexedGeometryNode = (IndexedGeometryNode)primitive;
      aPrimitiveSetNode.addPrimitiveSet(indexedGeometryNode.getMode(), indexedGeometryNode.getIndices());
      return indexedGeometryNode.getIndices();
    }
    PrimitiveSetType type = readDrawElementsType(aDataInput);
    PrimitiveMode mode = readPrimitiveMode(aDataInput);
    // The instance count is present only for versions above 96.
    if(fileVersion > 96) {
      long numberOfInstances = aDataInput.readUnsignedIntLittleEndian();
      trace(() -> format("NumInstances: [%d]", numberOfInstances));
    }
    // UINT and USHORT differ only in index width; both are widened into a long array and added
    // with the mode.
    if(type == ID_DRAWELEMENTS_UINT) {
      long sizeOfIndices = aDataInput.readUnsignedIntLittleEndian();
      trace(() -> format("Size: [%d]", sizeOfIndices));
      readMark(aDataInput, OPEN_BRACKET);
      long[] iObject = new long[initialCapacity(sizeOfIndices)];
      for(int i = 0; i < sizeOfIndices; i++) {
        if(i == iObject.length) {
          iObject = Arrays.copyOf(iObject, grownCapacity(iObject.length, sizeOfIndices));
        }
        iObject[i] = aDataInput.readUnsignedIntLittleEndian();
      }
      readMark(aDataInput, CLOSE_BRACKET);
      aPrimitiveSetNode.addPrimitiveSet(mode, iObject);
      return iObject;
    }
    if(type == ID_DRAWELEMENTS_USHORT) {
      long sizeOfIndices = aDataInput.readUnsignedIntLittleEndian();
      trace(() -> format("Size: [%d]", sizeOfIndices));
      readMark(aDataInput, OPEN_BRACKET);
      long[] iObject = new long[initialCapacity(sizeOfIndices)];
      for(int i = 0; i < sizeOfIndices; i++) {
        if(i == iObject.length) {
          iObject = Arrays.copyOf(iObject, grownCapacity(iObject.length, sizeOfIndices));
        }
        // Each 16-bit index is read as unsigned, so values from 0 to 65535 survive without a sign
        // change.
        iObject[i] = aDataInput.readUnsignedShort();
      }
      readMark(aDataInput, CLOSE_BRACKET);
      aPrimitiveSetNode.addPrimitiveSet(mode, iObject);
      return iObject;
    }
    //Any other primitive set: its two int values are read and skipped.
    int first = aDataInput.readInt();
    int count = aDataInput.readInt();
    return new long[0];
  }

  /**
   * Reads a Vec3Array body: binding, normalize and preserve flags (traced only), then an array of
   * three-float vectors widened to double. The node must be the TransformNode created for
   * "osg::Vec3Array".
   */
  private void readVec3ArrayFields(EndianDataInput aDataInput, Node aNodeToPopulate) throws IOException {
    BindingMode binding = readArrayBinding(aDataInput);
    trace(() -> format("ArrayBinding: [%s]", binding));
    boolean normalizeArray = aDataInput.readBoolean();
    trace(() -> format("NormalizeValue: [%s]", normalizeArray));
    boolean preserveDataType = aDataInput.readBoolean();
    trace(() -> format("PreserveData: [%s]", preserveDataType));
    // readArray returns null when the count is 0 or less, and that null is stored as the matrix.
    double[][] points = readArray(aDataInput, this::readVec3);
    ((TransformNode)aNodeToPopulate).setMatrix(points);
  }

  /**
   * Same as readVec3ArrayFields but with two-float vectors, stored on the MatrixNode created for
   * "osg::Vec2Array".
   */
  private void readVec2ArrayFields(EndianDataInput aDataInput, Node aNodeToPopulate) throws IOException {
    BindingMode binding = readArrayBinding(aDataInput);
    trace(() -> format("ArrayBinding: [%s]", binding));
    boolean normalizeArray = aDataInput.readBoolean();
    trace(() -> format("NormalizeValue: [%s]", normalizeArray));
    boolean preserveDataType = aDataInput.readBoolean();
    trace(() -> format("PreserveData: [%s]", preserveDataType));
    double[][] points = readArray(aDataInput, this::readVec2);
    ((MatrixNode)aNodeToPopulate).setMatrix(points);
  }

  /**
   * Returns one vertex-style array. From version 112 it is a nested object that must be an
   * "osg::Vec3Array" (TransformNode) and is also added as a child. Before 112, the inline form
   * holds a flag, a unique id, a type, the elements, an indices flag, a binding and an int
   * normalize value, ending with a close mark.
   */
  private double[][] readArrayData(EndianDataInput aDataInput, PrimitiveSetNode aPrimitiveSetNode) throws IOException {
    if(fileVersion >= 112) {
      Node arrayNode = readObject(aDataInput);
      aPrimitiveSetNode.addChild(arrayNode);
      return ((TransformNode)arrayNode).getMatrix();
    }
    // The has-array flag is only traced; the id and data are read whatever its value.
    boolean hasArray = aDataInput.readBoolean();
    trace(() -> format("HasArray: [%s]", hasArray));
    long arrayId = aDataInput.readUnsignedIntLittleEndian();
    trace(() -> format("ArrayID: [%d]", arrayId));
    // arrayIds is never cleared, so an id seen in an earlier decode call on this instance is
    // rejected as well.
    if(arrayIds.contains(arrayId)) {
      throw new IOException(format("[%s]Reusing array id's is not supported", sourceName));
    }
    arrayIds.add(arrayId);

    double[][] theActualArray = null;
    ArrayIdType type = readArrayType(aDataInput);
    trace(() -> format("ArrayType: [%s]", type.name()));
    // The switch uses the enum's ordinal, not its stream value: ordinal 15 reads two-float
    // elements and 16 reads three-float elements. Reordering the ArrayIdType constants would
    // change which types are accepted.
    switch(type.ordinal()) {
    case 15:
      theActualArray = readArray(aDataInput, this::readVec2);
      break;
    case 16:
      theActualArray = readArray(aDataInput, this::readVec3);
      break;
    default:
      throw new IOException(format("Unsupported array type: [%s]", type.name()));
    }
    boolean hasIndices = readUnsupportedFlag(aDataInput, "Indices");
    BindingMode binding = readArrayBinding(aDataInput);
    trace(() -> format("ArrayBinding: [%s]", binding));
    int normalizeArray = aDataInput.readInt();
    trace(() -> format("NormalizeValue: [%d]", normalizeArray));
    readMark(aDataInput, CLOSE_BRACKET);
    return theActualArray;
  }

  /**
   * Reads a signed int count, the open mark, the elements through the callback, and the close
   * mark. The array type comes from the first element's runtime class, so the readVec3 callback
   * yields double[][]. With a count of 0 or less, no element is read and null is returned.
   */
  private <T> T[] readArray(EndianDataInput aDataInput, ElementDecoder<T> aCallback) throws IOException {
    T[] result = null;
    int size = aDataInput.readInt();
    trace(() -> format("ArraySize: [%d]", size));
    readMark(aDataInput, OPEN_BRACKET);
    for(int i = 0; i < size; i++) {
      T element = aCallback.decodeElement(aDataInput);
      if(i == 0) {//Result is initialized here since if size is zero it will remain null.
        // The first allocation is min(size, 65536), and later ones double up to size. For example,
        // 100000 elements grow it from 65536 to 100000.
        result = (T[])Array.newInstance(element.getClass(), initialCapacity(size));
      } else if(i == result.length) {
        result = Arrays.copyOf(result, grownCapacity(result.length, size));
      }
      // result has been set by the i == 0 branch before any assignment, so this check never sees
      // null.
      requireNonNull(result)[i] = element;
    }
    readMark(aDataInput, CLOSE_BRACKET);
    return result;
  }

  /**
   * Reads a StateSet in stream order: mode pairs (traced only); attribute objects, each added as a
   * child and followed by an unsigned flag value; per-unit texture mode pairs; and per-unit
   * texture attribute objects, also added as children. The render bin fields come last. A set
   * uniform-list, update-callback or event-callback flag throws.
   */
  private void readStateSetFields(EndianDataInput aDataInput, StateNode aNodeToPopulate) throws IOException {
    boolean hasModeList = aDataInput.readBoolean();
    trace(() -> format("ModeList: [%s]", hasModeList));
    if(hasModeList) {
      long size = aDataInput.readUnsignedIntLittleEndian();
      trace(() -> format("ModeList size: [%d]", size));
      // The mode list reads its marks even for size 0, while the attribute lists below read marks
      // only for a size above 0.
      readMark(aDataInput, OPEN_BRACKET);
      for(int i = 0; i < size; i++) {
        long mode = aDataInput.readUnsignedIntLittleEndian();
        long value = aDataInput.readUnsignedIntLittleEndian();
        trace(() -> format("Mode: [%d], Value: [%d]", mode, value));
      }
      readMark(aDataInput, CLOSE_BRACKET);
    }
    boolean hasAttributeList = aDataInput.readBoolean();
    trace(() -> format("AttributeList: [%s]", hasAttributeList));
    if(hasAttributeList) {
      long size = aDataInput.readUnsignedIntLittleEndian();
      trace(() -> format("AttributeList size: [%d]", size));
      if(size > 0) {
        readMark(aDataInput, OPEN_BRACKET);
        for(int i = 0; i < size; i++) {
          // Material and Texture2D attributes become direct children of this StateNode, which
          // readGeodeFields later checks for the version 131 texture move.
          aNodeToPopulate.addChild(readObject(aDataInput));
          long flags = aDataInput.readUnsignedIntLittleEndian();
          trace(() -> format("Value: [%d]", flags));
        }
        readMark(aDataInput, CLOSE_BRACKET);
      }
    }
    boolean hasTextureModeList = aDataInput.readBoolean();
    trace(() -> format("TextureModeList: [%s]", hasTextureModeList));
    if(hasTextureModeList) {
      long size = aDataInput.readUnsignedIntLittleEndian();
      trace(() -> format("TextureModeList size: [%d]", size));
      readMark(aDataInput, OPEN_BRACKET);
      for(int i = 0; i < size; i++) {
        long innerSize = aDataInput.readUnsignedIntLittleEndian();
        // Inner per-unit lists with size 0 have no marks of their own.
        if(innerSize > 0) {
          readMark(aDataInput, OPEN_BRACKET);
          for(int j = 0; j < innerSize; j++) {
            long mode = aDataInput.readUnsignedIntLittleEndian();
            long value = aDataInput.readUnsignedIntLittleEndian();
            trace(() -> format("Mode: [%d], Value: [%d]", mode, value));
          }
          readMark(aDataInput, CLOSE_BRACKET);
        }
      }
      readMark(aDataInput, CLOSE_BRACKET);
    }
    boolean hasTextureAttributeList = aDataInput.readBoolean();
    trace(() -> format("TextureAttributeList: [%s]", hasTextureAttributeList));
    if(hasTextureAttributeList) {
      long size = aDataInput.readUnsignedIntLittleEndian();
      readMark(aDataInput, OPEN_BRACKET);
      trace(() -> format("TextureAttributeList size: [%d]", size));
      for(int i = 0; i < size; i++) {
        long innerSize = aDataInput.readUnsignedIntLittleEndian();
        if(innerSize > 0) {
          readMark(aDataInput, OPEN_BRACKET);
          for(int j = 0; j < innerSize; j++) {
            aNodeToPopulate.addChild(readObject(aDataInput));
            long flags = aDataInput.readUnsignedIntLittleEndian();
            trace(() -> format("Value: [%d]", flags));
          }
          readMark(aDataInput, CLOSE_BRACKET);
        }
      }
      readMark(aDataInput, CLOSE_BRACKET);
    }
    boolean hasUniformList = readUnsupportedFlag(aDataInput, "UniformList");
    // The render hint, bin mode, bin number, bin name and nesting flag are only traced.
    int renderingHint = aDataInput.readInt();
    trace(() -> format("RenderingHint: [%d]", renderingHint));
    RenderBinMode renderBinMode = readRenderBinMode(aDataInput);
    trace(() -> format("RenderBinMode: [%s]", renderBinMode));
    int binNumber = aDataInput.readInt();
    trace(() -> format("BinNumber: [%d]", binNumber));
    String binName = readString(aDataInput);
    trace(() -> format("BinName: [%s]", binName));
    boolean nestRenderBins = aDataInput.readBoolean();
    trace(() -> format("NestRenderBins: [%s]", nestRenderBins));
    boolean updateCallBack = readUnsupportedFlag(aDataInput, "UpdateCallback");
    boolean eventCallBack = readUnsupportedFlag(aDataInput, "EventCallback");
  }

  /**
   * Reads the material's colour mode (discarded) and then, for each of ambient, diffuse, specular,
   * emission and shininess, an optional front-and-back flag with a front value and a back value.
   * Only the front value is stored on the node; the back value and the flag are only traced.
   */
  private void readMaterialFields(EndianDataInput aDataInput, MaterialNode aNodeToPopulate) throws IOException {
    boolean hasUpdateCallback = readUnsupportedFlag(aDataInput, "UpdateCallback");
    boolean hasEventCallback = readUnsupportedFlag(aDataInput, "EventCallback");
    MaterialColorMode materialRenderingMode = readMaterialColorMode(aDataInput);
    boolean hasAmbient = aDataInput.readBoolean();
    trace(() -> format("Ambient: [%s]", hasAmbient));
    if(hasAmbient) {
      boolean ffb = aDataInput.readBoolean();
      trace(() -> format("Ambient frontAndBack: [%s]", ffb));
      float[] ambientFront = readFloat4(aDataInput);
      trace(() -> format("Ambient Value1: [%.4f][%.4f][%.4f][%.4f]", ambientFront[0], ambientFront[1], ambientFront[2], ambientFront[3]));
      float[] back = readFloat4(aDataInput);
      trace(() -> format("Ambient Value2: [%.4f][%.4f][%.4f][%.4f]", back[0], back[1], back[2], back[3]));
      aNodeToPopulate.setAmbient(ambientFront);
    }
    boolean hasDiffuse = aDataInput.readBoolean();
    trace(() -> format("Diffuse: [%s]", hasDiffuse));
    if(hasDiffuse) {
      boolean ffb = aDataInput.readBoolean();
      trace(() -> format("Diffuse frontAndBack: [%s]", ffb));
      float[] diffuseFront = readFloat4(aDataInput);
      trace(() -> format("Diffuse Value1: [%.4f][%.4f][%.4f][%.4f]", diffuseFront[0], diffuseFront[1], diffuseFront[2], diffuseFront[3]));
      float[] diffuseBack = readFloat4(aDataInput);
      trace(() -> format("Diffuse Value2: [%.4f][%.4f][%.4f][%.4f]", diffuseBack[0], diffuseBack[1], diffuseBack[2], diffuseBack[3]));
      aNodeToPopulate.setDiffuse(diffuseFront);
    }
    boolean hasSpecular = aDataInput.readBoolean();
    trace(() -> format("Specular: [%s]", hasSpecular));
    if(hasSpecular) {
      boolean ffb = aDataInput.readBoolean();
      trace(() -> format("Specular frontAndBack: [%s]", ffb));
      float[] specularFront = readFloat4(aDataInput);
      trace(() -> format("Specular Value1: [%.4f][%.4f][%.4f][%.4f]", specularFront[0], specularFront[1], specularFront[2], specularFront[3]));
      float[] specularBack = readFloat4(aDataInput);
      trace(() -> format("Specular Value2: [%.4f][%.4f][%.4f][%.4f]", specularBack[0], specularBack[1], specularBack[2], specularBack[3]));
      aNodeToPopulate.setSpecular(specularFront);
    }
    boolean hasEmission = aDataInput.readBoolean();
    trace(() -> format("Emission: [%s]", hasEmission));
    if(hasEmission) {
      boolean ffb = aDataInput.readBoolean();
      trace(() -> format("Emission frontAndBack: [%s]", ffb));
      float[] emissionFront = readFloat4(aDataInput);
      trace(() -> format("Emission Value1: [%.4f][%.4f][%.4f][%.4f]", emissionFront[0], emissionFront[1], emissionFront[2], emissionFront[3]));
      float[] emissionBack = readFloat4(aDataInput);
      trace(() -> format("Emission Value2: [%.4f][%.4f][%.4f][%.4f]", emissionBack[0], emissionBack[1], emissionBack[2], emissionBack[3]));
      aNodeToPopulate.setEmission(emissionFront);
    }
    boolean hasShininess = aDataInput.readBoolean();
    trace(() -> format("Shininess: [%s]", hasShininess));
    if(hasShininess) {
      boolean ffb = aDataInput.readBoolean();
      trace(() -> format("Shininess frontAndBack: [%s]", ffb));
      float shininessFront = aDataInput.readFloat();
      trace(() -> format("Shininess Value1: [%.4f]", shininessFront));
      float shininessBack = aDataInput.readFloat();
      trace(() -> format("Shininess Value2: [%.4f]", shininessBack));
      aNodeToPopulate.setShininess(shininessFront);
    }
  }

  /**
   * Reads a Texture2D in stream order. Wrap and filter modes, anisotropy, hints, border and shadow
   * settings are read and dropped. The embedded image follows, and its storage mode decides
   * whether the node gets decoded pixel data, raw file bytes, or a file name with the factory for
   * later loading. The image's object base and its width and height come after it. Any other
   * storage mode fails before the image body is read.
   */
  private void readTextureFields(EndianDataInput aDataInput, TextureNode aTextureNodeToPopulate) throws IOException {
    //We don't support callbacks
    boolean hasUpdateCallback = readUnsupportedFlag(aDataInput, "UpdateCallback");
    boolean hasEventCallback = readUnsupportedFlag(aDataInput, "EventCallback");

    boolean hasWrapS = aDataInput.readBoolean();
    trace(() -> format("WrapS: [%s]", hasWrapS));
    if(hasWrapS) {
      readWrapMode(aDataInput);
    }
    boolean hasWrapT = aDataInput.readBoolean();
    trace(() -> format("WrapT: [%s]", hasWrapT));
    if(hasWrapT) {
      readWrapMode(aDataInput);
    }
    boolean hasWrapR = aDataInput.readBoolean();
    trace(() -> format("WrapR: [%s]", hasWrapR));
    if(hasWrapR) {
      readWrapMode(aDataInput);
    }
    boolean hasMinFilter = aDataInput.readBoolean();
    trace(() -> format("MinFilter: [%s]", hasMinFilter));
    if(hasMinFilter) {
      readFilterMode(aDataInput);
    }
    boolean hasMagFilter = aDataInput.readBoolean();
    trace(() -> format("MagFilter: [%s]", hasMagFilter));
    if(hasMagFilter) {
      readFilterMode(aDataInput);
    }
    float maxAnisotropy = aDataInput.readFloat();
    trace(() -> format("MaxAnisotropy: [%.4f]", maxAnisotropy));
    boolean useHardwareMipMapGeneration = aDataInput.readBoolean();
    trace(() -> format("UseHardwareMipMagGeneration: [%s]", useHardwareMipMapGeneration));
    boolean unRefImageDataAfterApply = aDataInput.readBoolean();
    trace(() -> format("UnRefImageDataAfterApply: [%s]", unRefImageDataAfterApply));
    boolean clientStorageHint = aDataInput.readBoolean();
    trace(() -> format("ClientStorageHint: [%s]", clientStorageHint));
    boolean resizeNonPowerOfTwoHint = aDataInput.readBoolean();
    trace(() -> format("ResizeNonPowerOfTwoHint: [%s]", resizeNonPowerOfTwoHint));

    // Four doubles for the border colour, only traced.
    double[] blackLike = readDouble4(aDataInput);
    trace(() -> format("BorderColor: [(%.4f, %.4f, %.4f, %.4f)]", blackLike[0], blackLike[1], blackLike[2], blackLike[3]));
    int borderWidth = aDataInput.readInt();
    trace(() -> format("BorderWidth: [%d]", borderWidth));

    TextureCompression internalFormatMode = readTextureCompression(aDataInput);

    // Each of these three flags throws when set.
    boolean hasInternalFormat = readUnsupportedFlag(aDataInput, "InternalFormat");
    boolean hasSourceFormat = readUnsupportedFlag(aDataInput, "SourceFormat");
    boolean hasSourceType = readUnsupportedFlag(aDataInput, "SourceType");
    boolean hasShadowComparison = aDataInput.readBoolean();
    trace(() -> format("ShadowComparison: [%s]", hasShadowComparison));

    DepthFunction textureCompareFunc = readDepthFunction(aDataInput);

    TextureBaseFormat baseFormat = readTextureBaseFormat(aDataInput);
    float shadowAmbient = aDataInput.readFloat();
    trace(() -> format("ShadowAmbient: [%.4f]", shadowAmbient));
    // The image attachment flag is present only for versions 95 through 153, and it must be false.
    if(fileVersion >= 95 && fileVersion <= 153) {
      readUnsupportedFlag(aDataInput, "HasImageAttachment");
    }
    // The swizzle flag exists only from version 98, and the swizzle string that follows is only
    // traced.
    if(fileVersion >= 98) {
      boolean hasSwizzle = aDataInput.readBoolean();
      trace(() -> format("HasSwizzle: [%s]", hasSwizzle));
      if(hasSwizzle) {
        readSwizzle(aDataInput);
      }
    }

    //Basic image info.
    boolean readAttachInternalDataFlag = aDataInput.readBoolean();
    trace(() -> format("HasImage: [%s]", readAttachInternalDataFlag));
    // Files of version 94 or lower carry no class name, so "osg::Image" is assumed for them.
    String className = fileVersion > 94L ? readString(aDataInput) : "osg::Image";
    trace(() -> format("Class name: [%s]", className));
    long imageId = aDataInput.readUnsignedIntLittleEndian();
    trace(() -> format("ImageID: [%d]", imageId));
    // imageIds, like arrayIds, persists across decode calls on this instance, so an image id can
    // be decoded only once per decoder.
    if(imageIds.contains(imageId)) {
      throw new IOException(format("[%s]: Image with ID [%d] was already decoded. Sharing of images is not supported", sourceName, imageId));
    }
    imageIds.add(imageId);
    String fileName = readString(aDataInput);
    trace(() -> format("Image FileName: [%s]", fileName));
    long writeHint = aDataInput.readInt();
    trace(() -> format("Image WriteHint: [%d]", writeHint));
    ImageStorage imageDecision = readImageDecision(aDataInput);
    trace(() -> format("ImageDecision: [%s]", imageDecision));
    //Fail fast here, without parsing the image.
    if(!(imageDecision == IMAGE_INLINE_FILE ||
         imageDecision == IMAGE_WRITE_OUT ||
         imageDecision == IMAGE_EXTERNAL ||
         imageDecision == IMAGE_INLINE_DATA)) {
      throw new IOException(format("[%s]: Only %s, %s, %s and %s are supported, not [%s]",
                                   sourceName, IMAGE_INLINE_FILE.name(), IMAGE_WRITE_OUT.name(), IMAGE_EXTERNAL.name(), IMAGE_INLINE_DATA, imageDecision.name()));
    }
    // Inline pixel data: an empty file name is replaced with a random UUID string, so each such
    // image gets its own key, and no factory is attached.
    if(imageDecision == IMAGE_INLINE_DATA) {
      aTextureNodeToPopulate.setImageSource(readImageData(aDataInput));
      aTextureNodeToPopulate.setImage(Objects.equals(fileName, "") ? UUID.randomUUID().toString() : fileName, null);
    } else if(imageDecision == IMAGE_INLINE_FILE) {
      long size = aDataInput.readUnsignedIntLittleEndian();
      trace(() -> format("Image size: [%d]", size));
      if(size > 0) {
        byte[] b = readBytes(aDataInput, size);
        String ext = TLinIOUtil.getFileExtension(fileName);
        trace(() -> format("Image extension: [%s]", ext));
        aTextureNodeToPopulate.setImageData(b);
        aTextureNodeToPopulate.setImage(fileName, null);
      }
    } else if(imageDecision == IMAGE_WRITE_OUT || imageDecision == IMAGE_EXTERNAL) {
      //The image is read later through the input stream factory.
      trace(() -> format("Image should be read from external file [%s]", fileName));
      // The factory is attached so the named file can be opened when the texture is needed.
      aTextureNodeToPopulate.setImage(fileName, inputStreamFactory);
    }
    //The image object fields follow.
    aTextureNodeToPopulate.addChild(decodeObjectOfType("osg::Object", imageId, aDataInput));
    // The image width and height follow the object base and are only traced.
    int width = aDataInput.readInt();
    trace(() -> format("Texture width: [%d]", width));
    int height = aDataInput.readInt();
    trace(() -> format("Texture height: [%d]", height));
  }

  /**
   * Reads the image header as nine ints (origin, s, t, r, internal format, pixel format, data
   * type, packing, mode), then a size-prefixed block of pixel bytes, then a mip map count that
   * must be 0. The texture data uses s as the width and t as the height, with depth 0, and wraps
   * the bytes without copying them.
   */
  private TLinTextureData readImageData(EndianDataInput aDataInput) throws IOException {
    int origin = aDataInput.readInt();
    int s = aDataInput.readInt();
    int t = aDataInput.readInt();
    int r = aDataInput.readInt();

    int internalFormat = aDataInput.readInt();
    int pixelFormat = aDataInput.readInt();
    int dataType = aDataInput.readInt();
    int packing = aDataInput.readInt();

    int mode = aDataInput.readInt();

    long size = aDataInput.readUnsignedIntLittleEndian();
    trace(() ->
              format(
                  "Image: origin [%d], s [%d], t [%d], r [%d], internalFormat [%d], pixelFormat [%d], " +
                  "dataType [%d], packing [%d], mode [%d], size [%d]",
                  origin,
                  s,
                  t,
                  r,
                  internalFormat,
                  pixelFormat,
                  dataType,
                  packing,
                  mode,
                  size));
    // A size of 0 gives an empty buffer; no bytes are read.
    byte[] image = new byte[0];
    if(size != 0) {
      image = readBytes(aDataInput, size);
    }

    long numMipMapLevels = aDataInput.readUnsignedIntLittleEndian();
    trace(() -> format("Image mip map data: level size [%d]", numMipMapLevels));
    // Any nonzero level count throws, so the result always holds a single level.
    if(numMipMapLevels != 0) {
      throw new IOException(format("Mip map levels are not supported. Got [%d] levels", numMipMapLevels));
    }
    return new TLinTextureData(
        internalFormat,
        s,
        t,
        0,
        pixelFormat,
        dataType,
        false,
        pixelFormat == 33776,
        false,
        ByteBuffer.wrap(image),
        null);
  }

  /**
   * Reads the two header ints in the input's current byte order. If they equal MAGIC_1 and
   * MAGIC_2, the stream is little endian; if their reversed bytes match, it is big endian;
   * otherwise decoding stops. Both ints must match in the same order.
   */
  private void readEndianMagic(EndianDataInput aDataInput) throws IOException {
    int magic1 = aDataInput.readInt();
    int magic2 = aDataInput.readInt();
    trace(() -> format("Magic constants indicating the endian mode: [%s][%s]", Integer.toHexString(magic1), Integer.toHexString(magic2)));

    if(magic1 == MAGIC_1 && magic2 == MAGIC_2) {
      trace(() -> "File is little endian");
      aDataInput.setLittleEndian(true);
    } else if(reverseBytes(magic1) == MAGIC_1 && reverseBytes(magic2) == MAGIC_2) {
      trace(() -> "File is big endian");
      aDataInput.setLittleEndian(false);
    } else {
      throw new IOException(format("Unrecognized magic constants in the header [%s][%s]", Integer.toHexString(magic1), Integer.toHexString(magic2)));
    }
  }

  /**
   * Like the other one-line enum readers below, this passes the constants and their value getter
   * to readEnum.
   */
  private DataVariance readDataVariance(EndianDataInput aDataInput) throws IOException {
    return readEnum(aDataInput, DataVariance.values(), DataVariance::getValue, DataVariance.class);
  }

  private CenterMode readCenterMode(EndianDataInput aDataInput) throws IOException {
    return readEnum(aDataInput, CenterMode.values(), CenterMode::getValue, CenterMode.class);
  }

  private LodMetric readRangeMode(EndianDataInput aDataInput) throws IOException {
    return readEnum(aDataInput, LodMetric.values(), LodMetric::getValue, LodMetric.class);
  }

  /**
   * The "version" here is the read type enum (scene or object); the numeric version comes from
   * readVersionNumber.
   */
  private ReadType readVersion(EndianDataInput aDataInput) throws IOException {
    return readEnum(aDataInput, ReadType.values(), ReadType::getValue, ReadType.class);
  }

  private MaterialColorMode readMaterialColorMode(EndianDataInput aDataInput) throws IOException {
    return readEnum(aDataInput, MaterialColorMode.values(), MaterialColorMode::getValue, MaterialColorMode.class);
  }

  private TextureCompression readTextureCompression(EndianDataInput aDataInput) throws IOException {
    return readEnum(aDataInput, TextureCompression.values(), TextureCompression::getValue, TextureCompression.class);
  }

  private DepthFunction readDepthFunction(EndianDataInput aDataInput) throws IOException {
    return readEnum(aDataInput, DepthFunction.values(), DepthFunction::getValue, DepthFunction.class);
  }

  private TextureBaseFormat readTextureBaseFormat(EndianDataInput aDataInput) throws IOException {
    return readEnum(aDataInput, TextureBaseFormat.values(), TextureBaseFormat::getValue, TextureBaseFormat.class);
  }

  /**
   * The swizzle string is only traced.
   */
  private void readSwizzle(EndianDataInput aDataInput) throws IOException {
    String swizzle = readString(aDataInput);
    trace(() -> format("Swizzle: [%s]", swizzle));
  }

  private TextureWrap readWrapMode(EndianDataInput aDataInput) throws IOException {
    return readEnum(aDataInput, TextureWrap.values(), TextureWrap::getValue, TextureWrap.class);
  }

  private TextureFilter readFilterMode(EndianDataInput aDataInput) throws IOException {
    return readEnum(aDataInput, TextureFilter.values(), TextureFilter::getValue, TextureFilter.class);
  }

  /**
   * The returned storage mode selects which image body readTextureFields reads next.
   */
  private ImageStorage readImageDecision(EndianDataInput aDataInput) throws IOException {
    return readEnum(aDataInput, ImageStorage.values(), ImageStorage::getValue, ImageStorage.class);
  }

  private RenderBinMode readRenderBinMode(EndianDataInput aDataInput) throws IOException {
    return readEnum(aDataInput, RenderBinMode.values(), RenderBinMode::getValue, RenderBinMode.class);
  }

  private PrimitiveSetType readDrawElementsType(EndianDataInput aDataInput) throws IOException {
    return readEnum(aDataInput, PrimitiveSetType.values(), PrimitiveSetType::getValue, PrimitiveSetType.class);
  }

  private ArrayIdType readArrayType(EndianDataInput aDataInput) throws IOException {
    return readEnum(aDataInput, ArrayIdType.values(), ArrayIdType::getValue, ArrayIdType.class);
  }

  private BindingMode readArrayBinding(EndianDataInput aDataInput) throws IOException {
    return readEnum(aDataInput, BindingMode.values(), BindingMode::getValue, BindingMode.class);
  }

  private PrimitiveMode readPrimitiveMode(EndianDataInput aDataInput) throws IOException {
    return readEnum(aDataInput, PrimitiveMode.values(), PrimitiveMode::getValue, PrimitiveMode.class);
  }

  /**
   * Reads a signed int, widens it to long, and returns the first constant whose getValue equals
   * it. The getter returns a boxed Long, which is unboxed against the primitive id, so the
   * comparison is numeric and not by reference. An unmatched value, such as a negative one no
   * constant has, throws an IOException naming the enum type.
   */
  private <T extends Enum> T readEnum(EndianDataInput aDataInput, T[] aEnumValues, Function<T, Long> aEnumValueGetter, Class<T> aType) throws IOException {
    long id = aDataInput.readInt();
    for(T enumValue : aEnumValues) {
      if(aEnumValueGetter.apply(enumValue) == id) {
        trace(() -> format("%s: [%d][%s]", aType.getSimpleName(), id, enumValue.name()));
        return enumValue;
      }
    }
    throw new IOException(format("Unrecognized %s: [%d]", aType.getSimpleName(), id));
  }

  /**
   * Reads the version as an unsigned int. While blockUnsupportedVersions is set, only 80, 91, 97
   * and 100 pass; with the property set to false, every version is returned and the
   * version-dependent branches decide what is read.
   */
  private long readVersionNumber(EndianDataInput aDataInput) throws IOException {
    long version = aDataInput.readUnsignedIntLittleEndian();
    trace(() -> format("Version: [%d]", version));
    if(blockUnsupportedVersions && !(version == 91 || version == 80 || version == 97 || version == 100)) {
      throw new IOException(format("Currently only versions 80, 91 and 97 are supported. This file has version [%d]", version));
    }
    return version;
  }

  /**
   * Returns the raw attribute bits; decode tests bits 1, 2 and 4 of them.
   */
  private long readAttributes(EndianDataInput aDataInput) throws IOException {
    long attributes = aDataInput.readUnsignedIntLittleEndian();
    trace(() -> format("Attributes: [%s]", attributes));
    return attributes;
  }

  /**
   * The compressor name is a length-prefixed string; "0" is the only value that does not throw.
   */
  private String readCompressor(EndianDataInput aDataInput) throws IOException {
    String compressor = readString(aDataInput);
    trace(() -> format("Compressor: [%s]", compressor));
    if(!"0".equals(compressor)) {
      throw new IOException(format("File uses compressor [%s]. Files using compression are currently not supported.", compressor));
    }
    return compressor;
  }

  /**
   * Always throws; the input is not read.
   */
  private void rejectCustomDomains(EndianDataInput aDataInput) throws IOException {
    throw new IOException("Custom domains are not supported.");
  }

  /**
   * Always throws; the input is not read.
   */
  private void rejectDecompression(EndianDataInput aDataInput) throws IOException {
    throw new IOException("Decompression is not supported");
  }

  /**
   * Always throws; the input is not read.
   */
  private void rejectSchemaData(EndianDataInput aDataInput) throws IOException {
    throw new IOException("Schema data is not supported");
  }

  /**
   * Reads an unsigned 32-bit length and then that many bytes, decoded with the platform default
   * charset. A length of 0 gives an empty string.
   */
  private String readString(EndianDataInput aDataInput) throws IOException {
    long size = aDataInput.readUnsignedIntLittleEndian();
    byte[] bytes = readBytes(aDataInput, size);
    return new String(bytes);
  }

  /**
   * Limits a stream length to the int range: 3000000000 or any negative value throws, while 0
   * through Integer.MAX_VALUE are returned unchanged.
   */
  private static int checkedSize(long aSize) throws IOException {
    if(aSize < 0 || aSize > Integer.MAX_VALUE) {
      throw new IOException(format("Invalid size [%d]", aSize));
    }
    return (int)aSize;
  }

  /**
   * Limits the first allocation to 65536 entries whatever count the file claims. For example, 10
   * gives 10 and 100000 gives 65536.
   */
  private static int initialCapacity(long aSize) throws IOException {
    return Math.min(checkedSize(aSize), INITIAL_CAPACITY);
  }

  /**
   * Doubles the capacity but never goes past the declared size; the lower bound of 1 lets a zero
   * capacity still grow. For example, (65536, 100000) gives 100000.
   */
  private static int grownCapacity(int aCurrentCapacity, long aSize) {
    return (int)Math.min(aSize, Math.max(1L, 2L * aCurrentCapacity));
  }

  /**
   * Reads at most 65536 bytes first. It then reads chunks no larger than the total read so far, so
   * memory grows only as bytes actually arrive. For a length of 200000: 65536, then 65536 more
   * (131072), then 68928 to reach 200000. A length of 0 reads nothing and returns an empty array.
   */
  private static byte[] readBytes(EndianDataInput aDataInput, long aSize) throws IOException {
    int length = checkedSize(aSize);
    byte[] bytes = new byte[Math.min(length, INITIAL_CAPACITY)];
    aDataInput.readFully(bytes);
    int read = bytes.length;
    while(read < length) {
      byte[] chunk = new byte[Math.min(length - read, read)];
      aDataInput.readFully(chunk);
      bytes = Arrays.copyOf(bytes, read + chunk.length);
      System.arraycopy(chunk, 0, bytes, read, chunk.length);
      read += chunk.length;
    }
    return bytes;
  }

  /**
   * Each float is widened to double, so the result holds the stored single-precision values
   * exactly.
   */
  private double[] readVec2(EndianDataInput aDataInput) throws IOException {
    return new double[]{aDataInput.readFloat(), aDataInput.readFloat()};
  }

  /**
   * Three floats, widened in the same way as readVec2.
   */
  private double[] readVec3(EndianDataInput aDataInput) throws IOException {
    return new double[]{aDataInput.readFloat(), aDataInput.readFloat(), aDataInput.readFloat()};
  }

  /**
   * Four floats in stream order, used for the front and back material colours.
   */
  private float[] readFloat4(EndianDataInput aDataInput) throws IOException {
    return new float[]{aDataInput.readFloat(), aDataInput.readFloat(), aDataInput.readFloat(), aDataInput.readFloat()};
  }

  /**
   * Four doubles in stream order, used for the texture border colour.
   */
  private double[] readDouble4(EndianDataInput aDataInput) throws IOException {
    return new double[]{aDataInput.readDouble(), aDataInput.readDouble(), aDataInput.readDouble(), aDataInput.readDouble()};
  }

  /**
   * Reads a presence flag for a field this decoder cannot parse and throws when it is set. Any
   * value this method returns is therefore false.
   */
  private boolean readUnsupportedFlag(EndianDataInput aDataInput, String unsupportedField) throws IOException {
    boolean hasElement = aDataInput.readBoolean();
    trace(() -> format("Has %s: [%s]", unsupportedField, hasElement));
    if(hasElement) {
      throw new IOException(format("%s is not supported", unsupportedField));
    }
    return hasElement;
  }

  /**
   * Does nothing unless binaryBrackets is set. An open mark records the current position and then
   * reads the int byte size that follows. A close mark reads no bytes and only pops both stacks
   * when they are not empty. Open marks are rejected for versions above 0x94.
   */
  private void readMark(EndianDataInput aDataInput, String aMark) throws IOException {
    if(!binaryBrackets) {
      return;
    }
    if(OPEN_BRACKET.equals(aMark)) {
      // The position is taken before the size int is read, so the size is measured from the start
      // of that int.
      markStack.push(aDataInput.getPosition());
      if(fileVersion > 0x94) {
        throw new IOException("readMark: cannot deal with versions > 148");
      }
      int markDataSize = aDataInput.readInt();
      markSizeStack.push(markDataSize);
    } else {
      if(CLOSE_BRACKET.equals(aMark) && !markStack.empty()) {
        markStack.pop();
        markSizeStack.pop();
      }
    }
  }

  /**
   * Moves the input to the end of the innermost open bracket, using its start position plus its
   * size, and pops that mark. For example, a mark at 100 with size 40 and a current position of
   * 120 skips 20 bytes. Without brackets, or with no open mark, nothing is skipped.
   */
  private void skipUnreadMarkedBytes(EndianDataInput aDataInput) throws IOException {
    if(!binaryBrackets || markStack.empty()) {
      return;
    }
    aDataInput.skipBytes(markStack.pop() + markSizeStack.pop() - aDataInput.getPosition());
  }

  /**
   * The supplier runs only while trace logging is on, so costly messages, such as joining every
   * vertex into one string, cost nothing otherwise. Each line is indented by two spaces per
   * traceDepth level.
   */
  private void trace(Supplier<String> strSupplier) {
    if(LOG.isTraceEnabled()) {
      for(int i = 0; i < traceDepth; i++) {
        traceBuffer.append("  ");
      }
      traceBuffer.append(strSupplier.get()).append("\n");
    }
  }

  /**
   * OPEN_BRACKET and CLOSE_BRACKET are compared with equals in readMark to tell open from close;
   * they are never read from the stream.
   */
  private static final String OPEN_BRACKET = "{"; // hex 0x7b
  private static final String CLOSE_BRACKET = "}"; // hex 0x7d
  /**
   * The largest number of elements or bytes allocated up front before any data is read, used by
   * initialCapacity and readBytes.
   */
  private static final int INITIAL_CAPACITY = 1 << 16;
  private static final long ORDINAL_0 = 0;
  private static final long ORDINAL_1 = 1;
  private static final long ORDINAL_2 = 2;
  private static final long ORDINAL_3 = 3;
  private static final long ORDINAL_4 = 4;
  private static final long ORDINAL_5 = 5;
  private static final long ORDINAL_6 = 6;
  private static final long ORDINAL_7 = 7;
  private static final long ORDINAL_8 = 8;
  private static final long ORDINAL_9 = 9;
  private static final long ORDINAL_10 = 10;
  private static final long ORDINAL_11 = 11;
  private static final long ORDINAL_12 = 12;
  private static final long ORDINAL_13 = 13;
  private static final long ORDINAL_14 = 14;

  /**
   * Reads one element of an array from the input.
   */
  @FunctionalInterface
  private interface ElementDecoder<T> {
    /**
     * Each call consumes exactly one element from the input; readArray calls it once per declared
     * element with readVec2 or readVec3.
     */
    T decodeElement(EndianDataInput aDataInput) throws IOException;
  }

}
