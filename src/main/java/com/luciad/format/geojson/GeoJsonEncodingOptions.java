/*
 * Collects the settings an encoder reads when writing GeoJSON: the reference formatter, the
 * character encoding, whether nulls are written, strict mode, 3D output, the feature metadata
 * provider and whether JSON node order is preserved. The enable and disable methods and
 * setReferenceFormatter return this so calls can be chained, e.g. new
 * GeoJsonEncodingOptions().disableStrict().enable3D(); the other setters return void and end a
 * chain.
 */
package com.luciad.format.geojson;

import com.luciad.reference.format.TLcdOGCModelReferenceFormatter;
import com.luciad.model.ILcdModelReferenceFormatter;

/**
 * GeoJsonEncodingOptions specify some options used when encoding geometries to geojson
 */
class GeoJsonEncodingOptions {

  /**
   * Defaults to an OGC formatter; setReferenceFormatter replaces it and stores null as given.
   */
  private ILcdModelReferenceFormatter referenceFormatter =
      new TLcdOGCModelReferenceFormatter();
  private String encoding = "UTF-8";
  /**
   * Defaults are nulls written, strict on and 3D off, so enableStrict and enableWriteNulls only
   * change anything after a disable call.
   */
  private boolean writeNulls = true;
  private boolean strict = true;
  private boolean threeD = false;
  private TLcdFeatureMetaDataProvider featureMetaDataProvider;
  private boolean preserveOrder = false;

  protected GeoJsonEncodingOptions() {
    featureMetaDataProvider = new TLcdFeatureMetaDataProvider();
  }

  /**
   * Stores the given provider as is, so a null here leaves getFeatureMetaDataProvider returning
   * null.
   */
  protected GeoJsonEncodingOptions(TLcdFeatureMetaDataProvider aFeatureMetaDataProvider) {
    this.featureMetaDataProvider = aFeatureMetaDataProvider;
  }

  protected GeoJsonEncodingOptions enableStrict() {
    strict = true;
    return this;
  }

  protected GeoJsonEncodingOptions setReferenceFormatter(
      ILcdModelReferenceFormatter aFormatter
  ) {
    referenceFormatter = aFormatter;
    return this;
  }

  protected ILcdModelReferenceFormatter getReferenceFormatter() {
    return referenceFormatter;
  }

  protected GeoJsonEncodingOptions disableStrict() {
    strict = false;
    return this;
  }

  protected GeoJsonEncodingOptions enable3D() {
    threeD = true;
    return this;
  }

  protected GeoJsonEncodingOptions disable3D() {
    threeD = false;
    return this;
  }


  protected GeoJsonEncodingOptions enableWriteNulls() {
    writeNulls = true;
    return this;
  }

  protected GeoJsonEncodingOptions disableWriteNulls() {
    writeNulls = false;
    return this;
  }

  protected boolean isWriteNulls() {
    return writeNulls;
  }

  protected boolean is3D() {
    return threeD;
  }

  protected boolean isStrict() {
    return strict;
  }

  TLcdFeatureMetaDataProvider getFeatureMetaDataProvider() {
    return featureMetaDataProvider;
  }

  protected void setFeatureMetaDataProvider(TLcdFeatureMetaDataProvider aFeatureMetaDataProvider) {
    this.featureMetaDataProvider = aFeatureMetaDataProvider;
  }

  /**
   * Stores the charset name without checking that it is supported.
   */
  protected void setEncoding(String aEncodingCharset) {
    this.encoding = aEncodingCharset;
  }

  protected String getEncoding() {
    return encoding;
  }


  /**
   * Sets whether the ordering of the JSON nodes is preserved.
   * @param aBool true to preserve the order of the JSON nodes
   */
  protected void setPreserveOrder(boolean aBool) {
    preserveOrder = aBool;
  }

  /**
   * Returns whether the ordering of the JSON nodes is preserved.
   */
  protected boolean isPreserveOrder() {
    return preserveOrder;
  }
}
