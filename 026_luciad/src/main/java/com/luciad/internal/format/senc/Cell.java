/*
 * Stores a cell as a "CellType" data object: a Name string and a list of source strings, each kept
 * under the property name that RepositoryDataModel declares.
 */
package com.luciad.internal.format.senc;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

public class Cell extends TLcdDataObject {

  public Cell(String name) {
    super(RepositoryDataModel.REPOSITORY_MODEL.getDeclaredType("CellType"));
    setName(name);
  }

  public Cell(TLcdDataType aDeclaredType) {
    super(aDeclaredType);
  }

  public String getName() {
    return (String) getValue("Name");
  }

  public void setName(String name) {
    setValue("Name", name);
  }

  public List<String> getSources() {
    return (List<String>) getValue("Sources");
  }
}
