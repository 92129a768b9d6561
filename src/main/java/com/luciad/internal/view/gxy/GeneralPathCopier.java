package com.luciad.internal.view.gxy;

import com.luciad.internal.transformation.TLinGXYWorldBoundaryUtil;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGeneralPath;
import com.luciad.view.gxy.TLcdGeneralPath;

/**
 * Helper class that copies an <code>ILcdGeneralPath</code> to another path.
 *
 */
public class GeneralPathCopier {

  /**
   * Creates a copy of the given path, and returns it. The view's GXY context determines whether the sub paths
   * are copied starting from the second sub path.
   *
   * @param aPath the path to copy
   * @param aGXYContext a view's context, allowing for a customization of how the path will be copied
   * @return a copy of the given path
   *
   */
  public static ILcdGeneralPath copyPath( ILcdGeneralPath aPath, ILcdGXYContext aGXYContext ) {
    ILcdGeneralPath result = new TLcdGeneralPath();
    copyPathTo( aPath, result, aGXYContext );
    return result;
  }

  /**
   * Copies the contents of the given path to the second path. The view's GXY context determines whether the sub paths
   * are copied starting from the second sub path.
   *
   * @param aPath the path to copy
   * @param aTargetPathSFCT the path to copy to
   * @param aGXYContext a view's context, allowing for a customization of how the path will be copied
   *
   */
  public static void copyPathTo( ILcdGeneralPath aPath, ILcdGeneralPath aTargetPathSFCT, ILcdGXYContext aGXYContext ) {
    int subPathCount = aPath.subPathCount();
    // Sub paths are reordered only when there is more than one and the context's pen and world
    // boundary are both supported; otherwise they are copied in order.
    if ( subPathCount != 1 && TLinGXYWorldBoundaryUtil.isSupportedPen( aGXYContext ) && TLinGXYWorldBoundaryUtil.isSupportedBoundary( aGXYContext ) ) {
      // start with the second sub path and continue the last one into the first sub path
      for ( int subPath = 1, end = subPathCount + 1; subPath < end; subPath++ ) {
        int index = subPath % subPathCount;
        int pathLength = aPath.subPathLength( index );
        for ( int j = 0; j < pathLength; j++ ) {
          double x = aPath.getX( index, j );
          double y = aPath.getY( index, j );
          // Sub path 0 starts with lineTo so it continues the preceding sub path n-1; every other
          // sub path starts with moveTo.
          if ( j == 0 && index != 0 ) {
            aTargetPathSFCT.moveTo( x, y );
          }
          else {
            aTargetPathSFCT.lineTo( x, y );
          }
        }
        // The break and close operations of the last sub path are dropped so sub path 0 can
        // continue it; sub path 0's own operations are still copied.
        if ( index != subPathCount - 1 ) {
          // A line break is emitted alongside a polygon break here, as in copySubPath, which
          // emits both.
          if ( aPath.subPathBreaksLine( index ) ) {
            aTargetPathSFCT.breakLine();
          }
          if ( aPath.subPathBreaksPolygon( index ) ) {
            aTargetPathSFCT.breakPolygon();
          }
          if ( aPath.subPathClosesPolygon( index ) ) {
            aTargetPathSFCT.closePolygon();
          }
        }
      }
    }
    else {
      copySubPaths( aPath, aTargetPathSFCT );
    }
  }

  /**
   * Copy the coordinates of all subpaths with associated operations from the <code>aGeneralPath</code> to the
   * given <code>aGeneralPathSFCT</code>.
   *
   * @param aGeneralPath     the object to copy the coordinates and operations from.
   * @param aGeneralPathSFCT the target general path in which to copy the coordinates and operations.
   */
  public static void copySubPaths( ILcdGeneralPath aGeneralPath, ILcdGeneralPath aGeneralPathSFCT ) {
    for ( int path_index = 0, path_count = aGeneralPath.subPathCount(); path_index < path_count; path_index++ ) {
      copySubPath( aGeneralPath, path_index, aGeneralPathSFCT );
    }
  }

  /**
   * Copy the coordinates from the <code>aSubPath</code> and the operations that are associated with all polygons and polylines within that
   * subpath from the <code>aGeneralPath</code> to the given <code>aGeneralPathSFCT</code>.
   *
   * @param aGeneralPath     the object to copy the coordinates and operations from.
   * @param aSubPath         the subpath to copy.
   * @param aGeneralPathSFCT the target general path in which to copy the coordinates and operations.
   */
  public static void copySubPath( ILcdGeneralPath aGeneralPath, int aSubPath, ILcdGeneralPath aGeneralPathSFCT ) {
    for ( int j = 0, subPathLength = aGeneralPath.subPathLength( aSubPath ); j < subPathLength; j++ ) {
      double x = aGeneralPath.getX( aSubPath, j );
      double y = aGeneralPath.getY( aSubPath, j );
      if ( j == 0 ) {
        aGeneralPathSFCT.moveTo( x, y );
      }
      else {
        aGeneralPathSFCT.lineTo( x, y );
      }
    }
    if ( aGeneralPath.subPathBreaksLine( aSubPath ) ) {
      aGeneralPathSFCT.breakLine();
    }
    if ( aGeneralPath.subPathBreaksPolygon( aSubPath ) ) {
      aGeneralPathSFCT.breakPolygon();
    }
    if ( aGeneralPath.subPathClosesPolygon( aSubPath ) ) {
      aGeneralPathSFCT.closePolygon();
    }
  }
}
