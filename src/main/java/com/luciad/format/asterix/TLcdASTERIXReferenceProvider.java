/*
 * Hands out one fixed model reference for every SAC/SIC, descriptor and object. The point-based
 * constructors build that reference from a radar position and platform orientation, and the
 * no-argument constructor places the radar at lon 0, lat 0 with orientation 0.
 */
package com.luciad.format.asterix;

import com.luciad.internal.realtime.radar.TLinRadar;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

public class TLcdASTERIXReferenceProvider extends ALcdASTERIXReferenceProvider
{
  private final ILcdModelReference modelReference;

  public TLcdASTERIXReferenceProvider()
  {
    this( new TLcdLonLatPoint( 0, 0 ) );
  }

  public TLcdASTERIXReferenceProvider( ILcdPoint aRadarPosition )
  {
    this( aRadarPosition, 0.0 );
  }

  public TLcdASTERIXReferenceProvider( ILcdPoint aRadarPosition, double aRadarPlatformOrientation )
  {
    this( TLinRadar.createModelReference( aRadarPosition, aRadarPlatformOrientation ) );
  }

  public TLcdASTERIXReferenceProvider( ILcdModelReference aReference )
  {
    this.modelReference = aReference;
  }

  @Override
  public ILcdModelReference getModelReference( int aSacSic, ALcdASTERIXModelDescriptor aDescriptor, Object aObject )
  {
    // The arguments are ignored, so every source shares this reference.
    return modelReference;
  }
}
