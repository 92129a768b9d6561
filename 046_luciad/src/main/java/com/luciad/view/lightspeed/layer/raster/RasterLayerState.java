package com.luciad.view.lightspeed.layer.raster;

import com.luciad.data.Band;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.layer.WorldTouchInfo;
import com.luciad.view.lightspeed.layer.ShapeStyledLayer;
import com.luciad.view.lightspeed.layer.TouchHit;

import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.util.Collection;

/**
 * Touch information for a raster layer.
 */
public class RasterLayerState extends WorldTouchInfo {

  /**
   * -1 means no index has been set.
   */
  private int rasterIndex = -1;
  private ILcdPoint shape;
  /**
   * NaN until a no-data value is set.
   */
  private double noDataValue = Double.NaN;
  private ColorModel fColorModel;
  private Raster raster;
  private Collection<Band> features;

  public RasterLayerState() {
    // The base touch info starts with all three values null.
    super( null, null, null );
  }

  public void setIndexAndShape( int aRasterIndex, ILcdPoint aShape2 ) {
    rasterIndex = aRasterIndex;
    shape = aShape2;
  }

  public void setNoDataValue( double aNoDataValue ) {
    noDataValue = aNoDataValue;
  }

  public void setColorModel( ColorModel aColorModel ) {
    fColorModel = aColorModel;
  }

  public void setRaster( Raster aRaster ) {
    raster = aRaster;
  }

  public void setFeatures( Collection<Band> aFeatures ) {
    features = aFeatures;
  }

  /**
   * Returns the <code>Raster</code> index.
   *
   * @return a <code>Raster</code> index.
   */
  public int getIndex() {
    return rasterIndex;
  }

  /**
   * Returns the shape that was set together with the raster index.
   *
   * @return the shape.
   */
  public ILcdPoint getShape2() {
    return shape;
  }

  /**
   * Returns the RGB color value of the first element of the <code>Raster</code>,
   * or -1 when no color model is set.
   *
   * @return the RGB color value of the <code>Raster</code> element.
   */
  public int getRgbValue() {
    // -1 is returned without a color model. Note that -1 is also the ARGB value of opaque white,
    // so the two cases return the same number.
    int val = -1;
    if ( fColorModel != null ) {
      // A raster must be set whenever a color model is. Only the element at the raster's minimum
      // corner is read.
      Object element = raster.getDataElements( raster.getMinX(), raster.getMinY(), null );
      val = fColorModel.getRGB( element );
    }
    return val;
  }

  /**
   * Returns the color model of the <code>Raster</code>.
   *
   * @return the color model of the <code>Raster</code>.
   */
  public ColorModel getColorModel() {
    return fColorModel;
  }

  /**
   * Returns the no data value of the <code>Raster</code>.
   *
   * @return the no data value.
   */
  public double getNoDataValue() {
    return noDataValue;
  }

  /**
   * Returns the <code>Raster</code>.
   *
   * @return the <code>Raster</code>.
   */
  public Raster getRaster() {
    return raster;
  }

  /**
   * Returns the feature <code>Band</code>s.
   *
   * @return the feature <code>Band</code>s.
   */
  public Collection<Band> getFeatures() {
    return features;
  }

  /**
   * Only the shape is cloned here; the other fields are left as super.copy() produced them.
   * super.copy() is the base method, so this does not loop back into the override.
   */
  public RasterLayerState copy2() {
    RasterLayerState copy = (RasterLayerState) super.copy();
    copy.shape = shape != null ? (ILcdPoint) shape.clone() : null;
    return copy;
  }

  // --- covariant overrides ----------------------------------------------------------------------------------------

  @Override
  public WorldTouchInfo copy() {
    // All copy variants return the result of copy2.
    return copy2();
  }

  @Override
  public ShapeStyledLayer copyTyped() {
    return copy2();
  }

  @Override
  public TouchHit copyAsInterface() {
    return copy2();
  }

  @Override
  public Object clone() {
    return copy2();
  }
}
