/*
 * Model over one feature class's features inside its bounds, loaded lazily through a feature class
 * table reader. Before enumerating or answering a query, it first loads features for its own
 * bounds. It then makes sure local features are loaded in every other tile that the tile index
 * lists for the feature codes in its tile array, reaching those siblings through the shared tile
 * set. The local load is guarded by this instance's monitor, and the cross-tile step by the tile
 * set's shared feature lock. Read failures are logged and answered with an empty result.
 */
package com.luciad.format.vpf;

import com.luciad.internal.format.vpf.model.TileModelHolder;
import com.luciad.model.TLcdVectorModel;
import com.luciad.model.BoundsIndexedModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.EditableBounds;
import com.luciad.util.Function;
import com.luciad.util.collections.Enumerations;
import com.luciad.util.logging.Logger;

import java.io.IOException;
import java.util.Enumeration;

class TLcdVPFFeatureClassTileCompositeModel extends TLcdVectorModel implements BoundsIndexedModel
{
  private static Logger sLogger = com.luciad.util.logging.LoggerFactory.getLogger(TLcdVPFFeatureClassTileCompositeModel.class.getName());

  private ILcdBounds bounds;

  final VpfCompositeModel featureClassTiles;
  VpfFeatureClassTables reader;
  /**
   * Null slots are skipped during cross-tile initialization.
   */
  VpfDataObject[] tileArray;
  /**
   * Moves forward only: initLocalFeatures sets LOCAL_FEATURES_INITIALIZED and
   * initCrossTileFeatures sets CROSS_TILE_FEATURES_INITIALIZED. Nothing here resets it.
   */
  private FeatureLoadState initState = FeatureLoadState.NOT_INITIALIZED;

  public TLcdVPFFeatureClassTileCompositeModel(VpfCompositeModel featureClassTiles, VpfFeatureClassTables reader, ILcdBounds bounds) throws IOException
  {
    this.featureClassTiles = featureClassTiles;
    this.reader = reader;
    this.bounds = bounds;

    // Gets one slot per primitive in the feature class table.
    this.tileArray = new VpfDataObject[this.reader.getPrimitiveCount(this.featureClassTiles.getTable())];

    ILcdModelReference modelReference = this.featureClassTiles.getTable().getOwnerDatabase().getHeader().getModelReference();

    setModelDescriptor(this.featureClassTiles.getDescriptor());
    setModelReference(modelReference);
  }

  public Enumeration elements()
  {
    // Cross-tile loading finishes before enumeration starts. The loader gets no function and no
    // clip bounds.
    ensureInitialized(FeatureLoadState.CROSS_TILE_FEATURES_INITIALIZED);

    TileFeatureLoader loader = new TileFeatureLoader(this, null, null);
    try
    {
      // On an IOException the error is logged and an empty enumeration is returned instead of
      // throwing.
      return this.reader.enumerateFeatures(this.bounds, this.featureClassTiles.getTable(), loader);
    }
    catch (IOException e)
    {
      sLogger.error(e.getMessage(), e);
    }
    return Enumerations.emptyEnumeration();
  }

  public int applyOnInteract2DBounds(ILcdBounds area, boolean clip, Function function, double precisionX, double precisionY)
  {
    // This overload ignores the precision it is given and forwards zero precision, zero minimum
    // sizes and includeAll true.
    return applyOnInteract2DBounds(area, clip, function, 0.0D, 0.0D, 0.0D, 0.0D, true);
  }

  public int applyOnInteract2DBounds(ILcdBounds area, boolean clip, Function function, double precisionX, double precisionY, double minSizeX, double minSizeY, boolean includeAll)
  {
    ensureInitialized(FeatureLoadState.CROSS_TILE_FEATURES_INITIALIZED);

    // The query area is intersected on a clone, so the stored bounds stay unchanged. When clip is
    // true the loader also receives that intersection.
    EditableBounds intersection = this.bounds.cloneAs2DEditableBounds();
    intersection.setTo2DIntersection(area);
    try
    {
      TileFeatureLoader loader = new TileFeatureLoader(this, function, clip ? intersection : null);
      return this.reader.applyToFeatures(intersection, this.featureClassTiles.getTable(), loader, minSizeX, minSizeY, includeAll);
    }
    catch (IOException e)
    {
      sLogger.error(e.getMessage(), e);
    }
    // Returns 0 after an IOException has been logged.
    return 0;
  }

  public ILcdBounds getBounds()
  {
    return this.bounds;
  }

  /**
   * LOCAL_FEATURES_INITIALIZED runs only the local load. CROSS_TILE_FEATURES_INITIALIZED runs the
   * local load first, because the cross-tile step reads tileArray. NOT_INITIALIZED does nothing.
   */
  public void ensureInitialized(FeatureLoadState state)
  {
    switch (state)
    {
    case LOCAL_FEATURES_INITIALIZED:
      initLocalFeatures();
      break;
    case CROSS_TILE_FEATURES_INITIALIZED:
      initLocalFeatures();
      initCrossTileFeatures();
      break;
    case NOT_INITIALIZED:

    }
  }

  private void initLocalFeatures()
  {
    synchronized (this)
    {
      // Only the first call does the load; any later state skips it.
      if (this.initState == FeatureLoadState.NOT_INITIALIZED)
      {
        try
        {
          FeatureTileListener listener = new FeatureTileListener(this, this);
          // Reads all features in this model's bounds with zero minimum size and includeAll true,
          // passing each to a listener built from this model.
          this.reader.applyToFeatures(this.bounds, this.featureClassTiles.getTable(), listener, 0.0D, 0.0D, true);
        }
        catch (IOException e)
        {
          sLogger.error(e.getMessage(), e);
        }
        // The state is set even after an IOException, so a failed load is not retried.
        this.initState = FeatureLoadState.LOCAL_FEATURES_INITIALIZED;
      }
    }
  }

  private void initCrossTileFeatures()
  {
    // Locks on the tile set's shared lock rather than on this model, so cross-tile passes of
    // sibling tiles run one at a time. Each sibling's local load then locks that sibling's own
    // monitor inside this lock.
    synchronized (this.featureClassTiles.getFeatureLock())
    {
      if (this.initState != FeatureLoadState.CROSS_TILE_FEATURES_INITIALIZED)
      {
        VpfTileIndex tileIndex = this.featureClassTiles.getTable().getFeatureTable();
        if (tileIndex != null)
          for (VpfDataObject tile : this.tileArray)
            if (tile != null)
            {
              int featureCode = tile.getFeatureCode();
              // For example, if a tile entry has feature code 7 and the index maps 7 to tiles {2,
              // 5}, the models for tiles 2 and 5 get their local features loaded. If this model's
              // own tile is in the list, it returns at once, since its state is already past
              // NOT_INITIALIZED.
              if (tileIndex.containsMultiKey(featureCode))
              {
                int[] tileIds = tileIndex.getMultiKeyValues(featureCode);
                for (int tileId : tileIds)
                  tileAt(tileId).ensureInitialized(FeatureLoadState.LOCAL_FEATURES_INITIALIZED);
              }
            }
      }
      // Set whether or not a tile index exists, so later calls skip the scan.
      this.initState = FeatureLoadState.CROSS_TILE_FEATURES_INITIALIZED;
    }
  }

  private TLcdVPFFeatureClassTileCompositeModel tileAt(int tileId)
  {
    // Requires the tile set's holder for that tile to wrap a model of this class; any other model
    // makes the cast throw ClassCastException.
    return (TLcdVPFFeatureClassTileCompositeModel)((TileModelHolder)this.featureClassTiles.getModelForTile(tileId)).getModel();
  }

  /**
   * Each decode on the returned decoder builds a separate model of this class from these
   * arguments.
   */
  static ILcdModelDecoder createDecoder(VpfCompositeModel featureClassTiles, VpfFeatureClassTables reader, ILcdBounds bounds)
  {
    return new TLcdVPFFeatureClassTileCompositeModel$ModelDecoder(featureClassTiles, reader, bounds);
  }
}
