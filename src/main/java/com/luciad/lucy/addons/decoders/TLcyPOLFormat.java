/*
 * Adds the POL file format to the application: it decodes and encodes POL models, builds a
 * painted, editable layer for each model, and can add a toolbar with new-layer, polyline and
 * polygon creation actions. The constructor reads the type and color tables once, either from a
 * properties file named by the typeToColorMap property or from built-in defaults. The decoder, the
 * default drawing descriptor and every layer's painter then share those same two tables. Decoded
 * models and factory-built models both get the shared encoder. After an export, the model's source
 * name points at the new file, and that source name decides whether layers created later on the
 * model are editable. The insertNewLayerAction property switches the format bar and the default
 * drawing descriptor on or off together.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.pol.ILcdPOLColorTable;
import com.luciad.format.pol.ILcdPOLGeometry;
import com.luciad.format.pol.ILcdPOLTypeTable;
import com.luciad.format.pol.TLcdPOLColorTable;
import com.luciad.format.pol.TLcdPOLLayer;
import com.luciad.format.pol.TLcdPOLModelDecoder;
import com.luciad.format.pol.TLcdPOLModelDescriptor;
import com.luciad.format.pol.TLcdPOLModelEncoder;
import com.luciad.format.pol.TLcdPOLPainter;
import com.luciad.internal.format.pol.TLinPOLTypeTable;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.io.ILcdOutputStreamFactoryCapable;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyToolBar;
import com.luciad.lucy.gui.TLcyActionBarMediatorBuilder;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.gui.TLcyToolBar;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.gui.formatbar.ALcyFormatBarFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcySnappable;
import com.luciad.lucy.map.action.TLcyCreateGXYLayerAction;
import com.luciad.lucy.map.action.TLcyGXYNewControllerActiveSettable;
import com.luciad.lucy.model.ALcyDefaultModelDescriptorFactory;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ALcdModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ALcdGXYPen;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYPainterColorStyle;

import java.awt.Color;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The decoder, encoder and both tables are per-instance state; the non-static inner classes reach
 * them through the enclosing instance.
 */
class TLcyPOLFormat extends ALcyFileFormatWithStyle {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyPOLFormat.class);

  private static final String FORMAT = "POLFormat.";
  private static final String UID_PREFIX = "com.luciad.lucy.addons.decoders.TLcyPOLDecoderAddOn" + "." + FORMAT;
  /**
   * Every property this class reads by itself is PREFIX plus a key such as typeToColorMap,
   * filledPolTypes or fillAlpha.
   */
  static final String PREFIX = "TLcyPOLDecoderAddOn" + "." + FORMAT;

  private TLcdPOLModelDecoder modelDecoder;
  private TLcdPOLModelEncoder modelEncoder;

  private TLinPOLTypeTable typeTable;

  private ILcdPOLColorTable colorTable;

  /**
   * Numbers new drawings; the first default descriptor is named "Pol drawing (1)", the next "Pol
   * drawing (2)", and so on.
   */
  private int drawingCounter = 1;

  public TLcyPOLFormat(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    super(aLucyEnv, UID_PREFIX, PREFIX, aProperties);

    modelDecoder = new MyPOLModelDecoder();
    modelEncoder = new MyPOLModelEncoder();

    // Must come before the decoder is configured below, because it is what assigns typeTable; an
    // unreadable map file throws IllegalArgumentException out of this constructor.
    loadTypeColorMap(aProperties.getString(PREFIX + "typeToColorMap", null));

    modelDecoder.setTypeTable(typeTable);
    modelDecoder.setInputStreamFactory(createStatusInputStreamFactory());
  }

  /**
   * Sets typeTable and colorTable together. The fields change only after the whole file has been
   * read and parsed, so a failing read or parse leaves them as they were. An IOException is
   * rethrown as IllegalArgumentException with the original as its cause, and a bad number from
   * parseColor propagates unchanged.
   */
  private void loadTypeColorMap(String aSource) {
    if (aSource == null) {
      // No file, use the default type and color tables
      typeTable = TLinPOLTypeTable.createDefaultPolTypeTable();
      colorTable = TLcdPOLColorTable.createDefaultPolColorTable();
    } else {
      // Try to load the file. Format is type=(red,green,blue) or type=(red,green,blue,alpha)
      com.luciad.internal.lucy.util.properties.OrderedProperties properties = new com.luciad.internal.lucy.util.properties.OrderedProperties();
      try {
        InputStream in = new TLcdInputStreamFactory().createInputStream(aSource);
        properties.load(in);

        TLinPOLTypeTable typeTable = new TLinPOLTypeTable();
        TLcdPOLColorTable colorTable = new TLcdPOLColorTable();
        // Each entry adds one type and one color in the same step, so the type and the color at
        // the same index belong together. For example, road=(255,0,0) followed by river=(0,0,255)
        // makes road red and river blue, in the order the keys are enumerated.
        for (Enumeration en = properties.keys(); en.hasMoreElements(); ) {
          String type = (String) en.nextElement();
          typeTable.addType(type);
          String color = (String) properties.get(type);
          colorTable.addColor(parseColor(color));
        }
        this.typeTable = typeTable;
        this.colorTable = colorTable;
      } catch (IOException e) {
        IllegalArgumentException iae = new IllegalArgumentException("Couldn't read the pol type/color map file.");
        iae.initCause(e);
        throw iae;
      }
    }
  }

  private Color parseColor(String aColor) {
    // Keeps only the text between the parentheses, so "(255, 0, 0)" becomes "255, 0, 0"; text
    // without parentheses does not match and passes through unchanged.
    String noBraces = aColor.replaceAll(".*\\(\\s*(.*)\\s*\\).*", "$1");
    String[] rgba = noBraces.split(",");
    // Semicolons are tried only when the comma split does not give three or four parts. For
    // example, "(10;20;30;128)" gives one comma part, then four semicolon parts.
    if (rgba.length < 3 || rgba.length > 4) {
      rgba = noBraces.split(";");
    }
    // Three parts give an opaque color and four give a color with that alpha. Components outside
    // 0..255 make the Color constructor throw IllegalArgumentException, and non-numeric parts
    // throw NumberFormatException.
    if (rgba.length == 3) {
      return new Color(parseInt(rgba[0]), parseInt(rgba[1]), parseInt(rgba[2]));
    } else if (rgba.length == 4) {
      return new Color(parseInt(rgba[0]), parseInt(rgba[1]), parseInt(rgba[2]), parseInt(rgba[3]));
    }
    // Any other part count, such as "1,2" (two comma parts, one semicolon part), logs a warning
    // and falls back to black.
    sLogger.warn("Can't parse color " + aColor + " in the pol type/color map file. Using default color black.");
    return Color.black;
  }

  private int parseInt(String aInt) throws NumberFormatException {
    // The trim lets spaced lists such as "255, 0, 0" parse.
    return Integer.parseInt(aInt.trim());
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ILcyModelContentTypeProvider() {
      @Override
      public int getModelContentType(ILcdModel aModel) {
        // Every model gets the same content type, whatever it contains.
        return 2;
      }
    };
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Membership depends only on the descriptor's class, so any model whose descriptor is a
    // TLcdPOLModelDescriptor, subclasses included, counts as POL, whatever its source.
    return aModel.getModelDescriptor() instanceof TLcdPOLModelDescriptor;
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // Returns the single shared decoder, the same instance the workspace codec below decodes with.
    return new ILcdModelDecoder[]{modelDecoder};
  }

  @Override
  protected ILcdModelEncoder[] createModelEncoders() {
    return new ILcdModelEncoder[]{modelEncoder};
  }

  @Override
  protected ILcdModelFactory createModelFactory() {
    return new ILcdModelFactory() {
      public ILcdModel createModel(ILcdModelDescriptor aModelDescriptor, ILcdModelReference aModelReference) throws IllegalArgumentException {
        // A caller that passes no reference gets a geodetic one.
        if (aModelReference == null) {
          aModelReference = new TLcdGeodeticReference();
        }
        com.luciad.internal.lucy.model.CachedBoundsVectorModel model = new com.luciad.internal.lucy.model.CachedBoundsVectorModel();
        model.setModelReference(aModelReference);
        model.setModelDescriptor(aModelDescriptor);
        // Attaching the shared encoder lets a new, empty drawing be saved or exported like a
        // decoded file.
        model.setModelEncoder(modelEncoder);
        return model;
      }
    };
  }

  @Override
  protected ALcyFormatBarFactory createFormatBarFactory() {
    // Reads the same key, with the same default of false, as
    // createDefaultModelDescriptorFactories. The two must agree, because the format bar's
    // new-layer action preselects the first default descriptor factory.
    boolean include = getProperties().getBoolean(getPropertyPrefix() + "insertNewLayerAction", false);
    if (!include) {
      return super.createFormatBarFactory();
    }
    return new PolFormatBarFactory();
  }

  @Override
  protected ALcyDefaultModelDescriptorFactory[] createDefaultModelDescriptorFactories() {
    boolean include = getProperties().getBoolean(getPropertyPrefix() + "insertNewLayerAction", false);
    if (!include) {
      return super.createDefaultModelDescriptorFactories();
    }
    return new ALcyDefaultModelDescriptorFactory[]{
        new ALcyDefaultModelDescriptorFactory() {
          public String getDisplayName() {
            return "Pol Drawing";
          }

          public ILcdModelDescriptor createDefaultModelDescriptor() {
            // The empty source name makes layers on this model editable in POLLayerFactory. The
            // bounds start at lon -180, lat -90 and span 360 by 180 degrees, the whole globe.
            return new TLcdPOLModelDescriptor("", "Pol drawing", "Pol drawing (" + drawingCounter++ + ")", typeTable,
                                              new TLcdLonLatBounds(-180, -90, 360, 180));
          }
        }
    };
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelEncoderFileTypeDescriptors() {
    // Encoding offers exactly the file types that decoding accepts.
    return createModelDecoderFileTypeDescriptors();
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new ILcyGXYLayerTypeProvider() {
      @Override
      public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
        return 2;
      }

    };
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // Workspace restore goes through the same decoder, so restored models also get the shared
    // encoder and a POL descriptor.
    com.luciad.internal.lucy.workspace.ModelCodec modelCodec = new com.luciad.internal.lucy.workspace.ModelCodec(UID_PREFIX
                                                                                                                 + "modelCodec",
                                                                                                                 createModelOfFormatFilter
                                                                                                                     (), modelDecoder,
                                                                                                                 PREFIX);
    return new ALcyWorkspaceObjectCodec[]{modelCodec};
  }

  @Override
  protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
    // With no filledPolTypes configured, the list is empty and no type is filled. The fill alpha
    // defaults to 150.
    String[] fillTypes = getProperties().getStringArray(PREFIX + "filledPolTypes", new String[0]);
    int alpha = getProperties().getInt(PREFIX + "fillAlpha", 150);
    // Passes the table objects assigned when the constructor ran.
    return new POLLayerFactory(getLucyEnv(), fillTypes, alpha, typeTable, colorTable);
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createDomainObjectCustomizerPanelFactories() {
    return new ILcyCustomizerPanelFactory[]{
        new PolygonPainterCustomizerFactory(getLucyEnv()),
    };
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createDomainObjectCustomizerPanelWorkspaceCodecs() {
    return super.createDomainObjectCustomizerPanelWorkspaceCodecs();
  }

  /**
   * Returns the type table used by POL files.
   *
   * @return the type table used by POL files
   */
  public ILcdPOLTypeTable getTypeTable() {
    return typeTable;
  }

  /**
   * Returns the color table used by POL files.
   *
   * @return the color table used by POL files
   */
  public ILcdPOLColorTable getColorTable() {
    return colorTable;
  }


  /**
   * Each call builds a new layer with its own FillingPolPainter, set up from the fill types, alpha
   * and tables captured here.
   */
  private static class POLLayerFactory implements ILcdGXYLayerFactory {
    private ILcdPOLTypeTable typeTable;
    private ILcdPOLColorTable colorTable;
    private final ILcyLucyEnv fLucyEnv;
    private String[] fillTypes;
    private int alpha;

    public POLLayerFactory(ILcyLucyEnv aLucyEnv, String[] aFillTypes, int aAlpha, ILcdPOLTypeTable aTypeTable, ILcdPOLColorTable aColorTable) {
      fLucyEnv = aLucyEnv;
      fillTypes = aFillTypes;
      alpha = aAlpha;
      typeTable = aTypeTable;
      colorTable = aColorTable;
    }

    public com.luciad.internal.lucy.map.GXYLayerBase createLayer(ILcdModel aModel) {
      SnappableLayer gxyLayer = new SnappableLayer(aModel);
      gxyLayer.setGXYPen(
          com.luciad.internal.lucy.util.GXYPenFactory.createPen(aModel.getModelReference(), ALcdGXYPen.Quality.FASTEST));

      // We have to set the painter and the editor,
      // as the TLcdPOLPainter can paint and edit POL geometries at the same time.
      TLcdPOLPainter geometryPainter = new FillingPolPainter(fillTypes, alpha);
      geometryPainter.setTypeTable(typeTable);
      geometryPainter.setColorTable(colorTable);
      gxyLayer.setColorTable(colorTable);
      gxyLayer.setGXYPainterProvider((ILcdGXYPainterProvider) geometryPainter);
      gxyLayer.setGXYEditorProvider(geometryPainter);

      // Only models without a source, such as new drawings, get editable layers. A decoded file
      // gets a read-only layer, and the flag is set here alone, so a later change of source name
      // affects only layers created afterwards.
      gxyLayer.setEditable(aModel.getModelDescriptor().getSourceName() == null || aModel.getModelDescriptor().getSourceName().isEmpty());

      com.luciad.internal.lucy.format.LayerStyleIconCustomizer.install(gxyLayer, fLucyEnv);
      return gxyLayer;
    }

    public ILcdGXYLayer createGXYLayer(ILcdModel model) {
      // Both factory methods return the same kind of layer, built by createLayer.
      return createLayer(model);
    }
  }

  /**
   * Snapping is on when the layer is created, and each layer has its own style holder.
   */
  private static class SnappableLayer extends TLcdPOLLayer implements com.luciad.internal.lucy.map.GXYLayerBase, ILcySnappable {
    private boolean snappingOn = true;

    private com.luciad.internal.lucy.style.StyleHolder styleHolder = new com.luciad.internal.lucy.style.StyleHolder();

    public SnappableLayer(ILcdModel aModel) {
      super(aModel);
    }

    public boolean isSnappingOn() {
      return snappingOn;
    }

    public void setSnappingOn(boolean aSnappingOn) {
      if (snappingOn != aSnappingOn) {
        // The event is built before the field changes so it carries the old value; listeners run
        // once the field already holds the new one. Setting the current value fires nothing.
        PropertyChangeEvent event = new PropertyChangeEvent(this, "snappingOn", snappingOn, aSnappingOn);
        snappingOn = aSnappingOn;
        firePropertyChangeEvent(event);
      }
    }

    public com.luciad.internal.lucy.style.PropertiesLayerStyle getStyle() {
      return styleHolder.getStyle();
    }
  }


  private class MyPOLModelDecoder extends TLcdPOLModelDecoder {
    @Override
    public ILcdModel decode(String aSourceName) throws IOException {
      ILcdModel model = super.decode(aSourceName);
      // Only an ALcdModel can take the encoder; any other model comes back without one.
      if (model instanceof ALcdModel) {
        ((ALcdModel) model).setModelEncoder(modelEncoder);
      }
      return model;
    }

    protected ILcdModelDescriptor createModelDescriptor(String aSourceName, String aType, String aModelDisplayName, ILcdModel aModel, ILcdPOLTypeTable aPOLTypeTable, ILcdBounds aModelBounds) {
      // Decoded models thus carry a TLcdPOLModelDescriptor, which is what isModelOfFormat tests
      // for.
      return new TLcdPOLModelDescriptor(aSourceName, aType, aModelDisplayName, aPOLTypeTable, aModelBounds);
    }
  }

  private class MyPOLModelEncoder extends TLcdPOLModelEncoder implements ILcdOutputStreamFactoryCapable {
    @Override
    public boolean canSave(ILcdModel aModel) {
      return super.canSave(aModel);
    }

    @Override
    public void save(ILcdModel aModel) throws IllegalArgumentException, IOException {
      super.save(aModel);
    }

    @Override
    public boolean canExport(ILcdModel aModel, String aDestinationName) {
      return super.canExport(aModel, aDestinationName);
    }

    @Override
    public void export(ILcdModel aModel, String aDestinationName) throws IllegalArgumentException, IOException {
      super.export(aModel, aDestinationName);
      // The source name is updated only after the export returns normally, so a failed export
      // leaves the descriptor pointing at the old source.
      updateSourceName(aDestinationName, aModel);
    }

    private void updateSourceName(String aSourceName, ILcdModel aModel) {
      ILcdModelDescriptor descr = aModel.getModelDescriptor();
      // Descriptors of any other class keep their source name.
      if (descr instanceof TLcdPOLModelDescriptor) {
        TLcdPOLModelDescriptor polDescriptor = (TLcdPOLModelDescriptor) descr;
        polDescriptor.setSourceName(aSourceName);
      }
    }

    public void setOutputStreamFactory(ILcdOutputStreamFactory aOutputStreamFactory) {
    }

    public ILcdOutputStreamFactory getOutputStreamFactory() {
      return null;
    }
  }

  private static class FillingPolPainter extends TLcdPOLPainter {
    /**
     * There is one fill style per painter; setObject recolors it for each closed geometry it is
     * handed.
     */
    private TLcdGXYPainterColorStyle fillStyle = new TLcdGXYPainterColorStyle(Color.black, Color.magenta);
    private TLcdGXYPainterColorStyle lineStyle = new TLcdGXYPainterColorStyle(Color.black, Color.magenta);
    private int alpha;
    /**
     * Used as a set: only the keys matter, and they are stored lowercased and trimmed.
     */
    private Hashtable<String, String> fillTypes = new Hashtable<String, String>();

    public FillingPolPainter(String[] aFillTypes, int aAlpha) {
      alpha = aAlpha;
      setLineStyle(lineStyle);
      setFillStyle(fillStyle);
      for (String aFillType : aFillTypes) {
        if (aFillType != null && !aFillType.isEmpty()) {
          // Null and empty entries are skipped. A configured " Lake " is stored as "lake", and the
          // lookup lowercases the geometry type, so a geometry of type "LAKE" matches it.
          fillTypes.put(aFillType.toLowerCase().trim(), "fill");
        }
      }
    }

    @Override
    public final void setObject(Object aObject) {
      // The mode and fill are adjusted only after super.setObject has run for this object.
      super.setObject(aObject);
      if (aObject instanceof ILcdPOLGeometry) {
        ILcdPOLGeometry geometry = (ILcdPOLGeometry) aObject;
        // only change for closed geometries
        if (geometry.isClosed()) {
          if (geometry.getType() != null && fillTypes.containsKey(geometry.getType().toLowerCase())) {
            // The fill takes the line style's current RGB with the configured alpha; for example,
            // a line color of (0,128,255) with alpha 150 gives a fill of (0,128,255,150).
            Color color = ((TLcdGXYPainterColorStyle) getLineStyle()).getDefaultColor();
            setMode(OUTLINED_FILLED);
            fillStyle.setDefaultColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha));
          } else {
            // A closed geometry whose type is null or not in the list is painted as a plain
            // polygon. Open geometries leave the mode untouched.
            setMode(POLYGON);
          }
        }
      }
    }
  }

  private class PolFormatBarFactory extends ALcyFormatBarFactory {
    public boolean canCreateFormatBar(ILcdView aView, ILcdLayer aLayer) {
      // A bar is offered only for a POL layer whose view belongs to a map component known to the
      // combined map manager.
      return aLayer != null && isModelOfFormat(aLayer.getModel()) && findMapComponent4(aView) != null;
    }

    public ALcyFormatBar createFormatBar(ILcdView aView, ILcdLayer aLayer) {
      return new PolFormatBar(TLcyPOLFormat.this, findMapComponent4(aView), "polDrawingToolBar");
    }

    private ILcyMapComponent findMapComponent4(ILcdView aView) {
      //find the map component that holds the given view
      return (ILcyMapComponent) getLucyEnv().getCombinedMapManager().findMapComponent(aView);
    }
  }

  private static class PolFormatBar extends ALcyFormatBar {

    private TLcyPOLFormat format;
    private ILcyToolBar toolBar;
    private ILcyMapComponent mapComponent;
    private PolGeometryCreateController polygonController;
    private PolGeometryCreateController polylineController;

    public PolFormatBar(TLcyPOLFormat aFormat, ILcyMapComponent aMapComponent, String aToolBarId) {
      // The short description is the localized "POL" string.
      putValue("ShortDescription", TLcyLang.getString("POL"));

      format = aFormat;
      mapComponent = aMapComponent;
      // The toolbar is built and mediated before any actions are added.
      toolBar = createToolBar(aMapComponent, aToolBarId);

      addNewLayerAction();
      addPolylineAction();
      addPolygonAction();
    }

    public boolean canSetLayer(ILcdLayer aLayer) {
      // updateForLayer relies on this filter for its cast.
      return aLayer == null || aLayer instanceof ILcdGXYLayer;
    }

    /**
     * Both controllers are only set in the constructor, so this runs after they exist. canSetLayer
     * lets only a GXY layer or null through, so the cast holds.
     */
    protected void updateForLayer(ILcdLayer aPreviousLayer, ILcdLayer aLayer) {
      polygonController.setCurrentLayer((ILcdGXYLayer) aLayer);
      polylineController.setCurrentLayer((ILcdGXYLayer) aLayer);
    }

    public Component getComponent() {
      return toolBar.getComponent();
    }

    private ILcyToolBar createToolBar(ILcyMapComponent aMapComponent, String aToolBarID) {
      TLcyToolBar result = new TLcyToolBar();
      // The toolbar reads its own settings under the format prefix plus the bar ID and a dot, for
      // example the prefix followed by "polDrawingToolBar.".
      result.setProperties(format.getProperties().subset(format.getPropertyPrefix() + aToolBarID + "."));
      TLcyActionBarMediatorBuilder.newInstance(format.getLucyEnv().getUserInterfaceManager().getActionBarManager()).
          sourceActionBar(aToolBarID, aMapComponent).
          targetActionBar(result).
          bidirectional().
          mediate();
      return result;
    }

    private void addNewLayerAction() {
      TLcyCreateGXYLayerAction newLayerAction = new TLcyCreateGXYLayerAction(format.getLucyEnv(), mapComponent);
      // Creating a layer becomes undoable through the environment's undo manager.
      newLayerAction.addUndoableListener(format.getLucyEnv().getUndoManager());

      //Preselect the pol drawing model descriptor.
      if (format.getDefaultModelDescriptorFactories().length > 0) {
        newLayerAction.setDefaultModelDescriptorFactory(format.getDefaultModelDescriptorFactories()[0]);
      } else {
        newLayerAction.setDefaultModelDescriptorFactory(null);
      }

      // prefix the ID of the action with the format's prefix
      newLayerAction.putValue("LuciadMapActionID", format.getPropertyPrefix() + "newLayerAction");
      TLcyActionBarUtil.insertInConfiguredActionBars(newLayerAction, mapComponent,
                                                     format.getLucyEnv().getUserInterfaceManager().getActionBarManager(),
                                                     format.getProperties());
    }

    private void addPolylineAction() {
      // Kept in a field so updateForLayer can point it at the layer currently shown in the bar.
      polylineController = new PolGeometryCreateController(1);
      TLcyGXYNewControllerActiveSettable polylineActiveSettable = new TLcyGXYNewControllerActiveSettable(polylineController, mapComponent, format.getLucyEnv());
      polylineActiveSettable.setShortDescription("Create a polyline");
      polylineActiveSettable.putValue("LuciadMapActionID", format.getPropertyPrefix() + "newPolylineActiveSettable");
      // The undo and status listeners go on the new-controller that the active settable wraps.
      polylineActiveSettable.getGXYNewController().addUndoableListener(format.getLucyEnv().getUndoManager());
      polylineActiveSettable.getGXYNewController().addStatusListener(format.getLucyEnv());
      TLcyActionBarUtil.insertInConfiguredActionBars(polylineActiveSettable, mapComponent,
                                                     format.getLucyEnv().getUserInterfaceManager().getActionBarManager(),
                                                     format.getProperties());
    }

    private void addPolygonAction() {
      // Set up like the polyline controller, but with its own field, ID and description.
      polygonController = new PolGeometryCreateController(2);
      TLcyGXYNewControllerActiveSettable polygonActiveSettable = new TLcyGXYNewControllerActiveSettable(polygonController, mapComponent, format.getLucyEnv());
      polygonActiveSettable.setShortDescription("Create a polygon");
      polygonActiveSettable.putValue("LuciadMapActionID", format.getPropertyPrefix() + "newPolygonActiveSettable");
      polygonActiveSettable.getGXYNewController().addUndoableListener(format.getLucyEnv().getUndoManager());
      polygonActiveSettable.getGXYNewController().addStatusListener(format.getLucyEnv());
      TLcyActionBarUtil.insertInConfiguredActionBars(polygonActiveSettable, mapComponent,
                                                     format.getLucyEnv().getUserInterfaceManager().getActionBarManager(),
                                                     format.getProperties());
    }
  }
}
