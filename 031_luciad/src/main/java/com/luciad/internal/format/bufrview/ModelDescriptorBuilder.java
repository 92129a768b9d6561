/*
 * Collects the fields of a BUFR model descriptor through chained setters. When build is called, it
 * hands them to the factory registered in ModelDescriptorFactoryHolder, which build reads at call
 * time, so the factory must be set before build runs. Data types build up in a set, so adding the
 * same one twice keeps one copy. Shapes are kept in insertion order in a list that stays null
 * until the first addShape call. Any field that was never set reaches the factory as null.
 */
package com.luciad.internal.format.bufrview;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.bufr.style.SignificantWeatherLevel;
import com.luciad.format.bufr.style.OriginatingCentre;
import com.luciad.format.bufr.style.BufrModelDescriptor;
import com.luciad.format.bufr.style.SigwxDataModel;
import com.luciad.shape.ILcdPoint;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ModelDescriptorBuilder {

  private String name;
  private String description;
  private OriginatingCentre category;
  private Instant validFrom;
  private Instant validTo;
  /**
   * The level fields are boxed so that an unset level reaches the factory as null instead of 0.
   */
  private Integer minLevel;
  private Integer maxLevel;
  private SignificantWeatherLevel type;
  private List<ILcdPoint> shapes;
  private Set<TLcdDataType> dataTypes = new HashSet<>();


  public static ModelDescriptorBuilder create() {
    return new ModelDescriptorBuilder();
  }

  private ModelDescriptorBuilder() {
  }

  public ModelDescriptorBuilder setName(String name) {
    this.name = name;
    return this;
  }

  public ModelDescriptorBuilder setDescription(String description) {
    this.description = description;
    return this;
  }

  public ModelDescriptorBuilder setCategory(OriginatingCentre category) {
    this.category = category;
    return this;
  }

  public ModelDescriptorBuilder setMinLevel(int minLevelFt) {
    this.minLevel = minLevelFt;
    return this;
  }

  public ModelDescriptorBuilder setMaxLevel(int maxLevelFt) {
    this.maxLevel = maxLevelFt;
    return this;
  }

  public ModelDescriptorBuilder setValidFrom(Instant validFrom) {
    this.validFrom = validFrom;
    return this;
  }

  public ModelDescriptorBuilder setValidTo(Instant validTo) {
    this.validTo = validTo;
    return this;
  }

  public ModelDescriptorBuilder setType(SignificantWeatherLevel type) {
    this.type = type;
    return this;
  }

  public ModelDescriptorBuilder addDataType(TLcdDataType dataType) {
    this.dataTypes.add(dataType);
    return this;
  }

  /**
   * The list is created lazily, so a builder with no shapes passes a null extent, not an empty
   * list.
   */
  public ModelDescriptorBuilder addShape(ILcdPoint shape) {
    if (this.shapes == null) {
      this.shapes = new ArrayList<>();
    }
    this.shapes.add(shape);
    return this;
  }

  public BufrModelDescriptor build() {
    // Always the SIGWX data model, whatever data types were added.
    TLcdDataModel sigwxModel = SigwxDataModel.sigwxModel;
    // When no factory has been registered, getFactory returns null and this call throws
    // NullPointerException. Each call passes this builder's own set and list objects, not copies
    // of them.
    return ModelDescriptorFactoryHolder.getFactory().createModelDescriptor(name, sigwxModel, dataTypes, description, category, validFrom, validTo, minLevel, maxLevel, type, shapes);
  }
}
