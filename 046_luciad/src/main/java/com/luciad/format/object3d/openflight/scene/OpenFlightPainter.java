/*
 * Paints OpenFlight nodes in a layer view by rendering each one through a renderer whose vertices
 * are mapped to world space. During paint, paint groups are walked and every node object is
 * rendered, while non-node objects are logged and skipped. Draping passes paint nothing.
 * Paint-group changes are acknowledged at once, with no preparation step, and no locks are held,
 * so releaseLock has nothing to do. Queries go to a helper that is built with this painter, and
 * registered layers are tracked in a style-target index. The logger and renderer are
 * package-visible because the vertex transform reads them through its owner.
 */
package com.luciad.format.object3d.openflight.scene;

import com.luciad.format.object3d.openflight.model.OpenFlightNode;
import com.luciad.format.object3d.openflight.model.OpenFlightRecord;
import com.luciad.internal.format.object3d.BoundsCalculator;
import com.luciad.internal.lightspeed.view.styling.StyleTargetIndex;
import com.luciad.internal.view.mesh.Model3DRenderer;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintDraping;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.PaintLayerConfig;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroup;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupCallback;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupsChangedEvent;
import com.luciad.view.lightspeed.painter.LayerPainter;
import com.luciad.view.lightspeed.query.QueryBase;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.List;

/**
 * <p>Painter that is used to paint OpenFlight node objects.</p>
 */
public class OpenFlightPainter implements LayerPainter {
  /**
   * Shared by all painters and also used by GeoVertexTransform to report vertices that cannot be
   * transformed.
   */
  static Logger sLogger = LoggerFactory.getLogger(OpenFlightPainter.class.getName());


  /**
   * Read by GeoVertexTransform for the per-object matrix, so it must be assigned before any vertex
   * is transformed.
   */
  Model3DRenderer delegate;

  private BoundsCalculator boundsCalculator;
  private final PainterQueryHelper queryHelper = new PainterQueryHelper(this);
  /**
   * Scratch bounds reused on every bounds computation, so concurrent computations on one painter
   * would overwrite each other.
   */
  private TLcdXYZBounds boundsBox;
  private StyleTargetIndex viewHelper;

  public OpenFlightPainter() {
    delegate = new Model3DRenderer(new GeoVertexTransform(this), true, false);
    boundsCalculator = new BoundsCalculator();
    boundsBox = new TLcdXYZBounds();
    viewHelper = new StyleTargetIndex();
  }

  public void setName(String aName) {
    delegate.setResourcePath(aName);
  }

  @Override
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    return delegate.getRequiredOpenGLProfile();
  }

  @Override
  public void registerLayer(ILspInteractivePaintableLayer aPaintLayer, PaintLayerConfig aConfig) {
    viewHelper.add(aPaintLayer, aConfig);
  }

  @Override
  public void unregisterLayer(ILspInteractivePaintableLayer aPaintLayer, PaintLayerConfig aConfig) {
    viewHelper.remove(aPaintLayer, aConfig);
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    delegate.addPropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    delegate.removePropertyChangeListener(aPropertyChangeListener);
  }

  /**
   * Computes the record's model bounds into the output, copies them into the scratch box and then
   * writes the world-transformed box back into the same output object.
   */
  private void computeBounds(Object aObject, TLspContext aLayerViewRef, ILcd3DEditableBounds aOutBounds) throws TLcdNoBoundsException {
    if (aObject instanceof OpenFlightRecord) {
      OpenFlightRecord node = (OpenFlightRecord) aObject;
      boundsCalculator.setTargetBounds(aOutBounds);
      boundsCalculator.computeBounds(node);
      //apply current modelToWorld
      ILcdPoint location = aOutBounds.getLocation();
      double width = aOutBounds.getWidth();
      double height = aOutBounds.getHeight();
      double depth = aOutBounds.getDepth();
      boundsBox.move3D(location.getX(), location.getY(), location.getZ());
      boundsBox.setWidth(width);
      boundsBox.setHeight(height);
      boundsBox.setDepth(depth);
      aLayerViewRef.getModelXYZWorldTransformation().transformBounds(boundsBox, aOutBounds);
    } else {
      // Anything that is not an OpenFlight record has no bounds here.
      throw new TLcdNoBoundsException("Can only compute bounds for ILcdOpenFlightNode objects");
    }
  }

  @Override
  public void handlePaintGroupsChanged(final List<PaintGroupsChangedEvent> aEvents, Object aSource, PaintGroupCallback aCallback) {
    // Nothing is prepared asynchronously, so the source is reported ready right away; with a null
    // callback the change is ignored.
    if (aCallback != null) {
      aCallback.onPaintGroupReady(aSource);
    }
  }

  @Override
  public void releaseLock(Object aLockIdentifier) {
  }

  @Override
  public TLspPaintProgress paint(ILcdGLDrawable paintContext, List<PaintGroup> aPaintGroups, TLspPaintPass aRepresentationKey, TLspContext aLayerViewRef) {
    TLspPaintProgress paintComplete = TLspPaintProgress.COMPLETE;
    TLspPaintProgress progress = paintComplete;

    // Draping passes are skipped and reported complete, so nodes are only drawn in non-draped
    // passes.
    if ((aRepresentationKey.getPaintPhase().getPaintDraping().equals(PaintDraping.DRAPING))) {
      return paintComplete;
    }

    Iterator<PaintGroup> paintGroupIterator = aPaintGroups.iterator();
    Iterator<?> objectsIterator;
    Object object;
    while (paintGroupIterator.hasNext()) {
      PaintGroup paintGroup = paintGroupIterator.next();
      objectsIterator = paintGroup.getObjects().iterator();
      while (objectsIterator.hasNext()) {
        object = objectsIterator.next();
        paintNode(paintContext, object, aRepresentationKey, aLayerViewRef);
      }
    }

    // Progress is always COMPLETE, because every object is painted in this one call.
    return progress;
  }

  private void paintNode(ILcdGLDrawable aPaintContext, Object aObject, TLspPaintPass aRepresentationKey, TLspContext aLayerViewRef) {
    if (aObject instanceof OpenFlightNode) {
      delegate.renderModel(aPaintContext, (OpenFlightNode) aObject, aRepresentationKey, aLayerViewRef);
    } else {
      // Such objects are skipped, and the warning repeats for each one in every pass.
      sLogger.warn("Can only paint ILcdOpenFlightNode objects!");
    }
  }

  @Override
  public ILspStyler getLabelPaintRequest(TLspPaintState aLabelStyle) {
    // No label styler is provided.
    return null;
  }

  @Override
  public <T> boolean query(List<PaintGroup> aMainPaintGroups, QueryBase<T> aQuery, TLspPaintRepresentationState aPaintRepresentationState, TLspContext aLayerViewRef) {
    return queryHelper.query(aMainPaintGroups, aQuery, aPaintRepresentationState, aLayerViewRef);
  }

  /**
   * The pickable state is stored in, and read from, the renderer's lighting flag.
   */
  public boolean isPickable() {
    return delegate.isLightingEnabled();
  }

  public void setPickable(boolean isPickable) {
    delegate.setLightingEnabled(isPickable);
  }
}
