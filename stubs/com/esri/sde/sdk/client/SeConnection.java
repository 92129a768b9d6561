package com.esri.sde.sdk.client;

import java.util.List;

/**
 * Stand-in for the connection of ESRI's ArcSDE Java client SDK (the client of a proprietary server;
 * neither Maven Central nor Debian serves it). No ArcSDE server can be reached in this build: opening a
 * connection refuses with an {@link SeException}, so the ArcSDE format decodes no table here. Only the
 * members that the ArcSDE format ({@code com.luciad.format.arcsde}) calls.
 */
public class SeConnection {

  public SeConnection(String aServer, int aPort, String aDatabase, String aUser, String aPassword) throws SeException {
    throw new SeException("Cannot connect to the ArcSDE server " + aServer + ":" + aPort + ": the ArcSDE client SDK is not available");
  }

  /**
   * The vector layers of the database.
   */
  public List<SeLayer> getLayers() throws SeException {
    throw new SeException("The ArcSDE client SDK is not available");
  }

  /**
   * The raster columns of the database.
   */
  public List<SeRasterColumn> getRasterColumns() throws SeException {
    throw new SeException("The ArcSDE client SDK is not available");
  }

  /**
   * close always throws as well. In the ArcSDE client it ends an open connection, but here no
   * connection can ever be opened.
   */
  public void close() throws SeException {
    throw new SeException("The ArcSDE client SDK is not available");
  }
}
