/*
 * Carries what is needed to produce one asset's tiles at one level: the source tile set and
 * coverages, the resolved target coverages, their formats and georeferences, and the listener.
 * TilePreprocessor builds one job per asset and level, then sets its tile range. Every tile task
 * queued for that asset shares the job.
 */
package com.luciad.earth.metadata.coverage;

import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile2.TileSet;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.earth.tile2.TileSetCoverageRepository;
import com.luciad.reference.ILcdGeoReference;

/**
 * Holds the source, the target coverages, formats, georeferences and listener used to produce
 * the tiles of one asset at one level, along with the tile range of that asset.
 */
class PreprocessJob {
  final TileSet source;
  final TileSetCoverage[] sourceCoverages;
  final TileSetCoverageRepository targetStore;
  final TileSetCoverage[] targetCoverages;
  final ILcdGeoReference[] georeferences;
  final TileDescriptor[] formats;
  final ProgressListener listener;

  /**
   * The range is stored as a start plus a count, so minI 4 and maxI 10 give startI 4 and iCount 6.
   */
  long startI;
  long startJ;
  long iCount;
  long jCount;

  public PreprocessJob(TileSet _source, TileSetCoverage[] _sourceCoverages, TileSetCoverageRepository _targetStore, String[] _coverageNames, TileDescriptor[] _formats, ILcdGeoReference[] _references, ProgressListener _listener) {
    source = _source;
    sourceCoverages = _sourceCoverages;
    targetStore = _targetStore;
    // Target coverages are looked up by name once, in the order of _coverageNames. preprocess adds
    // any missing coverage to the repository before jobs are built.
    targetCoverages = new TileSetCoverage[_coverageNames.length];
    for (int i = 0; i < _coverageNames.length; i++) {
      targetCoverages[i] = _targetStore.getTileSetCoverage(_coverageNames[i]);
    }
    formats = _formats;
    georeferences = _references;
    listener = _listener;
  }

  public void setTileRange(long _startI, long _startJ, long _iCount, long _jCount) {
    startI = _startI;
    startJ = _startJ;
    iCount = _iCount;
    jCount = _jCount;
  }
}
