package com.luciad.internal.format.s57;

import com.luciad.io.ILcdInputStreamFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is capable of deriving the zero-level cell resource given a sequence of update
 * cell resource catalogue identifiers. It is thread-safe.
 *
 */
public class CellResourceResolver {

  private TLinS57Catalogue catalogue;
  private Map<String, List<TLinS57CellResource>> cellResourceSequences = new HashMap<String, List<TLinS57CellResource>>();
  private final ILcdInputStreamFactory inputStreamFactory;

  /**
   * Creates a new cell resource resolver that will derive all its data from the given catalogue.
   *
   * @param aCatalogue        The catalogue to use whenever there is a new resolve request.
   * @param aInputStreamFactory The input stream factory that enables to open the catalogue resources.
   */
  public CellResourceResolver( TLinS57Catalogue aCatalogue, ILcdInputStreamFactory aInputStreamFactory ) {
    this.catalogue = aCatalogue;
    this.inputStreamFactory = aInputStreamFactory;
  }

  /**
   * Returns the catalogue that is used by this resolver.
   *
   * @return the catalogue that is used by this resolver.
   */
  public TLinS57Catalogue getCatalogue() {
    return catalogue;
  }

  /**
   * Creates a new cell resource resolver that will derive all its data from the given base cell resource.
   */
  public CellResourceResolver( String aBaseCellSource, ILcdInputStreamFactory aInputStreamFactory ) throws IOException {
    // A null catalogue makes the sequence come from the base cell file alone. It is cached under
    // the cell name taken from that source.
    List<TLinS57CellResource> sequence = TLinS57Util.getCurrentCellResourceSequence( null, aBaseCellSource, aInputStreamFactory );
    cellResourceSequences.put( TLinS57Util.getCellName( aBaseCellSource ), sequence );
    this.inputStreamFactory = aInputStreamFactory;
  }

  /**
   * Derives the source of the zero-level cell resource of the given cell.
   *
   * @param aCellName The cell for which the source is to be derived.
   * @return the zero-level cell resource path.
   */
  public String resolveCellPath( String aCellName ) throws IOException {
    // The first element of the sequence, with the base cell included, is the zero-level resource.
    TLinS57CellResource source = getCellResourceSequence( aCellName, true ).iterator().next();
    return catalogue != null ? catalogue.resolvePath( source ) : source.getSource();
  }

  /**
   * Derives the sequence of cell resources of the given cell. A sequence, once derived, is cached
   * and returned on subsequent calls.
   *
   * @param aCellName The cell for which the sequence is to be derived.
   * @param aIncludeBaseCell Whether the base cell resource is included in the returned sequence.
   * @return the sequence of cell resources.
   */
  public synchronized List<TLinS57CellResource> getCellResourceSequence( String aCellName, boolean aIncludeBaseCell )
      throws IOException {
    List<TLinS57CellResource> sequence = cellResourceSequences.get( aCellName );
    if ( sequence == null ) {
      // Only cells without a cached sequence reach the catalogue. A resolver built from a base
      // cell source has a null catalogue, so any other cell name fails here.
      sequence = TLinS57Util.getCurrentCellResourceSequence( catalogue, catalogue.getCell( aCellName ).getResources(), inputStreamFactory );
      cellResourceSequences.put( aCellName, sequence );
    }
    // Index 0 is taken to be the base cell. Dropping it from an empty sequence throws
    // IndexOutOfBoundsException.
    return aIncludeBaseCell ? sequence : sequence.subList( 1, sequence.size() );
  }
}
