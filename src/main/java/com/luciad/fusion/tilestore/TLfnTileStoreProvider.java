/*
 * Resolves tile stores from URIs by delegating to an internal factory that is given two creation
 * hooks. One hook builds an LTS client through the client factory; the other opens a file-system
 * tile store with the shared environment. Subclasses can override either protected hook.
 */
package com.luciad.fusion.tilestore;

import com.luciad.fusion.client.TLfnClientFactory;
import com.luciad.fusion.client.TLfnLTSClient;
import com.luciad.fusion.core.ALfnEnvironment;
import com.luciad.internal.fusion.tilestore.TLinTileStoreFactory;

import java.io.File;
import java.io.IOException;
import java.net.URI;

public class TLfnTileStoreProvider extends ALfnTileStoreProvider {

  private final TLfnClientFactory clientFactory;
  private final ALfnEnvironment environment;
  private final TLinTileStoreFactory tileStoreFactory;

  public TLfnTileStoreProvider(TLfnClientFactory aClientFactory, ALfnEnvironment aEnvironment) {
    clientFactory = aClientFactory;
    environment = aEnvironment;
    // The hooks are bound to this, so subclass overrides take effect; both fields are assigned
    // before the factory is built because the hooks read them.
    tileStoreFactory = new TLinTileStoreFactory(aEnvironment, this::createLTSClient, this::createFileSystemTileStore);
  }

  @Override
  public ALfnTileStore getTileStore(URI aURI) throws IOException, TLfnServiceException {
    return tileStoreFactory.getTileStore(aURI);
  }

  protected TLfnLTSClient createLTSClient(URI aUri) throws IOException, TLfnServiceException {
    return clientFactory.createLTSClient(aUri);
  }

  protected ALfnTileStore createFileSystemTileStore(File aHome) throws IOException {
    // Passes false, where TLfnTileStoreUtil.createTileStore passes true to initialize an empty
    // store.
    return new TLfnFileSystemTileStore(aHome, false, environment);
  }

  protected final TLfnClientFactory getClientFactory() {
    return clientFactory;
  }

  protected final ALfnEnvironment getEnvironment() {
    return environment;
  }
}
