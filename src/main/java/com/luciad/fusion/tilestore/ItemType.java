/*
 * Item kinds that TileStore's list queries filter by, such as COVERAGE.
 */
package com.luciad.fusion.tilestore;

public enum ItemType {
    COVERAGE,
    ASSET,
    THEME;

}
