/*
 * Builds the "Repository" data model once, in the static initializer, and ties each of its four
 * types to the Java class that implements it. A repository holds a list of nodes; a node has an
 * Id, a DataSourceId, a Source and lists of catalogues and cells; a catalogue has a Source and a
 * list of cells; a cell has a Name and a list of source strings. The property names here are the
 * keys that the getValue and setValue calls in those classes use, so renaming one means changing
 * both places.
 */
package com.luciad.internal.format.senc;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.internal.format.senc.model.PropertyConfigurer;
import com.luciad.internal.format.senc.model.SencTypes;

public class RepositoryDataModel {

  /**
   * Repository, RepositoryNode, Catalogue and Cell look up their declared types here by name in
   * their convenience constructors.
   */
  public static final TLcdDataModel REPOSITORY_MODEL;

  static {
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder("Repository");

    PropertyConfigurer.configure(
        builder.typeBuilder("RepositoryType")
               .instanceClass(Repository.class)
               .addProperty("RepositoryNodes", "RepositoryNodeType")
               .collectionType(TLcdDataProperty.CollectionType.LIST)
    );

    TLcdDataTypeBuilder repositoryNodeBuilder = builder.typeBuilder("RepositoryNodeType")
                                                       .instanceClass(RepositoryNode.class);
    // Id uses SencTypes.INTEGER_TYPE; RepositoryNode.getId casts the stored value to Integer.
    repositoryNodeBuilder.addProperty("Id", SencTypes.INTEGER_TYPE);
    repositoryNodeBuilder.addProperty("DataSourceId", TLcdCoreDataTypes.STRING_TYPE);
    repositoryNodeBuilder.addProperty("Source", TLcdCoreDataTypes.STRING_TYPE);
    PropertyConfigurer.configure(
        repositoryNodeBuilder.addProperty("Catalogues", "CatalogueType")
                             .collectionType(TLcdDataProperty.CollectionType.LIST)
    );
    PropertyConfigurer.configure(
        repositoryNodeBuilder.addProperty("Cells", "CellType")
                             .collectionType(TLcdDataProperty.CollectionType.LIST)
    );

    TLcdDataTypeBuilder catalogueBuilder = builder.typeBuilder("CatalogueType")
                                                  .instanceClass(Catalogue.class);
    catalogueBuilder.addProperty("Source", TLcdCoreDataTypes.STRING_TYPE);
    PropertyConfigurer.configure(
        catalogueBuilder.addProperty("Cells", "CellType")
                        .collectionType(TLcdDataProperty.CollectionType.LIST)
    );

    TLcdDataTypeBuilder cellBuilder = builder.typeBuilder("CellType").instanceClass(Cell.class);
    cellBuilder.addProperty("Name", TLcdCoreDataTypes.STRING_TYPE);
    // Sources is a list of plain strings, matching the List of String that Cell.getSources
    // returns.
    cellBuilder.addProperty("Sources", TLcdCoreDataTypes.STRING_TYPE)
               .collectionType(TLcdDataProperty.CollectionType.LIST);

    // Called after every type and property is added, so the final model has all four types.
    REPOSITORY_MODEL = builder.createDataModel();
  }
}
