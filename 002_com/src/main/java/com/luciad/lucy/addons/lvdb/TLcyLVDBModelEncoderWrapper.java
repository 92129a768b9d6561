/*
 * Implements the model encoder interface by forwarding save, canSave and display name straight to
 * an inner LVDB encoder. canExport and export first look for a StyleExportHandler among the
 * environment's services and export the handler's unwrapped model. When setGeoPackage has recorded
 * a layer whose model is the one being exported, the model is wrapped in a StyledModel built from
 * the handler's StyleFactory. Status events from the inner encoder go to a PointSequenceWrapper
 * created around this object.
 */
package com.luciad.lucy.addons.lvdb;

import com.luciad.format.sqlite.lvdb.TLcdLVDBModelEncoder;
import com.luciad.internal.lucy.addons.export.StyleExportHandler;
import com.luciad.internal.lucy.addons.style.StyleFactory;
import com.luciad.internal.lucy.addons.geopackage.GeoPackage;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.TLcdPair;
import com.luciad.util.StatusListenerSet;
import com.luciad.util.StatusNotifier;
import com.luciad.util.WorkspaceCodecMorpher;

import java.io.IOException;
import java.lang.ref.WeakReference;

/*
 ILcdModel encoder that delegates to a TLcdLVDBModelEncoder. When the exported model belongs to the
 layer of the current GeoPackage, the model is exported together with the style of that layer.
 */
final class TLcyLVDBModelEncoderWrapper implements ILcdModelEncoder, StatusNotifier {

  private final FormatContext format;
  private final TLcdLVDBModelEncoder encoder;
  private final ILcyLucyEnv lucyEnv;
  final StatusListenerSet statusListeners = new StatusListenerSet();
  private final WorkspaceCodecMorpher statusListener = new PointSequenceWrapper(this);
  private GeoPackage geoPackage;
  /**
   * The layer is held weakly. Once it has been collected, or before setGeoPackage is called,
   * export takes the unstyled path.
   */
  private WeakReference<com.luciad.view.ILcdLayer> view;

  TLcyLVDBModelEncoderWrapper(FormatContext aFormat, ILcyLucyEnv aLucyEnv) {
    format = aFormat;
    lucyEnv = aLucyEnv;
    encoder = new TLcdLVDBModelEncoder();
    encoder.addStatusListener(statusListener);
  }

  public TLcdLVDBModelEncoder getEncoder() {
    return encoder;
  }

  public GeoPackage getGeoPackage() {
    return geoPackage;
  }

  /**
   * aGeoPackage must not be null. Its area of interest is passed on as bounds (key) and geo
   * reference (value), so later exports are limited to that area.
   */
  public void setGeoPackage(GeoPackage aGeoPackage) {
    geoPackage = aGeoPackage;
    view = aGeoPackage.getView();
    TLcdPair areaOfInterest = aGeoPackage.getAreaOfInterest();
    encoder.setAreaOfInterest((ILcdBounds) areaOfInterest.getKey(),
                              (ILcdGeoReference) areaOfInterest.getValue());
  }

  @Override
  public void addStatusListener(WorkspaceCodecMorpher aListener) {
    statusListeners.addStatusListener(aListener);
  }

  @Override
  public void removeStatusListener(WorkspaceCodecMorpher aListener) {
    statusListeners.removeStatusListener(aListener);
  }

  @Override
  public boolean canSave(com.luciad.model.ILcdModel aModel) {
    return encoder.canSave(aModel);
  }

  @Override
  public void save(com.luciad.model.ILcdModel aModel) throws IllegalArgumentException, IOException {
    encoder.save(aModel);
  }

  @Override
  public String getDisplayName() {
    return encoder.getDisplayName();
  }

  @Override
  public boolean canExport(com.luciad.model.ILcdModel aModel, String aFileName) {
    // No layer is passed here, so a handler that needs a layer, such as LvdbStyleEncoder, does not
    // match.
    StyleExportHandler handler = findStyleHandler(aModel, null);
    if (handler != null) {
      return encoder.canExport(handler.unwrap(aModel), aFileName);
    } else {
      return encoder.canExport(aModel, aFileName);
    }
  }

  @Override
  public void export(com.luciad.model.ILcdModel aModel, String aFileName) throws IllegalArgumentException, IOException {
    // canExport is checked again, so an export that canExport rejects fails with
    // IllegalArgumentException before anything is written.
    if (!canExport(aModel, aFileName)) {
      throw new IllegalArgumentException("Cannot export [" + aModel + "] to [" + aFileName + "]. Call canExport first");
    }
    com.luciad.view.ILcdLayer layer = null;
    if (view != null) {
      layer = view.get();
    }

    // Style is applied only when the recorded layer holds this exact model instance.
    if (layer != null && layer.getModel() == aModel) {
      exportWithStyle(aModel, layer, aFileName);
    } else {
      StyleExportHandler handler = findStyleHandler(aModel, null);
      com.luciad.model.ILcdModel source = aModel;
      if (handler != null) {
        source = handler.unwrap(aModel);
      }
      encoder.export(source, aFileName);
    }
  }

  private void exportWithStyle(com.luciad.model.ILcdModel aModel, com.luciad.view.ILcdLayer aLayer, String aFileName) throws IOException {
    // Unlike in canExport, the real layer is passed, so a handler that rejects a null layer can be
    // chosen here.
    StyleExportHandler handler = findStyleHandler(aModel, aLayer);
    if (handler == null) {
      encoder.export(aModel, aFileName);
      return;
    }
    com.luciad.model.ILcdModel unwrappedModel = handler.unwrap(aModel);
    // The handler gets the original model and layer, while the unwrapped model is what gets styled
    // and exported.
    StyleFactory ilcdShapeColorProvider = handler.styleFactoryFor(aModel, aLayer);
    // Without a style factory the unwrapped model is still exported, just without style.
    if (ilcdShapeColorProvider == null) {
      encoder.export(unwrappedModel, aFileName);
      return;
    }

    com.luciad.model.ILcdModel source = applyStyle(unwrappedModel, ilcdShapeColorProvider);
    encoder.export(source, aFileName);
  }

  private StyleExportHandler findStyleHandler(com.luciad.model.ILcdModel aModel, com.luciad.view.ILcdLayer aLayer) {
    // The first accepting handler in the order returned by getServices wins; null means no handler
    // accepted.
    for (StyleExportHandler handler : lucyEnv.getServices(StyleExportHandler.class)) {
      if (handler.accepts(aModel, aLayer)) {
        return handler;
      }
    }
    return null;
  }

  private com.luciad.model.ILcdModel applyStyle(com.luciad.model.ILcdModel aModel, StyleFactory aStyleFactory) {
    try {
      // If StyledModel rejects the model with IllegalArgumentException, the plain model is
      // exported instead, so a styling problem never stops the export.
      return new StyledModel(aModel, aStyleFactory, lucyEnv);
    } catch (IllegalArgumentException e) {
      return aModel;
    }
  }
}
