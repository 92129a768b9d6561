/*
 * Repository node holding an id, a data source id, a source string and lists of catalogues and
 * cells, all stored as data object properties of "RepositoryNodeType". The find methods search
 * those lists linearly, and the path methods turn the source into a file path through PathUtils.
 */
package com.luciad.internal.format.senc;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.format.s57.PathUtils;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Node of the repository data model: an id, a data source id, a source and its catalogues and cells.
 */
public class RepositoryNode extends TLcdDataObject {

  /**
   * Only the three scalar values are set here; the Catalogues and Cells lists come from the data
   * object.
   */
  public RepositoryNode(int id, String dataSourceId, String source) {
    super(RepositoryDataModel.REPOSITORY_MODEL.getDeclaredType("RepositoryNodeType"));
    setValue("Id", id);
    setValue("DataSourceId", dataSourceId);
    setValue("Source", source);
  }

  public RepositoryNode(TLcdDataType aDeclaredType) {
    super(aDeclaredType);
  }

  /**
   * Any FileNotFoundException from PathUtils.resolveFilePath passes straight to the caller.
   */
  public String getFilePath() throws FileNotFoundException {
    return PathUtils.resolveFilePath(this.getSource());
  }

  /**
   * Resolves the given path against this node's own file path, so it fails the same way
   * getFilePath does.
   */
  public String resolveRelative(String path) throws FileNotFoundException {
    return PathUtils.resolve(getFilePath(), path);
  }

  public Integer getId() {
    return (Integer) getValue("Id");
  }

  public String getDataSourceId() {
    return (String) getValue("DataSourceId");
  }

  public String getSource() {
    return (String) getValue("Source");
  }

  public List<Catalogue> getCatalogues() {
    return (List<Catalogue>) getValue("Catalogues");
  }

  public List<Cell> getCells() {
    return (List<Cell>) getValue("Cells");
  }

  /**
   * A catalogue is added once for each of its cells with a matching name, so a catalogue that
   * lists the name twice appears twice; with no match the result is an empty list.
   */
  public List<Catalogue> findCataloguesByCell(String cellName) {
    List<Catalogue> result = new ArrayList<Catalogue>();

    for (Catalogue catalogue : getCatalogues()) {
      for (Cell cell : catalogue.getCells()) {
        if (cell.getName().equals(cellName)) {
          result.add(catalogue);
        }
      }
    }
    return result;
  }

  /**
   * Returns the first catalogue whose source equals the name, or null when none does.
   */
  public Catalogue findCatalogue(String fileName) {
    for (Catalogue catalogue : getCatalogues()) {
      if (catalogue.getSource().equals(fileName)) {
        return catalogue;
      }
    }
    return null;
  }

  /**
   * Matches the argument against cell names, not sources, and returns the first hit or null.
   */
  public Cell findCell(String fileName) {
    for (Cell cell : getCells()) {
      if (cell.getName().equals(fileName)) {
        return cell;
      }
    }
    return null;
  }
}
