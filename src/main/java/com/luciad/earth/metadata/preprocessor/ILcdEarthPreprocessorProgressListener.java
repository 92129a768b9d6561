package com.luciad.earth.metadata.preprocessor;

import com.luciad.earth.metadata.ILcdEarthAsset;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;

/**
 * A listener for the progress of a preprocessor.
 */
public interface ILcdEarthPreprocessorProgressListener {
  /**
   * <p>
   * Callback method that is called when preprocessing starts.
   * </p>
   *
   * @param aTileSet           the tile set being generated.
   * @param aTargetCoverages   the target coverages that shall be generated.
   * @param aTargetLevel       the target level, which is the level for which all the tiles will be generated.
   * @param aDataAssets        the assets to generate the tiles from.
   * @param aScaledAssetRows   the number of rows at the target level for each of the given assets.
   * @param aScaledAssetCols   the number of columns at the target level for each of the given assets.
   */
  void preprocessingStarted(
      ILcdEarthTileSet aTileSet,
      ILcdEarthTileSetCoverage[] aTargetCoverages,
      int aTargetLevel,
      ILcdEarthAsset[] aDataAssets,
      long[] aScaledAssetRows,
      long[] aScaledAssetCols
  );

  /**
   * <p>
   * Callback method that is called after preprocessing finishes.
   * </p>
   */
  void preprocessingComplete();

  /**
   * <p>
   * Callback method that is called when the preprocessor is starting to preprocess
   * one level
   * </p>
   *
   * @param aTargetLevel       the target level, which is the level for which the tiles will be generated.
   */
  void levelStarted(int aTargetLevel);

  /**
   * <p>
   * Callback method that is called after a level is completely preprocessed
   * </p>
   */
  void levelComplete();

  /**
   * <p>
   * Callback method that is called when the preprocessor is starting to preprocess
   * one asset
   * </p>
   *
   * @param aDataAsset         the asset currently being preprocessed.
   * @param aStartRow     the row we start preprocessing from.
   * @param aStartCol  the col we start preprocessing from.
   * @param aEndRow     the row we end preprocessing with.
   * @param aEndCol  the col we end preprocessing with.
   */
  void assetStarted(ILcdEarthAsset aDataAsset, long aStartRow, long aStartCol, long aEndRow, long aEndCol, long aRowsDone, long aColsdone);

  /**
   * <p>
   * Callback method that is called when an asset is completely processed.
   * </p>
   *
   */
  void assetComplete();

  /**
   * <p>
   * Callback method that is called by the preprocessor before and after each tile.
   * Generating tiles may take a while, so it enables to cancel the preprocessing operation half-way.
   * </p>
   *
   * @param aTargetTileSet     the tile set being generated.
   * @param aTargetCoverages   the target coverages that have to be generated.
   * @param aTargetLevel       the target level, which is the level for which the tiles will be generated.
   * @param aTargetRow         the target row for which a tile will be generated.
   * @param aTargetCol      the target column for which a tile will be generated.
   * @param aMinRow    the first row at the target level for which the metadata needs to be generated.
   * @param aMinCol the first column at the target level for which the metadata needs to be generated.
   * @param aMaxRow  the last row at the target level for which the metadata needs to be generated.
   * @param aMaxCol   the last column at the target level for which the metadata needs to be generated.
   * @return {@code true} if the generation can continue, {@code false} otherwise.
   */
  boolean progress(ILcdEarthTileSet aTargetTileSet, ILcdEarthTileSetCoverage[] aTargetCoverages, int aTargetLevel, long aTargetRow, long aTargetCol, long aMinRow, long aMinCol, long aMaxRow, long aMaxCol);
}
