/*
 * Decodes a source, with an optional layer source name, into a DataRepository.
 */
package com.luciad.lucy.addons.datarepository;

import java.io.IOException;

interface RepositoryDecoderApi {

  boolean canDecode(String aSource, String aLayerSourceName);

  DataRepository decode(String aSource, String aLayerSourceName) throws IOException;

}
