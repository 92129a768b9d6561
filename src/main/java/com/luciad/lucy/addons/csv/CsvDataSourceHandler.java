/*
 * Opens CSV sources on a Lucy map. It finds a model reference without prompting and shows a modal
 * import panel on the event thread, where the user can adjust columns and reference. It then
 * decodes the chosen setup on the calling thread and adds the model to the map's main view back on
 * the event thread. Values cross between threads through atomic references written inside the
 * invokeAndWait runnables. When the user changes the reference or the geometry columns, those
 * choices are saved for the source.
 */
package com.luciad.lucy.addons.csv;

import com.luciad.format.csv.TLcdCSVDataSource;
import com.luciad.format.csv.TLcdCSVModelDecoder;
import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.format.csv.TLinCSVModelDecoderUtil;
import com.luciad.internal.format.csv.TLinCSVTUtil;
import com.luciad.internal.io.ILinQuietlyCloseable;
import com.luciad.internal.lucy.addons.modelreference.ChooseGeoReferenceAction;
import com.luciad.internal.lucy.addons.modelreference.TLcyChooserModelReferenceDecoder;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.io.TLinIOUtil;
import com.luciad.internal.lucy.map.LcyMapComponentListener;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.model.ALcyDataSourceHandler;
import com.luciad.lucy.model.TLcyCompositeModelReferenceDecoder;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;

import javax.swing.AbstractAction;
import javax.swing.JDialog;

final class CsvDataSourceHandler extends ALcyDataSourceHandler {
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(CsvDataSourceHandler.class);

  /**
   * Default {@link ILcdModelReference} used to decode data sources, when no
   * reference could be found.
   */
  static final ILcdModelReference defaultModelReference = new TLcdGeodeticReference();
  /**
   * Only canHandleDataSource uses this instance; each handleDataSource call builds its own
   * decoder.
   */
  private final TLcdCSVModelDecoder csvModelDecoder = new TLcdCSVModelDecoder();
  private final ILcyLucyEnv fLucyEnv;

  public CsvDataSourceHandler(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  @Override
  public String getDisplayName() {
    return "CSV";
  }

  @Override
  public boolean canHandleDataSource(String aSourceName, Object aTarget) {
    // The target is not consulted, so any source the CSV decoder accepts is claimed.
    return csvModelDecoder.canDecodeSource(aSourceName);
  }

  @Override
  public void handleDataSource(final String aSourceName, Object aTarget) throws IOException {
    final TLcdCSVModelDecoder modelDecoder = new TLcdCSVModelDecoder();
    final ILcdInputStreamFactory inputStreamFactory = createDefaultInputStreamFactory(fLucyEnv);
    modelDecoder.setInputStreamFactory(inputStreamFactory);

    final AtomicReference<ILcdModelReference> modelReference = new AtomicReference<>();
    // A null result leaves the reference empty, and the geodetic default is used for the first
    // parse and as the panel's starting choice.
    final ILcdModelReference decodedModelReference = decodeModelReference(aSourceName, fLucyEnv);
    if (decodedModelReference != null) {
      modelReference.set(decodedModelReference);
    }
    final TLcdCSVDataSource dataSource = TLinCSVModelDecoderUtil.fromSource(aSourceName, null, inputStreamFactory, modelReference.get() != null ? modelReference.get() : defaultModelReference, LOGGER);
    // aTarget must be a map component, since it is cast here and used for the dialog parent and
    // the model's destination.
    final ILcyGenericMapComponent mapComponent = (ILcyGenericMapComponent) aTarget;

    final AtomicReference<TLcdCSVDataSource> modifiedDataSourceReference = new AtomicReference<>();
    // Blocks the calling thread until the dialog has closed and its outcome is stored.
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        ILcdModelReference decodedModelReference = modelReference.get();
        final JDialog dialog = new JDialog(TLcdAWTUtil.findParentFrame(mapComponent.getComponent()), MessageFormat.format(TLcyLang.getString("Open {0}"), dataSource.getSource()), true);
        // Stays false unless OK is pressed; Cancel and Escape both leave it false, so the import
        // is dropped.
        final AtomicBoolean accepted = new AtomicBoolean(false);
        final CsvImportPanel panel = new CsvImportPanel(fLucyEnv, dataSource, decodedModelReference != null ? decodedModelReference : defaultModelReference, new ALcdAction() {
          @Override
          public void actionPerformed(ActionEvent e) {
            accepted.set(true);
            dialog.setVisible(false);
          }
        }, new ALcdAction() {
          @Override
          public void actionPerformed(ActionEvent e) {
            accepted.set(false);
            dialog.setVisible(false);
          }
        }, new BiConsumer() {
          public void persistResult(TLcdCSVDataSource aDataSource, ILcdModelReference aModelReference) {
            // The reference is saved only when it differs from the one found without prompting;
            // when none was found, any chosen reference is saved.
            if (!Objects.equals(aModelReference, decodedModelReference)) {
              ChooseGeoReferenceAction.saveModelReference(aDataSource.getSource(), aModelReference, mapComponent.getComponent(), fLucyEnv);
            }
            // A .csvt file is written only when one of the WKT, X, Y or Z column settings changed;
            // a failed write is logged and the import continues.
            if (dataSource.getWKTGeometryColumn() != aDataSource.getWKTGeometryColumn()
                    || dataSource.getXPointColumn() != aDataSource.getXPointColumn()
                    || dataSource.getYPointColumn() != aDataSource.getYPointColumn()
                    || dataSource.getZPointColumn() != aDataSource.getZPointColumn()) {
              try {
                TLinCSVTUtil.encodeAsCSVT(aDataSource, TLinIOUtil.createFileOutputStreamFactory(fLucyEnv), aDataSource.getEncoding());
                TLcdStatusEvent.sendMessage(fLucyEnv, this, TLcyLang.getString("CSVT file saved."), TLcdStatusEvent.Severity.INFO);
              } catch (IOException exception) {
                LOGGER.warn("Failed to create a .csvt file for [" + aDataSource.getSource() + "]", exception);
              }
            }
          }

          @Override
          public void accept(Object o, Object o1) {
            // Adapts the raw BiConsumer callback to the typed persistResult.
            persistResult((TLcdCSVDataSource) o,(ILcdModelReference) o1);
          }
        });
        dialog.add(panel);
        dialog.pack();
        dialog.setLocationRelativeTo(mapComponent.getComponent());
        dialog.getRootPane().setDefaultButton(panel.getOkButton());

        // Add dispose listener for escape key
        ALinGUIUtil.makeEscapeCloseDialog(
                dialog,
                new AbstractAction() {
                  @Override
                  public void actionPerformed(ActionEvent e) {
                    dialog.dispose();
                  }
                });

        // Modal, so this blocks until OK or Cancel hides the dialog or Escape disposes it.
        dialog.setVisible(true);

        if (accepted.get()) {
          modifiedDataSourceReference.set(panel.buildDataSource());
          modelReference.set(panel.getModelReference());
        } else {
          modifiedDataSourceReference.set(null);
        }
      }
    });
    final TLcdCSVDataSource modifiedDataSource = modifiedDataSourceReference.get();
    // A null data source means the user cancelled, and nothing is decoded.
    if (modifiedDataSource != null) {
      modelDecoder.setDefaultModelReference(modelReference.get());
      // Clearing the reference decoder makes decoding use the reference picked in the panel
      // instead of looking one up again.
      modelDecoder.setModelReferenceDecoder(null);

      final ILcdModel model;
      // The indeterminate progress ends when the try block exits, whether decoding succeeds or
      // throws.
      try (final TLcdStatusEvent.Progress progress = TLcdStatusEvent.startIndeterminateProgress(fLucyEnv, this, TLinStatusSourceModelDecoder.retrieveStartDecodingMessage(aSourceName))) {
        model = modelDecoder.decodeSource(modifiedDataSource);
      }
      // The model is added on the event thread, with the map's services attached only for that
      // call.
      TLcdAWTUtil.invokeAndWait(() -> {
        try (ILinQuietlyCloseable ignore = LcyMapComponentListener.attachServices(fLucyEnv, mapComponent)) {
          mapComponent.getMainView().addModel(model);
        }
      });
    }
  }

  /**
   * Parses the source the same way as the first step of handleDataSource, falling back to the
   * geodetic default when no reference is given.
   */
  static TLcdCSVDataSource decodeDataSource(String aSourceName, ILcdInputStreamFactory aInputStreamFactory, ILcdModelReference aDecodedModelReference) throws IOException {
    return TLinCSVModelDecoderUtil.fromSource(aSourceName, null, aInputStreamFactory, aDecodedModelReference != null ? aDecodedModelReference : defaultModelReference, LOGGER);
  }

  static ILcdInputStreamFactory createDefaultInputStreamFactory(ILcyLucyEnv aLucyEnv) {
    return TLinIOUtil.createDefaultInputStreamFactory(aLucyEnv);
  }

  static ILcdModelReference decodeModelReference(String aSourceName, ILcyLucyEnv aLucyEnv) {
    // Copies the environment's decoders except chooser decoders, so decoding never asks the user;
    // an IOException yields null and callers then use the default reference.
    TLcyCompositeModelReferenceDecoder composite = new TLcyCompositeModelReferenceDecoder();
    new TLcyCompositeModelReferenceDecoder(aLucyEnv).getList().stream()
                                                     .filter(decoder -> !isChooserDecoder(decoder))
                                                     .forEach(composite::add);
    try {
      return composite.decodeModelReference(aSourceName);
    } catch (IOException e1) {
      return null;
    }
  }

  private static boolean isChooserDecoder(ILcdModelReferenceDecoder aModelReferenceDecoder) {
    return aModelReferenceDecoder instanceof TLcyChooserModelReferenceDecoder;
  }
}
