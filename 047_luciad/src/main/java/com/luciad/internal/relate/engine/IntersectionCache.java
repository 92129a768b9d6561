/*
 * Precomputes bounds and 64-bit grid masks for the components, parts and vertices of two
 * geometries, so that callers can cheaply reject pairs that cannot interact. The constructor
 * intersects the two geometry bounds into an overlap box and, when that box has positive area,
 * splits it into 8 x 8 cells. Each bounds is then given a mask with one bit per cell it touches.
 * The interaction queries first AND two masks: a zero result rejects the pair at once, and
 * otherwise an exact bounds test on the stored bounds decides. Segment and point queries skip the
 * masks and compare the component geometry directly.
 */
package com.luciad.internal.relate.engine;

import com.luciad.internal.relate.engine.index.IndexFactory;
import com.luciad.internal.relate.geometry.RelateGeometry;
import com.luciad.internal.relate.geometry.component.RelateComponent;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import java.util.ArrayList;

public class IntersectionCache {

  /**
   * Slot 0 holds the first geometry's components and slot 1 the second's; the first index of every
   * array below is the same geometry index.
   */
  private ArrayList<RelateComponent>[] components = new ArrayList[2];

  private IndexFactory indexFactory;
  private ILcd2DEditableBounds overlapBounds;
  private ILcdBounds[] gridCells;

  // component index
  private ILcdBounds[][] componentBounds = new ILcdBounds[2][];
  /**
   * Indexed [geometry][component][part]; vertexBounds and vertexMasks use
   * [geometry][component][vertex] the same way.
   */
  private ILcdBounds[][][] partBounds = new ILcdBounds[2][][];
  private ILcdBounds[][][] vertexBounds = new ILcdBounds[2][][];
  private long[][] componentMasks = new long[2][];
  private long[][][] partMasks = new long[2][][];
  private long[][][] vertexMasks = new long[2][][];

  public IntersectionCache( RelateGeometry[] geoms ) {
    components[0] = geoms[0].getComponents();
    components[1] = geoms[1].getComponents();

    indexFactory = geoms[0].getIndexFactory();
    // Both geometry bounds use half the index factory's tolerance, which is the same amount used
    // for every component, part and vertex bounds below, so all bounds compared later are built
    // alike.
    ILcd2DEditableBounds geomBounds0 = indexFactory.toleranceBounds( geoms[0].getShape().getBounds(), indexFactory.getTolerance() / 2 );
    ILcd2DEditableBounds geomBounds1 = indexFactory.toleranceBounds( geoms[1].getShape().getBounds(), indexFactory.getTolerance() / 2 );
    overlapBounds = (ILcd2DEditableBounds) geomBounds0.clone();
    overlapBounds.setTo2DIntersection( geomBounds1 );

    // The bounds and mask arrays are filled only here, so the interaction queries below require
    // hasOverlapArea() to be true.
    if ( hasOverlapArea() ) {
      buildGridMasks();
    }

    checkBounds( geomBounds0, geomBounds1 );
  }

  private void checkBounds( ILcdBounds geomBounds0, ILcdBounds geomBounds1 ) {
  }

  private void buildGridMasks() {
    gridCells = createGrid();

    // Geometries that do not touch the overlap box still get full arrays; their bounds are built,
    // and any that miss every cell get a mask of 0.
    for ( int g = 0; g < 2; g++ ) {
      componentBounds[g] = new ILcdBounds[components[g].size()];

      partBounds[g] = new ILcdBounds[components[g].size()][];
      vertexBounds[g] = new ILcdBounds[components[g].size()][];

      componentMasks[g] = new long[components[g].size()];
      partMasks[g] = new long[components[g].size()][];
      vertexMasks[g] = new long[components[g].size()][];

      for ( int c = 0; c < components[g].size(); c++ ) {
        RelateComponent component = components[g].get( c );
        componentBounds[g][c] = indexFactory.toleranceBounds( component.getBounds(), indexFactory.getTolerance() / 2 );
        componentMasks[g][c] = gridMask( componentBounds[g][c] );

        int partCount = component.getPartCount();
        partBounds[g][c] = new ILcdBounds[partCount];
        partMasks[g][c] = new long[partCount];

        for ( int p = 0; p < partCount; p++ ) {
          partBounds[g][c][p] = indexFactory.toleranceBounds( component.getPart( p ), indexFactory.getTolerance() / 2 );
          partMasks[g][c][p] = gridMask( partBounds[g][c][p] );
        }

        vertexBounds[g][c] = new ILcdBounds[component.getVertexCount()];
        vertexMasks[g][c] = new long[component.getVertexCount()];

        for ( int v = 0; v < component.getVertexCount(); v++ ) {
          vertexBounds[g][c][v] = indexFactory.pointBounds( component.getVertex( v ).fPoint, indexFactory.getTolerance() / 2 );
          vertexMasks[g][c][v] = gridMask( vertexBounds[g][c][v] );
        }
      }
    }
  }

  /**
   * Both extents must be strictly positive; an overlap that collapses to a line or a point, for
   * example zero width, yields no grid.
   */
  public boolean hasOverlapArea() {
    return overlapBounds.getWidth() > 0 && overlapBounds.getHeight() > 0;
  }

  /**
   * ca indexes a component of geometry 0 and cb one of geometry 1. The masks only cover the
   * overlap box, so a shared set bit is needed but not enough, and the exact bounds test settles
   * it.
   */
  public boolean componentsInteract( int ca, int cb ) {
    // joint masking
    if ( (componentMasks[0][ca] & componentMasks[1][cb]) == 0 ) {
      return false;
    }

    // exact bounds test
    return componentBounds[0][ca].interacts2D( componentBounds[1][cb] );
  }

  public boolean vertexInteracts( int ga, int pa, int va, int gb, int pb, int vb ) {
    // joint masks
    if ( ga != gb ) {
      if ( (vertexMasks[ga][pa][va] & vertexMasks[gb][pb][vb]) == 0 ) {
        return false;
      }
    }

    // exact bounds test
    return vertexBounds[ga][pa][va].interacts2D( vertexBounds[gb][pb][vb] );
  }

  /**
   * A component mask of 0 means its bounds touch no grid cell, so it lies wholly outside the
   * overlap box.
   */
  public boolean hasComponentMask( int g, int p ) {
    return componentMasks[g][p] != 0;
  }

  public boolean vertexComponentInteracts( int ga, int pa, int va, int gb, int pb ) {
    // joint masks
    if ( ga != gb ) {
      if ( (vertexMasks[ga][pa][va] & componentMasks[gb][pb]) == 0 ) {
        return false;
      }
    }

    // exact bounds test
    return vertexBounds[ga][pa][va].interacts2D( componentBounds[gb][pb] );
  }

  public boolean vertexPartInteracts( int ga, int pa, int va, int gb, int pb, int eb ) {
    // joint masks
    if ( ga != gb ) {
      if ( (vertexMasks[ga][pa][va] & partMasks[gb][pb][eb]) == 0 ) {
        return false;
      }
    }

    // exact bounds test
    return vertexBounds[ga][pa][va].interacts2D( partBounds[gb][pb][eb] );
  }

  /**
   * Segments and parts have no cached masks, so these two tests compare the component geometry
   * directly on every call.
   */
  public boolean segmentsInteract( int ga, int pa, int ea, int gb, int pb, int eb ) {
    return components[ga].get( pa ).getSegment( ea ).interacts2D( components[gb].get( pb ).getSegment( eb ) );
  }

  public boolean pointsInteract( int ga, int pa, int va, int gb, int pb, int vb ) {
    return components[ga].get( pa ).getPart( va ).interacts2D( components[gb].get( pb ).getPart( vb ) );
  }

  /**
   * Returns a bit mask with one bit set for every grid cell that the given bounds interact with.
   *
   * @param bounds bounds to test against the grid cells
   * @return the 64-bit cell mask
   */
  private long gridMask( ILcdBounds bounds ) {
    long mask = 0;
    for ( int i = 0; i < gridCells.length; i++ ) {
      if ( bounds.interacts2D( gridCells[i] ) ) {
        // The 1L literal keeps the shift in 64-bit arithmetic; an int shift would wrap for cell
        // indices 32 to 63.
        mask = mask | (1L << i);
      }
    }

    return mask;
  }

  /**
   * Divides the overlap bounds into a grid of 8 x 8 cells.
   */
  private ILcdBounds[] createGrid() {
    // 8 x 8 gives exactly 64 cells, one per bit of a long mask.
    int n = 8;
    int m = 8;
    double x1 = overlapBounds.getLocation().getX();
    double y1 = overlapBounds.getLocation().getY();
    double x2 = overlapBounds.getLocation().getX() + overlapBounds.getWidth();
    double y2 = overlapBounds.getLocation().getY() + overlapBounds.getHeight();

    ILcd2DEditableBounds[] result = new ILcd2DEditableBounds[n * m];
    for ( int j = 0; j < m; j++ ) {
      for ( int i = 0; i < n; i++ ) {
        double x = x1 + ((double) i / (double) n) * (x2 - x1);
        double y = y1 + ((double) j / (double) m) * (y2 - y1);

        double w = overlapBounds.getWidth() / (double) n;
        double h = overlapBounds.getHeight() / (double) m;

        // Cells are stored row by row: for an overlap box from (0,0) to (80,80), column i=2 and
        // row j=1 gives a cell at (20,10) of size 10 x 10 with index 10, so bit 1L << 10.
        result[j * n + i] = indexFactory.createCell( x, y, w, h );
      }
    }

    return result;
  }
}
