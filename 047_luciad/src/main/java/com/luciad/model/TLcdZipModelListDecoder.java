/*
 * Decodes a zip archive by reading its entries in stream order, skipping directories, and giving
 * each file entry's path to the first configured decoder that accepts it. Every model decoded must
 * share the model reference of the first one, or decoding stops with an IOException. Entries no
 * decoder accepts are skipped, with only a trace message. After the zip stream is closed, the
 * collected models are wrapped either in a ModelGroup or ModelUnion, or, when combineModels is
 * set, in a ModelContainer2 that uses the first model's reference.
 */
package com.luciad.model;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.InputStreamFactoryAware;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.io.TLcdZipInputStreamFactory;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.StringCase;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Decoder for .zip files containing multiple model files. If an entry
 * of the zip file cannot be decoded by any of the specified ILcdModelDecoders, it is ignored.
 * All decoded entries must have the same model reference.
 */
public class TLcdZipModelListDecoder implements InputStreamFactoryAware, ILcdModelDecoder {

  /**
   * Static and reassigned by both trace setters, so a trace change made through any instance
   * replaces the logger shared by all instances.
   */
  private static Logger sLogger = LoggerFactory.getLogger(TLcdZipModelListDecoder.class.getName());
  private static final String ZIP_NAME = "zip";
  /**
   * Compared as case-insensitive endings of the source name.
   */
  private static final String[] SUFFIXES = new String[]{".zip", "zip.gz"};
  private ILcdInputStreamFactory inputStreamFactory;
  /**
   * The first decoder whose canDecodeSource accepts an entry path decodes it; later decoders are
   * not tried.
   */
  private ILcdModelDecoder[] decoders;
  private boolean combineModels = false;

  public TLcdZipModelListDecoder(ILcdModelDecoder[] aDecoders) {
    // Only null is rejected; an empty array makes every entry skipped and gives an empty result.
    if (aDecoders == null) {
      throw new IllegalArgumentException("No decoders specified.");
    }

    decoders = aDecoders;
    TLcdInputStreamFactory factory = new TLcdInputStreamFactory();
    // Automatic unzipping is turned off on the default factory; the stream it returns goes
    // straight into ZipInputStream in decode.
    factory.setUnzipAutomatically(false);
    this.inputStreamFactory = factory;
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aZipInputStreamFactory) {
    inputStreamFactory = aZipInputStreamFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  public static void setClassTraceOn(boolean aTraceOn) {
    sLogger = LogConfig.withTraceAll(sLogger, aTraceOn);
  }

  public void setTraceOn(boolean aTraceOn) {
    sLogger = LogConfig.withTracedObject(sLogger, this, aTraceOn);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Whether all models of a union should be put in a single ModelContainer or not.
   *
   * @param aCombineModels false by default
   */
  public void setCombineModels(boolean aCombineModels) {
    combineModels = aCombineModels;
  }

  public boolean isCombineModels() {
    return combineModels;
  }

  @Override
  public String getDisplayName() {
    return ZIP_NAME;
  }

  @Override
  public boolean canDecodeSource(String aSource) {
    for (int i = 0; i < SUFFIXES.length; i++) {
      if (StringCase.endsWithIgnoreCase(aSource, SUFFIXES[i])) {
        return true;
      }
    }
    return false;
  }

  @Override
  public ILcdModel decode(final String aSourceName) throws IOException {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Decoding zip [" + aSourceName + "]");
    }

    Vector models = new Vector();
    // Closing the ZipInputStream in the finally block also closes the buffered stream and the
    // factory stream beneath it, even when an entry fails.
    ZipInputStream zipIs = new ZipInputStream(new BufferedInputStream(inputStreamFactory.createInputStream(aSourceName)));
    try {
      // for all entries...
      ZipEntry zipEntry = zipIs.getNextEntry();
      while (zipEntry != null) {
        if (!zipEntry.isDirectory()) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("Decoding entry [" + zipEntry.getName() + "]");
          }
          // No entry bytes are read here; decodeEntry gets a path built from the archive name and
          // entry name, which the chosen decoder opens on its own.
          decodeEntry(TLcdZipInputStreamFactory.toEntryPath(aSourceName, zipEntry.getName()), models);
        }
        zipEntry = zipIs.getNextEntry();
      }
    } finally {
      zipIs.close();
    }

    ILcdModelDescriptor modelDescriptor = new BasicModelDescriptor(aSourceName, getDisplayName(), getDisplayName());
    // Both branches use the same descriptor, which takes its name from the source and its display
    // name and type from getDisplayName.
    return combineModels ?
           createCombinedModel(modelDescriptor, models) :
           createModelGroup(modelDescriptor, models);
  }

  /**
   * Decodes the zip entry and adds the result to the specified list.
   */
  private void decodeEntry(String aSourceName,
                           Vector<ILcdModel> aModelList) throws IOException {
    for (int i = 0; i < decoders.length; i++) {
      ILcdModelDecoder decoder = decoders[i];
      if (decoder.canDecodeSource(aSourceName)) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Found decoder " + decoder.getDisplayName() + " for [" + aSourceName + "]");
        }
        // An exception from the entry decoder is not caught, so one failing entry aborts decoding
        // of the whole archive.
        ILcdModel model = decoder.decode(aSourceName);
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Decoded model [" + model.getModelDescriptor().getDisplayName() + "]");
        }

        // The first model in the list sets the reference; each later model must compare equal to
        // it.
        if ((aModelList.size() > 0) && (!(aModelList.elementAt(0)).getModelReference().equals(model.getModelReference()))) {
          throw new IOException("Zip file entry [" + aSourceName + "] has a different model reference");
        }

        aModelList.add(model);
        return;
      }
    }
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("No decoder found for [" + aSourceName + "]");
    }
  }

  private ILcdModel createModelGroup(ILcdModelDescriptor aModelDescriptor, Vector aModels) {
    // An empty vector counts as all Bounds2DIndexedModels and yields a ModelGroup; a single model
    // of another type makes it a ModelUnion instead.
    ModelUnion result = (allAreModelGroups(aModels) ? new ModelGroup(aModelDescriptor) : new ModelUnion(aModelDescriptor));
    for (int i = 0; i < aModels.size(); i++) {
      result.addModel((ILcdModel) aModels.elementAt(i));
    }
    return result;
  }

  private ILcdModel createCombinedModel(ILcdModelDescriptor aModelDescriptor, Vector aModels) {
    // With no decoded models, a new geodetic reference stands in for the missing first model's
    // reference.
    ModelContainer result = new ModelContainer2((aModels.size() > 0 ? ((ILcdModel) (aModels.elementAt(0))).getModelReference() : new TLcdGeodeticReference()), aModelDescriptor);
    for (int i = 0; i < aModels.size(); i++) {
      result.addModel((ILcdModel) aModels.elementAt(i));
    }
    return result;
  }

  /**
   * Return true if the Vector contains Bounds2DIndexedModels only.
   */
  private boolean allAreModelGroups(Vector aModels) {
    for (int i = 0; i < aModels.size(); i++) {
      if (!(aModels.elementAt(i) instanceof Bounds2DIndexedModel)) {
        return false;
      }
    }
    return true;
  }
}
