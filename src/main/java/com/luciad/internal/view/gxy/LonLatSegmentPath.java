/*
 * Linearly interpolates longitude and latitude between two stored endpoints. Either initializePath
 * overload copies the endpoints into this path's own points, so an initializePath call must come
 * before retrievePointAtSFCT, which maps a parameter from 0 to 1 onto the segment.
 */
package com.luciad.internal.view.gxy;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList2;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.view.gxy.ILcdParameterizedPath;

/**
 * Parameterized path that linearly interpolates longitude and latitude between two points.
 */
public class LonLatSegmentPath implements InitializablePath {

  private Editable3DLonLatPoint startPoint = new Editable3DLonLatPoint();
  private Editable3DLonLatPoint endPoint = new Editable3DLonLatPoint();

  public void initializePath( ILcdPoint aP1, ILcdPoint aP2 ) {
    startPoint.move2D( aP1 );
    endPoint.move2D( aP2 );
  }

  public void initializePath( ILcdPointList2 aPointList2, int aP1, int aP2 ) {
    aPointList2.getPointSFCT( aP1, startPoint );
    aPointList2.getPointSFCT( aP2, endPoint );
  }

  ////////////////////////////////////////////////////////////////////////////////////////////
  //  ILcdParameterizedPath interface                                                    //
  ////////////////////////////////////////////////////////////////////////////////////////////

  @Override
  public void retrievePointAtSFCT( double aS, ILcd2DEditablePoint aPointSFCT ) {
    // At exactly 0 and 1 the stored endpoints are copied unchanged, with no interpolation or
    // longitude normalization.
    if ( aS == 0 ) {
      aPointSFCT.move2D( startPoint );
    }
    else if ( aS == 1 ) {
      aPointSFCT.move2D( endPoint );
    }
    else {
      double newLon;
      double startLon = this.startPoint.getX();
      double endLon = this.endPoint.getX();
      // shift negative longitudes when the segment crosses the date line
      if ( Math.abs( startLon - endLon ) > 180 ) {
        if ( startLon < 0 ) {
          startLon += 360;
        }
        if ( endLon < 0 ) {
          endLon += 360;
        }
      }
      // For a start of 170 and an end of -170 the difference is 340, so the end becomes 190 and aS
      // = 0.25 gives 175 instead of a path running the long way through 0.
      newLon = startLon + aS * ( endLon - startLon );
      double newLat;
      double startLat = this.startPoint.getY();
      double endLat = this.endPoint.getY();
      newLat = startLat + aS * ( endLat - startLat );
      // After the shift the longitude can exceed 180, so it is normalized before being stored.
      aPointSFCT.move2D( TLcdLonLatCoord.normalizeLon( newLon ), newLat );
    }
  }
}
