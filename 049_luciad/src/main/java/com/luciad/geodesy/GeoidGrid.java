package com.luciad.geodesy;

/**
 * Instances of this class represent a geoid distribution file set.
 */
class GeoidGrid extends AbstractGridHeightProvider {
  /**
   * Display name returned by getName; the file set is held by the superclass.
   */
  private String fName;

  /**
   * Initializes this GeoidGrid with the given name, the given files and the given decoder.
   */
  public GeoidGrid( String aName, String[] aFileNames, GridMatrixViewDecoder<GridMatrix> aGridMatrixViewDecoder ) {
    // The file set is built once here from all files with the same decoder.
    super( GridFileSetFactory.createFileSet( aFileNames, aGridMatrixViewDecoder ) );
    fName = aName;
  }

  @Override
  public String getName() {
    return fName;
  }

}
