/*
 * Parses a binary stream of length-prefixed records into a tree of scene nodes under a
 * HeaderRecord root. readFile loops, reading a 4-byte header (opcode and total length), and
 * dispatchRecord hands the body to a handler that must consume exactly the remaining bytes so the
 * next header lines up. The handlers share currentNode, the node stack and rootNode. Push and pop
 * records move currentNode on and off the stack, and each new node is attached to the stack top
 * or, when the stack is empty, to the root. The header record must come first, because later
 * handlers read its version and fill its tables.
 */
package com.luciad.format.object3d.openflight;

import com.luciad.format.object3d.openflight.node.AttributeRecord;
import com.luciad.format.object3d.openflight.node.BaseNode;
import com.luciad.format.object3d.openflight.node.BitPattern;
import com.luciad.format.object3d.openflight.node.BoundsNode;
import com.luciad.format.object3d.openflight.node.ColorEntry;
import com.luciad.format.object3d.openflight.node.EmptyRecord;
import com.luciad.format.object3d.openflight.node.FaceNode;
import com.luciad.format.object3d.openflight.node.HeaderRecord;
import com.luciad.format.object3d.openflight.node.LevelRecord;
import com.luciad.format.object3d.openflight.node.LodRecord;
import com.luciad.format.object3d.openflight.node.MatrixNode;
import com.luciad.format.object3d.openflight.node.NamedReferenceNode;
import com.luciad.format.object3d.openflight.node.PlaneNode;
import com.luciad.format.object3d.openflight.node.SwitchRecord;
import com.luciad.format.object3d.openflight.node.TextureRef;
import com.luciad.format.object3d.openflight.node.TransformRecord;
import com.luciad.format.object3d.openflight.node.VertexArrays;
import com.luciad.format.object3d.openflight.node.VertexListNode;
import com.luciad.internal.io.CompositeStreamFactories;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.InputStreamFactoryAware;
import com.luciad.io.StreamUtils;
import com.luciad.util.StatusListener;
import com.luciad.util.StatusEvent;
import com.luciad.util.StatusHandle;
import com.luciad.util.StatusSupport;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;
import java.util.Stack;

/**
 * Holds per-read parse state, so one instance must not run two readFile calls at once. readFile
 * resets that state on entry and clears it again when the stream ends.
 */
public class OpenFlightReader
    implements InputStreamFactoryAware {
  /**
   * Shared by every instance. setClassTraceOn replaces it, so trace output is switched for all
   * readers at once, and each handler checks isTraceEnabled before building trace strings.
   */
  private static Logger sLogger = LoggerFactory.getLogger(OpenFlightReader.class.getName());

  // Record opcodes
  private final static short OPCODE_HEADER = 1;
  /**
   * Opcodes are compared with the signed short read from each record header. Any opcode without a
   * case in dispatchRecord goes to skipRecord, and the four vertex opcodes are matched only inside
   * readVertexPaletteRecord.
   */
  private final static short OPCODE_GROUP = 2;
  private final static short OPCODE_OBJECT = 4;
  private final static short OPCODE_FACE = 5;
  private final static short OPCODE_PUSH_LEVEL = 10;
  private final static short OPCODE_POP_LEVEL = 11;
  private final static short OPCODE_PUSH_SUBFACE = 19;
  private final static short OPCODE_POP_SUBFACE = 20;
  private final static short OPCODE_DOF = 14;
  private final static short OPCODE_LONG_ID_COMMENT = 32;
  private final static short OPCODE_LONG_ID = 33;
  private final static short OPCODE_INSTANCE_DEFINITION = 62;
  private final static short OPCODE_INSTANCE_REFERENCE = 61;
  private final static short OPCODE_EXTERNAL_REFERENCE = 63;
  private final static short OPCODE_TEXTURE_PALETTE = 64;
  private final static short OPCODE_VERTEX_PALETTE = 67;
  private final static short OPCODE_COLOR_VERTEX = 68;
  private final static short OPCODE_COLOR_NORMAL_VERTEX = 69;
  private final static short OPCODE_COLOR_NORMAL_UV_VERTEX = 70;
  private final static short OPCODE_COLOR_UV_VERTEX = 71;
  private final static short OPCODE_VERTEX_LIST = 72;
  private final static short OPCODE_LOD = 73;
  private final static short OPCODE_CONST_84 = 84;
  private final static short OPCODE_SWITCH = 96;
  private final static short OPCODE_CONST_112 = 112;
  private final static short OPCODE_MATERIAL_PALETTE = 113;

  // Transformation matrix
  private final static short OPCODE_MATRIX = 49;
  private final static short OPCODE_VERTEX_WITH_COLOR_SUFFIX = 76;

  private final static short OPCODE_CONST_78 = 78;
  private final static short OPCODE_CONST_79 = 79;
  private final static short OPCODE_CONST_80 = 80;
  private final static short OPCODE_CONST_81 = 81;
  private final static short OPCODE_CONST_82 = 82;
  private final static short OPCODE_CONST_82_ALT = (short) 0x52;
  private final static short OPCODE_COMMENT = 31;
  private final static short OPCODE_CONST_21 = 21;
  private final static short OPCODE_CONST_22 = 22;
  private final static short OPCODE_BSP = 55;

  /**
   * Reports whether trace logging is enabled on the shared class logger.
   */
  static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Swaps the static logger for one whose trace level follows the flag. This affects all
   * instances, including the nested readers created for external references.
   */
  static void setClassTraceOn(boolean on) {
    sLogger = LogConfig.withTraceAll(sLogger, on);
  }

  /**
   * Node most recently created by a handler. Push records save it on nodeStack, and matrix and
   * long ID records apply to it.
   */
  private BaseNode currentNode = null;
  /**
   * Raw stack of BaseNode parents; its top is where new nodes are attached. pushSubface adds two
   * entries, which popSubface removes together.
   */
  private Stack nodeStack = new Stack();
  /**
   * Set by the first header record. Later handlers read its major version and store palette
   * entries in its tables.
   */
  private HeaderRecord rootNode = null;
  /**
   * Path of the file being read, kept so that resolveReferencePath can try references relative to
   * its directory.
   */
  private String fileName;

  private final StatusSupport statusListeners = new StatusSupport();
  /**
   * Sum of the declared lengths of all record headers read so far, used only to compute progress.
   */
  private long bytesRead;

  /**
   * Used both to open the main file and to probe and open referenced files. Nested readers receive
   * the same factory.
   */
  private ILcdInputStreamFactory inputStreamFactory = CompositeStreamFactories.createCompositeFactory();

  /**
   * Replacing the factory affects later readFile calls and the readers created for external
   * references.
   */
  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  /**
   * Adds a {@link StatusListener} which will receive an event when the progress of the import operation changes.
   *
   * @param aStatusListener the listener to be added
   */
  public void addStatusListener(StatusListener aStatusListener) {
    statusListeners.addStatusListener(aStatusListener);
  }

  /**
   * Removes the given {@link StatusListener} from the list of listeners.
   *
   * If the listener is not present in the list, nothing happens.
   *
   * @param aStatusListener the listener to be removed
   *
   * @return If the listeners list changed.
   */
  public boolean removeStatusListener(StatusListener aStatusListener) {
    // A change is detected by comparing listener counts before and after removal, so removing a
    // listener that was never added returns false.
    int oldLen = statusListeners.getListenerArray().length;
    statusListeners.removeStatusListener(aStatusListener);
    return oldLen != statusListeners.getListenerArray().length;
  }

  /**
   * Reads the whole file and returns its header root, or null when the stream holds no header
   * record. The loop has no normal exit: reading continues until a read throws EOFException. That
   * exception is treated as the end of input even in the middle of a record, and the tree built so
   * far is returned. Any other IOException, and runtime failures such as popping an empty stack,
   * propagate to the caller.
   */
  public HeaderRecord readFile(String aInFileName) throws IOException {
    // State is reset first so that one reader instance can read several files in sequence.
    fileName = aInFileName;
    currentNode = null;
    rootNode = null;
    nodeStack.clear();

    InputStream inputStream = inputStreamFactory.createInputStream(aInFileName);
    InputStream bufferedInputStream = new BufferedInputStream(inputStream, 1024 * 1024);

    // The progress denominator is taken once from available() on the raw stream before any read,
    // so progress is only as exact as that estimate.
    long maxBytes = inputStream.available();
    bytesRead = 0L;

    // Progress is reported only when the whole-number percentage changes. With 1,000,000 bytes,
    // going from 150,000 to 152,000 bytes read stays at 15 and sends nothing, while reaching
    // 160,000 sends 0.16.
    int lastPercentage = 0;

    // One pair object is reused for every top-level record. readVertexPaletteRecord makes its own
    // pairs for nested entries, so this one keeps the palette header.
    OpenFlightIndexPair openFlightIndexPair = new OpenFlightIndexPair();
    // Both the stream and the busy status handle are closed on every exit from the loop, including
    // the EOF path, before the catch block runs.
    try (
        DataInputStream dataInputStream = new DataInputStream(bufferedInputStream);
        StatusHandle statusHandler = StatusEvent.startBusy(statusListeners.asListener(), this, "Decoding " + aInFileName)
    ) {
      // Records are read until the end of the stream is reached
      while (true) {
        readRecordHeader(dataInputStream, openFlightIndexPair);
        dispatchRecord(dataInputStream, openFlightIndexPair);

        double fraction = bytesRead / (double) maxBytes;
        int percentage = (int) (fraction * 100);
        if (percentage != lastPercentage) {
          statusHandler.setProgress(fraction);
          lastPercentage = percentage;
        }
      }
    } catch (EOFException e) {
      // The root is copied to a local before the fields are cleared, so the reader keeps no
      // references to the returned tree.
      HeaderRecord headerRecord = rootNode;
      currentNode = null;
      rootNode = null;
      nodeStack.clear();
      return headerRecord;
    }
  }

  /**
   * Returns the stack top, or rootNode when nothing has been pushed. Before the first header is
   * read, this is null.
   */
  private BaseNode currentParent() {
    return nodeStack.isEmpty() ? rootNode : (BaseNode) nodeStack.peek();
  }

  /**
   * Fills the pair with the opcode (signed) and the record length (unsigned, 0 to 65535), which
   * includes these 4 header bytes. The length is added to bytesRead before the body is read. The
   * vertex palette reuses this method for its nested entries, so those entries count toward
   * progress too.
   */
  private void readRecordHeader(DataInputStream aInStream,
                                OpenFlightIndexPair aInputPair) throws IOException {
    aInputPair.firstIndex = aInStream.readShort();
    aInputPair.secondIndex = aInStream.readUnsignedShort();
    bytesRead += aInputPair.secondIndex;
  }

  /**
   * Always consumes exactly aInLength bytes so the stream stays aligned, but keeps only the bytes
   * before the first zero byte and then trims surrounding whitespace. Each byte is widened to char
   * with sign extension, so only values 0 to 127 map to the matching characters. A field whose
   * first byte is zero yields an empty string.
   */
  private String readString(DataInputStream aInStream,
                            int aInLength) throws IOException {
    byte[] inputBytes = new byte[aInLength];
    StreamUtils.readFully(aInStream, inputBytes, 0, aInLength);

    String result = "";
    int charIndex = 0;
    while (charIndex < aInLength && inputBytes[charIndex] != 0) {
      result += (char) inputBytes[charIndex];
      charIndex++;
    }
    return result.trim();
  }

  /**
   * Combines two unsigned 16-bit reads, high half first, into an unsigned 32-bit value held in a
   * long. Halves 1 and 2 give 1 × 65536 + 2 = 65538.
   */
  private long readLongWord(DataInputStream aInStream) throws IOException {
    return (((long) aInStream.readUnsignedShort()) << 16) + aInStream.readUnsignedShort();
  }

  /**
   * Routes one record body by opcode. Every branch must read or skip exactly length − 4 bytes,
   * because the caller reads the next header straight after. Opcodes with no case are skipped
   * whole by skipRecord.
   */
  private void dispatchRecord(DataInputStream aInStream,
                              OpenFlightIndexPair aInputPair) throws IOException {
    switch (aInputPair.firstIndex) {
    case (OPCODE_HEADER): {
      readHeaderRecord(aInStream, aInputPair);
      break;
    }
    case (OPCODE_GROUP): {
      readGroupRecord(aInStream, aInputPair);
      break;
    }
    case (OPCODE_OBJECT): {
      readObjectRecord(aInStream, aInputPair);
      break;
    }
    case (OPCODE_FACE): {
      readFaceRecord(aInStream, aInputPair);
      break;
    }
    case (OPCODE_PUSH_LEVEL): {
      pushRecord(aInStream, aInputPair);
      break;
    }
    case (OPCODE_POP_LEVEL): {
      popRecord(aInStream, aInputPair);
      break;
    }
    case (OPCODE_PUSH_SUBFACE): {
      pushSubface(aInStream, aInputPair);
      break;
    }
    case (OPCODE_POP_SUBFACE): {
      popSubface(aInStream, aInputPair);
      break;
    }
    case (OPCODE_DOF): {
      readDofRecord(aInStream, aInputPair);
      break;
    }
    case (OPCODE_INSTANCE_DEFINITION): {
      readInstanceDefinitionRecord(aInStream, aInputPair);
      break;
    }
    case (OPCODE_INSTANCE_REFERENCE): {
      readInstanceReferenceRecord(aInStream, aInputPair);
      break;
    }
    case (OPCODE_EXTERNAL_REFERENCE): {
      readExternalReferenceRecord(aInStream, aInputPair);
      break;
    }
    case (OPCODE_TEXTURE_PALETTE): {
      readTexturePaletteRecord(aInStream, aInputPair);
      break;
    }
    case (OPCODE_VERTEX_PALETTE): {
      readVertexPaletteRecord(aInStream, aInputPair);
      break;
    }
    case (OPCODE_VERTEX_LIST): {
      readVertexListRecord(aInStream, aInputPair);
      break;
    }
    case (OPCODE_LOD): {
      readLodRecord(aInStream, aInputPair);
      break;
    }
    case (OPCODE_SWITCH): {
      readSwitchRecord(aInStream, aInputPair);
      break;
    }
    case (OPCODE_MATRIX): {
      readMatrixRecord(aInStream, aInputPair);
      break;
    }
    case (OPCODE_COMMENT): {
      readCommentRecord(aInStream, aInputPair);
      break;
    }
    case (OPCODE_LONG_ID): {
      readLongIdRecord(aInStream, aInputPair);
      break;
    }
    case (OPCODE_MATERIAL_PALETTE): {
      readMaterialPaletteRecord(aInStream, aInputPair);
      break;
    }
    case (OPCODE_BSP): {
      readBspRecord(aInStream, aInputPair);
      break;
    }
    default: {
      skipRecord(aInStream, aInputPair);
      break;
    }
    }
  }

  /**
   * The first header becomes the root; any later header is attached as a child of the current
   * parent instead. Either way it becomes currentNode, so records pushed after it nest beneath it.
   */
  private void readHeaderRecord(DataInputStream aInStream,
                                OpenFlightIndexPair aInputPair) throws IOException {
    // For the first header, currentParent() is still null, so the root is created without a
    // parent.
    HeaderRecord record = new HeaderRecord(currentParent());
    if (rootNode == null) {
      rootNode = record;
    } else {
      currentParent().addChild(record);
    }

    // Store the header node as the current node, so the children can be added to it.
    currentNode = record;

    // The fields and gaps read in this fixed layout end at byte 272, counting the 4-byte header: 4
    // + 8 + 4 + 4 + 32 + 10 + 1 + 1 + 4 + 24 + 4 + 32 + 4 + 32 + 24 + 64 + 16 + 4.
    record.setNodeId(readString(aInStream, 8));
    record.setMajorVersion(aInStream.readInt());
    record.setMinorVersion(aInStream.readInt());
    record.setCreator(readString(aInStream, 32));
    aInStream.skipBytes(10);
    record.setUnits(aInStream.readByte());
    aInStream.skipBytes(1);
    record.setRecordId(aInStream.readInt());
    aInStream.skipBytes(24);
    record.setProjection(aInStream.readInt());
    aInStream.skipBytes(32);
    record.setSubtype(aInStream.readInt());
    record.setOriginX(aInStream.readDouble());
    record.setOriginY(aInStream.readDouble());
    record.setHeading(aInStream.readDouble());
    record.setPitch(aInStream.readDouble());
    aInStream.skipBytes(24);
    record.setOriginNorthing(aInStream.readDouble());
    record.setOriginEasting(aInStream.readDouble());
    record.setBoundsTop(aInStream.readDouble());
    record.setBoundsRight(aInStream.readDouble());
    record.setDeltaX(aInStream.readDouble());
    record.setDeltaY(aInStream.readDouble());
    record.setDeltaZ(aInStream.readDouble());
    record.setRotation(aInStream.readDouble());
    aInStream.skipBytes(16);
    record.setAttributeFlags(aInStream.readInt());

    // How much more is read depends on the major version. Versions up to 1560 stop at byte 272.
    // Versions 1561 to 1579 continue with UTM zone, zone offset and radius to byte 300 (272 + 4 +
    // 2 + 6 + 8 + 8). Version 1580 and above add 8 skipped bytes and the two heights to reach 324.
    // Each branch then skips whatever the declared length holds beyond that point.
    if (record.getMajorVersion() <= 1560) {
      aInStream.skipBytes(aInputPair.secondIndex - 272);
    } else {
      aInStream.skipBytes(4);
      record.setUTMZone(aInStream.readShort());
      aInStream.skipBytes(6);
      record.setZoneOffset(aInStream.readDouble());
      record.setRadius(aInStream.readDouble());
      if (record.getMajorVersion() < 1580) {
        aInStream.skipBytes(aInputPair.secondIndex - 300);
      } else {
        aInStream.skipBytes(8);
        record.setMinHeight(aInStream.readDouble());
        record.setMaxHeight(aInStream.readDouble());

        aInStream.skipBytes(aInputPair.secondIndex - 324);
      }
    }

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Read header record");
      sLogger.trace("  Format revision = " + record.getMajorVersion());
      sLogger.trace("  Units = " + record.getUnits());
      sLogger.trace("  Projection = " + record.getProjection());
      sLogger.trace("  SW x = " + record.getOriginX());
      sLogger.trace("  SW y = " + record.getOriginY());
      sLogger.trace("  Delta x = " + record.getHeading());
      sLogger.trace("  Delta y = " + record.getPitch());
      sLogger.trace("  SW lon = " + record.getOriginEasting());
      sLogger.trace("  SW lat = " + record.getOriginNorthing());
      sLogger.trace("  NE lon = " + record.getBoundsRight());
      sLogger.trace("  NE lat = " + record.getBoundsTop());
      sLogger.trace("  Origin lon = " + record.getDeltaY());
      sLogger.trace("  Origin lat = " + record.getDeltaX());
      sLogger.trace("  Lambert upper lat = " + record.getDeltaZ());
      sLogger.trace("  Lambert lower lat = " + record.getRotation());
      sLogger.trace("  Ellipsoid = " + record.getAttributeFlags());
      sLogger.trace("  UTM zone = " + record.getUTMZone());
      sLogger.trace("  Delta z = " + record.getZoneOffset());
    }
  }

  /**
   * Saves currentNode so that records up to the matching pop are attached beneath it. The body,
   * normally empty, is skipped by its declared length.
   */
  private void pushRecord(DataInputStream aInStream,
                          OpenFlightIndexPair aInputPair) throws IOException {
    nodeStack.push(currentNode);

    // Just skip all the data in this record.
    StreamUtils.skipFully(aInStream, ((long) aInputPair.secondIndex) - 4);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Push record: stack depth = " + nodeStack.size());
    }
  }

  /**
   * Restores the node that was current at the matching push, which makes the next stack entry the
   * attach point again. Popping an empty java.util.Stack throws EmptyStackException, which
   * readFile does not catch.
   */
  private void popRecord(DataInputStream aInStream,
                         OpenFlightIndexPair aInputPair) throws IOException {
    currentNode = (BaseNode) nodeStack.pop();

    // Just skip all the data in this record.
    StreamUtils.skipFully(aInStream, ((long) aInputPair.secondIndex) - 4);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Pop record: stack depth = " + nodeStack.size());
    }
  }

  /**
   * Opens a subface level in two steps. The current node is pushed, then an EmptyRecord is created
   * beneath it and pushed as well, so following records attach to the EmptyRecord. With stack [A]
   * and current face F, the stack becomes [A, F, E] and E is current.
   */
  private void pushSubface(DataInputStream aInStream,
                           OpenFlightIndexPair aInputPair) throws IOException {
    nodeStack.push(currentNode);
    EmptyRecord record = new EmptyRecord(currentParent());
    currentParent().addChild(record);
    currentNode = record;

    nodeStack.push(currentNode);

    // Just skip all the data in this record.
    StreamUtils.skipFully(aInStream, ((long) aInputPair.secondIndex) - 4);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Push subface: stack depth = " + nodeStack.size());
    }

  }

  /**
   * Undoes pushSubface by popping both of its entries. From [A, F, E], the first pop yields E and
   * the second yields F, leaving F current and [A] on the stack.
   */
  private void popSubface(DataInputStream aInStream,
                          OpenFlightIndexPair aInputPair) throws IOException {
    currentNode = (BaseNode) nodeStack.pop();
    currentNode = (BaseNode) nodeStack.pop();

    // Just skip all the data in this record.
    StreamUtils.skipFully(aInStream, ((long) aInputPair.secondIndex) - 4);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Pop subface: stack depth = " + nodeStack.size());
    }
  }

  /**
   * Reads an 8-byte ID, a 4-byte gap, 45 doubles in stream order and a trailing int: 4 + 8 + 4 +
   * 45 × 8 + 4 = 380 bytes. Any remainder of the declared length is skipped.
   */
  private void readDofRecord(DataInputStream aInStream,
                             OpenFlightIndexPair aInputPair) throws IOException {
    BoundsNode node = new BoundsNode(currentParent());

    node.setNodeId(readString(aInStream, 8));
    aInStream.skipBytes(4);
    node.setTranslation(new double[] {
        aInStream.readDouble(),
        aInStream.readDouble(),
        aInStream.readDouble()
    });
    node.setRotation(new double[] {
        aInStream.readDouble(),
        aInStream.readDouble(),
        aInStream.readDouble()
    });
    node.setScale(new double[] {
        aInStream.readDouble(),
        aInStream.readDouble(),
        aInStream.readDouble()
    });
    node.setMinZ(aInStream.readDouble());
    node.setMaxZ(aInStream.readDouble());
    node.setCenterX(aInStream.readDouble());
    node.setCenterY(aInStream.readDouble());
    node.setMinY(aInStream.readDouble());
    node.setMaxY(aInStream.readDouble());
    node.setCenterZ(aInStream.readDouble());
    node.setRadius(aInStream.readDouble());
    node.setMinX(aInStream.readDouble());
    node.setMaxX(aInStream.readDouble());
    node.setSizeX(aInStream.readDouble());
    node.setSizeY(aInStream.readDouble());
    node.setSizeZ(aInStream.readDouble());
    node.setOriginX(aInStream.readDouble());
    node.setOriginY(aInStream.readDouble());
    node.setOriginZ(aInStream.readDouble());
    node.setAxisXX(aInStream.readDouble());
    node.setAxisXY(aInStream.readDouble());
    node.setAxisXZ(aInStream.readDouble());
    node.setAxisYX(aInStream.readDouble());
    node.setAxisYY(aInStream.readDouble());
    node.setAxisYZ(aInStream.readDouble());
    node.setAxisZX(aInStream.readDouble());
    node.setAxisZY(aInStream.readDouble());
    node.setAxisZZ(aInStream.readDouble());
    node.setShiftX(aInStream.readDouble());
    node.setShiftY(aInStream.readDouble());
    node.setShiftZ(aInStream.readDouble());
    node.setPivotX(aInStream.readDouble());
    node.setPivotY(aInStream.readDouble());
    node.setPivotZ(aInStream.readDouble());
    node.setExtentX(aInStream.readDouble());
    node.setExtentY(aInStream.readDouble());
    node.setMaxXScale(aInStream.readDouble());
    node.setExtentZ(aInStream.readDouble());
    node.setFlags(aInStream.readDouble());
    node.setRecordId(aInStream.readInt());

    StreamUtils.skipFully(aInStream, ((long) aInputPair.secondIndex) - 380);

    // Becoming currentNode lets a following push nest records under this node, and lets a matrix
    // or long ID record apply to it.
    currentNode = node;
    currentParent().addChild(node);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Read degree of freedom record");
    }
  }

  /**
   * Reads the common prefix ending at byte 32 (4 + 8 + 2 + 2 + 4 + 2 + 2 + 2 + 1 + 5). When the
   * root major version is above 1580, a light mode and two float scales follow, ending at byte 44.
   * The rest of the declared length is skipped in either case. rootNode must already be set.
   */
  private void readGroupRecord(DataInputStream aInStream,
                               OpenFlightIndexPair aInputPair) throws IOException {
    AttributeRecord record = new AttributeRecord(currentParent());

    record.setNodeId(readString(aInStream, 8));
    record.setFlags(aInStream.readShort());
    aInStream.skipBytes(2);
    record.setRecordId(aInStream.readInt());
    record.setPriority(aInStream.readShort());
    record.setAttribute(aInStream.readShort());
    record.setTextureIndex(aInStream.readShort());
    record.setMaterialIndex(aInStream.readByte());
    aInStream.skipBytes(5);

    if (rootNode.getMajorVersion() <= 1580) {
      StreamUtils.skipFully(aInStream, ((long) aInputPair.secondIndex) - 32);
    } else {
      record.setLightMode(aInStream.readInt());
      record.setScaleX(aInStream.readFloat());
      record.setScaleY(aInStream.readFloat());

      StreamUtils.skipFully(aInStream, ((long) aInputPair.secondIndex) - 44);
    }

    currentNode = record;
    currentParent().addChild(record);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Read group record");
      sLogger.trace("  --> ID = " + record.getID());
    }
  }

  /**
   * The fields end at byte 26 (4 + 8 + 4 + 2 + 2 + 2 + 2 + 2), with the extra value read unsigned.
   * Everything after that within the declared length is skipped.
   */
  private void readObjectRecord(DataInputStream aInStream,
                                OpenFlightIndexPair aInputPair) throws IOException {
    LevelRecord record = new LevelRecord(currentParent());

    record.setNodeId(readString(aInStream, 8));
    record.setRecordId(aInStream.readInt());
    record.setFlags(aInStream.readShort());
    record.setExtra(aInStream.readUnsignedShort());
    record.setPriority(aInStream.readShort());
    record.setAttribute(aInStream.readShort());
    record.setTextureIndex(aInStream.readShort());

    StreamUtils.skipFully(aInStream, ((long) aInputPair.secondIndex) - 26);

    currentNode = record;
    currentParent().addChild(record);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Read object record");
      sLogger.trace("  --> ID = " + record.getID());
    }
  }

  /**
   * Reads a fixed face layout ending at byte 78. When the root major version is above 1600, an
   * extra short follows and the layout ends at 80. The remainder of the declared length is
   * skipped.
   */
  private void readFaceRecord(DataInputStream aInStream,
                              OpenFlightIndexPair aInputPair) throws IOException {
    FaceNode record = new FaceNode(currentParent());

    record.setNodeId(readString(aInStream, 8));
    record.setAuxiliary4(aInStream.readInt());
    record.setFlags(aInStream.readShort());
    record.setCullMode(aInStream.readByte());
    // Hidden is true only when the byte is exactly 1; any other value, including 2, counts as
    // visible.
    record.setHidden(aInStream.readByte() == 1);
    record.setPriority(aInStream.readShort());
    record.setTransparency(aInStream.readShort());
    aInStream.skipBytes(1);
    record.setShadingMode(aInStream.readByte());
    record.setLightingMode(aInStream.readShort());
    record.setTextureIndex(aInStream.readShort());
    record.setMaterialIndex(aInStream.readShort());
    record.setSurfaceType(aInStream.readShort());
    record.setRelativePriority(aInStream.readShort());
    record.setDrawOrder(aInStream.readInt());
    // The unsigned short is inverted into a 0 to 1 intensity: 0 gives 1.0, 32768 gives 0.5, and
    // 65535 gives about 0.000015.
    record.setIntensity(1.0f - (aInStream.readUnsignedShort() / 65536.0f));
    record.setColorIndex(aInStream.readByte());
    record.setTextureEffect(aInStream.readByte());
    record.setRecordId(aInStream.readInt());
    record.setSmoothMode(aInStream.readByte());
    aInStream.skipBytes(7);
    // Each of the four unsigned bytes is scaled by 1/255, so 255 maps to 1.0 and 128 to about
    // 0.502. The texture coordinates below are scaled the same way.
    record.setNormalVector(new float[] {
        aInStream.readUnsignedByte() / 255.0f,
        aInStream.readUnsignedByte() / 255.0f,
        aInStream.readUnsignedByte() / 255.0f,
        aInStream.readUnsignedByte() / 255.0f
    });
    record.setTextureCoords(new float[] {
        aInStream.readUnsignedByte() / 255.0f,
        aInStream.readUnsignedByte() / 255.0f,
        aInStream.readUnsignedByte() / 255.0f,
        aInStream.readUnsignedByte() / 255.0f
    });
    record.setPatternIndex(aInStream.readShort());
    aInStream.skipBytes(2);
    record.setAuxiliary0(aInStream.readInt());
    record.setAuxiliary1(aInStream.readInt());
    aInStream.skipBytes(2);
    if (rootNode.getMajorVersion() <= 1600) {
      aInStream.skipBytes(aInputPair.secondIndex - 78);
    } else {
      record.setAuxiliary2(aInStream.readShort());
      aInStream.skipBytes(aInputPair.secondIndex - 80);
    }

    currentNode = record;
    currentParent().addChild(record);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Read face record");
    }
  }

  /**
   * The body is a list of 4-byte indices that fills the record. A declared length of 16 gives (16
   * − 4) / 4 = 3 indices, and a length of 4 gives an empty list. The indices are handed to the
   * node to resolve, and the list then becomes the current node.
   */
  private void readVertexListRecord(DataInputStream aInStream,
                                    OpenFlightIndexPair aInputPair) throws IOException {
    VertexListNode node = new VertexListNode(currentParent());

    int vertexCount = (aInputPair.secondIndex - 4) / 4;
    int[] vertexIndices = new int[vertexCount];
    for (int i = 0; i < vertexIndices.length; i++) {
      vertexIndices[i] = aInStream.readInt();
    }

    node.resolveVertices(vertexIndices);

    currentNode = node;
    currentParent().addChild(node);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Read vertex list record");
      sLogger.trace("  --> " + vertexCount + " vertices");
      StringBuilder s = new StringBuilder();
      for (int i = 0; i < vertexCount; i++) {
        s.append(vertexIndices[i] + ", ");
      }
      sLogger.trace("      " + s.toString());
    }
  }

  /**
   * Consumes the palette and all of its vertex entries in one call, so dispatchRecord next sees
   * the record after the last vertex. The leading int is the palette's total length, and the first
   * entry sits at offset 8 (4 header bytes plus the 4-byte length). Each entry is stored in the
   * root's material table, keyed by its offset. With length 88 and two 40-byte entries, the
   * entries land at 8 and 48 and the loop stops at 88.
   */
  private void readVertexPaletteRecord(DataInputStream aInStream,
                                       OpenFlightIndexPair aInputPair) throws IOException {
    int length = aInStream.readInt();

    int offset = 8;
    while (offset < length) {
      OpenFlightIndexPair colIp = new OpenFlightIndexPair();
      readRecordHeader(aInStream, colIp);
      switch (colIp.firstIndex) {
      case (OPCODE_COLOR_VERTEX):
        readColorVertexRecord(aInStream, colIp, offset);
        break;
      case (OPCODE_COLOR_NORMAL_VERTEX):
        readColorNormalVertexRecord(aInStream, colIp, offset);
        break;
      case (OPCODE_COLOR_NORMAL_UV_VERTEX):
        readColorNormalUvVertexRecord(aInStream, colIp, offset);
        break;
      case (OPCODE_COLOR_UV_VERTEX):
        readColorUvVertexRecord(aInStream, colIp, offset);
        break;
      // Unknown entry kinds are skipped whole, and the offset still advances by their declared
      // length.
      default:
        skipRecord(aInStream, colIp);
      }

      offset += colIp.secondIndex;
    }

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Read vertex palette record");
      sLogger.trace("  Palette length = " + length);
    }
  }

  /**
   * The layout is 36 bytes: 4 header bytes, kind and record id (2 + 2), three doubles (24) and
   * four color bytes, each scaled to 0 to 1 by 1/255. The vertex gets no normal or UV, and any
   * extra declared bytes are skipped.
   */
  private void readColorVertexRecord(DataInputStream aInStream,
                                     OpenFlightIndexPair aInputPair,
                                     int aInOffset) throws IOException {
    int kind = aInStream.readUnsignedShort();
    short record_id = aInStream.readShort();
    double[] coords = new double[3];
    for (int i = 0; i < coords.length; i++) {
      coords[i] = aInStream.readDouble();
    }

    float[] color = new float[4];
    for (int i = 0; i < color.length; i++) {
      color[i] = aInStream.readUnsignedByte() / 255.0f;
    }

    VertexArrays vertex = new VertexArrays(coords, color, null, null);
    vertex.setKind(kind);
    vertex.setRecordId(record_id);
    rootNode.getMaterialTable().setVertex(aInOffset, vertex);

    StreamUtils.skipFully(aInStream, ((long) aInputPair.secondIndex) - 36);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Read vertex with color record");
      sLogger.trace("  --> " + coords[0] + "; " + coords[1] + "; " + coords[2]);
      sLogger.trace("      " + color[0] + "; " + color[1] + "; " + color[2] + "; " + color[3]);
    }
  }

  /**
   * Same as the color vertex plus three floats for the normal, widened to double: 4 + 4 + 24 + 12
   * + 4 = 48 bytes before the skip.
   */
  private void readColorNormalVertexRecord(DataInputStream aInStream,
                                           OpenFlightIndexPair aInputPair,
                                           int aInOffset) throws IOException {
    int kind = aInStream.readUnsignedShort();
    short record_id = aInStream.readShort();

    double[] coords = new double[3];
    for (int i = 0; i < coords.length; i++) {
      coords[i] = aInStream.readDouble();
    }

    double[] normal = new double[3];
    for (int i = 0; i < normal.length; i++) {
      normal[i] = aInStream.readFloat();
    }

    float[] color = new float[4];
    for (int i = 0; i < color.length; i++) {
      color[i] = aInStream.readUnsignedByte() / 255.0f;
    }

    VertexArrays vertex = new VertexArrays(coords, color, normal, null);
    vertex.setKind(kind);
    vertex.setRecordId(record_id);
    rootNode.getMaterialTable().setVertex(aInOffset, vertex);

    StreamUtils.skipFully(aInStream, ((long) aInputPair.secondIndex) - 48);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Read vertex with color and normal record");
      sLogger.trace("  --> " + coords[0] + "; " + coords[1] + "; " + coords[2]);
      sLogger.trace("      " + normal[0] + "; " + normal[1] + "; " + normal[2]);
      sLogger.trace("      " + color[0] + "; " + color[1] + "; " + color[2] + "; " + color[3]);
    }
  }

  /**
   * A color vertex with two UV floats between the position and the color: 4 + 4 + 24 + 8 + 4 = 44
   * bytes.
   */
  private void readColorUvVertexRecord(DataInputStream aInStream,
                                       OpenFlightIndexPair aInputPair,
                                       int aInOffset) throws IOException {
    int kind = aInStream.readUnsignedShort();
    short record_id = aInStream.readShort();

    double[] coords = new double[3];
    for (int i = 0; i < coords.length; i++) {
      coords[i] = aInStream.readDouble();
    }

    double[] uv = new double[2];
    for (int i = 0; i < uv.length; i++) {
      uv[i] = aInStream.readFloat();
    }

    // Flip V-coord
    uv[1] = 1 - uv[1];

    float[] color = new float[4];
    for (int i = 0; i < color.length; i++) {
      color[i] = aInStream.readUnsignedByte() / 255.0f;
    }

    VertexArrays vertex = new VertexArrays(coords, color, null, uv);
    vertex.setKind(kind);
    vertex.setRecordId(record_id);
    rootNode.getMaterialTable().setVertex(aInOffset, vertex);

    StreamUtils.skipFully(aInStream, ((long) aInputPair.secondIndex) - 44);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Read vertex with color and UV record");
      sLogger.trace("      " + color[0] + "; " + color[1] + "; " + color[2] + "; " + color[3]);
      sLogger.trace("  --> " + coords[0] + "; " + coords[1] + "; " + coords[2]);
      sLogger.trace("      " + uv[0] + "; " + uv[1]);
    }
  }

  /**
   * Combines the normal and UV layouts: 4 + 4 + 24 + 12 + 8 + 4 = 56 bytes. V is stored as 1 − v,
   * so 0.25 becomes 0.75.
   */
  private void readColorNormalUvVertexRecord(DataInputStream aInStream,
                                             OpenFlightIndexPair aInputPair,
                                             int aInOffset) throws IOException {
    int kind = aInStream.readUnsignedShort();
    short record_id = aInStream.readShort();

    double[] coords = new double[3];
    for (int i = 0; i < coords.length; i++) {
      coords[i] = aInStream.readDouble();
    }

    double[] normal = new double[3];
    for (int i = 0; i < normal.length; i++) {
      normal[i] = aInStream.readFloat();
    }

    double[] uv = new double[2];
    for (int i = 0; i < uv.length; i++) {
      uv[i] = aInStream.readFloat();
    }

    // Flip V-coord
    uv[1] = 1 - uv[1];

    float[] color = new float[4];
    for (int i = 0; i < color.length; i++) {
      color[i] = aInStream.readUnsignedByte() / 255.0f;
    }

    VertexArrays vertex = new VertexArrays(coords, color, normal, uv);
    vertex.setKind(kind);
    vertex.setRecordId(record_id);
    rootNode.getMaterialTable().setVertex(aInOffset, vertex);

    StreamUtils.skipFully(aInStream, ((long) aInputPair.secondIndex) - 56);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Read vertex with color, normal and UV record");
      sLogger.trace("  --> " + coords[0] + "; " + coords[1] + "; " + coords[2]);
      sLogger.trace("      " + normal[0] + "; " + normal[1] + "; " + normal[2]);
      sLogger.trace("      " + uv[0] + "; " + uv[1]);
      sLogger.trace("      " + color[0] + "; " + color[1] + "; " + color[2] + "; " + color[3]);
    }
  }

  /**
   * Reads only a 2-byte gap and the definition number, and stores that number as the slot of a new
   * LodRecord under the current parent. The record becomes current, so a following push nests the
   * next records under it.
   */
  private void readInstanceDefinitionRecord(DataInputStream aInStream,
                                            OpenFlightIndexPair aInputPair) throws IOException {
    StreamUtils.skipFully(aInStream, 2);
    short number = aInStream.readShort();
    LodRecord record = new LodRecord(currentParent());
    currentNode = record;

    record.setSlot(number);
    currentParent().addChild(record);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Read instance definition record");
      sLogger.trace("  Definition number = " + number);
    }
  }

  /**
   * Reads the same 4 bytes as the definition handler and stores the number as the slot of a new
   * SwitchRecord under the current parent, which then becomes current.
   */
  private void readInstanceReferenceRecord(DataInputStream aInStream,
                                           OpenFlightIndexPair aInputPair) throws IOException {
    StreamUtils.skipFully(aInStream, 2);
    short number = aInStream.readShort();
    SwitchRecord record = new SwitchRecord(currentParent());
    currentNode = record;

    record.setSlot(number);
    currentParent().addChild(record);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Read instance reference record");
      sLogger.trace("  Definition number = " + number);
    }
  }

  /**
   * Reads a 200-byte path, a 4-byte gap, the record id and a hidden flag (true only for 1), 214
   * bytes in all. It then loads the referenced file with a fresh reader that shares this reader's
   * stream factory but keeps its own parse state.
   */
  private void readExternalReferenceRecord(DataInputStream aInStream,
                                           OpenFlightIndexPair aInputPair) throws IOException {

    String fileName = readString(aInStream, 200);
    NamedReferenceNode record = new NamedReferenceNode(currentParent(), fileName);
    currentNode = record;
    aInStream.skipBytes(4);
    record.setRecordId(aInStream.readInt());
    record.setHidden(aInStream.readShort() == 1);
    aInStream.skipBytes(aInputPair.secondIndex - 214);

    // The node is attached to the tree only if the nested read succeeds. Any exception, including
    // the null root returned for a file without a header, is logged and the reference is dropped,
    // while the main read continues.
    try {
      OpenFlightReader reader = new OpenFlightReader();
      reader.setInputStreamFactory(inputStreamFactory);
      // The path is resolved against this reader's own file name, and the nested reader stores the
      // resolved path. Its own references therefore resolve relative to the file that names them.
      fileName = resolveReferencePath(fileName);
      HeaderRecord rec = Objects.requireNonNull(reader.readFile(fileName));
      // The nested reader created this header while its stack and root were empty, so the header
      // has a null parent until it is set here.
      rec.setParent(record);
      record.addChild(rec);
      currentParent().addChild(record);
    } catch (Exception e) {
      sLogger.error("Error decoding external reference [" + fileName + "]: " + e.getMessage());
    }

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Read external reference record");
      sLogger.trace("  Ref = [" + fileName + "]");
    }
  }

  /**
   * Returns aInRef unchanged when the factory can open it. Otherwise it tries the reference
   * relative to the directory of the current file, with backslashes turned into slashes in both
   * parts, and falls back to aInRef when that fails too. For current file data\models\a.flt and
   * reference tex\b.rgb, the candidate is data/models/tex/b.rgb. Each probe opens and closes a
   * stream, and only IOException is caught.
   */
  private String resolveReferencePath(String aInRef) {
    try {
      inputStreamFactory.createInputStream(aInRef).close();
      return aInRef;
    } catch (IOException e) {
      // Normalize the separators to forward slashes
      String fileName = this.fileName.replace('\\', '/');

      // Get only the directory part
      String dir = fileName.substring(0, fileName.lastIndexOf('/') + 1);
      // When the current name contains no slash, lastIndexOf gives −1 and dir is empty, so this
      // check turns dir into "/".
      if (!dir.endsWith("/")) {
        dir = dir + "/";
      }

      // Resolve the reference file relative to the directory of the current document
      String resolvedRef = dir + aInRef.replace('\\', '/');
      try {
        inputStreamFactory.createInputStream(resolvedRef).close();
        return resolvedRef;
      } catch (IOException ex) {
        return aInRef;
      }
    }
  }

  /**
   * Reads fields ending at byte 72 (4 + 8 + 4 + 8 + 8 + 2 + 2 + 4 + 8 × 4). When the root major
   * version is above 1580, a scale double follows and the fields end at 80. The rest of the
   * declared length is skipped.
   */
  private void readLodRecord(DataInputStream aInStream,
                             OpenFlightIndexPair aInputPair) throws IOException {
    TransformRecord record = new TransformRecord(currentParent());
    currentNode = record;

    record.setNodeId(readString(aInStream, 8));
    aInStream.skipBytes(4);
    record.setTranslationX(aInStream.readDouble());
    record.setTranslationY(aInStream.readDouble());
    record.setPriority(aInStream.readShort());
    record.setAttribute(aInStream.readShort());
    record.setRecordId(aInStream.readInt());
    record.setTranslationZ(aInStream.readDouble());
    record.setRotationH(aInStream.readDouble());
    record.setRotationP(aInStream.readDouble());
    record.setRotationR(aInStream.readDouble());

    if (rootNode.getMajorVersion() <= 1580) {
      StreamUtils.skipFully(aInStream, ((long) aInputPair.secondIndex) - 72);
    } else {
      record.setScale(aInStream.readDouble());
      StreamUtils.skipFully(aInStream, ((long) aInputPair.secondIndex) - 80);
    }
    currentParent().addChild(record);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Read LOD record");
      sLogger.trace("  Switch in = " + record.getTranslationX());
      sLogger.trace("  Switch out = " + record.getTranslationY());
    }
  }

  /**
   * Reads 28 bytes of fixed fields (4 header, 8 ID, 4 gap and three ints). It then reads maskCount
   * × wordsPerMask 32-bit words, each as an unsigned value in a long.
   */
  private void readSwitchRecord(DataInputStream aInStream,
                                OpenFlightIndexPair aInputPair) throws IOException {

    String id = readString(aInStream, 8);

    StreamUtils.skipFully(aInStream, 4);
    int currentMask = aInStream.readInt();
    int maskCount = aInStream.readInt();
    int wordsPerMask = aInStream.readInt();

    // Rejects negative counts, and masks that would not fit in the record, before any array is
    // allocated. The product is taken in long so large counts cannot overflow. For a declared
    // length of 44, 2 masks of 2 words need 16 bytes and just fit.
    if (maskCount < 0 || wordsPerMask < 0 ||
        (long) maskCount * wordsPerMask * 4L > ((long) aInputPair.secondIndex) - 28) {
      throw new IOException("Invalid switch record: mask count " + maskCount + ", words per mask " + wordsPerMask +
                            " do not fit in record length " + aInputPair.secondIndex);
    }

    // After the check, the word count is at most (65535 − 28) / 4, so the int products here and in
    // the final skip cannot overflow.
    long[] masks = new long[wordsPerMask * maskCount];
    for (int maskIdx = 0; maskIdx < masks.length; maskIdx++) {
      masks[maskIdx] = readLongWord(aInStream);
    }

    BitPattern node = new BitPattern(currentParent());
    currentNode = node;

    node.setNodeId(id);
    node.setColumns(currentMask);
    node.setRows(maskCount);
    node.setLayers(wordsPerMask);
    node.setBitmap(masks);
    currentParent().addChild(node);

    StreamUtils.skipFully(aInStream, ((long) aInputPair.secondIndex) - (28 + maskCount * wordsPerMask * 4));

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Read switch record");
      sLogger.trace("  Current mask = " + currentMask);
      sLogger.trace("  Mask count = " + maskCount);
      sLogger.trace("  Words per mask = " + wordsPerMask);
    }
  }

  /**
   * Reads a 200-byte texture path, resolves it as an external reference is resolved, then reads
   * three ints. A TextureRef holding the resolved path is appended to the root's texture table.
   */
  private void readTexturePaletteRecord(DataInputStream aInStream,
                                        OpenFlightIndexPair aInputPair) throws IOException {

    String fileName = readString(aInStream, 200);
    fileName = resolveReferencePath(fileName);

    int patternIndex = aInStream.readInt();
    int locationX = aInStream.readInt();
    int locationY = aInStream.readInt();

    // Store the texture in the texture table
    rootNode.getTextureTable().add(new TextureRef(fileName, patternIndex, locationX, locationY));

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Read texture palette record.");
      sLogger.trace("  Filename = [" + fileName + "]");
      sLogger.trace("  Pattern index = " + patternIndex);
      sLogger.trace("  Location = [" + locationX + ", " + locationY + "]");
    }
  }

  /**
   * Reads an 80-byte material: index, 12-byte name, flags, four RGB triples of floats, shininess
   * and alpha (4 + 4 + 12 + 4 + 48 + 4 + 4). Color components are capped at 1.0 because the float
   * Color constructor rejects values above 1, and shininess is capped at 128. Alpha is stored as
   * read.
   */
  private void readMaterialPaletteRecord(DataInputStream aInStream,
                                         OpenFlightIndexPair aInputPair) throws IOException {

    int index = aInStream.readInt();
    String name = readString(aInStream, 12);
    int flags = aInStream.readInt();

    float[] ambient = new float[] {
        Math.min(aInStream.readFloat(), 1.0f),
        Math.min(aInStream.readFloat(), 1.0f),
        Math.min(aInStream.readFloat(), 1.0f)
    };

    float[] diffuse = new float[] {
        Math.min(aInStream.readFloat(), 1.0f),
        Math.min(aInStream.readFloat(), 1.0f),
        Math.min(aInStream.readFloat(), 1.0f)
    };

    float[] specular = new float[] {
        Math.min(aInStream.readFloat(), 1.0f),
        Math.min(aInStream.readFloat(), 1.0f),
        Math.min(aInStream.readFloat(), 1.0f)
    };

    float[] emissive = new float[] {
        Math.min(aInStream.readFloat(), 1.0f),
        Math.min(aInStream.readFloat(), 1.0f),
        Math.min(aInStream.readFloat(), 1.0f)
    };

    float shininess = Math.min(aInStream.readFloat(), 128);
    float alpha = aInStream.readFloat();

    ColorEntry colorCoreRec = new ColorEntry();
    colorCoreRec.setIndex(index);
    colorCoreRec.setName(name);
    colorCoreRec.setRecordId(flags);
    colorCoreRec.setAmbientColor(new Color(ambient[0], ambient[1], ambient[2], 1.0f));
    colorCoreRec.setDiffuseColor(new Color(diffuse[0], diffuse[1], diffuse[2], 1.0f));
    colorCoreRec.setSpecularColor(new Color(specular[0], specular[1], specular[2], 1.0f));
    colorCoreRec.setEmissiveColor(new Color(emissive[0], emissive[1], emissive[2], 1.0f));
    colorCoreRec.setShininess(shininess);
    colorCoreRec.setAlpha(alpha);

    // Store the material in the color table
    rootNode.getColorTable().add(colorCoreRec);

    StreamUtils.skipFully(aInStream, ((long) aInputPair.secondIndex) - 80);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Read material palette record");
      sLogger.trace("  index = " + index);
      sLogger.trace("  name = " + name);
      sLogger.trace("  flags = " + flags);
      sLogger.trace("  ambient = " + ambient[0] + "; " + ambient[1] + "; " + ambient[2]);
      sLogger.trace("  diffuse = " + diffuse[0] + "; " + diffuse[1] + "; " + diffuse[2]);
      sLogger.trace("  specular = " + specular[0] + "; " + specular[1] + "; " + specular[2]);
      sLogger.trace("  emissive = " + emissive[0] + "; " + emissive[1] + "; " + emissive[2]);
      sLogger.trace("  shininess = " + shininess);
      sLogger.trace("  alpha = " + alpha);
    }
  }

  /**
   * Reads 16 floats in stream order into a double array and applies them to currentNode when it is
   * a MatrixNode; otherwise the values are logged as ignored. The record therefore takes effect
   * only when it follows directly after the node it transforms.
   */
  private void readMatrixRecord(DataInputStream aInStream,
                                OpenFlightIndexPair aInputPair) throws IOException {
    double[] matrix = new double[16];
    for (int matrixIdx = 0; matrixIdx < 16; matrixIdx++) {
      matrix[matrixIdx] = (double) aInStream.readFloat();
    }

    if (currentNode instanceof MatrixNode) {
      MatrixNode mNode = (MatrixNode) currentNode;
      mNode.setMatrix(matrix);
    } else {
      sLogger.warn("Ignored transformation record in [" + currentNode.getClass().getName() + "]");
    }

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Read matrix record");
    }
  }

  /**
   * Reads the whole body as text only for trace output; nothing is stored in the tree.
   */
  private void readCommentRecord(DataInputStream aInStream,
                                 OpenFlightIndexPair aInputPair) throws IOException {
    String comment = readString(aInStream, aInputPair.secondIndex - 4);
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Read comment record");
      sLogger.trace("  " + comment);
    }
  }

  /**
   * Replaces the ID of currentNode, which node records read from an 8-byte field, with the full
   * text of this record's body.
   */
  private void readLongIdRecord(DataInputStream aInStream,
                                OpenFlightIndexPair aInputPair) throws IOException {
    String comment = readString(aInStream, aInputPair.secondIndex - 4);
    currentNode.setNodeId(comment);
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Read long ID record");
      sLogger.trace("  " + comment);
    }
  }

  /**
   * Reads an 8-byte name, skips 4 bytes, and reads four doubles for the plane: 4 + 8 + 4 + 32 = 48
   * bytes. It then attaches a PlaneNode, which becomes current.
   */
  private void readBspRecord(DataInputStream aInStream,
                             OpenFlightIndexPair aInputPair) throws IOException {

    String name = readString(aInStream, 8);

    StreamUtils.skipFully(aInStream, 4);

    double[] plane = new double[4];
    for (int i = 0; i < plane.length; i++) {
      plane[i] = aInStream.readDouble();
    }

    PlaneNode record = new PlaneNode(currentParent());
    currentNode = record;

    record.setNodeId(name);
    record.setPlane(plane);
    currentParent().addChild(record);

    // Skip the rest of this record.
    StreamUtils.skipFully(aInStream, ((long) aInputPair.secondIndex) - 48);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Read BSP record");
      sLogger.trace("  Plane = [" + plane[0] + "; " + plane[1] + "; " + plane[2] + "; " + plane[3] + "]");
    }
  }

  /**
   * Skips the body by its declared length so the stream stays aligned, then logs the opcode
   * together with the name OpenFlightOpcodes gives for it.
   */
  private void skipRecord(DataInputStream aInStream,
                          OpenFlightIndexPair aInputPair) throws IOException {
    StreamUtils.skipFully(aInStream, ((long) aInputPair.secondIndex) - 4);
    sLogger.debug("Skipping unsupported record [opcode " + aInputPair.firstIndex + ": " + OpenFlightOpcodes.getOpcodeName(aInputPair.firstIndex) + "]");
  }
}
