/*
 * Keeps a list of domain object suppliers whose shape supplier, once all wrapper layers are peeled
 * off, is a CurveSupplier, and builds one composite editor out of them. A caller must pass each
 * supplier through canAddDomainObjectSupplier before addDomainObjectSupplier, because the later
 * casts to TLcySLDDomainObjectSupplier and CurveSupplier depend on that test. For the body
 * representation, createShapeEditor joins a composite curve editor, built from the sub-suppliers'
 * own editors, with shape-list and extruded-shape editors. The curve create model is built from
 * the supplier list on its first request and then reused.
 */
package com.luciad.internal.lucy.addons.drawing.lightspeed;

import com.luciad.internal.lucy.addons.drawing.format.CurveConnectorProvider;
import com.luciad.internal.lucy.addons.drawing.format.CurveSupplier;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.addons.drawing.format.ALcyDomainObjectSupplier;
import com.luciad.lucy.addons.drawing.format.ALcyShapeSupplier;
import com.luciad.lucy.addons.drawing.format.ALcyShapeSupplierWrapper;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObjectSupplier;
import com.luciad.lucy.addons.drawing.lightspeed.ALcyLspDomainObjectSupplier;
import com.luciad.lucy.addons.drawing.lightspeed.ALcyLspShapeSupplier;
import com.luciad.lucy.addons.drawing.lightspeed.TLcyLspSLDDomainObjectSupplier;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.editor.ALspEditor;
import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.editor.TLspCompositeCurveEditor;
import com.luciad.view.lightspeed.editor.TLspCompositeEditor;
import com.luciad.view.lightspeed.editor.TLspExtrudedShapeEditor;
import com.luciad.view.lightspeed.editor.TLspShapeListEditor;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;

import java.util.ArrayList;
import java.util.List;

public abstract class EditableShapeSupplier extends ALcyLspShapeSupplier {
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ALcyLspShapeSupplier.class.getSimpleName());

  private List<ALcyLspDomainObjectSupplier> domainObjectSuppliers = new ArrayList<ALcyLspDomainObjectSupplier>();
  private ShapeEditorModel curveCreateEditorModel;

  /**
   * Accepts only a TLcyLspSLDDomainObjectSupplier whose inner supplier is a
   * TLcySLDDomainObjectSupplier and whose unwrapped shape supplier is a CurveSupplier. A null
   * argument fails the first instanceof test, so it returns false.
   */
  public boolean canAddDomainObjectSupplier( ALcyLspDomainObjectSupplier aLspDomainObjectSupplier ) {
    if ( !( aLspDomainObjectSupplier instanceof TLcyLspSLDDomainObjectSupplier)){
      return false;
    }

    ALcyDomainObjectSupplier domainObjectSupplier = aLspDomainObjectSupplier.getDomainObjectSupplier();
    if ( !( domainObjectSupplier instanceof TLcySLDDomainObjectSupplier ) ){
      return false;
    }

    ALcyShapeSupplier shapeSupplier = ( (TLcySLDDomainObjectSupplier) domainObjectSupplier ).getShapeSupplier();
    shapeSupplier = unwrapShapeSupplier( shapeSupplier );

    return shapeSupplier instanceof CurveSupplier;
  }

  /**
   * Follows getGeometrySupplier until it reaches something that is not a wrapper. For example, a
   * wrapper around a wrapper around a CurveSupplier yields the CurveSupplier. If the chain reaches
   * null, the loop stops and null is returned.
   */
  private ALcyShapeSupplier unwrapShapeSupplier( ALcyShapeSupplier aShapeSupplier ) {
    while ( aShapeSupplier instanceof ALcyShapeSupplierWrapper ){
      aShapeSupplier = ( (ALcyShapeSupplierWrapper) aShapeSupplier ).getGeometrySupplier();
    }
    return aShapeSupplier;
  }

  public void addDomainObjectSupplier( ALcyLspDomainObjectSupplier aLspDomainObjectSupplier ) {
    // This check is what lets createCompositeCurveEditor and getCurveCreateEditorModel cast every
    // stored supplier without testing its type again.
    TLinCheck.checkTrue( canAddDomainObjectSupplier( aLspDomainObjectSupplier ), "Call canAddDomainObjectSupplier before calling addDomainObjectSupplier" );
    domainObjectSuppliers.add( aLspDomainObjectSupplier );
  }

  @Override
  public ILspEditor createShapeEditor( TLspPaintRepresentation aPaintRepresentation ) {
    // Any other paint representation, or an empty supplier list, gives null. The non-empty test
    // also meets ShapeEditorModel's need for at least one supplier.
    if ( aPaintRepresentation == TLspPaintRepresentation.BODY && !domainObjectSuppliers.isEmpty() ) {
      return createCompositeCurveEditor( aPaintRepresentation );
    }
    return null;
  }

  private ILspEditor createCompositeCurveEditor( TLspPaintRepresentation aPaintRepresentation ) {
    TLspCompositeCurveEditor compositeCurveEditor = new TLspCompositeCurveEditor();
    List<CurveSupplier> curveSuppliers = new ArrayList<CurveSupplier>();
    for ( ALcyLspDomainObjectSupplier supplier : domainObjectSuppliers ) {
      TLcySLDDomainObjectSupplier domainObjectSupplier = (TLcySLDDomainObjectSupplier) supplier.getDomainObjectSupplier();

      ILspEditor shapeEditor = supplier.createShapeEditor( aPaintRepresentation );
      if ( shapeEditor instanceof ALspEditor ) {
        // A sub-shape joins only if its editor is an ALspEditor and it has no discretizer of its
        // own. Otherwise it is skipped with a warning, and the remaining suppliers are still
        // processed.
        if ( supplier.createShapeDiscretizer( aPaintRepresentation ) == null ) {
          compositeCurveEditor.addCurveEditor( (ALspEditor) shapeEditor );

          // This list holds only the sub-shapes whose editors were added.
          // getCurveCreateEditorModel, by contrast, lists every stored supplier.
          curveSuppliers.add( (CurveSupplier) unwrapShapeSupplier( domainObjectSupplier.getShapeSupplier() ) );
        } else {
          LOGGER.warn( "Composite curves do not support sub-shapes with non-null shape discretizers." +
                       "Will not add [" + domainObjectSupplier.getDomainObjectID() + "] to the composite curve shape supplier." );
        }
      } else {
        LOGGER.warn( "Sub-shapes need an ALspEditor to be included in the composite curves.  " +
                     "Will not add [" + domainObjectSupplier.getDomainObjectID() + "] to the composite curve shape supplier." );
      }
    }

    compositeCurveEditor.setCurveConnectorProvider( new CurveConnectorProvider( curveSuppliers ) );
    // The create model is shared, so every editor built by this supplier uses the same instance
    // and the same current curve supplier.
    compositeCurveEditor.setCurveCreateEditorModel( getCurveCreateEditorModel() );
    TLspCompositeEditor compositeEditor = new TLspCompositeEditor();
    // Each wrapper editor gets the composite as its constructor argument, and the composite curve
    // editor is added last.
    compositeEditor.addEditor( new TLspShapeListEditor( compositeEditor ) );
    compositeEditor.addEditor( new TLspExtrudedShapeEditor( compositeEditor ) );
    compositeEditor.addEditor( compositeCurveEditor );

    return compositeEditor;
  }

  /**
   * Built once, on the first call. Suppliers added after that do not appear in the cached model.
   * With no suppliers yet, the ShapeEditorModel constructor fails on its empty list.
   */
  public ShapeEditorModel getCurveCreateEditorModel() {
    if ( curveCreateEditorModel == null ){
      List<CurveSupplier > curveSuppliers = new ArrayList<CurveSupplier>();
      for ( ALcyLspDomainObjectSupplier supplier : domainObjectSuppliers ) {
        TLcySLDDomainObjectSupplier domainObjectSupplier = (TLcySLDDomainObjectSupplier) supplier.getDomainObjectSupplier();
        curveSuppliers.add( (CurveSupplier) unwrapShapeSupplier( domainObjectSupplier.getShapeSupplier() ) );
      }
      curveCreateEditorModel = new ShapeEditorModel( curveSuppliers );
    }
    return curveCreateEditorModel;
  }

  public int getDomainObjectSupplierCount() {
    return domainObjectSuppliers.size();
  }

}
