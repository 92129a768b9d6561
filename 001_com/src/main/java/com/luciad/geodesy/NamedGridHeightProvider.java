/*
 * Supplies heights by bilinear interpolation over a grid that FileGridMatrixView.create builds
 * from the file names and decoder.
 */
package com.luciad.geodesy;

class NamedGridHeightProvider extends AbstractGridHeightProvider {

  private String fName;

  public NamedGridHeightProvider(String aName, String[] aFileName, GridFileDecoder<GridFileSource> aGridMatrixViewDecoder) {
    super(FileGridMatrixView.create(aFileName, aGridMatrixViewDecoder));
    this.fName = aName;
  }

  @Override
  public String getName() {
    return fName;
  }
}
