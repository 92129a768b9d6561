package com.luciad.view.lightspeed.geometry.discretization;

import com.luciad.format.object3d.TLcd3DPrimitiveType;

import java.util.SortedSet;

/**
 * Index generators for a vertex grid laid out column by column. There are columnLength vertices
 * per column and rowLength columns. Vertex (c, r) sits at globalOffset + startOffset +
 * c*columnLength + r.
 */
class GridPrimitives {

  private GridPrimitives() {
  }

  /**
   * <p>Generates primitives for a triangle grid. Elements are defined per triangle (3 elements per triangle). The primitive type is
   * <code>TRIANGLES</code>, meaning three successive elements form one triangle. The winding order of the generated triangles can be
   * chosen using the {@code windingOrder} parameter of the constructors. </p>
   */
  static class TriangleGrid extends GridPrimitive {


    private final int rowLength;
    private final WindingOrder windingOrder;

    /**
     * REVERSE swaps the second and third vertex of each triangle. This flips the winding while the
     * first vertex stays in place.
     */
    enum WindingOrder {
      REGULAR {
        @Override
        int getVertex(final int aIndex) {
          return aIndex % 3;
        }
      },
      REVERSE {
        @Override
        int getVertex(final int aIndex) {
          int regularTriangleElementIdentifier = REGULAR.getVertex(aIndex);
          if (regularTriangleElementIdentifier == 1) {
            return 2;
          } else if (regularTriangleElementIdentifier == 2) {
            return 1;
          } else {
            return regularTriangleElementIdentifier;
          }
        }
      };

      /**
       * This method returns the vertex identifier for index aIndex.
       * It can be either 0 (1st vertex), 1 (second vertex) or 2 (third vertex)
       * @param aIndex the index for which the vertex needs to be identified.
       * @return 0 (1st vertex), 1 (second vertex) or 2 (third vertex)
       */
      abstract int getVertex(int aIndex);
    }

    public TriangleGrid(final int aGlobalOffset, final int aStartOffset, final int aRowLength, final int aColumnLength) {
      this(aGlobalOffset, aStartOffset, aRowLength, aColumnLength, WindingOrder.REGULAR);
    }

    public TriangleGrid(final int aGlobalOffset, final int aStartOffset, final int aRowLength, final int aColumnLength, final WindingOrder aWindingOrder) {
      super(aGlobalOffset, aStartOffset, aColumnLength);
      rowLength = aRowLength;
      windingOrder = aWindingOrder;
    }

    @Override
    public TLcd3DPrimitiveType getPrimitiveType() {
      return TLcd3DPrimitiveType.TRIANGLES;
    }

    @Override
    protected int getElementsPerPrimitive() {
      return 3;
    }

    @Override
    public int getElementCount() {
      // Each grid cell has two triangles of 3 elements. Example: rowLength 3 and columnLength 4
      // give 2*3 cells, so 6*2*3 = 36 elements before any discards.
      int total = 6 * (rowLength - 1) * (columnLength - 1);
      total -= getDiscardedElementCount();
      return total;
    }

    /**
     * Returns the element for index <code>aIndex</code>.
     * @param aIndex The index of the element.
     * @return The element for index <code>aIndex</code>.
     */
    @Override
    public int getElement(final int aIndex) {
      // The grid index is mapped past discarded triangles first, so every formula below works on
      // the full, undiscarded grid.
      int index = skipDiscarded(aIndex);
      // A value of 0 to 2 means the first triangle of the cell and 3 to 5 the second, since each
      // cell uses six consecutive elements.
      int triangleIdentifier = index % 6;
      int triangleElementIdentifier = windingOrder.getVertex(index);
      int numberOfPreviouslyDefinedTriangles = index / 3;
      // Each column strip has (columnLength-1)*2 triangles. Dividing by 2 gives the cell row, and
      // the cell's corner is (column, row).
      int numberOfPreviouslyDefinedTrianglesInThisColumn = numberOfPreviouslyDefinedTriangles % ((columnLength - 1) * 2);
      int numberOfPreviouslyDefinedColumns = numberOfPreviouslyDefinedTriangles / ((columnLength - 1) * 2);

      // First triangle: corner, corner in the next column, and corner+1.
      if (triangleIdentifier < 3) {
        if (triangleElementIdentifier == 0) {
          return globalOffset + fStartOffset + numberOfPreviouslyDefinedColumns * columnLength +
                 numberOfPreviouslyDefinedTrianglesInThisColumn / 2;
        } else if (triangleElementIdentifier == 1) {
          return globalOffset + fStartOffset + numberOfPreviouslyDefinedColumns * columnLength +
                 numberOfPreviouslyDefinedTrianglesInThisColumn / 2 + columnLength;
        } else {
          return globalOffset + fStartOffset + numberOfPreviouslyDefinedColumns * columnLength +
                 numberOfPreviouslyDefinedTrianglesInThisColumn / 2 + 1;
        }
      } else {
        // Second triangle: next-column corner, its +1, and corner+1. Together with the first
        // triangle it covers the cell.
        if (triangleElementIdentifier == 0) {
          return globalOffset + fStartOffset + numberOfPreviouslyDefinedColumns * columnLength +
                 numberOfPreviouslyDefinedTrianglesInThisColumn / 2 + columnLength;
        } else if (triangleElementIdentifier == 1) {
          return globalOffset + fStartOffset + numberOfPreviouslyDefinedColumns * columnLength +
                 numberOfPreviouslyDefinedTrianglesInThisColumn / 2 + columnLength + 1;
        } else {
          return globalOffset + fStartOffset + numberOfPreviouslyDefinedColumns * columnLength +
                 numberOfPreviouslyDefinedTrianglesInThisColumn / 2 + 1;
        }
      }
    }
  }

  /**
   * Generates primitives for row lines. If you would imagine the vertices as a grid of size rowLength x columnLength, then rows are
   * defined from start to end, with a step of columnLength.
   */
  static class RowLines extends GridPrimitive {

    private final int rowLength;

    public RowLines(final int aGlobalOffset, final int aStartOffset, final int aRowLength, final int aColumnLength) {
      super(aGlobalOffset, aStartOffset, aColumnLength);
      rowLength = aRowLength;
    }

    @Override
    public TLcd3DPrimitiveType getPrimitiveType() {
      return TLcd3DPrimitiveType.LINES;
    }

    @Override
    protected int getElementsPerPrimitive() {
      return 2;
    }

    @Override
    public int getElementCount() {
      // rowLength-1 segments of 2 elements each, joining the vertex at one row position across
      // successive columns.
      int total = 2 * rowLength - 2;
      total -= getDiscardedElementCount();
      return total;
    }

    @Override
    public int getElement(final int aIndex) {
      int index = skipDiscarded(aIndex);
      int lineElementIdentifier = index % 2;
      int numberOfPreviouslyDefinedLines = index / 2;
      if (lineElementIdentifier == 0) {
        return globalOffset + fStartOffset + numberOfPreviouslyDefinedLines * columnLength;
      } else {
        // The step is columnLength, which moves to the same row position in the next column.
        return globalOffset + fStartOffset + (numberOfPreviouslyDefinedLines + 1) * columnLength;
      }
    }
  }

  /**
   * Generates primitives for column lines. If you would imagine the vertices as a grid of size rowLength x columnLength, then columns are
   * defined from start to end, with a step of 1.
   */
  static class ColumnLines extends GridPrimitive {

    public ColumnLines(final int aGlobalOffset, final int aStartOffset, final int aColumnLength) {
      super(aGlobalOffset, aStartOffset, aColumnLength);
    }

    @Override
    public TLcd3DPrimitiveType getPrimitiveType() {
      return TLcd3DPrimitiveType.LINES;
    }

    @Override
    protected int getElementsPerPrimitive() {
      return 2;
    }

    @Override
    public int getElementCount() {
      // columnLength-1 segments of 2 elements, joining consecutive vertices inside one column.
      int total = 2 * columnLength - 2;
      total -= getDiscardedElementCount();
      return total;
    }

    @Override
    public int getElement(final int aIndex) {
      int index = skipDiscarded(aIndex);
      int lineElementIdentifier = index % 2;
      int numberOfPreviouslyDefinedLines = index / 2;
      if (lineElementIdentifier == 0) {
        return globalOffset + fStartOffset + numberOfPreviouslyDefinedLines;
      } else {
        return globalOffset + fStartOffset + numberOfPreviouslyDefinedLines + 1;
      }
    }
  }

  /**
   * Holds the layout shared by the grid subclasses and optional sorted primitive numbers to leave
   * out. Each reported element count is reduced by the number of discarded primitives.
   */
  private static abstract class GridPrimitive extends ALsp3DPrimitive implements DiscardableInstances {
    protected final int globalOffset;
    protected final int fStartOffset;
    protected final int columnLength;
    private SortedSet<Integer> discardedInstances;

    public GridPrimitive(final int aGlobalOffset, final int aStartOffset, final int aColumnLength) {
      globalOffset = aGlobalOffset;
      fStartOffset = aStartOffset;
      columnLength = aColumnLength;
    }

    @Override
    public void setDiscardedInstances(final SortedSet<Integer> aDiscardedInstances) {
      // The set is kept by reference and not copied. Changing it afterwards changes the counts and
      // indices reported from then on. Entries are expected to be valid primitive numbers within
      // the grid.
      discardedInstances = aDiscardedInstances;
    }

    protected abstract int getElementsPerPrimitive();

    protected int getDiscardedElementCount() {
      // Assumes every entry is a real primitive in the grid; entries outside it would still reduce
      // the count.
      return discardedInstances == null ? 0 : discardedInstances.size() * getElementsPerPrimitive();
    }

    protected int skipDiscarded(final int aIndex) {
      if (discardedInstances != null) {
        //Find out which primitive this element belongs to
        int numberOfPreviouslyDefinedInstances = aIndex / getElementsPerPrimitive();
        //And count the number of discarded primitives until then
        int instancesToSkip = discardedInstances.headSet(numberOfPreviouslyDefinedInstances).size();

        int indicesSkipped = 0;
        int instancesSkipped = 0;
        // Walks forward until as many non-discarded primitives have been passed as there are
        // discards below the start. The discarded ones passed along the way are skipped.
        while (instancesSkipped < instancesToSkip) {
          if (!discardedInstances.contains(numberOfPreviouslyDefinedInstances + indicesSkipped)) {
            instancesSkipped++;
          }
          indicesSkipped++;
        }
        //Count the number of discarded instances and add them to the element index
        while (discardedInstances.contains(numberOfPreviouslyDefinedInstances + indicesSkipped)) {
          indicesSkipped++;
        }
        // The element position inside the primitive is kept; only whole primitives are skipped.
        return aIndex + indicesSkipped * getElementsPerPrimitive();
      } else {
        return aIndex;
      }
    }
  }

  interface DiscardableInstances {
    void setDiscardedInstances(SortedSet<Integer> aDiscardedInstances);
  }
}
