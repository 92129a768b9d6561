/*
 * Entry point for reading SENC data from a path, from a path together with known data models, or
 * from an open SencDataInput with a map of type ids. Each read method builds a new
 * SencReadOperation, hands it this reader and returns its result. The reader itself holds only the
 * input stream factory, which callers can replace through the setter.
 */
package com.luciad.internal.format.senc.model;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;

import java.io.IOException;
import java.util.Map;

/**
 * Reads SENC data, either from a path or from a
 * {@link com.luciad.internal.format.senc.model.SencDataInput}.
 */
public class SencReader implements com.luciad.io.b {

  private static final int MAX_COUNT = 100000;
  // for input streams
  ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();

  public Object readFromPath(String aPath) throws IOException {
    SencReadOperation op = new SencReadOperation(this);
    return op.readFromPath(aPath);
  }

  public Object readWithModels(String aPath, TLcdDataModel... aModels) throws IOException {
    SencReadOperation op = new SencReadOperation(this);
    return op.readWithModels(aPath, aModels);
  }

  public Object readStream(SencDataInput aSencInput, Map<Integer, TLcdDataType> aTypes) throws IOException {
    SencReadOperation op = new SencReadOperation(this);
    return op.readStream(aSencInput, aTypes);
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
  }
}
