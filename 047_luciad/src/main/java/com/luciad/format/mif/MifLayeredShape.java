package com.luciad.format.mif;

import com.luciad.shape.NamedFeatureDataObject;
import com.luciad.view.LineStyle;

/**
 * <p>A implementation for <code>MifShape</code> that has a simple layer style and a given type.</p>
 */
public class MifLayeredShape extends NamedFeatureDataObject implements MifShape {

  /**
   * Stored as given and never checked. The default constructor uses 2.
   */
  private short fType;
  private LineStyle fLayer;

  /**
   * Creates a new <code>MifLayeredShape</code> using layer style.
   * By default, the shape has type 2.
   *
   * @param aLayer one of the layers.
   */
  public MifLayeredShape( LineStyle aLayer ) {
    // The type defaults to 2 when only a layer is given.
    this( (short) 2, aLayer );
  }

  /**
   * Creates a new <code>MifLayeredShape</code> using layer style.
   *
   * @param aType  the MifShape type of this shape.
   * @param aLayer one of the layers.
   */
  public MifLayeredShape( short aType, LineStyle aLayer ) {
    fType = aType;
    fLayer = aLayer;
  }

  /**
   * Sets the layer of this shape.
   *
   * @param aLayer the layer object to associate with this shape.
   */
  public void setLayer( LineStyle aLayer ) {
    fLayer = aLayer;
  }

  /**
   * Returns the layer of this shape.
   *
   * @return the shape's layer.
   */
  public LineStyle getLayer() {
    return fLayer;
  }

  /**
   * Returns the type of the shape.
   *
   * @return the type given at construction.
   */
  @Override
  public short getType() {
    return fType;
  }
}
