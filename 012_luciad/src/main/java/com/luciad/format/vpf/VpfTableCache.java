package com.luciad.format.vpf;

import com.luciad.internal.format.vpf.table.EdgeTable;
import com.luciad.internal.format.vpf.table.FaceTable;
import com.luciad.internal.format.vpf.table.NodeTable;
import com.luciad.internal.format.vpf.table.TextTable;

/**
 * Holds the five primitive tables loaded for one feature class; a null field means the table is
 * not loaded or is absent. Nothing here is synchronized: VpfFeatureClassTables keeps the whole
 * holder behind a soft reference and guards it with its own lock.
 */
class VpfTableCache {

  NodeTable endTable;
  NodeTable cndTable;
  EdgeTable edgTable;
  FaceTable facTable;
  TextTable txtTable;

  public NodeTable getCndTable() {
    return cndTable;
  }

  public void setCndTable(NodeTable aCndTable) {
    cndTable = aCndTable;
  }

  public EdgeTable getEdgTable() {
    return edgTable;
  }

  public void setEdgTable(EdgeTable aEdgTable) {
    edgTable = aEdgTable;
  }

  public NodeTable getEndTable() {
    return endTable;
  }

  public void setEndTable(NodeTable aEndTable) {
    endTable = aEndTable;
  }

  public FaceTable getFacTable() {
    return facTable;
  }

  public void setFacTable(FaceTable aFacTable) {
    facTable = aFacTable;
  }

  public TextTable getTxtTable() {
    return txtTable;
  }

  public void setTxtTable(TextTable aTxtTable) {
    txtTable = aTxtTable;
  }
}
