package com.luciad.internal.lucy.addons.drawing.editor2;

import com.luciad.gui.q;
import com.luciad.internal.lucy.addons.drawing.format.DrawingShapeChecks;
import com.luciad.internal.lucy.addons.drawing.style.ModelStyles;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.D;
import com.luciad.lucy.addons.drawing.format.a_2;
import com.luciad.lucy.addons.selectioneditor.TLcySelectionEditorAddOn;
import com.luciad.lucy.map.actions.g;
import com.luciad.lucy.map.tool.a;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.F;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Tool creating a domain object
 */
public class DomainObjectDrawingTool extends a implements q, PropertyChangeListener {

  /**
   * The object being created and the model it was created in. Both are set in create and reset to
   * null by commit and cancel.
   */
  private Object domainObject = null;
  private ILcdModel model = null;
  private com.luciad.lucy.gui.b.a layerSource;
  private final a_2 domainObjectFormat;
  private final TLcyDrawingAddOn addOn;
  /**
   * Read once at construction. The field's default false is the fallback when the preference is
   * missing.
   */
  private boolean coupleSelectionEditor;

  /**
   * Creates a domain object create tool
   * @param aFormat the domain object format
   * @param aLayerSrc the layer source
   * @param aMapPanel the map panel
   * @param aRegistry the action registry.
   */
  public DomainObjectDrawingTool(a_2 aFormat, TLcyDrawingAddOn anAddOn,  com.luciad.lucy.gui.b.a aLayerSrc, ILcyMapComponent aMapPanel, g aRegistry){
    super(aRegistry, aMapPanel);
    domainObjectFormat = aFormat;
    addOn = anAddOn;
    layerSource = aLayerSrc;
    coupleSelectionEditor = anAddOn.getPreferencesTool().fLs().s(
        ALcyTool.getShortPrefix(TLcyDrawingAddOn.class) + "coupleselectioneditor", coupleSelectionEditor);
  }

  @Override
  public ILcdGXYLayer getCurrentLayer() {
    // The layer from the layer source wins when it is a GXY layer; otherwise the inherited lookup
    // is used.
    if(layerSource.getLayer()instanceof ILcdGXYLayer){
      return (ILcdGXYLayer) layerSource.getLayer();
    }else{
      return super.getCurrentLayer();
    }

  }

  public Object create(int aMode, Graphics aGraphics, MouseEvent aMe, F aVC, ILcdGXYContext aCC) {
      ILcdGXYLayer gxyLayer = aCC.getGXYLayer();
      // The listener is removed from the previous model first, so a repeated create listens to one
      // model only and is never registered twice.
      if(model!=null){
        // stop listening to the previous model
        ModelStyles.forModel(model).removePropertyChangeListener(this);
      }
      ModelStyles.forModel(gxyLayer.getModel()).addPropertyChangeListener(this);
      domainObject = domainObjectFormat.createDomainObject(gxyLayer.getModel());
      model = gxyLayer.getModel();
    return domainObject;
  }

  /**
   * Listens to style changes of the model and applies them to the domain object being created.
   */
  @Override
  public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
    // Style changes are reapplied to the pending object. With no pending object, the instanceof
    // test fails and nothing happens.
    applySymbolizer(domainObject);
  }

  private void applySymbolizer(Object domainObject) {
    if(domainObject instanceof D){
      // Drawing shapes keep their own style and are skipped.
      if(DrawingShapeChecks.isDrawingShape((D)domainObject)){
        return;
      }
      D sldDomainObject = (D) domainObject;
      // This cast assumes the format is an F whenever the created object is a D. Otherwise it
      // throws ClassCastException.
      com.luciad.lucy.addons.drawing.format.F sldSupplier = (com.luciad.lucy.addons.drawing.format.F) domainObjectFormat;
      sldDomainObject.U(
              ModelStyles.forModel(layerSource.getLayer().getModel()).getStyleFor(sldSupplier.getDrawingSymbolizerType())
      );
    }
  }

  /**
   * Commits the current object
   * @param aTarget the target
   * @param aMode the mode
   * @param aGraphics the graphics
   * @param aMe the mouse event
   * @param aVC the view context
   * @param aCC the component context
   */
  @Override
  public void commit(Object aTarget, int aMode, Graphics aGraphics, MouseEvent aMe, F aVC, ILcdGXYContext aCC) {
    // Detached first, so style changes during or after the commit no longer reach the committed
    // object.
    detachModelListener(aCC.getGXYLayer());
    super.commit(aTarget, aMode, aGraphics, aMe, aVC, aCC);
    // activate the selection editor after the creation.
    if (coupleSelectionEditor) {
      TLcySelectionEditorAddOn selAddOn = addOn.getLucyEnv().retrieveAddOnByClass(TLcySelectionEditorAddOn.class);
      // The selection editor is activated only when that add-on is present in the environment.
      if (selAddOn != null) {
        selAddOn.a(true, getMapComponent());
      }
    }
  }

  /**
   * Aborts the current object creation
   * @param aTarget the target
   * @param aMode the mode
   * @param aGraphics the graphics
   * @param aMe the mouse event
   * @param aVC the view context
   * @param aCC the component context
   */
  @Override
  public void cancel(Object aTarget, int aMode, Graphics aGraphics, MouseEvent aMe, F aVC, ILcdGXYContext aCC) {
      detachModelListener(aCC.getGXYLayer());
      super.cancel(aTarget, aMode, aGraphics, aMe, aVC, aCC);
  }


  private void detachModelListener(ILcdGXYLayer gxyLayer){
    // With a null layer the listener stays registered, but the pending state is still cleared.
    if(gxyLayer!=null){
      ModelStyles.forModel(gxyLayer.getModel()).removePropertyChangeListener(this);
    }
    domainObject = null;
    model = null;
  }
}
