/*
 * Adapts the Swing drawing format to Lightspeed. The constructor wraps a private
 * DrawingStyleFormat and links it back to this wrapper, which the inner format uses to build its
 * layer factory, format bar and suppliers. When createAll runs, each domain object supplier of the
 * drawing format is converted by ID, through createLspDomainObjectSupplier and
 * createLspShapeSupplier, into a Lightspeed supplier. The results are kept in a priority list that
 * callers read through getLspDomainObjectSuppliers. Composite curve and ring shapes are assembled
 * from the Lightspeed suppliers of the individual curve IDs.
 */
package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.internal.lucy.addons.drawing.format.CurveSupplier;
import com.luciad.internal.lucy.addons.drawing.format.DrawingShapeTransferHandler;
import com.luciad.internal.lucy.addons.drawing.lightspeed.EditableShapeSupplier;
import com.luciad.internal.lucy.util.ConverterList;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.addons.drawing.format.ALcyDomainObjectSupplier;
import com.luciad.lucy.addons.drawing.format.TLcyDrawingFormat;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObjectSupplier;
import com.luciad.lucy.addons.drawing.lightspeed.gui.TLcyLspDrawingToolBarFactory;
import com.luciad.lucy.datatransfer.ALcyLayerSelectionTransferHandler;
import com.luciad.lucy.format.lightspeed.ALcyLspFormatWrapper;
import com.luciad.lucy.format.lightspeed.ALcyLspStyleFormat;
import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.gui.formatbar.ALcyFormatBarFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

import java.awt.Component;
import java.util.Collections;
import java.util.List;

/**
 * An ILcyLspFormat implementation for the {@link TLcyLspDrawingAddOn}.
 */
public class TLcyLspDrawingFormat extends ALcyLspFormatWrapper {

  public static final String MAP_COMPONENT_KEY = "mapComponent";
  public static final String FORMAT_BAR_KEY = "formatBar";

  /**
   * Only used to report domain object IDs for which no Lightspeed support is created.
   */
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcyLspDrawingFormat.class);
  private final TLcyLspDrawingAddOn lspDrawingAddOn;

  /**
   * The Lightspeed domain object suppliers of this format, ordered by priority
   */
  private ConverterList lspSuppliers = new ConverterList();

  public TLcyLspDrawingFormat(TLcyDrawingFormat aDrawingFormat,
                              ALcyProperties aProperties,
                              String aLongPrefix,
                              final String aShortPrefix,
                              TLcyLspDrawingAddOn aLspDrawingAddOn) {
    // this cannot be passed to the inner format during the super call, so the back link is set
    // right after it; the inner format's layer factory, format bar and createAll all depend on
    // lspFormat.
    super(new DrawingStyleFormat(aLongPrefix, aShortPrefix, aProperties, aDrawingFormat, aLspDrawingAddOn));
    ((DrawingStyleFormat) getFormat()).setLspFormat(this);

    lspDrawingAddOn = aLspDrawingAddOn;
  }

  public final TLcyDrawingFormat getDrawingFormat() {
    return ((DrawingStyleFormat) getFormat()).getDrawingFormat();
  }

  /**
   * Returns all of the Lightspeed domain object suppliers of this format. Please note that an implementation of
   * <code>ALcyLspFormat</code> still has to add these suppliers to the actual Lightspeed layer or another
   * mechanism should make sure the domain objects contributed by these suppliers can actually be handled
   * by the layer of this format.
   * @return all of the Lightspeed domain object suppliers of this format.
   * @see #addLspDomainObjectSupplier(ALcyLspDomainObjectSupplier)
   */
  public List<ALcyLspDomainObjectSupplier> getLspDomainObjectSuppliers() {
    // The list is filled only when createAll runs addAllLspSuppliers, so the result depends on
    // that having happened.
    checkInitialized();
    // Wrapped so callers cannot change the suppliers through the returned list; add and remove go
    // through this format's methods.
    return Collections.unmodifiableList(lspSuppliers.asList());
  }

  private void addAllLspSuppliers() {
    List<ALcyDomainObjectSupplier> domainObjectSuppliers = getDrawingFormat().getDomainObjectSuppliers();
    for (ALcyDomainObjectSupplier supplier : domainObjectSuppliers) {
      ALcyLspDomainObjectSupplier lspDomainObjectSupplier = null;
      // The group ID bypasses the overridable factory method; its supplier is cast to
      // TLcySLDDomainObjectSupplier, so a group supplier of another type throws
      // ClassCastException.
      if ("group".equals(supplier.getDomainObjectID())) {
        lspDomainObjectSupplier = new GroupDomainObjectSupplier((TLcySLDDomainObjectSupplier) supplier, this);
      } else {
        lspDomainObjectSupplier = createLspDomainObjectSupplier(supplier);
      }
      // A null result means the ID gets no Lightspeed support; it is skipped because
      // addLspDomainObjectSupplier rejects null.
      if (lspDomainObjectSupplier != null) {
        addLspDomainObjectSupplier(lspDomainObjectSupplier);
      }
    }
  }

  /**
   * Add a domain object supplier to the list of Lightspeed-specific domain object suppliers.
   * The object is added with priority 10000.
   *
   * @see #getLspDomainObjectSuppliers()
   */
  public void addLspDomainObjectSupplier(ALcyLspDomainObjectSupplier aLspDomainObjectSupplier) {
    addLspDomainObjectSupplier(aLspDomainObjectSupplier, 10000);
  }

  /**
   * This method allows you to set the priority of an ALcyLspDomainObjectSupplier instance.
   * Allows fine grained control of the order in which the suppliers get matched against
   * a class or object.
   *
   * @param aLspDomainObjectSupplier The instance to add.
   * @param aPriority                The priority of the instance.
   */
  public void addLspDomainObjectSupplier(ALcyLspDomainObjectSupplier aLspDomainObjectSupplier, int aPriority) {
    // Throws on null; the priority decides where the supplier sits in lspSuppliers.
    TLinCheck.checkNotNull(aLspDomainObjectSupplier, "The ALcyLspDomainObjectSupplier to add to this format must not be null");
    lspSuppliers.add(aPriority, aLspDomainObjectSupplier);
  }

  /**
   * Removes a Lightspeed Domain Object Supplier from the list of suppliers.
   *
   * @param aLspDomainObjectSupplier Supplier to be removed.
   */
  public void removeLspDomainObjectSupplier(ALcyLspDomainObjectSupplier aLspDomainObjectSupplier) {
    lspSuppliers.remove(aLspDomainObjectSupplier);
  }

  /**
   * Create an ALcyLspDomainObjectSupplier from an ALcyDomainObjectSupplier.
   * Clients can override this if they want to create their own Lightspeed specific domain object suppliers.
   */
  protected ALcyLspDomainObjectSupplier createLspDomainObjectSupplier(ALcyDomainObjectSupplier aDomainObjectSupplier) {
    ALcyLspDomainObjectSupplier result = null;
    // Only SLD-based suppliers are converted; any other type, or null, yields null. Example: an
    // SLD supplier with ID "polygon" gets an ExtrudedPointListShapeSupplier and is wrapped in a
    // TLcyLspSLDDomainObjectSupplier, while an unknown ID makes createLspShapeSupplier return
    // null, so no Lightspeed supplier is made.
    if (aDomainObjectSupplier instanceof TLcySLDDomainObjectSupplier) {
      ALcyLspShapeSupplier shapeSupplier = createLspShapeSupplier((TLcySLDDomainObjectSupplier) aDomainObjectSupplier);
      if (shapeSupplier != null) {
        result = new TLcyLspSLDDomainObjectSupplier((TLcySLDDomainObjectSupplier) aDomainObjectSupplier, shapeSupplier);
      }
    }
    return result;
  }

  protected ALcyLspShapeSupplier createLspShapeSupplier(TLcySLDDomainObjectSupplier aDomainObjectSupplier) {
    // IDs are matched by exact, case-sensitive equality and the first match decides the supplier
    // kind; "Polygon", for instance, matches none of them and falls through to the debug log and
    // null.
    String domainObjectID = aDomainObjectSupplier.getDomainObjectID();

    if ("buffer3D".equals(domainObjectID)) {
      return new PlainShapeSupplier();
    }
    if ("meridian".equals(domainObjectID)) {
      return new ExtrudedCompositeShapeSupplier();
    }
    if ("parallel".equals(domainObjectID)) {
      return new ExtrudedCompositeShapeSupplier();
    }
    if ("northarrowpoint".equals(domainObjectID)) {
      return new PlainShapeSupplier();
    }
    if ("point".equals(domainObjectID)) {
      return new PlainShapeSupplier();
    }

    if ("polygon".equals(domainObjectID)) {
      return new ExtrudedPointListShapeSupplier();
    }
    if ("complexPolygon".equals(domainObjectID)) {
      return new PlainShapeSupplier();
    }
    if ("rhumbpolygon".equals(domainObjectID)) {
      return new ExtrudedPointListShapeSupplier();
    }
    if ("polygon3D".equals(domainObjectID)) {
      return new PlainShapeSupplier();
    }

    if ("polyline".equals(domainObjectID)) {
      return new ExtrudedPointListShapeSupplier();
    }
    if ("polyline3D".equals(domainObjectID)) {
      return new PlainShapeSupplier();
    }
    if ("rhumbpolyline".equals(domainObjectID)) {
      return new ExtrudedPointListShapeSupplier();
    }

    if ("sphere".equals(domainObjectID)) {
      return new PlainShapeSupplier();
    }
    if ("text".equals(domainObjectID)) {
      return new PlainShapeSupplier();
    }
    if ("ellipse".equals(domainObjectID)) {
      return new DefaultShapeSupplier();
    }
    if ("dome".equals(domainObjectID)) {
      return new BasicShapeSupplier();
    }
    if ("circle".equals(domainObjectID)) {
      return new PlainShapeSupplier();
    }
    if ("circleby3points".equals(domainObjectID)) {
      return new PlainShapeSupplier();
    }
    if ("buffer".equals(domainObjectID)) {
      return new PlainShapeSupplier();
    }
    if ("variableBuffer3D".equals(domainObjectID)) {
      return new PlainShapeSupplier();
    }
    if ("bounds".equals(domainObjectID)) {
      return new PlainShapeSupplier();
    }

    if ("arc".equals(domainObjectID)) {
      return new PlainShapeSupplier();
    }
    if ("arcBand".equals(domainObjectID)) {
      return new PlainShapeSupplier();
    }
    if ("arcby3points".equals(domainObjectID)) {
      return new PlainShapeSupplier();
    }
    if ("arcbybulge".equals(domainObjectID)) {
      return new PlainShapeSupplier();
    }
    if ("arcbycenterpoint".equals(domainObjectID)) {
      return new PlainShapeSupplier();
    }

    // The composite is assembled from the Lightspeed suppliers of the individual curve IDs; if
    // none was added it is dropped by returning null, so compositecurve then gets no Lightspeed
    // support.
    if ("compositecurve".equals(domainObjectID)) {
      EditableShapeSupplier compositeCurveShapeSupplier = new CompositeCurveShapeSupplier();
      addCompositeSuppliers(compositeCurveShapeSupplier);
      return compositeCurveShapeSupplier.getDomainObjectSupplierCount() > 0 ? compositeCurveShapeSupplier : null;
    }
    if ("compositering".equals(domainObjectID)) {
      EditableShapeSupplier compositeRingShapeSupplier = new CompositeRingShapeSupplier();
      addCompositeSuppliers(compositeRingShapeSupplier);
      return compositeRingShapeSupplier.getDomainObjectSupplierCount() > 0 ? compositeRingShapeSupplier : null;
    }

    // Guarded so the message string is only built when debug logging is on.
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Shape ID[" + domainObjectID + "] unknown. Not creating Lightspeed support for it");
    }

    return null;
  }

  private void addCompositeSuppliers(EditableShapeSupplier aCompositeCurveShapeSupplier) {
    // Each curve ID is looked up in the drawing format and converted through the overridable
    // createLspDomainObjectSupplier, so subclass overrides also change the composites;
    // canAddDomainObjectSupplier decides which results, possibly null, are accepted.
    for (String curveSupplierId : CurveSupplier.curveShapeIds) {
      ALcyDomainObjectSupplier domainObjectSupplierWithID = getDrawingFormat().getDomainObjectSupplierWithID(curveSupplierId);
      ALcyLspDomainObjectSupplier lspDomainObjectSupplier = createLspDomainObjectSupplier(domainObjectSupplierWithID);
      if (aCompositeCurveShapeSupplier.canAddDomainObjectSupplier(lspDomainObjectSupplier)) {
        aCompositeCurveShapeSupplier.addDomainObjectSupplier(lspDomainObjectSupplier);
      }
    }
  }

  @Override
  public ILspLayerFactory createLayerFactory() {
    return super.createLayerFactory();
  }

  @Override
  protected ALcyFormatBarFactory createFormatBarFactory() {
    return super.createFormatBarFactory();
  }

  protected ALcyGUIFactory<Component> createGUIFactory() {
    // Returning null from an override makes DrawingStyleFormat.createFormatBarFactory return null
    // as well.
    return new TLcyLspDrawingToolBarFactory(lspDrawingAddOn);
  }

  /**
   * Holds the Swing drawing format and builds the Lightspeed-specific parts, leaving the supplier
   * and GUI choices to the outer TLcyLspDrawingFormat through lspFormat.
   */
  private static class DrawingStyleFormat extends ALcyLspStyleFormat {

    private final TLcyLspDrawingAddOn lspDrawingAddOn;
    private final TLcyDrawingFormat drawingFormat;
    private TLcyLspDrawingFormat lspFormat;

    private DrawingStyleFormat(String aLongPrefix, String aShortPrefix, ALcyProperties aPreferences, final TLcyDrawingFormat aDrawingFormat, TLcyLspDrawingAddOn aLspDrawingAddOn) {
      // The model filter accepts exactly the models the Swing drawing format recognizes, so both
      // formats handle the same models.
      super(aDrawingFormat.getLucyEnv(), aLongPrefix, aShortPrefix, aPreferences, new ILcdFilter<ILcdModel>() {
        @Override
        public boolean accept(ILcdModel aObject) {
          return aDrawingFormat.isModelOfFormat(aObject);
        }
      });
      drawingFormat = aDrawingFormat;
      lspDrawingAddOn = aLspDrawingAddOn;
    }

    @Override
    protected com.luciad.view.lightspeed.layer.ILspLayerFactory createLayerFactoryImpl() {
      // Needs setLspFormat to have been called, since the outer format is handed to the layer
      // factory.
      return new TLcyLspDrawingLayerFactory(lspFormat, getLucyEnv());
    }

    public final TLcyDrawingFormat getDrawingFormat() {
      return drawingFormat;
    }

    @Override
    public void createAll() {
      // The Lightspeed suppliers are added before the superclass creates the rest, so they exist
      // while that creation runs; each call to createAll runs addAllLspSuppliers again.
      lspFormat.addAllLspSuppliers();
      super.createAll();
    }

    @Override
    protected ALcyFormatBarFactory createFormatBarFactory() {
      ALcyGUIFactory<Component> guiFactory = lspFormat.createGUIFactory();
      if (guiFactory == null) {
        return null;
      }
      return new DrawingFormatBarFactory(getProperties(), getLucyEnv(), guiFactory, lspDrawingAddOn);
    }

    @Override
    protected ALcyLayerSelectionTransferHandler[] createLayerSelectionTransferHandlers() {
      // The group supplier is looked up by ID and given to the transfer handler together with the
      // drawing format's domain object converter.
      ALcyDomainObjectSupplier groupSupport = drawingFormat.getDomainObjectSupplierWithID("group");
      return new ALcyLayerSelectionTransferHandler[]{
          new DrawingShapeTransferHandler(new ILcdFilter<ILcdLayer>() {
            @Override
            public boolean accept(ILcdLayer aObject) {
              // Only Lightspeed layers that belong to this format pass the filter.
              return aObject instanceof ILspLayer && isLayerOfFormat((ILspLayer) aObject);
            }
          }, drawingFormat.getDomainObjectConverter(), groupSupport)
      };
    }

    public final void setLspFormat(TLcyLspDrawingFormat aFormat) {
      lspFormat = aFormat;
    }
  }
}
