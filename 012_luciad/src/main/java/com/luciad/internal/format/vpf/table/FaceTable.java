package com.luciad.internal.format.vpf.table;

import com.luciad.format.vpf.VpfFeatureClassTables;
import com.luciad.internal.format.vpf.CoordinateSystem;
import com.luciad.internal.format.vpf.TLcdVPFInputStreamFactory;
import com.luciad.internal.format.vpf.geometry.CompositeCoordinates;
import com.luciad.internal.format.vpf.geometry.CoordinateSequence;
import com.luciad.internal.format.vpf.geometry.DoubleCoordinates;
import com.luciad.internal.format.vpf.geometry.FloatCoordinates;
import com.luciad.io.PathUtil;
import com.luciad.util.collections.MutableBoolean;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Contains data that comes from an area (fac) table.
 */
public class FaceTable extends AbstractVpfTable {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(FaceTable.class.getName());

  private static final String RING_PTR_COLUMN = "ring_ptr";

  private int[] ringPointers;
  PrimitiveTable topology;
  private RngIndex rngIndex;

  /**
   * Constructs a new face table from the supplied directory
   *
   * @param aDirectory     the directory where the file is located
   * @param aFactory       an object that produce file readers/writers for this file
   * @param aFeatureClass  the parent of this object
   * @param topology       the edge table that defines the boundaries of the faces
   * @param aJoinTable     the join table mapping
   * @param aCoordinateSys reference to a coordinate system.
   */
  public FaceTable(String aDirectory, TLcdVPFInputStreamFactory aFactory, VpfFeatureClassTables aFeatureClass, PrimitiveTable topology, Map aJoinTable, CoordinateSystem aCoordinateSys) throws IOException {
    super(aDirectory, aFactory, aFeatureClass, false, aJoinTable, aCoordinateSys);
    this.topology = topology;
  }

  @Override
  protected void readRecords(TableReader aTableReader) throws IOException {
    // Retrieve the ring pointer column index.
    int ringPointerColumn = aTableReader.getHeader().columnIndex(RING_PTR_COLUMN);

    // Fill the ring pointer array.
    this.ringPointers = new int[aTableReader.getRowCount()];
    // Assumes the header row count is at least the actual number of rows, since ringPointers is
    // sized from the header.
    int rowIndex = 0;
    while (aTableReader.nextRow()) {
      readRecord(aTableReader, rowIndex);
      // ringPointers is indexed by row position, in the same order as the records read by
      // readRecord.
      ringPointers[rowIndex] = aTableReader.getInt(ringPointerColumn);
      rowIndex++;
    }

    // Load the ring index from the rng file.
    String rng = aTableReader.getFactory().findFile(PathUtil.getDirectory(aTableReader.getSource()), "rng");
    // A missing or failing rng file is only logged. rngIndex then stays null and getRingsOf throws
    // NullPointerException.
    if (rng != null) {
      try {
        this.rngIndex = new RngIndex(rng, aTableReader.getFactory(), aTableReader.getRowCount());
      } catch (Exception e) {
        sLogger.error("Could not load RNG file for FAC table: " + aTableReader.getSource());
        sLogger.error(e.getMessage(), e);
      }
    } else {
      sLogger.error("Could not load RNG file for FAC table: " + aTableReader.getSource());
    }
  }

  // Delegates to the edge table.
  @Override
  public int getCoordinatePrecision() {
    // Ring coordinates come from the edge table, so its precision applies.
    return topology.getCoordinatePrecision();
  }

  /**
   * Returns the rings of this area.
   */
  public int[] getRingsOf(int id) {
    return rngIndex.getRings(id);
  }

  /**
   * Constructs a surface value provider
   */
  @Override
  protected FeatureAccessor createValueProvider() {
    return new RingValueProvider(this);
  }

  /**
   * Returns true, if this surface table is based upon an edge ring table.
   *
   * @return true, if this surface table is based upon an edge ring table.
   */
  @Override
  public boolean hasEdgeRings() {
    return topology.hasEdgeRings();
  }

  /**
   * Builds rings of a face based on the edges surrounding it.
   *
   * @param aComponentNumber the component number passed to the created rings
   * @param aFaceId the id of the face to build rings for
   * @param anEdgeId the edge to start from
   * @param edgesFound a set to collect found edge ids in, may be null
   * @param reverse whether coordinates need to be reversed
   * @param aFloat whether to read float instead of double coordinates
   * @return a list of rings
   */
  public List<CompositeCoordinates> buildRings(int aComponentNumber, int aFaceId, int anEdgeId, final Set<Integer> edgesFound, final boolean reverse, final boolean aFloat) {
    // The start edge must be non-negative; -1 is reserved below as "no node yet".
    if (anEdgeId < 0) {
      throw new IllegalArgumentException("edge id < 0");
    }

    List ringList = new ArrayList();
    List objectList = new ArrayList(); // the resulting rings as CompositeCoordinates

    // coordinatesStack and booleanStack are always pushed and popped together, one entry per open
    // ring. nodeStack also records nodes where a run of dangling edges began.
    ObjectStack coordinatesStack = new ObjectStack();
    ObjectStack booleanStack = new ObjectStack();
    IntStack nodeStack = new IntStack();
    // lastTouchNode == -1 marks the first step, the only step allowed to touch neither node of the
    // edge.
    int lastTouchNode = -1, seedEdge = anEdgeId, nextTouchNode = -1, currentEdgeStartNode, currentEdgeEndNode, leftFace, rightFace, leftEdge, rightEdge;
    CoordinateSequence coordinates = null;
    boolean closedDeadEnd = false;

    // The walk stops only when it returns to the seed edge while arriving at the node it first
    // left from.
    do {
      if (edgesFound != null) {
        // Remember the visited edge.
        edgesFound.add(anEdgeId);
      }

      currentEdgeStartNode = topology.getStartNode(anEdgeId);
      currentEdgeEndNode = topology.getEndNode(anEdgeId);
      leftFace = topology.getLeftFace(anEdgeId);
      rightFace = topology.getRightFace(anEdgeId);

      leftEdge = topology.getLeftEdge(anEdgeId);
      rightEdge = topology.getRightEdge(anEdgeId);

      if (aFloat) {
        float[] array = topology.getFloatCoordinates(anEdgeId);
        coordinates = new FloatCoordinates(anEdgeId, array, rightFace, leftFace, reverse, topology.getCoordinatePrecision());
      } else {
        double[] array = topology.getDoubleCoordinates(anEdgeId);
        coordinates = new DoubleCoordinates(anEdgeId, array, rightFace, leftFace, reverse, topology.getCoordinatePrecision());
      }
      // An edge with this face on both sides lies inside the face. It is walked to reach the next
      // boundary edge but adds no coordinates.
      if (aFaceId == leftFace && aFaceId == rightFace) {
        // On leaving a boundary run: if the walk is back at the node where the top ring was
        // opened, that ring is complete and is emitted. Otherwise the node is remembered.
        if (closedDeadEnd) {
          if (nodeStack.size() != 0 && nodeStack.peekValue() == lastTouchNode) {
            ringList.add(coordinatesStack.peek());
            objectList.add(new CompositeCoordinates((List)coordinatesStack.peek(), topology.getCoordinatePrecision(), aComponentNumber, aFaceId));
            booleanStack.pop();
            coordinatesStack.pop();
            nodeStack.popValue();
          } else {
            nodeStack.pushValue(lastTouchNode);
          }
        }
        closedDeadEnd = false;

        // Choose a standard case.
        if (currentEdgeStartNode == lastTouchNode) {
          anEdgeId = leftEdge;
          lastTouchNode = currentEdgeEndNode;
        } else if (currentEdgeEndNode == lastTouchNode) {
          anEdgeId = rightEdge;
          lastTouchNode = currentEdgeStartNode;
        } else { // Starting coordinates
          // Any later step that touches neither node means the edges do not chain as expected.
          if (lastTouchNode != -1) {
            throw new IllegalArgumentException("Unexpected error");
          }
          anEdgeId = rightEdge;
          lastTouchNode = currentEdgeStartNode;
          nextTouchNode = currentEdgeEndNode;
        }
      } else { // The current edge is a real boundary

        // This is the first boundary edge after a dangling run. A new ring is opened unless the
        // walk returned to the node saved on entering that run, in which case that ring continues.
        if (!closedDeadEnd) {
          closedDeadEnd = true; // Pot closed dead end
          if (nodeStack.size() == 0 || nodeStack.peekValue() != lastTouchNode) {
            nodeStack.pushValue(lastTouchNode);
            booleanStack.push(new MutableBoolean());
            coordinatesStack.push(new ArrayList());
          } else {
            nodeStack.popValue();
          }
        }

        // With the face on the left, the edge keeps its stored direction and the walk continues
        // from its end node. With the face on the right, the edge is reversed and the walk
        // continues from its start node.
        if (aFaceId == leftFace) {
          ((MutableBoolean)booleanStack.peek()).setValue(true);
          ((List)coordinatesStack.peek()).add(coordinates);
          coordinates.setReversed(false);
          // Set once, from the first boundary edge; it is the node the walk must come back to.
          if (nextTouchNode == -1) {
            nextTouchNode = currentEdgeStartNode;
          }
          anEdgeId = leftEdge;
          lastTouchNode = currentEdgeEndNode;
        } else if (aFaceId == rightFace) {
          ((MutableBoolean)booleanStack.peek()).setValue(false);
          ((List)coordinatesStack.peek()).add(coordinates);
          coordinates.setReversed(true);
          if (nextTouchNode == -1) {
            nextTouchNode = currentEdgeEndNode;
          }
          anEdgeId = rightEdge;
          lastTouchNode = currentEdgeStartNode;
        } else {
          // The edge does not border aFaceId, so the walk has left the face's boundary.
          throw new IllegalArgumentException("Unexpected error");
        }
      }
    } while (anEdgeId != seedEdge || lastTouchNode != nextTouchNode);

    // Rings still open are emitted top of the stack first, after any rings closed during the walk.
    while (!coordinatesStack.isEmpty()) {
      ringList.add(coordinatesStack.peek());
      objectList.add(new CompositeCoordinates((List)coordinatesStack.peek(), topology.getCoordinatePrecision(), aComponentNumber, aFaceId));
      coordinatesStack.pop();
      booleanStack.pop();
    }
    return objectList;
  }

}
