package com.luciad.format.arcsde;

import com.esri.sde.sdk.client.SeConnection;
import com.esri.sde.sdk.client.SeException;
import com.esri.sde.sdk.pe.PeCoordinateSystem;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.format.TLcdWKTReferenceParser;

import java.io.IOException;
import java.text.ParseException;

/**
 * An ArcSDE source: {@code arcsde://<user>:<password>@<server>:<port>/<database>[/<table>]}.
 */
final class ArcSDEUrl {

  private static final String SCHEME = "arcsde://";

  final String user;
  final String password;
  final String server;
  final int port;
  final String database;
  /**
   * Null when the source names the database only.
   */
  final String table;

  private ArcSDEUrl(String aUser, String aPassword, String aServer, int aPort, String aDatabase, String aTable) {
    user = aUser;
    password = aPassword;
    server = aServer;
    port = aPort;
    database = aDatabase;
    table = aTable;
  }

  /**
   * @throws IllegalArgumentException if the source is no ArcSDE url.
   */
  static ArcSDEUrl parse(String aSource) {
    // A null source fails here too, so callers catch only IllegalArgumentException.
    if (aSource == null || !aSource.startsWith(SCHEME)) {
      throw new IllegalArgumentException("An ArcSDE url starts with " + SCHEME + ": " + aSource);
    }
    String rest = aSource.substring(SCHEME.length());
    // The user ends at the first ':' and the password runs to the last '@', so the password may
    // hold ':' and '@' but the user may not hold ':'.
    int at = rest.lastIndexOf('@');
    int colon = rest.indexOf(':');
    if (at < 0 || colon < 0 || colon > at) {
      throw new IllegalArgumentException("An ArcSDE url gives <user>:<password>@ before the server: " + aSource);
    }
    // The -1 limit keeps a trailing empty segment. "h:5151/db/" gives ["h:5151","db",""], so its
    // table becomes null rather than the string failing to parse.
    String[] path = rest.substring(at + 1).split("/", -1);
    int portColon = path[0].lastIndexOf(':');
    // portColon <= 0 rejects a missing colon and an empty server name. An empty database is
    // rejected as well.
    if (path.length < 2 || path.length > 3 || portColon <= 0 || path[1].isEmpty()) {
      throw new IllegalArgumentException("An ArcSDE url gives <server>:<port>/<database>[/<table>]: " + aSource);
    }
    int port;
    try {
      port = Integer.parseInt(path[0].substring(portColon + 1));
    } catch (NumberFormatException ex) {
      throw new IllegalArgumentException("The port of an ArcSDE url is a number: " + aSource, ex);
    }
    String table = path.length == 3 && !path[2].isEmpty() ? path[2] : null;
    return new ArcSDEUrl(rest.substring(0, colon), rest.substring(colon + 1, at), path[0].substring(0, portColon), port, path[1], table);
  }

  /**
   * Opens a connection to the server through the ArcSDE client SDK.
   */
  SeConnection connect() throws IOException {
    try {
      return new SeConnection(server, port, database, user, password);
    } catch (SeException ex) {
      throw new IOException("Can't connect to ArcSDE database " + database + " on " + server + ":" + port + " (" + ex.getMessage() + ")", ex);
    }
  }

  static void close(SeConnection aConnection) throws IOException {
    try {
      aConnection.close();
    } catch (SeException ex) {
      throw new IOException(ex.getMessage(), ex);
    }
  }

  /**
   * The model reference of an ArcSDE coordinate system, geodetic (WGS 84) when it has none.
   */
  static ILcdModelReference modelReference(PeCoordinateSystem aCoordinateSystem) throws IOException {
    // A layer or raster without a coordinate system is taken as geodetic rather than failing.
    if (aCoordinateSystem == null) {
      return new TLcdGeodeticReference();
    }
    try {
      return new TLcdWKTReferenceParser().parseModelReference(aCoordinateSystem.getWKT());
    } catch (ParseException ex) {
      throw new IOException("Can't read the ArcSDE coordinate system (" + ex.getMessage() + ")", ex);
    }
  }
}
