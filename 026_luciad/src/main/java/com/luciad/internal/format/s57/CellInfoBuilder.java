/*
 * Fluent builder that accumulates a cell's properties and its list of CellVersion resources inside
 * one CellEditionSet. Each setter writes one property and returns the builder, so calls chain.
 * addResource decides whether a file joins the list: an SCE file empties the list first, and any
 * other file is added only when it carries a date or is not listed yet.
 */
package com.luciad.internal.format.s57;

public class CellInfoBuilder {
  private CellEditionSet fProperties;

  public CellInfoBuilder(String aCellName) {
    fProperties = new CellEditionSet(aCellName);
  }

  public CellInfoBuilder(CellEditionSet aSet) {
    // Works on the object returned by aSet.clone() rather than on aSet itself.
    fProperties = (CellEditionSet) aSet.clone();
  }

  public CellEditionSet getProperties() {
    return fProperties;
  }

  public CellInfoBuilder setCellNumber(int aCellNumber) {
    // The cell number is stored under versionProperty, so reading it back means reading that
    // property.
    fProperties.setValue(CellEditionSet.versionProperty, aCellNumber);
    return this;
  }

  public CellInfoBuilder setEditionNumber(int aEditionNumber) {
    fProperties.setValue(CellEditionSet.editionNumberProperty, aEditionNumber);
    return this;
  }

  public CellInfoBuilder setUpdateNumber(int aUpdateNumber) {
    fProperties.setValue(CellEditionSet.updateNumberProperty, aUpdateNumber);
    return this;
  }

  public CellInfoBuilder setDescription(String aSource) {
    fProperties.setValue(CellEditionSet.descriptionProperty, aSource);
    return this;
  }

  public CellInfoBuilder setBounds(Extent aIssueDate) {
    fProperties.setValue(CellEditionSet.boundsProperty, aIssueDate);
    return this;
  }

  public CellVersion findResource(String aSource) {
    return fProperties.findPartBySource(aSource);
  }

  public CellInfoBuilder addResource(String aFile, int aEdition, int aUpdate, String aDate) {
    // An SCE file replaces the whole resource list
    if (CellUtils.isSceFile(aFile)) {
      // Clearing before the add leaves the SCE entry as the only resource in the list.
      clearResources();
      addToList(new CellVersion(aFile, aEdition, aUpdate, aDate));
    } else {
      // Other files are added when they carry a date or are not listed yet
      if (aDate != null || fProperties.findPartBySource(aFile) == null) {
        // A dated file is appended even when its source is already listed, so one file can end up
        // with two entries; an undated file already present is dropped.
        addToList(new CellVersion(aFile, aEdition, aUpdate, aDate));
      }
    }
    return this;
  }

  public void addToList(CellVersion aVer) {
    // Appends with neither the SCE nor the duplicate check of addResource.
    fProperties.getParts().add(aVer);
  }

  public CellInfoBuilder clearResources() {
    fProperties.getParts().clear();
    return this;
  }

}
