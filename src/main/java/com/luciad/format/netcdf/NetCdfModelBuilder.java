/*
 * Collects model settings and elements through chainable setters, then build() assembles an
 * ElementDisposingModel carrying a TLcdNetCDFModelDescriptor. Setters only store values and may be
 * called in any order. setMetadata must be called before build(), otherwise build() throws
 * IllegalArgumentException. Elements keep their insertion order.
 */
package com.luciad.format.netcdf;

import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.shape.ILcdBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides a builder facility for building a model.
 */
final class NetCdfModelBuilder {

  private ILcdModelReference fModelReference;
  private ILcdBounds fBounds;

  private String name;
  private String label;
  private ILcdDataSource dataSource;
  private String description;
  private List<NetCdfHeader> metadata;
  /**
   * Filled by addElement and copied into the model one by one at build time; build() does not
   * clear it.
   */
  private final List<Object> elements = new ArrayList<Object>();

  private NetCdfModelBuilder() {
  }

  public static NetCdfModelBuilder create() {
    return new NetCdfModelBuilder();
  }

  public NetCdfModelBuilder setName(String aName) {
    this.name = aName;
    return this;
  }

  public NetCdfModelBuilder setDescription(String aDescription) {
    this.description = aDescription;
    return this;
  }

  public NetCdfModelBuilder setDataSource(ILcdDataSource aDataSource) {
    this.dataSource = aDataSource;
    return this;
  }

  public NetCdfModelBuilder setModelReference(ILcdModelReference aModelReference) {
    this.fModelReference = aModelReference;
    return this;
  }

  public NetCdfModelBuilder setBounds(ILcdBounds aBounds) {
    this.fBounds = aBounds;
    return this;
  }

  public NetCdfModelBuilder addElement(Object aElement) {
    elements.add(aElement);
    return this;
  }

  public NetCdfModelBuilder setLabel(String aLabel) {
    this.label = aLabel;
    return this;
  }

  public NetCdfModelBuilder setMetadata(List<NetCdfHeader> metadata) {
    this.metadata = metadata;
    return this;
  }

  public ILcdModel build() {
    // Each call creates a new model from the builder's current state, leaving that state
    // unchanged.
    ElementDisposingModel model = new ElementDisposingModel(fBounds);
    model.setModelReference(fModelReference);
    model.setModelDescriptor(createDescriptor());
    for (Object element : elements) {
      model.addElement(element, 2);
    }
    return model;
  }

  /**
   * The description becomes the descriptor's display name. Metadata is checked only here, so a
   * missing setMetadata call surfaces during build(), after the model has already been created.
   */
  private ILcdModelDescriptor createDescriptor() {
    String displayName = description;
    if (metadata == null) {
      throw new IllegalArgumentException("Metadata is not set");
    }
    return new TLcdNetCDFModelDescriptor(name, displayName, label, dataSource, metadata);
  }
}
