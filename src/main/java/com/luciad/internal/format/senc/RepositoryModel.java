/*
 * Defines a small data model for a repository, plus typed data objects for its parts. The
 * repository holds a list of nodes. Each node holds a list of catalogues and a list of cells, and
 * each catalogue holds its own list of cells. Each cell has a name and a list of source strings.
 * The static block must run before any of the convenience constructors, because they look up their
 * declared type in dataModel. Every lookup is a linear scan that returns the first match, or null
 * when nothing matches.
 */
package com.luciad.internal.format.senc;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.internal.format.s57.TLinS57Catalogue;
import com.luciad.internal.format.s57.TLinS57Cell;
import com.luciad.internal.format.s57.TLinS57CellResource;
import com.luciad.internal.format.s57.TLinS57PathUtil;
import com.luciad.internal.format.senc.systemdata.SencPropertyUtil;
import com.luciad.internal.format.senc.systemdata.SencSystemDataModel;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class RepositoryModel {

  /**
   * Built once in the static initializer, where each of the four types is registered with the
   * matching nested class as its instance class.
   */
  public static final TLcdDataModel dataModel;

  static {
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder("Repository");

    TLcdDataTypeBuilder tb;

    // RepositoryType
    tb = builder.typeBuilder("RepositoryType").instanceClass(RepositoryObject.class);
    // Types are referenced here by name before they are declared further down; all four are
    // declared before createDataModel builds the model.
    SencPropertyUtil.annotatePlain(tb.addProperty("RepositoryNodes", "RepositoryNodeType").collectionType(TLcdDataProperty.CollectionType.LIST));

    // RepositoryNodeType
    tb = builder.typeBuilder("RepositoryNodeType").instanceClass(RepositoryNode.class);
    tb.addProperty("Id", TLcdCoreDataTypes.INTEGER_TYPE);
    tb.addProperty("DataSourceId", TLcdCoreDataTypes.STRING_TYPE);
    tb.addProperty("Source", TLcdCoreDataTypes.STRING_TYPE);
    SencPropertyUtil.annotatePlain(tb.addProperty("Catalogues", "CatalogueType").collectionType(TLcdDataProperty.CollectionType.LIST));
    SencPropertyUtil.annotatePlain(tb.addProperty("Cells", "CellType").collectionType(TLcdDataProperty.CollectionType.LIST));

    // CatalogueType
    tb = builder.typeBuilder("CatalogueType").instanceClass(CatalogueObject.class);
    tb.addProperty("Source", TLcdCoreDataTypes.STRING_TYPE);
    SencPropertyUtil.annotatePlain(tb.addProperty("Cells", "CellType").collectionType(TLcdDataProperty.CollectionType.LIST));

    // CellType
    tb = builder.typeBuilder("CellType").instanceClass(CellObject.class);
    tb.addProperty("Name", TLcdCoreDataTypes.STRING_TYPE);
    // Unlike the other list properties, Sources holds plain strings rather than data objects, one
    // per resource of the cell.
    tb.addProperty("Sources", TLcdCoreDataTypes.STRING_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);

    dataModel = builder.createDataModel();
  }

  public static class RepositoryObject extends TLcdDataObject {

    /**
     * -1 marks that no id has been handed out yet; the first call to nextNodeId replaces it with
     * one past the highest existing id.
     */
    private int nextNodeId = -1;

    public RepositoryObject() {
      super(dataModel.getDeclaredType("RepositoryType"));
    }

    public RepositoryObject(TLcdDataType aType) {
      super(aType);
    }

    /**
     * Synchronized so that concurrent callers of this method never get the same id. Example: nodes
     * with ids 3 and 7 give 8 on the first call, then 9, 10 and so on; with no nodes the first id
     * is 1. The scan runs only once, so nodes added later with higher ids are not taken into
     * account.
     */
    public synchronized int nextNodeId() {
      if (nextNodeId == -1) {
        int maxNodeId = 0;
        for (RepositoryNode node : getNodes()) {
          maxNodeId = Math.max(maxNodeId, node.getId());
        }
        nextNodeId = maxNodeId + 1;
      }
      return nextNodeId++;
    }

    public List<RepositoryNode> getNodes() {
      return (List<RepositoryNode>) getValue("RepositoryNodes");
    }

    /**
     * The data source id takes precedence. When it is non-null, only DataSourceId is compared and
     * aSource is ignored; only a null id falls back to comparing Source. Either way the first
     * matching node in list order wins.
     */
    public RepositoryNode findNodeByDataSourceOrSource(String aDataSourceId, String aSource) {
      if (aDataSourceId != null) {
        for (RepositoryNode node : getNodes()) {
          if (aDataSourceId.equals(node.getDataSourceId())) {
            return node;
          }
        }
      } else {
        for (RepositoryNode node : getNodes()) {
          if (node.getSource().equals(aSource)) {
            return node;
          }
        }
      }
      return null;
    }
  }

  public static class RepositoryNode extends TLcdDataObject {
    /**
     * aUserId is stored as the DataSourceId property.
     */
    public RepositoryNode(int aId, String aUserId, String aSource) {
      super(dataModel.getDeclaredType("RepositoryNodeType"));
      setValue("Id", aId);
      setValue("DataSourceId", aUserId);
      setValue("Source", aSource);
    }

    public RepositoryNode(TLcdDataType aType) {
      super(aType);
    }

    /**
     * Both path methods work from the directory of this node's Source, so a node's resources are
     * located relative to where its source lives.
     */
    public String getRootDir() throws FileNotFoundException {
      return TLinS57PathUtil.getDirectory(getSource());
    }

    public String resolveResourcePath(String aSource) throws FileNotFoundException {
      return TLinS57PathUtil.resolvePath(getRootDir(), aSource);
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

    public List<CatalogueObject> getCatalogues() {
      return (List<CatalogueObject>) getValue("Catalogues");
    }

    public List<CellObject> getCells() {
      return (List<CellObject>) getValue("Cells");
    }

    /**
     * A catalogue is added once for each of its cells with the given name, so a catalogue holding
     * two such cells appears twice. When nothing matches, the result is an empty list, not null.
     */
    public List<CatalogueObject> findCataloguesContainingCell(String aCellName) {
      List<CatalogueObject> catalogues = new ArrayList<CatalogueObject>();
      for (CatalogueObject catalogue : getCatalogues()) {
        for (CellObject cell : catalogue.getCells()) {
          if (cell.getName().equals(aCellName)) {
            catalogues.add(catalogue);
          }
        }
      }
      return catalogues;
    }

    public CatalogueObject findCatalogue(String aSource) {
      for (CatalogueObject catalogue : getCatalogues()) {
        if (catalogue.getSource().equals(aSource)) {
          return catalogue;
        }
      }
      return null;
    }

    public CellObject findCell(String aCellName) {
      for (CellObject cell : getCells()) {
        if (cell.getName().equals(aCellName)) {
          return cell;
        }
      }
      return null;
    }

  }

  public static class CatalogueObject extends TLcdDataObject {
    public CatalogueObject(String aSource) {
      super(dataModel.getDeclaredType("CatalogueType"));
      setSource(aSource);
    }

    /**
     * Copies the S-57 catalogue into plain data objects. Its source name becomes Source, and each
     * S-57 cell becomes a CellObject named after it. That CellObject's Sources list receives the
     * source of every resource of the cell, in order.
     */
    public CatalogueObject(TLinS57Catalogue aS57Catalogue) {
      this(aS57Catalogue.getSourceName());
      for (TLinS57Cell s57Cell : aS57Catalogue.getCells()) {
        CellObject cell = new CellObject(s57Cell.getName());
        for (TLinS57CellResource s57Resource : s57Cell.getResources()) {
          cell.getSources().add(s57Resource.getSource());
        }
        getCells().add(cell);
      }
    }

    public CatalogueObject(TLcdDataType aType) {
      super(aType);
    }

    public String getSource() {
      return (String) getValue("Source");
    }

    public void setSource(String aSource) {
      setValue("Source", aSource);
    }

    public List<CellObject> getCells() {
      return (List<CellObject>) getValue("Cells");
    }
  }

  public static class CellObject extends TLcdDataObject {
    public CellObject(String aName) {
      super(dataModel.getDeclaredType("CellType"));
      setName(aName);
    }

    public CellObject(TLcdDataType aType) {
      super(aType);
    }

    public String getName() {
      return (String) getValue("Name");
    }

    public void setName(String aName) {
      setValue("Name", aName);
    }

    public List<String> getSources() {
      return (List<String>) getValue("Sources");
    }
  }
}
