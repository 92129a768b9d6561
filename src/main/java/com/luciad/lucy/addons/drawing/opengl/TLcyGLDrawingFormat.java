/*
 * Wraps a 2D drawing format in an OpenGL format by building a private styled inner format and
 * handing it to the wrapper superclass. After the super call, the constructor gives the inner
 * format a back-reference to this outer object. When the inner format's createAll runs, it first
 * asks the outer format to turn each of the drawing format's domain object suppliers into an
 * OpenGL supplier, keyed on the domain object ID. Those suppliers go into a priority list that is
 * created on first use. The inner format sends model recognition to the drawing format and
 * supplies the style codecs, customizer panels, workspace codecs and the layer factory, which
 * receives the outer format.
 */
package com.luciad.lucy.addons.drawing.opengl;

import com.luciad.internal.lucy.format.lightspeed.LightspeedStyleConverter;
import com.luciad.internal.lucy.format.style.opengl.ALcyGLFormatWithStyle;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.internal.lucy.util.RejectAllFilter;
import com.luciad.internal.lucy.util.ConverterList;
import com.luciad.lucy.addons.drawing.format.ALcyDomainObjectSupplier;
import com.luciad.lucy.addons.drawing.format.TLcyDrawingFormat;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObjectSupplier;
import com.luciad.lucy.format.opengl.ALcyGLFormatWrapper;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * G4J based drawing format.
 */
public class TLcyGLDrawingFormat extends ALcyGLFormatWrapper {

  /**
   * Used only to report, at debug level, domain object IDs that have no 3D shape supplier.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyGLDrawingFormat.class.getName());

  private static final String layerPropertyPrefix = "TLcyDrawingOpenGLAddOn.layer.";
  /**
   * Prefix of the property key read in the inner format's constructor for the default style file.
   * The full key is this prefix plus "TLcyGLDrawingFormat.defaultDrawingStyle", and it falls back
   * to null when absent.
   */
  private static final String addOnPrefix = "TLcyDrawingOpenGLAddOn.";

  /**
   * Holds the OpenGL suppliers together with their priorities. It is created on first access in
   * getSupplierList, so code must not read the field directly.
   */
  private ConverterList supplierList;

  /**
   * Creates a drawing format, based on the given drawing format.
   * @param aDrawingFormat the underlying drawing format.
   * @param aProperties the properties for the format.
   * @param aLongPrefix the long prefix for the format.
   * @param aShortPrefix the short prefix for the format.
   */
  public TLcyGLDrawingFormat(TLcyDrawingFormat aDrawingFormat, ALcyProperties aProperties,
                             String aLongPrefix, String aShortPrefix) {
    // The inner format has to be built before the super call, so it cannot reference this yet. The
    // back-reference is set right after, and the inner format's createAll and createGLLayerFactory
    // both need it to be in place.
    super( new StyledDrawingGLFormat(aDrawingFormat, aProperties, aLongPrefix, aShortPrefix));

    ( (StyledDrawingGLFormat) getGLFormat() ).setOuterFormat(this);
  }

  /**
   * Returns the drawing format given to the constructor, read back from the inner format that
   * stores it.
   */
  public TLcyDrawingFormat getDrawingFormat() {
    return ( (StyledDrawingGLFormat) getGLFormat() ).drawingFormat;
  }

  /**
   * Calls checkInitialized, then returns an unmodifiable view of the supplier list. Callers must
   * go through the add and remove methods to change the suppliers.
   */
  public List getGLDomainObjectSuppliers() {
    checkInitialized();
    return Collections.unmodifiableList( getDomainObjectSuppliers() );
  }

  /**
   * Each drawing supplier with ID "group" gets a DomainObjectShapeListSupplier that receives the
   * very list this loop is filling. Every other supplier goes through the overridable
   * createGLDomainObjectSupplier, and null results for unsupported IDs are skipped. Each element
   * is cast to ALcyDomainObjectSupplier, so any other type throws ClassCastException. Suppliers
   * are added on every call, so calling this twice adds a second copy of each.
   */
  private void createGLDomainObjectSuppliers() {
    Collection domainObjectSuppliers = getDrawingFormat().getDomainObjectSuppliers();
    for ( Object supplierObject : domainObjectSuppliers ) {
      ALcyDomainObjectSupplier domainObjectSupplier = (ALcyDomainObjectSupplier) supplierObject;
      ALcyGLDomainObjectSupplier glDomainObjectSupplier;
      if ( domainObjectSupplier.getDomainObjectID().equals( "group" ) ) {
        glDomainObjectSupplier = new DomainObjectShapeListSupplier( domainObjectSupplier, getDomainObjectSuppliers() );
      } else {
        glDomainObjectSupplier = createGLDomainObjectSupplier( domainObjectSupplier );
      }
      if ( glDomainObjectSupplier != null ) {
        addGLDomainObjectSupplier( glDomainObjectSupplier );
      }
    }
  }

  /**
   * Adds a new supplier to this format.
   * @param aGLDomainObjectSupplier The supplier to be added.
   */
  public void addGLDomainObjectSupplier( ALcyGLDomainObjectSupplier aGLDomainObjectSupplier ) {
    // Suppliers added without an explicit priority all get 10000.
    addGLDomainObjectSupplier( aGLDomainObjectSupplier, 10000 );
  }

  /**
   * Adds a new supplier to this format with the specified priority.
   * @param aGLDomainObjectSupplier The supplier to be added.
   * @param aPriority The priority of the supplier.
   */
  public void addGLDomainObjectSupplier( ALcyGLDomainObjectSupplier aGLDomainObjectSupplier, int aPriority ) {
    // A null supplier is rejected here, before it can reach the list.
    TLinCheck.checkNotNull( aGLDomainObjectSupplier, "The ALcyGLDomainObjectSupplier to add to this format must not be null" );
    getSupplierList().add( aPriority, aGLDomainObjectSupplier );
  }

  /**
   * Removes an existing supplier from this format.
   * @param aGLDomainObjectSupplier The supplier to be removed.
   */
  public void removeGLDomainObjectSupplier( ALcyGLDomainObjectSupplier aGLDomainObjectSupplier ) {
    // Removes the supplier through the list view returned by asList, not through a method on
    // ConverterList itself.
    getDomainObjectSuppliers().remove( aGLDomainObjectSupplier );
  }

  private List<ALcyGLDomainObjectSupplier> getDomainObjectSuppliers() {
    return getSupplierList().asList();
  }

  private ConverterList getSupplierList() {
    if ( supplierList == null ) {
      supplierList = new ConverterList();
    }
    return supplierList;
  }

  /**
   * The ID "text" maps to a TextPainterSupplier that wraps the drawing supplier. Any other ID
   * needs a shape supplier from createGLShapeSupplier, which is then wrapped together with the
   * drawing supplier. That wrap casts to TLcySLDDomainObjectSupplier, so a drawing supplier of
   * another type throws ClassCastException. A null result means the ID is not supported in 3D, and
   * the caller skips it.
   */
  protected ALcyGLDomainObjectSupplier createGLDomainObjectSupplier( ALcyDomainObjectSupplier aDomainObjectSupplier ) {
    if ( aDomainObjectSupplier.getDomainObjectID().equals( "text" ) ) {
      return new TextPainterSupplier( aDomainObjectSupplier );
    } else {
      ALcyGLShapeSupplier glGeometrySupplier = createGLShapeSupplier( aDomainObjectSupplier );
      if ( glGeometrySupplier != null ) {
        return new TLcyGLSLDDomainObjectSupplier( (TLcySLDDomainObjectSupplier) aDomainObjectSupplier, glGeometrySupplier );
      }
    }
    return null;
  }

  /**
   * Maps a domain object ID to a new shape supplier using case-sensitive equals. For example,
   * "parallel" yields PolylineSupplierCopy, while "Parallel" matches nothing and yields null. Some
   * IDs share one supplier type: "polygon" and "polygon3D" both give a PolygonSupplier, and five
   * curve IDs give a CurveSupplier. A null ID throws NullPointerException on the first comparison.
   */
  protected ALcyGLShapeSupplier createGLShapeSupplier( ALcyDomainObjectSupplier aDomainObjectSupplier ) {
    String domainObjectID = aDomainObjectSupplier.getDomainObjectID();
    if ( domainObjectID.equals( "arcBand" ) ) {
      return new ArcBandFactoryProvider();
    } else if ( domainObjectID.equals( "sphere" ) ) {
      return new SphereSupplier();
    } else if ( domainObjectID.equals( "dome" ) ) {
      return new DomeSupplier();
    } else if ( domainObjectID.equals( "circle" ) ) {
      return new CircleSupplier();
    } else if ( domainObjectID.equals( "ellipse" ) ) {
      return new EllipseSupplier();
    } else if ( domainObjectID.equals( "arc" ) ) {
      return new ArcFactoryProvider();
    } else if ( domainObjectID.equals( "buffer" ) ) {
      return new GeoBufferSupplier();
    } else if ( domainObjectID.equals( "buffer3D" ) ) {
      return new LonLatHeightBufferSupplier();
    } else if ( domainObjectID.equals( "variableBuffer3D" ) ) {
      return new LonLatHeightVariableGeoBufferSupplier();
    } else if ( domainObjectID.equals( "polygon" ) || domainObjectID.equals( "polygon3D" ) ) {
      return new PolygonSupplier();
    } else if ( domainObjectID.equals( "complexPolygon" ) ) {
      return new ComplexPolygonSupplier();
    } else if ( domainObjectID.equals( "polyline3D" ) || domainObjectID.equals( "polyline" ) ) {
      return new PolylineSupplierAlt();
    } else if ( domainObjectID.equals( "parallel" ) ) {
      return new PolylineSupplierCopy();
    } else if ( domainObjectID.equals( "meridian" ) ) {
      return new PolylineSupplier();
    } else if ( domainObjectID.equals( "point" ) ) {
      return new SymbolShapeSupplier();
    } else if ( domainObjectID.equals( "arcbybulge" ) ||
                domainObjectID.equals( "arcby3points" ) ||
                domainObjectID.equals( "arcbycenterpoint" ) ||
                domainObjectID.equals( "rhumbpolyline" ) ||
                domainObjectID.equals( "compositecurve" ) ) {
      return new CurveSupplier();
    } else if ( domainObjectID.equals( "compositering" ) ||
                domainObjectID.equals( "circleby3points" ) ||
                domainObjectID.equals( "rhumbpolygon" ) ) {
      return new RingSupplier();
    } else if ( domainObjectID.equals( "bounds" ) ) {
      return new BoundsFactoryProvider();
    } else {
      // The guard skips building the message string when debug logging is off.
      if ( sLogger.isDebugEnabled() ) {
        sLogger.debug( "Shape ID[" + domainObjectID + "] unknown. Not creating 3D support for it." );
      }
      return null;
    }
  }

  //Internal class - Not meant for public use
  private static class StyledDrawingGLFormat extends ALcyGLFormatWithStyle {

    /**
     * The 2D format being wrapped, used for model recognition and read by the outer format when it
     * creates suppliers.
     */
    private final TLcyDrawingFormat drawingFormat;
    /**
     * Null until setOuterFormat is called. The outer constructor sets it straight after its super
     * call.
     */
    private TLcyGLDrawingFormat outerFormat;

    public StyledDrawingGLFormat( TLcyDrawingFormat aDrawingFormat, ALcyProperties aProperties,
                                  String aLongPrefix, String aShortPrefix ) {
      super( aDrawingFormat.getLucyEnv(), aLongPrefix, aShortPrefix, aProperties );

      // The stored drawing format must be non-null, because isModelOfFormat and the outer format's
      // supplier creation both read it.
      TLinCheck.checkNotNull( aDrawingFormat, "The drawing format for which this 3D format is created must not be null." );
      drawingFormat = aDrawingFormat;

      // Sets the default style file from the properties.
      setDefaultStyleFile( aProperties.getString( addOnPrefix + "TLcyGLDrawingFormat.defaultDrawingStyle", null ) );
    }

    @Override
    public boolean isModelOfFormat( ILcdModel aModel ) {
      // A model belongs to this OpenGL format exactly when the wrapped drawing format accepts it.
      return drawingFormat.isModelOfFormat( aModel );
    }


    @Override
    protected ILcdGLLayerFactory createGLLayerFactory() {
      // Depends on outerFormat already being set, since the factory is built from the outer
      // format.
      return new TLcyDrawingG4JLayerFactory( outerFormat );
    }

    @Override
    protected com.luciad.internal.lucy.style.codec.LayerStylePropertiesCodec<ILcdGLLayer> createLayerPropertiesCodec() {
      // The painter retriever comes first. The layer style codec uses an empty prefix and the label
      // painter codecs (of the expression and the feature label painters) use "labelPainter.".
      com.luciad.internal.lucy.style.codec.opengl.GLLayerStyleCodecRegistry codecBuilder = new com.luciad.internal.lucy.style.codec.opengl.GLLayerStyleCodecRegistry();
      codecBuilder.addLayerPainterRetriever( new com.luciad.internal.lucy.style.codec.opengl.DefaultLayerPainterRetriever() );
      codecBuilder.addLayerStyleCodec( new com.luciad.internal.lucy.style.codec.opengl.layer.GLLayerStyleCodec( "" ) );
      codecBuilder.addLabelPainterStyleCodec( new com.luciad.internal.lucy.style.codec.opengl.labelpainter.ExpressionLabelPainterCodec( "labelPainter." ) );
      codecBuilder.addLabelPainterStyleCodec( new com.luciad.internal.lucy.style.codec.opengl.labelpainter.SelectedIndicesLabelPainterCodec( "labelPainter." ) );
      // The registry combines the retriever and all registered codecs into one layer style codec.
      return codecBuilder.createLayerStyleCodec();
    }

    @Override
    protected ILcyCustomizerPanelFactory[] createLayerCustomizerPanelFactories() {
      com.luciad.internal.lucy.gui.customizer.styled.opengl.StyleCustomizerRegistry customizerBuilder =
              new com.luciad.internal.lucy.gui.customizer.styled.opengl.StyleCustomizerRegistry( getLayerStylePropertyPrefix() );
      customizerBuilder.addLayerStylePartsRetriever( new com.luciad.internal.lucy.style.codec.opengl.DefaultLayerPainterRetriever() );
      customizerBuilder.addLayerCustomizerFactory( new com.luciad.internal.lucy.gui.customizer.styled.opengl.layer.ObjectsAndLabelsLayerCustomizerProvider(
              "", true, true, getLucyEnv() ) );
      customizerBuilder.addLabelPainterCustomizerFactory( new com.luciad.internal.lucy.gui.customizer.styled.opengl.labelpainter.ModelLabelPainterCustomizerProvider(
              "labelPainter.", getLucyEnv() ) );
      customizerBuilder.addLabelPainterCustomizerFactory( new com.luciad.internal.lucy.gui.customizer.styled.opengl.labelpainter.SourceLabelPainterCustomizerProvider(
              "labelPainter.", getLucyEnv() ) );
      // Every customizer part is merged into one panel factory, so the array always holds exactly
      // one element.
      return new ILcyCustomizerPanelFactory[]{customizerBuilder.getCustomizerPanelFactory()};
    }

    @Override
    protected ALcyWorkspaceObjectCodec[] createLayerWorkspaceCodecs() {
      // Builds two codecs: one under the redlining add-on's codec name and prefix with
      // RejectAllFilter.rejectAll as its filter, and a default one named after this format's long
      // prefix with StyledLayerFilters.ACCEPT_ALL. They are returned in that order.
      StyledLayerWorkspaceCodec tlcyRedliningLayerCodec = new StyledLayerWorkspaceCodec(
              "com.luciad.lucy.addons.redlining.TLcyRedliningAddOn.GLLayerCodec",
              "TLcyRedliningAddOn.", RejectAllFilter.rejectAll );
      StyledLayerWorkspaceCodec defaultLayerCodec = new StyledLayerWorkspaceCodec(
              getLongPrefix() + "GLLayerCodec",
              com.luciad.internal.lucy.util.StyledLayerFilters.ACCEPT_ALL );

      return new ALcyWorkspaceObjectCodec[] { tlcyRedliningLayerCodec, defaultLayerCodec };
    }

    @Override
    protected LightspeedStyleConverter createLayerStyleConvertor() {
      // Builds a fresh converter from this format's Lucy environment on each call.
      return new LightspeedStyleConverter( getLucyEnv() );
    }

    @Override
    public void createAll() {
      // Suppliers are built before super.createAll runs, so they already exist during it. This
      // needs outerFormat to be set, or a NullPointerException follows.
      outerFormat.createGLDomainObjectSuppliers();
      super.createAll();
    }

    public void setOuterFormat( TLcyGLDrawingFormat aFormat ) {
      // Called once from the outer constructor to supply the back-reference that
      // createGLLayerFactory and createAll use.
      outerFormat = aFormat;
    }
  }
}
