/*
 * Lightspeed SLD style format behind LcyLspDrawingFormat that recognizes drawing models through a
 * DrawingModelFilter and builds the layer factory, the format bar and the layer-selection transfer
 * handler. It keeps a back reference to the public LcyLspDrawingFormat, set through setLspFormat
 * right after construction. It uses that reference to add the domain object suppliers in createAll
 * and to obtain the GUI factory, so those calls need it set first.
 */
package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.internal.lucy.addons.drawing.format.DrawingLayerTransferHandler;
import com.luciad.lucy.addons.drawing.format.DrawingDomainObjectSupplier;
import com.luciad.lucy.addons.drawing.format.DrawingFormat;
import com.luciad.lucy.format.lightspeed.SldStyleFormat;
import com.luciad.lucy.gui.ComponentFactory;
import com.luciad.lucy.gui.formatbar.FormatBarFactory;
import com.luciad.lucy.transfer.UndoableTransferHandler;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

import java.awt.Component;

class LcyLspDrawingFormatImpl extends SldStyleFormat {

  private final DrawingFormat drawingFormat;
  private final TLcyLspDrawingAddOn addOn;

  /**
   * Not final, because LcyLspDrawingFormat can only pass itself in after its own super constructor
   * has built this object.
   */
  private LcyLspDrawingFormat lspFormat;

  LcyLspDrawingFormatImpl( String aFormatId, String aFormatDisplayableName, ALcyProperties aFormatProperties, DrawingFormat aDrawingFormat, TLcyLspDrawingAddOn aAddon ) {
    super( aDrawingFormat.getLucyEnv(), aFormatId, aFormatDisplayableName, aFormatProperties, new DrawingModelFilter( aDrawingFormat ) );
    this.drawingFormat = aDrawingFormat;
    this.addOn = aAddon;
  }

  @Override
  protected
  ILspLayerFactory createLayerFactoryImpl() {
    // The layer factory gets the public format rather than this object, so it needs lspFormat to
    // be set.
    return new TLcyLspDrawingLayerFactory( lspFormat, getLucyEnv() );
  }

  public final DrawingFormat getDrawingFormat() {
    return drawingFormat;
  }

  @Override
  public void createAll() {
    // Adds the suppliers before super.createAll, so they are in place for whatever the parent
    // creates.
    lspFormat.addDomainObjectSuppliers();
    super.createAll();
  }

  @Override
  protected
  FormatBarFactory createFormatBarFactory() {
    final ComponentFactory<Component> guiFactory = lspFormat.createGUIFactory();
    if ( guiFactory == null ) {
      //Can be null if no GUI is provided for this format.
      return null;
    }
    return new DrawingFormatBarFactory( getProperties(), getLucyEnv(), guiFactory, addOn );
  }

  /**
   * Overridden to supply a transfer handler for the selection of drawing layers.
   */
  @Override
  protected UndoableTransferHandler[] createLayerSelectionTransferHandlers() {
    // The supplier with ID group is handed to the transfer handler together with a layer filter
    // that accepts only this format's layers.
    final DrawingDomainObjectSupplier ds = drawingFormat.getDomainObjectSupplierWithID( "group" );
    return new UndoableTransferHandler[]{new DrawingLayerTransferHandler( new DrawingLayerFilter( this ), getDrawingFormat().getDomainObjectConverter(), ds )};
  }

  public final void setLspFormat( LcyLspDrawingFormat aLspFormat ) {
    this.lspFormat = aLspFormat;
  }
}
