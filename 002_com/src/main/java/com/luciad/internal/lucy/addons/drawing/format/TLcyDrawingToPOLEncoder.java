/*
 * Exports drawing models as POL files by rebuilding each model as a new POL model and passing that
 * model to TLcdPOLModelEncoder. export first sets up the shared PolAttributeResolver from the
 * model descriptor, so the name, type and altitude lookups made during conversion use that model's
 * indices. canExport also builds a POL model but does not reset the resolver, so it reads the
 * indices from the last export. computeCombinedBounds, unionBounds, isExportable and convertAndAdd
 * all walk the same nesting: D objects are unwrapped through fvO(), and M composites are entered
 * child by child.
 */
package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.format.pol.TLcdPOLModelEncoder;
import com.luciad.model.TLcdVectorModel;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;

import java.io.IOException;
import java.util.Enumeration;

/**
 * Specialized POL encoder that resolves the POL attributes with a {@link PolAttributeResolver}.
 *
 */
public class TLcyDrawingToPOLEncoder extends TLcdPOLModelEncoder {
  /**
   * Holds index state between calls; only export resets it, through initFromModel.
   */
  private PolAttributeResolver attributeResolver = new PolAttributeResolver();

  private final com.luciad.lucy.addons.drawing.format.f format;

  public TLcyDrawingToPOLEncoder( com.luciad.lucy.addons.drawing.format.f aDrawingFormat ) {
    format = aDrawingFormat;
  }

  @Override
  public void export( com.luciad.model.ILcdModel aModel, String aFileName ) throws IllegalArgumentException, IOException {
    if ( aModel.getModelDescriptor() instanceof com.luciad.lucy.addons.drawing.a.d ) {
      attributeResolver.initFromModel( (com.luciad.lucy.addons.drawing.a.d) aModel.getModelDescriptor() );
    } else {
      // Descriptors that are not of type a.d give the resolver null rather than a descriptor.
      attributeResolver.initFromModel( null );
    }
    // Conversion runs only after the resolver is set up, because convertAndAdd reads names, types
    // and altitudes through aMF().
    super.export( toPOLModel( aModel ), aFileName );
  }

  /**
   * Every attribute lookup in convertAndAdd goes through this method, so it always returns the
   * resolver that export set up.
   */
  public com.luciad.format.pol.b aMF() {
    return attributeResolver;
  }

  @Override
  public boolean canExport( com.luciad.model.ILcdModel aModel, String aFileName ) {
    // Short-circuit order matters: if isModelOfFormat fails, no conversion happens. A null result
    // from computeCombinedBounds, meaning no exportable element, makes the model non-exportable.
    return format.isModelOfFormat( aModel ) && super.canExport( toPOLModel( aModel ), aFileName ) &&
           aModel.getModelReference() instanceof com.luciad.reference.ILcdGeodeticReference &&
           null != computeCombinedBounds( aModel );
  }

  /**
   * Transforms the given drawing model to POL model.
   *
   * @param aModel a drawing model to transform.
   *
   * @return a POL model with the data from the given drawing model.
   */
  public com.luciad.model.ILcdModel toPOLModel( com.luciad.model.ILcdModel aModel ) {
    aK polModel = new com.luciad.internal.lucy.g.j();
    polModel.setModelReference( aModel.getModelReference() );
    // The bounds cover only the elements that isExportable accepts, and they are null when none
    // qualify.
    polModel.setModelDescriptor( new com.luciad.format.pol.k( aModel.getModelDescriptor().getSourceName(), aModel.getModelDescriptor().getTypeName(),
                                                              aModel.getModelDescriptor().getDisplayName(), null, computeCombinedBounds( aModel ) ) ); // We compute the bounds ourself

    // Every top-level element goes through convertAndAdd, and elements that match no branch there
    // are dropped without notice.
    Enumeration aEnum = aModel.elements();
    while ( aEnum.hasMoreElements() ) {
      Object aElement = aEnum.nextElement();
      convertAndAdd( aElement, polModel, aModel );
    }
    return polModel;
  }

  /**
   * Computes the 2D bounds of all exportable elements in the model.
   *
   * @param aModel the loaded drawing model
   *
   * @return the bounding box of all exportable POL elements in the model.
   *
   * @see #isExportable(Object)
   */
  private com.luciad.shape.ILcdBounds computeCombinedBounds( com.luciad.model.ILcdModel aModel ) {
    // Stays null for an empty model or one with no exportable element; the first contributing
    // element seeds it.
    com.luciad.shape.shape2D.ILcd2DEditableBounds bounds = null;
    Enumeration aEnum = aModel.elements();
    while ( aEnum.hasMoreElements() ) {
      Object element = aEnum.nextElement();
      if ( isExportable( element ) ) {
        bounds = unionBounds( bounds, element );
      }
    }
    return bounds;
  }

  /**
   * Computes the 2D bounds union of all elements in the model.
   *
   * @param aBoundWrapper the current bounds to grow
   * @param aElement      the new element to add to the bounds. May be a {@link M} with contained elements.
   *
   * @return the updated bounds
   */
  private com.luciad.shape.shape2D.ILcd2DEditableBounds unionBounds( com.luciad.shape.shape2D.ILcd2DEditableBounds aBoundWrapper, Object aElement ) {
    com.luciad.shape.shape2D.ILcd2DEditableBounds boundWrapper = aBoundWrapper;

    // D objects are left out here even if they are also M, so they get unwrapped below instead of
    // iterated. A composite adds only its children's bounds.
    if ( aElement instanceof M && !( aElement instanceof com.luciad.lucy.addons.drawing.format.D ) ) {
      M pCompositeShape = (M) aElement;
      for ( int i = 0; i < pCompositeShape.aB(); i++ ) {
        boundWrapper = unionBounds( boundWrapper, pCompositeShape.ac( i ) );
      }
      return boundWrapper;
    }

    if (aElement instanceof com.luciad.lucy.addons.drawing.format.D) {
        com.luciad.lucy.addons.drawing.format.D domainObject = (com.luciad.lucy.addons.drawing.format.D) aElement;
        // When fvO() returns something that is not a pol.d, h.a converts it, and the cast to L
        // throws ClassCastException if it is not one.
        aElement = domainObject.fvO();
        if (!(aElement instanceof com.luciad.format.pol.d)) {
            // convert the shape, then continue with the normal handling
            aElement = h.a( domainObject, (L) aElement );
        }
    }

    // Only com.luciad.shape.h values contribute; other values leave the bounds unchanged. For
    // example, 2D bounds spanning x 0..1 and then x 2..3 unite to x 0..3.
    if ( aElement instanceof com.luciad.shape.h ) {
      com.luciad.shape.h bounded = ( (com.luciad.shape.h) aElement );
      if ( boundWrapper == null ) {
        boundWrapper = bounded.getBounds().cloneAs2DEditableBounds();
      } else {
        boundWrapper.setTo2DUnion( bounded.getBounds() );
      }
    }
    return boundWrapper;
  }

  /**
   * Tries to convert and add the elements into the POL model.
   *
   * @param aElement the element to add
   * @param aModel   the model
   * @param aContext the drawing model the element comes from
   */
  private void convertAndAdd( Object aElement, aK aModel, com.luciad.model.ILcdModel aContext ) {
    // Unwraps the element the same way as unionBounds, so the bounds and the exported content
    // follow the same shapes.
    if ( aElement instanceof com.luciad.lucy.addons.drawing.format.D ) {
      com.luciad.lucy.addons.drawing.format.D domainObject = (com.luciad.lucy.addons.drawing.format.D) aElement;
      aElement = domainObject.fvO();
      if ( !( aElement instanceof com.luciad.format.pol.d ) ) {
        aElement = h.a( domainObject, (L) aElement );
      }
    }

    // Composites are flattened, so each child becomes its own POL element and no composite reaches
    // the POL model.
    if ( aElement instanceof M ) {
      M shape = (M) aElement;
      for ( int i = 0; i < shape.aB(); i++ ) {
        convertAndAdd( shape.ac( i ), aModel, aContext );
      }
    } else if ( aElement instanceof com.luciad.shape.b.H ) {
      com.luciad.shape.b.H shape = (com.luciad.shape.b.H) aElement;
      L baseShape = shape.getBaseShape();
      // The name and type are resolved from the H wrapper itself and not from its base shape; the
      // class code stays 0.
      String name = aMF().br( shape );
      String type = aMF().bp( shape );
      // Default class code
      int classCode = 0;

      if ( baseShape instanceof com.luciad.shape.ILcdPolygon ) {
        com.luciad.shape.ILcdPolygon baseShapeCasted = (com.luciad.shape.ILcdPolygon) baseShape;
        // Gets a new shape from the format's "polyline3D" supplier for aContext, then empties it
        // from the last index down so that each removal index stays valid.
        com.luciad.shape.b.y polyline3D = (com.luciad.shape.b.y) (
            (com.luciad.lucy.addons.drawing.format.D) format.getDomainObjectSupplierWithID( "polyline3D" ).createDomainObject( aContext )
        ).fvO();
        for ( int pointCount = polyline3D.getPointCount(); pointCount > 0; pointCount-- ) {
          polyline3D.removePointAt( pointCount - 1 );
        }

        // Only x and y are copied; heights reach the POL element separately, as the wrapper's
        // minimum and maximum Z with the unit string "m".
        for ( int i = 0; i < baseShapeCasted.getPointCount(); i++ ) {
          polyline3D.insert2DPoint( i, baseShapeCasted.getPoint( i ).getX(), baseShapeCasted.getPoint( i ).getY() );
        }

        Object element = com.luciad.format.pol.i.a(
            name, type, false, classCode, "m",
            shape.getMinimumZ(), shape.getMaximumZ(),
            polyline3D
        );
        aModel.addElement( element, 2 );
      } else if ( baseShape instanceof I ) {
        I baseShapeCasted = (I) baseShape;
        com.luciad.shape.b.y polyline3D = (com.luciad.shape.b.y) (
            (com.luciad.lucy.addons.drawing.format.D) format.getDomainObjectSupplierWithID( "polyline3D" ).createDomainObject( aContext )
        ).fvO();
        for ( int pointCount = polyline3D.getPointCount(); pointCount > 0; pointCount-- ) {
          polyline3D.removePointAt( pointCount - 1 );
        }

        for ( int i = 0; i < baseShapeCasted.getPointCount(); i++ ) {
          polyline3D.insert2DPoint( i, baseShapeCasted.getPoint( i ).getX(), baseShapeCasted.getPoint( i ).getY() );
        }

        Object element = com.luciad.format.pol.i.b(
            name, type, false, classCode, "m",
            shape.getMinimumZ(), shape.getMaximumZ(),
            polyline3D
        );
        aModel.addElement( element, 2 );
      }
    } else if ( aElement instanceof com.luciad.shape.ILcdPoint ) {
      // An altitude that does not parse as a number falls back to 0.0: "12.5" gives 12.5, while
      // "abc" or "" gives 0.0.
      double minAltitude = 0.0;
      try {
        minAltitude = Double.parseDouble( aMF().bs( aElement ) );
      } catch ( NumberFormatException nfe ) {
      }

      double maxAltitude = 0.0;
      try {
        maxAltitude = Double.parseDouble( aMF().bt( aElement ) );
      } catch ( NumberFormatException nfe ) {
      }

      // A new point from the "point" supplier is moved to the element's coordinates and then
      // wrapped alone in an F, with the unit taken from h.aMy().
      com.luciad.shape.shape3D.ILcd3DEditablePoint point =
          (com.luciad.shape.shape3D.ILcd3DEditablePoint) (
              (com.luciad.lucy.addons.drawing.format.D)
                  format.getDomainObjectSupplierWithID( "point" )
                        .createDomainObject( aContext )
          ).fvO();
      point.move3D( (com.luciad.shape.ILcdPoint) aElement );

      Object element = com.luciad.format.pol.i.b(
          aMF().br( aElement ),
          aMF().bp( aElement ),
          false, 0, com.luciad.format.pol.h.aMy(),
          minAltitude, maxAltitude, new com.luciad.shape.shape2D.F( new com.luciad.shape.shape2D.ILcd2DEditablePoint[]{ point }, false )
      );
      aModel.addElement( element, 2 );
    } else if ( bv( aElement ) ) {
      aModel.addElement( aElement, 2 );
    }
  }

  /**
   * Recursion unwraps D through fvO() and b.L through getBaseShape. An M counts only if all of its
   * children count, and an M with no children counts as exportable because bExportable starts
   * true.
   */
  private boolean isExportable( Object aElement ) {
    if ( bv( aElement ) ) {
      return true;
    }
    if ( aElement instanceof com.luciad.lucy.addons.drawing.format.D ) {
      return isExportable( ( (com.luciad.lucy.addons.drawing.format.D) aElement ).fvO() );
    }
    if ( aElement instanceof com.luciad.shape.ILcdPoint || aElement instanceof com.luciad.shape.ILcdPolygon || aElement instanceof I ) {
      return true;
    }
    if ( aElement instanceof com.luciad.shape.b.L ) {
      return isExportable( ( (com.luciad.shape.b.L) aElement ).getBaseShape() );
    }
    if ( aElement instanceof M ) {
      M pCompositeShape = (M) aElement;
      boolean bExportable = true;
      for ( int i = 0; i < pCompositeShape.aB(); i++ ) {
        bExportable = bExportable && isExportable( pCompositeShape.ac( i ) );
      }
      return bExportable;
    }
    return false;
  }
}
