package com.luciad.internal.lucy.addons.tea;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.addons.tea.ALcyTEABackEnd;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.ILcdShape;
import com.luciad.tea.ILcdAltitudeMatrixView;
import com.luciad.tea.ILcdAltitudeProvider;
import com.luciad.tea.ILcdReferencedMatrixView;
import com.luciad.tea.TLcdAltitudeMatrixViewFactory;
import com.luciad.tea.TLcdCoverageAltitudeMode;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdLineType;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.TLcdLayerTreeNodeUtil;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.util.List;

/**
 * Util class with some layer tree methods.
 */
public class LayerTreeUtil {

  /**
   * Creates an altitude matrix view for the given domain object.
   * @param aStatusListener the status listener used for reporting the creation progress
   * @param aTEABackEnd the back end instance that provides the calculation services
   * @param aObject the domain object for which the matrix view is created
   * @param aObjectReference the reference of the domain object
   * @param aAltitudeProvider the altitude provider used to determine the altitude
   * @param aMatrixReference the reference of the matrix view
   * @param aStepSize the step size used for creating the matrix view if the object is not a point
   * @param aAbovePointValue for a point: if true, an altitude of 0 above the object is used,
   *                         if false, the altitude retrieved from the altitude provider at the point is used
   * @return the created altitude matrix view or null in case of a {@link TLcdNoBoundsException}
   * or a {@link TLcdOutOfBoundsException}
   */
  public static ILcdReferencedMatrixView createAltitudeMatrixView(
      ILcdStatusListener aStatusListener,
      ALcyTEABackEnd aTEABackEnd,
      Object aObject,
      ILcdGeoReference aObjectReference,
      ILcdAltitudeProvider aAltitudeProvider,
      ILcdGeoReference aMatrixReference,
      double aStepSize,
      boolean aAbovePointValue) {
    // One properties instance feeds both the factory and every altitude descriptor, so they are
    // created from the same settings.
    ALcyProperties properties = new TLcyProperties();
    TLcdAltitudeMatrixViewFactory matrix_view_factory = aTEABackEnd.createAltitudeMatrixViewFactory(properties);
    // The listener is added before any creation call and removed in the finally block, so the
    // factory does not keep it after this method, even when an exception escapes.
    matrix_view_factory.addStatusListener(aStatusListener);

    // Stays null when aObject is none of the handled shape types, so unsupported objects also
    // yield null.
    ILcdAltitudeMatrixView matrix_view = null;
    try {
      // The checks run from specific types to the generic ILcdShape. An object implementing
      // several of these interfaces takes the first matching branch, so reordering changes which
      // factory method runs.
      if (aObject instanceof ILcdPoint) {
        // With aAbovePointValue the point is placed at altitude 0 in ABOVE_OBJECT mode; only
        // otherwise is the altitude provider queried, and its altitude mode is used.
        matrix_view = matrix_view_factory.createPointAltitudeMatrixView((ILcdPoint) aObject,
                                                                        aObjectReference,
                                                                        aAbovePointValue ? 0 : aAltitudeProvider.retrieveAltitudeAt((ILcdPoint) aObject,
                                                                                                                                    aObjectReference),
                                                                        aAbovePointValue ? TLcdCoverageAltitudeMode.ABOVE_OBJECT : aAltitudeProvider.getAltitudeMode(),
                                                                        aTEABackEnd.createAltitudeDescriptor(properties),
                                                                        aMatrixReference);
      } else if (aObject instanceof ILcdRing) {
        matrix_view = matrix_view_factory.createAreaAltitudeMatrixView((ILcdRing) aObject,
                                                                       aObjectReference,
                                                                       aAltitudeProvider,
                                                                       aStepSize,
                                                                       aTEABackEnd.createAltitudeDescriptor(properties),
                                                                       aMatrixReference);
      } else if (aObject instanceof ILcdCurve) {
        matrix_view = matrix_view_factory.createPathAltitudeMatrixView((ILcdCurve) aObject,
                                                                       aObjectReference,
                                                                       aAltitudeProvider,
                                                                       aStepSize,
                                                                       aTEABackEnd.createAltitudeDescriptor(properties),
                                                                       aMatrixReference);
      } else if (aObject instanceof ILcdPolyline) {
        // The line type follows the object reference: a geodetic reference gives geodetic
        // segments, any other reference gives cartesian ones.
        TLcdLineType line_type = aObjectReference instanceof ILcdGeodeticReference ? TLcdLineType.GEODETIC : TLcdLineType.CARTESIAN;
        matrix_view = matrix_view_factory.createPathAltitudeMatrixView((ILcdPolyline) aObject,
                                                                       aObjectReference,
                                                                       aAltitudeProvider,
                                                                       aStepSize,
                                                                       line_type,
                                                                       aTEABackEnd.createAltitudeDescriptor(properties),
                                                                       aMatrixReference);
      } else if (aObject instanceof ILcdShape) {
        // Any remaining shape is treated as an area.
        matrix_view = matrix_view_factory.createAreaAltitudeMatrixView((ILcdShape) aObject,
                                                                       aObjectReference,
                                                                       aAltitudeProvider,
                                                                       aStepSize,
                                                                       aTEABackEnd.createAltitudeDescriptor(properties),
                                                                       aMatrixReference);
      }
    } catch (TLcdOutOfBoundsException e) {
      // matrix_view already null
    } catch (TLcdNoBoundsException e) {
      // matrix_view already null
    } finally {
      matrix_view_factory.removeStatusListener(aStatusListener);
    }

    // Null after an out-of-bounds or no-bounds exception, or when the object type is not handled.
    return matrix_view;
  }

  /**
   * Try to find the layer node, based on an ALcyFormat object. Iterates through all layers of the given GXYView
   * and evaluates if the given ALcyFormat can handle it.
   *
   * @param aMapComponent The Lucy {@link ILcyMapComponent} instance.
   * @param aDecorator    The format for which we need to find the correct {@link ILcdLayerTreeNode}.
   * @return the layer node if it was found, null otherwise.
   */
  public static ILcdLayerTreeNode findFormatLayerNode(ILcyMapComponent aMapComponent, ALcyFormat aDecorator) {
    // Only the main GXY view is searched.
    ILcdLayerTreeNode root = aMapComponent.getMainGXYView().getRootNode();
    List<ILcdLayer> layers = TLcdLayerTreeNodeUtil.getLayers(root);

    // The first layer the format accepts wins; later matches are ignored.
    for (ILcdLayer layer : layers) {
      // Only layers that are tree nodes are offered to the format, because the result has to be a
      // node.
      if (layer instanceof ILcdLayerTreeNode && aDecorator.isGXYLayerOfFormat((ILcdGXYLayer) layer)) {
        return (ILcdLayerTreeNode) layer;
      }
    }

    // Also reached when the view has no layers.
    return null;
  }

  /**
   * Adds the contents of the array to the specified model.
   * Uses a write lock on the model so that no other thread can edit the model during this operation.
   * Also takes care of firing the model changes to the listeners by calling fireCollectedModelChanges() at the end.
   *
   * @param aObjects  the array of objects
   * @param aModelSFCT the model
   */
  public static void addArrayToModel(Object[] aObjects, ILcdModel aModelSFCT) {
    // Elements are added with FIRE_LATER while the write lock is held. The collected events are
    // fired after the try block has released the lock, so listeners run without this method
    // holding it.
    try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock(aModelSFCT)) {
      // An empty array adds nothing, but fireCollectedModelChanges is still called.
      for (int index = 0; index < aObjects.length; index++) {
        aModelSFCT.addElement(aObjects[index], ILcdModel.FIRE_LATER);
      }
    }
    // Runs after the write lock taken above is released.
    aModelSFCT.fireCollectedModelChanges();
  }


  /**
   * Adds the contents of the list to the specified model.
   * Uses a write lock on the model so that no other thread can edit the model during this operation.
   * Also takes care of firing the model changes to the listeners by calling fireCollectedModelChanges() at the end.
   *
   * @param aList      the list of objects
   * @param aModelSFCT the model
   */
  public static void addListToModel(List aList, ILcdModel aModelSFCT) {
    // Same pattern as addArrayToModel: add with FIRE_LATER under the write lock, then fire outside
    // it.
    try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock(aModelSFCT)) {
      // An empty list adds nothing, but the collected changes are still fired.
      for (int index = 0; index < aList.size(); index++) {
        aModelSFCT.addElement(aList.get(index), ILcdModel.FIRE_LATER);
      }
    }
    aModelSFCT.fireCollectedModelChanges();
  }

  /**
   * Adds the element to the specified model.
   * Uses a write lock on the model so that no other thread can edit the model during this operation.
   * Fires a model change event by calling fireCollectedModelChanges() at the end.
   *
   * @param aObject   the object
   * @param aModelSFCT the model
   */
  public static void addToModel(Object aObject, ILcdModel aModelSFCT) {
    // A single element also uses FIRE_LATER, so the event is fired only after the lock is
    // released.
    try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock(aModelSFCT)) {
      aModelSFCT.addElement(aObject, ILcdModel.FIRE_LATER);
    }
    aModelSFCT.fireCollectedModelChanges();
  }

  /**
   * Adds the GXYLayer to the specified node, and adds that node to the main GXYView if it is not yet in its layer tree.
   *
   * @param aMapComponent the Lucy {@link ILcyMapComponent} instance.
   * @param aGXYLayerNode the node where the layer needs to be added.
   * @param aGXYLayer     the layer that needs to be added.
   */
  public static void addLayerInView(ILcyMapComponent aMapComponent, ILcdLayerTreeNode aGXYLayerNode, ILcdGXYLayer aGXYLayer) {
    // The layer tree is changed on the AWT event thread, and this call blocks until the change has
    // run.
    TLcdAWTUtil.invokeAndWait(new LayerAdder(aMapComponent, aGXYLayerNode, aGXYLayer));
  }

  /**
   * Adds the layer to the node, then the node to the view. Each step happens only if it is still
   * missing, so repeated calls do not add duplicates.
   */
  private static class LayerAdder implements Runnable {

    private ILcyMapComponent mapComponent;
    private ILcdGXYLayer layer;
    private ILcdLayerTreeNode layerNode;

    public LayerAdder(ILcyMapComponent aMapComponent, ILcdLayerTreeNode aLayerNode, ILcdGXYLayer aLayer) {
      mapComponent = aMapComponent;
      layer = aLayer;
      layerNode = aLayerNode;
    }

    @Override
    public void run() {
      // The layer goes into the node before the node is attached, so the node appears in the view
      // already containing the layer.
      if (!layerNode.containsLayer(layer)) {
        layerNode.addLayer(layer);
      }
      ILcdLayerTreeNode rootNode = mapComponent.getMainGXYView().getRootNode();
      // The check covers the whole tree, not only the root's direct children. A node already
      // nested deeper is left where it is.
      if (!TLcdLayerTreeNodeUtil.containsLayerInTree(layerNode, rootNode)) {
        rootNode.addLayer(layerNode);
      }
    }
  }

  /**
   * Wraps the given {@link ILcdStatusListener} as a listener that forwards all events as non-blocking.
   */
  public static ILcdStatusListener createNonBlockingListener(ILcdStatusListener aStatusListener) {
    return new NonBlockingStatusListener(aStatusListener);
  }

  /**
   * The same event object is passed on, so its blocking hint is changed for the delegate call and
   * restored afterwards for any other receiver.
   */
  private static class NonBlockingStatusListener implements ILcdStatusListener {

    private ILcdStatusListener delegate;

    public NonBlockingStatusListener(ILcdStatusListener aStatusListener) {
      delegate = aStatusListener;
    }

    @Override
    public void statusChanged(TLcdStatusEvent aStatusEvent) {
      boolean old_blocking_hint = aStatusEvent.isBlockingHint();
      // The delegate always sees a non-blocking event, whatever hint the sender set.
      aStatusEvent.setBlockingHint(false);
      delegate.statusChanged(aStatusEvent);
      // Restores the sender's original hint on the shared event.
      aStatusEvent.setBlockingHint(old_blocking_hint);
    }
  }
}
