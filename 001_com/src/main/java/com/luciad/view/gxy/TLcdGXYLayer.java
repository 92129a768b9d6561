package com.luciad.view.gxy;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.TLcdRasterModelDescriptor;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.util.TLinHandyLabelPainter;
import com.luciad.internal.util.TLinStringUtil;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.internal.util.streams.TLinStreams;
import com.luciad.internal.view.ILinViewParameterizedModel;
import com.luciad.internal.view.TLinModelQueryConfigurationUtil;
import com.luciad.internal.view.TLinViewParameters;
import com.luciad.internal.view.gxy.TLinGXYLayerUtil;
import com.luciad.internal.view.gxy.labeling.PlacedLabelPainter;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdIntegerIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.ogc.filter.model.ILcdOGCCondition;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.transformation.TLcdDefaultModelXYWorldTransformation;
import com.luciad.util.ILcdFilter;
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
import com.luciad.view.TLcdModelQueryConfiguration;
import com.luciad.view.gxy.painter.TLcdGXYImagePainter;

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
import java.util.WeakHashMap;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Stream;

/**
 * <p>
 * Default implementation of the <code>{@link com.luciad.view.gxy.ILcdGXYLayer ILcdGXYLayer}</code>
 * interface.</p>
 * <p/>
 * <p>
 * Use {@link #asFactory(Predicate, Consumer)} to create a {@link ILcdGXYLayerFactory} that creates
 * {@link TLcdGXYLayer} instances.</p>
 */
@SuppressWarnings({"MissingSwitchDefault", "WeakerAccess", "DuplicatedCode", "CallToPrintStackTrace", "unused"})
public class TLcdGXYLayer extends TLcdLayer implements ILcdGXYEditableLabelsLayer {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYLayer.class.getName());

  private Class modelXYWorldTransfoClass = TLcdDefaultModelXYWorldTransformation.class;
  private ILcdGXYPen gxyPen = new TLcdGXYPen();
  private double minimumObjectSizeForPainting = 1;
  private ILcdGXYPainterProvider[] gxyPainterProviders;
  private ILcdGXYEditorProvider gxyEditorProvider;
  private ILcdGXYLabelPainterProvider gxyLabelPainterProvider;
  private ILcdGXYLabelEditorProvider gxyLabelEditorProvider;
  private ALcdLabelLocations labelLocations = new TLcdLabelLocations(this, new TLcdLabelLocation(10, 10, 0, 0));
  private LabelChangeListener labelListener = new TLcdGXYLayer.LabelChangeListener();
  private ILcdInterval paintLabelsScaleRatioInterval = new TLcdInterval(0.5, Double.MAX_VALUE);
  private ILcdGXYLayerLabelPainter gxyLayerLabelPainter;
  private PlacedLabelPainter labelPainter = new PlacedLabelPainter(TLcdGXYLayer.class);
  private boolean labeled = false;
  private boolean labelsEditable = false;
  private boolean selectionLabeled = true;
  private boolean paintFromOverlaps = true;
  private int interactMargin = 32;
  private boolean stopRequested = false;
  private ILcdInterval scaleRange = new TLcdInterval(0, Double.MAX_VALUE, "Scale Range");
  private ILcdInterval labelScaleRange = new TLcdInterval(0, Double.MAX_VALUE, "Label Scale Range");
  private ILcdIcon icon;
  private TLcdModelQueryConfiguration modelQueryConfiguration = TLcdModelQueryConfiguration.newBuilder().
          loadEverythingForUndefinedScales().
          build();
  private Comparator<Object> modelElementComparator;
  private boolean interruptOnStop = false;
  private volatile Thread paintThread;

  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  @Override
  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Creates a default <code>TLcdGXYLayer</code> class.
   */
  public TLcdGXYLayer() {
    initialize();
  }

  /**
   * Constructs a <code>TLcdGXYLayer</code> that wraps the specified model.
   *
   * @param aModel the model to be visualized in the layer.
   * @see TLcdLayer#TLcdLayer(com.luciad.model.ILcdModel) TLcdLayer(ILcdModel) for
   * additional information
   */
  public TLcdGXYLayer(ILcdModel aModel) {
    this(aModel, TLinStringUtil.getDefaultLayerLabel(aModel));
  }

  // constructors with labels

  /**
   * Constructs a new <code>TLcdGXYLayer</code> with a default pen and
   * the given <code>String</code> as label.
   *
   * @param aLabel the <code>String</code> to be used as label.
   */
  public TLcdGXYLayer(String aLabel) {
    super(aLabel);
    initialize();
  }

  /**
   * Constructs a <code>TLcdGXYLayer</code> that wraps the specified model.
   *
   * @param aModel the model to be painted by the layer.
   * @param aLabel the label given this layer.
   * @see TLcdLayer#TLcdLayer(com.luciad.model.ILcdModel,String) TLcdLayer(ILcdModel,String) for
   * additional information
   */
  public TLcdGXYLayer(ILcdModel aModel, String aLabel) {
    super(aModel, aLabel);
    initialize();
  }

  /**
   * Constructs a new <code>TLcdGXYLayer</code> with a given <code>ILcdGXYPen</code> and
   * <code>String</code> as label.
   *
   * @param aLabel   the <code>String</code> given this layer as label.
   * @param aGXYPen  the <code>ILcdGXYPen</code> used in this layer.
   */
  public TLcdGXYLayer(String aLabel, ILcdGXYPen aGXYPen) {
    super(aLabel);
    initialize();
    setGXYPen(aGXYPen);
  }

  /**
   * Constructs a <code>TLcdGXYLayer</code> that wraps the specified model.
   *
   * @param aModel  the model to be painted by the layer.
   * @param aLabel  the label given this layer.
   * @param aGXYPen the <code>ILcdGXYPen</code> used by this layer.
   * @see TLcdLayer#TLcdLayer(com.luciad.model.ILcdModel,String) TLcdLayer(ILcdModel, String)
   */
  public TLcdGXYLayer(ILcdModel aModel, String aLabel, ILcdGXYPen aGXYPen) {
    super(aModel, aLabel);
    initialize();
    setGXYPen(aGXYPen);
  }

  private void initialize() {
    // Listeners go on the default label locations. setLabelLocations moves them when the locations
    // are replaced.
    addLabelListeners(labelLocations);
    updateComparator();
    if (getModel() != null) {
      // With a model present, the default pen is replaced by one matched to its reference. The pen
      // constructors then override it again.
      gxyPen = ALcdGXYPen.create(getModel().getModelReference(), ALcdGXYPen.Quality.FASTEST);
    }
  }

  @Override
  public void setModel(ILcdModel aModel) {
    // The comparator is refreshed after the model changes, because raster models need
    // pixel-density ordering.
    super.setModel(aModel);
    updateComparator();
  }

  private void addLabelListeners(ALcdLabelLocations aLabelLocations) {
    aLabelLocations.addLabelPaintedListener(labelListener);
    aLabelLocations.addLabelLocationListener(labelListener);
  }

  /**
   * Sets the model-XY world transformation class.
   *
   * @param aModelXYWorldTransfoClass the given <class>ILcdModelXYWorldTransformation</class>
   *                                  subclass
   */
  public void setModelXYWorldTransfoClass(Class aModelXYWorldTransfoClass) {
    Object old_value = modelXYWorldTransfoClass;
    modelXYWorldTransfoClass = aModelXYWorldTransfoClass;
    PropertyChangeEvent event = new PropertyChangeEvent(this, "modelXYWorldTransfoClass", old_value, modelXYWorldTransfoClass);
    firePropertyChangeEvent(event);
  }

  /**
   * Returns the model-XY world transformation class.
   *
   * @return the model-XY world transformation class.
   */
  @Override
  public Class getModelXYWorldTransfoClass() {
    return modelXYWorldTransfoClass;
  }

  /**
   * Returns the <code>ILcdGXYPen</code> used by this layer.
   *
   * @return the <code>ILcdGXYPen</code> used by this layer.
   */
  @Override
  public ILcdGXYPen getGXYPen() {
    return gxyPen;
  }

  /**
   * Sets the <code>ILcdGXYPen</code> used by this layer.
   *
   * @param aGXYPen the <code>ILcdGXYPen</code> used by this layer.
   */
  public void setGXYPen(ILcdGXYPen aGXYPen) {
    // A null pen is ignored, so the layer always keeps a pen.
    if (aGXYPen == null) {
      return;
    }
    ILcdGXYPen old_value = gxyPen;
    gxyPen = aGXYPen;

    PropertyChangeEvent event = new PropertyChangeEvent(this, "GXYPen", old_value, gxyPen);
    firePropertyChangeEvent(event);
  }

  /**
   * Returns the <code>ALcdLabelLocations</code> used by this layer.
   *
   * @return the <code>ALcdLabelLocations</code> used by this layer.
   */
  @Override
  public ALcdLabelLocations getLabelLocations() {
    return labelLocations;
  }

  /**
   * Sets <code>ALcdLabelLocations</code> used by this layer.
   *
   * @param aLabelLocations the <code>ALcdLabelLocations</code> used by this layer.
   */
  public void setLabelLocations(ALcdLabelLocations aLabelLocations) {
    if (aLabelLocations == null) {
      throw new IllegalArgumentException("aLabelLocations should not be null");
    }

    ALcdLabelLocations old = labelLocations;
    labelLocations = aLabelLocations;

    // The old locations lose their listeners before the new ones gain them, so the scale-tracking
    // listener is only ever attached to the current locations.
    old.removeLabelPaintedListener(labelListener);
    old.removeLabelLocationListener(labelListener);
    addLabelListeners(labelLocations);
    firePropertyChangeEvent(new PropertyChangeEvent(
        this, "labelLocations", old, aLabelLocations)
    );
  }

  /**
   * Returns the minimum object size for paint.
   *
   * @return minimum object size for painting, in number of pixels,
   * 1 (1 pixel) by default.
   */
  public double getMinimumObjectSizeForPainting() {
    return minimumObjectSizeForPainting;
  }

  /**
   * Sets the minimum object size for paint.
   *
   * @param aMinimumObjectSizeForPainting in number of pixels, default is 1 (1 pixel).
   */
  public void setMinimumObjectSizeForPainting(double aMinimumObjectSizeForPainting) {
    minimumObjectSizeForPainting = aMinimumObjectSizeForPainting;
  }

  // mouse interaction

  /**
   * Returns the paint and interact margin, in pixels.
   * The margin enlarges the clip of the view when the objects to paint are selected.
   *
   * @return paint and interact margin, in pixels, 32 by default.
   */
  public int getInteractMargin() {
    return interactMargin;
  }

  /**
   * Sets the paint and interact margin, in pixels.
   * The margin enlarges the clip of the view when the objects to paint are selected.
   *
   * @param aInteractMargin paint and interact margin, in pixels, default is 32 pixels.
   */
  public void setInteractMargin(int aInteractMargin) {
    interactMargin = aInteractMargin;
  }

  /**
   * Sets the layer label painter used by this layer.
   * The default value for this property is null.
   * NOTE: When specifying a layer label painter, the labels are painted by it instead of
   * by the label painters of the label painter provider.
   * <p/>
   *
   * @param aGXYLayerLabelPainter the given <code>ILcdGXYLayerLabelPainter</code>.
   */
  public void setGXYLayerLabelPainter(ILcdGXYLayerLabelPainter aGXYLayerLabelPainter) {
    ILcdGXYLayerLabelPainter layer_label_painter_old = gxyLayerLabelPainter;
    gxyLayerLabelPainter = aGXYLayerLabelPainter;
    if (layer_label_painter_old != gxyLayerLabelPainter) {
      firePropertyChangeEvent(new PropertyChangeEvent(this, "GXYLayerLabelPainter", layer_label_painter_old, gxyLayerLabelPainter));
    }
  }

  /**
   * <p>
   * Returns the GXY layer label painter set through
   * <code>setGXYLayerLabelPainter</code>.</p>
   * <p>
   * The default value for this property is null.</p>
   *
   * @return the <code>ILcdGXYLayerLabelPainter</code> used.
   */
  public ILcdGXYLayerLabelPainter getGXYLayerLabelPainter() {
    return gxyLayerLabelPainter;
  }

  /**
   * Specifies whether this layer paints labels.
   * For a label to be painted it must also be set painted, which can be done by setting a non null
   * label painter provider for this layer (through {@link #setGXYLabelPainterProvider(ILcdGXYLabelPainterProvider)}) and
   * for the labels in the label locations (see {@link #getLabelLocations()}, {@link ALcdLabelLocations#setAllPainted}).
   * By default, this layer is not labeled.
   *
   * @param aLabeled true if labels created by the LabelPainterProvider must be painted and false otherwise
   */
  @Override
  public void setLabeled(boolean aLabeled) {
    boolean old_value = labeled;
    labeled = aLabeled;
    if (old_value != labeled) {
      PropertyChangeEvent event = new PropertyChangeEvent(this, "labeled", old_value, labeled);
      firePropertyChangeEvent(event);
    }
  }

  /**
   * Queries whether the labels of this layer are painted
   *
   * @return true if the labels of this layer are painted
   */
  @Override
  public boolean isLabeled() {
    return labeled;
  }

  /**
   * Queries whether this layer can be labeled.
   * Can be queried by GUI designers to find out whether to enable or disable the
   * labels editing of a layer, for example by adding a property sheet entry.
   * Returns true if there is an ILcdGXYLabelPainterProvider set on the layer.
   *
   * @return true if the layer supports labels.
   */
  @Override
  public boolean isLabeledSupported() {
    return getGXYLabelPainterProvider() != null;
  }

  /**
   * Specifies whether this layer edits labels.
   * For a label to be editable it must also be set editable, which can be done by
   * setting a non null label editor provider for this layer (through {@link #setGXYLabelEditorProvider(ILcdGXYLabelEditorProvider)}) and
   * for the labels in the label locations (see {@link #getLabelLocations()}, {@link ALcdLabelLocations#setAllLabelEditable}).
   * By default, this layer has no editable labels.
   */
  @Override
  public void setLabelsEditable(boolean aLabelsEditable) {
    boolean old_value = labelsEditable;
    labelsEditable = aLabelsEditable;
    if (old_value != labelsEditable) {
      PropertyChangeEvent event = new PropertyChangeEvent(this, "labelsEditable", old_value, labelsEditable);
      firePropertyChangeEvent(event);
    }
  }

  /**
   * Queries whether this layer has editable labels.
   * A label can be edited by an ILcdGXYLabelEditor that can be supplied by a
   * ILcdGXYLabelEditorProvider.
   * By default this property is false.
   *
   * @return true if labels are editable.
   * @see #setGXYLabelEditorProvider
   * @see ILcdGXYLabelEditor
   */
  @Override
  public boolean isLabelsEditable() {
    return labelsEditable;
  }

  /**
   * Queries whether this layer <b>could</b> have editable labels.
   * Can be queried by GUI designers to find out wether to enable or disable the
   * label editing of a layer, for example by adding a property sheet entry.
   * Returns true if a ILcdGXYLabelEditorProvider is specified.
   *
   * @return true if the layer supports editable labels.
   * @see #setGXYLabelEditorProvider(ILcdGXYLabelEditorProvider)
   * @see ILcdGXYLabelEditor
   */
  @Override
  public boolean isLabelsEditableSupported() {
    return getGXYLabelEditorProvider() != null;
  }

  /**
   * Queries whether this layer has editable objects.
   * Can be queried by GUI designers to find out whether to enable or disable the
   * editing of a layer, for example by adding a property sheet entry.
   * The result depends on the specification of a ILcdGXYEditorProvider.
   * Always returns true if a ILcdGXYEditorProvider is specified.
   *
   * @return true if the layer supports editable objects, false otherwise.
   * @see #setGXYEditorProvider
   * @see ILcdGXYEditorProvider
   */
  @Override
  public boolean isEditableSupported() {
    return getGXYEditorProvider() != null;
  }

  /**
   * Sets the <code>ILcdGXYPainterProvider</code> used by this layer.
   *
   * @param aGXYPainterProvider the <code>ILcdGXYPainterProvider</code> used by this layer.
   */
  public void setGXYPainterProvider(ILcdGXYPainterProvider aGXYPainterProvider) {
    // Replaces the whole provider array with a single provider. The event reports only the old
    // first provider.
    ILcdGXYPainterProvider old_value = gxyPainterProviders == null ? null : gxyPainterProviders[0];
    gxyPainterProviders = new ILcdGXYPainterProvider[]{aGXYPainterProvider};
    PropertyChangeEvent event = new PropertyChangeEvent(this, "GXYPainterProvider", old_value, gxyPainterProviders[0]);
    firePropertyChangeEvent(event);
  }

  /**
   * Registers the specified set of <code>ILcdGXYPainterProvider</code> as the painter
   * providers for this layer. The first ILcdGXYPainterProvider providing a non null
   * ILcdGXYPainter for a given domain object is used for painting the domain
   * object.
   *
   * @param aGXYPainterProviderArray the <code>ILcdGXYPainterProvider</code> array to set.
   */
  public void setGXYPainterProviderArray(ILcdGXYPainterProvider[] aGXYPainterProviderArray) {
    ILcdGXYPainterProvider[] old_value = gxyPainterProviders;
    gxyPainterProviders = aGXYPainterProviderArray;
    PropertyChangeEvent event = new PropertyChangeEvent(this, "GXYPainterProviderArray", old_value, gxyPainterProviders);
    firePropertyChangeEvent(event);
  }

  /**
   * Returns the <code>ILcdGXYPainterProvider</code> used by this layer.
   *
   * @return the <code>ILcdGXYPainterProvider</code> used by this layer.
   */
  public ILcdGXYPainterProvider getGXYPainterProvider() {
    // Only the first provider is returned, even when an array was set.
    return gxyPainterProviders == null ? null : gxyPainterProviders[0];
  }

  /**
   * Returns the registered <code>ILcdGXYPainterProvider</code> array of this layer.
   *
   * @return the registered <code>ILcdGXYPainterProvider</code> array of this layer.
   */
  public ILcdGXYPainterProvider[] getGXYPainterProviderArray() {
    return gxyPainterProviders;
  }

  /**
   * Sets the <code>ILcdGXYEditorProvider</code> used by this layer.
   *
   * @param aGXYEditorProvider the <code>ILcdGXYEditorProvider</code> used by this layer.
   */
  public void setGXYEditorProvider(ILcdGXYEditorProvider aGXYEditorProvider) {
    ILcdGXYEditorProvider old_value = gxyEditorProvider;
    // The supported flags are compared before and after the change, so the derived property fires
    // only when the provider goes between null and non-null.
    boolean old_editable_supported = isEditableSupported();

    gxyEditorProvider = aGXYEditorProvider;

    boolean new_editable_supported = isEditableSupported();

    PropertyChangeEvent event = new PropertyChangeEvent(this, "GXYEditorProvider", old_value, gxyEditorProvider);
    firePropertyChangeEvent(event);
    if (old_editable_supported != new_editable_supported) {
      if (new_editable_supported) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "editableSupported", Boolean.FALSE, Boolean.TRUE));
      }
      else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "editableSupported", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  /**
   * Returns the <code>ILcdGXYEditorProvider</code> used by this layer.
   *
   * @return the <code>ILcdGXYEditorProvider</code> used by this layer.
   */
  public ILcdGXYEditorProvider getGXYEditorProvider() {
    return gxyEditorProvider;
  }

  /**
   * Returns a convenient painter for a given object of the model.
   * The returned painter is used when painting,
   * interact-ing and computing the bounds of the object.
   *
   * @param aObject the object for which a painter is to be returned.
   * @return a convenient painter for the specified object.
   */
  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    ILcdGXYPainter painter = null;
    if (gxyPainterProviders != null) {
      int painter_provider_index = 0;
      // Providers are queried in order, and the first non-null painter wins.
      while (painter == null && painter_provider_index < gxyPainterProviders.length) {
        painter = gxyPainterProviders[painter_provider_index].getGXYPainter(aObject);
        painter_provider_index++;
      }
    }
    return painter;
  }

  /**
   * Returns an <code>Enumeration</code> instance on all the painters
   * obtained for the given object. The order of the revealed
   * painters is the order in which the painter providers were queried.
   *
   * @param aObject the given object for which the painters are obtained.
   * @return an <code>Enumeration</code> instance on all the painters for the given object.
   */
  public Enumeration getGXYPainters(Object aObject) {
    Vector<ILcdGXYPainter> painters = new Vector<ILcdGXYPainter>();
    if (gxyPainterProviders != null) {
      for (ILcdGXYPainterProvider provider : gxyPainterProviders) {
        ILcdGXYPainter painter = provider.getGXYPainter(aObject);
        if (painter != null) {
          painters.addElement(painter);
        }
      }
    }
    return painters.elements();
  }

  /**
   * Returns the convenient editor for the given object.
   * If no editor provider has been specified this method will return null.
   *
   * @param aObject the object for which an editor is to be returned.
   * @return a convenient editor for the given object, null if nothing was
   * found.
   */
  @Override
  public ILcdGXYEditor getGXYEditor(Object aObject) {
    ILcdGXYEditor editor = null;
    if (gxyEditorProvider != null) {
      editor = gxyEditorProvider.getGXYEditor(aObject);
    }
    return editor;
  }

  /**
   * Sets the <code>ILcdGXYLabelPainterProvider</code> used by this layer.
   *
   * @param aGXYLabelPainterProvider the <code>ILcdGXYLabelPainterProvider</code> used by this layer.
   */
  public void setGXYLabelPainterProvider(ILcdGXYLabelPainterProvider aGXYLabelPainterProvider) {
    ILcdGXYLabelPainterProvider old_value = gxyLabelPainterProvider;
    boolean old_labeled_supported = isLabeledSupported();

    gxyLabelPainterProvider = aGXYLabelPainterProvider;

    boolean new_labeled_supported = isLabeledSupported();

    PropertyChangeEvent event = new PropertyChangeEvent(this, "GXYLabelPainterProvider", old_value, gxyLabelPainterProvider);
    firePropertyChangeEvent(event);
    if (old_labeled_supported != new_labeled_supported) {
      if (new_labeled_supported) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "labeledSupported", Boolean.FALSE, Boolean.TRUE));
      }
      else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "labeledSupported", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  /**
   * Returns the <code>ILcdGXYLabelPainterProvider</code> used by this layer.
   *
   * @return the <code>ILcdGXYLabelPainterProvider</code> used by this layer.
   */
  public ILcdGXYLabelPainterProvider getGXYLabelPainterProvider() {
    return gxyLabelPainterProvider;
  }

  /**
   * Returns the <code>ILcdGXYLabelPainter</code> used when painting the label of an object.
   *
   * @param aObject the object for which a label painter is to be returned.
   * @return the <code>ILcdGXYLabelPainter</code> used to paint the label of the given object.
   */
  @Override
  public ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
    if (gxyLabelPainterProvider != null) {
      return gxyLabelPainterProvider.getGXYLabelPainter(aObject);
    }
    else {
      return null;
    }
  }

  /**
   * Sets the GXY label editor provider used by this layer.
   * <p/>
   * A label editor must be able to edit labels of domain objects.
   *
   * @param aGXYLabelEditorProvider the label editor provider used by this layer.
   */
  public void setGXYLabelEditorProvider(ILcdGXYLabelEditorProvider aGXYLabelEditorProvider) {
    ILcdGXYLabelEditorProvider old_value = gxyLabelEditorProvider;
    boolean old_labels_editable_supported = isLabelsEditableSupported();

    gxyLabelEditorProvider = aGXYLabelEditorProvider;

    boolean new_labels_editable_supported = isLabelsEditableSupported();

    PropertyChangeEvent event = new PropertyChangeEvent(this, "GXYLabelEditorProvider", old_value, gxyLabelEditorProvider);
    firePropertyChangeEvent(event);
    if (old_labels_editable_supported != new_labels_editable_supported) {
      if (new_labels_editable_supported) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "labelsEditableSupported", Boolean.FALSE, Boolean.TRUE));
      }
      else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "labelsEditableSupported", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  /**
   * Returns the <code>ILcdGXYLabelEditorProvider</code> used by this layer.
   *
   * @return the <code>ILcdGXYLabelEditorProvider</code> used by this layer.
   */
  public ILcdGXYLabelEditorProvider getGXYLabelEditorProvider() {
    return gxyLabelEditorProvider;
  }

  /**
   * Returns the GXY label editor used to edit the labels of an object.
   * If no label editor provider is set, this method will return null.
   * <p/>
   * A label editor must be able to edit the labels of a domain object.
   *
   * @param aObject the object whose labels are to be edited.
   * @return the <code>ILcdGXYLabelEditor</code> used to edit the label of the given object or null.
   */
  @Override
  public ILcdGXYLabelEditor getGXYLabelEditor(Object aObject) {
    if (gxyLabelEditorProvider != null) {
      return gxyLabelEditorProvider.getGXYLabelEditor(aObject);
    }
    else {
      return null;
    }
  }

  /**
   * Returns the icon image of this layer.
   *
   * @return the icon image of this layer.
   */
  @Override
  public ILcdIcon getIcon() {
    return icon;
  }

  /**
   * Sets an icon image for this layer.
   *
   * @param aIcon the icon image for this layer.
   */
  @Override
  public void setIcon(ILcdIcon aIcon) {
    ILcdIcon old_value = icon;
    icon = aIcon;
    PropertyChangeEvent event = new PropertyChangeEvent(this, "icon", old_value, icon);
    firePropertyChangeEvent(event);
  }

  /**
   * Specifies whether paint of the layer is done by first computing
   * the bounds that overlap or by iterating over all objects and checking
   * whether they interact with the view. This property only applies to
   * layers whose model implements {@link com.luciad.model.ILcd2DBoundsIndexedModel ILcd2DBoundsIndexedModel}.
   *
   * @param aNewPaintFromOverlaps set to true in order to use
   *                              attribute index optimization for paint, false if not,
   *                              default is true.
   */
  public void setPaintFromOverlaps(boolean aNewPaintFromOverlaps) {
    boolean old_value = paintFromOverlaps;
    paintFromOverlaps = aNewPaintFromOverlaps;
    if (old_value != paintFromOverlaps ) {
      PropertyChangeEvent event = new PropertyChangeEvent(this, "paintFromOverlaps", old_value, paintFromOverlaps);
      firePropertyChangeEvent(event);
    }
  }

  /**
   * Returns whether paint of the layer is done by first computing
   * the bounds that overlap or by iterating over all objects and checking
   * whether they interact with the view. This property only applies to
   * layers whose model implements {@link com.luciad.model.ILcd2DBoundsIndexedModel ILcd2DBoundsIndexedModel}.
   *
   * @return whether paint of the layer is done by first computing the bounds that overlap.
   */
  public boolean isPaintFromOverlaps() {
    return paintFromOverlaps;
  }

  /**
   * Sets the <code>Comparator</code> used to sort
   * the elements of the model before being paint, edited or retrieved when the
   * <code>applyOnInteract(...)</code> method is called.
   * <p>
   * Note that the comparator used by {@link #applyOnInteract(ILcdFunction, java.awt.Rectangle, boolean, ILcdGXYView) applyOnInteract(ILcdFunction, Rectangle, boolean, ILcdGXYView)}
   * and the overloads of {@link #applyOnInteract(ILcdFunction, Graphics, int, ILcdGXYView) applyOnInteract} is the same.
   * </p>
   *
   * @param aObjectElementComparator a comparator to apply to the objects
   *                                 of this layer before being edited, painted or interacted
   *                                 with the <code>applyOnInteract</code> method calls.
   */
  public void setModelElementComparator(Comparator<Object> aObjectElementComparator) {
    // While a raster pixel-density comparator is installed, the user comparator is stored as its
    // delegate, so the user order comes first and ties are broken by density.
    if(modelElementComparator instanceof TLcdGXYLayer.PixelDensityComparator){
      ((TLcdGXYLayer.PixelDensityComparator)modelElementComparator).setDelegate(aObjectElementComparator);
    } else {
      modelElementComparator = aObjectElementComparator;
    }
  }

  /**
   * Returns the <code>Comparator</code> used to sort the elements
   * of the model before being paint, edited or retrieved when
   * the <code>applyOnInteract(...)</code> method is called.
   *
   * @return the <code>Comparator</code> used to sort the model elements displayed by this layer.
   */
  public Comparator getModelElementComparator() {
    // Returns the user's comparator, never the internal wrapper.
    if(modelElementComparator instanceof TLcdGXYLayer.PixelDensityComparator){
      return ((TLcdGXYLayer.PixelDensityComparator)modelElementComparator).getDelegate();
    } else {
      return modelElementComparator;
    }
  }

  private void updateComparator(){
    ILcdModel model = getModel();
    // For a raster model, the user comparator is wrapped with pixel-density ordering. For other
    // models the wrapper is removed so the user comparator is used directly.
    if(model != null && model.getModelDescriptor() instanceof TLcdRasterModelDescriptor){
      PixelDensityComparator newComparator = new PixelDensityComparator();
      // Prevents wrapping a wrapper when the model is set again; the user comparator is carried
      // over as the delegate.
      newComparator.setDelegate(getModelElementComparator());
      modelElementComparator = newComparator;
    } else {
      if(modelElementComparator instanceof PixelDensityComparator) {
        modelElementComparator = ((PixelDensityComparator)modelElementComparator).getDelegate();
      }
    }
  }

  /**
   * Sets the scale range applied to this layer. Use this method for example to hide the layer
   * when zooming in past a certain scale, or to only start showing the layer in the
   * view after a certain scale is reached.
   *
   * @param aNewScaleRange the new scale range to apply
   * @see #getScaleRange()
   */
  public void setScaleRange(ILcdInterval aNewScaleRange) {
    ILcdInterval old_value = scaleRange;
    scaleRange = aNewScaleRange;
    if (old_value != scaleRange) {
      PropertyChangeEvent event = new PropertyChangeEvent(this, "scaleRange", old_value, scaleRange);
      firePropertyChangeEvent(event);
    }
  }

  /**
   * @return the scale range applied to this layer
   * @see #setScaleRange(com.luciad.util.ILcdInterval)
   */
  @Override
  public ILcdInterval getScaleRange() {
    return scaleRange;
  }

  /**
   * Sets the scale range applied to the labels of this layer. Use this method for example to hide the
   * layer labels when zooming in past a certain scale.
   *
   * @param aNewLabelScaleRange the new label scale range to apply
   * @see #getLabelScaleRange()
   */
  public void setLabelScaleRange(ILcdInterval aNewLabelScaleRange) {
    ILcdInterval old_value = labelScaleRange;
    labelScaleRange = aNewLabelScaleRange;
    if (old_value != labelScaleRange) {
      PropertyChangeEvent event = new PropertyChangeEvent(this, "labelScaleRange", old_value, labelScaleRange);
      firePropertyChangeEvent(event);
    }
  }

  /**
   * @return the scale range applied to the labels of this layer
   * @see #setLabelScaleRange(com.luciad.util.ILcdInterval)
   */
  @Override
  public ILcdInterval getLabelScaleRange() {
    return labelScaleRange;
  }

  /**
   * Sets the interval of view scale ratios covered by this layer.
   * <p/>
   * Placed labels are only painted when
   * the new scale divided by the scale when labels were painted
   * is inside these boundaries.
   *
   * @param aInterval An interval of view scale ratios covered by this layer.
   */
  public void setPaintLabelsScaleRatioInterval(ILcdInterval aInterval) {
    ILcdInterval old_value = paintLabelsScaleRatioInterval;
    paintLabelsScaleRatioInterval = aInterval;
    if (old_value != paintLabelsScaleRatioInterval) {
      PropertyChangeEvent event = new PropertyChangeEvent(this, "paintLabelsScaleRatioInterval", old_value, paintLabelsScaleRatioInterval);
      firePropertyChangeEvent(event);
    }
  }

  /**
   * Returns the interval of view scale ratios covered by this layer.
   * <p/>
   * Placed labels are only painted when
   * the new scale divided by the scale when labels were painted
   * is inside these boundaries (default is <code>[0.5;Double.MAX_VALUE]</code>).
   *
   * @return an interval of view scale ratios covered by this layer.
   */
  public ILcdInterval getPaintLabelsScaleRatioInterval() {
    return paintLabelsScaleRatioInterval;
  }

  /**
   * Sets whether or not selected objects are painted with labels.
   * Note that if this layer is not labeled, the labels of selected objects are not painted unless
   * <code>setSelectionLabeled</code> is <code>true</code>.
   *
   * @param aNewSelectionLabeled true if the selected objects should be painted labeled.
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
   * Returns whether objects are painted labeled when they are selected.
   * If this layer is not labeled, the labels of selected objects are not painted unless
   * <code>setSelectionLabeled</code> is <code>true</code>.
   *
   * @return true if selected objects are painted labeled, false otherwise
   */
  public boolean isSelectionLabeled() {
    return selectionLabeled;
  }

  // ILcdGXYLayer implementation

  /**
   * {@inheritDoc}
   * This method supports the ILcdGXYLayer modes ILcdGXYLayer.ALL and
   * ILcdGXYLayer.SELECTION, combined with ILcdGXYLayer.BODIES and/or ILcdGXYLayer.HANDLES.
   * It does not support ILcdGXYLayer.LABELS.
   *
   * @return the bounds of the layer.
   * @throws TLcdNoBoundsException          if there is no painter provider set or if
   *                                        no bounds can be found
   * @throws IllegalArgumentException       if aMode contains ILcdGXYLayer.LABELS.
   */
  @Override
  public ILcdBounds getBounds(int aMode, ILcdGXYView aGXYView) throws TLcdNoBoundsException {

    // No painter providers means no bounds can be computed, so this fails at once rather than
    // iterating.
    if (gxyPainterProviders == null) {
      throw TLcdNoBoundsException.getSharedInstance();
    }

    int mode = toPainterMode(aMode);

    TLcdXYBounds layer_bounds = new TLcdXYBounds();
    TLcdXYBounds painter_bounds = new TLcdXYBounds();
    Object object;
    int count = 0;

    long total_time = isTraceOn() ? System.currentTimeMillis() : 0;

    // create a GXYContext object of the layer
    TLcdGXYContext context = createGXYContext(aGXYView);

    // iterate over objects
    Enumeration e = (aMode & ILcdGXYLayer.SELECTION) == 0 ?
        getModel().elements() :
        selectedObjects();

    while (e.hasMoreElements()) {
      object = e.nextElement();
      if (getFilter() == null ||
          getFilter().accept(object)) {
        // The LABELS check comes after body bounds for the first accepted object, so it only
        // throws once an object passes the filter. On an empty or fully filtered model it never
        // throws, and the method reports no bounds instead.
        if (((aMode & ILcdGXYLayer.BODIES) != 0) ||
            ((aMode & ILcdGXYLayer.HANDLES) != 0)) { // Use GXYPainter
          for (ILcdGXYPainterProvider provider : gxyPainterProviders) {
            ILcdGXYPainter painter = provider.getGXYPainter(object);
            if (painter != null) {
              // A fresh graphics is taken and disposed for each painter call. A view without
              // graphics yields no bounds for that object.
              Graphics g = aGXYView.getGraphics();
              if (g != null) {
                try {
                  // The first bounds found initialise the union directly. Later ones are merged
                  // with setTo2DUnion.
                  if (count == 0) {
                    painter.boundsSFCT(g, mode, context, layer_bounds);
                  }
                  else {
                    painter.boundsSFCT(g, mode, context, painter_bounds);
                    layer_bounds.setTo2DUnion(painter_bounds);
                  }
                }
                catch (TLcdNoBoundsException e1) {
                  // An object without bounds is skipped. The finally block still disposes the
                  // graphics and count stays unchanged.
                  continue;
                }
                finally {
                  g.dispose();
                }
                count++;
              }
            }
          }
        }
        if ((aMode & ILcdGXYLayer.LABELS) != 0) {
          throw new IllegalArgumentException("This method does not support ILcdGXYLayer.LABELS");
        }
      }
    }

    if (count == 0) {
      // No bounds were found for any object.
      throw TLcdNoBoundsException.getSharedInstance();
    }

    if (sLogger.isTraceEnabled()) {
      total_time = System.currentTimeMillis() - total_time;
      sLogger.trace("getBounds [" + getLabel() + "]: [" +
                    layer_bounds.getLocation().getX() + "," +
                    layer_bounds.getLocation().getY() + "," +
                    layer_bounds.getWidth() + "," +
                    layer_bounds.getHeight() + "]" + "<" +
                    count + ">items in " + total_time + " ms");
    }
    return layer_bounds;
  }

  // converts layer modes to painter modes
  private int toPainterMode(int aMode) {
    // Layer modes are mapped to painter bits: ALL 0x10, SELECTION 0x20, BODIES 1, HANDLES 2. For
    // example, SELECTION|BODIES|HANDLES gives 0x23.
    int painterMode = 0;
    if ((aMode & ILcdGXYLayer.ALL) != 0) {
      painterMode |= 0x10;
    }
    if ((aMode & ILcdGXYLayer.SELECTION) != 0) {
      painterMode |= 0x20;
    }
    if ((aMode & ILcdGXYLayer.BODIES) != 0) {
      painterMode |= 1;
    }
    if ((aMode & ILcdGXYLayer.HANDLES) != 0) {
      painterMode |= 2;
    }
    return painterMode;
  }

  /**
   * Applies the given function to all model elements of this layer that interact with the given rectangle.
   * If the <code>aFunction.applyOn(Object)</code> method returns false,
   * no more elements are applied and the <code>applyOnInteract</code> method
   * returns the number of applied elements.
   * Otherwise it only stops when all elements have been applied.
   *
   * @param aFunction     the function of which the applyOn method is called
   *                      with the intersecting model elements as argument
   * @param aViewClip     the clip bounds in view coordinates.
   * @param aStrictInteract true if the objects must really interact with the given rectangle.
   *                      False if this can be estimated based on their bounds only
   * @param aGXYView      the resulting object must interact with this view
   */
  @Override
  public int applyOnInteract(ILcdFunction aFunction, Rectangle aViewClip, boolean aStrictInteract, ILcdGXYView aGXYView) {
    //check if a special sort order is set
    if (modelElementComparator != null) {
      // A comparator forces the collect, sort and apply path, which loads every interacting
      // element before the function runs.
      return applyOnInteractSorted(aFunction, aViewClip, aStrictInteract, aGXYView);
    }
    else {
      return applyOnInteractByOverlapFlag(aFunction, aViewClip, aStrictInteract, aGXYView);
    }
  }

  private int applyOnInteractByOverlapFlag(ILcdFunction aFunction, Rectangle aViewClip, boolean aStrictInteract, ILcdGXYView aGXYView) {
    if (getModel() instanceof ILcd2DBoundsIndexedModel) {
      return applyOnInteractFromOverlaps(aFunction, aViewClip, aGXYView, aStrictInteract);
    }
    else {
      return applyOnInteractInView(aFunction, aViewClip, aGXYView);
    }
  }

  private int applyOnInteractSorted(ILcdFunction aFunction, Rectangle aViewClip, boolean aStrictInteract, ILcdGXYView aGXYView) {
    final List<Object> collected_objects = new ArrayList<Object>();

    ILcdFunction collect_function = new ILcdFunction() {
      @Override
      public boolean applyOn(Object aObject) throws IllegalArgumentException {
        collected_objects.add(aObject);
        return true;
      }
    };

    if (getModel() instanceof ILcd2DBoundsIndexedModel) {
      applyOnInteractFromOverlaps(collect_function, aViewClip, aGXYView, aStrictInteract);
    }
    else {
      applyOnInteractInView(collect_function, aViewClip, aGXYView);
    }

    //sort them
    Collections.sort(collected_objects, modelElementComparator);

    //apply in sorted order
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
   * This method checks all objects of the layer model and applies the function
   * to those whose painted bounds interact with the given clip.
   *
   * @param aFunction the <code>ILcdFunction</code> called for each interacting object.
   * @param aViewClip the interact bounds of the view, in the view coordinate system.
   * @param aGXYView  the <code>ILcdGXYView</code> for which the bounds are computed.
   * @return the number of objects visited that pass the layer filter.
   */
  private int applyOnInteractInView(ILcdFunction aFunction, Rectangle aViewClip, ILcdGXYView aGXYView) {
    if (gxyPainterProviders == null) {
      return 0;
    }

    // Scales the model query to the view. LOAD_NOTHING means no element is queried at all.
    ILcdOGCCondition modelQueryFilter = getModelQueryConfiguration().getCondition(TLinModelQueryConfigurationUtil.convertInternalScaleToModelQueryConfigurationScale(aGXYView.getScale(), aGXYView.getXYWorldReference()));
    if (modelQueryFilter == TLcdModelQueryConfiguration.LOAD_NOTHING_CONDITION) {
      return 0;
    }

    final TLcdGXYContext gxy_context = createGXYContext(aGXYView);
    final Graphics graphics = aGXYView.getGraphics();
    final TLcdXYBounds object_view_bounds = new TLcdXYBounds();

    try {
      Stream<Object> elements = getModel().query(ILcdModel.filter(modelQueryFilter));
      if (getFilter() != null) {
        elements = elements.filter(getFilter());
      }
      try {
        return TLinStreams.apply(elements, new ILcdFunction() {
          @Override
          public boolean applyOn(Object object) throws IllegalArgumentException {
            for (ILcdGXYPainterProvider aFGXYPainterProviderArray : gxyPainterProviders) {
              ILcdGXYPainter painter = aFGXYPainterProviderArray.getGXYPainter(object);
              if (painter != null) {
                try {
                  // Mode 1 asks for body bounds only. One bounds object is reused for all
                  // elements, which is fine because the callback runs sequentially.
                  painter.boundsSFCT(graphics, 1, gxy_context, object_view_bounds);
                  if (object_view_bounds.interacts2D(aViewClip.x, aViewClip.y, aViewClip.width, aViewClip.height)) {
                    // The first provider whose painter gives bounds meeting the clip decides the
                    // result. Objects with no bounds under any provider are skipped and iteration
                    // continues.
                    return aFunction.applyOn(object);
                  }
                }
                catch (TLcdNoBoundsException ignored) {
                }
              }
            }
            return true;
          }
        });
      }
      finally {
        elements.close();
      }
    }
    finally {
      if (graphics != null) {
        // The view's graphics is disposed here because this method obtained it. It can be null,
        // which is why it is checked.
        graphics.dispose();
      }
    }
  }

  private int applyOnInteractFromOverlaps(ILcdFunction aFunction,
                                          Rectangle aViewClip,
                                          ILcdGXYView aGXYView,
                                          boolean aStrictInteraction) {
    return TLinGXYLayerUtil.applyOnInteractFromOverlaps(aFunction, aViewClip, createGXYContext(aGXYView), aStrictInteraction,
                                                        (ILcd2DBoundsIndexedModel) getModel(), 1.0,
                                                        minimumObjectSizeForPainting, getFilter(), getModelQueryConfiguration());
  }

  @Override
  public int applyOnInteract(ILcdFunction aFunction, Graphics aGraphics,
                             int aPaintMode, ILcdGXYView aGXYView) {
    return applyOnInteract(aFunction,
                           aGraphics,
                           aPaintMode,
                           getModel(),
                           aGXYView);
  }

  @Override
  public int applyOnInteractLabels(ILcdFunction aLabelFunction, Graphics aGraphics,
                                   int aPaintMode, ILcdGXYView aGXYView) {
    return applyOnInteractLabels2(aLabelFunction,
                                  aGraphics,
                                  aPaintMode,
                                  getModel(),
                                  aGXYView);
  }

  /**
   * Returns the model query configuration of this layer.
   *
   * @return the model query configuration of this layer.
   */
  public final TLcdModelQueryConfiguration getModelQueryConfiguration() {
    return modelQueryConfiguration;
  }

  /**
   * Sets the configuration used to query the data from the model of this layer.
   *
   * @param aModelQueryConfiguration the configuration to use for querying the model; must not be null.
   * @see #setFilter(ILcdFilter)
   */
  public final void setModelQueryConfiguration(TLcdModelQueryConfiguration aModelQueryConfiguration) {
    // A null configuration is rejected, because every query path calls getCondition on it.
    Objects.requireNonNull(aModelQueryConfiguration);
    TLcdModelQueryConfiguration old = modelQueryConfiguration;
    modelQueryConfiguration = aModelQueryConfiguration;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "modelQueryConfiguration", old, modelQueryConfiguration));
  }

  /**
   * Specifies the filter which should be used by the layer. Set this filter if only a subset of the domain objects should be used by the layer.
   *
   * @param aFilter ILcdFilter that specifies which of the domain objects should be painted. Set to null if all objects should be painted.
   */
  @Override
  public void setFilter(ILcdFilter aFilter) {
    super.setFilter(aFilter);
  }


  @SuppressWarnings("unchecked")
  private int applyOnInteractLabels2(final ILcdFunction aLabelFunction,
                                     final Graphics aGraphics,
                                     int aPaintMode,
                                     ILcdModel aModel,
                                     final ILcdGXYView aGXYView) {
    // Label iteration never paints bodies. It only needs the objects whose labels are enumerated.
    aPaintMode = aPaintMode & ~ILcdGXYLayer.BODIES;
    final int[] count = new int[]{0};
    ILcdFunction function = new ILcdFunction() {
      @Override
      public boolean applyOn(Object aObject) throws IllegalArgumentException {
        ILcdGXYLabelPainter label_painter = getGXYLabelPainter(aObject);
        if (label_painter == null) {
          return true;
        }

        TLinHandyLabelPainter handy_label_painter = new TLinHandyLabelPainter(label_painter);

        boolean success = true;
        // A new context is built for each object. Label and sublabel counts come from the label
        // painter for that object.
        int label_count = handy_label_painter.getLabelCount(aGraphics, createGXYContext(aGXYView));
        for (int label_index = 0; label_index < label_count && success; label_index++) {
          handy_label_painter.setLabelIndex(label_index);
          TLcdLabelIdentifier label;
          int sublabel_count = handy_label_painter.getSubLabelCount(label_index);
          for (int sublabel_index = 0; sublabel_index < sublabel_count && success; sublabel_index++) {
            label = new TLcdLabelIdentifier(TLcdGXYLayer.this, aObject, label_index, sublabel_index);
            count[0]++;
            // Uses a non-short-circuit AND, so the function always runs for the current label. The
            // loops then stop once any call returns false.
            success = success & aLabelFunction.applyOn(label);
          }
        }
        return success;
      }
    };
    applyOnInteract(function, aGraphics, aPaintMode, aModel, aGXYView);
    // Returns the number of label identifiers visited, not the number of objects.
    return count[0];
  }

  /**
   * Applies the specified ILcdFunction to the objects of the model that
   * are to be painted in the given paint mode.
   *
   * @param aFunction     an ILcdFunction instance
   * @param aGraphics     the graphics object
   * @param aPaintMode    the paint mode (e.g. ILcdGXYLayer.SELECTION, ILcdGXYLayer.LABELS,...)
   * @param aModel        the model from which the elements need to be retrieved.
   * @param aGXYView      the view context
   */
  protected int applyOnInteract(ILcdFunction aFunction, Graphics aGraphics,
                                int aPaintMode, ILcdModel aModel,
                                ILcdGXYView aGXYView) {
    if (!isVisible()) {
      return 0;
    }

    double scale = aGXYView.getScale();

    ILcdOGCCondition modelQueryFilter = modelQueryConfiguration.getCondition(TLinModelQueryConfigurationUtil.convertInternalScaleToModelQueryConfigurationScale(scale, aGXYView.getXYWorldReference()));
    if (modelQueryFilter == TLcdModelQueryConfiguration.LOAD_NOTHING_CONDITION) {
      return 0;
    }

    // The scale must lie in [min, max). Outside it, nothing is applied, not even the selection.
    if (getScaleRange() != null &&
        (scale < getScaleRange().getMin() || scale >= getScaleRange().getMax())) {
      return 0;
    }

    if (getLabelScaleRange() != null &&
        (scale < getLabelScaleRange().getMin() || scale >= getLabelScaleRange().getMax())) {
      // Outside the label scale range only labels are dropped. Bodies and handles are still
      // processed.
      aPaintMode &= ~ILcdGXYLayer.LABELS;
    }

    if (getSelectionCount() == 0) {
      aPaintMode &= ~ILcdGXYLayer.SELECTION;
    }

    // On an unlabeled layer, labels survive only for a pass that has no ALL bit and has selection
    // labeling on.
    if (!isLabeled()) {
      if (!isSelectionLabeled()) {
        aPaintMode &= ~ILcdGXYLayer.LABELS;
      }
      else if ((aPaintMode & ILcdGXYLayer.ALL) != 0) {
        aPaintMode &= ~ILcdGXYLayer.LABELS;
      }
    }

    // Handles are kept for selected objects only if the layer is editable.
    if (!isEditable() &&
        ((aPaintMode & ILcdGXYLayer.SELECTION) != 0)) {
      aPaintMode &= ~ILcdGXYLayer.HANDLES;
    }

    // Needs at least one target set (ALL or SELECTION) and at least one kind of output. Otherwise
    // the function is applied to nothing.
    if ((aPaintMode & (ILcdGXYLayer.ALL | ILcdGXYLayer.SELECTION)) == 0) {
      return 0;
    }
    if ((aPaintMode & (ILcdGXYLayer.BODIES | ILcdGXYLayer.HANDLES | ILcdGXYLayer.LABELS)) == 0) {
      return 0;
    }

    //check if a special sort order is set
    if (modelElementComparator != null) {
      return applyOnInteractPaintSorted(aFunction, aGraphics, aPaintMode, aModel, aGXYView);
    }
    else {
      return applyOnInteractForPaint(aFunction, aGraphics, aPaintMode, aModel, aGXYView);
    }
  }

  private int applyOnInteractForPaint(ILcdFunction aFunction, Graphics aGraphics,
                                      int aPaintMode, ILcdModel aModel,
                                      ILcdGXYView aGXYView) {
    //If paint from overlaps is set and the model is indexed, select the overlapping objects.
    if (isPaintFromOverlaps() &&
        aModel instanceof ILcd2DBoundsIndexedModel &&
        ((aPaintMode & ILcdGXYLayer.SELECTION) == 0)) {
      return applyOnPaintOverlaps(aFunction, aGraphics, (ILcd2DBoundsIndexedModel) aModel, createGXYContext(aGXYView));
    }
    else {
      return applyOnInteractInModel(aFunction, aPaintMode, aModel, aGXYView);
    }
  }

  private int applyOnInteractPaintSorted(ILcdFunction aFunction, Graphics aGraphics,
                                         int aPaintMode, ILcdModel aModel,
                                         ILcdGXYView aGXYView) {

    final List<Object> collected_model_elements = new ArrayList<Object>();
    ILcdFunction collect_function = new ILcdFunction() {
      @Override
      public boolean applyOn(Object aObject) throws IllegalArgumentException {
        collected_model_elements.add(aObject);
        return true;
      }
    };

    //collect the relevant elements, either using paint from overlaps or by iterating over the entire model
    if (isPaintFromOverlaps() &&
        aModel instanceof ILcd2DBoundsIndexedModel &&
        ((aPaintMode & ILcdGXYLayer.SELECTION) == 0)) {
      applyOnPaintOverlaps(collect_function, aGraphics, (ILcd2DBoundsIndexedModel) aModel, createGXYContext(aGXYView));
    }
    else {
      applyOnInteractInModel(collect_function, aPaintMode, aModel, aGXYView);
    }

    //sort them
    Collections.sort(collected_model_elements, modelElementComparator);

    //apply in sorted order
    int count = 0;
    for (Object object : collected_model_elements) {
      // The count includes the element whose function returned false, so it reflects the elements
      // visited, not the ones that completed.
      count++;
      if (!aFunction.applyOn(object)) {
        break;
      }
    }

    return count;
  }

  /**
   * Applies the given function to the objects of the given model, or to the selected objects, depending on the paint mode.
   *
   * @param aFunction  The function to apply to the objects.
   * @param aPaintMode A paint mode (<code>ILcdGXYLayer.SELECTION</code>, <code>ILcdGXYLayer.ALL</code>); <code>ILcdGXYLayer.ALL</code> takes precedence.
   * @param aModel     The model to iterate over when paint modes are <code>ILcdGXYLayer.ALL</code>.
   * @param aGXYView   The view onto which the objects are painted.
   * @return The number of interactive objects.
   */
  private int applyOnInteractInModel(ILcdFunction aFunction,
                                     int aPaintMode, ILcdModel aModel,
                                     ILcdGXYView aGXYView) {

    Stream<Object> elements;

    ILcdOGCCondition modelQueryFilter = getModelQueryConfiguration().getCondition(TLinModelQueryConfigurationUtil.convertInternalScaleToModelQueryConfigurationScale(aGXYView.getScale(), aGXYView.getXYWorldReference()));
    if (modelQueryFilter == TLcdModelQueryConfiguration.LOAD_NOTHING_CONDITION) {
      return 0;
    }

    // make sure the mode can be handled by this method
    if ((aPaintMode & ILcdGXYLayer.ALL) != 0) {
      // ALL is tested first and takes precedence over SELECTION when both bits are set.
      elements = aModel.query(ILcdModel.filter(modelQueryFilter));
    }
    else if ((aPaintMode & ILcdGXYLayer.SELECTION) != 0) {
      elements = TLinStreams.stream(selectedObjects());
    }
    else {
      // ILLEGAL!
      return 0;
    }

    ILcdFilter layerFilter = getFilter();
    if (layerFilter != null) {
      elements = elements.filter(layerFilter);
    }
    try {
      // Streams are closed in finally, because a query may hold resources until it is closed.
      return TLinStreams.apply(elements, aFunction);
    }
    finally {
      elements.close();
    }
  }

  /**
   * Applies the given function to the objects of the given indexed model that
   * overlap the clip of the graphics, enlarged by the interact margin.
   *
   * @param aFunction an ILcdFunction instance
   * @param aGraphics the graphics object to perform painting
   * @param a2DBoundsIndexedModel the model containing the objects
   *                             involved in the paint process.
   * @param aGXYContext the view context in which the paint occurs
   * @return the number of visible objects
   */
  private int applyOnPaintOverlaps(ILcdFunction aFunction, Graphics aGraphics,
                                   ILcd2DBoundsIndexedModel a2DBoundsIndexedModel,
                                   ILcdGXYContext aGXYContext) {
    return TLinGXYLayerUtil.applyOnInteractFromOverlaps(aFunction,
                                                        getViewClip(aGraphics, aGXYContext),
                                                        aGXYContext,
                                                        true,
                                                        a2DBoundsIndexedModel,
                                                        1.0,
                                                        minimumObjectSizeForPainting,
                                                        getFilter(),
                                                        getModelQueryConfiguration());
  }

  private Rectangle getViewClip(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    ILcdGXYView view = aGXYContext.getGXYView();

    // Without a clip the whole view is used. The margin then grows it on every side; for example,
    // with the default 32 a 100x50 clip becomes 164x114, starting 32 pixels up and to the left.
    Rectangle view_clip = aGraphics.getClipBounds();
    if (view_clip == null) {
      view_clip = new Rectangle(0, 0, view.getWidth(), view.getHeight());
    }

    view_clip = new Rectangle(view_clip.x - interactMargin,
                              view_clip.y - interactMargin,
                              view_clip.width + 2 * interactMargin,
                              view_clip.height + 2 * interactMargin);
    return view_clip;
  }

  /**
   * Creates the context of this layer for the given view.
   *
   * @param aGXYView a <code>ILcdGXYView</code> instance.
   * @return a new  <code>ILcdGXYContext</code> instance.
   */
  private TLcdGXYContext createGXYContext(ILcdGXYView aGXYView) {
    return new TLcdGXYContext(aGXYView, this);
  }

  /**
   * Paints this layer in the given mode.
   *
   * @param aGraphics  the <code>java.awt.Graphics</code> instance with which the painting is done
   * @param aMode      the paint mode (e.g., <code>ILcdGXYLayer.SELECTION</code>, <code>ILcdGXYLayer.LABELS</code>,
   *                   <code>ILcdGXYLayer.ALL</code>, etc.)
   * @param aGXYView   the GXY view for which the painting is done
   */
  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYView aGXYView) {
    // The flag is read once into a local so the setup here and the cleanup in the finally block
    // agree, even if the field changes while painting runs.
    boolean interruptOnStop = this.interruptOnStop; // local variable to avoid staleness problems
    if (interruptOnStop) {
      // Clears any interrupt flag left on this thread, so an earlier interrupt is not taken as a
      // stop request for this paint.
      Thread.interrupted();
      // Records the painting thread so stopPainting can interrupt it. The field is volatile so the
      // other thread sees this write.
      paintThread = Thread.currentThread();
    }
    try {
      if (!isVisible()) {
        return;
      }
      // enforce non-null values
      if (getModel() == null) {
        throw new NullPointerException("Layer [" + getLabel() + "] does not have a model");
      }
      if (aGraphics == null) {
        throw new NullPointerException("Attempt to paint layer [" + getLabel() + "] without Graphics");
      }
      if (aGXYView == null) {
        throw new NullPointerException("Attempt to paint layer [" + getLabel() + "] without ILcdGXYView");
      }
      if (modelXYWorldTransfoClass == null) {
        throw new NullPointerException("Attempt to paint layer [" + getLabel() + "] without having set ModelXYWorldTransfoClass");
      }
      if (gxyPainterProviders == null) {
        throw new NullPointerException("Attempt to paint layer [" + getLabel() + "] without having set GXYPainterProvider");
      }
      // create a GXY context for the layer
      TLcdGXYContext gxy_context = createGXYContext(aGXYView);
      // Runs after the null checks, so a paint that throws early leaves any earlier stop request
      // in place.
      startPainting();

      // if only selected objects to be painted then
      // check that some objects are selected
      if ((aMode & ILcdGXYLayer.SELECTION) != 0 &&
          (aMode & ILcdGXYLayer.ALL) == 0 &&
          getSelectionCount() == 0) {
        return;
      }

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("[" + getLabel() + "] painting " + modeToString(aMode) + "...");
      }

      if ((aMode & ILcdGXYLayer.BODIES) != 0) {
        // Bodies are the first pass. View parameters are pushed to the model here, before it is
        // queried for the elements to paint.
        updateViewParameters(aGXYView);
      }

      if (isPaintFromOverlaps() && getModel() instanceof ILcd2DBoundsIndexedModel) {
        paintFromOverlaps(aGraphics, aMode,
                          (ILcd2DBoundsIndexedModel) getModel(),
                          gxy_context);
      }
      else {
        paintFromModel(aGraphics, aMode, getModel(), gxy_context);
      }
    }
    finally {
      if (interruptOnStop) {
        // Only cleared when it was set above, so a paint that did not opt in to interrupts leaves
        // the field alone.
        paintThread = null;
      }
    }
  }

  /**
   * <p>
   * This override of the default {@link TLcdLayer#setVisible(boolean)} behaves exactly like its superclass implementation, but adds
   * an additional step. If the layer is made invisible, the painted state of all its labels is cleared.</p>
   *
   * @param aVisible whether the layer is visible
   */
  @Override
  public void setVisible(boolean aVisible) {
    boolean was_visible = isVisible();
    super.setVisible(aVisible);
    // Painted flags are cleared only on a visible-to-hidden change. Repeated hide calls do
    // nothing.
    if (!aVisible && was_visible) {
      labelLocations.clearAllPainted(null, 0);
    }
  }

  private void updateViewParameters(ILcdGXYView aView) {
    if (getModel() instanceof ILinViewParameterizedModel) {
      ILinViewParameterizedModel viewParameterizedModel = (ILinViewParameterizedModel) getModel();
      viewParameterizedModel.setViewParameters(
          TLinViewParameters.newBuilder()
                            .viewWorldTransformation(aView.getGXYViewXYWorldTransformation())
                            .worldReference(aView.getXYWorldReference())
                            .scale(aView.getScale())
                            .viewWidth(aView.getWidth())
                            .viewHeight(aView.getHeight())
                            .layerFilter(getFilter())
                            .selection(Collections.list(selectedObjects()))
                            .build()
      );
    }
  }

  /**
   * Prepare this layer for painting.
   */
  protected final void startPainting() {
    // Resets the flag at the start of every paint. A stop request made before this point is
    // dropped.
    stopRequested = false;
  }

  @Override
  public void stopPainting() {
    stopRequested = true;
    if (interruptOnStop) {
      // Reads the volatile field once. This keeps the null check and the interrupt acting on the
      // same thread even if paint clears the field in between.
      Thread paintThread = this.paintThread; // local variable to avoid staleness problems
      if (paintThread != null) {
        paintThread.interrupt();
      }
    }
  }

  protected final boolean isStopPainting() {
    return stopRequested;
  }

  /**
   * Paints the objects of the given model in the given mode.
   *
   * @param aGraphics  the <code>java.awt.Graphics</code> instance with which the painting is done
   * @param aMode      the paint mode (e.g., <code>ILcdGXYLayer.SELECTION</code>, <code>ILcdGXYLayer.LABELS</code>,
   *                   <code>ILcdGXYLayer.ALL</code>, etc.)
   * @param aModel     the model to paint.
   * @param aGXYContext  the GXY view context on which the painting is done.
   */
  protected void paintFromModel(Graphics aGraphics, int aMode, ILcdModel aModel, ILcdGXYContext aGXYContext) {
    paintContent(aGraphics, aMode, aModel, aGXYContext);
  }

  private boolean isScaleRatioInInterval(ILcdGXYView aGXYView) {
    double scale_ratio = 1.0;
    double last_scale = labelListener.getLastScale(aGXYView);
    // Without a recorded scale for this view the ratio stays 1.0, so the first paint is inside any
    // interval that contains 1.
    if (!Double.isNaN(last_scale)) {
      scale_ratio = aGXYView.getScale() / last_scale;
    }
    // A null interval means placed labels are painted at any ratio.
    return getPaintLabelsScaleRatioInterval() == null ||
           scale_ratio >= getPaintLabelsScaleRatioInterval().getMin() &&
           scale_ratio <= getPaintLabelsScaleRatioInterval().getMax();
  }

  /**
   * Checks if handles have to be painted in the normal paint loop. This depends on the paint mode
   * and the editability of the layer.
   *
   * @param aMode the paint mode
   * @return <code>true</code> if painting handles is possible,<code>false</code> if not
   * @see #setEditable(boolean)
   * @see ILcdGXYLayer#HANDLES
   */
  private boolean isHandlePaintingEnabled(int aMode) {
    return (aMode & ILcdGXYLayer.LABELS) == 0 &&
           (aMode & ILcdGXYLayer.PLACED_LABELS) == 0 &&
           (aMode & ILcdGXYLayer.HANDLES) != 0 &&
           isEditable() &&
           isEditableSupported();
  }

  /**
   * Checks if label handles have to be painted in the normal paint loop. This depends on the paint mode
   * and the label editability of the layer.
   *
   * @param aMode the paint mode
   * @return <code>true</code> if painting label handles is possible,<code>false</code> if not
   * @see #isLabelsEditable()
   * @see ILcdGXYLayer#HANDLES
   */
  private boolean isLabelHandlePaintingEnabled(int aMode) {
    return (aMode & ILcdGXYLayer.BODIES) == 0 &&
           (aMode & ILcdGXYLayer.PLACED_LABELS) == 0 &&
           (aMode & ILcdGXYLayer.HANDLES) != 0 &&
           isLabelsEditable() &&
           isLabelsEditableSupported();
  }

  /**
   * Paints the visible objects of the given indexed model, taking into account
   * the selection and handles properties of the object.
   *
   * @param aGraphics the graphics object to perform painting
   * @param aMode     the paint mode (<code>ILcdGXYLayer.SELECTION</code>, <code>ILcdGXYLayer.ALL</code>)
   * @param a2DBoundsIndexedModel the model to paint
   * @param aGXYContext  the GXY view context on which the painting is done
   */
  protected void paintFromOverlaps(Graphics aGraphics, int aMode,
                                   ILcd2DBoundsIndexedModel a2DBoundsIndexedModel,
                                   ILcdGXYContext aGXYContext) {
    paintContent(aGraphics, aMode, a2DBoundsIndexedModel, aGXYContext);
  }

  // aMode contains all layer modes and not only paint modes

  private void paintContent(Graphics aGraphics, int aMode, ILcdModel aModel, ILcdGXYContext aGXYContext) {
    ILcdGXYView view = aGXYContext.getGXYView();
    double scale = aGXYContext.getGXYView().getScale();
    // Both bounds are inclusive here. In applyOnInteract the maximum is exclusive, so at exactly
    // the maximum scale this check passes while label modes are stripped there.
    boolean within_label_scale_range = (getLabelScaleRange() == null) ||
                                       (scale >= getLabelScaleRange().getMin() && scale <= getLabelScaleRange().getMax());

    boolean stopped_after_exception = false;

    long total_time = isTraceOn() ? System.currentTimeMillis() : 0;
    int count = 0;

    // paint bodies and (optionally) handles
    if ((aMode & ILcdGXYLayer.BODIES) != 0 ||
        isHandlePaintingEnabled(aMode)) {
      // Removes the label bits from the mode used to select objects, so the bodies pass only
      // iterates for ALL, SELECTION, BODIES and HANDLES.
      int layer_mode = aMode & (ILcdGXYLayer.ALL | ILcdGXYLayer.SELECTION | ILcdGXYLayer.BODIES | ILcdGXYLayer.HANDLES);
      // Each painter provider takes a full pass over the objects, so with N providers an object
      // can be painted up to N times. A handler that declines to continue ends the remaining
      // passes.
      for (int painter_providers_index = 0; painter_providers_index < gxyPainterProviders.length && !stopped_after_exception; painter_providers_index++) {

        // Computed inside the loop but depends only on aMode and the layer, so every provider gets
        // the same painter mode.
        int painter_mode = TLinGXYPainterUtil.layerModeToPainterMode(aMode, this);
        if (TLinGXYPainterUtil.testPainterModeContent(painter_mode)) {

          ILcdGXYPainterProvider painter_provider = gxyPainterProviders[painter_providers_index];

          //Construct a function that will paint the object using the painter provided by this painter provider.
          ILcdFunction paint_function = createPaintFunction(aGraphics, painter_provider, painter_mode, aGXYContext);

          try {
            // Goes through the layer-level applyOnInteract, so visibility, scale range, selection
            // and editability can still clear the mode and make this pass paint nothing.
            count += applyOnInteract(paint_function, aGraphics, layer_mode, aModel, view);
          }
          catch (Exception ex) {
            //give the application a possibility to handle the Exception
            boolean continue_painting = view.getPaintExceptionHandler().handlePaintException(ex, this);

            //stop painting if the handler asks for it
            if (!continue_painting) {
              stopped_after_exception = true;
            }
          }
        }
      }
    }

    // Checked between passes, so a stop request skips the label and placed-label work that is
    // still to come.
    if (stopRequested) {
      if (sLogger.isTraceEnabled()) {
        sLogger.debug("[" + getLabel() + "] STOP in paint: return...");
      }
      return;
    }

    // paint the labels, either through the layer label painter or through the label painters
    if ((((aMode & ILcdGXYLayer.LABELS) != 0) || isLabelHandlePaintingEnabled(aMode)) && !stopped_after_exception) {

      //The LayerLabelPainter is used before using the LabelPainterProvider
      if (gxyLayerLabelPainter != null) {
        try {
          gxyLayerLabelPainter.paintLabel(aGraphics, this, aGXYContext.getGXYView(), toLabelPaintMode(aMode));
        }
        catch (Exception ex) {
          //give the application a possibility to handle the Exception
          boolean continue_painting = view.getPaintExceptionHandler().handlePaintException(ex, this);

          //stop painting if the handler asks for it
          if (!continue_painting) {
            stopped_after_exception = true;
          }
        }
      }

      boolean selected = (aMode & ILcdGXYLayer.SELECTION) != 0;
      // With labels off, or outside the label scale range, every label's painted state is cleared,
      // so stale labels are not treated as painted.
      if (!(isLabeled() || (selected && isSelectionLabeled())) || !within_label_scale_range) {
        // the labels are not painted, so none of them is painted anymore
        labelLocations.clearAllPainted(view, 0);
      }
      else if (gxyLayerLabelPainter == null) {

        try {
          // clear the painted state of the labels unless only the selection is painted
          if (!selected) {
            labelLocations.clearAllPainted(view, 1);
          }

          // Placed-label bits (0x10 ALL, 0x20 SELECTION) are combined with edit bits (1 paint, 2
          // handles). For example, ALL|LABELS|HANDLES on an editable-labels layer gives 0x13.
          int painter_mode = toPlacedLabelMode(aMode) | toLabelEditMode(aMode);
          if (TLinGXYPainterUtil.testLabelPainterModeContent(painter_mode)) {
            ILcdFunction label_painting_function = createLabelPaintFunction(aGraphics, painter_mode, aGXYContext);
            int mode = aMode & (ILcdGXYLayer.ALL | ILcdGXYLayer.SELECTION | ILcdGXYLayer.HANDLES | ILcdGXYLayer.LABELS);
            applyOnInteractLabels2(label_painting_function, aGraphics, mode, aModel, view);
          }

          // Collected location and painted changes are fired once per pass rather than once per
          // label. The listener then records the current scale for the view.
          labelLocations.fireCollectedChanges(view);
          labelLocations.fireCollectedLabelPaintedChanges(view);
        }
        catch (Exception ex) {
          //give the application a possibility to handle the Exception
          boolean continue_painting = view.getPaintExceptionHandler().handlePaintException(ex, this);

          //stop painting if the handler asks for it
          if (!continue_painting) {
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

    // placed labels are only painted if the scale ratio is in the specified interval.
    if ((aMode & ILcdGXYLayer.PLACED_LABELS) != 0 &&
        isScaleRatioInInterval(aGXYContext.getGXYView()) &&
        !stopped_after_exception) {

      try {
        // Placed labels are repainted through the label mode, so PLACED_LABELS is turned into
        // LABELS for the painter.
        int mode = aMode & ~ILcdGXYLayer.PLACED_LABELS;
        mode |= ILcdGXYLayer.LABELS;

        labelPainter.paintPlacedLabels(
            aGraphics, this, view,
            toPlacedLabelMode(aMode) | toLabelEditMode(aMode), mode);
      }
      catch (Exception ex) {
        //give the application a possibility to handle the Exception
        boolean continue_painting = view.getPaintExceptionHandler().handlePaintException(ex, this);

        //stop painting if the handler asks for it
        if (!continue_painting) {
          stopped_after_exception = true;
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
        sLogger.trace("[" + getLabel() + "] painted " +
                      count + " out of " + ((ILcdIntegerIndexedModel) aModel).size() +
                      " elements in " + total_time + " ms");
      }
      else {
        sLogger.trace("[" + getLabel() + "] painted " +
                      count + " elements in " + total_time + " ms");
      }
    }
  }

  // removes the handles flag (2) if there is no editor for the object
  private int removeHandleModeWithoutEditor(int aPainterMode, Object aObject) {
    // Bit 2 is the painter handles flag. It is dropped for objects without an editor, so no
    // handles are painted for them.
    if ((aPainterMode & 2) != 0 &&
        getGXYEditor(aObject) == null) {
      aPainterMode &= ~2;
    }
    return aPainterMode;
  }

  // removes the handles flag (2) if there is no label editor for the object
  private int removeHandleModeWithoutLabelEditor(int aPainterMode, Object aObject) {
    if ((aPainterMode & 2) != 0 &&
        getGXYLabelEditor(aObject) == null) {
      aPainterMode &= ~2;
    }
    return aPainterMode;
  }

  private int toPlacedLabelMode(int aLayerMode) {
    int result = 0;
    if ((aLayerMode & ILcdGXYLayer.SELECTION) != 0) {
      result |= 0x20;
    }
    if ((aLayerMode & ILcdGXYLayer.ALL) != 0) {
      result |= 0x10;
    }
    return result;
  }

  private int toLabelEditMode(int aLayerMode) {
    int result = 0;
    if ((aLayerMode & ILcdGXYLayer.LABELS) != 0 || (aLayerMode & ILcdGXYLayer.PLACED_LABELS) != 0) {
      result |= 1;
    }
    if ((aLayerMode & ILcdGXYLayer.HANDLES) != 0 && isLabelsEditable() && isLabelsEditableSupported()) {
      result |= 2;
    }
    return result;
  }

  // The layer label painter uses its own bits: ALL 1, SELECTION 2.
  private int toLabelPaintMode(int aLayerMode) {
    int result = 0;
    if ((aLayerMode & ILcdGXYLayer.ALL) != 0) {
      result |= 1;
    }
    if ((aLayerMode & ILcdGXYLayer.SELECTION) != 0) {
      result |= 2;
    }
    return result;
  }

  /**
   * Creates a function that paints the specified object, using the specified painter provider.
   *
   * @param aGraphics        the graphics onto which the painting is performed.
   * @param aPainterProvider the painter provider used to get the painter for the object.
   * @param aPainterMode     An OR-ed code representing the mode for the painter.
   * @param aGXYContext      The context for the painting operation.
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
          painter.paint(aGraphics, removeHandleModeWithoutEditor(aPainterMode, aObject), aGXYContext);
        }
        //Continue by returning true, stop by returning false.
        return !stopRequested;
      }
    };
  }

  /**
   * Creates a function that paints the specified TLcdLabelIdentifier.
   *
   * @param aGraphics        the graphics onto which the painting is performed.
   * @param aLabelPainterMode An OR-ed code representing the mode for the label painter.
   * @param aGXYContext      The context for the painting operation.
   */
  private ILcdFunction createLabelPaintFunction(final Graphics aGraphics,
                                                final int aLabelPainterMode,
                                                final ILcdGXYContext aGXYContext) {

    LabelPaintingFunction label_painting_function = new LabelPaintingFunction();
    label_painting_function.graphics = aGraphics;
    label_painting_function.gxyContext = aGXYContext;
    label_painting_function.labelPainterMode = aLabelPainterMode;
    return label_painting_function;
  }

  private class LabelPaintingFunction implements ILcdFunction {
    private Graphics graphics;
    private int labelPainterMode;
    private ILcdGXYContext gxyContext;

    private TLinHandyLabelPainter handyLabelPainter;
    private TLcdLabelLocation labelLocation;

    @Override
    public boolean applyOn(Object aObject) throws IllegalArgumentException {
      TLcdLabelIdentifier label = (TLcdLabelIdentifier) aObject;
      // The layer comes from the context, which createGXYContext builds from this layer.
      ILcdGXYEditableLabelsLayer layer = (ILcdGXYEditableLabelsLayer)(gxyContext.getGXYLayer());

      int fPainterModeWithoutHandles = removeHandleModeWithoutLabelEditor(labelPainterMode, label.getDomainObject());

      ILcdGXYLabelPainter label_painter = layer.getGXYLabelPainter(label.getDomainObject());
      if (label_painter == null) {
        return true;
      }

      // reuse the handy label painter of this function
      if (handyLabelPainter == null) {
        handyLabelPainter = new TLinHandyLabelPainter(label_painter);
      }
      else {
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
                                                  gxyContext.getGXYView(),
                                                  labelLocation);
      handyLabelPainter.setLabelLocation(labelLocation);

      // reset the location index of present, non-sticky labels whose edit mode has the handles flag but not the bodies flag
      if (was_present && !labelLocation.isSticky() && labelLocation.getLocationIndex() != 0 && (labelLocation.getLabelEditMode() & 2) != 0 && (labelLocation.getLabelEditMode() & 1) == 0) {
        labelLocation.setLocationIndex(0);
        locations.putLabelLocation(label.getDomainObject(), label.getLabelIndex(), label.getSubLabelIndex(), gxyContext.getGXYView(), labelLocation, 1);
      }

      // paint the label
      handyLabelPainter.paintLabel(graphics, fPainterModeWithoutHandles, gxyContext);

      // Recorded with state 1, the same value used when clearing before a full pass.
      labelLocations.setPainted(label.getDomainObject(), label
          .getLabelIndex(), label.getSubLabelIndex(), gxyContext.getGXYView(), true, 1);

      //Continue by returning true, stop by returning false
      return !stopRequested;
    }
  }

  /**
   * Method for debugging purposes. Returns a <code>String</code>
   * description of the aMode mask parameter.
   *
   * @param aMode a conjunction of modes defined in this interface.
   * @return a <code>String</code> description of the aMode mask parameter.
   */
  public static String modeToString(int aMode) {
    String mode;
    // SELECTION is reported in preference to ALL when both are set.
    if ((aMode & ILcdGXYLayer.SELECTION) != 0) {
      mode = "SELECTION";
    }
    else if ((aMode & ILcdGXYLayer.ALL) != 0) {
      mode = "ALL";
    }
    else {
      mode = "";
    }
    if ((aMode & ILcdGXYLayer.LABELS) != 0) {
      mode += "+LABELS";
    }
    if ((aMode & ILcdGXYLayer.PLACED_LABELS) != 0) {
      mode += "+PLACED_LABELS";
    }
    if ((aMode & ILcdGXYLayer.HANDLES) != 0) {
      mode += "+HANDLES";
    }
    if ((aMode & ILcdGXYLayer.BODIES) != 0) {
      mode += "+BODIES";
    }
    return mode;
  }

  private class LabelChangeListener implements ILcdLabelLocationListener, ILcdLabelPaintedListener {
    private List<ILcdView> changedViews = new ArrayList<ILcdView>();
    /**
     * Weak keys, so the scale recorded for a view does not keep a disposed view in memory.
     */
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
     * Stores the current scale of each view whose labels changed. isScaleRatioInInterval compares
     * later scales with this value.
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
     * NaN means no labels were ever reported for the view.
     */
    public double getLastScale(ILcdView aView) {
      Double scale_range = viewScales.get(aView);
      return scale_range == null ?
          Double.NaN :
          scale_range.doubleValue();
    }
  }

  /**
   * Returns an ILcdGXYLayerFactory, filtered by a predicate on the ILcdModel, and customized by a consumer on the
   * TLcdGXYLayer result.
   * <br>
   * After a TLcdGXYLayer.create(ILcdModel aModel), the layer has a default pen and a painter provider based on the
   * models representation. It can happen that the model contains custom objects or a painter provider must be set up
   * explicitly. The consumer in this method is intended to customize, for example, the layer's painter provider and
   * pen. The factory returns null for models that are not accepted by the predicate.
   *
   * @param aAcceptableModel       filter for the ILcdModel to define the kinds of data represented by the ILcdModel.
   * @param aPostConstructCustomization allows to customize the layer after creation, for example, it can create and
   *                               set the painter provider.
   * @return the ILcdGXYLayerFactory which can handle the TLcdGXYLayer case.
   */
  public static ILcdGXYLayerFactory asFactory(
          Predicate<ILcdModel> aAcceptableModel,
          Consumer<TLcdGXYLayer> aPostConstructCustomization) {
    return model -> {
      checkModel(model);
      // Models the predicate rejects give null, so other factories can handle them.
      if (!aAcceptableModel.test(model))
        return null;

      TLcdGXYLayer layer = create(model);
      aPostConstructCustomization.accept(layer);

      // The customizer must leave at least one painter provider in place. Otherwise the factory
      // fails instead of returning a layer that cannot paint.
      if (layer.getGXYPainterProvider() == null)
        throw new RuntimeException("layer.getGXYPainterProvider() still returns null after customization, you should at least provide a painter for your layer, for example a TLcdGXYShapePainter or a TLcdGXYImagePainter, depending on the data in your model.");

      return layer;
    };
  }

  private static void checkModel(ILcdModel model) {
    if (model == null)
      throw new IllegalArgumentException("Provided ILcdModel is null, expecting a valid instance.");
  }

  /**
   * Creates a TLcdGXYLayer from the given ILcdModel, sets the appropriate default painter and pen.
   * <p>
   * The advantage of this method over creating the standard TLcdGXYLayer constructor is that the default pen and
   * painters for vector and raster data are handled automatically.
   *
   * @param aModel The ILcdModel.
   * @return The created TLcdGXYLayer, with a default pen and, for raster or vector models, a painter provider.
   */
  public static TLcdGXYLayer create(ILcdModel aModel) {
    checkModel(aModel);

    TLcdGXYLayer layer;
    // Tree-node models get the tree-node layer subtype.
    if (aModel instanceof ILcdModelTreeNode) {
      layer = new TLcdGXYLayerTreeNode(aModel);
    }
    else {
      layer = new TLcdGXYLayer(aModel);
    }
    layer.setGXYPen(ALcdGXYPen.create(aModel.getModelReference()));


    // A default painter is only chosen for models with a single data category. Mixed or unknown
    // categories keep no provider.
    if (aModel.getModelMetadata().getDataCategories().size() == 1) {
      // models that are not homogeneous should use their own painter anyway.
      switch (aModel.getModelMetadata().getDataCategories().iterator().next()) {
        case RASTER:layer.setGXYPainterProvider(new TLcdGXYImagePainter());
          break;
        case VECTOR:
          layer.setGXYPainterProvider(new TLcdGXYShapePainter());
          break;
      }
    }
    return layer;
  }

  private static class PixelDensityComparator implements Comparator<Object> {
    private Comparator<Object> delegateComparator;

    @Override
    public int compare(Object o1, Object o2) {

      if(delegateComparator != null){
        int result = delegateComparator.compare(o1, o2);

        if(result != 0){
          return result;
        }
      }

      // Rasters are ordered before non-rasters. Two non-rasters compare equal, and rasters are
      // ordered by ascending pixel density.
      boolean o1IsRaster = o1 instanceof ILcdRaster;
      boolean o2IsRaster = o2 instanceof ILcdRaster;

      if (o1IsRaster && !o2IsRaster) {
        return -1;
      } else if (!o1IsRaster && o2IsRaster) {
        return 1;
      } else if (!o1IsRaster && !o2IsRaster) {
        return 0;
      } else {
        double d1 = ((ILcdRaster) o1).getPixelDensity();
        double d2 = ((ILcdRaster) o2).getPixelDensity();
        return Double.compare(d1, d2);
      }

    }

    public Comparator<Object> getDelegate() {
      return delegateComparator;
    }

    public void setDelegate(Comparator<Object> aDelegateComparator) {
      delegateComparator = aDelegateComparator;
    }

  }
}
