/*
 * Records each entry into codesByValue as value to "AUTHORITY:code", skipping values that contain
 * "test"; a repeated value keeps the last code.
 */
package com.luciad.internal.reference.format;

import java.io.IOException;
import java.util.Map;

final class CodeMapCallback implements EpsgDatumCache.EntryCallback {
  /**
   * Must be assigned before onEntry is called.
   */
  Map codesByValue;

  @Override
  public void onEntry(String aAuthName, String aAuthCode, String aValue) throws IOException {
    if (aValue.contains("test")) {
      return;
    }
    try {
      String code = aAuthName + ":" + aAuthCode;
      codesByValue.put(aValue, code);
    } catch (NumberFormatException e) {
      // won't happen
    }
  }
}
