/*
 * Reads a binary OpenFlight stream record by record and builds a tree of OpenFlight nodes rooted
 * at the first header record, which decode returns. Each record starts with a 2-byte opcode and a
 * 2-byte unsigned length that counts those 4 header bytes too. decode reads that header, and
 * dispatchRecord hands the stream to a reader for that opcode, which must consume exactly the rest
 * of the record so the next header lines up. The readers share currentNode, nodeStack and
 * headerNode: new nodes attach to the node on top of the stack, or to the header when the stack is
 * empty, and push and pop records move that stack. Vertices, textures and materials go into
 * palettes held by the header node rather than into the tree. External references are decoded by a
 * second decoder that shares the same input stream factory.
 */
package com.luciad.format.object3d.openflight;

import com.luciad.format.object3d.openflight.model.TLcdOpenFlightBSPNode;
import com.luciad.format.object3d.openflight.model.TLcdOpenFlightDegreeOfFreedomNode;
import com.luciad.format.object3d.openflight.model.TLcdOpenFlightExternalReferenceNode;
import com.luciad.format.object3d.openflight.model.TLcdOpenFlightFaceNode;
import com.luciad.format.object3d.openflight.model.TLcdOpenFlightGroupNode;
import com.luciad.format.object3d.openflight.model.TLcdOpenFlightHeaderNode;
import com.luciad.format.object3d.openflight.model.TLcdOpenFlightInstanceDefinitionNode;
import com.luciad.format.object3d.openflight.model.TLcdOpenFlightInstanceReferenceNode;
import com.luciad.format.object3d.openflight.model.TLcdOpenFlightLevelOfDetailNode;
import com.luciad.format.object3d.openflight.model.TLcdOpenFlightMaterial;
import com.luciad.format.object3d.openflight.model.TLcdOpenFlightNode;
import com.luciad.format.object3d.openflight.model.TLcdOpenFlightObjectNode;
import com.luciad.format.object3d.openflight.model.TLcdOpenFlightSubFaceNode;
import com.luciad.format.object3d.openflight.model.TLcdOpenFlightSwitchNode;
import com.luciad.format.object3d.openflight.model.TLcdOpenFlightTexturePattern;
import com.luciad.format.object3d.openflight.model.TLcdOpenFlightTransformableNode;
import com.luciad.format.object3d.openflight.model.TLcdOpenFlightVertex;
import com.luciad.format.object3d.openflight.model.TLcdOpenFlightVertexNode;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.io.TLcdInputStreamUtil;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;
import java.util.Vector;

/**
 * <p>
 * Decoder for OpenFlight files. This class can build data tree
 * composed of OpenFlight nodes corresponding to the decoded file.
 * </p>
 */
public class TLcdOpenFlightFileDecoder implements ILcdInputStreamFactoryCapable {

  /**
   * Shared by all instances and not final, because setClassTraceOn swaps in a filtered logger;
   * that changes trace output for every decoder, including the nested ones created for external
   * references.
   */
  private static ILcdLogger sLogger =
      TLcdLoggerFactory.getLogger(TLcdOpenFlightFileDecoder.class.getName());

  /**
   * The readers test this same logger before they build their trace strings, so turning trace on
   * here affects every record reader at once.
   */
  static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  static void setClassTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aTraceOn);
  }

  // record opcodes of the OpenFlight format
  static final private short HEADER_OPCODE = 1;
  /**
   * These are the opcode values compared in dispatchRecord and readVertexPalette; an opcode with
   * no case there, such as the RESERVED_ ones, goes to skipRecord, which only moves past the
   * record.
   */
  static final private short GROUP_OPCODE = 2;
  static final private short OBJECT_OPCODE = 4;
  static final private short FACE_OPCODE = 5;
  static final private short PUSH_OPCODE = 10;
  static final private short POP_OPCODE = 11;
  static final private short PUSH_SUBFACE_OPCODE = 19;
  static final private short POP_SUBFACE_OPCODE = 20;
  static final private short DEGREE_OF_FREEDOM_OPCODE = 14;
  static final private short RESERVED_32_OPCODE = 32;
  static final private short LONG_ID_OPCODE = 33;
  static final private short INSTANCE_DEFINITION_OPCODE = 62;
  static final private short INSTANCE_REFERENCE_OPCODE = 61;
  static final private short EXTERNAL_REFERENCE_OPCODE = 63;
  static final private short TEXTURE_PALETTE_OPCODE = 64;
  /**
   * The four vertex opcodes after this one are matched only inside the palette loop of
   * readVertexPalette; at the top level they would be skipped.
   */
  static final private short VERTEX_PALETTE_OPCODE = 67;
  static final private short VERTEX_COLOR_OPCODE = 68;
  static final private short VERTEX_COLOR_NORMAL_OPCODE = 69;
  static final private short VERTEX_COLOR_NORMAL_UV_OPCODE = 70;
  static final private short VERTEX_COLOR_UV_OPCODE = 71;
  static final private short VERTEX_LIST_OPCODE = 72;
  static final private short LOD_OPCODE = 73;
  static final private short RESERVED_84_OPCODE = 84;
  static final private short SWITCH_OPCODE = 96;
  static final private short RESERVED_112_OPCODE = 112;
  static final private short MATERIAL_OPCODE = 113;
  static final private short MATRIX_OPCODE = 49;
  static final private short RESERVED_76_OPCODE = 76;
  static final private short RESERVED_78_OPCODE = 78;
  static final private short RESERVED_79_OPCODE = 79;
  static final private short RESERVED_80_OPCODE = 80;
  static final private short RESERVED_81_OPCODE = 81;
  static final private short RESERVED_82_OPCODE = 82;
  static final private short RESERVED_82B_OPCODE = 82;
  static final private short COMMENT_OPCODE = 31;
  static final private short RESERVED_21_OPCODE = 21;
  static final private short RESERVED_22_OPCODE = 22;
  static final private short BSP_OPCODE = 55;

  /**
   * Most recently created node. Push records save it on nodeStack, and matrix and long ID records
   * apply to it. It is null until the first header record has been read.
   */
  private TLcdOpenFlightNode currentNode = null;
  /**
   * Raw stack of TLcdOpenFlightNode. Its top is the parent of every new node; when it is empty,
   * the header node is the parent.
   */
  private Stack nodeStack = new Stack();
  /**
   * Root of the tree being built, set by the first header record only. It holds the vertex,
   * texture and material palettes, and its format revision selects record layouts in the readers,
   * so those readers need a header record to come first.
   */
  private TLcdOpenFlightHeaderNode headerNode = null;

  /**
   * Kept so that resolveReferencePath can try reference names relative to the directory of the
   * file being decoded.
   */
  private String sourceName;

  private Vector statusListeners = new Vector();

  /**
   * Sum of the length fields of every record header read so far; it drives progress only and
   * counts whole records, not bytes actually pulled from the stream.
   */
  private long bytesRead;

  /**
   * Passed on to nested decoders for external references, so referenced files are opened the same
   * way as the main file.
   */
  private ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();

  /**
   * Sets the <code>ILcdInputstreamFactory</code> that will be used to open {@link #decode(String)}
   * and referenced files. By default a {@link com.luciad.io.TLcdInputStreamFactory} is in use.
   *
   * @param aInputStreamFactory The new <code>ILcdInputStreamFactory</code> used to open files.
   */
  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    // Takes effect at the next decode call and is also handed to decoders created for external
    // references after this call.
    this.inputStreamFactory = aInputStreamFactory;
  }

  /**
   * Returns the <code>ILcdInputStreamFactory</code> that is used to open {@link #decode(String)}
   * and referenced files. By default a {@link com.luciad.io.TLcdInputStreamFactory} is in use.
   *
   * @return The <code>ILcdInputstreamFactory</code> used to open files.
   */
  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    // This is the factory that decode, resolveReferencePath and nested decoders open streams with.
    return inputStreamFactory;
  }

  /**
   * @noreference This method is not intended to be referenced by clients.
   */
  public void addStatusListener(ILcdStatusListener aStatusListener) {
    // Listeners are called in registration order on the thread running decode; Vector.add accepts
    // duplicates, so a listener added twice receives every event twice.
    statusListeners.add(aStatusListener);
  }

  /**
   * @noreference This method is not intended to be referenced by clients.
   */
  public boolean removeStatusListener(ILcdStatusListener aStatusListener) {
    // Vector.remove drops only the first matching registration and returns false when the listener
    // was never added.
    return statusListeners.remove(aStatusListener);
  }

  /**
   * Notifies status listeners
   */
  private void statusEvent(
      final Object source,
      final int state,
      final String message,
      final double progress) {

    // Callers in this class always pass the decoder itself as source, with progress between 0 and
    // 1.
    TLcdStatusEvent event = new TLcdStatusEvent(source, state, message, progress);

    notifyListeners(event);
  }

  private void notifyListeners(TLcdStatusEvent aEvent) {
    // Listeners run synchronously inside the decode loop, so time spent in statusChanged delays
    // reading of the next record.
    for (int i = 0; i < statusListeners.size(); i++) {
      ILcdStatusListener listener = (ILcdStatusListener) statusListeners.get(i);
      listener.statusChanged(aEvent);
    }
  }

  /**
   * Decodes a file and creates the corresponding tree.
   *
   * @param aSourceName the name of the file to decode.
   * @throws IOException if an exception is thrown while reading the file
   */
  public TLcdOpenFlightHeaderNode decode(String aSourceName) throws IOException {
    // The first event goes out with progress 0 before the stream is opened, so listeners see it
    // even when opening the file fails.
    statusEvent(this, 1, "Decoding " + aSourceName, 0.0);

    sourceName = aSourceName;

    // make sure start with a blank slate
    currentNode = null;
    headerNode = null;
    // Clearing here matters because a decode that left through an IOException other than end of
    // stream skips the reset in the catch block and leaves its partial state behind.
    nodeStack.clear();

    InputStream file_input = inputStreamFactory.createInputStream(aSourceName);
    // A 1 MiB buffer (1 << 20 bytes), since the readers issue many small reads of one to eight
    // bytes each.
    InputStream buffered_input = new BufferedInputStream(file_input, 1 << 20);

    // DataInputStream reads big-endian values, which is the byte order every record field is read
    // in.
    DataInputStream data_input = new DataInputStream(buffered_input);

    // The total comes from available() on the unbuffered stream before any reading and serves only
    // as the progress denominator.
    long total_size = file_input.available();
    bytesRead = 0L;

    // Last whole percentage reported; events go out only when it changes, so a file produces at
    // most about one hundred progress events.
    int percentage = 0;

    // used to read the header portion of a record
    RecordHeader recordHeader = new RecordHeader();

    // records are read until the end of the stream raises an EOFException
    try {
      // There is no explicit end test: the loop ends only when readShort in readRecordHeader meets
      // end of stream and throws EOFException, and any other IOException leaves decode through its
      // throws clause.
      while (true) {
        // read the record header
        readRecordHeader(data_input, recordHeader);

        // dispatch the record to the appropriate decoder function
        dispatchRecord(data_input, recordHeader);

        // update listeners
        double value = (double) bytesRead / (double) total_size;
        // Example: 300000 counted bytes out of 1200000 gives 0.25 and percentage 25, so an event
        // with progress 0.25 is sent if the previous percentage was 24.
        int new_percentage = (int) (value * 100.0);

        if (new_percentage != percentage) {
          statusEvent(
              this,
              3,
              "Decoding " + aSourceName,
              value);

          percentage = new_percentage;
        }
      }
    } catch (EOFException ex) {
      // finished decoding
      data_input.close();

      // The root is kept before the reset below nulls headerNode, so the decoder can be reused for
      // another file; it is null when the stream held no header record.
      TLcdOpenFlightHeaderNode result = headerNode;

      // prepare for next time
      currentNode = null;
      headerNode = null;
      nodeStack.clear();

      statusEvent(
          this,
          2,
          "Decoding " + aSourceName,
          1.0);

      return result;
    }
  }

  /**
   * Utility method for obtaining the reference to the parent node of the node that is currently
   * being decoded.
   */
  private TLcdOpenFlightNode currentParent() {
    // Before the first header record both the stack and headerNode are empty, so this returns null
    // and the header node is created without a parent.
    return nodeStack.isEmpty() ? headerNode : (TLcdOpenFlightNode) nodeStack.peek();
  }

  /**
   * Utility method for reading the next record header from the current file. Fills in the given
   * {@link RecordHeader} object with the opcode and length of the record.
   */
  private void readRecordHeader(DataInputStream aInput, RecordHeader aRecordHeader)
      throws IOException {
    // The opcode is read signed, the length unsigned so records up to 65535 bytes are handled. The
    // length includes these 4 bytes, which is why readers subtract 4, or their full consumed size,
    // when skipping the tail.
    aRecordHeader.opcode = aInput.readShort();
    aRecordHeader.length = aInput.readUnsignedShort();

    // count the record length toward the number of bytes read
    bytesRead += aRecordHeader.length;
  }

  /**
   * Utility method for reading an ASCII string record from the current file. Returns a new {@link
   * String} object constructed from a section of the current file.
   */
  private String readString(DataInputStream aInput, int aLength) throws IOException {
    // All aLength bytes are always consumed, even those past a zero terminator, so the stream
    // stays aligned with the fixed-size field.
    byte[] id = new byte[aLength];
    TLcdInputStreamUtil.readFully(aInput, id, 0, aLength);

    String str = "";

    // Copying stops at the first zero byte and each byte becomes one char, so an 8-byte field
    // holding "ab" followed by zeros gives "ab"; leading and trailing whitespace is then trimmed.
    for (int i = 0; i < aLength && id[i] != 0; i++) {
      str += (char) id[i];
    }

    return str.trim();
  }

  /**
   * Utility method for reading a long integer from the current file. Returns a <code>long</code>
   * value set to the unsigned integer value of four bytes read from the file. The long integer is
   * stored as two unsigned 16-bit values in the file.
   */
  private long readLong(DataInputStream aInput) throws IOException {
    // Both halves are unsigned, so the result lies in 0 to 4294967295; words 0x0001 and 0x0002
    // give (1 << 16) + 2 = 65538.
    int int1 = aInput.readUnsignedShort();
    int int2 = aInput.readUnsignedShort();

    return ((long) int1 << 16) + int2;
  }

  /**
   * Utility method that dispatches the next record to its predetermined decoder function. The
   * record header is used to determine which decoder is used. If no explicit decoder exists for the
   * opcode contained in the header, the record is skipped.
   */
  private void dispatchRecord(DataInputStream aInput, RecordHeader aRecordHeader)
      throws IOException {
    // Every case must leave the stream at the start of the next record; a reader that consumes too
    // few or too many bytes misaligns every later record header.
    switch (aRecordHeader.opcode) {
      case HEADER_OPCODE:
        readHeaderRecord(aInput, aRecordHeader);
        break;
      case GROUP_OPCODE:
        readGroup(aInput, aRecordHeader);
        break;
      case OBJECT_OPCODE:
        readObject(aInput, aRecordHeader);
        break;
      case FACE_OPCODE:
        readFace(aInput, aRecordHeader);
        break;
      case VERTEX_PALETTE_OPCODE:
        readVertexPalette(aInput, aRecordHeader);
        break;
      case VERTEX_LIST_OPCODE:
        readVertexList(aInput, aRecordHeader);
        break;
      case PUSH_OPCODE:
        pushRecord(aInput, aRecordHeader);
        break;
      case POP_OPCODE:
        popRecord(aInput, aRecordHeader);
        break;
      case PUSH_SUBFACE_OPCODE:
        pushSubface(aInput, aRecordHeader);
        break;
      case POP_SUBFACE_OPCODE:
        popSubface(aInput, aRecordHeader);
        break;
      case LOD_OPCODE:
        readLevelOfDetail(aInput, aRecordHeader);
        break;
      case BSP_OPCODE:
        readBSP(aInput, aRecordHeader);
        break;
      case MATRIX_OPCODE:
        readMatrix(aInput, aRecordHeader);
        break;
      case DEGREE_OF_FREEDOM_OPCODE:
        readDegreeOfFreedom(aInput, aRecordHeader);
        break;
      case INSTANCE_DEFINITION_OPCODE:
        readInstanceDefinition(aInput, aRecordHeader);
        break;
      case INSTANCE_REFERENCE_OPCODE:
        readInstanceReference(aInput, aRecordHeader);
        break;
      case EXTERNAL_REFERENCE_OPCODE:
        readExternalReference(aInput, aRecordHeader);
        break;
      case SWITCH_OPCODE:
        readSwitch(aInput, aRecordHeader);
        break;
      case TEXTURE_PALETTE_OPCODE:
        readTexturePattern(aInput, aRecordHeader);
        break;
      case MATERIAL_OPCODE:
        readMaterial(aInput, aRecordHeader);
        break;
      case COMMENT_OPCODE:
        readComment(aInput, aRecordHeader);
        break;
      case LONG_ID_OPCODE:
        readLongId(aInput, aRecordHeader);
        break;
      default:
        // Unknown opcodes, reserved ones included, are skipped whole, so a new record type does
        // not stop decoding.
        skipRecord(aInput, aRecordHeader);
    }
  }

  /**
   * Decodes the next record, which must be a header record.
   */
  private void readHeaderRecord(DataInputStream aInput, RecordHeader aRecordHeader)
      throws IOException {
    // create a new header node instance
    TLcdOpenFlightHeaderNode root = new TLcdOpenFlightHeaderNode(currentParent());

    // Only the first header becomes the root; a later header record in the same stream is added as
    // a child of the current parent, while headerNode and its revision stay those of the first.
    if (headerNode == null) {
      headerNode = root;
    } else {
      currentParent().addChild(root);
    }

    // The header becomes current so that a following push record nests the next nodes under it.
    currentNode = root;

    root.setID(readString(aInput, 8));
    // The revision is an integer such as 1560 for 15.6; this reader and later ones compare against
    // such values to choose record layouts.
    root.setFormatRevisionLevel(aInput.readInt());
    // TODO: should we care about the edit revision taking precedence?
    root.setEditRevisionLevel(aInput.readInt());

    root.setLastRevision(readString(aInput, 32));

    aInput.skipBytes(10); // skip over the next entry field and the unit multiplier

    root.setVertexCoordinateUnits(aInput.readByte());

    aInput.skipBytes(1); // skip the "set to 0" field

    root.setFlags(aInput.readInt());

    aInput.skipBytes(24); // skip over the reserved segment

    root.setProjectionType(aInput.readInt());

    aInput.skipBytes(32);

    root.setDatabaseOrigin(aInput.readInt());

    root.setSouthWestX(aInput.readDouble());
    root.setSouthWestY(aInput.readDouble());
    root.setDeltaX(aInput.readDouble());
    root.setDeltaY(aInput.readDouble());

    aInput.skipBytes(24);

    root.setSouthWestCornerLat(aInput.readDouble());
    root.setSouthWestCornerLon(aInput.readDouble());
    root.setNorthEastCornerLat(aInput.readDouble());
    root.setNorthEastCornerLon(aInput.readDouble());

    root.setOriginLat(aInput.readDouble());
    root.setOriginLon(aInput.readDouble());
    root.setLambertUpperLat(aInput.readDouble());
    root.setLambertLowerLat(aInput.readDouble());

    aInput.skipBytes(16);
    root.setEllipsoidModel(aInput.readInt());

    // Each branch skips the record length minus the bytes consumed so far, 4-byte header included:
    // 272 up to revision 1560, 300 below 1580, and 324 from 1580 on. Example: a 324-byte record at
    // revision 1570 reads UTM zone, delta Z and radius, then skips 24 bytes.
    if (root.getFormatRevisionLevel() <= 1560) {
      aInput.skipBytes(aRecordHeader.length - 272);
    } else {
      // format revision newer than 15.6
      aInput.skipBytes(4); // legacy

      // From revision 1561 on, the record carries a UTM zone, delta Z and radius after the 4
      // legacy bytes.
      root.setUTMZone(aInput.readShort());

      aInput.skipBytes(6);

      root.setDeltaZ(aInput.readDouble());
      root.setRadius(aInput.readDouble());

      if (root.getFormatRevisionLevel() < 1580) {
        // format revision older than 15.8
        aInput.skipBytes(aRecordHeader.length - 300);
      } else {
        aInput.skipBytes(8);  // legacy

        root.setEarthMajorAxis(aInput.readDouble());
        root.setEarthMinorAxis(aInput.readDouble());

        aInput.skipBytes(aRecordHeader.length - 324); // set to blank

      }
    }

    // Trace lines are built only when trace output is on, so normal decoding pays nothing for
    // them.
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Read header record");
      sLogger.trace("  Format revision = " + root.getFormatRevisionLevel());
      sLogger.trace("  Units = " + root.getVertexCoordinateUnits());
      sLogger.trace("  Projection = " + root.getProjectionType());
      sLogger.trace("  SW x = " + root.getSouthWestX());
      sLogger.trace("  SW y = " + root.getSouthWestY());
      sLogger.trace("  Delta x = " + root.getDeltaX());
      sLogger.trace("  Delta y = " + root.getDeltaY());
      sLogger.trace("  SW lon = " + root.getSouthWestCornerLon());
      sLogger.trace("  SW lat = " + root.getSouthWestCornerLat());
      sLogger.trace("  NE lon = " + root.getNorthEastCornerLon());
      sLogger.trace("  NE lat = " + root.getNorthEastCornerLat());
      sLogger.trace("  Origin lon = " + root.getOriginLon());
      sLogger.trace("  Origin lat = " + root.getOriginLat());
      sLogger.trace("  Lambert upper lat = " + root.getLambertUpperLat());
      sLogger.trace("  Lambert lower lat = " + root.getLambertLowerLat());
      sLogger.trace("  Ellipsoid = " + root.getEllipsoidModel());
      sLogger.trace("  UTM zone = " + root.getUTMZone());
      sLogger.trace("  Delta z = " + root.getDeltaZ());
    }
  }

  /**
   * Pushes the current node so that the following records become its children.
   */
  private void pushRecord(DataInputStream aInput, RecordHeader aRecordHeader) throws IOException {
    // Pushing makes currentParent return this node, so records up to the matching pop become its
    // children; currentNode itself is not changed here.
    nodeStack.push(currentNode);

    // skip to the next record
    TLcdInputStreamUtil.skipAll(aInput, aRecordHeader.length - 4);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Push record: stack depth = " + nodeStack.size());
    }
  }

  /**
   * Returns to the next higher level in the record hierarchy, pops the current level of the tree
   * and continues decoding records on the next higher level.
   */
  private void popRecord(DataInputStream aInput, RecordHeader aRecordHeader) throws IOException {
    // currentNode becomes the node that was pushed, so a matrix or long ID record right after the
    // pop still targets it while new siblings attach to the new top; a pop on an empty stack
    // throws EmptyStackException out of decode.
    currentNode = (TLcdOpenFlightNode) nodeStack.pop();

    // Push and pop records carry no fields that are read, so the whole body is skipped.
    TLcdInputStreamUtil.skipAll(aInput, aRecordHeader.length - 4);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Pop record: stack depth = " + nodeStack.size());
    }
  }

  /**
   * Creates a subface node and pushes it, so that the following records become its children.
   */
  private void pushSubface(DataInputStream aInput, RecordHeader aRecordHeader) throws IOException {
    // The current face is pushed first, which makes it the parent of the subface created next.
    nodeStack.push(currentNode);

    TLcdOpenFlightSubFaceNode subface = new TLcdOpenFlightSubFaceNode(currentParent());

    currentParent().addChild(subface);

    currentNode = subface;

    // The second push makes the subface the parent of the following records; the stack grows by
    // two, which popSubface undoes with two pops.
    nodeStack.push(currentNode);

    TLcdInputStreamUtil.skipAll(aInput, aRecordHeader.length - 4);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Push subface: stack depth = " + nodeStack.size());
    }
  }

  /**
   * Pops the current level of the tree and continues decoding records on the next higher level.
   * Pops the current level twice because of the subface that was created by
   * <code>pushSubface()</code>.
   */
  private void popSubface(DataInputStream aInput, RecordHeader aRecordHeader) throws IOException {
    currentNode = (TLcdOpenFlightNode) nodeStack.pop();
    // After both pops currentNode is the face that was current at the push, matching how popRecord
    // leaves the pushed node current.
    currentNode = (TLcdOpenFlightNode) nodeStack.pop();

    TLcdInputStreamUtil.skipAll(aInput, aRecordHeader.length - 4);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Pop subface: stack depth = " + nodeStack.size());
    }
  }

  /**
   * Reads the fields of a Degree-of-Freedom node.
   */
  private void readDegreeOfFreedom(DataInputStream aInput, RecordHeader aRecordHeader)
      throws IOException {
    // All fields are read before the node is attached; it is added to its parent only after the
    // whole record has been consumed.
    TLcdOpenFlightDegreeOfFreedomNode node = new TLcdOpenFlightDegreeOfFreedomNode(currentParent());

    node.setID(readString(aInput, 8));

    aInput.skipBytes(4); // reserved
    // Origin, point on the X axis and point in the XY plane are each three doubles in x, y, z
    // order.
    double[] origin = new double[]{
        aInput.readDouble(),
        aInput.readDouble(),
        aInput.readDouble()
    };

    node.setOrigin(origin);

    double[] pointOnX = new double[]{
        aInput.readDouble(),
        aInput.readDouble(),
        aInput.readDouble()
    };

    node.setPointOnXAxis(pointOnX);

    double[] pointInXY = new double[]{
        aInput.readDouble(),
        aInput.readDouble(),
        aInput.readDouble()
    };

    node.setPointInXYPlane(pointInXY);

    // Limits follow for Z, Y and X, then pitch, roll and yaw, then the Z, Y and X scales, each as
    // minimum, maximum, current value and increment.
    node.setMinZ(aInput.readDouble());
    node.setMaxZ(aInput.readDouble());
    node.setCurrentZ(aInput.readDouble());
    node.setZIncrement(aInput.readDouble());
    node.setMinY(aInput.readDouble());
    node.setMaxY(aInput.readDouble());
    node.setCurrentY(aInput.readDouble());
    node.setYIncrement(aInput.readDouble());
    node.setMinX(aInput.readDouble());
    node.setMaxX(aInput.readDouble());
    node.setCurrentX(aInput.readDouble());
    node.setXIncrement(aInput.readDouble());
    node.setMinPitch(aInput.readDouble());
    node.setMaxPitch(aInput.readDouble());
    node.setCurrentPitch(aInput.readDouble());
    node.setPitchIncrement(aInput.readDouble());
    node.setMinRoll(aInput.readDouble());
    node.setMaxRoll(aInput.readDouble());
    node.setCurrentRoll(aInput.readDouble());
    node.setRollIncrement(aInput.readDouble());
    node.setMinYaw(aInput.readDouble());
    node.setMaxYaw(aInput.readDouble());
    node.setCurrentYaw(aInput.readDouble());
    node.setYawIncrement(aInput.readDouble());
    node.setMinZScale(aInput.readDouble());
    node.setMaxZScale(aInput.readDouble());
    node.setCurrentZScale(aInput.readDouble());
    node.setZScaleIncrement(aInput.readDouble());
    node.setMinYScale(aInput.readDouble());
    node.setMaxYScale(aInput.readDouble());
    node.setCurrentYScale(aInput.readDouble());
    node.setYScaleIncrement(aInput.readDouble());
    node.setMinXScale(aInput.readDouble());
    node.setMaxXScale(aInput.readDouble());
    node.setCurrentXScale(aInput.readDouble());
    node.setXScaleIncrement(aInput.readDouble());

    // 380 bytes have been consumed at this point: 4 header, 8 ID, 4 reserved, 72 for the three
    // points, 288 for the 36 limit doubles and 4 flags; the skip below drops any tail.
    node.setFlags(aInput.readInt());

    // skip over the reserved segment
    TLcdInputStreamUtil.skipAll(aInput, aRecordHeader.length - 380);

    // The node becomes current so a following push puts the next records under it and a matrix
    // record applies to it.
    currentNode = node;

    currentParent().addChild(node);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Read degree of freedom record");
    }
  }

  /**
   * Reads the fields of a group node and inserts it in the node hierarchy.
   */
  private void readGroup(DataInputStream aInput, RecordHeader aRecordHeader) throws IOException {
    TLcdOpenFlightGroupNode node = new TLcdOpenFlightGroupNode(currentParent());

    // The 8-byte ID may later be replaced by a long ID record that follows this one.
    node.setID(readString(aInput, 8));
    node.setRelativePriority(aInput.readShort());
    aInput.skipBytes(2);        // reserved
    node.setFlags(aInput.readInt());
    node.setSpecialEffectID1(aInput.readShort());
    node.setSpecialEffectID2(aInput.readShort());
    node.setSignificance(aInput.readShort());
    node.setLayerCode(aInput.readByte());

    aInput.skipBytes(5);        // reserved

    // skip to required offset
    if (headerNode.getFormatRevisionLevel() <= 1580) {
      // format revision 15.8 or older
      TLcdInputStreamUtil.skipAll(aInput, aRecordHeader.length - 32);
    } else {
      // Revisions above 1580 add a loop count and two float durations, 12 bytes, so the consumed
      // size becomes 44 instead of 32 (4 header, 8 ID, 2, 2 reserved, 4 flags, three 2-byte
      // fields, 1 layer code, 5 reserved).
      node.setLoopCount(aInput.readInt());
      node.setLoopDuration(aInput.readFloat());
      node.setLastFrameDuration(aInput.readFloat());

      // skip to required offset
      TLcdInputStreamUtil.skipAll(aInput, aRecordHeader.length - 44);

    }

    currentNode = node;

    currentParent().addChild(node);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Read group record");
      sLogger.trace("  --> ID = " + node.getID());
    }
  }

  /**
   * Reads the fields of an object node and inserts it in the node hierarchy.
   */
  private void readObject(DataInputStream aInput, RecordHeader aRecordHeader) throws IOException {
    TLcdOpenFlightObjectNode node = new TLcdOpenFlightObjectNode(currentParent());

    // read the fields
    node.setID(readString(aInput, 8));
    node.setFlags(aInput.readInt());
    node.setRelativePriority(aInput.readShort());
    // The object transparency is stored as the raw unsigned value, unlike the face reader, which
    // converts it.
    node.setTransparency(aInput.readUnsignedShort());
    node.setSpecialEffectID1(aInput.readShort());
    node.setSpecialEffectID2(aInput.readShort());
    // 26 bytes have been consumed by now: 4 header, 8 ID, 4 flags and five 2-byte fields; the rest
    // of the record is skipped.
    node.setSignificance(aInput.readShort());

    // skip to required offset
    TLcdInputStreamUtil.skipAll(aInput, aRecordHeader.length - 26);

    currentNode = node;

    currentParent().addChild(node);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Read object record");
      sLogger.trace("  --> ID = " + node.getID());
    }
  }

  /**
   * Reads the fields of a polygon or mesh node and inserts it in the node hierarchy.
   */
  private void readFace(DataInputStream aInput, RecordHeader aRecordHeader) throws IOException {
    TLcdOpenFlightFaceNode node = new TLcdOpenFlightFaceNode(currentParent());

    node.setID(readString(aInput, 8));
    node.setIRColorCode(aInput.readInt());
    node.setRelativePriority(aInput.readShort());
    node.setDrawType(aInput.readByte());
    // True only for a byte value of exactly 1; any other value gives false.
    node.setTextureWhite(aInput.readByte() == 1);
    node.setColorNameIndex(aInput.readShort());
    node.setAlternateColorNameIndex(aInput.readShort());

    aInput.skipBytes(1);        // reserved

    node.setTemplate(aInput.readByte());
    node.setDetailTextureIndex(aInput.readShort());
    node.setTextureIndex(aInput.readShort());
    node.setMaterialIndex(aInput.readShort());
    node.setSurfaceMaterialCode(aInput.readShort());
    node.setFeatureID(aInput.readShort());
    node.setIRMaterialCode(aInput.readInt());
    // The stored value is one minus the raw 16-bit value over 65536: raw 0 gives 1.0, raw 32768
    // gives 0.5 and raw 65535 gives about 0.0000153.
    node.setTransparency(1f - (aInput.readUnsignedShort() / 65536f));
    node.setLODGenerationControl(aInput.readByte());
    node.setLineStyleIndex(aInput.readByte());
    node.setFlags(aInput.readInt());
    node.setLightMode(aInput.readByte());

    aInput.skipBytes(7);        // reserved

    // Each packed color is four unsigned bytes scaled to 0..1 in file order, for example 255 to
    // 1.0 and 51 to 0.2; a fresh array is made for the alternate color so the two setters never
    // share one.
    float[] color = new float[]{1f, 1f, 1f, 1f};

    // read packed color
    color[0] = aInput.readUnsignedByte() / 255f;
    color[1] = aInput.readUnsignedByte() / 255f;
    color[2] = aInput.readUnsignedByte() / 255f;
    color[3] = aInput.readUnsignedByte() / 255f;

    node.setPrimaryColor(color);

    color = new float[]{1f, 1f, 1f, 1f};

    // read packed color
    color[0] = aInput.readUnsignedByte() / 255f;
    color[1] = aInput.readUnsignedByte() / 255f;
    color[2] = aInput.readUnsignedByte() / 255f;
    color[3] = aInput.readUnsignedByte() / 255f;

    node.setAlternateColor(color);

    node.setTextureMappingIndex(aInput.readShort());

    aInput.skipBytes(2);        // reserved

    node.setPrimaryColorIndex(aInput.readInt());
    node.setAlternateColorIndex(aInput.readInt());

    aInput.skipBytes(2);        // reserved

    // 78 bytes have been consumed up to here, header included; revisions above 1600 add a 2-byte
    // shader index, which makes the consumed size 80.
    if (headerNode.getFormatRevisionLevel() <= 1600) {
      // format revision 16.0 or older
      aInput.skipBytes(aRecordHeader.length - 78);
    } else {
      node.setShaderIndex(aInput.readShort());

      aInput.skipBytes(aRecordHeader.length - 80);
    }

    currentNode = node;

    currentParent().addChild(node);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Read face record");
    }
  }

  /**
   * Reads an array of vertex offsets and inserts it in the node hierarchy.
   */
  private void readVertexList(DataInputStream aInput, RecordHeader aRecordHeader)
      throws IOException {
    TLcdOpenFlightVertexNode node = new TLcdOpenFlightVertexNode(currentParent());

    // determine the number of vertices (each is a 4 byte int)
    int nverts = (aRecordHeader.length - 4) / 4;
    // Each entry is a 4-byte int after the 4-byte header, so a 16-byte record gives (16 - 4) / 4 =
    // 3 entries. The values are stored unchanged and match the palette offsets that
    // readVertexPalette uses as keys.
    int[] verts = new int[nverts];

    for (int i = 0; i < nverts; i++) {
      verts[i] = aInput.readInt();
    }

    node.setVertices(verts);

    // The list becomes current, so a long ID or push record that follows applies to it.
    currentNode = node;

    currentParent().addChild(node);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Read vertex list record");
      sLogger.trace("  --> " + nverts + " vertices");

      // print the byte offets
      StringBuffer buffer = new StringBuffer();
      for (int i = 0; i < nverts; i++) {
        buffer.append(verts[i] + ", ");
      }

      sLogger.trace("      " + buffer.toString());
    }
  }

  /**
   * Reads all records in the vertex palette and adds them to the node hierarchy.
   */
  private void readVertexPalette(DataInputStream aInput, RecordHeader aRecordHeader)
      throws IOException {
    // size of palette
    int paletteLength = aInput.readInt();
    // Offsets count from the start of the palette record: its 4-byte header and 4-byte length come
    // first, so the first vertex record sits at offset 8, and every vertex is stored under its own
    // offset.
    int offset = 8; // the first vertex follows the 8-byte palette record

    // record header for the record inside the palette record
    RecordHeader header;

    // Vertex records are read until the running offset reaches the palette length; with
    // paletteLength 120 and 56-byte records, vertices at offsets 8 and 64 are read. These inner
    // headers also add to bytesRead.
    while (offset < paletteLength) {
      // A fresh header object per vertex record; the offset passed to the reader is taken before
      // header.length is added.
      header = new RecordHeader();
      readRecordHeader(aInput, header);

      switch (header.opcode) {
        case VERTEX_COLOR_OPCODE:
          readVertexColor(aInput, header, offset);
          break;
        case VERTEX_COLOR_NORMAL_OPCODE:
          readVertexColorNormal(aInput, header, offset);
          break;
        case VERTEX_COLOR_UV_OPCODE:
          readVertexColorUV(aInput, header, offset);
          break;
        case VERTEX_COLOR_NORMAL_UV_OPCODE:
          readVertexColorNormalUV(aInput, header, offset);
          break;
        default:
          skipRecord(aInput, header);
          break;
      }

      // move to next record
      offset += header.length;
    }

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Read vertex palette record");
      sLogger.trace("  Palette length = " + paletteLength);
    }
  }

  /**
   * Reads a vertex with color record inside the vertex palette.
   */
  private void readVertexColor(DataInputStream aInput, RecordHeader aRecordHeader, int aOffset)
      throws IOException {
    // The color name index is read unsigned, while the flags are a signed short widened to int.
    int colorNameIndex = aInput.readUnsignedShort();
    int flags = aInput.readShort();

    double[] xyz = new double[3];
    for (int i = 0; i < 3; i++) {
      xyz[i] = aInput.readDouble();
    }

    // Four unsigned bytes scaled to 0..1 and kept in file order in an array named abgr.
    float[] abgr = new float[4];
    for (int i = 0; i < 4; i++) {
      abgr[i] = ((float) aInput.readUnsignedByte()) / 255f;
    }

    // This record type has no normal and no texture coordinates, so both are passed as null.
    TLcdOpenFlightVertex vertex = new TLcdOpenFlightVertex(xyz, abgr, null, null);
    vertex.setColorNameIndex(colorNameIndex);
    vertex.setFlags(flags);

    // Stored under the record's palette offset; 36 bytes have been consumed: 4 header, 2 color
    // name index, 2 flags, 24 coordinates and 4 color, and the skip below drops any tail.
    headerNode.getVertexPalette().addVertex(Integer.valueOf(aOffset), vertex);

    // skip to required offset
    TLcdInputStreamUtil.skipAll(aInput, aRecordHeader.length - 36);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Read vertex with color record");
      sLogger.trace("  --> " + xyz[0] + "; " + xyz[1] + "; " + xyz[2]);
      sLogger.trace("      " + abgr[0] + "; " + abgr[1] + "; " + abgr[2] + "; " + abgr[3]);
    }
  }

  /**
   * Reads a vertex with color and normal record inside the vertex palette.
   */
  private void readVertexColorNormal(DataInputStream aInput, RecordHeader aRecordHeader,
                                     int aOffset) throws IOException {
    int colorNameIndex = aInput.readUnsignedShort();
    int flags = aInput.readShort();

    double[] xyz = new double[3];
    for (int i = 0; i < 3; i++) {
      xyz[i] = aInput.readDouble();
    }

    double[] ijk = new double[3];
    for (int i = 0; i < 3; i++) {
      // Normals are stored as floats in the file and widened to double here.
      ijk[i] = aInput.readFloat();
    }

    float[] abgr = new float[4];
    for (int i = 0; i < 4; i++) {
      abgr[i] = ((float) aInput.readUnsignedByte()) / 255f;
    }

    TLcdOpenFlightVertex vertex = new TLcdOpenFlightVertex(xyz, abgr, ijk, null);
    vertex.setColorNameIndex(colorNameIndex);
    vertex.setFlags(flags);

    // 48 bytes consumed: the 36 of a plain color vertex plus 12 for three float normal components.
    headerNode.getVertexPalette().addVertex(Integer.valueOf(aOffset), vertex);

    // skip to required offset
    TLcdInputStreamUtil.skipAll(aInput, aRecordHeader.length - 48);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Read vertex with color and normal record");
      sLogger.trace("  --> " + xyz[0] + "; " + xyz[1] + "; " + xyz[2]);
      sLogger.trace("      " + ijk[0] + "; " + ijk[1] + "; " + ijk[2]);
      sLogger.trace("      " + abgr[0] + "; " + abgr[1] + "; " + abgr[2] + "; " + abgr[3]);
    }
  }

  /**
   * Reads a vertex with color and UV record inside the vertex palette.
   */
  private void readVertexColorUV(DataInputStream aInput, RecordHeader aRecordHeader, int aOffset)
      throws IOException {
    int colorNameIndex = aInput.readUnsignedShort();
    int flags = aInput.readShort();

    double[] xyz = new double[3];
    for (int i = 0; i < 3; i++) {
      xyz[i] = aInput.readDouble();
    }

    // Texture coordinates are floats widened to double; the flip below maps v to 1 - v, so 0.25
    // becomes 0.75 while u stays unchanged.
    double[] uv = new double[2];
    for (int i = 0; i < 2; i++) {
      uv[i] = aInput.readFloat();
    }

    // convert to OpenGL conventions
    uv[1] = 1.0 - uv[1];

    float[] abgr = new float[4];
    for (int i = 0; i < 4; i++) {
      abgr[i] = ((float) aInput.readUnsignedByte()) / 255f;
    }

    TLcdOpenFlightVertex vertex = new TLcdOpenFlightVertex(xyz, abgr, null, uv);
    vertex.setColorNameIndex(colorNameIndex);
    vertex.setFlags(flags);

    // 44 bytes consumed: the 36 of a plain color vertex plus 8 for two float texture coordinates.
    headerNode.getVertexPalette().addVertex(Integer.valueOf(aOffset), vertex);

    // skip to required offset
    TLcdInputStreamUtil.skipAll(aInput, aRecordHeader.length - 44);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Read vertex with color and UV record");
      sLogger.trace("      " + abgr[0] + "; " + abgr[1] + "; " + abgr[2] + "; " + abgr[3]);
      sLogger.trace("  --> " + xyz[0] + "; " + xyz[1] + "; " + xyz[2]);
      sLogger.trace("      " + uv[0] + "; " + uv[1]);
    }
  }

  /**
   * Reads a vertex with color, normal and UV record inside the vertex palette.
   */
  private void readVertexColorNormalUV(DataInputStream aInput, RecordHeader aRecordHeader,
                                       int aOffset) throws IOException {
    int colorNameIndex = aInput.readUnsignedShort();
    int flags = aInput.readShort();

    double[] xyz = new double[3];
    for (int i = 0; i < 3; i++) {
      xyz[i] = aInput.readDouble();
    }

    double[] ijk = new double[3];
    for (int i = 0; i < 3; i++) {
      ijk[i] = aInput.readFloat();
    }

    double[] uv = new double[2];
    for (int i = 0; i < 2; i++) {
      uv[i] = aInput.readFloat();
    }

    // change to OpenGL conventions
    uv[1] = 1.0 - uv[1];

    float[] abgr = new float[4];
    for (int i = 0; i < 4; i++) {
      abgr[i] = ((float) aInput.readUnsignedByte()) / 255f;
    }

    TLcdOpenFlightVertex vertex = new TLcdOpenFlightVertex(xyz, abgr, ijk, uv);
    vertex.setColorNameIndex(colorNameIndex);
    vertex.setFlags(flags);

    // 56 bytes consumed: 36 for the plain color vertex, 12 for the normal and 8 for the texture
    // coordinates.
    headerNode.getVertexPalette().addVertex(Integer.valueOf(aOffset), vertex);

    // skip to required offset
    TLcdInputStreamUtil.skipAll(aInput, aRecordHeader.length - 56);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Read vertex with color, normal and UV record");
      sLogger.trace("  --> " + xyz[0] + "; " + xyz[1] + "; " + xyz[2]);
      sLogger.trace("      " + ijk[0] + "; " + ijk[1] + "; " + ijk[2]);
      sLogger.trace("      " + uv[0] + "; " + uv[1]);
      sLogger.trace("      " + abgr[0] + "; " + abgr[1] + "; " + abgr[2] + "; " + abgr[3]);
    }
  }

  /**
   * Reads an instance definition record and inserts it in the node hierarchy.
   */
  private void readInstanceDefinition(DataInputStream aInput, RecordHeader aRecordHeader)
      throws IOException {
    // With the 2 reserved bytes and the 2-byte number this reader consumes exactly 8 bytes
    // including the header and skips nothing after them.
    TLcdInputStreamUtil.skipAll(aInput, 2); // skip over the "Reserved"

    int instance = aInput.readShort();

    TLcdOpenFlightInstanceDefinitionNode node = new TLcdOpenFlightInstanceDefinitionNode(
        currentParent());

    // set current node
    currentNode = node;

    node.setInstanceDefinitionNumber(instance);

    // The definition node becomes current and is added under the current parent, so a following
    // push record places the definition's contents below it.
    currentParent().addChild(node);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Read instance definition record");
      sLogger.trace("  Definition number = " + instance);
    }
  }

  /**
   * Reads an instance reference record and inserts a reference node, holding the number of the
   * referenced instance definition, in the node hierarchy.
   */
  private void readInstanceReference(DataInputStream aInput, RecordHeader aRecordHeader)
      throws IOException {
    // Same 8-byte layout as the instance definition: 2 reserved bytes, then a 2-byte definition
    // number.
    TLcdInputStreamUtil.skipAll(aInput, 2); // skip over the "Reserved"

    int instance = aInput.readShort();

    TLcdOpenFlightInstanceReferenceNode node = new TLcdOpenFlightInstanceReferenceNode(
        currentParent());

    // set current node
    currentNode = node;

    // Only the definition number is stored; no link to the definition node is made while decoding.
    node.setInstanceDefinitionNumber(instance);

    currentParent().addChild(node);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Read instance reference record");
      sLogger.trace("  Definition number = " + instance);
    }
  }

  /**
   * Creates an external reference node.
   */
  private void readExternalReference(DataInputStream aInput, RecordHeader aRecordHeader)
      throws IOException {
    // A 200-byte name field; readString stops at the first zero byte and trims whitespace.
    String ref = readString(aInput, 200);
    TLcdOpenFlightExternalReferenceNode node = new TLcdOpenFlightExternalReferenceNode(
        currentParent(), ref);

    // The node becomes current before the nested decode, so it stays current even when decoding
    // the referenced file fails.
    currentNode = node;

    aInput.skipBytes(4);        // skip over the reseved field

    node.setFlags(aInput.readInt());
    // True only for a value of exactly 1. 214 bytes are consumed by now: 4 header, 200 name, 4
    // reserved, 4 flags and 2, and the tail is skipped.
    node.setViewAsBoundingBox(aInput.readShort() == 1);

    // advance to next record
    aInput.skipBytes(aRecordHeader.length - 214);

    try {
      // decode the external reference
      TLcdOpenFlightFileDecoder fd = new TLcdOpenFlightFileDecoder();
      // The fresh decoder has its own stack and listeners and shares only the input stream
      // factory, so its progress events do not reach this decoder's listeners.
      fd.setInputStreamFactory(inputStreamFactory);
      // Resolved before decoding so that a relative name can be found next to the current file;
      // ref then holds the name actually used, which the log lines report.
      ref = resolveReferencePath(ref);
      TLcdOpenFlightHeaderNode ref_tree = fd.decode(ref);

      // The root of the referenced file is reparented under the reference node, making the
      // referenced tree a subtree of this one.
      ref_tree.setParent(node);
      node.addChild(ref_tree);
      // The node is attached to the current parent only after the referenced file decodes; on any
      // exception the error is logged, the node stays out of the tree and decoding of this file
      // continues.
      currentParent().addChild(node);
    } catch (Exception ex) {
      sLogger.error("Error decoding external reference [" + ref + "]: " + ex.getMessage());
    }

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Read external reference record");
      sLogger.trace("  Ref = [" + ref + "]");
    }
  }

  /**
   * Returns an updated reference if the original couldn't be found.
   */
  private String resolveReferencePath(String aRef) {
    try {
      // The name is probed by opening and closing a stream; if that succeeds, the name is returned
      // as given.
      inputStreamFactory.createInputStream(aRef).close();
      return aRef;
    } catch (IOException ex) {
      // can't find the file
    }

    // try again with the full path to the reference
    String src = sourceName.replace('\\', '/');
    // Backslashes become slashes and everything up to and including the last slash is kept, so
    // "C:\data\a.flt" gives "C:/data/"; with no slash at all, lastIndexOf returns -1 and the
    // substring is empty.
    String path = src.substring(0, src.lastIndexOf('/') + 1);

    // This only changes the empty case, which becomes a single slash.
    if (!path.endsWith("/")) {
      path += "/";
    }

    // Example: directory "C:/data/" and reference "tree.flt" give "C:/data/tree.flt".
    String expandedRef = path + aRef;

    // If this probe fails too, the original name is returned, so the caller's own open reports the
    // failure.
    try {
      inputStreamFactory.createInputStream(expandedRef).close();
      return expandedRef;
    } catch (IOException ex) {
      // still can't find the file
    }

    // return the original value
    return aRef;
  }

  /**
   * Creates a LOD node.
   */
  private void readLevelOfDetail(DataInputStream aInput, RecordHeader aRecordHeader)
      throws IOException {
    TLcdOpenFlightLevelOfDetailNode node = new TLcdOpenFlightLevelOfDetailNode(currentParent());

    // The node becomes current before its fields are read, but it is added to the parent only
    // after the whole record is consumed.
    currentNode = node;

    node.setID(readString(aInput, 8));

    aInput.skipBytes(4);        // skip over the reserved field

    node.setSwitchInDistance(aInput.readDouble());
    node.setSwitchOutDistance(aInput.readDouble());
    node.setSpecialEffectID1(aInput.readShort());
    node.setSpecialEffectID2(aInput.readShort());
    node.setFlags(aInput.readInt());
    node.setLODCenterX(aInput.readDouble());
    node.setLODCenterY(aInput.readDouble());
    node.setLODCenterZ(aInput.readDouble());
    // 72 bytes are consumed through the transition range: 4 header, 8 ID, 4 reserved, 16 for two
    // distances, 2 + 2 effect IDs, 4 flags and 32 for four doubles; revisions above 1580 add the
    // significant size, making it 80.
    node.setTransitionRange(aInput.readDouble());

    // skip to next record
    if (headerNode.getFormatRevisionLevel() <= 1580) {
      // format revision 15.8 or older
      TLcdInputStreamUtil.skipAll(aInput, aRecordHeader.length - 72);
    } else {
      node.setSignificantSize(aInput.readDouble());

      TLcdInputStreamUtil.skipAll(aInput, aRecordHeader.length - 80);
    }

    currentParent().addChild(node);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Read LOD record");
      sLogger.trace("  Switch in = " + node.getSwitchInDistance());
      sLogger.trace("  Switch out = " + node.getSwitchOutDistance());
    }
  }

  /**
   * Creates a switch node.
   */
  private void readSwitch(DataInputStream aInput, RecordHeader aRecordHeader) throws IOException {
    String id = readString(aInput, 8);

    TLcdInputStreamUtil.skipAll(aInput, 4); // skip over reserved

    // The mask counts come before the node is created, so a record that fails the check below adds
    // no node to the tree.
    int cur_mask = aInput.readInt();
    int num_masks = aInput.readInt();
    int words_per_mask = aInput.readInt();

    // The product is taken as a long so two large counts cannot overflow int before the check; 2
    // masks of 3 words need 6 × 4 = 24 bytes, so the record must be at least 28 + 24 = 52 bytes
    // long.
    long mask_words = (long) words_per_mask * num_masks;
    // Negative counts or masks that would run past the record throw IOException before any
    // allocation, and that exception ends decode.
    if (num_masks < 0 || words_per_mask < 0 ||
        mask_words * 4 > aRecordHeader.length - 28) {
      throw new IOException("Invalid switch record: " + num_masks + " masks of " +
                            words_per_mask + " words do not fit in a record of length " +
                            aRecordHeader.length);
    }

    // All mask words are stored flat, in the order they appear in the file.
    long[] masks = new long[(int) mask_words];

    for (int i = 0; i < masks.length; i++) {
      // Each word is read as two unsigned shorts into a long, so 0xFFFFFFFF stays 4294967295
      // instead of becoming -1.
      masks[i] = readLong(aInput);
    }

    TLcdOpenFlightSwitchNode node = new TLcdOpenFlightSwitchNode(currentParent());

    currentNode = node;

    node.setID(id);
    node.setCurrentMask(cur_mask);
    node.setMaskCount(num_masks);
    node.setWordsPerMask(words_per_mask);
    node.setMasks(masks);

    // After the check above, 28 plus the mask bytes never exceeds the record length, so the skip
    // below is never negative.
    currentParent().addChild(node);

    // skip to next record; each mask word takes 4 bytes
    TLcdInputStreamUtil.skipAll(aInput, aRecordHeader.length - (28 + num_masks * words_per_mask * 4));

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Read switch record");
      sLogger.trace("  Current mask = " + cur_mask);
      sLogger.trace("  Mask count = " + num_masks);
      sLogger.trace("  Words per mask = " + words_per_mask);
    }
  }

  /**
   * Decodes a texture record and stores it in the texture palette node.
   */
  private void readTexturePattern(DataInputStream aInput, RecordHeader aRecordHeader)
      throws IOException {
    String name = readString(aInput, 200); // TODO: check the record header to figure out how
    // long the actual file name is
    name = resolveReferencePath(name); // try to resolve the name relative to the source file

    // Pattern index, then the x and y location; with the 4-byte header and 200-byte name these
    // make 216 bytes, and nothing after them is skipped.
    int index = aInput.readInt();
    int x = aInput.readInt();
    int y = aInput.readInt();

    // The texture goes into the header's palette, not into the tree, and currentNode is left
    // unchanged.
    headerNode.getTexturePalette().addTexture(new TLcdOpenFlightTexturePattern(name, index, x, y));

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Read texture palette record.");
      sLogger.trace("  Filename = [" + name + "]");
      sLogger.trace("  Pattern index = " + index);
      sLogger.trace("  Location = [" + x + ", " + y + "]");
    }
  }

  /**
   * Decodes a material record and stores it in the materials palette node.
   */
  private void readMaterial(DataInputStream aInput, RecordHeader aRecordHeader) throws IOException {
    int index = aInput.readInt();
    String name = readString(aInput, 12);
    int flags = aInput.readInt();
    // Each color component is capped at 1 so it fits the upper end of the java.awt.Color float
    // range; 1.2 becomes 1.0.
    float[] ambient = new float[]{
        Math.min(aInput.readFloat(), 1f),
        Math.min(aInput.readFloat(), 1f),
        Math.min(aInput.readFloat(), 1f)
    };
    float[] diffuse = new float[]{
        Math.min(aInput.readFloat(), 1f),
        Math.min(aInput.readFloat(), 1f),
        Math.min(aInput.readFloat(), 1f)
    };
    float[] specular = new float[]{
        Math.min(aInput.readFloat(), 1f),
        Math.min(aInput.readFloat(), 1f),
        Math.min(aInput.readFloat(), 1f)
    };
    float[] emissive = new float[]{
        Math.min(aInput.readFloat(), 1f),
        Math.min(aInput.readFloat(), 1f),
        Math.min(aInput.readFloat(), 1f)
    };

    // Shininess is capped at 128; alpha is kept exactly as read.
    float shininess = Math.min(aInput.readFloat(), 128f);
    float alpha = aInput.readFloat();

    TLcdOpenFlightMaterial mat = new TLcdOpenFlightMaterial();

    mat.setIndex(index);
    mat.setName(name);
    mat.setFlags(flags);
    // The Color objects always get alpha 1, while the material's own alpha is kept separately
    // through setAlpha.
    mat.setAmbientColor(new Color(ambient[0], ambient[1], ambient[2], 1f));
    mat.setDiffuseColor(new Color(diffuse[0], diffuse[1], diffuse[2], 1f));
    mat.setSpecularColor(new Color(specular[0], specular[1], specular[2], 1f));
    mat.setEmissiveColor(new Color(emissive[0], emissive[1], emissive[2], 1f));
    mat.setShininess(shininess);
    mat.setAlpha(alpha);

    // 80 bytes are consumed: 4 header, 4 index, 12 name, 4 flags, 48 for the four colors and 4
    // each for shininess and alpha; the material goes into the header's palette and currentNode is
    // unchanged.
    headerNode.getMaterialPalette().addMaterial(mat);

    // skip to next record
    TLcdInputStreamUtil.skipAll(aInput, aRecordHeader.length - 80);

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
   * Decodes a 4x4 affine transform matrix record. The matrix is stored as a matrix of 32-bit floats
   * which is set as the current transformation of the current node.
   */
  private void readMatrix(DataInputStream aInput, RecordHeader aRecordHeader) throws IOException {
    // Sixteen floats are read in file order and widened to double; with the header that is 68
    // bytes, and nothing after them is skipped.
    double[] matrix = new double[16];

    for (int i = 0; i < 16; i++) {
      matrix[i] = aInput.readFloat();
    }

    // The matrix applies to the most recently created node, so it must directly follow the node it
    // transforms; on a node that is not transformable it is logged as a warning and dropped.
    if (currentNode instanceof TLcdOpenFlightTransformableNode) {
      ((TLcdOpenFlightTransformableNode) currentNode).setTransformation(matrix);
    } else {
      sLogger.warn(
          "Ignored transformation record in [" + currentNode.getClass().getName() + "]");
    }

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Read matrix record");
    }
  }

  /**
   * Reads a comment record and prints the content to the current logger's "trace level" output.
   */
  private void readComment(DataInputStream aInput, RecordHeader aRecordHeader) throws IOException {
    // The whole body of length - 4 bytes is consumed, while the text stops at the first zero byte.
    String comment = readString(aInput, aRecordHeader.length - 4);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Read comment record");
      sLogger.trace("  " + comment);
    }
  }

  /**
   * Replaces the ID of the most recently created node with the longer name in this record,
   * overwriting the 8-character ID read from the node's own record.
   */
  private void readLongId(DataInputStream aInput, RecordHeader aRecordHeader) throws IOException {
    String id = readString(aInput, aRecordHeader.length - 4);
    currentNode.setID(id);
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Read long ID record");
      sLogger.trace("  " + id);
    }
  }

  /**
   * Reads a binary space partition record and creates a BSP node with no children.
   */
  private void readBSP(DataInputStream aInput, RecordHeader aRecordHeader) throws IOException {
    // 48 bytes are consumed in total: 4 header, 8 ID, 4 reserved and four plane coefficient
    // doubles.
    String id = readString(aInput, 8);

    TLcdInputStreamUtil.skipAll(aInput, 4); // skip reserved

    double[] coeffs = new double[4];

    for (int i = 0; i < coeffs.length; i++) {
      coeffs[i] = aInput.readDouble();
    }

    TLcdOpenFlightBSPNode node = new TLcdOpenFlightBSPNode(currentParent());

    currentNode = node;

    node.setID(id);
    node.setPlaneCoefficients(coeffs);

    // The node is added and becomes current, so any children of the BSP node come from a following
    // push record.
    currentParent().addChild(node);

    // skip to the next record
    TLcdInputStreamUtil.skipAll(aInput, aRecordHeader.length - 48);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Read BSP record");
      sLogger.trace("  Plane = [" + coeffs[0] + "; " + coeffs[1] + "; " + coeffs[2] + "; " +
                    coeffs[3] + "]");
    }
  }

  /**
   * Skips a record that has no explicit decoder function. Reads through to the next record
   * boundary.
   */
  private void skipRecord(DataInputStream aInput, RecordHeader aRecordHeader) throws IOException {
    // Only the 4 header bytes have been read, so the remaining length - 4 bytes are skipped to
    // reach the next record.
    TLcdInputStreamUtil.skipAll(aInput, aRecordHeader.length - 4);

    sLogger.debug("Skipping unsupported record [opcode " + aRecordHeader.opcode + ": " +
                  OpenFlightOpcodes.getOpcodeName(aRecordHeader.opcode) + "]");
  }

  /**
   * Opcode and length of one record, both -1 until read; decode reuses one instance for every
   * top-level record, while the palette loop creates one per vertex record.
   */
  private static class RecordHeader {
    int opcode = -1;
    int length = -1;
  }

}
