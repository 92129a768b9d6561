package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.internal.lucy.addons.drawing.lightspeed.AbstractCompositeCurveEditor;
import com.luciad.internal.lucy.addons.drawing.format.DrawingFormatIds;
import com.luciad.internal.lucy.util.PriorityList;
import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.lucy.addons.drawing.format.DrawingDomainObjectSupplier;
import com.luciad.lucy.addons.drawing.format.DrawingFormat;
import com.luciad.lucy.addons.drawing.format.SldDomainObjectSupplier;
import com.luciad.lucy.addons.drawing.lightspeed.gui.TLcyLspDrawingToolBarFactory;
import com.luciad.lucy.format.lightspeed.DelegatingFormat;
import com.luciad.lucy.gui.ComponentFactory;
import com.luciad.lucy.gui.formatbar.FormatBarFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

import java.awt.Component;
import java.util.Collections;
import java.util.List;

/**
 * A format representing support for the drawing model in a Lightspeed view.
 * Aside from layer factories and model recognition, the functioning of the format is defined by configurable
 * {@link AbstractSymbolAdapter} instances.
 */
public class LcyLspDrawingFormat extends DelegatingFormat {

  public static final String MAP_COMPONENT_KEY = "mapComponent";
  public static final String FORMAT_BAR_KEY = "formatBar";

  private static final Logger LOG = LoggerFactory.getLogger( LcyLspDrawingFormat.class );

  private final TLcyLspDrawingAddOn drawingAddOn;

  /**
   * Holds the Lightspeed suppliers ordered by priority; filled by addDomainObjectSuppliers when
   * the Impl runs createAll.
   */
  private PriorityList supplierList = new PriorityList();

  public LcyLspDrawingFormat( DrawingFormat aDrawingFormat, ALcyProperties aFormatProperties, String aFormatId, String aFormatDisplayableName, TLcyLspDrawingAddOn aDrawingAddOn ) {
    // The Impl is built before this instance exists, so the back-reference is set right after
    // super returns; createAll and the factory methods of the Impl dereference it.
    super( new LcyLspDrawingFormatImpl( aFormatId, aFormatDisplayableName, aFormatProperties, aDrawingFormat, aDrawingAddOn ) );
    ( (LcyLspDrawingFormatImpl) getFormat() ).setLspFormat( this );
    drawingAddOn = aDrawingAddOn;
  }

  /**
   * Returns the underlying {@code DrawingFormat} used by this instance.
   *
   * @return the drawing format
   */
  public final DrawingFormat getDrawingFormat() {
    return ( (LcyLspDrawingFormatImpl) getFormat() ).getDrawingFormat();
  }

  /**
   * Returns the list of {@link AbstractSymbolAdapter} instances for this format.
   * The list is not modifiable, see also
   * {@link #addLspDomainObjectSupplier(AbstractSymbolAdapter, int)} and
   * {@link #removeLspDomainObjectSupplier}.
   *
   * @return the list of suppliers
   */
  public List<AbstractSymbolAdapter> getLspDomainObjectSuppliers() {
    // Any access before initialization is rejected by checkInitialized.
    checkInitialized();
    // Callers get a read-only view; changes go through the add and remove methods so the priority
    // order is kept.
    return Collections.unmodifiableList( supplierList.getValues() );
  }

  // Builds the Lightspeed suppliers from the suppliers of the underlying drawing format.
  final void addDomainObjectSuppliers() {
    // Each drawing supplier yields at most one Lightspeed supplier; the ones that cannot be
    // interpreted are skipped.
    for ( DrawingDomainObjectSupplier ds : getDrawingFormat().getDomainObjectSuppliers() ) {
      AbstractSymbolAdapter supplier = null;
      // The group supplier is handled apart because it wraps an SldDomainObjectSupplier in a
      // GroupDomainObjectSupplier rather than in a shape supplier; this cast fails if a group
      // supplier of another type is configured.
      if ( "group".equals( ds.getDomainObjectID() ) ) {
        // It is added here directly, so supplier stays null and the check below does not add it a
        // second time.
        addLspDomainObjectSupplier( new GroupDomainObjectSupplier( (SldDomainObjectSupplier) ds, LcyLspDrawingFormat.this ) );
      } else {
        supplier = createLspDomainObjectSupplier( ds );
      }
      if ( supplier != null ) {
        addLspDomainObjectSupplier( supplier );
      }
    }
  }

  /**
   * Adds an {@code AbstractSymbolAdapter} to this instance.
   *
   * @param aDomainObjectSupplier the {@code AbstractSymbolAdapter} to add.
   */
  public void addLspDomainObjectSupplier( AbstractSymbolAdapter aDomainObjectSupplier ) {
    // Suppliers added without an explicit priority all share the priority 10000.
    addLspDomainObjectSupplier( aDomainObjectSupplier, 10000 );
  }

  /**
   * Adds the specified {@code AbstractSymbolAdapter} to this instance with the given priority.
   *
   * @param aDomainObjectSupplier the {@code AbstractSymbolAdapter} to add.
   * @param aPriority             the priority.
   */
  public void addLspDomainObjectSupplier( AbstractSymbolAdapter aDomainObjectSupplier, int aPriority ) {
    // A null supplier is rejected up front, so the list never holds null entries.
    Preconditions.checkNotNull( aDomainObjectSupplier, "The ALcyLspDomainObjectSupplier to add to this format must not be null" );
    supplierList.add( aPriority, aDomainObjectSupplier );
  }

  /**
   * Removes the given {@code AbstractSymbolAdapter} from this format.
   *
   * @param aDomainObjectSupplier the {@code AbstractSymbolAdapter} to remove.
   */
  public void removeLspDomainObjectSupplier( AbstractSymbolAdapter aDomainObjectSupplier ) {
    supplierList.remove( aDomainObjectSupplier );
  }

  /**
   * Creates an {@code AbstractSymbolAdapter} based on the given supplier.
   *
   * @param aDomainObjectSupplier the {@code DrawingDomainObjectSupplier}
   *
   * @return An {@code AbstractSymbolAdapter} based on the given supplier or {@code null} if the supplier cannot be
   * interpreted in the implementation.
   */
  protected AbstractSymbolAdapter createLspDomainObjectSupplier( DrawingDomainObjectSupplier aDomainObjectSupplier ) {
    // Only SLD-based suppliers are supported; anything else, including null, gives null so the
    // caller skips it.
    if ( !( aDomainObjectSupplier instanceof SldDomainObjectSupplier ) ) {
      return null;
    }
    DomainObjectWrapper shapeSupplier = createLspShapeSupplier( (SldDomainObjectSupplier) aDomainObjectSupplier );
    if ( shapeSupplier != null ) {
      // No adapter is created when no shape supplier matches the ID, so unknown IDs leave no entry
      // in the list.
      return new LspDrawingDomainObjectSupplier( (SldDomainObjectSupplier) aDomainObjectSupplier, shapeSupplier );
    }
    return null;
  }

  /**
   * Creates a {@code DomainObjectWrapper} based on the given supplier.
   *
   * @param aDomainObjectSupplier the {@code SldDomainObjectSupplier}
   *
   * @return a {@code DomainObjectWrapper} based on the given supplier or {@code null} if the supplier cannot be
   * interpreted in the implementation.
   */
  protected DomainObjectWrapper createLspShapeSupplier( SldDomainObjectSupplier aDomainObjectSupplier ) {
    // The ID match is exact and case-sensitive: "Polygon" would fall through to the debug log and
    // give null.
    DomainObjectWrapper shapeSupplier = null;
    String domainObjectID = aDomainObjectSupplier.getDomainObjectID();
    if ( "buffer3D".equals( domainObjectID ) ) {
      shapeSupplier = new Buffer3DShapeSupplier();
    } else if ( "meridian".equals( domainObjectID ) ) {
      shapeSupplier = new MeridianShapeSupplier();
    } else if ( "parallel".equals( domainObjectID ) ) {
      shapeSupplier = new ParallelShapeSupplier();
    } else if ( "northarrowpoint".equals( domainObjectID ) ) {
      shapeSupplier = new NorthArrowPointShapeSupplier();
    } else if ( "point".equals( domainObjectID ) ) {
      shapeSupplier = new PointShapeSupplier();
    } else if ( "polygon".equals( domainObjectID ) ) {
      shapeSupplier = new PolygonShapeSupplier();
    } else if ( "complexPolygon".equals( domainObjectID ) ) {
      shapeSupplier = new ComplexPolygonShapeSupplier();
    } else if ( "rhumbpolygon".equals( domainObjectID ) ) {
      shapeSupplier = new RhumbPolygonShapeSupplier();
    } else if ( "polygon3D".equals( domainObjectID ) ) {
      shapeSupplier = new Polygon3DShapeSupplier();
    } else if ( "polyline".equals( domainObjectID ) ) {
      shapeSupplier = new PolylineShapeSupplier();
    } else if ( "polyline3D".equals( domainObjectID ) ) {
      shapeSupplier = new Polyline3DShapeSupplier();
    } else if ( "rhumbpolyline".equals( domainObjectID ) ) {
      shapeSupplier = new RhumbPolylineShapeSupplier();
    } else if ( "sphere".equals( domainObjectID ) ) {
      shapeSupplier = new SphereShapeSupplier();
    } else if ( "text".equals( domainObjectID ) ) {
      shapeSupplier = new TextShapeSupplier();
    } else if ( "ellipse".equals( domainObjectID ) ) {
      shapeSupplier = new EllipseShapeSupplier();
    } else if ( "dome".equals( domainObjectID ) ) {
      shapeSupplier = new DomeShapeSupplier();
    } else if ( "circle".equals( domainObjectID ) ) {
      shapeSupplier = new CircleShapeSupplier();
    } else if ( "circleby3points".equals( domainObjectID ) ) {
      shapeSupplier = new CircleBy3PointsShapeSupplier();
    } else if ( "buffer".equals( domainObjectID ) ) {
      shapeSupplier = new BufferShapeSupplier();
    } else if ( "variableBuffer3D".equals( domainObjectID ) ) {
      shapeSupplier = new VariableBuffer3DShapeSupplier();
    } else if ( "bounds".equals( domainObjectID ) ) {
      shapeSupplier = new BoundsShapeSupplier();
    } else if ( "arc".equals( domainObjectID ) ) {
      shapeSupplier = new ArcShapeSupplier();
    } else if ( "arcBand".equals( domainObjectID ) ) {
      shapeSupplier = new ArcBandShapeSupplier();
    } else if ( "arcby3points".equals( domainObjectID ) ) {
      shapeSupplier = new ArcBy3PointsShapeSupplier();
    } else if ( "arcbybulge".equals( domainObjectID ) ) {
      shapeSupplier = new ArcByBulgeShapeSupplier();
    } else if ( "arcbycenterpoint".equals( domainObjectID ) ) {
      shapeSupplier = new ArcByCenterPointShapeSupplier();
    } else if ( "compositecurve".equals( domainObjectID ) ) {
      AbstractCompositeCurveEditor ccLspSuppl = new CompositeCurveShapeSupplier();
      // The composite is filled from the supported composite IDs; when none of them can be
      // interpreted it stays empty.
      addCompositeSuppliers( ccLspSuppl );
      // An empty composite is dropped, so a composite curve is only offered when at least one part
      // shape can be edited.
      shapeSupplier = ccLspSuppl.getDomainObjectSupplierCount() > 0 ? ccLspSuppl : null;
    } else if ( "compositering".equals( domainObjectID ) ) {
      AbstractCompositeCurveEditor crLspSuppl = new CompositeRingShapeSupplier();
      addCompositeSuppliers( crLspSuppl );
      shapeSupplier = crLspSuppl.getDomainObjectSupplierCount() > 0 ? crLspSuppl : null;
    } else {
      if ( LOG.isDebugEnabled() ) {
        LOG.debug( "Shape ID[" + domainObjectID + "] unknown. Not creating Lightspeed support for it" );
      }
    }
    return shapeSupplier;
  }

  private void addCompositeSuppliers( AbstractCompositeCurveEditor aCompositeCurveSupplier ) {
    // Each lookup goes back through createLspDomainObjectSupplier, so an ID without a usable
    // supplier yields null and is left to canAddDomainObjectSupplier to refuse.
    for ( String supplierID : DrawingFormatIds.COMPOSITE_SUPPLIER_IDS ) {
      AbstractSymbolAdapter symbolAdapter = createLspDomainObjectSupplier( getDrawingFormat().getDomainObjectSupplierWithID( supplierID ) );
      if ( aCompositeCurveSupplier.canAddDomainObjectSupplier( symbolAdapter ) ) {
        aCompositeCurveSupplier.addDomainObjectSupplier( symbolAdapter );
      }
    }
  }

  @Override
  public ILspLayerFactory createLayerFactory() {
    return super.createLayerFactory();
  }

  @Override
  protected FormatBarFactory createFormatBarFactory() {
    return super.createFormatBarFactory();
  }

  /**
   * Creates the {@link ComponentFactory} for the shape editing GUI components of this format.
   *
   * @return the GUI factory.
   */
  protected ComponentFactory<Component> createGUIFactory() {
    // Subclasses may return null to provide no GUI; the Impl then creates no format bar factory.
    return new TLcyLspDrawingToolBarFactory( drawingAddOn );
  }
}
