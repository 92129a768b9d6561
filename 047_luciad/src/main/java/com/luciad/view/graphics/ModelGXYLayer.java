package com.luciad.view.graphics;


import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.format.raster.RasterModelBase;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.util.LayerLabels;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.internal.util.streams.Streams;
import com.luciad.internal.view.ViewDependentModel;
import com.luciad.internal.view.ViewQuery;
import com.luciad.internal.view.overlay.ViewUtil;
import com.luciad.internal.view.gxy.labeling.PlacedLabelPainter;
import com.luciad.internal.view.gxy.painter.ShapeRenderState;
import com.luciad.math.Range;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelContainer;
import com.luciad.model.OverlapModel;
import com.luciad.model.SizedModel;
import com.luciad.ogc.filter.Condition;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.transformation.TLcdDefaultModelXYWorldTransformation;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdInterval;
import com.luciad.util.ILcdInterval;
import com.luciad.util.lifecycle.Releasable;
import com.luciad.util.lifecycle.ResourceTracker;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.LabelLocation;
import com.luciad.view.LabelLocations;
import com.luciad.view.LabelLocationsImpl;
import com.luciad.view.LayerBase;
import com.luciad.view.MapScale;
import com.luciad.view.ModelQueryConfiguration;
import com.luciad.view.ObjectLocator;
import com.luciad.view.ZoomAnchor;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelLabelingAlgorithmProvider;
import com.luciad.view.gxy.labeling.algorithm.LabelingAlgorithm;
import com.luciad.view.gxy.editor.RasterGXYPainter;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;
import java.util.Vector;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Stream;

/**
 * A layer wrapper around a model. The shape-specific painters are provided through a painter provider
 * mechanism. This layer also determines whether labels should be painted and
 * keeps track of locations for painted shape labels.
 *
 * @see GXYPainterProvider
 * @see GXYEditorProvider
 */
public class ModelGXYLayer extends LayerBase implements EditableLabelsLayer {
  ///////////////////////////////////////////////////////////////////////////
  // Logging
  ///////////////////////////////////////////////////////////////////////////

  private static Logger sLogger = LoggerFactory.getLogger(ModelGXYLayer.class.getName());

  public static ILcdGXYLayerFactory asFactory(Predicate<ILcdModel> aEnable, Consumer<ModelGXYLayer> aCustomizer ) {
    return aModel -> {
      checkModel(aModel);
      if (aEnable.test(aModel)) {
        ModelGXYLayer layer = create(aModel);
        aCustomizer.accept(layer);
        // A layer from the factory must end up with a painter; a customizer that leaves none
        // causes a failure instead of a layer that cannot paint.
        if (layer.getGXYPainterProvider() == null) {
          throw new RuntimeException("layer.getGXYPainterProvider() still returns null after customization, you should at least provide a painter " +
                                     "for your layer, for example a TLcdGXYShapePainter or a TLcdGXYImagePainter, depending on the data in your model.");
        }
        return layer;
      } else {
        // A model rejected by aEnable gives a null layer rather than an exception.
        return null;
      }
    };
  }

  private static void checkModel(ILcdModel aModel) {
    if (aModel == null) {
      throw new IllegalArgumentException("Provided ILcdModel is null, expecting a valid instance.");
    }
  }

  public static ModelGXYLayer create(ILcdModel aModel) {
    checkModel(aModel);
    ModelGXYLayer layer;
    if (aModel instanceof ModelContainer) {
      layer = new ModelContainerGXYLayer(aModel);
    } else {
      layer = new ModelGXYLayer(aModel);
    }
    layer.setGXYPen(GXYPens.penFor(aModel.getModelReference()));

    // Choose predefined painter when possible
    if (aModel.getModelMetadata().getDataTypes().size() == 1) {
      switch (aModel.getModelMetadata().getDataTypes().iterator().next()) {
        case RASTER:
          layer.setGXYPainterProvider(new RasterGXYPainter());
          break;
        case VECTOR:
          layer.setGXYPainterProvider(new StyledShapePainter());
      }
    }
    return layer;
  }

  /**
   * Switches trace logging on or off for all ModelGXYLayers.
   *
   * @param aOn <code>true</code> to enable tracing, <code>false</code> to disable it
   */
  public static void setClassTraceOn( boolean aOn ) {
    sLogger = LogConfig.withTraceAll( sLogger, aOn );
  }

  @Override
  public void setTraceOn( boolean aOn ) {
    sLogger = LogConfig.withTracedObject( sLogger, this, aOn );
  }

  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Creates a new ModelGXYLayer without a model.
   */
  public ModelGXYLayer() {
    initialize();
  }

  /**
   * Creates a new ModelGXYLayer with the given model and a label derived from the model.
   *
   * @param aILcdModel the model to paint
   */
  public ModelGXYLayer(ILcdModel aILcdModel) {
    this(aILcdModel, LayerLabels.labelOf(aILcdModel));
  }

  /**
   * Creates a new ModelGXYLayer with the given label.
   *
   * @param aLabel the label for this layer
   */
  public ModelGXYLayer(String aLabel) {
    super(aLabel);
    initialize();
  }

  /**
   * Constructs a new ModelGXYLayer for the given model and label.
   * @param aModel the model
   * @param aLabel the label
   */
  public ModelGXYLayer(ILcdModel aModel, String aLabel) {
    super(aModel, aLabel);
    initialize();
  }

  /**
   * Creates a new ModelGXYLayer.
   *
   * @param aLabel the label
   * @param aGXYPen the pen to draw with
   */
  public ModelGXYLayer(String aLabel, GXYPen aGXYPen) {
    super(aLabel);
    initialize();
    setGXYPen(aGXYPen);
  }

  /**
   * <p>
   * Creates a new ModelGXYLayer.
   * </p>
   *
   * @param aModel The model.
   * @param aLabel the label
   * @param aGXYPen the pen to draw with
   */
  public ModelGXYLayer(ILcdModel aModel, String aLabel, GXYPen aGXYPen) {
    super(aModel, aLabel);
    initialize();
    setGXYPen(aGXYPen);
  }

  private void initialize() {
    // keep track of locations for the painted labels
    registerLabelListeners(labelLocations);
    updateComparator();

    if (getModel() != null) {
      // With a model present, a pen is built from its reference, replacing the default pen made at
      // field initialisation.
      gxyPen = GXYPens.createPen(getModel().getModelReference(), RenderQuality.FASTEST);
    }
  }

  /**
   * Sets the underlying data and updates the {@link #setModelElementComparator(Comparator)}
   * @param aLcdModel a model
   */
  @Override
  public void setModel( ILcdModel aLcdModel ) {
    super.setModel(aLcdModel);
    updateComparator();
  }

  private void registerLabelListeners(LabelLocations aLocations) {
    aLocations.addLabelPaintedListener(labelListener);
    aLocations.addLabelLocationListener(labelListener);
  }

  private Class modelXYWorldTransfoClass = TLcdDefaultModelXYWorldTransformation.class;

  /**
   * Sets the class to be used as the model to world transformation.
   * <p>Default value is {@link TLcdDefaultModelXYWorldTransformation}.
   *
   * @param aModelXYWorldTransfoClass the transformation class
   * @see #getModelXYWorldTransfoClass
   */
  public void setModelXYWorldTransfoClass( Class aModelXYWorldTransfoClass ) {
    Class oldModelXYWorldTransfoClass = modelXYWorldTransfoClass;
    modelXYWorldTransfoClass = aModelXYWorldTransfoClass;
    firePropertyChangeEvent(new PropertyChangeEvent(this,
                                                    "modelXYWorldTransfoClass",
                                                    oldModelXYWorldTransfoClass,
                                                    modelXYWorldTransfoClass));
  }

  /**
   * Returns the class to be used as the model to world transformation.
   *
   * @return the class for the model to world transformation
   */
  @Override
  public Class getModelXYWorldTransfoClass() {
    return modelXYWorldTransfoClass;
  }

  private GXYPen gxyPen = new DefaultGXYPen();

  /**
   * Gets the GXY pen that the painter has to use when painting an object.
   *
   * @return the GXY pen to paint with
   */
  @Override
  public GXYPen getGXYPen() {
    return gxyPen;
  }

  /**
   * Sets the GXY pen that the painter has to use when painting an object.
   * A <code>null</code> pen is ignored.
   *
   * @param aGXYPen the GXY pen to paint with
   */
  public void setGXYPen( GXYPen aGXYPen ) {
    if (aGXYPen == null) {
      return;
    }

    GXYPen oldGXYPen = gxyPen;
    gxyPen = aGXYPen;
    firePropertyChangeEvent(new PropertyChangeEvent(
        this,
        "GXYPen",
        oldGXYPen,
        gxyPen));
  }

  /**
   * Locations of the painted labels.
   */
  LabelLocations labelLocations = new LabelLocationsImpl(this, new LabelLocation(10, 10, 0.0, 0));

  @Override
  public LabelLocations getLabelLocations() {
    return labelLocations;
  }

  /**
   * Sets a new {@link LabelLocations} implementation. The label listeners of this layer are moved from the old
   * to the new instance.
   *
   * @param aLabelLocations the new <code>LabelLocations</code>, must never be <code>null</code>.
   * @throws IllegalArgumentException if <code>aLabelLocations == null</code>
   */
  public void setLabelLocations(LabelLocations aLabelLocations) {
    // Listeners move from the old instance to the new one, so the old instance no longer reports
    // to this layer.
    if (aLabelLocations == null) {
      throw new IllegalArgumentException("aLabelLocations should not be null");
    }

    LabelLocations oldLocations = labelLocations;
    labelLocations = aLabelLocations;
    oldLocations.removeLabelPaintedListener(labelListener);
    oldLocations.removeLabelLocationListener(labelListener);

    registerLabelListeners(labelLocations);
    firePropertyChangeEvent(new PropertyChangeEvent(
        this,
        "labelLocations",
        oldLocations,
        aLabelLocations));
  }

  private double minimumObjectSizeForPainting = 1.0;

  /**
   * Returns the minimum object size that is passed on when querying overlap models.
   *
   * @return the minimum object size for painting
   * @see #setMinimumObjectSizeForPainting(double)
   */
  public double getMinimumObjectSizeForPainting() {
    return minimumObjectSizeForPainting;
  }

  /**
   * Sets the minimum object size that is passed on when querying overlap models.
   *
   * @param aMinimumObjectSizeForPainting the minimum object size for painting
   * @see #getMinimumObjectSizeForPainting()
   */
  public void setMinimumObjectSizeForPainting( double aMinimumObjectSizeForPainting ) {
    minimumObjectSizeForPainting = aMinimumObjectSizeForPainting;
  }

  private int interactMargin = 32;

  /**
   * Returns the margin added around the clip area when interacting with overlap models.
   * @return the interact margin
   */
  public int getInteractMargin() {
    return interactMargin;
  }

  /**
   * Sets the margin added around the clip area when interacting with overlap models.
   * @param aInteractMargin the new interact margin
   */
  public void setInteractMargin( int aInteractMargin ) {
    interactMargin = aInteractMargin;
  }

  /**
   * Optional painter that paints all the layer labels in one paint cycle.
   * By default, no such GXYLayerLabelPainter is installed, so the layer paints
   * its own labels, one by one.
   */
  private GXYLayerLabelPainter gxyLayerLabelPainter;
  public void setGXYLayerLabelPainter(GXYLayerLabelPainter aGXYLayerLabelPainter) {
    GXYLayerLabelPainter oldPainter = gxyLayerLabelPainter;
    gxyLayerLabelPainter = aGXYLayerLabelPainter;
    // Identity comparison: setting the same painter again fires no event.
    if ( oldPainter != gxyLayerLabelPainter ) {
      firePropertyChangeEvent(new PropertyChangeEvent(
          this,
          "GXYLayerLabelPainter",
          oldPainter,
          gxyLayerLabelPainter));
    }
  }

  public GXYLayerLabelPainter getGXYLayerLabelPainter() {
    return gxyLayerLabelPainter;
  }

  /**
   * Provides a labeling algorithm for a given label.
   * By default, none is installed, so no labeling algorithm is returned.
   */
  private ILcdGXYLabelLabelingAlgorithmProvider labelingAlgorithmProvider;
  @Override
  public LabelingAlgorithm getGXYLabelingAlgorithm(ObjectLocator aLabelToPlace) {
    return labelingAlgorithmProvider != null? labelingAlgorithmProvider.getLabelingAlgorithm(aLabelToPlace) : null;
  }

  /**
   * Indicates if labels will be painted. If this property is set to <CODE>true</CODE> then all
   * labels are painted. Else no labels will be painted, except if {@link #isSelectionLabeled()} is
   * set to <CODE>true</CODE>.
   */
  private boolean labeled = false;

  @Override
  public void setLabeled(boolean aLabeled) {
    boolean oldState = labeled;
    labeled = aLabeled;
    if (!(oldState == labeled)) {
      firePropertyChangeEvent(new PropertyChangeEvent(
          this,
          "labeled",
          oldState,
          labeled));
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

  /**
   * Indicates whether the label editors of this layer can be used to edit existing labels.
   */
  private boolean labelsEditable = false;

  @Override
  public void setLabelsEditable(boolean aLabelsEditable) {
    boolean oldValue = labelsEditable;
    labelsEditable = aLabelsEditable;
    if (oldValue != labelsEditable) {
      firePropertyChangeEvent(new PropertyChangeEvent(
          this,
          "labelsEditable",
          oldValue,
          labelsEditable));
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
   * Providers for the GXYPainters
   */
  private ILcdGXYPainterProvider[] painterProviders;

  /**
   * Indicates whether overlap models are painted from their overlaps.
   * @see #paintFromOverlaps(Graphics, int, OverlapModel, GXYContext)
   */
  private boolean paintFromOverlaps = true;

  /**
   * Sets a single painter provider for painting the shapes of individual objects.
   *
   * @param aGXYPainterProvider the shape painter provider to use.
   * @see #getGXYPainterProvider()
   * @see #getGXYPainterProviderArray()
   */
  public void setGXYPainterProvider(ILcdGXYPainterProvider aGXYPainterProvider) {
    // Only the first provider is reported as the old value, even if an array of several was
    // installed.
    ILcdGXYPainterProvider oldProvider = (painterProviders == null) ?
                                     null : painterProviders[0];
    painterProviders = new ILcdGXYPainterProvider[]{aGXYPainterProvider};
    firePropertyChangeEvent(new PropertyChangeEvent(
        this,
        "GXYPainterProvider",
        oldProvider,
        painterProviders[0]));
  }

  /**
   * Sets the painter providers for painting the shapes of individual objects.
   *
   * @param aGXYPainterProviderArray an array of shape painter providers.
   * @see #getGXYPainterProviderArray()
   * @see #getGXYPainterProvider()
   */
  public void setGXYPainterProviderArray( ILcdGXYPainterProvider[] aGXYPainterProviderArray ) {
    ILcdGXYPainterProvider[] oldProviders = painterProviders;
    painterProviders = aGXYPainterProviderArray;
    firePropertyChangeEvent(new PropertyChangeEvent(
        this,
        "GXYPainterProviderArray",
        oldProviders,
        painterProviders));
  }

  /**
   * Returns the first painter provider of this layer.
   *
   * @return the painter provider, or <CODE>null</CODE> if there is no painter provider.
   * @see #getGXYPainterProviderArray()
   * @see #setGXYPainterProvider(GXYPainterProvider)
   * @see #setGXYPainterProviderArray(GXYPainterProvider[])
   */
  public ILcdGXYPainterProvider getGXYPainterProvider() {
    // Assumes any installed array is non-empty; an empty array from setGXYPainterProviderArray
    // makes this throw.
    return (painterProviders == null) ? null : painterProviders[0];
  }

  /**
   * <p>
   * Get the array of {@link GXYPainterProvider} instances that are
   * used to provide GXYPainter instances for the objects in the layer's model.
   * </p>
   *
   * @return An array of {@link GXYPainterProvider} instances.
   * @see #getGXYPainterProvider()
   * @see #setGXYPainterProviderArray(GXYPainterProvider[])
   */
  public ILcdGXYPainterProvider[] getGXYPainterProviderArray() {
    return painterProviders;
  }

  /**
   * Provider for the GXYEditors.
   */
  private GXYEditorProvider editorProvider;

  /**
   * Sets the GXYEditorProvider.
   *
   * @param aGXYEditorProvider the provider for GXYEditor objects
   * @see #getGXYEditorProvider()
   */
  public void setGXYEditorProvider( GXYEditorProvider aGXYEditorProvider ) {
    GXYEditorProvider oldProvider = editorProvider;
    // Editable support is sampled before and after the change so that "editableSupported" is fired
    // only when it actually flips.
    boolean oldEditable = isEditableSupported();
    editorProvider = aGXYEditorProvider;
    boolean newEditable = isEditableSupported();
    firePropertyChangeEvent(new PropertyChangeEvent(
        this,
        "GXYEditorProvider",
        oldProvider,
        editorProvider));
    if (oldEditable != newEditable) {
      if (newEditable) {
        firePropertyChangeEvent(new PropertyChangeEvent(
            this,
            "editableSupported",
            Boolean.FALSE,
            Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(
            this,
            "editableSupported",
            Boolean.TRUE,
            Boolean.FALSE));
      }
    }
  }

  /**
   * Returns the GXYEditorProvider.
   *
   * @return the current provider for GXYEditor objects
   * @see #setGXYEditorProvider(GXYEditorProvider)
   */
  public GXYEditorProvider getGXYEditorProvider() {
    return editorProvider;
  }

  @Override
  public ILcdGXYPainter getGXYPainter( Object aObject ) {
    ILcdGXYPainter painter = null;
    if (painterProviders != null) {
      int i = 0;
      // The first provider that returns a non-null painter wins; later providers are not asked.
      while ((painter == null) && (i < painterProviders.length)) {
        painter = painterProviders[i].getGXYPainter(aObject);
        i++;
      }
    }
    return painter;
  }

  public Enumeration getGXYPainters(Object aObject) {
    Vector painters = new Vector();
    if (painterProviders != null) {
      for (ILcdGXYPainterProvider painterProvider : painterProviders) {
        ILcdGXYPainter painter = painterProvider.getGXYPainter(aObject);
        if (painter != null) {
          painters.addElement(painter);
        }
      }
    }
    return painters.elements();
  }

  @Override
  public ILcdGXYEditor getGXYEditor( Object aObject ) {
    ILcdGXYEditor editor = null;
    if (editorProvider != null) {
      editor = editorProvider.getGXYEditor(aObject);
    }
    return editor;
  }

  /**
   * Provider for the GXYLabelPainters
   */
  private GXYLabelPainterProvider labelPainterProvider;

  /**
   * Sets the GXYLabelPainterProvider and fires property change events.
   * The painter provider creates label painters which paint labels for objects in the model.
   *
   * @param aGXYLabelPainterProvider the label painter provider to use.
   * @see #getGXYLabelPainterProvider()
   */
  public void setGXYLabelPainterProvider(GXYLabelPainterProvider aGXYLabelPainterProvider) {
    GXYLabelPainterProvider oldProvider = labelPainterProvider;
    // Labeled support depends only on a non-null label painter provider, so "labeledSupported"
    // fires when the provider goes to or from null.
    boolean oldLabeled  = isLabeledSupported();
    labelPainterProvider = aGXYLabelPainterProvider;
    boolean newLabeled  = isLabeledSupported();
    firePropertyChangeEvent(new PropertyChangeEvent(
        this,
        "GXYLabelPainterProvider",
        oldProvider,
        labelPainterProvider));
    if (oldLabeled != newLabeled) {
      if (newLabeled) {
        firePropertyChangeEvent(new PropertyChangeEvent(
            this,
            "labeledSupported",
            Boolean.FALSE,
            Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(
            this,
            "labeledSupported",
            Boolean.TRUE,
            Boolean.FALSE));
      }
    }
  }

  /**
   * Returns the provider of the label painters of this layer.
   *
   * @return the label painter provider, or <CODE>null</CODE> if there is none.
   * @see #setGXYLabelPainterProvider(GXYLabelPainterProvider)
   */
  public GXYLabelPainterProvider getGXYLabelPainterProvider() {
    return labelPainterProvider;
  }

  @Override
  public GXYLabelPainter getGXYLabelPainter( Object aObject ) {
    if (labelPainterProvider != null) {
      return labelPainterProvider.getGXYLabelPainter(aObject);
    }
    return null;
  }

  /**
   * Provider for shape label editors.
   */
  private GXYLabelEditorProvider labelEditorProvider;

  /**
   * Sets the GXYLabelEditorProvider.
   *
   * @param aGXYLabelEditorProvider the provider for GXYLabelEditor objects
   * @see #getGXYLabelEditorProvider()
   */
  public void setGXYLabelEditorProvider(GXYLabelEditorProvider aGXYLabelEditorProvider) {
    GXYLabelEditorProvider oldProvider = labelEditorProvider;
    boolean oldEditable = isLabelsEditableSupported();
    labelEditorProvider = aGXYLabelEditorProvider;
    boolean newEditable = isLabelsEditableSupported();
    firePropertyChangeEvent(new PropertyChangeEvent(
        this,
        "GXYLabelEditorProvider",
        oldProvider,
        labelEditorProvider));
    if (oldEditable != newEditable) {
      if (newEditable) {
        firePropertyChangeEvent(new PropertyChangeEvent(
            this,
            "labelsEditableSupported",
            Boolean.FALSE,
            Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(
            this,
            "labelsEditableSupported",
            Boolean.TRUE,
            Boolean.FALSE));
      }
    }
  }

  public ILcdGXYLabelLabelingAlgorithmProvider getGXYLabelingAlgorithmProvider() {
    return labelingAlgorithmProvider;
  }

  /**
   * Sets an ILcdGXYLabelLabelingAlgorithmProvider on this layer.
   * @see #getGXYLabelingAlgorithmProvider()
   * @param aGXYLabelLabelingAlgorithmProvider the new labeling algorithm provider. A property change event
   * with the old and new provider is fired if the provider changes.
   */
  public void setGXYLabelingAlgorithmProvider(final ILcdGXYLabelLabelingAlgorithmProvider aGXYLabelLabelingAlgorithmProvider) {
    ILcdGXYLabelLabelingAlgorithmProvider oldProvider = labelingAlgorithmProvider;
    labelingAlgorithmProvider = aGXYLabelLabelingAlgorithmProvider;

    if (oldProvider != aGXYLabelLabelingAlgorithmProvider) {
      firePropertyChangeEvent(new PropertyChangeEvent(this, "GXYLabelingAlgorithmProvider", oldProvider, labelingAlgorithmProvider));
    }
  }

  /**
   * Returns the included GXYLabelEditorProvider.
   *
   * @return the provider for shape label editors.
   */
  public GXYLabelEditorProvider getGXYLabelEditorProvider() {
    return labelEditorProvider;
  }

  @Override
  public GXYLabelEditor getGXYLabelEditor(Object aObject) {
    if (labelEditorProvider != null) {
      return labelEditorProvider.getGXYLabelEditor(aObject);
    }
    return null;
  }

  private ILcdIcon icon;

  @Override
  public ILcdIcon getIcon() {
    return icon;
  }

  @Override
  public void setIcon(ILcdIcon aIcon) {
    ILcdIcon oldIcon = icon;
    icon = aIcon;
    firePropertyChangeEvent(new PropertyChangeEvent(
        this,
        "icon",
        oldIcon,
        icon));
  }

  /**
   * Instructs this layer to paint overlap models from their overlaps.
   * @param aPaintFromOverlaps whether to paint from the overlaps
   * @see #isPaintFromOverlaps()
   */
  public void setPaintFromOverlaps(boolean aPaintFromOverlaps) {
    boolean oldValue = paintFromOverlaps;
    paintFromOverlaps = aPaintFromOverlaps;
    if (oldValue != paintFromOverlaps) {
      firePropertyChangeEvent(new PropertyChangeEvent(
          this, "paintFromOverlaps", oldValue, paintFromOverlaps));
    }
  }

  /**
   * @return true if overlap models are painted from their overlaps.
   * @see #setPaintFromOverlaps(boolean)
   */
  public boolean isPaintFromOverlaps() {
    return paintFromOverlaps;
  }

  /**
   * Comparator for elements in the model.
   */
  private Comparator<Object> modelElementComparator;

  /**
   * Sets the comparator that orders the model elements before they are interacted with.
   * For raster models, it is used as fallback of the installed pixel density comparator.
   * @param aModelElementComparator the comparator, or <code>null</code>
   */
  public void setModelElementComparator(Comparator<Object> aModelElementComparator) {
    // While a pixel density comparator is installed, the given comparator becomes its fallback
    // instead of replacing it, so raster ordering stays in force.
    if (modelElementComparator instanceof PixelDensityComparator) {
      ((PixelDensityComparator) modelElementComparator).setFallbackComparator(aModelElementComparator);
    } else {
      modelElementComparator = aModelElementComparator;
    }
  }

  /**
   * Returns the optional comparator for elements in the model.
   * @return the comparator or <code>null</code> if none
   */
  public Comparator getModelElementComparator() {
    // Callers get the comparator they set, not the internal pixel density wrapper.
    if (modelElementComparator instanceof PixelDensityComparator) {
      return ((PixelDensityComparator) modelElementComparator).getFallbackComparator();
    }
    return modelElementComparator;
  }

  /**
   * Installs a pixel density comparator, wrapping any previous comparator, if the model is a raster model.
   * Otherwise, an installed pixel density comparator is replaced by its fallback comparator.
   */
  private void updateComparator() {
    ILcdModel model = getModel();
    // A raster model always gets a fresh pixel density comparator, keeping any user comparator as
    // its fallback; wrapping a wrapper is avoided.
    if (model != null && model.getModelDescriptor() instanceof RasterModelBase) {
      PixelDensityComparator newComparator = new PixelDensityComparator();
      if (modelElementComparator != null && !(modelElementComparator instanceof PixelDensityComparator)) {
        newComparator.setFallbackComparator(modelElementComparator);
      }
      modelElementComparator = newComparator;
    }
    else if (modelElementComparator instanceof PixelDensityComparator) {
      modelElementComparator = ((PixelDensityComparator) modelElementComparator).getFallbackComparator();
    }
  }

  /**
   * The scale range in which objects are painted.
   */
  private ILcdInterval scaleRange = new TLcdInterval(0.0, Double.MAX_VALUE, "Scale Range");
  private Range<MapScale> mapScaleRange = MapScale.range( MapScale.MAX_ZOOMED_OUT, MapScale.MAX_ZOOMED_IN );
  private ILcdInterval labelScaleRange = new TLcdInterval(0.0, Double.MAX_VALUE, "Label Scale Range");
  private Range<MapScale> labelMapScaleRange = MapScale.range( MapScale.MAX_ZOOMED_OUT, MapScale.MAX_ZOOMED_IN );

  /**
   * Sets the scale range in which objects are painted. Setting a non-<code>null</code> range clears
   * the map scale range.
   *
   * @param aScaleRange an interval of scale values, or <code>null</code>
   * @see #getScaleRange()
   */
  public void setScaleRange( ILcdInterval aScaleRange ) {
    // The scale range and the map scale range exclude each other; setting one clears the other
    // first, and because the other setter is only called with null it does not recurse back.
    if(getMapScaleRange() != null && aScaleRange != null) {
      setMapScaleRange(null);
    }
    ILcdInterval oldRange = this.scaleRange;
    this.scaleRange = aScaleRange;
    // Change events compare by identity here, whereas the map scale setters compare with equals.
    if (oldRange != scaleRange) {
      firePropertyChangeEvent(new PropertyChangeEvent(
          this, "scaleRange", oldRange, scaleRange));
    }
  }

  /**
   * Returns the scale range in which objects are painted.
   *
   * @return An interval of scale values, or <code>null</code>.
   */
  @Override
  public ILcdInterval getScaleRange() {
    return scaleRange;
  }

  /**
   * Sets the scale range in which labels are painted. Setting a non-<code>null</code> range clears
   * the label map scale range.
   *
   * @param aLabelScaleRange an interval of scale values, or <code>null</code>
   * @see #getLabelScaleRange()
   */
  public void setLabelScaleRange(ILcdInterval aLabelScaleRange) {
    if(getLabelMapScaleRange() != null && aLabelScaleRange != null) {
      setLabelMapScaleRange(null);
    }
    ILcdInterval oldRange = labelScaleRange;
    labelScaleRange = aLabelScaleRange;
    if (oldRange != labelScaleRange) {
      firePropertyChangeEvent(new PropertyChangeEvent(
          this, "labelScaleRange", oldRange, labelScaleRange));
    }
  }

  /**
   * Returns the scale range in which labels are painted.
   * @return A ValueRange, or <code>null</code>.
   */
  @Override
  public ILcdInterval getLabelScaleRange() {
    return labelScaleRange;
  }

  @Override
  public Range<MapScale> getMapScaleRange() {
    return mapScaleRange;
  }

  /**
   * Sets the map scale range in which objects are painted. Setting a non-<code>null</code> range clears
   * the scale range.
   *
   * @param aMapScaleRange an interval of map scales, or <code>null</code>
   * @see #getMapScaleRange()
   */
  public void setMapScaleRange(Range<MapScale> aMapScaleRange) {
    if (getScaleRange() != null && aMapScaleRange != null) {
      setScaleRange(null);
    }
    Range<MapScale> oldMapScaleRange = mapScaleRange;
    mapScaleRange = aMapScaleRange;
    if (!Objects.equals(oldMapScaleRange, aMapScaleRange)) {
      firePropertyChangeEvent(new PropertyChangeEvent(this, "mapScaleRange", oldMapScaleRange, mapScaleRange));
    }
  }

  /**
   * Returns the map scale range in which labels are painted.
   *
   * @return the label map scale range, or <code>null</code>.
   * @see #setLabelMapScaleRange(Range)
   */
  @Override
  public Range<MapScale> getLabelMapScaleRange() {
    return labelMapScaleRange;
  }

  /**
   * Sets the map scale range in which labels are painted. Setting a non-<code>null</code> range clears
   * the label scale range.
   *
   * @param aLabelMapScaleRange The new label map scale range.
   * @see #getLabelMapScaleRange()
   */
  public void setLabelMapScaleRange(Range<MapScale> aLabelMapScaleRange) {
    if (getLabelScaleRange() != null && aLabelMapScaleRange != null) {
      setLabelScaleRange(null);
    }
    Range<MapScale> oldMapScaleRange = labelMapScaleRange;
    labelMapScaleRange = aLabelMapScaleRange;
    if (!Objects.equals(oldMapScaleRange, aLabelMapScaleRange)) {
      firePropertyChangeEvent(new PropertyChangeEvent(this, "labelMapScaleRange", oldMapScaleRange, labelMapScaleRange));
    }
  }

  /**
   * @return the interval of scale ratios for which placed labels are painted.
   */
  public ILcdInterval getPaintLabelsScaleRatioInterval() {
    return paintLabelsScaleRatioInterval;
  }

  /**
   * Sets the interval of scale ratios for which placed labels are painted.
   * @param aPaintLabelsScaleRatioInterval the interval, or <code>null</code>
   * @see LayerLabelListener
   */
  public void setPaintLabelsScaleRatioInterval(ILcdInterval aPaintLabelsScaleRatioInterval) {
    ILcdInterval oldPaintLabelsScaleRatioInterval = paintLabelsScaleRatioInterval;
    paintLabelsScaleRatioInterval = aPaintLabelsScaleRatioInterval;
    if (oldPaintLabelsScaleRatioInterval != paintLabelsScaleRatioInterval) {
      firePropertyChangeEvent(new PropertyChangeEvent(
          this, "paintLabelsScaleRatioInterval", oldPaintLabelsScaleRatioInterval, paintLabelsScaleRatioInterval));
    }
  }

  /**
   * Interval of scale ratios for which placed labels are painted.
   */
  private ILcdInterval paintLabelsScaleRatioInterval = new TLcdInterval(0.5, Double.MAX_VALUE);

  /**
   * When <CODE>true</CODE> selected objects are labeled even if labeling is off.
   * @see #setLabeled(boolean)
   */
  private boolean selectionLabeled = true;

  /**
   * Sets the property "selectionLabeled".
   * @param aSelectionLabeled whether selected objects are labeled
   */
  public void setSelectionLabeled(boolean aSelectionLabeled) {
    boolean oldSelectionLabeled = selectionLabeled;
    selectionLabeled = aSelectionLabeled;
    if (oldSelectionLabeled != selectionLabeled) {
        firePropertyChangeEvent(
            new PropertyChangeEvent(
                this, "selectionLabeled", oldSelectionLabeled, selectionLabeled));
    }
  }

  public boolean isSelectionLabeled() {
    return selectionLabeled;
  }

  /**
   * Returns the bounds of the model elements or of the selection, as computed by the painters.
   * Labels are not supported.
   *
   * @param aModeToPaint the paint mode flags
   * @param aView the view that will be used
   * @return the bounds of the painted objects
   * @throws GXYException if no bounds could be computed
   */
  @Override
  public ILcdBounds getBounds(int aModeToPaint, ILcdGXYView aView) throws TLcdNoBoundsException {
    if (painterProviders == null) {
      throw TLcdNoBoundsException.getSharedInstance();
    }

    // The bounds flags use another bit layout; see toBoundsFlags, e.g. mode 0x5 (all plus bodies)
    // becomes 0x11.
    int viewMode = toBoundsFlags(aModeToPaint);

    ILcd2DEditableBounds bounds = new TLcdXYBounds();
    ILcd2DEditableBounds tmpBounds = new TLcdXYBounds();
    int elementsFound = 0;
    long time = isTraceOn() ? System.currentTimeMillis() : 0;
    DeltaGXYContext context = createContext(aView);
    ILcdModel model = getModel();
    try (Releasable ignored = ResourceTracker.acquire(model)) {
        // Handle selection or whole model
        Enumeration objectEnumeration = ((aModeToPaint & 2) == 0) ?
                                        model.elements() :
                                        selectedObjects();

        while (objectEnumeration.hasMoreElements()) {
          Object element = objectEnumeration.nextElement();
          if (getFilter() == null || getFilter().accept(element)) {

            // Bodies or handles
            if ((aModeToPaint & 4) != 0 ||
                (aModeToPaint & 8) != 0) {
              for (ILcdGXYPainterProvider painterProvider : painterProviders) {
                ILcdGXYPainter painter = painterProvider.getGXYPainter(element);
                if (painter != null) {
                  Graphics graphics = aView.getGraphics();
                  if (graphics != null) {
                    try {
                      // The first result initialises the bounds directly; later ones are unioned
                      // in through a temporary, since an empty Bounds2D would wrongly enlarge the
                      // union.
                      if (elementsFound == 0) {
                        painter.boundsSFCT(graphics, viewMode, context, bounds);
                      } else {
                        painter.boundsSFCT(graphics, viewMode, context, tmpBounds);
                        bounds.setTo2DUnion(tmpBounds);
                      }
                    } catch (TLcdNoBoundsException aGXYException) {
                      // A painter that cannot compute bounds is skipped and not counted; if none
                      // succeed, the method throws noObjectsException.
                      continue;
                    } finally {
                      // A fresh Graphics is taken per painter and disposed in the finally, even
                      // when the painter fails or is skipped.
                      graphics.dispose();
                    }
                    elementsFound++;
                  }
                }
              }
            }

            // Labels
            if ((aModeToPaint & 0x10) != 0) {
              throw new IllegalArgumentException("This method does not support ILcdGXYLayer.LABELS");
            }
          }
        }
      }

    if (elementsFound == 0) {
      throw TLcdNoBoundsException.getSharedInstance();
    }
    if (sLogger.isTraceEnabled()) {
      time = System.currentTimeMillis() - time;
      sLogger.trace("getBounds [" + getLabel() + "]: [" + bounds.getLocation().getX() + "," + bounds.getLocation().getY() + "," + bounds.getWidth() + "," + bounds.getHeight() + "]" +
                    "<" + elementsFound + ">" + "items in " + time + " ms");
    }
    return bounds;
  }

  /**
   * Converts the layer paint mode flags to the flags passed to the painters' boundsSFCT.
   */
  private int toBoundsFlags(int aggregateFlags) {
    // Mapping: all (1) becomes 0x10, selection (2) becomes 0x20, bodies (4) becomes 1 and handles
    // (8) becomes 2.
    int viewMode = 0;
    if ((aggregateFlags & 1) != 0) {
      viewMode |= 0x10;
    }
    if ((aggregateFlags & 2) != 0) {
      viewMode |= 0x20;
    }
    if ((aggregateFlags & 4) != 0) {
      viewMode |= 1;
    }
    if ((aggregateFlags & 8) != 0) {
      viewMode |= 2;
    }
    return viewMode;
  }

  /**
   * Applies the provided action to all elements whose bounds interact with the provided area.
   *
   * @param aAction A generic action applied to the model elements inside the provided area.
   * @param aOuterExtremes The area on the view inside which the objects are considered.
   * @param aIsDoubleBuffered passed on when querying overlap models
   * @return the number of applied objects
   */
  @Override
  public int applyOnInteract(ILcdFunction aAction, Rectangle aOuterExtremes, boolean aIsDoubleBuffered, ILcdGXYView aView) {
    if (modelElementComparator != null) {
      return interactWithSortedModel(aAction, aOuterExtremes, aIsDoubleBuffered, aView);
    } else {
      return interactWithModel(aAction, aOuterExtremes, aIsDoubleBuffered, aView);
    }
  }

  private int interactWithModel(ILcdFunction aAction, Rectangle aOuterExtremes, boolean aIsDoubleBuffered, ILcdGXYView aView) {
    if (getModel() instanceof OverlapModel) {
      return interactWithOverlaps(aAction, aOuterExtremes, aView, aIsDoubleBuffered);
    }
    return interactWithQuery(aAction, aOuterExtremes, aView);
  }

  private int interactWithSortedModel(ILcdFunction aAction, Rectangle aOuterExtremes, boolean aIsDoubleBuffered, ILcdGXYView aView) {
    List sortedElements = new ArrayList();
    LayerListCollector layerListCollector = new LayerListCollector(this, sortedElements);
    if (getModel() instanceof OverlapModel) {
      interactWithOverlaps(layerListCollector, aOuterExtremes, aView, aIsDoubleBuffered);
    } else {
      interactWithQuery(layerListCollector, aOuterExtremes, aView);
    }
    // Elements are first collected and sorted, so the action sees them in comparator order instead
    // of query order.
    Collections.sort(sortedElements, modelElementComparator);

    // The count includes the element whose action returned false and stopped the loop.
    int i = 0;
    for (Object element : sortedElements) {
      ++i;
      if (!aAction.applyOn(element)) {
        break;
      }
    }
    return i;
  }

  private int interactWithQuery(ILcdFunction aAction, Rectangle aOuterExtremes, ILcdGXYView aView) {
    if (painterProviders == null) {
      return 0;
    }
    // A query configuration that yields NONE at the current scale means nothing is queried at all.
    Condition condition = getModelQueryConfiguration().conditionFor(aView.getMapScale(ZoomAnchor.PROJECTION_CENTER));
    if (condition == ModelQueryConfiguration.NONE) {
      return 0;
    }
    DeltaGXYContext context = createContext(aView);
    Graphics graphics = aView.getGraphics();
    ILcd2DEditableBounds bounds = new TLcdXYBounds();
    ILcdModel model = getModel();
    try (Releasable ignored = ResourceTracker.acquire(model);
         Stream elementStream = model.query(ILcdModel.toQuery(condition))) {
      return Streams.countWhile(elementStream, getFilter(), element -> {
        for (ILcdGXYPainterProvider painterProvider : painterProviders) {
          ILcdGXYPainter painter = painterProvider.getGXYPainter(element);
          if (painter != null) {
            try {
              // Mode 1 asks the painter for the body bounds only; an element is counted against
              // the first painter whose bounds hit the area.
              painter.boundsSFCT(graphics, 1, context, bounds);
              if (bounds.interacts2D(aOuterExtremes.x, aOuterExtremes.y, aOuterExtremes.width, aOuterExtremes.height)) {
                return aAction.applyOn(element);
              }
            } catch (TLcdNoBoundsException e) {
              // ignore
            }
          }
        }
        // Returning true keeps the stream going when no painter covers the element or its bounds
        // miss the area.
        return true;
      });
    } finally {
      // The view may return no Graphics; painters then receive null, and dispose is skipped.
      if (graphics != null) {
        graphics.dispose();
      }
    }
  }

  private int interactWithOverlaps(ILcdFunction aAction, Rectangle aOuterExtremes, ILcdGXYView aView, boolean aIsDoubleBuffered) {
    return ViewUtil.countObjectsInArea(aAction, aOuterExtremes, createContext(aView), aIsDoubleBuffered, (OverlapModel) getModel(), 1.0, minimumObjectSizeForPainting, getFilter(), getModelQueryConfiguration());
  }

  /**
   * Applies the provided action to all interactable objects for the provided mode.
   *
   * @param aAction A generic action applied to the objects.
   * @param aGraphics The graphics that is to be interacted with.
   * @param aViewMode the paint mode flags.
   * @param aView The current view to be interacted with.
   * @return the number of applied objects
   */
  @Override
  public int applyOnInteract(final ILcdFunction aAction, Graphics aGraphics, int aViewMode, ILcdGXYView aView) {
    return applyOnInteract(aAction, aGraphics, aViewMode, getModel(), aView);
  }

  /**
   * Applies the provided action to all interactable labels for the provided mode.
   *
   * @param aAction A generic action applied to the labels.
   * @param aGraphics The graphics that is to be interacted with.
   * @param aViewMode the paint mode flags.
   * @param aView The current view to be interacted with.
   * @return the number of applied labels
   */
  @Override
  public int applyOnInteractLabels(final ILcdFunction aAction, Graphics aGraphics, int aViewMode, ILcdGXYView aView) {
    return interactLabels(aAction, aGraphics, aViewMode, getModel(), aView);
  }

  private ModelQueryConfiguration modelQueryConfiguration = ModelQueryConfiguration.newBuilder().queryAll().build();

  public final ModelQueryConfiguration getModelQueryConfiguration() {
    return modelQueryConfiguration;
  }

  public final void setModelQueryConfiguration(ModelQueryConfiguration aModelQueryConfiguration) {
    Objects.requireNonNull(aModelQueryConfiguration);
    ModelQueryConfiguration oldModelQueryConfiguration = this.modelQueryConfiguration;
    this.modelQueryConfiguration = aModelQueryConfiguration;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "modelQueryConfiguration", oldModelQueryConfiguration, this.modelQueryConfiguration));
  }

  @Override
  public void setFilter(ILcdFilter aFilter) {
    super.setFilter(aFilter);
  }

  private int interactLabels(final ILcdFunction aAction, Graphics aGraphics, int aViewMode, ILcdModel aModel, ILcdGXYView aView) {
    // without bodies
    int mode = (aViewMode & ~4);
    // A one-element array lets LabelSubVisitor count the labels it applies to, since the returned
    // element count does not give that number.
    final int[] howMuchDone = new int[]{0};
    applyOnInteract(new LabelSubVisitor(this, aGraphics, aView, howMuchDone, aAction), aGraphics, mode, aModel, aView);
    return howMuchDone[0];
  }

  protected int applyOnInteract(ILcdFunction aAction, Graphics aGraphics, int aModeToInteractWith, final ILcdModel aModel, ILcdGXYView aView) {
    if (!isVisible()) {
      return 0;
    }

    MapScale lMapScale = aView.getMapScale(ZoomAnchor.PROJECTION_CENTER);
    if (modelQueryConfiguration.conditionFor(lMapScale) == ModelQueryConfiguration.NONE) {
      return 0;
    }

    if (!ViewUtil.isVisibleAtScale(this, aView)) {
      return 0;
    }

    // Labels outside their scale range are dropped from the mode, but bodies can still be
    // interacted with.
    if (!ViewUtil.isLabelVisibleAtScale(this, aView)) {
      aModeToInteractWith = aModeToInteractWith & ~0x10;
    }

    // With an empty selection the selection bit is dropped; if "all" is also unset, the check
    // below returns 0.
    if (getSelectionCount() == 0) {
      aModeToInteractWith = aModeToInteractWith & ~2;
    }

    // With labeling off, labels remain only for a selection-only pass with selection labeling
    // enabled; an "all" pass loses them.
    if (!isLabeled()) {
      if (!isSelectionLabeled()) {
        aModeToInteractWith = aModeToInteractWith & ~0x10;
      } else if ((aModeToInteractWith & 1) != 0) {
        aModeToInteractWith = aModeToInteractWith & ~0x10;
      }
    }

    // Handles are not offered on selected objects of a layer that is not editable.
    if (!isEditable() && (aModeToInteractWith & 2) != 0) {
      aModeToInteractWith = aModeToInteractWith & ~8;
    }

    // neither the selection nor all objects
    if ((aModeToInteractWith & 3) == 0) {
      return 0;
    }

    // return if the mode includes nothing to interact with
    if ((aModeToInteractWith & 0x1c) == 0) {
      return 0;
    }

    // If a comparator is set for the model elements, the elements are sorted first.
    if (modelElementComparator != null) {
      return interactWithComparatorPainted(aAction, aGraphics, aModeToInteractWith, aModel, aView);
    }

    return interactPainted(aAction, aGraphics, aModeToInteractWith, aModel, aView);
  }

  private int interactPainted(ILcdFunction aAction, Graphics aGraphics, int aModeToInteractWith, ILcdModel aModel, ILcdGXYView aView) {
    // Overlap models are used only when the selection bit is clear, since the selection is
    // enumerated directly in interactWithModelQuery.
    if (isPaintFromOverlaps() && aModel instanceof OverlapModel && (aModeToInteractWith & 2) == 0) {
      return interactWithOverlapsPainted(aAction, aGraphics, (OverlapModel) aModel, createContext(aView));
    }
    return interactWithModelQuery(aAction, aModeToInteractWith, aModel, aView);
  }

  private int interactWithComparatorPainted(ILcdFunction aAction, Graphics aGraphics, int aModeToInteractWith, ILcdModel aModel, ILcdGXYView aView) {
    List sortedElements = new ArrayList();
    LayerObjectListCollector layerListCollector = new LayerObjectListCollector(this, sortedElements);
    if (isPaintFromOverlaps() && aModel instanceof OverlapModel && (aModeToInteractWith & 2) == 0) {
      interactWithOverlapsPainted(layerListCollector, aGraphics, (OverlapModel) aModel, createContext(aView));
    } else {
      interactWithModelQuery(layerListCollector, aModeToInteractWith, aModel, aView);
    }

    Collections.sort(sortedElements, modelElementComparator);

    int i = 0;
    for (Object element : sortedElements) {
      ++i;
      if (!aAction.applyOn(element)) {
        break;
      }
    }
    return i;
  }

  private int interactWithModelQuery(ILcdFunction aAction, int aModeToInteractWith, ILcdModel aModel, ILcdGXYView aView) {
    MapScale lMapScale = aView.getMapScale(ZoomAnchor.PROJECTION_CENTER);
    Condition condition = getModelQueryConfiguration().conditionFor(lMapScale);
    if (condition == ModelQueryConfiguration.NONE) {
      return 0;
    }

    // If both "all" and "selection" are set, only the "all" branch runs and the selection branch
    // is never reached.
    if ((aModeToInteractWith & 1) != 0) {
      try (Releasable ignored = ResourceTracker.acquire(aModel);
           Stream elementStream = aModel.query(ILcdModel.toQuery(condition))) {
        return Streams.countWhile(elementStream, getFilter(), aAction);
      }
    }
    if ((aModeToInteractWith & 2) != 0) {
      try (Stream elementStream = Streams.streamEnumeration(selectedObjects())) {
        return Streams.countWhile(elementStream, getFilter(), aAction);
      }
    }
    return 0;
  }

  private int interactWithOverlapsPainted(ILcdFunction aAction, Graphics aGraphics, OverlapModel aOverlaps, ILcdGXYContext aContext) {
    // The clip rectangle grown by the interact margin (32 pixels by default) is used as the area,
    // so objects just outside the clip are still found.
    return ViewUtil.countObjectsInArea(aAction, ViewUtil.getClipRectangle(aGraphics, aContext.getGXYView(), getInteractMargin()), aContext, true, aOverlaps, 1.0, minimumObjectSizeForPainting, getFilter(), getModelQueryConfiguration());
  }

  /**
   * Creates a context for the given view.
   * @param aView a view on the model
   * @return a context that can be passed on to painters
   */
  final DeltaGXYContext createContext(ILcdGXYView aView) {
    return new DeltaGXYContext(aView,this);
  }

  /*
   * ************** Painting methods
   */

  /**
   * Paints the layer on the graphics context.
   *
   * @param aGraphics the graphics context
   * @param aModeToPaint the paint mode flags
   * @param aView the view to paint in
   */
  @Override
  public void paint(Graphics aGraphics, int aModeToPaint, ILcdGXYView aView) {
    boolean isCancelable = canInterruptPainting;
    // Clearing the thread's interrupt status first keeps an interrupt left over from an earlier
    // request from cancelling this paint.
    if(isCancelable){
      // Clear any pending interrupt of the painting thread.
      Thread.interrupted();
      // stopPainting interrupts this thread only while it is recorded here; the finally block
      // clears it so a later stop does not interrupt an unrelated task on the same thread.
      paintThread = Thread.currentThread();
    }
    try{
      if (!isVisible()) {
        return;
      }

      if (getModel() == null) {
        throw new NullPointerException("Layer [" + getLabel() + "] does not have a model");
      }
      if (aGraphics == null) {
        throw new NullPointerException("Attempt to paint layer [" + getLabel() + "] without Graphics");
      }
      if (aView == null) {
        throw new NullPointerException("Attempt to paint layer [" + getLabel() + "] without ILcdGXYView");
      }
      if (modelXYWorldTransfoClass == null) {
        throw new NullPointerException("Attempt to paint layer [" + getLabel() + "] without having " +
                                       "set ModelXYWorldTransfoClass");
      }
      if (painterProviders == null) {
        throw new NullPointerException("Attempt to paint layer [" + getLabel() + "] without having " +
                                       "set GXYPainterProvider");
      }

      DeltaGXYContext context = createContext(aView);

      stopRequested = false;
      // A selection-only pass with nothing selected has nothing to draw, so it returns before the
      // model is notified or queried.
      if ((aModeToPaint & 2) != 0 && // paint selection
          (aModeToPaint & 1) == 0 && // AND not all objects
          getSelectionCount() == 0) { // AND nothing is selected

        return;
      }

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("[" + getLabel() + "] painting " + modeToString(aModeToPaint) + "...");
      }

      // Inform the model about the view when painting bodies
      if ((aModeToPaint & 4) != 0) {
        notifyModelOfView(aView);
      }

      if (isPaintFromOverlaps() && getModel() instanceof OverlapModel) {
        paintFromOverlaps(aGraphics, aModeToPaint, (OverlapModel) getModel(), context);
      } else {
        paintFromModel(aGraphics, aModeToPaint, getModel(), context);
      }
    }
    finally {
      if (isCancelable) {
        paintThread = null;
      }
    }
  }

  /**
   * Makes the layer visible/invisible. When making a layer invisible, all labels of this layer
   * are also cleared.
   * @param aVisible true/false make layer visible/ invisible.
   */
  @Override
  public void setVisible( boolean aVisible ) {
    boolean oldState = isVisible();
    super.setVisible(aVisible);
    if (!aVisible && oldState) {
      // Hiding a visible layer clears all painted labels; showing it again or hiding an already
      // hidden layer leaves them as they are.
      labelLocations.clearAllPainted(null, 0);
    }
  }

  /**
   * Passes the current state of the view to models that take it into account.
   * @param aView the view
   */
  private void notifyModelOfView(ILcdGXYView aView) {
    if (getModel() instanceof ViewDependentModel) {
      ((ViewDependentModel) getModel()).applyQuery(
          ViewQuery.newBuilder().
          transform(aView.getViewTransform()).
              reference(aView.getXYWorldReference()).
              scale(aView.getScale()).
              width(aView.getWidth()).
              height(aView.getHeight()).
              filter(getFilter()).
              selection(Collections.list(selectedObjects())).
              transform(aView.getDeviceTransform()).
              build());
    }
  }

  // Set when painting should stop
  boolean stopRequested = false;

  /**
   * Paints the elements of the model and their labels, depending on the paint mode.
   * Can be overridden to provide other painting strategies.
   * <p>
   * Implementations should check {@link #isStopPainting()} periodically and stop painting when it returns
   * <code>true</code>.
   * </p>
   *
   * @param aGraphics the graphics that is to be written on
   * @param aViewMode the modes for painting
   * @param aModel the model that is to be painted
   * @param aContext the context that provides information about the view
   */
  protected void paintFromModel(Graphics aGraphics, int aViewMode, ILcdModel aModel, ILcdGXYContext aContext ){
    paintModelAndLabels(aGraphics, aViewMode, aModel, aContext);
  }

  /**
   * Returns true if this layer may paint its labels at this scale ratio
   * @param aView the view to paint in
   * @return true if this layer may paint its labels at this scale ratio
   */
  private boolean isWithinLabelScaleRatio(ILcdGXYView aView) {
    double lScaleRatio = 1;
    double lPrevScale = labelListener.scaleRatio(aView);
    if (!Double.isNaN(lPrevScale)) {
      // compute scale ratio
      lScaleRatio = aView.getScale() / lPrevScale;
    }
    // The ratio is the current view scale divided by the scale recorded by the label listener,
    // e.g. 2000 / 1000 = 2.0; with no recorded scale it is 1 and always lies inside the default
    // interval [0.5, max].
    return getPaintLabelsScaleRatioInterval() == null || (lScaleRatio >= getPaintLabelsScaleRatioInterval().getMin() &&
                                   lScaleRatio <= getPaintLabelsScaleRatioInterval().getMax());
  }

  /**
   * Returns whether editors should be painted:
   * labels and placed labels are not requested,
   * handles are requested and
   * the layer is editable.
   */
  private boolean shouldPaintEditors(int aViewMode) {
    // Editors are painted only on a pure handle pass, without labels or placed labels, on an
    // editable layer that has an editor provider.
    return (aViewMode & 0x10) == 0 &&
           (aViewMode & 0x20) == 0 &&
           (aViewMode & 8) != 0 &&
           isEditable() &&
           isEditableSupported();
  }
  /**
   * Returns whether label editors should be painted:
   * bodies and placed labels are not requested,
   * handles are requested and
   * the labels are editable.
   */
  private boolean shouldPaintLabelEditors(int aViewMode) {
    return (aViewMode & 4) == 0 &&
           (aViewMode & 0x20) == 0 &&
           (aViewMode & 8) != 0 &&
           isLabelsEditable() &&
           isLabelsEditableSupported();
  }


  /**
   * Paints an overlap model, see {@link #paintFromModel}.
   * @param aGraphics the graphics that is to be written on
   * @param aViewMode the mode for painting
   * @param aOverlaps the overlap model
   * @param aContext the context that provides information about the view
   */
  protected void paintFromOverlaps(Graphics aGraphics, int aViewMode, OverlapModel aOverlaps, ILcdGXYContext aContext) {
    paintModelAndLabels(aGraphics, aViewMode, aOverlaps, aContext);
  }

  private void paintModelAndLabels(Graphics aGraphics, int aViewMode, ILcdModel aModel, ILcdGXYContext aContext) {
    ILcdGXYView gxyView = aContext.getGXYView();

    // check label scale range
    double lViewScale = aContext.getGXYView().getScale();
    boolean lWithinScaleRange = getLabelScaleRange() == null ||
                                (lViewScale >= getLabelScaleRange().getMin() && lViewScale <= getLabelScaleRange().getMax());

    // Flag which is used to check whether an exception
    // has already occurred
    boolean exceptionFlag = false;

    // Painting model
    long lTime = isTraceOn() ? System.currentTimeMillis() : 0;
    int painted = 0;
    if ((aViewMode & 4) != 0 || shouldPaintEditors(aViewMode)) {
      // Only the low four mode bits (all, selection, bodies, handles) are passed on, so the body
      // pass never also visits labels or placed labels.
      int myModeToPaint = aViewMode & 0xF;

      // Visit all painter providers
      for (int i = 0;
           (!exceptionFlag) && (i < painterProviders.length);
           i++) {
        int renderFlags = ShapeRenderState.computeRenderFlags(aViewMode, this);
        if (ShapeRenderState.isPaintable(renderFlags)) {
          // Visitor that paints the objects with the painters of provider i
          ILcdFunction painterVisitor = createPainterFilter(aGraphics,
                                                          painterProviders[i],
                                                          renderFlags,
                                                          aContext);

          // An exception from one provider goes to the view's handler; only if the handler
          // declines does painting skip the remaining providers, labels and placed labels.
          try {
            painted += applyOnInteract(painterVisitor, aGraphics, myModeToPaint, aModel, gxyView);
          } catch (Exception aException) {
            if (!gxyView.getPaintExceptionHandler().handlePaintException(aException, this)) {
              exceptionFlag = true;
            }
          }
        }
      }
    }
    // Check for stop request
    if (stopRequested) {
      if (sLogger.isTraceEnabled()) {
        sLogger.debug("[" + getLabel() + "] STOP in paint: return...");
      }
      return;
    }

    // Painting labels
    if (((aViewMode & 0x10) != 0 || shouldPaintLabelEditors(aViewMode)) && !exceptionFlag) {
      if (gxyLayerLabelPainter != null) {
        try {
          gxyLayerLabelPainter.paintLabels(aGraphics, this, aContext.getGXYView(), labelPainterFlags(aViewMode));
        } catch (Exception aException) {
          if (!gxyView.getPaintExceptionHandler().handlePaintException(aException, this)) {
            exceptionFlag = true;
          }
        }
      }

      boolean realSelectionFlagChosen = (aViewMode & 2) != 0;

      // Labels are cleared when labeling is off and the pass is not a selection pass with
      // selection labeling on, or when the view scale is outside the label scale range.
      if (!isLabeled() && (!realSelectionFlagChosen || !isSelectionLabeled()) || !lWithinScaleRange) {
        labelLocations.clearAllPainted(gxyView, 0);
      } else if (gxyLayerLabelPainter == null) {
        try {
          // Only a pass over all objects clears the previously painted labels of kind 1; a
          // selection pass keeps them so the labels from the full pass survive.
          if (!realSelectionFlagChosen) {
            labelLocations.clearAllPainted(gxyView, 1);
          }
          int labelPaintFlags = labelPaintFlags(aViewMode) | labelEditFlags(aViewMode);

          // Check whether labels can be painted
          if (ShapeRenderState.isLabelPaintable(labelPaintFlags)) {
            // Visitor that paints the labels of the visited objects
            ILcdFunction labelFilter = createLabelFilter(aGraphics, labelPaintFlags, aContext);

            // without bodies and placed labels
            interactLabels(labelFilter, aGraphics, aViewMode & 0x1b, aModel, gxyView);
          }
          // Collected location and painted changes are fired once after the whole label pass
          // rather than per label.
          labelLocations.fireCollectedChanges(gxyView);
          labelLocations.fireCollectedLabelPaintedChanges(gxyView);
        } catch (Exception aException) {
          if (!gxyView.getPaintExceptionHandler().handlePaintException(aException, this)) {
            exceptionFlag = true;
          }
        }
      }
    }
    // Check for stop request
    if (stopRequested) {
      if (sLogger.isTraceEnabled()) {
        sLogger.debug("[" + getLabel() + "] STOP in paint: return...");
      }
      return;
    }
    
    // Placed labels
    if ( ( (aViewMode & 0x20) != 0) && isWithinLabelScaleRatio(aContext.getGXYView()) && !exceptionFlag) {
      try {
        // The placed-label painter gets the mode with the placed-labels bit swapped for the labels
        // bit, e.g. 0x21 becomes 0x11, so it can reuse the ordinary label path.
        placedLabelPainter.paint(aGraphics, this, gxyView, 
                          labelPaintFlags(aViewMode) |
                          labelEditFlags(aViewMode),
                          (aViewMode & ~0x20) |
                          0x10
                          );
      } catch (Exception aException) {
        if (!gxyView.getPaintExceptionHandler().handlePaintException(aException, this)) {
          exceptionFlag = true;
        }
      }
    }

    // Check for stop request
    if (stopRequested) {
      if (sLogger.isTraceEnabled()) {
        sLogger.debug("[" + getLabel() + "] STOP in paint: return...");
      }
      return;
    }
    if (sLogger.isTraceEnabled()) {
      lTime = System.currentTimeMillis() - lTime;
      if (aModel instanceof SizedModel) {
        sLogger.trace("[" + getLabel() + "] painted " + painted + " out of " + ((SizedModel) aModel).size() + " elements in " + lTime + " ms");
      } else {
        sLogger.trace("[" + getLabel() + "] painted " + painted + " elements in " + lTime + " ms");
      }
    }
  }

  /**
   * Strips the edit flag from the render flags if the object has no editor.
   */
  final int stripPaintEditFlag(int aBodiesPaintFlags, Object aObject) {
    // Bit 2 is the edit flag; it is cleared for objects with no editor so their painter does not
    // draw handles.
    if ((aBodiesPaintFlags & 2) != 0 && getGXYEditor(aObject) == null) {
      return aBodiesPaintFlags & ~2;
    } else {
      return aBodiesPaintFlags;
    }
  }

  /**
   * Strips the edit flag from the render flags if the object has no label editor.
   */
  final int stripLabelEditFlag(int aBodiesPaintFlags, Object aObject) {
    if ((aBodiesPaintFlags & 2) != 0 && getGXYLabelEditor(aObject) == null) {
      return aBodiesPaintFlags & ~2;
    } else {
      return aBodiesPaintFlags;
    }
  }

  //Labeling support

  /**
   * Listens to label locations.
   */
  private LayerLabelListener labelListener = new LayerLabelListener(this);

  /**
   * Paints the placed labels.
   */
  private PlacedLabelPainter placedLabelPainter = new PlacedLabelPainter(ModelGXYLayer.class);

  /**
   * Label painting flags derived from the "all" and "selection" paint mode flags.
   */
  private int labelPaintFlags(int aPaintFlags) {
    int labelPaintFlags = 0;
    if ((aPaintFlags & 1) != 0) {
      labelPaintFlags |= 0x10;
    }
    if ((aPaintFlags & 2) != 0) {
      labelPaintFlags |= 0x20;
    }

    return labelPaintFlags;
  }

  /**
   * Label edit flags derived from the label and handles paint mode flags.
   */
  private int labelEditFlags(int aPaintFlags) {
    int editOptions = 0;

    // labels or placed labels
    if ( ((aPaintFlags & 0x10) != 0) ||
        ((aPaintFlags & 0x20) != 0)  ) {
      // Bit 1 asks for label bodies; bit 2, added below, asks for label handles.
      editOptions |= 1;
    }

    // handles on editable labels
    if ( ( (aPaintFlags & 8) != 0) && isLabelsEditable() && isLabelsEditableSupported()) {
      editOptions |= 2;
    }
    return editOptions;
  }

  /**
   * Flags for the layer label painter, derived from the "all" and "selection" paint mode flags.
   */
  private int labelPainterFlags(int aPaintFlags) {
    int painterFlags = 0;
    if ((aPaintFlags & 1) != 0) {
      painterFlags |= 1;
    }

    if ( (aPaintFlags & 2) != 0) {
      painterFlags |= 2;
    }
    return painterFlags;

  }

  /**
   * This method creates an applyOnInteract-visitor for painting the bodies of individual objects.
   */
  private ILcdFunction createPainterFilter(Graphics aGraphics, ILcdGXYPainterProvider aPainterProvider, int aModeToPaintBasic, ILcdGXYContext aContext) {
    return new PainterVisitor(this, aPainterProvider, aGraphics, aModeToPaintBasic, aContext);
  }

  /**
   * This method creates an applyOnInteract-visitor for painting the labels of individual objects.
   */
  private ILcdFunction createLabelFilter(Graphics aGraphics, int aLabelPaintFlags, ILcdGXYContext aContext) {
    LabelPaintOperation labelFilter = new LabelPaintOperation(this);
    labelFilter.graphics = aGraphics;
    labelFilter.context = aContext;
    labelFilter.paintFlags = aLabelPaintFlags;
    return labelFilter;
  }

  /**
   * Returns a readable description of the given paint mode flags.
   */
  public static String modeToString( int aModeToPaint ) {
    String s;
    // The choice of set is mutually exclusive
    if ((aModeToPaint & 2) != 0) {
      s = "SELECTION";
    } else if ((aModeToPaint & 1) != 0) {
      s = "ALL";
    } else {
      s = "";
    }
    // Add additional options
    if ((aModeToPaint & 0x10) != 0) {
      s += "+LABELS";
    }
    if ((aModeToPaint & 0x20) != 0) {
      s += "+PLACED_LABELS";
    }
    if ((aModeToPaint & 8) != 0) {
      s += "+HANDLES";
    }
    if ((aModeToPaint & 4) != 0) {
      s += "+BODIES";
    }


    return s ;
  }

    private volatile Thread paintThread;
    private boolean canInterruptPainting = false;

  protected final void startPainting(){
    stopRequested=false;
  }

  @Override
  public void stopPainting(){
    stopRequested = true;
    if(canInterruptPainting) {
      Thread t = paintThread;
      if (t != null) {
        t.interrupt();
      }
    }
  }

  protected final boolean isStopPainting(){
    return stopRequested;
  }
}
