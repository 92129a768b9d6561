package com.luciad.internal.lucy.addons.drawing.util;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.drawing.gui.action.DetermineSLDStyleSettings;
import com.luciad.internal.lucy.addons.drawing.model.DrawingModelDescriptorBuilder;
import com.luciad.internal.lucy.undo.UndoUtil;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.ALcyShapeCodec;
import com.luciad.lucy.addons.drawing.model.TLcyDrawingModelDescriptor;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.map.action.ALcyCreateLayersAction;
import com.luciad.lucy.map.action.TLcyCreateGXYLayerAction;
import com.luciad.lucy.map.action.lightspeed.TLcyLspCreateLayerAction;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdSelectionChangedEvent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdLayerTreeNodeUtil;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * Utility class for the drawing libraries.
 */
public class DrawingUtil {

  public static final String DRAWING_TOOLBAR_ID = "com.luciad.lucy.addons.drawing.drawingtoolbar";

  private DrawingUtil() {
    //private constructor to avoid instantiation
  }

  /**
   * Creates a filter that accepts only layers that are of the drawing format of the given drawing add-on
   * (using the drawing format's {@code isModelOfFormat} to check this).
   *
   * @param <T> the type of filter that gets created
   * @param aDrawingAddOn the given drawing add-on
   *
   * @return the filter that only accepts layers of the drawing format of the given drawing add-on
   */
  public static <T extends ILcdLayer> ILcdFilter<T> createDrawingLayerFilter(final TLcyDrawingAddOn aDrawingAddOn) {
    return new ILcdFilter<T>() {
      @Override
      public boolean accept(T aObject) {
        return aDrawingAddOn.getDrawingFormat().isModelOfFormat(aObject.getModel());
      }
    };
  }

  /**
   * Initializes an array of domain objects for the given target model. The returned domain objects' types match with
   * the model's data types to make it possible to add features to a drawing model.
   *
   * @param aTargetModel a model needs features to be initialized
   *
   * @return an array of domain objects that can be used as features for the {@code aTargetModel}.
   */
  public static Object[] createFeatureObjects(ILcdModel aTargetModel) {
    ILcdModelDescriptor aModelDescriptor = aTargetModel.getModelDescriptor();
    // Stays empty when the descriptor reports zero or fewer features, so a model without features
    // gets an empty array, never null.
    Object[] result = new Object[0];
    int count = DrawingModelDescriptorBuilder.getFeatureCount2(aModelDescriptor);

    if (count > 0) {
      result = new Object[count];

      for (int i = 0; i < count; i++) {
        // Each feature class must appear among the supported types by exact equality; a subclass
        // does not match and ends in a RuntimeException.
        Class clazz = DrawingModelDescriptorBuilder.getFeatureClass2(i, aModelDescriptor);
        result[i] = DrawingModelDescriptorBuilder.getSupportedTypes().stream()
          .filter(container -> container.originalClass.equals(clazz))
          .findAny()
          .map(container -> container.defaultValueSupplier.get())
          .orElseThrow(() -> new RuntimeException("Features of class [" + clazz + "] are not supported"));
      }
    }
    return result;
  }

  /**
   * Returns the single selected object of the view that can be adapted to a polyline, after converting it
   * to the layer of the format bar when needed.
   *
   * @return the selected object as {@link ILcdPolyline}, or
   *         {@code null} if no such object is selected or if more than one selected object can be adapted.
   */
  public static ILcdPolyline findSinglePolyline(ILcdLayered aView, TLcyDrawingAddOn aDrawingAddOn, ALcyFormatBar aFormatBar) {
    return findSingleGeometry(aView, aDrawingAddOn, aFormatBar, ILcdPolyline.class);
  }

  /**
   * Creates a new layer given a specific create layer action.
   *
   * @param aCreateLayersAction the action used to create the layer
   *
   * @return the created layer or {@code null} if no layer was created
   */
  public static ILcdLayer createLayerWithConfirmation(ALcyCreateLayersAction<?, ?> aCreateLayersAction) {
    // Both texts go through TLcyLang so they are shown in the user's language.
    String question = TLcyLang.getString("No layer to draw on. Create a layer now?");
    String title = TLcyLang.getString("Create layer?");

    // Only these two action types are handled; any other action returns null without asking the
    // user.
    if (aCreateLayersAction instanceof TLcyCreateGXYLayerAction) {
      TLcyCreateGXYLayerAction createLayersAction = (TLcyCreateGXYLayerAction) aCreateLayersAction;
      Window parent = TLcdAWTUtil.findParentWindow(createLayersAction.getMapComponent().getComponent());
      int createLayerResponse = JOptionPane.showConfirmDialog(parent, question, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
      if (createLayerResponse == JOptionPane.YES_OPTION) {
        return createLayersAction.createAndInsertGXYLayer(parent);
      }
    } else if (aCreateLayersAction instanceof TLcyLspCreateLayerAction) {
      TLcyLspCreateLayerAction createLayersAction = (TLcyLspCreateLayerAction) aCreateLayersAction;
      Window parent = TLcdAWTUtil.findParentWindow(createLayersAction.getMapComponent().getComponent());
      int createLayerResponse = JOptionPane.showConfirmDialog(parent, question, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
      if (createLayerResponse == JOptionPane.YES_OPTION) {
        List<ILspLayer> layers = createLayersAction.createAndInsertLayers(parent);
        // Only the first created layer is returned; a null or empty result counts as no layer
        // created.
        return (layers == null || layers.isEmpty()) ? null : layers.get(0);
      }
    }
    return null;
  }

  private static <T extends ILcdShape> T findSingleGeometry(ILcdLayered aView, TLcyDrawingAddOn aDrawingAddOn, ALcyFormatBar aFormatBar, Class<T> aDesiredClass) {
    GeometryFinder<T> finder = new GeometryFinder<>(aDrawingAddOn, aFormatBar);
    // Yields null both when nothing adaptable is selected and when two or more selections can be
    // adapted.
    if (finder.findGeometry(aView, aDesiredClass)) {
      return finder.getGeometry();
    }
    return null;
  }

  /**
   * Convenience method to add a {@link ILcdSelectionListener} to a view. A view can be a 2D view ({@link ILcdGXYView})
   * or a LightSpeed view ({@link ILspView}).
   *
   * @param aView The view to add the listener to.
   * @param aListener The listener to add.
   */
  public static <S extends ILcdView & ILcdTreeLayered> void addSelectionListener(S aView, ILcdSelectionListener aListener) {
    // A view that is neither a GXY view nor a Lightspeed view is rejected with an exception
    // instead of being ignored.
    if (aView instanceof ILcdGXYView) {
      ((ILcdGXYView) aView).addLayerSelectionListener(aListener);
    } else if (aView instanceof ILspView) {
      ((ILspView) aView).addLayerSelectionListener(aListener);
    } else {
      throw new UnsupportedOperationException("Can not handle view [" + aView + "]");
    }
  }

  /**
   * Convenience method to remove a {@link ILcdSelectionListener} from a view. A view can be a 2D view ({@link ILcdGXYView})
   * or a LightSpeed view ({@link ILspView}).
   *
   * @param aView The view to remove the listener from.
   * @param aListener The listener to remove.
   */
  public static <S extends ILcdView & ILcdTreeLayered> void removeSelectionListener(S aView, final ILcdSelectionListener aListener) {
    if (aView instanceof ILcdGXYView) {
      ((ILcdGXYView) aView).removeLayerSelectionListener(aListener);
    } else if (aView instanceof ILspView) {
      // For Lightspeed views the removal runs through invokeNowOrLater, so off the event dispatch
      // thread it may happen after this method returns; the GXY branch removes at once.
      TLcdAWTUtil.invokeNowOrLater(new Runnable() {
        public void run() {
          ((ILspView) aView).removeLayerSelectionListener(aListener);
        }
      });
    } else {
      throw new UnsupportedOperationException("Can not handle view [" + aView + "]");
    }
  }

  /**
   * Convenience method to add a {@link ILcdModelListener} to a view. A view can be a 2D view ({@link ILcdGXYView})
   * or a LightSpeed view ({@link ILspView}).
   *
   * @param aView The view to add the listener to.
   * @param aListener The listener to add.
   */
  public static <S extends ILcdView & ILcdTreeLayered> void addModelListener2(S aView, ILcdModelListener aListener) {
    if (aView instanceof ILcdGXYView) {
      ((ILcdGXYView) aView).addModelListener(aListener);
    } else if (aView instanceof ILspView) {
      ((ILspView) aView).addLayerModelListener(aListener);
    } else {
      throw new UnsupportedOperationException("Can not handle view [" + aView + "]");
    }
  }

  /**
   * Convenience method to remove a {@link ILcdModelListener} from a view. A view can be a 2D view ({@link ILcdGXYView})
   * or a LightSpeed view ({@link ILspView}).
   *
   * @param aView The view to remove the listener from.
   * @param aListener The listener to remove.
   */
  public static <S extends ILcdView & ILcdTreeLayered> void removeModelListener2(S aView, final ILcdModelListener aListener) {
    if (aView instanceof ILcdGXYView) {
      ((ILcdGXYView) aView).removeModelListener(aListener);
    } else if (aView instanceof ILspView) {
      // Same deferral as removeSelectionListener: a Lightspeed listener may still get events until
      // the queued removal runs.
      TLcdAWTUtil.invokeNowOrLater(new Runnable() {
        public void run() {
          ((ILspView) aView).removeLayerModelListener(aListener);
        }
      });
    } else {
      throw new UnsupportedOperationException("Can not handle view [" + aView + "]");
    }
  }

  /**
   * Creates an undoable for shape edit operations that decodes/encodes the shape using the given codec.
   *
   * @param aDisplayName text to display in the menu item
   * @param aEditedObject the object that gets edited
   * @param aDomainObject the domain object with respect to which the edits where done
   * @param aShapeCodec the shape codec used to encode/decode the shape
   * @param aLayer the layer the object resides in
   * @param aFireEvents whether or not model and selection events need to be fired after restoring state
   *
   * @return an {@link com.luciad.internal.samples.common.undo.ModelStateEdit} that can be used to undo and redo the edit operations
   */
  public static com.luciad.internal.samples.common.undo.ModelStateEdit createShapeEditUndo(final String aDisplayName, final ILcdShape aEditedObject, final Object aDomainObject, final ALcyShapeCodec aShapeCodec, final ILcdLayer aLayer, boolean aFireEvents) {
    try {
      return UndoUtil.createUndoable(
          aDisplayName,
          new com.luciad.internal.samples.common.undo.UndoableState() {

            @Override
            public void storeState(Map aMap, ILcdModel aSourceModel) throws com.luciad.internal.samples.common.undo.UndoStateException {
              // Storing and restoring both go through the codec, so the undo state is kept in the
              // codec's own form in the map.
              aShapeCodec.storeState(aEditedObject, aSourceModel, aMap);
            }

            @Override
            public void restoreState(Map aMap, ILcdModel aTargetModel) throws com.luciad.internal.samples.common.undo.UndoStateException {
              try {
                aShapeCodec.restoreState(aEditedObject, aTargetModel, aMap);
              } catch (TLcdOutOfBoundsException aE) {
                // Wrapped because restoreState may only throw UndoException.
                throw new com.luciad.internal.samples.common.undo.UndoStateException(aE.getMessage(), aE);
              }
            }
          },
          aDomainObject,
          aLayer.getModel(),
          aLayer,
          aFireEvents
      );
    } catch (com.luciad.internal.samples.common.undo.UndoStateException aE) {
      // Setup failures become an unchecked exception, so callers need not handle UndoException.
      throw new IllegalArgumentException(aE);
    }
  }

  /**
   * A filter of which the criteria for objects to accept is also dependent on the previously accepted
   * objects and the layer.
   */
  public abstract static class LayerObjectFilter {

    /**
     * Accepts or rejects the given domain object for the given layer.
     *
     * @param aObject the domain object to check
     * @param aLayer the layer of the object
     *
     * @return {@code true} if the object is accepted, {@code false} if the object is rejected
     */
    public abstract boolean accept2(Object aObject, ILcdLayer aLayer);

  }

  /**
   * A filter that accepts objects, and keeps track of the value of a certain property so that later on a final
   * value can be retrieved. When a subsequent domain object has a different value of the chosen property,
   * the tracked value becomes {@code null}.
   */
  public abstract static class PropertyTrackingFilter extends LayerObjectFilter {
    /**
     * Private marker meaning "nothing seen yet", kept apart from null, which means "values
     * differed" or a real null value.
     */
    private static final Object NO_VALUE = new Object();
    private Object lastValue = NO_VALUE;
    private boolean valueRequired = false;

    @Override
    public final boolean accept2(Object aObject, ILcdLayer aLayer) {
      DetermineSLDStyleSettings.SettingInfo propertyInfo = getPropertyInfo(aObject, aLayer);
      if (propertyInfo == null) {
        return false;
      }
      if (propertyInfo.isMutable()) {
        valueRequired = true;
      }
      Object property = propertyInfo.get();
      // After the first value, any mismatch with the last value (null against non-null, or unequal
      // objects) collapses the tracked value to null. Once null it stays null only if later values
      // differ; a later null keeps it null. Example: "red", "red" gives "red"; "red", "blue" gives
      // null.
      if (hasValue() && (lastValue == null && property != null || lastValue != null && !lastValue.equals(property))) {
        lastValue = null;
      } else {
        lastValue = property;
      }
      // valueRequired is sticky until reset, so once any object requires a value, every later
      // object with a null property is rejected, even if its own info does not require one.
      return !valueRequired || property != null;
    }

    protected abstract DetermineSLDStyleSettings.SettingInfo getPropertyInfo(Object aObject, ILcdLayer aLayer);

    /**
     * Resets the filter to start tracking a fresh set of values
     */
    public final void reset() {
      // Must be called before tracking a new set of objects, or values and the required flag carry
      // over from the previous set.
      lastValue = NO_VALUE;
      valueRequired = false;
    }

    /**
     * Returns the tracked value.
     *
     * @return the tracked value, or {@code null} if the objects didn't have one common value
     */
    public final Object getValue() {
      // Before any object was accepted this returns null, the same as for differing values; use
      // hasValue to tell them apart.
      return lastValue == NO_VALUE ? null : lastValue;
    }

    /**
     * Checks if there's a tracked value.
     *
     * @return {@code true} if since the last call to {@link #reset() } a value has been found that could be tracked
     */
    public final boolean hasValue() {
      return lastValue != NO_VALUE;
    }

    public boolean isValueRequired() {
      return valueRequired;
    }

  }

  /**
   * A model, selection and property change listener that updates a weakly referenced object when the selection,
   * the drawing models or the format bar change. It unregisters itself once that object is no longer available.
   */
  public abstract static class DrawingViewListener<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer>
      implements ILcdModelListener, ILcdSelectionListener, PropertyChangeListener {
    protected final TLcyDrawingAddOn addOn;
    protected final S view;
    protected final ALcyFormatBar formatBar;
    protected final DetermineSLDStyleSettings sldStyleSettings;
    protected final Object visualFeedback;
    /**
     * Weak so this listener does not keep the object alive; once it is collected the listener
     * deregisters itself on the next event.
     */
    private final WeakReference<Object> disabledSettableRef;

    protected DrawingViewListener(
        TLcyDrawingAddOn aDrawingAddOn,
        S aView,
        ALcyFormatBar aFormatBar,
        DetermineSLDStyleSettings aStyleSettings,
        Object aVisualFeedback,
        Object aDisabledSettableObject) {
      addOn = aDrawingAddOn;
      view = aView;
      formatBar = aFormatBar;
      sldStyleSettings = aStyleSettings;
      visualFeedback = aVisualFeedback;
      if (aDisabledSettableObject != null) {
        disabledSettableRef = new WeakReference<Object>(aDisabledSettableObject);
      } else {
        disabledSettableRef = null;
      }
    }

    public void propertyChange(PropertyChangeEvent aEvent) {
      Object disabledSettableObject = getDisabledSettableObject();
      if (disabledSettableObject != null) {
        handleChange(visualFeedback, disabledSettableObject, aEvent);
      }
    }

    @Override
    public void selectionChanged(TLcdSelectionChangedEvent aEvent) {
      Object disabledSettableObject = getDisabledSettableObject();
      if (disabledSettableObject == null) {
        return;
      }

      // The order matters: a selection in a non-drawing layer wins over an empty selection, and
      // only then is the event source checked.
      if (hasSelectionOutsideFormat()) {
        onForeignSelection(disabledSettableObject);
        return;
      } else if (hasNoSelection()) {
        onNoSelection(disabledSettableObject);
        return;
      }

      // Selection events coming from layers of another format are ignored once the checks above
      // pass.
      if (!isDrawingLayer(aEvent.getSource())) {
        return;
      }

      handleChange(visualFeedback, disabledSettableObject, aEvent);
    }

    protected final boolean hasSelectionOutsideFormat() {
      //only act on selections in the redlining layer than in other layers
      if (view instanceof ILcdTreeLayered) {
        // The whole layer tree is walked, so layers nested in groups count as well.
        List<ILcdLayer> layers = TLcdLayerTreeNodeUtil.getLayers(((ILcdTreeLayered) view).getRootNode());
        for (ILcdLayer layer : layers) {
          if (layer.isSelectableSupported() && layer.isSelectable() && !isDrawingLayer(layer)) {
            if (layer.getSelectionCount() > 0) {
              return true;
            }
          }
        }
      }
      return false;
    }

    protected final boolean hasNoSelection() {
      if (view instanceof ILcdTreeLayered) {
        List<ILcdLayer> layers = TLcdLayerTreeNodeUtil.getLayers(((ILcdTreeLayered) view).getRootNode());
        for (ILcdLayer layer : layers) {
          if (layer.isSelectableSupported() && layer.isSelectable()) {
            if (layer.getSelectionCount() > 0) {
              return false;
            }
          }
        }
      }
      return true;
    }

    @Override
    public void modelChanged(TLcdModelChangedEvent aEvent) {
      Object disabledSettableObject = getDisabledSettableObject();
      // Only changes to models with a drawing model descriptor trigger an update.
      if (disabledSettableObject != null
          && aEvent.getModel().getModelDescriptor() instanceof TLcyDrawingModelDescriptor) {
        handleChange(visualFeedback, disabledSettableObject, aEvent);
      }
    }

    private Object getDisabledSettableObject() {
      Object disabledSettableObject = null;
      if (disabledSettableRef != null) {
        disabledSettableObject = disabledSettableRef.get();
        if (disabledSettableObject == null) {
          // Deregisters from all three sources when the referenced object is gone, so the listener
          // can then be collected. With no object given, the listener never deregisters itself and
          // all handlers do nothing.
          formatBar.removePropertyChangeListener(this);
          DrawingUtil.removeSelectionListener(view, this);
          DrawingUtil.removeModelListener2(view, this);
        }
      }
      return disabledSettableObject;
    }

    protected boolean isDrawingLayer(Object aObject) {
      return aObject instanceof ILcdLayer && addOn.getFormat().isModelOfFormat(((ILcdLayer) aObject).getModel());
    }

    protected abstract void handleChange(Object aVisualFeedback, Object aDisabledSettable, EventObject aEvent);

    protected abstract void onForeignSelection(Object aDisabledSettable);

    protected abstract void onNoSelection(Object aDisabledSettable);
  }

  /**
   * Determines the mime type of an image based on its file name extension.
   *
   * @param aFileName the file name of the image
   *
   * @return a mime type based on the filename extension, one of "image/gif" and "image/png"
   */
  public static String getImageMimeType(String aFileName) {
    if (aFileName == null) return null;

    // Matches on the end of the name only, without a dot, so "xgif" also gives "image/gif"; the
    // check ignores case.
    if (aFileName.toLowerCase().endsWith("gif")) {
      return "image/gif";
    } else if (aFileName.toLowerCase().endsWith("png")) {
      return "image/png";
    } else {
      return null;
    }
  }
}
