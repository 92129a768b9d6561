/*
 * Loads an edge primitive table into parallel per-row arrays of coordinates, start and end nodes,
 * left and right edges and left and right faces, and answers lookups by one-based primitive id.
 * loadTable reads the coordinates column's datatype to choose float or double storage and two or
 * three dimensions. Each edge or face column that holds a key triplet is reduced to its first
 * integer. createPrimitiveFunction supplies an accessor that maps a primitive id to a feature id
 * through the join and reads that feature's record.
 */
package com.luciad.internal.format.vpf.table;

import com.luciad.format.vpf.TLcdVPFTile;
import com.luciad.internal.format.vpf.FeatureJoinProvider;
import com.luciad.internal.format.vpf.VpfInputStreamFactory;

import java.io.IOException;
import java.util.Map;

/**
 * Class for access to the edge primitive table of a VPF DataBase.
 */
public class EdgeTable extends PrimitiveTable {

  private static final String START_NODE_COLUMN = "start_node";
  private static final String END_NODE_COLUMN = "end_node";
  private static final String RIGHT_FACE_COLUMN = "right_face";
  private static final String LEFT_FACE_COLUMN = "left_face";
  private static final String RIGHT_EDGE_COLUMN = "right_edge";
  private static final String LEFT_EDGE_COLUMN = "left_edge";
  private static final String COORDINATES_COLUMN = "coordinates";

  /**
   * Selects which of the two coordinate arrays is filled; only the one matching this flag is
   * allocated, and the other stays null.
   */
  private boolean isFloat;
  private float[][] floatCoordinates;
  private double[][] doubleCoordinates;
  private int[] startNodes;
  private int[] endNodes;
  private int[] leftEdges;
  private int[] rightEdges;
  private int[] leftFaces;
  private int[] rightFaces;

  /**
   * 2 or 3, taken from the coordinates datatype; 0 if the datatype matched none of the switch
   * cases.
   */
  private int dimension;

  /**
   * Creates a new Edge Table from an input source.
   *
   * @param aSource              the source of the edge table.
   * @param aInputStreamFactory  an input stream factory that allows access to any VPF resources.
   * @throws java.io.IOException iff errors occur while loading the table.
   */
  public EdgeTable(String aSource, VpfInputStreamFactory aInputStreamFactory, TLcdVPFTile aTile,
                   Map aFeatureClass2ForeignKeyMap, FeatureJoinProvider aFeatureJoinProvider) throws IOException {
    super(aSource, aInputStreamFactory, aTile, false, aFeatureClass2ForeignKeyMap, aFeatureJoinProvider);
  }

  /**
   * Fills the arrays from aTable row by row, so zero-based row n holds primitive id n+1. The
   * coordinates column's index is used unchecked to read its datatype. Every other column is
   * optional, and when its index is -1 its array keeps zeros.
   */
  @Override
  protected void loadTable(VpfTable aTable) throws IOException {
    //Grab the column indexes since we will require these very often
    int coord_column = aTable.getHeaders().getColumnIndex(COORDINATES_COLUMN);
    int start_node_column = aTable.getHeaders().getColumnIndex(START_NODE_COLUMN);
    int end_node_column = aTable.getHeaders().getColumnIndex(END_NODE_COLUMN);
    int left_edge_column = aTable.getHeaders().getColumnIndex(LEFT_EDGE_COLUMN);
    int right_edge_column = aTable.getHeaders().getColumnIndex(RIGHT_EDGE_COLUMN);
    int left_face_column = aTable.getHeaders().getColumnIndex(LEFT_FACE_COLUMN);
    int right_face_column = aTable.getHeaders().getColumnIndex(RIGHT_FACE_COLUMN);


    //Determine the data-type and dimension:
    char coord_type = aTable.getHeaders().getColumns()[coord_column].getDatatype();
    // 'Y' and 'B' give double storage, 'Z' and 'C' give float, and 'Y' and 'Z' are
    // three-dimensional. Any other datatype leaves isFloat false and dimension 0, so the
    // coordinates go through the double path.
    switch (coord_type) {
    case 'Y':
      isFloat = false;
      dimension = 3;
      break;
    case 'Z':
      isFloat = true;
      dimension = 3;
      break;
    case 'B':
      isFloat = false;
      dimension = 2;
      break;
    case 'C':
      isFloat = true;
      dimension = 2;
      break;
    }

    //Initialize the arrays:
    int record_count = aTable.getRowCount();
    // The arrays are sized from getRowCount, so the loop below must not produce more rows than
    // that count.
    if (isFloat) {
      floatCoordinates = new float[record_count][];
    } else {
      doubleCoordinates = new double[record_count][];
    }
    startNodes = new int[record_count];
    endNodes = new int[record_count];
    leftEdges = new int[record_count];
    rightEdges = new int[record_count];
    leftFaces = new int[record_count];
    rightFaces = new int[record_count];

    //Determine the type of the other columns ('K' marks a key triplet):
    boolean is_left_face_triplet = false;
    boolean is_right_face_triplet = false;
    boolean is_left_edge_triplet = false;
    boolean is_right_edge_triplet = false;
    // A 'K' datatype marks a key triplet, which is read as an int array and reduced to its first
    // element; any other datatype is read as a single integer.
    if (left_face_column != -1) is_left_face_triplet = aTable.getHeaders().getColumn(left_face_column).getDatatype() == 'K';
    if (right_face_column != -1) is_right_face_triplet = aTable.getHeaders().getColumn(right_face_column).getDatatype() == 'K';
    if (left_edge_column != -1) is_left_edge_triplet = aTable.getHeaders().getColumn(left_edge_column).getDatatype() == 'K';
    if (right_edge_column != -1) is_right_edge_triplet = aTable.getHeaders().getColumn(right_edge_column).getDatatype() == 'K';

    int i = 0;
    while (aTable.nextRow()) {
      // Hands the current row and its zero-based position to the superclass before the
      // edge-specific columns are read.
      storeRow(aTable, i);

      if (start_node_column != -1) startNodes[i] = aTable.getInteger(start_node_column);
      if (end_node_column != -1) endNodes[i] = aTable.getInteger(end_node_column);

      if (left_face_column != -1) {
        if (is_left_face_triplet) leftFaces[i] = aTable.getIntArray(left_face_column)[0];
        else leftFaces[i] = aTable.getInteger(left_face_column);
      }
      if (right_face_column != -1) {
        if (is_right_face_triplet) rightFaces[i] = aTable.getIntArray(right_face_column)[0];
        else rightFaces[i] = aTable.getInteger(right_face_column);
      }

      if (left_edge_column != -1) {
        if (is_left_edge_triplet) leftEdges[i] = aTable.getIntArray(left_edge_column)[0];
        else leftEdges[i] = aTable.getInteger(left_edge_column);
      }
      if (right_edge_column != -1) {
        if (is_right_edge_triplet) rightEdges[i] = aTable.getIntArray(right_edge_column)[0];
        else rightEdges[i] = aTable.getInteger(right_edge_column);
      }

      if (isFloat) {
        floatCoordinates[i] = aTable.getFloatArray(coord_column);
      } else {
        doubleCoordinates[i] = aTable.getDoubleArray(coord_column);
      }
      i++;
    }
  }

  @Override
  public int getDimension() {
    return dimension;
  }

  @Override
  public boolean isIndexed() {
    // True exactly when the coordinates are stored as floats, that is for datatypes 'Z' and 'C'.
    return isFloat;
  }

  /**
   * Ids are one-based, so getFloatCoordinates(1) returns row 0. Only the array matching isFloat is
   * allocated, so use this method when isIndexed is true and getDoubleCoordinates otherwise.
   */
  public float[] getFloatCoordinates(int aPrimitiveId) {
    return floatCoordinates[aPrimitiveId - 1];
  }

  public double[] getDoubleCoordinates(int aPrimitiveId) {
    return doubleCoordinates[aPrimitiveId - 1];
  }

  /**
   * Length of the array read from the coordinates column for that edge, taken from whichever
   * storage isFloat selects.
   */
  public int getCoordinateCount(int aPrimitiveId) {
    if (isFloat) {
      return floatCoordinates[aPrimitiveId - 1].length;
    } else {
      return doubleCoordinates[aPrimitiveId - 1].length;
    }
  }

  public int getStartNode(int aPrimitiveId) {
    return startNodes[aPrimitiveId - 1];
  }

  public int getEndNode(int aPrimitiveId) {
    return endNodes[aPrimitiveId - 1];
  }

  public int getLeftEdge(int aPrimitiveId) {
    return leftEdges[aPrimitiveId - 1];
  }

  public int getRightEdge(int aPrimitiveId) {
    return rightEdges[aPrimitiveId - 1];
  }

  public int getLeftFace(int aPrimitiveId) {
    return leftFaces[aPrimitiveId - 1];
  }

  public int getRightFace(int aPrimitiveId) {
    return rightFaces[aPrimitiveId - 1];
  }

  @Override
  protected PrimitiveFunction createPrimitiveFunction() {
    return new FeatureRecordAccessor();
  }

  private class FeatureRecordAccessor extends PrimitiveFunction {
    @Override
    public Object getValue(int aId) {
      int feature_id = join.apply(EdgeTable.this.getTile().getId(), aId);
      // A feature id of 0 or Integer.MIN_VALUE from the join yields null instead of a record; any
      // other id is passed to function.readRecord together with this table's tile and the edge id.
      if (feature_id == 0 || feature_id == Integer.MIN_VALUE) return null;
      else return function.readRecord(feature_id, EdgeTable.this.getTile(), EdgeTable.this, aId);
    }
  }
}
