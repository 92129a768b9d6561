/*
 * Abstract entry point that opens a TileStore from a URI.
 */
package com.luciad.fusion.tilestore;

import java.io.IOException;
import java.net.URI;

public abstract class TileStoreFactory {
    public abstract TileStore openStore(URI uri) throws IOException, S;
}
