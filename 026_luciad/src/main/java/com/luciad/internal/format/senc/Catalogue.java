/*
 * Builds catalogue entries for the repository data model, storing the Source string and the list
 * of cells under the property names that "CatalogueType" declares in RepositoryDataModel. The
 * reader constructor makes one Cell for each edition set, in the reader's order, and gives it the
 * source of each of that set's versions.
 */
package com.luciad.internal.format.senc;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.format.s57.CellEditionSet;
import com.luciad.internal.format.s57.CellPathResolver;
import com.luciad.internal.format.s57.CellVersion;

import java.util.List;

/**
 * Catalogue entry of the repository data model: its source and the cells it lists.
 */
public class Catalogue extends TLcdDataObject {

  public Catalogue(String source) {
    super(RepositoryDataModel.REPOSITORY_MODEL.getDeclaredType("CatalogueType"));
    setSource(source);
  }

  /**
   * Sets the source from the reader's name first, so Source is filled before any cell is added.
   */
  public Catalogue(CellPathResolver catalogReader) {
    this(catalogReader.getSourceName());

    for (CellEditionSet editionSet : catalogReader.getEditionSets()) {
      Cell cell = new Cell(editionSet.getName());
      for (CellVersion version : editionSet.getParts()) {
        cell.getSources().add(version.getSource());
      }
      getCells().add(cell);
    }
  }

  public Catalogue(TLcdDataType aDeclaredType) {
    super(aDeclaredType);
  }

  public String getSource() {
    return (String) getValue("Source");
  }

  public void setSource(String dataSource) {
    setValue("Source", dataSource);
  }

  public List<Cell> getCells() {
    // The cast holds because RepositoryDataModel declares Cells as a LIST of CellType.
    return (List<Cell>) getValue("Cells");
  }

}
