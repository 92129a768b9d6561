package com.luciad.format.shp;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Paths to the component files of a SHP model.</p>
 */
public class ShpModelFiles {
  /**
   * Fields are public and mutable. Null paths are skipped when listing metadata sources.
   */
  public String modelName;
  public Path shpPath;
  public Path shxPath;
  public Path prjPath;
  public Path cpgPath;
  public Path dbfPath;
  public Path qixPath;
  public Path sbnPath;
  public Path sbxPath;
  /**
   * The model deletes these on dispose and also registers them for deletion on exit.
   */
  public List<Path> tempFiles = new ArrayList<>();
}
