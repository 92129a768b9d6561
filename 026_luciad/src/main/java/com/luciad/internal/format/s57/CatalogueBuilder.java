/*
 * Collects the cells of a catalogue, keyed by cell name in first-insertion order, and turns them
 * into a CellPathResolver. Cells come either from addCell, which creates or returns the builder
 * for a name, or from addCatalogue, which merges another resolver's cells and rebases their file
 * paths onto this catalogue's directory. build gathers each builder's properties in name order and
 * passes them, with the source name and product type, to the resolver.
 */
package com.luciad.internal.format.s57;

import com.luciad.datamodel.TLcdDataProperty;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects the cells of a catalogue, one CellInfoBuilder per cell name, and builds the
 * CellPathResolver. Made by {@link CellPathResolver#newBuilder(String)}.
 */
public class CatalogueBuilder {

  private final String sourceName;
  /**
   * This is derived once from the source name, and addCatalogue strips it as a prefix from merged
   * paths.
   */
  private final String rootDirectory;
  /**
   * The LinkedHashMap keeps first-insertion order, which build passes on as the resolver's cell
   * order; a repeated name keeps its first position.
   */
  private final Map<String, CellInfoBuilder> cells = new LinkedHashMap<>();
  /**
   * This stays null unless setProductType is called, and the resolver's metadata then falls back
   * to a default format.
   */
  private String productType;

  CatalogueBuilder(String aSourceName) {
    sourceName = aSourceName;
    rootDirectory = PathUtils.getDirectory(aSourceName);
  }

  public CatalogueBuilder setProductType(String aProductType) {
    productType = aProductType;
    return this;
  }

  /**
   * Returns the builder of the cell with the given name, adding the cell when it is not listed
   * yet. A base cell and its updates share one name, and so one builder.
   */
  public CellInfoBuilder addCell(String aCellName) {
    // computeIfAbsent runs the CellInfoBuilder constructor only on the first request for a name,
    // so later calls return that same builder.
    return cells.computeIfAbsent(aCellName, CellInfoBuilder::new);
  }

  /**
   * Returns the builder of the cell with the given name, or null when it is not listed.
   */
  public CellInfoBuilder findCell(String aCellName) {
    return cells.get(aCellName);
  }

  /**
   * Adds the cells of another catalogue. Their file paths are resolved against that catalogue,
   * and written relative to this catalogue's directory where they lie below it. A cell that is
   * listed already gets the files it does not hold yet.
   */
  public CatalogueBuilder addCatalogue(CellPathResolver aCatalogue) {
    for (CellEditionSet cell : aCatalogue.getCells()) {
      CellInfoBuilder builder = cells.get(cell.getName());
      // A new name gets a fresh CellEditionSet instead of the other catalogue's cell object.
      if (builder == null) {
        // the cell's values without its files, which are added below with rebased paths
        CellEditionSet copy = new CellEditionSet(cell.getName());
        for (TLcdDataProperty property : cell.getDataType().getProperties()) {
          // The parts are skipped because their paths are relative to the other catalogue; unset
          // properties stay unset in the copy.
          if (property != CellEditionSet.partsProperty && cell.hasValue(property)) {
            copy.setValue(property, cell.getValue(property));
          }
        }
        builder = new CellInfoBuilder(copy);
        cells.put(cell.getName(), builder);
      }
      for (CellVersion version : cell.getParts()) {
        String path = aCatalogue.resolve(version);
        // An empty root would match every path and strip nothing, hence the check. With root
        // "ENC/" the path "ENC/A1/A1.000" becomes "A1/A1.000", while paths outside the root stay
        // as resolved.
        if (!rootDirectory.isEmpty() && path.startsWith(rootDirectory)) {
          path = path.substring(rootDirectory.length());
        }
        builder.addResource(path, version.getEditionNumber(), version.getUpdateNumber(), version.getDate());
      }
    }
    return this;
  }

  public CellPathResolver build() {
    List<CellEditionSet> sets = new ArrayList<>(cells.size());
    for (CellInfoBuilder builder : cells.values()) {
      sets.add(builder.getProperties());
    }
    // The cells map is not cleared, so a later build includes these cells again plus any added
    // since.
    return new CellPathResolver(sourceName, productType, sets);
  }
}
