/*
 * Callback that receives an S57ModelDescriptor from a TLcdS57ModelDecoder and may throw
 * IOException.
 */
package com.luciad.internal.format.s57;

import com.luciad.format.s57.TLcdS57ModelDecoder;
import com.luciad.format.s57.S57ModelDescriptor;

import java.io.IOException;

public interface DataSetHandler {

  void handleDataSet(TLcdS57ModelDecoder aDecoder, S57ModelDescriptor aDs) throws IOException;
}
