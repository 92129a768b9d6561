/*
 * Settings for GeoJSON encoding: how model references are formatted, the character encoding, and
 * whether to write nulls, be strict, write 3D or flatten. It also holds the property encoder. The
 * enable and disable methods and setReferenceProvider return the instance so calls can be chained.
 * setEncoder, setEncoding and setFlatten return nothing.
 */
package com.luciad.internal.format.geojson;

import com.luciad.format.geojson.GeoJsonPropertyEncoder;
import com.luciad.model.ModelReferenceFormatter;
import com.luciad.reference.format.UrnReferenceFormatter;

public class GeoJsonOptions2 {

  /**
   * Defaults to URN formatting of references.
   */
  private ModelReferenceFormatter referenceProvider = new UrnReferenceFormatter();
  private String encoding = "UTF-8";
  private boolean writeNulls = true;
  /**
   * Strict and null writing are on by default, while 3D and flattening are off.
   */
  private boolean strict = true;
  private boolean threeD = false;
  private GeoJsonPropertyEncoder encoder;
  private boolean flatten = false;

  public GeoJsonOptions2() {
    encoder = new GeoJsonPropertyEncoder();
  }

  /**
   * Uses the given encoder as is instead of creating a default one.
   */
  public GeoJsonOptions2(GeoJsonPropertyEncoder encoder) {
    this.encoder = encoder;
  }

  public GeoJsonOptions2 enableStrict() {
    strict = true;
    return this;
  }

  public GeoJsonOptions2 setReferenceProvider(ModelReferenceFormatter referenceProvider) {
    this.referenceProvider = referenceProvider;
    return this;
  }

  public ModelReferenceFormatter getReferenceProvider() {
    return referenceProvider;
  }

  public GeoJsonOptions2 disableStrict() {
    strict = false;
    return this;
  }

  public GeoJsonOptions2 enable3D() {
    threeD = true;
    return this;
  }

  public GeoJsonOptions2 disable3D() {
    threeD = false;
    return this;
  }

  public GeoJsonOptions2 enableNulls() {
    writeNulls = true;
    return this;
  }

  public GeoJsonOptions2 disableNulls() {
    writeNulls = false;
    return this;
  }

  public boolean isWriteNulls() {
    return writeNulls;
  }

  public boolean is3D() {
    return threeD;
  }

  public boolean isStrict() {
    return strict;
  }

  public GeoJsonPropertyEncoder getEncoder() {
    return encoder;
  }

  public void setEncoder(GeoJsonPropertyEncoder encoder) {
    this.encoder = encoder;
  }

  public void setEncoding(String encoding) {
    this.encoding = encoding;
  }

  public String getEncoding() {
    return encoding;
  }

  public void setFlatten(boolean flatten) {
    this.flatten = flatten;
  }

  public boolean isFlatten() {
    return flatten;
  }
}
