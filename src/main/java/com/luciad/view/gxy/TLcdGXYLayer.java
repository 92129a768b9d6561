package com.luciad.view.gxy;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.TLcdRasterModelDescriptor;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.util.TLinHandyLabelPainter;
import com.luciad.internal.util.TLinStringUtil;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.internal.view.TLinModelQueryConfigurationUtil;
import com.luciad.internal.view.gxy.TLinGXYLayerUtil;
import com.luciad.internal.view.gxy.labeling.LabelLayerPainter;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdIntegerIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.transformation.TLcdDefaultModelXYWorldTransformation;
import com.luciad.util.ILcdFunction;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdInterval;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ALcdLabelLocations;
import com.luciad.view.ILcdLabelLocationListener;
import com.luciad.view.ILcdLabelPaintedListener;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdLabelIdentifier;
import com.luciad.view.TLcdLabelLocation;
import com.luciad.view.TLcdLabelLocationEvent;
import com.luciad.view.TLcdLabelLocations;
import com.luciad.view.TLcdLabelPaintedEvent;
import com.luciad.view.TLcdLayer;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelLabelingAlgorithmProvider;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelingAlgorithm;

import java.util.List;
import java.util.Vector;
import java.util.WeakHashMap;

/**
 * <p>
 * A Model to View layer for 2D GXY component, that holds together the model and its associated painters and editors.
 * </p>
 * <p>
 * The actual painting in the layer is delegated to a set of {@link ILcdGXYPainterProvider ILcdGXYPainterProvider}s.
 * Labels are painted using the painters of an {@link ILcdGXYLabelPainterProvider ILcdGXYLabelPainterProvider}.
 * </p>
 * <p>
 * When the model is an <code>ILcd2DBoundsIndexedModel</code> and painting from overlaps is enabled,
 * only the model elements that interact with the (extended) view clip are processed.
 * </p>
 *
 * @see com.luciad.model.ILcdModel
 * @see com.luciad.view.gxy.ILcdGXYPainterProvider
 * @see com.luciad.view.gxy.ILcdGXYEditorProvider
 * @see com.luciad.gui.ILcdIcon
 */
public class TLcdGXYLayer extends TLcdLayer implements ILcdGXYEditableLabelsLayer {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYLayer.class.getName());
  /**
   * Sets tracing for all TLcdGXYLayers.
   * @param aClassTraceOn <code>true</code> to turn on tracing for all objects of this class,
   * <code>false</code> otherwise.
   */
  public static void setClassTraceOn(final boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  /**
   * Turns tracing for this object on or off.<P>
   * If tracing is on, the GXY layer logs how many domain objects are painted etc.
   * @param aTraceOn <code>true</code> to turn on tracing for this layer, <code>false</code>
   * otherwise.
   */
  @Override
  public void setTraceOn(final boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  /**
   * Returns whether tracing is turned on for this object or not.
   * @return whether tracing is turned on for this object or not.
   */
  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  private Class modelXYWorldTransfoClass = TLcdDefaultModelXYWorldTransformation.class;
  private ILcdGXYPen gxyPen = new TLcdGXYPen();
  private double minObjectSizeForPainting = 1.0;

  private ILcdGXYPainterProvider[] painterProviders;
  private ILcdGXYEditorProvider editorProvider;

  private ILcdGXYLabelPainterProvider labelPainterProvider;
  private ILcdGXYLabelEditorProvider labelEditorProvider;
  private ALcdLabelLocations labelLocations = new TLcdLabelLocations(this, new TLcdLabelLocation(10, 10, 0.0, 0));
  private LabelChangeListener labelListener = new LabelChangeListener();

  private ILcdInterval paintLabelsScaleRatioRange = new TLcdInterval(0.5, Double.MAX_VALUE);
  private ILcdGXYLayerLabelPainter layerLabelPainter;
  private LabelLayerPainter labelingPainter = new LabelLayerPainter(TLcdGXYLayer.class);

  private boolean labeled = false;
  private boolean labelsEditable = false;
  private boolean selectionLabeled = true;

  private boolean paintFromOverlaps = true;
  private int interactMargin = 5;

  private boolean stopRequested = false;

  private ILcdInterval scaleRange = new TLcdInterval(0, Double.MAX_VALUE, "Scale Range");

  private ILcdInterval labelScaleRange = new TLcdInterval(0, Double.MAX_VALUE, "Label Scale Range");

  private ILcdIcon icon;
  private com.luciad.view.TLcdModelQueryConfiguration modelQueryConfiguration = com.luciad.view.TLcdModelQueryConfiguration.newBuilder().
          loadEverythingForUndefinedScales().
          build();

  private Comparator<Object> modelElementComparator;

  private boolean interruptOnStop = false;

  private volatile Thread paintThread;

  /**
   * Creates an empty GXY layer with a default TLcdGXYPen.
   */
  public TLcdGXYLayer() {
    registerLabelListeners(labelLocations);
    updateComparator();
  }

  /**
   * Creates an empty GXY layer with the given label and a default TLcdGXYPen.
   */
  public TLcdGXYLayer(String aLabel) {
    super(aLabel);
    registerLabelListeners(labelLocations);
    updateComparator();
  }

  /**
   * Creates a GXY layer for the given ILcdModel, labeled after the model (its display name).
   */
  public TLcdGXYLayer(ILcdModel aModel) {
    this(aModel, TLinStringUtil.getDefaultLayerLabel(aModel));
  }

  /**
   * Creates a GXY layer for the given ILcdModel with the given label.
   */
  public TLcdGXYLayer(ILcdModel aModel, String aLabel) {
    super(aModel, aLabel);
    registerLabelListeners(labelLocations);
    updateComparator();
  }

  /**
   * Creates an empty GXY layer with the given label using the given GXYPen.
   */
  public TLcdGXYLayer(String aLabel, ILcdGXYPen aGXYPen) {
    super(aLabel);
    setGXYPen(aGXYPen);
    registerLabelListeners(labelLocations);
    updateComparator();
  }

  /**
   * Creates a GXY layer for the given ILcdModel with the given label using the given GXYPen.
   */
  public TLcdGXYLayer(ILcdModel aModel, String aLabel, ILcdGXYPen aGXYPen) {
    super(aModel, aLabel);
    setGXYPen(aGXYPen);
    registerLabelListeners(labelLocations);
    updateComparator();
  }

  /**
   * Re-evaluates raster sorting, because the model type decides whether the raster comparator is
   * used.
   */
  @Override
  public void setModel(ILcdModel aModel) {
    super.setModel(aModel);
    updateComparator();
  }

  private void registerLabelListeners(ALcdLabelLocations aLabelLocations) {
    aLabelLocations.addLabelPaintedListener(labelListener);
    aLabelLocations.addLabelLocationListener(labelListener);
  }

  //ILcdGXYLayer methods

  /**
   * Sets the ModelXYWorldTransfoClass for this layer.
   */
  public void setModelXYWorldTransfoClass(Class aModelXYWorldTransfoClass) {
    Object old_value = modelXYWorldTransfoClass;
    modelXYWorldTransfoClass = aModelXYWorldTransfoClass;
    PropertyChangeEvent event = new PropertyChangeEvent(this, "modelXYWorldTransfoClass", old_value, modelXYWorldTransfoClass);
    firePropertyChangeEvent(event);
  }

  @Override
  public Class getModelXYWorldTransfoClass() {
    return modelXYWorldTransfoClass;
  }

  @Override
  public ILcdGXYPen getGXYPen() {
    return gxyPen;
  }

  /**
   * Sets the GXYPen for this GXY layer. A <code>null</code> pen is ignored.
   */
  public void setGXYPen(ILcdGXYPen aGXYPen) {
    if (aGXYPen == null) {
      return;
    }
    ILcdGXYPen old_value = gxyPen;
    gxyPen = aGXYPen;
    PropertyChangeEvent event = new PropertyChangeEvent(this, "GXYPen", old_value, gxyPen);
    firePropertyChangeEvent(event);
  }

  @Override
  public ALcdLabelLocations getLabelLocations() {
    return labelLocations;
  }

  /**
   * Sets the label locations for this layer.
   * @param aLabelLocations are the label locations for this layer, must not be <code>null</code>.
   */
  public void setLabelLocations(ALcdLabelLocations aLabelLocations) {
    // Listeners move from the old locations to the new ones so label changes keep updating the
    // stored view scales.
    if (aLabelLocations == null) throw new IllegalArgumentException("aLabelLocations should not be null");
    ALcdLabelLocations old;
    old = labelLocations;
    labelLocations = aLabelLocations;
    old.removeLabelPaintedListener(labelListener);
    old.removeLabelLocationListener(labelListener);
    registerLabelListeners(labelLocations);
    firePropertyChangeEvent(new PropertyChangeEvent(this, "labelLocations", old, aLabelLocations));
  }

  public double getMinimumObjectSizeForPainting() {
    return minObjectSizeForPainting;
  }

  /**
   * Sets the minimum size, in pixels, of the elements that are processed when the layer
   * applies functions on the overlapping elements of a bounds indexed model.
   * @param aMinimumObjectSizeForPainting The minimum pixel side length for the bounds of the layer elements.
   */
  public void setMinimumObjectSizeForPainting(double aMinimumObjectSizeForPainting) {
    minObjectSizeForPainting = aMinimumObjectSizeForPainting;
  }

  public int getInteractMargin() {
    return interactMargin;
  }

  /**
   * Before intersecting the model with the view bounds, the view bounds are increased with this
   * margin in pixels.
   * @param aInteractMargin the margin to be used when intersecting the model with the given view bounds.
   */
  public void setInteractMargin(int aInteractMargin) {
    this.interactMargin = aInteractMargin;
  }

  /**
   * Assigns a new label painter for the layer's label area. Note that this is
   * different from painting the labels of the individual domain objects in the layer.
   * @param aGXYLayerLabelPainter the label painter for this layer
   */
  public void setGXYLayerLabelPainter(ILcdGXYLayerLabelPainter aGXYLayerLabelPainter) {
    ILcdGXYLayerLabelPainter layer_label_painter_old = layerLabelPainter;
    layerLabelPainter = aGXYLayerLabelPainter;
    if (layer_label_painter_old != layerLabelPainter)
      firePropertyChangeEvent(new java.beans.PropertyChangeEvent(this, "GXYLayerLabelPainter", layer_label_painter_old, layerLabelPainter));
  }

  /**
   * Returns the label painter for this layer's label area.
   * @return the label painter for this layer
   */
  public ILcdGXYLayerLabelPainter getGXYLayerLabelPainter() {
    return layerLabelPainter;
  }

  @Override
  public void setLabeled(boolean aLabeled) {
    boolean old_value = labeled;
    labeled = aLabeled;
    if (old_value != labeled) {
      PropertyChangeEvent event = new PropertyChangeEvent(this, "labeled", old_value, labeled);
      firePropertyChangeEvent(event);
    }
  }

  @Override
  public boolean isLabeled() {
    return labeled;
  }

  @Override
  public boolean isLabeledSupported() {
    return getGXYLabelPainterProvider() != null;
  }


  @Override
  public void setLabelsEditable(boolean aLabelsEditable) {
    boolean old_value = labelsEditable;
    labelsEditable = aLabelsEditable;
    if (old_value != labelsEditable) {
      PropertyChangeEvent event = new PropertyChangeEvent(this, "labelsEditable", old_value, labelsEditable);
      firePropertyChangeEvent(event);
    }
  }

  @Override
  public boolean isLabelsEditable() {
    return labelsEditable;
  }

  @Override
  public boolean isLabelsEditableSupported() {
    return getGXYLabelEditorProvider() != null;
  }

  @Override
  public boolean isEditableSupported() {
    return getGXYEditorProvider() != null;
  }

  /**
   * Set the GXY painter provider of the model to view element.
   * This will overwrite any previous set ILcdGXYPainterProvider in the layer.
   * This ILcdGXYPainterProvider will determine the painting of the model elements in the model.
   *
   * @param aGXYPainterProvider The ILcdGXYPainterProvider to set.
   */
  public void setGXYPainterProvider(ILcdGXYPainterProvider aGXYPainterProvider) {
    // Replaces any array set earlier with a single-element one; the old value reported is only the
    // first provider of that array.
    ILcdGXYPainterProvider old_value = (painterProviders == null) ? null : painterProviders[0];
    painterProviders = new ILcdGXYPainterProvider[]{aGXYPainterProvider};
    PropertyChangeEvent event = new PropertyChangeEvent(this, "GXYPainterProvider", old_value, painterProviders[0]);
    firePropertyChangeEvent(event);
  }


  /**
   * Set an array of GXY painter providers of the model to view element.
   * This will overwrite any previous set ILcdGXYPainterProvider in the layer.
   * Each of the given providers is used to paint the model elements.
   *
   * @param aGXYPainterProviderArray The ILcdGXYPainterProvider array to set.
   */
  public void setGXYPainterProviderArray(ILcdGXYPainterProvider[] aGXYPainterProviderArray) {
    ILcdGXYPainterProvider[] old_value = painterProviders;
    painterProviders = aGXYPainterProviderArray;
    PropertyChangeEvent event = new PropertyChangeEvent(this, "GXYPainterProviderArray", old_value, painterProviders);
    firePropertyChangeEvent(event);
  }

  /**
   * Returns only the first provider when an array was set.
   */
  public ILcdGXYPainterProvider getGXYPainterProvider() {
    return painterProviders == null ? null : painterProviders[0];
  }

  /**
   * Returns the array of GXY painter providers for this layer.
   */
  public ILcdGXYPainterProvider[] getGXYPainterProviderArray() {
    return painterProviders;
  }

  /**
   * Sets an ILcdGXYEditorProvider to a layer.
   * This will overwrite any previous set ILcdGXYEditorProvider in the layer.
   * This ILcdGXYEditorProvider will determine the editor of the model elements in the model.
   */
  public void setGXYEditorProvider(ILcdGXYEditorProvider aGXYEditorProvider) {
    ILcdGXYEditorProvider old_value = editorProvider;
    boolean old_editable_supported = isEditableSupported();
    editorProvider = aGXYEditorProvider;
    boolean new_editable_supported = isEditableSupported();
    PropertyChangeEvent event = new PropertyChangeEvent(this, "GXYEditorProvider", old_value, editorProvider);
    firePropertyChangeEvent(event);
    if (old_editable_supported != new_editable_supported) {
      if (new_editable_supported)
        firePropertyChangeEvent(new PropertyChangeEvent(this, "editableSupported", Boolean.FALSE, Boolean.TRUE));
      else
        firePropertyChangeEvent(new PropertyChangeEvent(this, "editableSupported", Boolean.TRUE, Boolean.FALSE));
    }

  }

  /**
   * Retrieves the editor provider for this layer.
   */
  public ILcdGXYEditorProvider getGXYEditorProvider() {
    return editorProvider;
  }

  /**
   * The first provider that returns a painter wins; later providers are not asked.
   */
  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    ILcdGXYPainter painter = null;
    if (painterProviders != null) {
      for (int painter_provider_index = 0;
           painter == null && painter_provider_index < painterProviders.length;
           painter_provider_index++) {
        painter = painterProviders[painter_provider_index].getGXYPainter(aObject);
      }
    }
    return painter;
  }

  public Enumeration getGXYPainters(Object aObject) {
    Vector<ILcdGXYPainter> painters = new Vector<ILcdGXYPainter>();
    if (painterProviders != null) {
      for (ILcdGXYPainterProvider provider : painterProviders) {
        ILcdGXYPainter painter = provider.getGXYPainter(aObject);
        if (painter != null) painters.addElement(painter);
      }
    }
    return painters.elements();
  }

  @Override
  public ILcdGXYEditor getGXYEditor(Object aObject) {
    ILcdGXYEditor editor = null;
    if (editorProvider != null) {
      editor = editorProvider.getGXYEditor(aObject);
    }
    return editor;
  }

  private ILcdGXYLabelLabelingAlgorithmProvider<? extends ILcdGXYLabelingAlgorithm> labelingAlgorithmProvider;

  /**
   * Sets the provider of the labeling algorithm for each label of this layer; null leaves the
   * choice to the labeler of the view.
   */
  public void setGXYLabelingAlgorithmProvider(ILcdGXYLabelLabelingAlgorithmProvider<? extends ILcdGXYLabelingAlgorithm> aProvider) {
    labelingAlgorithmProvider = aProvider;
  }

  public ILcdGXYLabelLabelingAlgorithmProvider<? extends ILcdGXYLabelingAlgorithm> getGXYLabelingAlgorithmProvider() {
    return labelingAlgorithmProvider;
  }

  /**
   * Sets an ILcdGXYLabelPainterProvider to this layer.
   * This ILcdGXYLabelPainterProvider will determine the painting of the labels of the model elements.
   */
  public void setGXYLabelPainterProvider(ILcdGXYLabelPainterProvider aGXYLabelPainterProvider) {
    ILcdGXYLabelPainterProvider old_value = labelPainterProvider;
    boolean old_labeled_supported = isLabeledSupported();
    labelPainterProvider = aGXYLabelPainterProvider;
    boolean new_labeled_supported = isLabeledSupported();
    PropertyChangeEvent event = new PropertyChangeEvent(this, "GXYLabelPainterProvider", old_value, labelPainterProvider);
    firePropertyChangeEvent(event);
    if (old_labeled_supported != new_labeled_supported) {
      if (new_labeled_supported)
        firePropertyChangeEvent(new PropertyChangeEvent(this, "labeledSupported", Boolean.FALSE, Boolean.TRUE));
      else
        firePropertyChangeEvent(new PropertyChangeEvent(this, "labeledSupported", Boolean.TRUE, Boolean.FALSE));
    }
  }

  public ILcdGXYLabelPainterProvider getGXYLabelPainterProvider() {
    return labelPainterProvider;
  }

  @Override
  public ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
    if (labelPainterProvider != null) {
      return labelPainterProvider.getGXYLabelPainter(aObject);
    }
    return null;
  }

  /**
   * Sets an ILcdGXYLabelEditorProvider to this layer.
   * This will overwrite any previous set ILcdGXYLabelEditorProvider in the layer.
   * The ILcdGXYLabelEditorProvider can be used to determine the different label editors.
   */
  public void setGXYLabelEditorProvider(ILcdGXYLabelEditorProvider aGXYLabelEditorProvider) {
    ILcdGXYLabelEditorProvider old_value = labelEditorProvider;
    boolean old_labels_editable_supported = isLabelsEditableSupported();
    labelEditorProvider = aGXYLabelEditorProvider;
    boolean new_labels_editable_supported = isLabelsEditableSupported();
    PropertyChangeEvent event = new PropertyChangeEvent(this, "GXYLabelEditorProvider", old_value, labelEditorProvider);
    firePropertyChangeEvent(event);
    if (old_labels_editable_supported != new_labels_editable_supported) {
      if (new_labels_editable_supported)
        firePropertyChangeEvent(new PropertyChangeEvent(this, "labelsEditableSupported", Boolean.FALSE, Boolean.TRUE));
      else
        firePropertyChangeEvent(new PropertyChangeEvent(this, "labelsEditableSupported", Boolean.TRUE, Boolean.FALSE));
    }
  }

  public ILcdGXYLabelEditorProvider getGXYLabelEditorProvider() {
    return labelEditorProvider;
  }

  @Override
  public ILcdGXYLabelEditor getGXYLabelEditor(Object aObject) {
    if (labelEditorProvider != null) {
      return labelEditorProvider.getGXYLabelEditor(aObject);
    }
    return null;
  }

  /**
   * Retrieves the icon of this layer.
   */
  @Override
  public ILcdIcon getIcon() {
    return icon;
  }

  /**
   * Sets the icon of this layer.
   */
  @Override
  public void setIcon(ILcdIcon aIcon) {
    ILcdIcon old_value = icon;
    icon = aIcon;
    PropertyChangeEvent event = new PropertyChangeEvent(this, "icon", old_value, icon);
    firePropertyChangeEvent(event);
  }

  public void setPaintFromOverlaps(boolean aNewPaintFromOverlaps) {
    boolean old_value = paintFromOverlaps;
    paintFromOverlaps = aNewPaintFromOverlaps;
    if (old_value != paintFromOverlaps) {
      PropertyChangeEvent event = new PropertyChangeEvent(this, "paintFromOverlaps", old_value, paintFromOverlaps);
      firePropertyChangeEvent(event);
    }
  }

  public boolean isPaintFromOverlaps() {
    return paintFromOverlaps;
  }

  /**
   * While wrapped, the new comparator becomes the delegate so the raster ordering stays in place;
   * otherwise it replaces the field directly. A null argument on a non-raster model turns sorting
   * off.
   */
  public void setModelElementComparator(Comparator<Object> aObjectElementComparator) {
    if (modelElementComparator instanceof DelegatingModelComparator) {
      ((DelegatingModelComparator) modelElementComparator).setDelegate(aObjectElementComparator);
    } else {
      modelElementComparator = aObjectElementComparator;
    }
  }

  /**
   * Returns the user comparator, never the internal wrapper, so callers see only what they set.
   */
  public Comparator getModelElementComparator() {
    if (modelElementComparator instanceof DelegatingModelComparator) {
      return ((DelegatingModelComparator) modelElementComparator).getDelegate();
    }
    return modelElementComparator;
  }

  /**
   * Wraps the user comparator in a DelegatingModelComparator for raster models and unwraps it
   * otherwise. Must run after every model change, which is why each constructor and setModel call
   * it.
   */
  private void updateComparator() {
    ILcdModel model = getModel();
    if (model != null && model.getModelDescriptor() instanceof TLcdRasterModelDescriptor) {
      DelegatingModelComparator newComparator = new DelegatingModelComparator();
      // getModelElementComparator unwraps an existing wrapper, so wrappers never nest; the user
      // comparator is carried over as the delegate.
      newComparator.setDelegate(getModelElementComparator());
      modelElementComparator = newComparator;
    } else {
      // Restores the bare user comparator, which may be null, so unsorted application resumes when
      // no comparator was set.
      if (modelElementComparator instanceof DelegatingModelComparator) {
        modelElementComparator = ((DelegatingModelComparator) modelElementComparator).getDelegate();
      }
    }
  }

  public void setScaleRange(ILcdInterval aNewScaleRange) {
    ILcdInterval old_value = scaleRange;
    scaleRange = aNewScaleRange;
    if (old_value != scaleRange) {
      PropertyChangeEvent event = new PropertyChangeEvent(this, "scaleRange", old_value, scaleRange);
      firePropertyChangeEvent(event);
    }
  }

  @Override
  public ILcdInterval getScaleRange() {
    return scaleRange;
  }

  public void setLabelScaleRange(ILcdInterval aNewLabelScaleRange) {
    ILcdInterval old_value = labelScaleRange;
    labelScaleRange = aNewLabelScaleRange;
    if (old_value != labelScaleRange) {
      PropertyChangeEvent event = new PropertyChangeEvent(this, "labelScaleRange", old_value, labelScaleRange);
      firePropertyChangeEvent(event);
    }
  }

  @Override
  public ILcdInterval getLabelScaleRange() {
    return labelScaleRange;
  }

  public ILcdInterval getPaintLabelsScaleRatioInterval() {
    return paintLabelsScaleRatioRange;
  }

  /**
   * Placed labels are only painted when the ratio between the current view scale and the
   * view scale at which the labels last changed lies within this interval.
   * A <code>null</code> interval always allows painting the placed labels.
   * @param aInterval the allowed scale ratio interval.
   */
  public void setPaintLabelsScaleRatioInterval(ILcdInterval aInterval) {
    // Changes are reported only when the reference differs, not when an equal interval is set.
    ILcdInterval old_value = paintLabelsScaleRatioRange;
    paintLabelsScaleRatioRange = aInterval;
    if (old_value != paintLabelsScaleRatioRange) {
      PropertyChangeEvent event = new PropertyChangeEvent(this, "paintLabelsScaleRatioInterval", old_value, paintLabelsScaleRatioRange);
      firePropertyChangeEvent(event);
    }
  }

  /**
   * Sets whether a domain object must be
   * labeled as soon as it is selected, regardless of the
   * label setting.
   */
  public void setSelectionLabeled(boolean aNewSelectionLabeled) {
    boolean old_value = selectionLabeled;
    selectionLabeled = aNewSelectionLabeled;
    if (old_value != selectionLabeled) {
      PropertyChangeEvent event = new PropertyChangeEvent(this, "selectionLabeled", old_value, selectionLabeled);
      firePropertyChangeEvent(event);
    }
  }

  /**
   * Retrieves whether domain objects are labeled when selected.
   */
  public boolean isSelectionLabeled() {
    return selectionLabeled;
  }

  /**
   * Computes the union of painter bounds over all or only the selected elements. Throws
   * TLcdNoBoundsException when no painter provider is set or no element contributes bounds.
   */
  @Override
  public ILcdBounds getBounds(int aMode, ILcdGXYView aGXYView) throws TLcdNoBoundsException {
    if (painterProviders == null) {
      throw TLcdNoBoundsException.getSharedInstance();
    }
    int mode = toPainterMode(aMode);

    TLcdXYBounds layer_bounds = new TLcdXYBounds();
    TLcdXYBounds painter_bounds = new TLcdXYBounds();
    int count = 0;
    long total_time = isTraceOn() ? System.currentTimeMillis() : 0;
    TLcdGXYContext context = createContext(aGXYView);
    // Layer mode bit 2 restricts the computation to the selection.
    Enumeration e = (aMode & 2) == 0
                    ? getModel().elements()
                    : selectedObjects();
    while (e.hasMoreElements()) {
      Object object = e.nextElement();
      if (getFilter() != null && !getFilter().accept(object)) {
        continue;
      }
      if (((aMode & 4) != 0) || ((aMode & 8) != 0)) {
        for (ILcdGXYPainterProvider provider : painterProviders) {
          ILcdGXYPainter painter = provider.getGXYPainter(object);
          if (painter != null) {
            Graphics g = aGXYView.getGraphics();
            if (g != null) {
              try {
                // The first result initializes the union directly, because an empty TLcdXYBounds
                // would otherwise take part in the union.
                if (count == 0) {
                  painter.boundsSFCT(g, mode, context, layer_bounds);
                } else {
                  painter.boundsSFCT(g, mode, context, painter_bounds);
                  layer_bounds.setTo2DUnion(painter_bounds);
                }
              } catch (TLcdNoBoundsException e1) {
                // The finally block still disposes the Graphics; the count is not increased for an
                // element that has no bounds.
                continue;
              } finally {
                g.dispose();
              }
              count++;
            }
          }
        }// end of painters
      }
      // The labels flag is checked inside the loop, so an empty model or fully filtered model
      // returns no-bounds instead of this exception.
      if ((aMode & 0x10) != 0) {
        throw new IllegalArgumentException("This method does not support ILcdGXYLayer.LABELS");
      }
    }
    if (count == 0) {
      throw TLcdNoBoundsException.getSharedInstance();
    }
    if (sLogger.isTraceEnabled()) {
      total_time = System.currentTimeMillis() - total_time;
      sLogger.trace(
          "getBounds [" + getLabel() + "]: [" + layer_bounds.getLocation().getX() + "," +
          layer_bounds.getLocation().getY() + "," + layer_bounds.getWidth() + "," +
          layer_bounds.getHeight() + "]<" + count + ">items in " + total_time + " ms");
    }
    return layer_bounds;
  }

  // Maps the layer mode flags onto the corresponding painter mode flags.
  private int toPainterMode(int aMode) {
    int painterMode = 0;
    if ((aMode & 1) != 0) {
      painterMode |= 0x10;
    }
    if ((aMode & 2) != 0) {
      painterMode |= 0x20;
    }
    if ((aMode & 4) != 0) {
      painterMode |= 1;
    }
    if ((aMode & 8) != 0) {
      painterMode |= 2;
    }
    return painterMode;
  }

  /**
   * Returns the model query configuration of this layer.
   *
   * @return the model query configuration of this layer.
   */
  public final com.luciad.view.TLcdModelQueryConfiguration getModelQueryConfiguration() {
    return modelQueryConfiguration;
  }

  /**
   * Sets the configuration used to query the data from the model of this layer.
   *
   * @param aModelQueryConfiguration the configuration to use for querying the model; must not be null.
   */
  public final void setModelQueryConfiguration(com.luciad.view.TLcdModelQueryConfiguration aModelQueryConfiguration) {
    // A null configuration is rejected, because every query path calls getCondition on it.
    java.util.Objects.requireNonNull(aModelQueryConfiguration);
    com.luciad.view.TLcdModelQueryConfiguration old = modelQueryConfiguration;
    modelQueryConfiguration = aModelQueryConfiguration;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "modelQueryConfiguration", old, modelQueryConfiguration));
  }

  /**
   * With a comparator set, matching elements are collected and sorted before the function sees any
   * of them, which costs a full pass even when the function stops early.
   */
  @Override
  public int applyOnInteract(ILcdFunction aFunction, Rectangle aBounds, boolean aStrictInteract, ILcdGXYView aGXYView) {
    if (modelElementComparator != null) {
      return applyOnInteractSorted(aFunction, aBounds, aStrictInteract, aGXYView);
    }
    return applyOnInteractDispatch(aFunction, aBounds, aStrictInteract, aGXYView);
  }

  private int applyOnInteractDispatch(ILcdFunction aFunction, Rectangle aBounds, boolean aStrictInteract, ILcdGXYView aGXYView) {
    return getModel() instanceof ILcd2DBoundsIndexedModel
           ? applyOnInteractOverlaps(aFunction, aBounds, aGXYView, aStrictInteract)
           : applyOnInteractPlain(aFunction, aBounds, aGXYView);
  }

  private int applyOnInteractSorted(ILcdFunction aFunction, Rectangle aBounds, boolean aStrictInteract, ILcdGXYView aGXYView) {
    final List<Object> collected_objects = new ArrayList<Object>();

    ILcdFunction collect_function = new ILcdFunction() {
      @Override
      public boolean applyOn(Object aObject) throws IllegalArgumentException {
        collected_objects.add(aObject);
        return true;
      }
    };

    if (getModel() instanceof ILcd2DBoundsIndexedModel) {
      applyOnInteractOverlaps(collect_function, aBounds, aGXYView, aStrictInteract);
    } else {
      applyOnInteractPlain(collect_function, aBounds, aGXYView);
    }

    Collections.sort(collected_objects, modelElementComparator);

    int count = 0;
    for (Object object : collected_objects) {
      count++;
      if (!aFunction.applyOn(object)) {
        break;
      }
    }

    return count;
  }

  /**
   * Tests each element's view bounds from its first painter provider that yields bounds; an
   * element is applied at most once, even if several providers' painters interact.
   */
  private int applyOnInteractPlain(ILcdFunction aFunction, Rectangle aViewClip, ILcdGXYView aGXYView) {
    if (painterProviders == null) {
      return 0;
    }
    int count = 0;
    TLcdGXYContext gxy_context = createContext(aGXYView);
    Graphics graphics = aGXYView.getGraphics();
    TLcdXYBounds object_view_bounds = new TLcdXYBounds();
    try {
      Enumeration elements = getModel().elements();
      while (elements.hasMoreElements()) {
        Object object = elements.nextElement();
        if (getFilter() != null && !getFilter().accept(object)) {
          continue;
        }
        for (ILcdGXYPainterProvider aFGXYPainterProviderArray : painterProviders) {
          ILcdGXYPainter painter = aFGXYPainterProviderArray.getGXYPainter(object);
          if (painter != null) {
            try {
              painter.boundsSFCT(graphics, 1, gxy_context, object_view_bounds);
              if (object_view_bounds.interacts2D(aViewClip.x, aViewClip.y, aViewClip.width, aViewClip.height)) {
                count++;
                if (!aFunction.applyOn(object)) {
                  return count;
                }
                // Stops trying other providers so the same element is not applied twice.
                break;//iterate to the next model element
              }
            } catch (TLcdNoBoundsException e) {
              //OK, try next
            }
          }
        }
      }
      return count;
    } finally {
      if (graphics != null) {
        graphics.dispose();
      }
    }
  }

  /**
   * The interact test works in model space through the bounds index; 1 is the pixel precision
   * passed along.
   */
  private int applyOnInteractOverlaps(ILcdFunction aFunction, Rectangle aViewClip, ILcdGXYView aGXYView, boolean aStrictInteract) {
    ILcd2DBoundsIndexedModel bounds_indexed_model = (ILcd2DBoundsIndexedModel) getModel();
    ILcdBounds model_bounds = bounds_indexed_model.getBounds();
    if (model_bounds == null) {
      return 0;
    }
    ILcdGXYContext context = createContext(aGXYView);

    // The layer filter is in the filtered function; the model query configuration's condition
    // at the view's scale selects the objects the model is queried for.
    return TLinGXYLayerUtil.applyOnInteractFromOverlaps(createFilteredFunction(aFunction),
                                                        aViewClip,
                                                        context,
                                                        aStrictInteract,
                                                        bounds_indexed_model,
                                                        1, minObjectSizeForPainting, null, modelQueryConfiguration);
  }

  @Override
  public int applyOnInteract(ILcdFunction aFunction, Graphics aGraphics, int aPaintMode, ILcdGXYView aGXYView) {
    return applyOnInteract(aFunction, aGraphics, aPaintMode, getModel(), aGXYView);
  }

  /**
   * {@inheritDoc}
   *
   * <p>
   * The implementation of this method is similar to {@link #applyOnInteract(ILcdFunction, Graphics, int, ILcdGXYView)},
   * but the provided function will be applied to the {@linkplain TLcdLabelIdentifier label identifiers},
   * instead of the model elements.
   * </p>
   *
   * @see #applyOnInteract(ILcdFunction, Graphics, int, ILcdGXYView)
   */
  @Override
  public int applyOnInteractLabels(ILcdFunction aLabelFunction, Graphics aGraphics, int aPaintMode, ILcdGXYView aGXYView) {
    return applyOnLabelInteract(aLabelFunction, aGraphics, aPaintMode, getModel(), aGXYView);
  }

  /**
   * Applies the function to each label and sub-label of the interacting elements. Bodies are
   * removed from the mode so that only elements relevant for labels are considered. Returns the
   * number of label identifiers visited.
   */
  private int applyOnLabelInteract(final ILcdFunction aLabelFunction, final Graphics aGraphics, int aPaintMode, ILcdModel aModel, final ILcdGXYView aGXYView) {
    int local_paint_mode = aPaintMode & (~4);// clear the bodies flag
    final int[] count = new int[]{0};
    final ILcdFunction function = new ILcdFunction() {
      @Override
      public boolean applyOn(Object aObject) throws IllegalArgumentException {
        ILcdGXYLabelPainter label_painter = getGXYLabelPainter(aObject);
        if (label_painter == null) {
          return true;
        }

        TLinHandyLabelPainter handyLabelPainter = new TLinHandyLabelPainter(label_painter);
        boolean success = true;
        int label_count = handyLabelPainter.getLabelCount(aGraphics, createContext(aGXYView));
        // A false result from the label function ends the remaining labels of this element and
        // also ends iteration over further elements.
        for (int label_index = 0; label_index < label_count && success; label_index++) {
          handyLabelPainter.setLabelIndex(label_index);
          int sublabel_count = handyLabelPainter.getSubLabelCount(label_index);
          for (int sublabel_index = 0; sublabel_index < sublabel_count && success; sublabel_index++) {
            TLcdLabelIdentifier label = new TLcdLabelIdentifier(TLcdGXYLayer.this, aObject, label_index, sublabel_index);//fill in label identifier
            count[0]++;
            success &= aLabelFunction.applyOn(label);
          }
        }
        return success;
      }
    };
    applyOnInteract(function, aGraphics, local_paint_mode, aModel, aGXYView);
    return count[0];
  }

  /**
   * Central filter for both painting and label iteration: narrows the mode by visibility, scale
   * ranges, selection, labeling and editability, then applies the function to the remaining
   * elements. Returns the number of elements handed to the function.
   */
  protected int applyOnInteract(ILcdFunction aFunction, Graphics aGraphics, int aPaintMode, ILcdModel aModel, ILcdGXYView aGXYView) {
    if (!isVisible()) return 0;
    double scale = aGXYView.getScale();
    if (getScaleRange() != null) {
      // Like paint, the upper scale bound is exclusive here, whereas doPaint treats the label
      // scale maximum as inclusive.
      if (scale < getScaleRange().getMin() ||
          scale >= getScaleRange().getMax()) {
        return 0;
      }
    }

    if (getLabelScaleRange() != null) {
      if (scale < getLabelScaleRange().getMin() ||
          scale >= getLabelScaleRange().getMax()) {
        // Bit 0x10 is the labels flag; outside the label scale range only labels are dropped,
        // bodies and handles remain.
        aPaintMode &= ~0x10;
      }
    }

    // With an empty selection the selection flag is dropped, so a selection-only request ends at
    // the check below.
    if (getSelectionCount() == 0)
      aPaintMode &= ~2;

    if (!isLabeled()) {
      if (!isSelectionLabeled()) {
        aPaintMode &= ~0x10;
      }
      // Only the labels of the selection are kept when the layer itself is not labeled.
      else if ((aPaintMode & 1) != 0) {
        aPaintMode &= ~0x10;
      }
    }

    // A layer that is not editable does not process the handles of its selection.
    if (!isEditable() && (aPaintMode & 2) != 0) {
      aPaintMode &= ~8;
    }

    // Neither all nor selection remains, so there is no set of elements to visit.
    if ((aPaintMode & 3) == 0) {
      return 0;
    }

    // None of labels, handles or bodies remains, so visiting elements would do nothing.
    if ((aPaintMode & 0x1c) == 0) {
      return 0;
    }

    if (modelElementComparator != null) {
      return applyOnPaintModelSorted(aFunction, aGraphics, aPaintMode, aModel, aGXYView);
    }

    return applyOnPaintModel(aFunction, aGraphics, aPaintMode, aModel, aGXYView);
  }

  private int applyOnPaintModel(ILcdFunction aFunction, Graphics aGraphics, int aPaintMode, ILcdModel aModel, ILcdGXYView aGXYView) {
    // The spatial index is only used for all elements; a selection request always iterates the
    // selection, since the index query covers the whole model.
    if (isPaintFromOverlaps() && aModel instanceof ILcd2DBoundsIndexedModel && (aPaintMode & 2) == 0) {
      return applyOnOverlaps(aFunction, aGraphics, (ILcd2DBoundsIndexedModel) aModel, createContext(aGXYView));
    } else {
      return applyOnModeModel(aFunction, aPaintMode, aModel);
    }
  }

  /**
   * Collects every matching element first, sorts, then applies the function; the count includes
   * the element on which the function asked to stop.
   */
  private int applyOnPaintModelSorted(ILcdFunction aFunction, Graphics aGraphics, int aPaintMode, ILcdModel aModel, ILcdGXYView aGXYView) {
    final List<Object> collected_objects = new ArrayList<Object>();

    ILcdFunction collect_function = new ILcdFunction() {
      @Override
      public boolean applyOn(Object aObject) throws IllegalArgumentException {
        collected_objects.add(aObject);
        return true;
      }
    };

    if (isPaintFromOverlaps() && aModel instanceof ILcd2DBoundsIndexedModel && (aPaintMode & 2) == 0) {
      applyOnOverlaps(collect_function, aGraphics, (ILcd2DBoundsIndexedModel) aModel, createContext(aGXYView));
    } else {
      applyOnModeModel(collect_function, aPaintMode, aModel);
    }

    Collections.sort(collected_objects, modelElementComparator);

    int count = 0;
    for (Object object : collected_objects) {
      count++;
      if (!aFunction.applyOn(object)) {
        break;
      }
    }

    return count;
  }

  /**
   * Bit 1 takes precedence over bit 2: when both are set the whole model is iterated, not only the
   * selection.
   */
  private int applyOnModeModel(ILcdFunction aFunction, int aPaintMode, ILcdModel aModel) {
    boolean stopped = false;
    int count = 0;
    Enumeration elements = null;
    if ((aPaintMode & 1) != 0) {
      elements = aModel.elements();
    } else if ((aPaintMode & 2) != 0) {
      elements = selectedObjects();
    } else {
      return 0;
    }
    while (elements.hasMoreElements() && !stopped) {
      Object object = elements.nextElement();
      if (getFilter() != null && !getFilter().accept(object))
        continue;
      // Filtered-out elements are not counted; the element that stops iteration is.
      count++;
      if (!aFunction.applyOn(object)) {
        stopped = true;
      }
    }
    return count;
  }

  /**
   * Queries the bounds index with the model region matching the clip widened by interactMargin
   * pixels on each side, skipping objects smaller than minObjectSizeForPainting pixels.
   */
  private int applyOnOverlaps(ILcdFunction aFunction, Graphics aGraphics, ILcd2DBoundsIndexedModel a2DBoundsIndexedModel,
                              ILcdGXYContext aGXYContext) {

    ILcdBounds model_bounds = a2DBoundsIndexedModel.getBounds();
    // A model without bounds, for example an empty one, yields nothing to paint.
    if (model_bounds == null) return 0;

    ILcdGXYView view = aGXYContext.getGXYView();

    // Compute the view clip, extended with the interact margin.

    Rectangle view_clip = aGraphics.getClipBounds();
    // Without a clip on the Graphics, the whole view area is used.
    if (view_clip == null) {
      view_clip = new Rectangle(0, 0, view.getWidth(), view.getHeight());
    }
    // With a clip at (100, 50, 200, 100) and margin 5 the query rectangle becomes (95, 45, 210,
    // 110), so objects partly outside the clip, such as icons and wide lines, are still found.
    view_clip = new Rectangle(view_clip.x - interactMargin,
                              view_clip.y - interactMargin,
                              view_clip.width + 2 * interactMargin,
                              view_clip.height + 2 * interactMargin);

    // Compute the model clip bounds corresponding to the extended view clip.
    ILcdBounds model_clip = TLinGXYLayerUtil.computeModelClip(aGXYContext, view_clip, model_bounds);
    // Null means the extended clip does not map into model space, so no element can interact.
    if (model_clip == null) return 0;

    // Compute the model units per pixel, preferably from the full view bounds.
    Rectangle precision_view_clip = view_clip;
    ILcdBounds precision_model_clip = model_clip;
    // The full view gives a steadier units-per-pixel value than a small clip; the clip is the
    // fallback when the full view cannot be mapped.
    Rectangle v_clip = new Rectangle(0, 0, view.getWidth(), view.getHeight());
    ILcdBounds m_clip = TLinGXYLayerUtil.computeModelClip(aGXYContext, v_clip, model_bounds);
    if (m_clip != null) {
      precision_view_clip = v_clip;
      precision_model_clip = m_clip;
    }
    // For a 1000 model-unit wide area shown in 500 pixels this gives 2 units per pixel, so a
    // minimum object size of 1.0 becomes 2 model units.
    double model_units_per_pixel_x = precision_model_clip.getWidth() / precision_view_clip.width;
    double model_units_per_pixel_y = precision_model_clip.getHeight() / precision_view_clip.height;
    double precision_x = 1 * model_units_per_pixel_x;
    double precision_y = 1 * model_units_per_pixel_y;
    double min_size_x = minObjectSizeForPainting * model_units_per_pixel_x;
    double min_size_y = minObjectSizeForPainting * model_units_per_pixel_y;

    // With a condition from the model query configuration at the view's scale, the model is
    // queried with that condition (and the same clip, precision and minimum size).
    if (modelQueryConfiguration.getCondition(TLinModelQueryConfigurationUtil.convertInternalScaleToModelQueryConfigurationScale(view.getScale(), view.getXYWorldReference())) != null) {
      return TLinGXYLayerUtil.applyOnInteractFromOverlaps(createFilteredFunction(aFunction), view_clip, aGXYContext, true,
                                                          a2DBoundsIndexedModel, 1, minObjectSizeForPainting, null, modelQueryConfiguration);
    }
    // The function is wrapped so the layer filter also applies to elements returned by the index.
    return a2DBoundsIndexedModel.applyOnInteract2DBounds(model_clip, true,
                                                         createFilteredFunction(aFunction),
                                                         precision_x, precision_y, min_size_x, min_size_y, true);
  }

  private TLcdGXYContext createContext(ILcdGXYView aGXYView) {
    return new TLcdGXYContext(aGXYView, this);
  }

  /**
   * Paints the layer in the given view, according to the given mode.
   * Nothing is painted when the layer is invisible or the view scale is outside the scale range.
   * Depending on the model and the paint-from-overlaps setting, painting is delegated to
   * {@link #paintFromOverlaps(Graphics, int, ILcd2DBoundsIndexedModel, ILcdGXYContext)} or
   * {@link #paintFromModel(Graphics, int, ILcdModel, ILcdGXYContext)}.
   *
   * @see #paintFromModel(Graphics, int, ILcdModel, ILcdGXYContext)
   */
  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYView aGXYView) {
    // Read once into a local so that the cleanup in finally matches the setup even if
    // setInterruptOnStop-style changes happen during painting.
    boolean interruptOnStop = this.interruptOnStop;
    if (interruptOnStop) {
      // Clears any stale interrupt flag left on this thread so that only a stopPainting during
      // this paint interrupts it.
      Thread.interrupted();
      // Published through a volatile field so stopPainting on another thread can interrupt the
      // painting thread.
      paintThread = Thread.currentThread();
    }

    try {
      if (!isVisible()) {
        // An invisible layer still drops its painted label marks so label hit tests and
        // decluttering no longer see labels from an earlier paint.
        if ((aMode & 0x10) != 0) {
          labelLocations.clearAllPainted(aGXYView, 0);
        }
        return;
      }

      if (getModel() == null)
        throw new NullPointerException("Layer [" + getLabel() + "] does not have a model");

      if (aGraphics == null)
        throw new NullPointerException("Attempt to paint layer [" + getLabel() + "] without Graphics");

      if (aGXYView == null)
        throw new NullPointerException("Attempt to paint layer [" + getLabel() + "] without ILcdGXYView");

      if (modelXYWorldTransfoClass == null)
        throw new NullPointerException("Attempt to paint layer [" + getLabel() + "] without having set ModelXYWorldTransfoClass");

      if (painterProviders == null)
        throw new NullPointerException("Attempt to paint layer [" + getLabel() + "] without having set GXYPainterProvider");

      // Resets the stop flag only after the argument checks, so a stop requested before painting
      // starts is discarded here.
      startPainting();

      double scale = aGXYView.getScale();
      if (getScaleRange() != null) {
        // The scale range is half-open: a scale equal to the maximum is outside and nothing is
        // painted.
        if (scale < getScaleRange().getMin() ||
            scale >= getScaleRange().getMax()) {
          return;
        }
      }

      // Only the selection is requested, but nothing is selected.
      if (((aMode & 3) == 2) &&
          (getSelectionCount() == 0)) {
        return;
      }

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("[" + getLabel() + "] painting " + modeToString(aMode) + "...");
      }

      TLcdGXYContext gxy_context = createContext(aGXYView);
      if (isPaintFromOverlaps() && getModel() instanceof ILcd2DBoundsIndexedModel) {
        paintFromOverlaps(aGraphics, aMode, (ILcd2DBoundsIndexedModel) getModel(), gxy_context);
      } else {
        paintFromModel(aGraphics, aMode, getModel(), gxy_context);
      }
    }
    finally {
      // Cleared so a later stopPainting does not interrupt this thread once it has moved on to
      // other work.
      if (interruptOnStop) {
        paintThread = null;
      }
    }
  }

  /**
   * Clears a pending stop request. It is invoked by the <code>paint</code> method
   * before the painters in the layer are used.
   */
  protected final void startPainting() {
    this.stopRequested = false;
  }

  @Override
  public void stopPainting() {
    // Checked by the paint functions after each element, so painting ends after the element that
    // is in progress.
    this.stopRequested = true;

    if (interruptOnStop) {
      // Copied to a local because the painting thread may null the field between the check and the
      // interrupt call.
      Thread paintThread = this.paintThread;
      if (paintThread != null) {
        paintThread.interrupt();
      }
    }
  }

  protected final boolean isStopPainting() {
    return stopRequested;
  }

  /**
   * Paints all (or only the selected) elements from the model.
   */
  protected void paintFromModel(Graphics aGraphics, int aMode, ILcdModel aModel, ILcdGXYContext aGXYContext) {
    doPaint(aGraphics, aMode, aModel, aGXYContext);
  }

  /**
   * Paints one label identified by a TLcdLabelIdentifier and marks it painted. The label painter
   * helper and label location are reused between calls to avoid allocating per label.
   */
  private class LabelPaintingFunction implements ILcdFunction {
    private Graphics graphics;
    private int painterMode;
    private ILcdGXYContext gxyContext;
    private TLinHandyLabelPainter handyLabelPainter;
    private TLcdLabelLocation labelLocation;

    @Override
    public boolean applyOn(Object aObject) throws IllegalArgumentException {
      TLcdLabelIdentifier label = (TLcdLabelIdentifier) aObject;
      ILcdGXYEditableLabelsLayer layer = (ILcdGXYEditableLabelsLayer) gxyContext.getGXYLayer();
      int fPainterModeWithoutHandles = removeLabelEditModeIfNoEditor(painterMode, label.getDomainObject());
      ILcdGXYLabelPainter label_painter = layer.getGXYLabelPainter(label.getDomainObject());
      if (label_painter == null) {
        return true;
      }
      if (handyLabelPainter == null) {
        handyLabelPainter = new TLinHandyLabelPainter(label_painter);
      } else {
        handyLabelPainter.init(label_painter);
      }
      handyLabelPainter.setLabelIndex(label.getLabelIndex());
      handyLabelPainter.setSubLabelIndex(label.getSubLabelIndex());

      ALcdLabelLocations locations = layer.getLabelLocations();

      if (labelLocation == null) {
        labelLocation = locations.createLabelLocation();
      }

      boolean was_present = locations.getLabelLocationSFCT(label.getDomainObject(),
                                                           label.getLabelIndex(),
                                                           label.getSubLabelIndex(),
                                                           gxyContext.getGXYView(), labelLocation);

      handyLabelPainter.setLabelLocation(labelLocation);

      // A non-sticky label that was moved from its default location while editable, but not while
      // being edited, is put back at location index 0.
      if (was_present &&
          !labelLocation.isSticky() &&
          (labelLocation.getLocationIndex() != 0) &&
          ((labelLocation.getLabelEditMode() & 2) != 0) &&
          ((labelLocation.getLabelEditMode() & 1) == 0)) {

        labelLocation.setLocationIndex(0);
        locations.putLabelLocation(label.getDomainObject(),
                                   label.getLabelIndex(),
                                   label.getSubLabelIndex(),
                                   gxyContext.getGXYView(), labelLocation, 1);
      }

      handyLabelPainter.paintLabel(graphics, fPainterModeWithoutHandles, gxyContext);

      //always mark label as painted
      labelLocations.setPainted(label.getDomainObject(),
                                label.getLabelIndex(),
                                label.getSubLabelIndex(),
                                gxyContext.getGXYView(),
                                true, 1);

      // Returning false on a stop request ends label iteration after the current label.
      return !stopRequested;
    }
  }

  /**
   * Scale ratio is 1 when labels have not yet changed in this view; with a last scale of 0.001 and
   * a current scale of 0.004 the ratio is 4.
   */
  private boolean isLabelScaleRatioInRange(ILcdGXYView aGXYView) {
    double scale_ratio = 1;
    double last_scale = labelListener.getLastScale(aGXYView);
    if (!Double.isNaN(last_scale)) {
      scale_ratio = aGXYView.getScale() / last_scale;
    }
    return (getPaintLabelsScaleRatioInterval() == null) ||
           ((scale_ratio >= getPaintLabelsScaleRatioInterval().getMin()) &&
            (scale_ratio <= getPaintLabelsScaleRatioInterval().getMax()));
  }

  /**
   * Handles are painted only without label flags, with the handles flag set, and when the layer is
   * editable and has an editor provider.
   */
  private boolean canEditHandles(int aMode) {
    return ((aMode & 0x10) == 0 &&
            (aMode & 0x20) == 0 &&
            (aMode & 8) != 0 &&
            isEditable() && isEditableSupported());
  }

  private boolean canEditLabels(int aMode) {
    return ((aMode & 4) == 0 &&
            (aMode & 0x20) == 0 &&
            (aMode & 8) != 0 &&
            isLabelsEditable() && isLabelsEditableSupported());
  }

  protected void paintFromOverlaps(Graphics aGraphics, int aMode, ILcd2DBoundsIndexedModel a2DBoundsIndexedModel, ILcdGXYContext aGXYContext) {
    doPaint(aGraphics, aMode, a2DBoundsIndexedModel, aGXYContext);
  }

  /**
   * Paints in three phases: bodies and handles per painter provider, then the regular labels, then
   * the placed labels. A stop request is checked between phases; a paint exception ends later
   * phases unless the view's handler asks to continue.
   */
  private void doPaint(Graphics aGraphics, int aMode, ILcdModel aModel, ILcdGXYContext aGXYContext) {
    ILcdGXYView view = aGXYContext.getGXYView();
    double scale = aGXYContext.getGXYView().getScale();

    // Unlike the checks in applyOnInteract, a scale equal to the label range maximum counts as
    // inside.
    boolean within_label_scale_range = (getLabelScaleRange() == null) ||
                                       (scale >= getLabelScaleRange().getMin() &&
                                        scale <= getLabelScaleRange().getMax());

    boolean stopped_after_exception = false;
    long total_time = (isTraceOn() ? System.currentTimeMillis() : 0);

    int count = 0;

    if (((aMode & 4) != 0) || canEditHandles(aMode)) {
      // Only the all, selection, bodies and handle bits are passed on, so element painting does
      // not also trigger label handling.
      int layer_mode = aMode & 0xf;

      for (int painter_providers_index = 0;
           painter_providers_index < painterProviders.length && !stopped_after_exception;
           painter_providers_index++) {
        // Computed per provider but from the same mode; each provider paints all matching elements
        // in its own pass, so later providers paint on top.
        int painter_mode = TLinGXYPainterUtil.layerModeToPainterMode(aMode, this);
        if (TLinGXYPainterUtil.testPainterModeContent(painter_mode)) {
          ILcdGXYPainterProvider painter_provider = painterProviders[painter_providers_index];
          ILcdFunction paint_function = createPaintFunction(aGraphics,
                                                            painter_provider,
                                                            painter_mode,
                                                            aGXYContext);
          try {
            count += applyOnInteract(paint_function, aGraphics, layer_mode, aModel, view);
          } catch (Exception ex) {
            if (!view.getPaintExceptionHandler().handlePaintException(ex, this)) {
              stopped_after_exception = true;
            }
          }
        }
      }
    }

    if (stopRequested) {
      if (sLogger.isTraceEnabled()) {
        sLogger.debug("[" + getLabel() + "] STOP in paint: return...");
      }
      return;
    }

    if (((aMode & 0x10) != 0 || canEditLabels(aMode)) && !stopped_after_exception) {
      if (layerLabelPainter != null) {
        try {
          layerLabelPainter.paintLabel(aGraphics, this, aGXYContext.getGXYView(), toLabelPaintMode(aMode));
        } catch (Exception ex) {
          if (!view.getPaintExceptionHandler().handlePaintException(ex, this)) {
            stopped_after_exception = true;
          }
        }
      }

      boolean selected = (aMode & 2) != 0;

      //if we do not paint here, we delete all labels that were present
      if (!(isLabeled() || selected && isSelectionLabeled()) || !within_label_scale_range) {
        labelLocations.clearAllPainted(view, 0);
      } else if (layerLabelPainter == null) {
        try {
          // Only the all-elements pass clears previous marks with mode 1; the selection pass adds
          // to them so labels from the all pass stay marked.
          if (!selected) {
            labelLocations.clearAllPainted(view, 1);
          }
          int painter_mode = toPlacedLabelMode(aMode) |
                             toLabelEditMode(aMode);
          if (TLinGXYPainterUtil.testLabelPainterModeContent(painter_mode)) {
            ILcdFunction label_painting_function = createLabelPaintingFunction(aGraphics,
                                                                               painter_mode,
                                                                               aGXYContext);
            // Keeps the all, selection, handles and labels bits and drops bodies and placed
            // labels.
            int mode = (aMode & 0x1b);
            applyOnLabelInteract(label_painting_function, aGraphics, mode, aModel, view);
          }
          // Collected label location and painted changes are sent once per pass rather than per
          // label.
          labelLocations.fireCollectedChanges(view);
          labelLocations.fireCollectedLabelPaintedChanges(view);
        } catch (Exception ex) {
          if (!view.getPaintExceptionHandler().handlePaintException(ex, this)) {
            stopped_after_exception = true;
          }
        }
      }
    }

    if (stopRequested) {
      if (sLogger.isTraceEnabled()) {
        sLogger.debug("[" + getLabel() + "] STOP in paint: return...");
      }
      return;
    }

    // Placed labels are skipped after a large zoom since the last label change, because their
    // positions no longer fit the view.
    if (((aMode & 0x20) != 0) && isLabelScaleRatioInRange(aGXYContext.getGXYView())) {
      // Placed labels are only painted when the scale ratio lies within the allowed interval.
      if (!stopped_after_exception) {
        try {
          // The placed-labels flag is replaced by the plain labels flag so the labeling painter's
          // mode goes through regular label handling.
          int new_mode = (aMode & ~0x20) | 0x10;
          labelingPainter.paintLabels(aGraphics, this, view, toPlacedLabelMode(aMode) |
                                                             toLabelEditMode(aMode),
                                      new_mode);
        } catch (Exception ex) {
          if (!view.getPaintExceptionHandler().handlePaintException(ex, this)) {
            stopped_after_exception = true;
          }
        }
      }
    }

    if (stopRequested) {
      if (sLogger.isTraceEnabled()) {
        sLogger.debug("[" + getLabel() + "] STOP in paint: return...");
      }
      return;
    }

    if (sLogger.isTraceEnabled()) {
      total_time = System.currentTimeMillis() - total_time;
      if (aModel instanceof ILcdIntegerIndexedModel) {
        sLogger.trace(
            "[" + getLabel() + "] painted " + count + " out of " +
            ((ILcdIntegerIndexedModel) aModel).size() + " elements in " + total_time + " " +
            "ms");
      } else {
        sLogger.trace(
            "[" + getLabel() + "] painted " + count + " elements in " + total_time + " ms");
      }
    }
  }

  /**
   * Keeps painters from drawing edit handles for elements that have no editor.
   */
  private int removeEditModeIfNoEditor(int aPainterMode, Object aObject) {
    if ((aPainterMode & 2) != 0 &&
        getGXYEditor(aObject) == null)
      return aPainterMode & ~2;
    return aPainterMode;
  }

  private int removeLabelEditModeIfNoEditor(int aPainterMode, Object aObject) {
    if ((aPainterMode & 2) != 0 &&
        getGXYLabelEditor(aObject) == null)
      return aPainterMode & ~2;
    return aPainterMode;
  }

  // Maps the all/selection layer mode flags onto label painter mode flags.
  private int toPlacedLabelMode(int aLayerMode) {
    int result = 0;
    if ((aLayerMode & 1) != 0)
      result |= 0x10;
    if ((aLayerMode & 2) != 0)
      result |= 0x20;
    return result;
  }

  // Maps the label and handles layer mode flags onto label painter mode flags.
  private int toLabelEditMode(int aLayerMode) {
    // Either label flag enables bit 1; bit 2 is set only for the handles flag on a layer whose
    // labels are editable and have an editor provider.
    int result = 0;
    if ((aLayerMode & (0x10 | 0x20)) != 0) {
      result |= 1;
    }
    if ((aLayerMode & 8) != 0 && isLabelsEditable() && isLabelsEditableSupported()) {
      result |= 2;
    }
    return result;
  }

  // Maps the all/selection layer mode flags onto the layer label painter mode.
  private int toLabelPaintMode(int aLayerMode) {
    int result = 0;
    if ((aLayerMode & 1) != 0)
      result |= 1;
    if ((aLayerMode & 2) != 0)
      result |= 2;
    return result;
  }

  /**
   * The stop flag is read after each element so a stop request ends painting of this provider
   * after the current element.
   */
  private ILcdFunction createPaintFunction(final Graphics aGraphics,
                                           final ILcdGXYPainterProvider aPainterProvider,
                                           final int aPainterMode,
                                           final ILcdGXYContext aGXYContext) {
    return new ILcdFunction() {
      @Override
      public boolean applyOn(Object aObject) throws IllegalArgumentException {
        ILcdGXYPainter painter = aPainterProvider.getGXYPainter(aObject);
        if (painter != null) {
          painter.paint(aGraphics, removeEditModeIfNoEditor(aPainterMode, aObject), aGXYContext);
        }
        return !stopRequested;
      }
    };
  }

  private ILcdFunction createLabelPaintingFunction(Graphics aGraphics,
                                                   int aLabelPainterMode, ILcdGXYContext aGXYContext) {
    LabelPaintingFunction label_painting_function = new LabelPaintingFunction();
    label_painting_function.graphics = aGraphics;
    label_painting_function.gxyContext = aGXYContext;
    label_painting_function.painterMode = aLabelPainterMode;
    return label_painting_function;
  }

  /**
   * Filtered-out elements make the wrapper return true, so they are skipped without stopping the
   * iteration.
   */
  private ILcdFunction createFilteredFunction(ILcdFunction aFunction) {
    FilterWrapperFunction function = new FilterWrapperFunction();
    function.function = aFunction;
    return function;
  }

  private class FilterWrapperFunction implements ILcdFunction {
    private ILcdFunction function;

    @Override
    public boolean applyOn(Object aObject) throws IllegalArgumentException {
      return (getFilter() != null)
             ? (!getFilter().accept(aObject) || function.applyOn(aObject))
             : function.applyOn(aObject);
    }
  }

  /**
   * Converts the given mode to a more readable string to be used in debugging.
   */
  public static String modeToString(int aMode) {
    String mode;

    if ((aMode & 2) != 0) {
      mode = "SELECTION";
    } else if ((aMode & 1) != 0) {
      mode = "ALL";
    } else {
      mode = "";
    }
    if ((aMode & 0x10) != 0) {
      mode += "+LABELS";
    }
    if ((aMode & 0x20) != 0) {
      mode += "+PLACED_LABELS";
    }
    if ((aMode & 8) != 0) {
      mode += "+HANDLES";
    }

    if ((aMode & 4) != 0) {
      mode += "+BODIES";
    }

    return mode;
  }

  /**
   * Remembers, per view, the view scale at which labels last changed or were marked painted; used
   * to compare with the current scale. Weak keys let views be collected.
   */
  private class LabelChangeListener implements ILcdLabelLocationListener, ILcdLabelPaintedListener {

    private List<ILcdView> changedViews = new ArrayList<ILcdView>();
    private WeakHashMap<ILcdView, Double> viewScales = new WeakHashMap<ILcdView, Double>();

    @Override
    public void labelPaintedChanged(TLcdLabelPaintedEvent aEvent) {
      aEvent.processChangedPaintedLabels(new TLcdLabelPaintedEvent.LabelPaintedFunction() {
        @Override
        public boolean applyOnLabel(Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView, boolean aPainted) {
          if (!changedViews.contains(aView)) {
            changedViews.add(aView);
          }
          return true;
        }
      });

      updateViewScales();
    }

    @Override
    public void labelLocationChanged(TLcdLabelLocationEvent aEvent) {
      aEvent.processChangedLabels(new TLcdLabelLocationEvent.LabelFunction() {
        @Override
        public boolean applyOnLabel(Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView) {
          if (!changedViews.contains(aView)) {
            changedViews.add(aView);
          }
          return true;
        }
      });

      updateViewScales();
    }

    /**
     * Collects views during event processing and records scales afterwards, so each changed view
     * is stored once per event.
     */
    private void updateViewScales() {
      for (ILcdView view : changedViews) {
        if (view instanceof ILcdGXYView) {
          ILcdGXYView gxyView = (ILcdGXYView) view;
          viewScales.put(gxyView, gxyView.getScale());
        }
      }
      changedViews.clear();
    }

    /**
     * NaN means no label change has been seen for this view.
     */
    public double getLastScale(ILcdView aView) {
      Double scale_range = viewScales.get(aView);
      return (scale_range == null)
             ? Double.NaN
             : scale_range.doubleValue();
    }
  }

  /**
   * Orders raster model elements by pixel density, lowest first, after any user comparator;
   * non-raster elements sort after rasters and compare equal to each other. Installed only while
   * the model descriptor is a TLcdRasterModelDescriptor.
   */
  private static class DelegatingModelComparator implements Comparator<Object> {
    private Comparator<Object> delegate;

    @Override
    public int compare(Object o1, Object o2) {
      // The user comparator takes priority; the raster ordering only breaks its ties, so a
      // delegate returning 0 for all pairs still yields density order.
      if (delegate != null) {
        int result = delegate.compare(o1, o2);
        if (result != 0) {
          return result;
        }
      }

      boolean o1IsRaster = o1 instanceof ILcdRaster;
      boolean o2IsRaster = o2 instanceof ILcdRaster;

      // Rasters come before non-rasters, so for two elements where only the first is a raster the
      // result is -1.
      if (o1IsRaster && !o2IsRaster) {
        return -1;
      } else if (!o1IsRaster && o2IsRaster) {
        return 1;
      } else if (!o1IsRaster && !o2IsRaster) {
        return 0;
      }

      // Both are rasters here; for densities 0.5 and 2.0 the result is negative, so the coarser
      // raster is applied first.
      double d1 = ((ILcdRaster) o1).getPixelDensity();
      double d2 = ((ILcdRaster) o2).getPixelDensity();
      return Double.compare(d1, d2);
    }

    public Comparator<Object> getDelegate() {
      return delegate;
    }

    public void setDelegate(Comparator<Object> aDelegateComparator) {
      this.delegate = aDelegateComparator;
    }
  }
}
