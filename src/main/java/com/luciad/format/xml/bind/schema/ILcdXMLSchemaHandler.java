package com.luciad.format.xml.bind.schema;

import java.io.IOException;

/**
 * Handles schema files, given their target namespace, system id and public id.
 */
public interface ILcdXMLSchemaHandler {

  /**
   * Called once per schema found; any of the three identifiers may be absent, and I/O failures
   * propagate to the caller.
   */
  public void handleSchema(String aTargetNamespace,
                           String aSystemId, String aPublicId)
      throws IOException;
}
