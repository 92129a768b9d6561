/*
 * TileSourceBase specialised to handles of type a.y, adding no members.
 */
package com.luciad.fusion.tilestore;

public abstract class TileSetSource
extends TileSourceBase<com.luciad.fusion.tilestore.a.y> {
}
