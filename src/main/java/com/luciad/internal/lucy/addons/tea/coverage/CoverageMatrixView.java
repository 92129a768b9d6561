/*
 * Presents several referenced matrix views as one altitude matrix view with a single column, whose
 * rows are the cells of the added views laid end to end. addView appends a block and grows the row
 * count. Each value or point lookup finds the block that covers the row index, converts the offset
 * inside it to a column and row of that view, and forwards the call. The descriptor, altitude mode
 * and reference are fixed at construction.
 */
package com.luciad.internal.lucy.addons.tea.coverage;

import com.luciad.tea.ILcdAltitudeMatrixView;
import com.luciad.tea.ILcdReferencedMatrixView;
import com.luciad.tea.TLcdAltitudeDescriptor;
import com.luciad.tea.TLcdCoverageAltitudeMode;

import java.util.ArrayList;

public class CoverageMatrixView implements ILcdAltitudeMatrixView {

  private final TLcdAltitudeDescriptor altitudeDescriptor;
  private final TLcdCoverageAltitudeMode coverageAltitudeMode;
  private final com.luciad.reference.ILcdGeoReference reference;

  /**
   * Blocks in ascending start order with no gaps, since each one starts at the row count reached
   * before it was added.
   */
  private final ArrayList blocks = new ArrayList();
  /**
   * Stays 1: the combined view has one column.
   */
  private int columnCount = 1;
  private int rowCount = 0;
  /**
   * Last block found, kept so that repeated lookups inside the same block skip the scan.
   */
  private CoverageBlock lastBlock;

  public CoverageMatrixView( TLcdAltitudeDescriptor aAltitudeDescriptor, TLcdCoverageAltitudeMode aCoverageAltitudeMode, com.luciad.reference.ILcdGeoReference aReference ) {
    altitudeDescriptor = aAltitudeDescriptor;
    coverageAltitudeMode = aCoverageAltitudeMode;
    reference = aReference;
  }

  // Each added view becomes a block of consecutive rows in the single column of this view.
  public void addView( ILcdReferencedMatrixView aView ) {
    int block_start = rowCount;
    // Example: a view of 3 columns and 4 rows added when rowCount is 10 has 12 cells and covers
    // indices 10 to 21.
    int block_size = aView.getColumnCount() * aView.getRowCount();
    blocks.add( new CoverageBlock( aView, block_start, block_size ) );
    rowCount += block_size;
  }

  public void removeAll() {
    blocks.clear();
    // Clearing lastBlock matters; otherwise the fast path in findBlock could return a block of a
    // removed view.
    lastBlock = null;
    rowCount = 0;
  }

  public TLcdAltitudeDescriptor getAltitudeDescriptor() {
    return altitudeDescriptor;
  }

  public TLcdCoverageAltitudeMode getAltitudeMode() {
    return coverageAltitudeMode;
  }

  public com.luciad.reference.ILcdGeoReference getReference() {
    return reference;
  }

  @Override
  public double getValue( int iColumn, int iIndex ) {
    // The column argument is not used, since there is one column. iIndex must lie between 0 and
    // getRowCount() - 1, because findBlock returns null outside that range.
    CoverageBlock block = findBlock( iIndex );
    return block.view.getValue( columnOf( block, iIndex ), rowOf( block, iIndex ) );
  }

  @Override
  public double retrieveAssociatedPointX( int iColumn, int iIndex ) {
    CoverageBlock block = findBlock( iIndex );
    return block.view.retrieveAssociatedPointX( columnOf( block, iIndex ), rowOf( block, iIndex ) );
  }

  @Override
  public double retrieveAssociatedPointY( int iColumn, int iIndex ) {
    CoverageBlock block = findBlock( iIndex );
    return block.view.retrieveAssociatedPointY( columnOf( block, iIndex ), rowOf( block, iIndex ) );
  }

  @Override
  public int getColumnCount() {
    return columnCount;
  }

  @Override
  public int getRowCount() {
    return rowCount;
  }

  /**
   * Checks lastBlock first, then scans the blocks in order and caches the match; returns null if
   * no block covers the index.
   */
  private CoverageBlock findBlock( int iIndex ) {
    if ( lastBlock != null && lastBlock.start <= iIndex && lastBlock.start + lastBlock.size > iIndex ) {
      //fast path
      return lastBlock;
    }
    for ( int i = 0; i < blocks.size(); i++ ) {
      CoverageBlock block = (CoverageBlock) blocks.get( i );
      if ( (block.start <= iIndex) && ((block.start + block.size) > iIndex) ) {
        lastBlock = block;
        return lastBlock;
      }
    }
    return null;
  }

  private int columnOf( CoverageBlock aBlock, int iIndex ) {
    // Cells in a block run column by column. Example: for the 3x4 view starting at 10, index 17
    // has offset 7, giving column 7 / 4 = 1 and row 7 % 4 = 3.
    return (iIndex - aBlock.start) / aBlock.view.getRowCount();
  }

  private int rowOf( CoverageBlock aBlock, int iIndex ) {
    return (iIndex - aBlock.start) % aBlock.view.getRowCount();
  }
}
