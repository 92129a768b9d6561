package com.luciad.earth.metadata.coverage;

import com.luciad.earth.metadata.DatasetMetadata;

import java.util.Date;

/**
 * Represents an entry in a log.
 */
public final class AssetLogEntry {

  private DatasetMetadata asset;
  private boolean complete;
  private int level;
  private long cursorX;
  private long cursorY;
  /**
   * Only setCursor changes an entry after construction; asset and startDate stay fixed.
   */
  private Date startDate;

  /**
   * Creates a new log entry.
   * @param asset the asset
   * @param startDate the start date of the asset's creation
   */
  public AssetLogEntry(DatasetMetadata asset, Date startDate) {
    this.asset = asset;
    // Keeps the Date reference it is given, so a caller who later mutates that Date also changes
    // this entry.
    this.startDate = startDate;
  }

  /**
   * Sets the cursor reached while generating this asset
   * @param level the level of the cursor reached
   * @param cursorX the x coordinate of the cursor reached
   * @param cursorY the y coordinate of the cursor reached
   * @param complete true when the asset is complete
   */
  public void setCursor(int level, long cursorX, long cursorY,
                        boolean complete) {
    // No checks are made; all four values, including the complete flag, are replaced together.
    this.level = level;
    this.cursorX = cursorX;
    this.cursorY = cursorY;
    this.complete = complete;
  }

  /**
   * Return the asset associated with this log entry.
   * @return the asset
   */
  public DatasetMetadata getAsset() {
    return asset;
  }

  /**
   * Indicates if the asset has been successfully created
   * @return true if asset is complete
   */
  public boolean isComplete() {
    return complete;
  }

  /**
   * Indicates the level (or lod) before creation stopped when asset is incomplete
   * @return the cursor level
   */
  public int getLevel() {
    return level;
  }

  /**
   * Indicates the x coordinate (column) before creation stopped when asset is incomplete
   * @return the cursor x coordinate
   */
  public long getCursorX() {
    return cursorX;
  }

  /**
   * Indicates the y coordinate (row) before creation stopped when asset is incomplete
   * @return the cursor y coordinate
   */
  public long getCursorY() {
    return cursorY;
  }

  /**
   * Returns the date at which this asset was generated, or generation was attempted.
   * @return the generation date
   */
  public Date getStartDate() {
    return startDate;
  }

}
