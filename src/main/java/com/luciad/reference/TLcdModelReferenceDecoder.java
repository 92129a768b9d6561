/*
 * Finds a property file that describes a model reference and turns it into a reference object.
 * decodeModelReference lists candidate paths derived from the source and opens one through the
 * configured input stream factory. loadReference parses that stream into Properties and hands it
 * to the reference factory, which picks the class and calls its loadProperties.
 */
package com.luciad.reference;

import com.luciad.internal.io.TLinIOUtil;
import com.luciad.internal.util.TLinStringUtil;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdIOUtil;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.util.service.LcdService;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Decoder for model references stored in .ref and directory.ref property files.
 */
@LcdService(priority = 20000)
public class TLcdModelReferenceDecoder implements ILcdInputStreamFactoryCapable, ILcdModelReferenceDecoder {

  private ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    // Replaces the default factory; the new one is used from the next decode onwards.
    this.inputStreamFactory = aInputStreamFactory;
  }

  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  @Override
  public ILcdModelReference decodeModelReference(String aSource) throws IOException {
    List<String> pathsToTry = new ArrayList<>();

    // Candidates in order: the source with a .ref suffix, then .REF, then directory.ref and
    // DIRECTORY.REF in the source's directory.
    pathsToTry.add(TLinStringUtil.replaceSuffix(aSource, ".ref"));
    pathsToTry.add(TLinStringUtil.replaceSuffix(aSource, ".REF"));
    pathsToTry.add(TLcdIOUtil.getDirectoryPath(aSource) + "directory.ref");
    pathsToTry.add(TLcdIOUtil.getDirectoryPath(aSource) + "DIRECTORY.REF");

    // Try-with-resources closes the stream after parsing, even if creating the reference fails.
    try (InputStream is = TLinIOUtil.retrieveInputStream(inputStreamFactory, pathsToTry)) {
      return loadReference(is);
    }
  }

  private static ILcdModelReference loadReference(InputStream aInput_stream) throws IOException {
    Properties properties = new Properties();
    properties.load(aInput_stream);
    // With an empty prefix, keys such as ILcdModelReference.class are read at the top level of the
    // file.
    return TLcdModelReferenceFactory.createModelReference("", properties);
  }

}
