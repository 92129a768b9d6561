/*
 * Opens CSV sources in a map. It checks that a source can be decoded, looks up a model reference
 * for it, shows an import dialog, then decodes the data and adds the model. handleDataSource runs
 * on the calling thread and hands the dialog to the event thread through invokeAndWait. It shares
 * atomic references with CsvImportDialogTask to get back the chosen data source, reference and
 * date format. Decoding happens on the calling thread under a progress handle, and adding the
 * model goes back to the event thread.
 */
package com.luciad.lucy.addons.csv;

import com.luciad.format.csv.TLcdCSVDataSource;
import com.luciad.format.csv.TLcdCSVModelDecoder;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.format.csv.CSVFormatSupport;
import com.luciad.internal.io.ResourceScope;
import com.luciad.internal.lucy.addons.modelreference.TLcyChooserModelReferenceDecoder;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.internal.lucy.io.LucyStreamFactories;
import com.luciad.internal.lucy.map.WorkspaceCodecWrapper;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.model.DataSourceHandler;
import com.luciad.lucy.model.TLcyCompositeModelReferenceDecoder;
import com.luciad.model.DataModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.ProgressHandle;
import com.luciad.util.StatusUtil;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.text.DateFormat;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Data source handler for CSV data
 */
final class CsvModelLoader extends DataSourceHandler {

  final ILcyLucyEnv application;
  /**
   * Used only by canHandleDataSource; each import builds its own decoder.
   */
  private final TLcdCSVModelDecoder csvDecoder = new TLcdCSVModelDecoder();

  static final Logger LOGGER = LoggerFactory.getLogger(CsvModelLoader.class);
  /**
   * Fallback reference whenever no reference is found for a source.
   */
  static final ILcdModelReference DEFAULT_REFERENCE = new TLcdGeodeticReference();

  public CsvModelLoader(ILcyLucyEnv application) {
    this.application = application;
  }

  @Override
  public String getDisplayName() {
    return "CSV";
  }

  @Override
  public boolean canHandleDataSource(String source, Object context) {
    return csvDecoder.canDecodeSource(source);
  }

  @Override
  public void handleDataSource(String source, Object context) throws IOException {
    // Each call uses a fresh decoder that reads through the application's stream factory, the same
    // factory openDataSource uses.
    TLcdCSVModelDecoder decoder = new TLcdCSVModelDecoder();
    ILcdInputStreamFactory streamFactory = createInputStreamFactory(application);
    decoder.setInputStreamFactory(streamFactory);

    // Filled by the reference lookup and by the dialog; each stays empty when nothing is found or
    // confirmed.
    AtomicReference<ILcdModelReference> modelReference = new AtomicReference<>();
    AtomicReference<DateFormat> dateFormat = new AtomicReference<>();

    ILcdModelReference decodedReference = findModelReference(source, application);
    if (decodedReference != null) {
      modelReference.set(decodedReference);
    }
    // The data source is opened with the found reference, or with the geodetic default when none
    // was found.
    TLcdCSVDataSource csvSource = openDataSource(source,
                                                 streamFactory,
                                                 modelReference.get());
    // The context must be a generic map component, or this cast throws ClassCastException.
    ILcyGenericMapComponent mapComponent = (ILcyGenericMapComponent) context;

    AtomicReference<TLcdCSVDataSource> resultSource = new AtomicReference<>();
    Runnable runnable = new CsvImportDialogTask(this, modelReference, mapComponent, csvSource, decoder, resultSource, dateFormat);
    // Blocks until the dialog closes; resultSource is null when the user cancelled or closed it.
    TLcdAWTUtil.invokeAndWait(runnable);
    TLcdCSVDataSource resultCSV = resultSource.get();
    if (resultCSV != null) {
      // The reference and date format from the dialog, which are set only on confirm, configure
      // the decoder before the chosen source is decoded.
      decoder.setFallbackModelReference(modelReference.get());
      decoder.setDateFormat(dateFormat.get());
      decoder.useModelReferenceDecoder((ILcdModelReferenceDecoder) null);
      final DataModel model;
      // try-with-resources closes the progress handle even when decoding throws.
      try (ProgressHandle progress = StatusUtil.startProgress(application, this, TLinStatusSourceModelDecoder.getStatusMessage(source))) {
        model = decoder.decodeDataSource(resultCSV);
      }
      TLcdAWTUtil.invokeAndWait(() -> {
        // The model is added on the event thread inside a workspace codec scope, which is closed
        // afterwards.
        try (ResourceScope scope = WorkspaceCodecWrapper.open(application, mapComponent)) {
          mapComponent.getModelManager().addModel(model);
        }
      });
    }

  }

  static TLcdCSVDataSource openDataSource(String url, ILcdInputStreamFactory streamFactory, ILcdModelReference modelReference) throws IOException {
    return CSVFormatSupport.createDataSource(url, null, streamFactory, modelReference != null ? modelReference : DEFAULT_REFERENCE, LOGGER);
  }

  static ILcdInputStreamFactory createInputStreamFactory(ILcyLucyEnv application) {
    return LucyStreamFactories.createInputStreamFactory(application);
  }

  static ILcdModelReference findModelReference(String source, ILcyLucyEnv application) {
    TLcyCompositeModelReferenceDecoder compositeDecoderWithoutChooser = new TLcyCompositeModelReferenceDecoder();
    new TLcyCompositeModelReferenceDecoder(application).getList()
                                                       .stream()
                                                       // We have to filter out the chooser decoder, o/w the users will be asked to select the model reference
                                                       // We ask the model reference via our own modal dialog
                                                       .filter(decoder -> !isChooserDecoder(decoder))
                                                       .forEach(compositeDecoderWithoutChooser::add);
    try {
      return compositeDecoderWithoutChooser.getModelReference(source);
    } catch (IOException e) {
      return null;
    }
  }

  private static boolean isChooserDecoder(ILcdModelReferenceDecoder decoder) {
    return decoder instanceof TLcyChooserModelReferenceDecoder;
  }
}
