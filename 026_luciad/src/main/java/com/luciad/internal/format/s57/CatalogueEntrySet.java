/*
 * Maps cell names to their chains of cell versions, with the base cell first and its updates after
 * it, and loads each chain on first request. getSourcePath picks the base entry from that chain
 * and resolves it through the catalogue when there is one.
 */
package com.luciad.internal.format.s57;

import com.luciad.io.ILcdInputStreamFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CatalogueEntrySet {

  private CellPathResolver catalogue;
  private Map<String, List<CellVersion>> entriesByName = new HashMap<>();
  private final ILcdInputStreamFactory streamFactory;

  public CatalogueEntrySet(CellPathResolver catalogue, ILcdInputStreamFactory streamFactory) {
    this.catalogue = catalogue;
    this.streamFactory = streamFactory;
  }

  public CellPathResolver getCatalogue() {
    return catalogue;
  }

  /**
   * Single-cell form: the chain is loaded eagerly and stored under the source name without its
   * extension. No catalogue is kept, so getSourcePath falls back to the entry's own source.
   */
  public CatalogueEntrySet(String source, ILcdInputStreamFactory streamFactory) throws IOException {
    List<CellVersion> cell = CellUtils.loadCellChain(null, source, streamFactory);
    entriesByName.put(CellUtils.stripExtension(source), cell);
    this.streamFactory = streamFactory;
  }

  public String getSourcePath(String name) throws IOException {
    // The first element of the full chain is the base cell.
    CellVersion entry = getEntries(name, true).iterator().next();
    return catalogue != null ? catalogue.resolve(entry) : entry.getSource();
  }

  /**
   * Synchronized, so concurrent lookups of one name load and store its chain at most once.
   */
  public synchronized List<CellVersion> getEntries(String name, boolean includeBase) throws IOException {
    List<CellVersion> entries = entriesByName.get(name);
    if (entries == null) {
      entries = CellUtils.getCellChain(catalogue, catalogue.findSource(name).getCellPaths(),
          streamFactory);
      entriesByName.put(name, entries);
    }
    // Dropping index 0 leaves only the updates, as a view over the cached list.
    return includeBase ? entries : entries.subList(1, entries.size());
  }
}
