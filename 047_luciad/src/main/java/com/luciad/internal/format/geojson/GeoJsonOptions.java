package com.luciad.internal.format.geojson;

import com.luciad.format.geojson.GeoJsonFactory;
import com.luciad.format.geojson.GeoJsonHandler;
import com.luciad.model.ModelReferenceFormatter;
import com.luciad.reference.format.UrnReferenceFormatter;

/**
 * Options for encoding and decoding of GeoJSON.
 *
 */
public class GeoJsonOptions
{

  /**
   * The defaults below are URN reference formatting, UTF-8, checked and strict on, and 3D off.
   */
  private ModelReferenceFormatter reference = new UrnReferenceFormatter();
  private String encoding = "UTF-8";
  private boolean checked = true;
  private boolean strict = true;
  private boolean threeD = false;

  /**
   * Stays null until setShapeFactory is called, so callers must check for null.
   */
  private ModelShapeFactory shapeFactory;

  private GeoJsonFactory geoJsonFactory;
  /**
   * No default is set, so getGeoJsonHandler returns null until a handler is supplied.
   */
  private GeoJsonHandler geoJsonHandler;

  /**
   * Not read or written by any method of this class.
   */
  private boolean pending;
  private boolean verbose = false;

  /**
   * Creates a new options object for the GeoJSON codec.
   */
  public GeoJsonOptions()
  {
    this.geoJsonFactory = new GeoJsonFactory();
  }

  /**
   * Creates a new options object for the GeoJSON codec.
   * @param aGeoJsonFactory The GeoJsonFactory to use.
   */
  public GeoJsonOptions( GeoJsonFactory aGeoJsonFactory )
  {
    // Stored as given; passing null leaves no factory, unlike the no-argument constructor.
    this.geoJsonFactory = aGeoJsonFactory;
  }

  /**
   * Enables strict encoding.
   * @return This options object, for method chaining.
   */
  public GeoJsonOptions enableStrict()
  {
    this.strict = true;
    return this;
  }

  /**
   * Sets the model reference formatter.
   * @param aReference The model reference formatter.
   * @return This options object, for method chaining.
   */
  public GeoJsonOptions setReference( ModelReferenceFormatter aReference )
  {
    this.reference = aReference;
    return this;
  }

  public ModelReferenceFormatter getReference()
  {
    return this.reference;
  }


  /**
   * Disables strict encoding.
   *
   * @return This options object, for method chaining.
   */
  public GeoJsonOptions disableStrict()
  {
    this.strict = false;
    return this;
  }

  /**
   * Enables 3D support.
   *
   * @return This options object, for method chaining.
   */
  public GeoJsonOptions enableThreeD()
  {
    this.threeD = true;
    return this;
  }

  /**
   * Disables 3D support.
   *
   * @return This options object, for method chaining.
   */
  public GeoJsonOptions disableThreeD()
  {
    this.threeD = false;
    return this;
  }

  /**
   * Enables checked mode.
   *
   * @return This options object, for method chaining.
   */
  public GeoJsonOptions enableChecked()
  {
    checked = true;
    return this;
  }

  /**
   * Disables checked mode.
   *
   * @return This options object, for method chaining.
   */
  public GeoJsonOptions disableChecked()
  {
    this.checked = false;
    return this;
  }

  public boolean isChecked()
  {
    return checked;
  }

  public boolean is3D()
  {
    return threeD;
  }

  public boolean isStrict()
  {
    return strict;
  }


  /**
   * Returns the GeoJsonFactory.
   *
   * @return The GeoJsonFactory.
   */
  public GeoJsonFactory getGeoJsonFactory()
  {
    return this.geoJsonFactory;
  }

  /**
   * Sets the GeoJsonFactory.
   *
   * @param aGeoJsonFactory The GeoJsonFactory.
   */
  public void setGeoJsonFactory( GeoJsonFactory aGeoJsonFactory )
  {
    // Replaces the factory that was set by the constructor.
    this.geoJsonFactory = aGeoJsonFactory;
  }

  /**
   * Returns the GeoJsonHandler.
   *
   * @return The current GeoJsonHandler.
   */
  public GeoJsonHandler getGeoJsonHandler()
  {
    return this.geoJsonHandler;
  }

  /**
   * Sets a GeoJsonHandler.
   *
   * @param aGeoJsonHandler The current GeoJsonHandler.
   */
  public void setGeoJsonHandler( GeoJsonHandler aGeoJsonHandler )
  {
    this.geoJsonHandler = aGeoJsonHandler;
  }

  /**
   * Sets the encoding.
   *
   * @param aEncoding The encoding to use.
   */
  public void setEncoding( String aEncoding )
  {
    // Stored without validation; an unknown name surfaces only when the encoding is used.
    this.encoding = aEncoding;
  }

  /**
   * The encoding to use.
   *
   * @return The encoding to use.
   */
  public String getEncoding()
  {
    return this.encoding;
  }

  public void setVerbose( boolean aVerbose )
  {
    verbose = aVerbose;
  }

  public boolean isVerbose()
  {
    return verbose;
  }

  /**
   * Returns the shape factory. May be {@code null} if none was set.
   * @return the shape factory.
   */
  public ModelShapeFactory getShapeFactory()
  {
    return shapeFactory;
  }

  /**
   * Sets the shape factory.
   * @param aShapeFactory the shape factory.
   */
  public void setShapeFactory( ModelShapeFactory aShapeFactory )
  {
    this.shapeFactory = aShapeFactory;
  }
}
