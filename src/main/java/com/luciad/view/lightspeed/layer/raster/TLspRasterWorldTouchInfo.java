package com.luciad.view.lightspeed.layer.raster;

import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.layer.TLspWorldTouchInfo;

import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.util.Collection;

/**
 * Information about a location in the view after a touch operation.
 */
public class TLspRasterWorldTouchInfo extends TLspWorldTouchInfo {

  /**
   * -1 until setRasterPoint is called.
   */
  private int level = -1;
  private ILcdPoint modelPoint;
  /**
   * NaN marks that no elevation is available.
   */
  private double elevationValue = Double.NaN;
  private ColorModel fColorModel;
  private Raster rasterData;
  private Collection<ALcdBandSemantics> bandSemantics;

  public TLspRasterWorldTouchInfo() {
    // The base class gets no values; the raster-specific data is filled in by the setters.
    super( null, null,  null );
  }

  public void setRasterPoint( int aLevel, ILcdPoint aModelPoint ) {
    this.level = aLevel;
    this.modelPoint = aModelPoint;
  }

  public void setElevationValue( double aElevationValue ) {
    elevationValue = aElevationValue;
  }

  public void setColorModel( ColorModel aColorModel ) {
    this.fColorModel = aColorModel;
  }

  public void setRasterData( Raster aRasterData ) {
    rasterData = aRasterData;
  }

  public void setBandSemantics( Collection<ALcdBandSemantics> aBandSemantics ) {
    bandSemantics = aBandSemantics;
  }

  public int getLevel() {
    return level;
  }

  public ILcdPoint getModelPoint() {
    return modelPoint;
  }

  /**
   * Returns the RGB value the color model gives for the first pixel of the raster data.
   * Only works if the color model and data are known; otherwise it returns -1 (independent of -1 being valid).
   */
  public int getColorValue() {
    int value = -1;
    if ( fColorModel != null && rasterData != null ) {
      // Reads the pixel at the raster's minimum corner, which is not necessarily (0, 0).
      Object pixelData = rasterData.getDataElements( rasterData.getMinX(), rasterData.getMinY(), null );
      value = fColorModel.getRGB( pixelData );
    }
    return value;
  }

  public ColorModel getColorModel() {
    return fColorModel;
  }

  /**
   * Returns the elevation value for the location that was hit. Returns
   * Double.NaN if there is no elevation data available.
   *
   * @return the elevation value for the location that was hit.
   */
  public double getElevationValue() {
    return elevationValue;
  }

  public Raster getRasterData() {
    return rasterData;
  }

  public Collection<ALcdBandSemantics> getBandSemantics() {
    return bandSemantics;
  }

  @Override
  public TLspRasterWorldTouchInfo clone() {
    TLspRasterWorldTouchInfo clone = (TLspRasterWorldTouchInfo) super.clone();
    // The point is cloned so changing the clone's point cannot affect this instance. The raster,
    // color model and band semantics are not cloned here, so both instances refer to the same
    // objects.
    clone.modelPoint = modelPoint != null ? (ILcdPoint) modelPoint.clone() : null;
    return clone;
  }
}
