/*
 * Keeps a catalogue's cell list in its data-object "Cells" value and resolves each cell file's
 * source path against the catalogue's directory. Instances are filled either by CatalogueBuilder
 * through the package constructor or by the data model through the type constructor. In the second
 * case sourceName, rootDirectory and productType stay null. Name lookups scan the cell list in
 * order; findSource wraps a match in a CellSource, and getMetadata merges the extents of readable
 * cells into model metadata.
 */
package com.luciad.internal.format.s57;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.internal.format.senc.SencDataModels;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.model.ModelMetadata;
import com.luciad.reference.TLcdGeodeticReference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A read catalogue: the cells it lists (one CellEditionSet per cell, holding the cell's files) and
 * the root against which the relative file paths of those cells are resolved. Instances are made
 * by a CatalogueBuilder ({@link #newBuilder(String)}), or by the SENC data model for its
 * "CatalogueType".
 */
public class CellPathResolver extends TLcdDataObject {

  private String sourceName;
  /**
   * This is computed once from sourceName, and resolve joins every cell source to it.
   */
  private String rootDirectory;
  private String productType;

  /**
   * This constructor leaves the three fields above null.
   */
  public CellPathResolver(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Creates a catalogue for the given catalogue file (or directory, when it ends with a
   * separator). Cell paths are resolved against the directory of that file.
   */
  CellPathResolver(String aSourceName, String aProductType, Collection<CellEditionSet> aCells) {
    super(SencDataModels.catalogueType);
    sourceName = aSourceName;
    rootDirectory = PathUtils.getDirectory(aSourceName);
    productType = aProductType;
    // getCells creates and stores the list on first use, so the given cells land in the data
    // object's Cells value.
    getCells().addAll(aCells);
  }

  /**
   * Returns a builder for a catalogue read from the given source.
   */
  public static CatalogueBuilder newBuilder(String aSourceName) {
    return new CatalogueBuilder(aSourceName);
  }

  /**
   * Same as {@link #newBuilder(String)}.
   */
  public static CatalogueBuilder builder(String aSourceName) {
    return newBuilder(aSourceName);
  }

  /**
   * The live list of cells of this catalogue, in the order they were added.
   */
  @SuppressWarnings("unchecked")
  public List<CellEditionSet> getCells() {
    // Instances made by the data model expose their list through this same value. The first call
    // stores an empty list, so every later caller works on that one list.
    List<CellEditionSet> cells = (List<CellEditionSet>) getValue("Cells");
    if (cells == null) {
      cells = new ArrayList<>();
      setValue("Cells", cells);
    }
    return cells;
  }

  public List<CellEditionSet> getEditionSets() {
    return getCells();
  }

  public List<CellEditionSet> getCellEditionSets() {
    return getCells();
  }

  /**
   * Returns the cell with the given name (the file name without extension), or null.
   */
  public CellEditionSet getCellEditionSet(String aCellName) {
    // The scan runs in list order, so with duplicate names the first cell wins, and a null name
    // matches nothing and yields null.
    for (CellEditionSet cell : getCells()) {
      if (cell.getName().equals(aCellName)) {
        return cell;
      }
    }
    return null;
  }

  /**
   * Returns the files of the cell with the given name.
   *
   * @throws IllegalArgumentException when the catalogue lists no such cell
   */
  public CellSource findSource(String aCellName) {
    CellEditionSet cell = getCellEditionSet(aCellName);
    if (cell == null) {
      // Unlike getCellEditionSet, a missing name is an error here, so callers need no null check.
      throw new IllegalArgumentException("Cell " + aCellName + " is not listed in catalogue " + sourceName);
    }
    return new CellSource(cell);
  }

  /**
   * The catalogue file (or directory) this catalogue was read from.
   */
  public String getSourceName() {
    return sourceName;
  }

  /**
   * The product type given to the builder ("S-57" and the like), or null.
   */
  public String getProductType() {
    return productType;
  }

  /**
   * Returns the path of the given file of a cell: its source joined to the directory of the
   * catalogue. Absolute sources are returned as they are.
   */
  public String resolve(CellVersion aVersion) {
    return PathUtils.join(rootDirectory, aVersion.getSource());
  }

  public String resolvePath(CellVersion aVersion) {
    return resolve(aVersion);
  }

  /**
   * Returns metadata of the catalogue: its source and title, the product type as format, and the
   * extent covering the cells whose base cell can be read with the given stream factory.
   */
  public ModelMetadata getMetadata(ILcdInputStreamFactory aInputStreamFactory) {
    // Starting at the infinities lets the first accepted cell set all four bounds through min and
    // max.
    double minX = Double.POSITIVE_INFINITY;
    double minY = Double.POSITIVE_INFINITY;
    double maxX = Double.NEGATIVE_INFINITY;
    double maxY = Double.NEGATIVE_INFINITY;
    for (CellEditionSet cell : getCells()) {
      Extent extent = cell.getExtent();
      CellVersion base = cell.findBaseCellPart();
      // A cell counts only if it has an extent and a base file that the factory can open; a cell
      // with no base file is left out.
      if (extent == null || base == null || !CellUtils.isAccessible(resolve(base), aInputStreamFactory)) {
        continue;
      }
      minX = Math.min(minX, extent.getMinX());
      minY = Math.min(minY, extent.getMinY());
      maxX = Math.max(maxX, extent.getMaxX());
      maxY = Math.max(maxY, extent.getMaxY());
    }
    // minX <= maxX holds only when at least one cell was accepted; otherwise the bounds are all
    // zero. For example, cells spanning x 2..4 and 3..6 give a min of 2 and a width of 4.
    Extent bounds = minX <= maxX
                    ? new Extent(minX, minY, maxX - minX, maxY - minY)
                    : new Extent(0, 0, 0, 0);
    // The format falls back to "S-57" when no product type was set, and the reference is always
    // geodetic.
    return ModelMetadata.newBuilder()
                        .entryPoint(sourceName)
                        .displayName(CatalogueReader.getCatalogueName(sourceName))
                        .format(productType != null ? productType : "S-57")
                        .modelReference(new TLcdGeodeticReference())
                        .bounds(bounds)
                        .build();
  }

  /**
   * The files of one cell, as found by {@link #findSource(String)}.
   */
  public static class CellSource {
    /**
     * The cell is held as given, so changes to it show through both getters.
     */
    private final CellEditionSet cell;

    CellSource(CellEditionSet aCell) {
      cell = aCell;
    }

    public CellEditionSet getCell() {
      return cell;
    }

    public Collection<CellVersion> getCellPaths() {
      // This view rejects changes made through it, but it still reflects later changes to the
      // cell's parts.
      return Collections.unmodifiableCollection(cell.getParts());
    }
  }
}
