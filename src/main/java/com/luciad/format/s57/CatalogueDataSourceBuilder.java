package com.luciad.format.s57;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder for {@link TLcdS57CatalogueDataSource} instances.
 */
public class CatalogueDataSourceBuilder<B extends CatalogueDataSourceBuilder<B>> {

  /**
   * This field and the lists are package-visible so that the data source constructor can read them
   * directly.
   */
  String dataSource;
  final List<String> catalogueFiles = new ArrayList<String>();
  final List<String> excludedFiles = new ArrayList<String>();

  /**
   * Package private constructor.
   */
  CatalogueDataSourceBuilder() {
  }

  /**
   * Builds a new {@link TLcdS57CatalogueDataSource} based on the set parameters.
   *
   * @return A new {@link TLcdS57CatalogueDataSource}.
   */
  public TLcdS57CatalogueDataSource build() {
    // The builder itself is passed on, so the data source can see the state at the time of the
    // call.
    return new TLcdS57CatalogueDataSource(this);
  }

  /**
   * Sets the data source.
   *
   * @param dataSource The data source.
   * @return This builder.
   */
  public B setDataSource(String dataSource) {
    this.dataSource = dataSource;
    // Returns the self type B, so that subclass builders keep their own type when calls are
    // chained.
    return (B) this;
  }

  /**
   * Adds the given catalogue file.
   *
   * @param catalogueFile The catalogue file to add. It needs to end with <code>.031</code>.
   * @return This builder.
   * @throws IllegalArgumentException If the given file is not an S-57 catalogue file.
   */
  public B addCatalogueFile(String catalogueFile) {
    validateAndAddFile(catalogueFile);
    return (B) this;
  }

  /**
   * Adds multiple given catalogue files.
   *
   * @param catalogueFiles The files to add. They will be validated in the same way as
   *                       {@link #addCatalogueFile(String)}
   * @return This builder.
   * @throws IllegalArgumentException If one of the given files is not an S-57 catalogue file.
   */
  public B addCatalogueFiles(String... catalogueFiles) {
    for (String file : catalogueFiles) {
      validateAndAddFile(file);
    }
    return (B) this;
  }

  /**
   * Adds a file to exclude.
   *
   * @param excludeFile The file to exclude.
   * @return This builder.
   */
  public B addExcludedFile(String excludeFile) {
    // Excluded files are not validated and do not need the .031 suffix.
    excludedFiles.add(excludeFile);
    return (B) this;
  }

  /**
   * Adds multiple files to exclude.
   *
   * @param excludeFiles The files to exclude.
   * @return This builder.
   */
  public B addExcludedFiles(String... excludeFiles) {
    for (String file : excludeFiles) {
      excludedFiles.add(file);
    }
    return (B) this;
  }

  private void validateAndAddFile(String file) {
    // The suffix check is case sensitive. A file ending in ".031" in any other case is rejected.
    if (!file.endsWith(".031")) {
      throw new IllegalArgumentException("The given source, " + file + " is not an S-57 catalogue.");
    }
    // The order in which files are added is kept, and duplicates are not removed.
    catalogueFiles.add(file);
  }
}
