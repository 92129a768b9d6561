/*
 * Wraps the LVDB model encoder so that Lucy can export with crop bounds, status reporting and,
 * where possible, styles. applyState must run before export for cropping and styling to take
 * effect, since it stores the options state, the layer reference and the area of interest. On
 * export, a registered ExportHandler may replace the model and provide a style factory. Styling is
 * applied only when the remembered layer still shows the very model being exported. Status events
 * from the inner encoder are re-fired with this wrapper as their source.
 */
package com.luciad.lucy.addons.lvdb;

import com.luciad.format.sqlite.lvdb.TLcdLVDBModelEncoder;
import com.luciad.internal.lucy.addons.geopackage.GeoPackageExportState;
import com.luciad.internal.lucy.addons.lvdb.ExportHandler;
import com.luciad.internal.lucy.addons.lvdb.style.StyleFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.ILcdStatusSource;
import com.luciad.util.TLcdPair;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.TLcdStatusEventSupport;
import com.luciad.view.ILcdLayer;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

final class TLcyLVDBModelEncoderWrapper implements ILcdModelEncoder, ILcdStatusSource {
  private final TLcdLVDBModelEncoder encoder;
  private final ALcyFormat format;

  private final TLcdStatusEventSupport fStatusEventSupport = new TLcdStatusEventSupport();
  private GeoPackageExportState state;
  /**
   * Held weakly so the wrapper does not keep a layer alive; once the layer is collected, exports
   * take the unstyled path.
   */
  private WeakReference<ILcdLayer> layerReference;
  private final ILcyLucyEnv fLucyEnv;

  TLcyLVDBModelEncoderWrapper(ALcyFormat aFormat, ILcyLucyEnv aLucyEnv) {
    this.format = aFormat;
    this.fLucyEnv = aLucyEnv;
    this.encoder = new TLcdLVDBModelEncoder();
    // statusListener is declared further down, but field initializers run before the constructor
    // body, so it is already set here.
    this.encoder.addStatusListener(statusListener);
  }

  public TLcdLVDBModelEncoder getModelEncoder() {
    return encoder;
  }

  public GeoPackageExportState getState() {
    return state;
  }

  public void applyState(GeoPackageExportState aModelEncoderState) {
    this.state = aModelEncoderState;
    // Precondition: the state is not null, since it is dereferenced immediately.
    layerReference = aModelEncoderState.getLayerRef();

    TLcdPair<ILcdBounds, ILcdGeoReference> bounds = aModelEncoderState.computeCropBounds();
    // The key is the crop bounds and the value is the reference those bounds are expressed in.
    encoder.setAreaOfInterest(bounds.getKey(), bounds.getValue());
  }

  @Override
  public void addStatusListener(ILcdStatusListener aListener) {
    fStatusEventSupport.addStatusListener(aListener);
  }

  @Override
  public void removeStatusListener(ILcdStatusListener aListener) {
    fStatusEventSupport.removeStatusListener(aListener);
  }

  private final ILcdStatusListener statusListener = new ILcdStatusListener() {
    @Override
    public void statusChanged(TLcdStatusEvent aStatusEvent) {
      // cloneAs replaces the event source with this wrapper, so listeners see the wrapper rather
      // than the inner encoder.
      fStatusEventSupport.fireStatusEvent(TLcdStatusEvent.cloneAs(TLcyLVDBModelEncoderWrapper.this, aStatusEvent));
    }
  };

  @Override
  public boolean canSave(ILcdModel aModel) {
    return encoder.canSave(aModel);
  }

  @Override
  public void save(ILcdModel aModel) throws IllegalArgumentException, IOException {
    encoder.save(aModel);
  }

  @Override
  public String getDisplayName() {
    return encoder.getDisplayName();
  }

  @Override
  public boolean canExport(ILcdModel aModel, String aDestination) {
    // No layer is passed, but a handler can still resolve the model. The check then runs on the
    // resolved model, because that is the model export will write.
    ExportHandler formatSupport = findFormatSupport(aModel, null);
    if (formatSupport != null) {
      return encoder.canExport(formatSupport.resolveModel(aModel), aDestination);
    }

    return encoder.canExport(aModel, aDestination);
  }

  @Override
  public void export(ILcdModel aModel, String aDestination) throws IllegalArgumentException, IOException {
    if (!canExport(aModel, aDestination)) {
      throw new IllegalArgumentException("Cannot export [" + aModel + "] to [" + aDestination + "]. Call canExport first");
    }

    ILcdLayer layer = null;
    if (layerReference != null) {
      layer = layerReference.get();
    }
    // Identity comparison: styling needs the remembered layer to hold exactly this model instance.
    // For example, exporting a different model after applyState with a Drawing layer takes the
    // unstyled branch.
    boolean shouldExportStyle = layer != null && layer.getModel() == aModel;

    if (!shouldExportStyle) {
      ExportHandler formatSupport = findFormatSupport(aModel, null);
      // Even without styling, a matching handler still rewrites the model (a Drawing model is
      // copied into a flat vector model), so canExport and export test and write the same model.
      encoder.export(formatSupport != null ? formatSupport.resolveModel(aModel) : aModel, aDestination);
    } else {
      exportWithStyle(aModel, layer, aDestination);
    }
  }

  private void exportWithStyle(ILcdModel aOriginalModel, ILcdLayer aLayerOfModel, String aDestination) throws IOException {
    // Here the layer is passed, so handlers that need it can match; when none matches, the
    // original model is written as is.
    ExportHandler support = findFormatSupport(aOriginalModel, aLayerOfModel);
    if (support == null) {
      encoder.export(aOriginalModel, aDestination);
      return;
    }

    ILcdModel preprocessedModel = support.resolveModel(aOriginalModel);
    StyleFactory styleProvider = support.getStyleCodec(aOriginalModel, aLayerOfModel);
    // A handler without a style factory still contributes its resolved model.
    if (styleProvider == null) {
      encoder.export(preprocessedModel, aDestination);
      return;
    }

    ILcdModel modelToExport = wrapWithStyle(preprocessedModel, styleProvider);
    encoder.export(modelToExport, aDestination);
  }

  private ExportHandler findFormatSupport(ILcdModel aOriginalModel, ILcdLayer aLayerOfModel) {
    // The first registered handler that accepts wins, so service order decides between overlapping
    // handlers; returns null when none accepts.
    List<ExportHandler> formatSupports = fLucyEnv.getServices(ExportHandler.class);
    for (ExportHandler formatSupport : formatSupports) {
      if (formatSupport.isStyleApplicable(aOriginalModel, aLayerOfModel)) {
        return formatSupport;
      }
    }
    return null;
  }

  private ILcdModel wrapWithStyle(ILcdModel aModel, StyleFactory aStyleProvider) {
    try {
      return new StyleExtendedModel(aModel, aStyleProvider, fLucyEnv);
    } catch (IllegalArgumentException e) {
      return aModel;
    }
  }
}
