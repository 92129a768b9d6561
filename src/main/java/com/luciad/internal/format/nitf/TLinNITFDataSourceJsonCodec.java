/*
 * Registers a JSON codec for TLinNITFDataSource as an ILinDataSourceCodec service under the type
 * name NITFDataSource; all encoding and decoding is inherited from ALinDataSourceJsonCodec.
 */
package com.luciad.internal.format.nitf;

import com.luciad.internal.model.ALinDataSourceJsonCodec;
import com.luciad.internal.model.ILinDataSourceCodec;
import com.luciad.util.service.LcdService;

@LcdService(
    service = ILinDataSourceCodec.class,
    priority = 20000
)
public class TLinNITFDataSourceJsonCodec extends ALinDataSourceJsonCodec<TLinNITFDataSource> {
  public TLinNITFDataSourceJsonCodec() {
    super("NITFDataSource", TLinNITFDataSource.class);
  }
}
