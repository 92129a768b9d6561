package com.luciad.internal.symbology.app6a_ms2525b.view.common.geometry;

import com.luciad.internal.shape.shape2D.ILin2DEditableBuffer;
import com.luciad.internal.symbology.common.geometry.TLinSymbologyGeometryUtil;
import com.luciad.internal.symbology.common.view.canvas.buffer.TLinArrowBufferEndDecoration;
import com.luciad.internal.symbology.common.view.canvas.buffer.TLinBufferDecoration;
import com.luciad.internal.symbology.common.view.canvas.buffer.TLinStraightBufferEndDecoration;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdGeoBuffer;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShape;

public class TLinMilsymGeometryUtil extends TLinSymbologyGeometryUtil
{
  public TLinMilsymGeometryUtil( ILcdModelReference aModelReference )
  {
    super( aModelReference );
  }

  @Override
  public ILin2DEditableBuffer buffer( Object aObject )
  {
    // Returns null when the object is none of the supported buffer-like types.
    return TLinMilitarySymbologyBuffer.create( aObject, getEllipsoid() );
  }

  /*
   * SPECIFIC BUFFER FUNCTIONS
   */

  /**
   * Returns an array of shapes that have the same meaning as the given {@link ILcdGeoBuffer},
   * but are more fitting to render an arrow symbol.
   * @param aGeoBuffer the {@link ILcdGeoBuffer} to base the output shape array on.
   * @param aModelReference the model reference of the given buffer.
   * @return an array of shapes that can be better used to render an arrow symbol.
   */
  public static ILcdShape[] createArrow( ILcdGeoBuffer aGeoBuffer, ILcdModelReference aModelReference )
  {
    // The decorated buffer is only built for geodetic references; otherwise the buffer itself is
    // returned twice so callers still receive a two-element array.
    if ( aModelReference instanceof ILcdGeodeticReference )
    {
      TLinMilsymGeometryUtil geometryUtil = new TLinMilsymGeometryUtil( aModelReference );
      // The width is doubled before decorating, so a buffer of width 100 is outlined at 200. The
      // last three arguments are 0, false, false.
      return geometryUtil.buffer( (ILcdPointList) aGeoBuffer.getBaseShape(),
                                  aGeoBuffer.getWidth() * 2,
                                  new TLinBufferDecoration( TLinStraightBufferEndDecoration.getInstance(),
                                                            new TLinArrowBufferEndDecoration( 1.0, 2.0 ) ),
                                  0,
                                  false,
                                  false );
    }
    else
      return new ILcdShape[] { aGeoBuffer, aGeoBuffer };
  }
}
