/*
 * Saves and restores, for each Lightspeed view that has registered observers, its observer and
 * result layers and models, every observer, and the shapes that observer watches, all as flat
 * string properties. encode writes the view references under prefix+"views" and writes each view's
 * keys under prefix+"view_<n>.", where n is the view's position in that array. decode reads the
 * array and uses the same position to find the keys. Each domain object is stored as four
 * references: domain object, model, layer and view. On decode, observers are rebuilt and added to
 * their view's manager, and their observed shapes are then attached as coverages.
 */
package com.luciad.lucy.addons.tea.shapevisibility;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.internal.lucy.addons.tea.shapevisibility.ShapeVisibilityModels;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.tea.TLcdShapeAltitudeContext;
import com.luciad.util.concurrent.TLcdLockUtil.Lock;
import com.luciad.view.TLcdDomainObjectContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

/**
 * This workspace codec persists, for every {@link ILspView} view with registered observers,
 * references to the observer and result layers and models, together with the observers
 * and the objects they observe.
 *
 */
final class ShapeVisibilityViewCodec extends ALcyWorkspaceCodecDelegate {

  /**
   * The workspace id, returned from getUID.
   */
  private final String uid;
  /**
   * Maps each view to its ShapeVisibilityManager; it is read when encoding and filled in when
   * decoding.
   */
  private final ShapeObserverManager viewRegistry;
  private final String prefix;
  /**
   * Turns a decoded observer context into its point and altitude mode.
   */
  private final Function<TLcdDomainObjectContext, TLcdShapeAltitudeContext<ILcdPoint>> observerContextFunction;
  /**
   * Passed to each rebuilt ShapeObserver to derive the altitude context of the shapes it observes.
   */
  private final Function<TLcdDomainObjectContext, TLcdShapeAltitudeContext<ILcdShape>> observeeContextFunction;

  ShapeVisibilityViewCodec(String aUid, ShapeObserverManager aViewRegistry, String aPrefix,
                           Function<TLcdDomainObjectContext, TLcdShapeAltitudeContext<ILcdPoint>> aObserverContextFunction,
                           Function<TLcdDomainObjectContext, TLcdShapeAltitudeContext<ILcdShape>> aObserveeContextFunction) {
    uid = aUid;
    viewRegistry = aViewRegistry;
    prefix = aPrefix;
    observerContextFunction = aObserverContextFunction;
    observeeContextFunction = aObserveeContextFunction;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncode(ALcyWorkspaceCodec aWriteContext) {
    // Nothing is written unless at least one view is registered.
    return !viewRegistry.getObservers().isEmpty();
  }

  @Override
  public void encode(ALcyWorkspaceCodec aWriteContext, OutputStream aDestination) throws IOException, TLcyWorkspaceAbortedException {
    Map<ILspView, ShapeVisibilityManager> registeredViews = viewRegistry.getObservers();
    ALcyProperties properties = new TLcyStringProperties();
    List<String> references = new ArrayList<>();
    for (Map.Entry<ILspView, ShapeVisibilityManager> viewEntry : registeredViews.entrySet()) {
      ILspView iLcdLightspeedView = viewEntry.getKey();
      ShapeVisibilityManager manager = viewEntry.getValue();
      // Views that cannot be referenced are skipped and not added to the array, so the stored view
      // indexes stay continuous.
      if (aWriteContext.canEncodeReference(iLcdLightspeedView)) {
        String reference = aWriteContext.encodeReference(iLcdLightspeedView);
        // references.size() is read before the add, so it equals the index this view gets in the
        // array; for example, the first encodable view uses "view_0.".
        encodeViewLayers(aWriteContext, iLcdLightspeedView, references.size(), manager, properties);
        references.add(reference);
      }
    }
    properties.putStringArray(prefix + "views", references.toArray(new String[0]));
    new TLcyStringPropertiesCodec().encode(properties, aDestination);
  }

  private void encodeViewLayers(ALcyWorkspaceCodec aWriteContext, ILspView iLcdLightspeedView, int aViewIndex, ShapeVisibilityManager manager, ALcyProperties properties) throws IOException {
    // Only the first observers layer and the first results layer of the view are used.
    Optional<?> obsLayerOptional = iLcdLightspeedView.getLayers().stream()
            .filter(layer -> ShapeVisibilityModels.isObserversModel(layer.getModel()))
            .findFirst();
    Optional<?> resultLayerOptional = iLcdLightspeedView.getLayers().stream()
            .filter(layer -> ShapeVisibilityModels.isObservationResultsModel(layer.getModel()))
            .findFirst();
    // A view that lacks either layer writes no keys for its index, and decode then logs a warning
    // for it.
    if (obsLayerOptional.isPresent() && resultLayerOptional.isPresent()) {
      String viewPrefix = prefix + "view_" + aViewIndex + ".";
      ILspInteractivePaintableLayer observerLayer = (ILspInteractivePaintableLayer) obsLayerOptional.get();
      ILcdModel obsModel = observerLayer.getModel();
      ILspInteractivePaintableLayer resultsLayer = (ILspInteractivePaintableLayer) resultLayerOptional.get();
      ILcdModel resultsModel = resultsLayer.getModel();
      // All four references must be encodable, or nothing is written for this view.
      if (aWriteContext.canEncodeReference(observerLayer) && aWriteContext.canEncodeReference(obsModel) &&
          aWriteContext.canEncodeReference(resultsLayer) && aWriteContext.canEncodeReference(resultsModel)) {
        properties.putString(viewPrefix + "observerModel", aWriteContext.encodeReference(obsModel));
        properties.putString(viewPrefix + "observerLayer", aWriteContext.encodeReference(observerLayer));
        properties.putString(viewPrefix + "resultModel", aWriteContext.encodeReference(resultsModel));
        properties.putString(viewPrefix + "resultLayer", aWriteContext.encodeReference(resultsLayer));

        List<ShapeObserver> observers = new ArrayList<>(manager.getObservers());
        // The count covers every observer, even one whose references are not written; decode skips
        // such an observer with a warning.
        properties.putInt(viewPrefix + "observerCount", observers.size());
        for (int i = 0; i < observers.size(); i++) {
          ShapeObserver registeredObserver = observers.get(i);
          final TLcdDomainObjectContext obsDomainObject = registeredObserver.getObservedShape();
          // For example, with prefix "p." the third observer of the first view uses keys such as
          // "p.view_0.observer_2.domainObject".
          String objectPrefix = viewPrefix + "observer_" + i + ".";
          encodeObserver(obsDomainObject, objectPrefix, aWriteContext, properties);
          List<TLcdDomainObjectContext> registeredObservees = registeredObserver.getObservedShapes();
          properties.putInt(objectPrefix + "observeeCount", registeredObservees.size());
          for (int i1 = 0; i1 < registeredObservees.size(); i1++) {
            final TLcdDomainObjectContext obseveeDomainObject = registeredObservees.get(i1);
            // The observee prefix has no trailing dot, so keys read like
            // "…observer_2.observee_0domainObject"; decodeObserver builds the same form, so the
            // two sides match.
            encodeObserver(obseveeDomainObject, objectPrefix + "observee_" + i1, aWriteContext, properties);
          }
        }
      }
    }
  }

  @Override
  public void decode(ALcyWorkspaceCodec aReadContext, InputStream aSource) throws IOException, TLcyWorkspaceAbortedException {
    ALcyProperties properties = new TLcyStringPropertiesCodec().decode(aSource);
    // A missing views array decodes as empty, and nothing is restored.
    String[] refs = properties.getStringArray(prefix + "views", new String[0]);
    for (int i = 0; i < refs.length; i++) {
      ILspView view = (ILspView) aReadContext.decodeReference(refs[i]);
      // A view that cannot be resolved is skipped, but i still advances, so later views keep
      // matching their stored index.
      if (view != null) {
        decodeViewLayers(aReadContext, view, i, properties);
      }
    }
  }

  private void decodeViewLayers(ALcyWorkspaceCodec aReadContext, ILspView aLightspeedView, int aViewIndex, ALcyProperties aProperties) throws IOException {
    String viewPrefix = prefix + "view_" + aViewIndex + ".";
    String obsModelReference = aProperties.getString(viewPrefix + "observerModel", null);
    String obsLayerReference = aProperties.getString(viewPrefix + "observerLayer", null);
    String coverageModelReference = aProperties.getString(viewPrefix + "resultModel", null);
    String coverageLayerReference = aProperties.getString(viewPrefix + "resultLayer", null);
    // Missing keys and unresolved references are each reported through the read context's log
    // listener.
    if (obsModelReference == null || obsLayerReference == null) {
      aReadContext.getLogListener().warn("Could not restore the observer layer or model.");
    } else if (coverageModelReference == null || coverageLayerReference == null) {
      aReadContext.getLogListener().warn("Could not restore the observation result layer or model.");
    } else {
      ILcdModel observerModel = (ILcdModel) aReadContext.decodeReference(obsModelReference);
      ILspInteractivePaintableLayer observerLayer = (ILspInteractivePaintableLayer) aReadContext.decodeReference(obsLayerReference);
      ILcdModel resultModel = (ILcdModel) aReadContext.decodeReference(coverageModelReference);
      ILspInteractivePaintableLayer resultLayer = (ILspInteractivePaintableLayer) aReadContext.decodeReference(coverageLayerReference);
      if (observerLayer != null && observerModel != null) {
        if (resultLayer != null && resultModel != null) {
          // A missing count reads as 0, so no observers are restored.
          final int NR_OBSERVERS = aProperties.getInt(viewPrefix + "observerCount", 0);
          for (int i = 0; i < NR_OBSERVERS; i++) {
            String objectNumPrefix = viewPrefix + "observer_" + i + ".";
            TLcdDomainObjectContext observer = decodeObserver(objectNumPrefix, aReadContext, aProperties);
            if (observer != null) {
              // The view's manager is created only once an observer has actually decoded.
              ShapeVisibilityManager manager = viewRegistry.getOrCreateObserver(aLightspeedView);
              ShapeObserver coverageObserver;
              // The observer's model is read-locked while its altitude context is derived, and the
              // observer keeps a 3D editable clone of the point.
              try (Lock lock = TLcdLockUtil.readLock(observer.getModel())) {
                TLcdShapeAltitudeContext<ILcdPoint> observerShapeContext = observerContextFunction.apply(observer);
                coverageObserver = new ShapeObserver(observer, manager, observerLayer, observerShapeContext.getShape().cloneAs3DEditablePoint(), observerShapeContext.getCoverageAltitudeMode(), observeeContextFunction);
              }
              // The observer is added first and the call waits for that to finish, so the
              // coverages attached below refer to an observer that is already in the manager.
              com.luciad.gui.TLcdAWTUtil.invokeAndWait(() -> manager.addObserver(coverageObserver));
              final int NR_OF_COVERAGE_PAIRS = aProperties.getInt(objectNumPrefix + "observeeCount", 0);
              for (int j = 0; j < NR_OF_COVERAGE_PAIRS; j++) {
                TLcdDomainObjectContext coverage = decodeObserver(objectNumPrefix + "observee_" + j, aReadContext, aProperties);
                if (coverage != null) {
                  // Observed shapes that fail to decode are skipped without a warning.
                  com.luciad.gui.TLcdAWTUtil.invokeAndWait(() -> manager.attachCoverage(coverageObserver, coverage, resultModel, resultLayer));
                }
              }
            } else {
              aReadContext.getLogListener().warn("Could not restore an observer.");
            }
          }

        } else {
          aReadContext.getLogListener().warn("Could not restore the observation result layer or model.");
        }
      } else {
        aReadContext.getLogListener().warn("Could not restore the observer layer or model.");
      }
    }
  }

  private static void encodeObserver(TLcdDomainObjectContext observer, String aObjectNumPrefix, ALcyWorkspaceCodec aWriteContext,
                                     ALcyProperties aProperties) throws IOException {
    // The keys are written only when all four references can be encoded; otherwise nothing is
    // written for this object.
    if (aWriteContext.canEncodeReference(observer.getDomainObject(), observer.getModel()) && aWriteContext.canEncodeReference(observer.getModel()) &&
        aWriteContext.canEncodeReference(observer.getLayer()) && aWriteContext.canEncodeReference(observer.getView())) {
      aProperties.putString(aObjectNumPrefix + "domainObject", aWriteContext.encodeReference(observer.getDomainObject(), observer.getModel()));
      aProperties.putString(aObjectNumPrefix + "model", aWriteContext.encodeReference(observer.getModel()));
      aProperties.putString(aObjectNumPrefix + "layer", aWriteContext.encodeReference(observer.getLayer()));
      aProperties.putString(aObjectNumPrefix + "view", aWriteContext.encodeReference(observer.getView()));
    }
  }

  private static TLcdDomainObjectContext decodeObserver(String aObjectNumPrefix, ALcyWorkspaceCodec aReadContext, ALcyProperties aProperties) throws IOException {
    String domainObject = aProperties.getString(aObjectNumPrefix + "domainObject", null);
    String model = aProperties.getString(aObjectNumPrefix + "model", null);
    String layer = aProperties.getString(aObjectNumPrefix + "layer", null);
    String view = aProperties.getString(aObjectNumPrefix + "view", null);
    // Any missing key, including one skipped by encodeObserver, makes the object unrestorable, so
    // null is returned.
    if (domainObject == null || model == null || layer == null || view == null) {
      return null;
    } else {
      Object decodedDomainObject = aReadContext.decodeReference(domainObject);
      Object decodedModel = aReadContext.decodeReference(model);
      Object decodedLayer = aReadContext.decodeReference(layer);
      Object decodedView = aReadContext.decodeReference(view);
      // Type checks instead of direct casts make a reference that resolves to the wrong kind of
      // object give null, not an exception.
      if (decodedDomainObject != null && decodedModel instanceof ILcdModel && decodedLayer instanceof ILspInteractivePaintableLayer
          && decodedView instanceof ILspView) {
        return new TLcdDomainObjectContext(decodedDomainObject, (ILcdModel) decodedModel, (com.luciad.view.ILcdLayer) decodedLayer, (com.luciad.view.ILcdView) decodedView);
      }
    }
    return null;
  }
}
