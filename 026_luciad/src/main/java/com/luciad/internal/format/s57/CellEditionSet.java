/*
 * A data object of the SENC cell type that holds one logical cell's name, description, version,
 * update and edition numbers, extent and parts (CellVersion). Property handles are taken by
 * position from that type's declared properties. Integer getters fall back to -1 when unset.
 * Lookups scan the parts in iteration order; toModelDescriptor joins part sources to a root URL to
 * build a ModelInfo; builderFor and toBuilder hand editing to CellInfoBuilder.
 */
package com.luciad.internal.format.s57;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.model.ModelInfo;
import com.luciad.model.ModelKind;
import com.luciad.model.ModelResource;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Stream;

/**
 * One logical cell: a set of files (base cell, updates, etc) that are treated as a single cell.
 *
 */
public class CellEditionSet extends TLcdDataObject implements ILcdBounded, Cloneable {

  /**
   * Indices 0 to 6 must follow the declaration order in cellType; a different order would make the
   * casts in the getters fail or return the wrong value.
   */
  public static final TLcdDataProperty nameProperty = com.luciad.internal.format.senc.SencDataModels.cellType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty descriptionProperty = com.luciad.internal.format.senc.SencDataModels.cellType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty versionProperty = com.luciad.internal.format.senc.SencDataModels.cellType.getDeclaredProperties().get(2);
  public static final TLcdDataProperty updateNumberProperty = com.luciad.internal.format.senc.SencDataModels.cellType.getDeclaredProperties().get(3);
  public static final TLcdDataProperty editionNumberProperty = com.luciad.internal.format.senc.SencDataModels.cellType.getDeclaredProperties().get(4);
  public static final TLcdDataProperty boundsProperty = com.luciad.internal.format.senc.SencDataModels.cellType.getDeclaredProperties().get(5);
  public static final TLcdDataProperty partsProperty = com.luciad.internal.format.senc.SencDataModels.cellType.getDeclaredProperties().get(6);

  public static CellInfoBuilder builderFor(String aName) {
    return new CellInfoBuilder(aName);
  }

  /**
   * Only the name is set, so the numeric getters return -1 until values are added.
   */
  public CellEditionSet(String aName) {
    super(com.luciad.internal.format.senc.SencDataModels.cellType);
    setValue(nameProperty, aName);
  }

  public CellEditionSet(TLcdDataType aType) {
    super(aType);
  }

  public String getName() {
    return (String) getValue(nameProperty);
  }

  public String getDescription() {
    return (String) getValue(descriptionProperty);
  }

  public int getVersion() {
    Integer result = (Integer) getValue(versionProperty);
    return result != null ? result : -1;
  }

  public int getUpdateNumber() {
    Integer result = (Integer) getValue(updateNumberProperty);
    return result != null ? result : -1;
  }

  public int getEditionNumber() {
    Integer result = (Integer) getValue(editionNumberProperty);
    return result != null ? result : -1;
  }

  /**
   * The stored bounds value must be an Extent, or this cast throws.
   */
  public Extent getExtent() {
    return (Extent) getValue(boundsProperty);
  }

  @Override
  public ILcdBounds getBounds() {
    return getExtent();
  }

  @SuppressWarnings("unchecked")
  public Collection<CellVersion> getParts() {
    return (Collection<CellVersion>) getValue(partsProperty);
  }

  /**
   * Returns the part associated with the given source file, or null if there is none.
   */
  public CellVersion findPartBySource(String aSource) {
    // Comparison is exact and case-sensitive; the first matching part in iteration order wins.
    for (CellVersion version : getParts()) {
      if (version.getSource().equals(aSource)) {
        return version;
      }
    }

    return null;
  }

  /**
   * Returns the first part whose source is a base cell file, or null if none is.
   */
  public CellVersion findBaseCellPart() {
    for (CellVersion version : getParts()) {
      if (CellUtils.isBaseCellFile(version.getSource())) {
        return version;
      }
    }

    return null;
  }

  /**
   * Returns a model descriptor for this set of files. The first base cell file is the base resource,
   * the other parts and the sources returned by the given function are additional resources.
   */
  public ModelInfo toModelDescriptor(String aCellRootUrl, String aCatalogTitle, Function<CellEditionSet, Stream<String>> aCalculator) {
    // The first base cell URL becomes the base resource; any later base cells and all other parts
    // become extra resources. Parts A.000, A.001 under root r give base r/A.000 and resource
    // r/A.001. With no base cell, base stays null.
    ModelResource base = null;
    List<ModelResource> resources = new ArrayList<>(getParts().size());
    for (CellVersion version : getParts()) {
      String url = PathUtils.join(aCellRootUrl, version.getSource());
      if (base == null && CellUtils.isBaseCellFile(url)) {
        base = new ModelResource(url, "application/octet-stream");
      } else {
        resources.add(new ModelResource(url, "application/octet-stream"));
      }
    }
    // URLs from the calculator are added after the parts, with the same MIME type.
    aCalculator.apply(this)
        .map(url -> new ModelResource(url, "application/octet-stream"))
        .forEach(resources::add);

    return ModelInfo.builder()
        .baseResource(base)
        .resources(resources)
        .catalogTitle(aCatalogTitle)
        .name(getName())
        .kind(ModelKind.CELL)
        .reference(new TLcdGeodeticReference())
        .bounds(getExtent())
        .build();
  }

  public CellInfoBuilder toBuilder() {
    return new CellInfoBuilder(this);
  }
}
