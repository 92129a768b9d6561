/*
 * Serves S-57 catalogues as models through a disk cache of SENC files, one numbered subdirectory
 * per repository node under the cache root. The constructor loads a repository index and falls
 * back to an empty one on any error. Each decode maps a data source id or source path to a node
 * and its RepositoryNodeManager. The manager brings the node's catalogue and cell records and its
 * SENC catalogue up to date, then hands them to SencCatalogueModelDecoder. Cells are converted
 * from S-57 lazily: opening a stream converts a cell still marked with edition -1, and a failed
 * read forces reconversion and one retry. Changes to the repository object are made while holding
 * its own monitor.
 */
package com.luciad.internal.format.senc;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.metadata.model.ILcdMetadataDecoder;
import com.luciad.format.metadata.model.metadataentityset.TLcdISO19115Metadata;
import com.luciad.format.metadata.model.usage.TLcdISO19115MXAggregate;
import com.luciad.format.s57.ILcdS57InvalidCellExceptionHandler;
import com.luciad.format.s57.TLcdS57CatalogueDataSource;
import com.luciad.format.s57.TLcdS57ModelDecoder;
import com.luciad.format.s57.TLcdS57ModelDescriptor;
import com.luciad.internal.format.s57.CellResourceResolver;
import com.luciad.internal.format.s57.ILinS57CellFilter;
import com.luciad.internal.format.s57.ILinS57ModelDescriptorFactory;
import com.luciad.internal.format.s57.S57MetadataDecoder;
import com.luciad.internal.format.s57.TLinS57Bounds;
import com.luciad.internal.format.s57.TLinS57Catalogue;
import com.luciad.internal.format.s57.TLinS57CatalogueDecoder;
import com.luciad.internal.format.s57.TLinS57Cell;
import com.luciad.internal.format.s57.TLinS57CellResource;
import com.luciad.internal.format.s57.TLinS57Friendly;
import com.luciad.internal.format.s57.TLinS57PathUtil;
import com.luciad.internal.format.s57.TLinS57Util;
import com.luciad.internal.format.senc.systemdata.SencEncoder;
import com.luciad.internal.format.senc.systemdata.SencFile;
import com.luciad.internal.format.senc.systemdata.SencRecordType;
import com.luciad.internal.io.TLinFileUtil;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Caching decoder for the S-57 products.
 */
public class S57CatalogueCacheDecoder implements ILcdInputStreamFactoryCapable, ILcdModelDecoder {

  /**
   * Used only for debug messages when a SENC cell cannot be read and is regenerated.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(S57CatalogueCacheDecoder.class.getName());

  public static final String DEFAULT_DISPLAY_NAME = "S-57 Catalogue";

  /**
   * Name of the entry under the cache root from which the repository index is decoded and to which
   * it is encoded.
   */
  private static final String REPOSITORY_DIR_NAME = "repository";

  /**
   * Each repository node gets a subdirectory named by its numeric id, for example
   * cacheRoot/3/SENC/catalog.sca for node 3.
   */
  private final File cacheRoot;

  private final File repositoryFile;
  /**
   * Besides holding the index, this object is the monitor for every change to nodes, catalogue
   * records and cell records, and for encoding the index.
   */
  private final RepositoryModel.RepositoryObject repository;

  /**
   * Managers are cached per data source id when decoding a data source and per source string
   * otherwise; both maps are touched only inside getNodeManager while holding the repository lock.
   */
  private final Map<String, RepositoryNodeManager> nodeManagersById = new HashMap<String, RepositoryNodeManager>();
  private final Map<String, RepositoryNodeManager> nodeManagersBySource = new HashMap<String, RepositoryNodeManager>();

  /**
   * Decodes catalogue files into TLinS57Catalogue instances; its cell filter and cell stream
   * factory are wired in the constructor.
   */
  private final TLinS57CatalogueDecoder cellCatalogueDecoder = new TLinS57CatalogueDecoder();
  private final TLcdS57ModelDecoder s57ModelDecoder;

  private final S57MetadataDecoder catalogueModelDecoder;

  private final SencModelEncoder sencExporter;
  private final SencCatalogueModelDecoder sencModelDecoder;

  /**
   * Decodes both the repository index and each node's SENC catalogue file, each with its own data
   * model.
   */
  private final SencRecordType repositorySerializer = new SencRecordType();
  private final SencEncoder repositoryEncoder = new SencEncoder();

  private final ILcdInputStreamFactory sencInputStreamFactory;

  /**
   * Default filter that accepts every cell name; the same instance is handed to the catalogue
   * decoder and to loadCatalogue.
   */
  private ILinS57CellFilter cellFilter = new ILinS57CellFilter() {
    @Override
    public boolean accept(String aCellName) {
      return true;
    }
  };

  /**
   * Default factory that builds a plain TLcdS57ModelDescriptor from the given arguments.
   */
  private ILinS57ModelDescriptorFactory modelDescriptorFactory = new ILinS57ModelDescriptorFactory() {
    @Override
    public TLcdS57ModelDescriptor createModelDescriptor(String aSourceName, String aDisplayName, TLcdDataModel aDataModel,
                                                        Set<TLcdDataType> aModelElementTypes,
                                                        Set<TLcdDataType> aModelTypes) {
      return new TLcdS57ModelDescriptor(aSourceName, aDisplayName, aDataModel, aModelElementTypes, aModelTypes);
    }
  };
  /**
   * Passed to loadCatalogue so metadata for a source is built from that source's repository node.
   */
  private final CatalogueMetadataDecoder metadataDecoder = new CatalogueMetadataDecoder();

  /**
   * The cache root is created if absent, so the repository and node directories below it can be
   * written later.
   */
  public S57CatalogueCacheDecoder(File aCacheRoot, TLcdS57ModelDecoder aS57ModelDecoder,
                                  ILcdInputStreamFactory aSENCInputStreamFactory,
                                  ILcdOutputStreamFactory aSENCOutputStreamFactory) throws IOException {
    cacheRoot = aCacheRoot;
    ensureDirectory(cacheRoot);

    repositoryFile = new File(aCacheRoot, REPOSITORY_DIR_NAME);
    RepositoryModel.RepositoryObject repository;
    try {
      // Any decoding failure, such as a truncated index, yields an empty repository, so the cache
      // is rebuilt instead of failing construction.
      repository = repositoryFile.exists() ? (RepositoryModel.RepositoryObject) repositorySerializer.decodeWithModels(repositoryFile.getAbsolutePath(), RepositoryModel.dataModel) : new RepositoryModel.RepositoryObject();
    } catch (Exception e) {
      repository = new RepositoryModel.RepositoryObject();
    }
    this.repository = repository;

    s57ModelDecoder = aS57ModelDecoder;
    // Cell files are read through the S-57 decoder's internal stream factory rather than the
    // catalogue stream factory.
    cellCatalogueDecoder.setCellInputStreamFactory(TLinS57Friendly.getS57ModelDecoderFriendly().getInternalInputStreamFactory(s57ModelDecoder));
    cellCatalogueDecoder.setCellFilter(cellFilter);
    catalogueModelDecoder = new S57MetadataDecoder(cellCatalogueDecoder, aS57ModelDecoder);

    // The SENC encoder is configured with the product type of the S-57 decoder's object class map.
    sencExporter = new SencModelEncoder(aS57ModelDecoder.getObjectClassMap().getProductType());
    sencModelDecoder = new SencCatalogueModelDecoder(aS57ModelDecoder.getObjectClassMap());
    sencInputStreamFactory = aSENCInputStreamFactory;
    sencExporter.setOutputStreamFactory(aSENCOutputStreamFactory);
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    // Reports the S-57 decoder's factory, which setInputStreamFactory also updates.
    return s57ModelDecoder.getInputStreamFactory();
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    // The factory is pushed to all three decoders so catalogue files, metadata and cells are all
    // opened through it.
    cellCatalogueDecoder.setCatalogueInputStreamFactory(aInputStreamFactory);
    catalogueModelDecoder.setInputStreamFactory(aInputStreamFactory);
    s57ModelDecoder.setInputStreamFactory(aInputStreamFactory);
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    // Accepts any name; an unusable source only fails once decode runs.
    return true;
  }

  @Override
  public String getDisplayName() {
    return DEFAULT_DISPLAY_NAME;
  }

  @Override
  public ILcdModel decode(String aSource) throws IOException {
    // Without a data source the string is used as the node's source, which is scanned for
    // catalogue files.
    return decodeSource(aSource, null);
  }

  public ILcdModel decodeDataSource(TLcdS57CatalogueDataSource aDataSource) throws IOException {
    // The data source id serves both as the node key and as the source name passed to
    // loadCatalogue.
    return decodeSource(aDataSource.getId(), aDataSource);
  }

  private ILcdModel decodeSource(String aSource, TLcdS57CatalogueDataSource aDataSource) throws IOException {
    // A data source is keyed by its id with "/" as source; otherwise the id is null and the source
    // string is the key, e.g. decode("/charts") looks up (null, "/charts").
    RepositoryNodeManager repositoryNodeManager = getNodeManager(aDataSource != null ? aDataSource.getId() : null,
                                                                 aDataSource != null ? "/" : aSource);
    // Updating first makes the SENC catalogue reflect catalogues and cells added or removed since
    // the last decode.
    repositoryNodeManager.updateFromDataSource(aDataSource);

    // A fresh SencRegenerateDecoder per call ties cell reads to this node's manager so they can
    // trigger conversion.
    return sencModelDecoder.loadCatalogue(
            repositoryNodeManager.getCatalogue(), aSource, aDataSource, cellFilter,
            new SencRegenerateDecoder(repositoryNodeManager),
            sencInputStreamFactory, modelDescriptorFactory, metadataDecoder
    );
  }

  /**
   * Delegates to the SENC catalogue decoder, which holds this setting.
   */
  public void setIgnoreInvalidCells(boolean aIgnoreInvalidCells) {
    sencModelDecoder.setIgnoreInvalidCells(aIgnoreInvalidCells);
  }

  public boolean isIgnoreInvalidCells() {
    return sencModelDecoder.isIgnoreInvalidCells();
  }

  public void setInvalidCellExceptionHandler(ILcdS57InvalidCellExceptionHandler aHandler) {
    sencModelDecoder.setInvalidCellExceptionHandler(aHandler);
  }

  public ILcdS57InvalidCellExceptionHandler getInvalidCellExceptionHandler() {
    return sencModelDecoder.getInvalidCellExceptionHandler();
  }

  /**
   * Finds or creates the repository node, then finds or creates the manager in the map matching
   * the key kind, all under the repository lock. A new node is added to the index in memory only;
   * the index is written later by loadCatalogue or updateFromDataSource.
   */
  private RepositoryNodeManager getNodeManager(String aDataSourceId, String aSource) {
    synchronized (repository) {
      RepositoryModel.RepositoryNode repositoryNode = repository.findNodeByDataSourceOrSource(aDataSourceId, aSource);
      if (repositoryNode == null) {
        // The new node's id comes from the repository, so its directory name is cacheRoot/<id>.
        repositoryNode = new RepositoryModel.RepositoryNode(repository.nextNodeId(), aDataSourceId, aSource);

        File sencDir = getSencDirectory(repositoryNode);
        if (sencDir.exists()) {
          TLinFileUtil.deepDelete(sencDir);//clear pre-existing data that was not registered in the repository
        }
        repository.getNodes().add(repositoryNode);
      }

      RepositoryNodeManager repositoryNodeManager;
      // Managers for data sources are cached by id, others by source string; each map is filled on
      // first use.
      if (aDataSourceId != null) {
        repositoryNodeManager = nodeManagersById.get(aDataSourceId);
        if (repositoryNodeManager == null) {
          repositoryNodeManager = new RepositoryNodeManager(repositoryNode);
          nodeManagersById.put(aDataSourceId, repositoryNodeManager);
        }

      } else {
        repositoryNodeManager = nodeManagersBySource.get(aSource);
        if (repositoryNodeManager == null) {
          repositoryNodeManager = new RepositoryNodeManager(repositoryNode);
          nodeManagersBySource.put(aSource, repositoryNodeManager);
        }
      }
      return repositoryNodeManager;
    }
  }

  /**
   * Encoding under the lock keeps the written index consistent with concurrent changes to nodes.
   */
  private void encodeRepository() throws IOException {
    synchronized (repository) {
      repositoryEncoder.encode(repository, repositoryFile.getAbsolutePath());
    }
  }


  /**
   * The node directory is the cache root plus the node id in decimal.
   */
  private File getNodeDirectory(RepositoryModel.RepositoryNode aNode) {
    return new File(cacheRoot, Integer.toString(aNode.getId()));
  }

  private File getSencDirectory(RepositoryModel.RepositoryNode aNode) {
    return new File(getNodeDirectory(aNode), "SENC");
  }

  private File getSencCatalogueFile(RepositoryModel.RepositoryNode aRepositoryNode) {
    File sencDir = getSencDirectory(aRepositoryNode);
    // Creating the directory here lets callers encode the catalogue file without checking the
    // directory first.
    ensureDirectory(sencDir);
    return new File(sencDir, "catalog.sca");
  }

  /**
   * The result of mkdirs is not checked; a directory that could not be created surfaces as a later
   * I/O failure.
   */
  private static void ensureDirectory(File aDir) {
    if (!aDir.exists()) {
      aDir.mkdirs();
    }
  }

  /**
   * Each decoding override retries exactly once after forcing reconversion of the cell from its
   * S-57 sources; a second failure propagates to the caller.
   */
  private class SencRegenerateDecoder extends SencModelDecoder {
    private final RepositoryNodeManager nodeManager;

    public SencRegenerateDecoder(RepositoryNodeManager aRepositoryNodeManager) {
      super(s57ModelDecoder);
      this.nodeManager = aRepositoryNodeManager;
      // The stream factory makes sure a cell is converted before its SENC file is first opened.
      setInputStreamFactory(new CellSyncStreamFactory(aRepositoryNodeManager));
    }

    @Override
    ILcdModel decodeModel(SencFile aSENCFile, int aModelId) throws IOException {
      try {
        return super.decodeModel(aSENCFile, aModelId);
      } catch (Exception e) {
        sLogger.debug("Error while reading SENC cell - SENC cell got corrupted or was removed. SENC will be regenerated.", e);
        // The cell name is taken from the SENC file's source name; force true reconverts even when
        // real edition numbers are already recorded.
        nodeManager.syncCell(TLinS57Util.getCellName(aSENCFile.getSourceName()), true);
        return super.decodeModel(aSENCFile, aModelId);
      }
    }

    @Override
    public ILcdModel decode(String aSourceName) throws IOException {
      try {
        return super.decode(aSourceName);
      } catch (Exception e) {
        sLogger.debug("Error while reading SENC cell - SENC cell got corrupted or was removed. SENC will be regenerated.", e);
        // Same recovery as above, keyed on the source name passed to decode.
        nodeManager.syncCell(TLinS57Util.getCellName(aSourceName), true);
        return super.decode(aSourceName);
      }
    }

    @Override
    ILcdModel decodeFile(String aSourceName, int aModelId) throws IOException {
      try {
        return super.decodeFile(aSourceName, aModelId);
      } catch (Exception e) {
        sLogger.debug("Error while reading SENC cell - SENC cell got corrupted or was removed. SENC will be regenerated.", e);
        // Same recovery as above, keyed on the source name passed to decodeFile.
        nodeManager.syncCell(TLinS57Util.getCellName(aSourceName), true);
        return super.decodeFile(aSourceName, aModelId);
      }
    }
  }

  /**
   * Opening a stream first syncs the cell without forcing, so conversion only happens when its
   * base resource still has edition -1.
   */
  private class CellSyncStreamFactory implements ILcdInputStreamFactory {
    private final RepositoryNodeManager nodeManager;

    private CellSyncStreamFactory(RepositoryNodeManager aRepositoryNodeManager) {
      this.nodeManager = aRepositoryNodeManager;
    }

    @Override
    public InputStream createInputStream(String aSource) throws IOException {
      nodeManager.syncCell(TLinS57Util.getCellName(aSource), false);
      return sencInputStreamFactory.createInputStream(aSource);
    }
  }

  /**
   * Per-node state: singleCatalogues caches decoded catalogue files by resolved path,
   * mergedCatalogue combines them with explicit cell sources to locate S-57 files, and
   * sencCatalogue indexes the SENC cells and is persisted as catalog.sca.
   */
  private class RepositoryNodeManager {
    private final RepositoryModel.RepositoryNode repositoryNode;

    /**
     * Keys are resolved catalogue paths; cleared whenever a catalogue or cell source is removed.
     */
    private final Map<String, TLinS57Catalogue> singleCatalogues = new HashMap<String, TLinS57Catalogue>();
    /**
     * Built incrementally by buildCellCatalogue; null means it must be rebuilt from scratch.
     */
    private TLinS57Catalogue mergedCatalogue;

    /**
     * Null until loadCatalogue runs; replaced with a newly built instance on every change rather
     * than mutated.
     */
    private TLinS57Catalogue sencCatalogue;

    private RepositoryNodeManager(RepositoryModel.RepositoryNode aRepositoryNode) {
      repositoryNode = aRepositoryNode;
    }

    /**
     * Loads the SENC catalogue lazily on first access.
     */
    public TLinS57Catalogue getCatalogue() throws IOException {
      loadCatalogue();
      return sencCatalogue;
    }

    /**
     * Reads catalog.sca if present; absence or any decoding error leaves sencCatalogue null and
     * triggers the empty-catalogue branch below.
     */
    private void loadCatalogue() throws IOException {
      if (sencCatalogue == null) {
        File sencCatalogueFile = getSencCatalogueFile(repositoryNode);
        try {
          if (sencCatalogueFile.exists()) {
            sencCatalogue = (TLinS57Catalogue) repositorySerializer.decodeWithModels(sencCatalogueFile.getAbsolutePath(),
                                                                                                   SencDataModelTypes.DATA_MODEL);
            sencCatalogue.setSourceName(sencCatalogueFile.getAbsolutePath());
          }
        } catch (Exception e) {
          //ignore - an empty catalogue is created below
        }

        // With an empty SENC catalogue the node's catalogue records are cleared, so the next
        // update treats every catalogue as new and recreates its cells; the index is written at
        // once.
        if (sencCatalogue == null) {
          sencCatalogue = TLinS57Catalogue.newBuilder(sencCatalogueFile.getAbsolutePath()).build();
          synchronized (repository) {
            repositoryNode.getCatalogues().clear();
          }
          encodeRepository();
        }
      }
    }

    /**
     * Synchronized per manager; catalogue and cell records change under the repository lock, then
     * cells that no catalogue and no explicit cell record reference are removed and their .sce
     * files deleted.
     */
    public synchronized void updateFromDataSource(TLcdS57CatalogueDataSource aDataSource) throws IOException {
      loadCatalogue();

      TLinS57Catalogue.Builder sencCatalogueBuilder = sencCatalogue.asBuilder();

      boolean changed;
      synchronized (repository) {
        changed = updateCatalogueSources(repositoryNode.getRootDir(), aDataSource, sencCatalogueBuilder);
        // The compound assignment still runs updateCellSources when changed is already true, so
        // both kinds of sources are always reconciled.
        changed |= updateCellSources(aDataSource, sencCatalogueBuilder);
      }

      // Removals made to the builder in this loop reach sencCatalogue only when changed is true,
      // because the builder is built only then.
      for (TLinS57Cell cell : sencCatalogue.getCells()) {
        String cellName = cell.getName();
        if (repositoryNode.findCataloguesContainingCell(cellName).size() == 0 &&
            repositoryNode.findCell(cellName) == null) {
          sencCatalogueBuilder.removeCell(cellName);
          getSencFile(cell).delete();
        }
      }

      // Both the SENC catalogue file and the repository index are rewritten so they agree on disk.
      if (changed) {
        sencCatalogue = sencCatalogueBuilder.build();
        repositoryEncoder.encode(sencCatalogue, getSencCatalogueFile(repositoryNode).getAbsolutePath());
        encodeRepository();
      }
    }

    /**
     * Builds an ISO 19115 aggregate with one support file per catalogue and one data set per cell
     * source, taking bounds from the SENC catalogue.
     */
    private TLcdISO19115Metadata createMetadata() throws FileNotFoundException {
      TLcdISO19115MXAggregate series = new TLcdISO19115MXAggregate();

      for (RepositoryModel.CatalogueObject catalogue : repositoryNode.getCatalogues()) {
        File catalogueFile = new File(repositoryNode.resolveResourcePath(catalogue.getSource()));
        File catalogueDir = catalogueFile.getParentFile();
        // Catalogue sources are stored relative to the node root and resolved before use.
        series.getAggregateFile().add(S57MetadataDecoder.createCatalogueSupportFile(catalogue.getSource()));

        for (RepositoryModel.CellObject cell : catalogue.getCells()) {
          TLinS57Cell sencCell = sencCatalogue.getCell(cell.getName());
          // Cells that are not in the SENC catalogue have no bounds to report and are skipped.
          if (sencCell == null) {
            continue;
          }

          for (String source : cell.getSources()) {
            // Cell sources inside a catalogue are relative to the catalogue file's directory, so
            // they are joined to it and then relativized against the node's root directory.
            String resolvedPath = TLinS57PathUtil.relativizePath(repositoryNode.getRootDir(), new File(catalogueDir, source).getPath());
            series.getComposedOf().add(
                    S57MetadataDecoder.createCellDataSet(cell.getName(), sencCell.getBounds(), resolvedPath));
          }
        }
      }

      for (RepositoryModel.CellObject cell : repositoryNode.getCells()) {
        TLinS57Cell sencCell = sencCatalogue.getCell(cell.getName());
        for (String source : cell.getSources()) {
          // Explicit cell sources are reported as stored, without relativizing.
          series.getComposedOf().add(
                  S57MetadataDecoder.createCellDataSet(cell.getName(), sencCell.getBounds(), source));
        }
      }

      TLcdISO19115Metadata metadata = new TLcdISO19115Metadata();
      metadata.getSeries().add(series);
      return metadata;
    }

    /**
     * Reconciles catalogue records with the current catalogue list, taken from the data source or
     * found by scanning the root directory. Returns false when nothing was added or removed;
     * otherwise updates the SENC builder and records and returns true.
     */
    private boolean updateCatalogueSources(String aRootDir, TLcdS57CatalogueDataSource aDataSource,
                                           TLinS57Catalogue.Builder aSencCatalogueBuilder) throws IOException {
      List<String> catalogueSources;
      if (aDataSource != null) {
        catalogueSources = new ArrayList<String>();
        // Copied into a new list because it is sorted below.
        catalogueSources.addAll(aDataSource.getCatalogueSources());
      } else {
        catalogueSources = TLinS57Util.collectCatalogueSources(new File(aRootDir));
      }

      // Sorting is required for the binarySearch membership test on removed catalogues.
      Collections.sort(catalogueSources);

      List<String> newCatalogueSources = new ArrayList<String>();
      for (String catalogueSource : catalogueSources) {
        // A catalogue is new when the node has no record with that source string.
        if (repositoryNode.findCatalogue(catalogueSource) == null) {
          newCatalogueSources.add(catalogueSource);
        }
      }

      List<RepositoryModel.CatalogueObject> removedCatalogues = new ArrayList<RepositoryModel.CatalogueObject>();
      for (RepositoryModel.CatalogueObject catalogue : repositoryNode.getCatalogues()) {
        if (Collections.binarySearch(catalogueSources, catalogue.getSource()) < 0) {
          removedCatalogues.add(catalogue);
        }
      }

      if (newCatalogueSources.size() <= 0 && removedCatalogues.size() <= 0) {
        return false;
      }

      for (String newCatalogueSource : newCatalogueSources) {
        // The catalogue is decoded from its path resolved against the root directory.
        TLinS57Catalogue s57Catalogue = cellCatalogueDecoder.decodeCatalogue(TLinS57PathUtil.resolvePath(aRootDir, newCatalogueSource), false, false);
        // The source name is set to the unresolved string so it matches the node's record on later
        // updates.
        s57Catalogue.setSourceName(newCatalogueSource);
        for (TLinS57Cell cell : s57Catalogue.getCells()) {
          String cellName = cell.getName();
          if (cell.getBaseResource() == null && sencCatalogue.getCell(cellName) == null) {
            //no base resource in new dataset - skip the cell if it is new
            continue;
          }

          // New or existing cells take product, navigational purpose and bounds from the catalogue
          // entry.
          TLinS57Cell.Builder cellBuilder = aSencCatalogueBuilder.addOrGetCell(cellName);
          cellBuilder.setProduct(cell.getProduct());
          cellBuilder.setNavigationalPurpose(cell.getNavigationalPurpose());
          cellBuilder.setBounds(cell.getBounds());
          // The placeholder marks the cell as stale so its SENC file is regenerated on the next
          // read.
          addCellPlaceholder(aSencCatalogueBuilder, cellName);
        }

        repositoryNode.getCatalogues().add(new RepositoryModel.CatalogueObject(s57Catalogue));
      }

      for (RepositoryModel.CatalogueObject removedCatalogue : removedCatalogues) {
        for (RepositoryModel.CellObject cell : removedCatalogue.getCells()) {
          // Cells of a removed catalogue get placeholders so they are reconverted without that
          // catalogue's files.
          addCellPlaceholder(aSencCatalogueBuilder, cell.getName());
        }
        repositoryNode.getCatalogues().remove(removedCatalogue);
      }

      // Only removals reset the caches; added catalogues are picked up by buildCellCatalogue,
      // which decodes any catalogue missing from singleCatalogues.
      if (removedCatalogues.size() > 0) {
        mergedCatalogue = null;
        singleCatalogues.clear();
      }

      return true;
    }

    /**
     * Reconciles explicit cell records with the data source's cell sources: sources not yet
     * recorded under their cell name are added, recorded sources absent from the data source are
     * removed. Returns false without a change.
     */
    private boolean updateCellSources(TLcdS57CatalogueDataSource aDataSource, TLinS57Catalogue.Builder aSencCatalogueBuilder) throws IOException {
      if (aDataSource == null) {
        return false; //no data source, so no explicit cell sources
      }
      List<String> newCellSources = new ArrayList<String>();
      for (String cellSource : aDataSource.getCellSources()) {
        String cellName = TLinS57Util.getCellName(cellSource);
        RepositoryModel.CellObject cell = repositoryNode.findCell(cellName);
        if(cell != null && cell.getSources().contains(cellSource)) {
          continue;
        }
        newCellSources.add(cellSource);
      }

      List<String> removedCellSources = new ArrayList<String>();
      for(RepositoryModel.CellObject cell : repositoryNode.getCells()) {
        for(String source : cell.getSources()) {
          if(!aDataSource.getCellSources().contains(source)) {
            removedCellSources.add(source);
          }
        }
      }

      if(newCellSources.size() <= 0 && removedCellSources.size() <=0) {
        return false;
      }
      for (String newCellSource : newCellSources) {
        String cellName = TLinS57Util.getCellName(newCellSource);
        // Only a base cell is decoded here, to obtain its bounds; update files only get a record
        // and a placeholder.
        if(TLinS57Util.isBaseCell(newCellSource)) {
          //if the cell is a base cell, initialize its bounds, product and navigational purpose
          ILcdModel model = s57ModelDecoder.decode(newCellSource);
          // The bounds come from the decoded model, which is cast to ILcd2DBoundsIndexedModel.
          ILcdBounds cellBounds = ((ILcd2DBoundsIndexedModel)model).getBounds();
          TLinS57Cell.Builder cellBuilder = aSencCatalogueBuilder.addOrGetCell(cellName);
          cellBuilder.setBounds(new TLinS57Bounds(cellBounds));
          cellBuilder.setProduct(s57ModelDecoder.getObjectClassMap().getProductType().getName());
          // Product comes from the object class map and navigational purpose from the cell name.
          cellBuilder.setNavigationalPurpose(TLinS57Util.getNavigationalPurpose(cellName));
        }
        // A base file and its update files share one cell record, found by cell name.
        RepositoryModel.CellObject cell = repositoryNode.findCell(cellName);
        //create cell if it's new
        if(cell == null) {
          cell = new RepositoryModel.CellObject(cellName);
          repositoryNode.getCells().add(cell);
        }
        cell.getSources().add(newCellSource);
        addCellPlaceholder(aSencCatalogueBuilder, cellName);
      }

      for(String removedCellSource : removedCellSources) {
        String cellName = TLinS57Util.getCellName(removedCellSource);
        // The record exists because the source was collected from this node's cells above.
        repositoryNode.findCell(cellName).getSources().remove(removedCellSource);
        addCellPlaceholder(aSencCatalogueBuilder, cellName);
      }

      // Cells without any containing catalogue and without explicit sources are dropped from the
      // SENC catalogue and their .sce files deleted.
      for (TLinS57Cell cell : sencCatalogue.getCells()) {
        String cellName = cell.getName();
        RepositoryModel.CellObject cellMetadata = repositoryNode.findCell(cellName);
        if (repositoryNode.findCataloguesContainingCell(cellName).size() == 0 &&
            (cellMetadata == null || cellMetadata.getSources().size() == 0)) {
          aSencCatalogueBuilder.removeCell(cellName);
          getSencFile(cell).delete();
        }
      }

      // Only removals reset the merged and per-file catalogues, so catalogue files are merged
      // again on the next build.
      if (removedCellSources.size() > 0) {
        mergedCatalogue = null;
        singleCatalogues.clear();
      }

      return true;
    }

    /**
     * Adds a resource named <cell>.sce with edition and update -1; syncCell treats edition -1 as a
     * cell that still needs conversion.
     */
    private void addCellPlaceholder(TLinS57Catalogue.Builder aSencCatalogueBuilder, String aCellName) {
      TLinS57Cell.Builder cellBuilder = aSencCatalogueBuilder.addOrGetCell(aCellName);
      cellBuilder.addCellResource(aCellName + ".sce", -1, -1, null);
    }

    /**
     * Converts the cell when its base resource has edition -1 or when forced, then records the
     * real numbers so later reads skip conversion.
     */
    public synchronized void syncCell(String aCellName, boolean aForceSync) throws IOException {
      TLinS57Cell cell = sencCatalogue.getCell(aCellName);
      if (cell.getBaseResource().getEditionNumber() == -1 || aForceSync) {
        TLinS57CellResource baseResource = cell.getBaseResource();
        if (baseResource != null) {
          // The merged catalogue locates the S-57 base and update files, since the SENC catalogue
          // only knows the .sce resource.
          TLinS57Catalogue s57Catalogue = buildCellCatalogue(cell);
          // Working on a clone keeps the update file locator set below off the shared S-57
          // decoder.
          TLcdS57ModelDecoder decoder = s57ModelDecoder.clone();

          ILcdInputStreamFactory internalInputStreamFactory = TLinS57Friendly.getS57ModelDecoderFriendly().getInternalInputStreamFactory(s57ModelDecoder);
          // The resolver lets the decoder find update files through the merged catalogue, read
          // with the internal stream factory.
          TLinS57Friendly.getS57ModelDecoderFriendly().setUpdateFileLocator(decoder, new CellResourceResolver(s57Catalogue, internalInputStreamFactory));

          ILcdModel model = decoder.decode(s57Catalogue.resolvePath(s57Catalogue.getCell(aCellName).getBaseResource()));

          String destination = getSencFile(cell).getAbsolutePath();

          // The SENC directory is created again in case it was removed since the catalogue file
          // was written.
          ensureDirectory(getSencDirectory(repositoryNode));
          sencExporter.export(model, destination);

          // Storing afterwards replaces the -1 placeholder, so the next stream open does not
          // convert the cell again.
          storeCellModel(cell, model);
        }
      }
    }

    private File getSencFile(TLinS57Cell aCell) {
      return new File(getSencDirectory(repositoryNode), aCell.getName() + ".sce");
    }

    /**
     * Grows mergedCatalogue with each catalogue containing the cell that is not cached yet and
     * with the cell's explicit sources. When nothing is added, the previous merged catalogue is
     * returned unchanged.
     */
    private synchronized TLinS57Catalogue buildCellCatalogue(TLinS57Cell aCell) throws IOException {
      TLinS57Catalogue.Builder catalogueBuilder = null;
      List<RepositoryModel.CatalogueObject> touchedCatalogues = repositoryNode.findCataloguesContainingCell(aCell.getName());
      for (RepositoryModel.CatalogueObject touchedCatalogue : touchedCatalogues) {
        String resolvedPath = repositoryNode.resolveResourcePath(touchedCatalogue.getSource());
        TLinS57Catalogue singleCatalogue = singleCatalogues.get(resolvedPath);
        if (singleCatalogue == null) {
          if (catalogueBuilder == null) {
            if (mergedCatalogue == null) {
              // After a reset the merged catalogue starts empty, named after the node's source;
              // otherwise it is extended from the previous one.
              catalogueBuilder = TLinS57Catalogue.newBuilder(repositoryNode.getSource());
            } else {
              catalogueBuilder = mergedCatalogue.asBuilder();
            }
          }
          singleCatalogue = cellCatalogueDecoder.decodeCatalogue(resolvedPath, false, false);
          singleCatalogues.put(resolvedPath, singleCatalogue);
          catalogueBuilder.addCatalogue(singleCatalogue);
        }
      }

      RepositoryModel.CellObject cell = repositoryNode.findCell(aCell.getName());
      if(cell != null) {
        for (String source : cell.getSources()) {
          String resolvedPath = repositoryNode.resolveResourcePath(source);
          if (catalogueBuilder == null) {
            if (mergedCatalogue == null) {
              catalogueBuilder = TLinS57Catalogue.newBuilder(repositoryNode.getSource());
            } else {
              catalogueBuilder = mergedCatalogue.asBuilder();
            }
          }
          // Explicit sources are added on every call, resolved against the node root, with edition
          // and update -1.
          catalogueBuilder.addOrGetCell(aCell.getName()).addCellResource(resolvedPath, -1, -1, null);
        }
      }

      if (catalogueBuilder != null) {
        mergedCatalogue = catalogueBuilder.build();
      }

      return mergedCatalogue;
    }

    /**
     * Records the decoded model's edition and update numbers on the cell's .sce resource and
     * writes the SENC catalogue file; the repository index is not rewritten here.
     */
    private synchronized void storeCellModel(TLinS57Cell aCell, ILcdModel aModel) throws IOException {
      TLinS57Catalogue.Builder catalogueBuilder = sencCatalogue.asBuilder();

      TLcdS57ModelDescriptor modelDescriptor = (TLcdS57ModelDescriptor) aModel.getModelDescriptor();
      TLinS57Cell.Builder cellBuilder = catalogueBuilder.addOrGetCell(aCell, aModel, false);
      // The descriptor holds the numbers as strings; a non-numeric value makes Integer.parseInt
      // throw NumberFormatException and nothing is stored.
      cellBuilder.addCellResource(aCell.getName() + ".sce",
                                  Integer.parseInt(modelDescriptor.getEditionNumber()),
                                  Integer.parseInt(modelDescriptor.getUpdateNumber()), null);

      sencCatalogue = catalogueBuilder.build();
      repositoryEncoder.encode(sencCatalogue, getSencCatalogueFile(repositoryNode).getAbsolutePath());
    }
  }

  /**
   * Builds metadata for a source name by looking up or creating its node with no data source id.
   */
  private class CatalogueMetadataDecoder implements ILcdMetadataDecoder {
    @Override
    public boolean canDecodeMetadata(String aSourceName) {
      return true;
    }

    @Override
    public TLcdISO19115Metadata decodeMetadata(String aSourceName) throws IOException {
      return getNodeManager(null, aSourceName).createMetadata();
    }
  }
}
