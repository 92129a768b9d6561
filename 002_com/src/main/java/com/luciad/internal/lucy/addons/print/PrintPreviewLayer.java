/*
 * Builds a GXY layer over a vector model that uses the main view's world reference. It listens to
 * that view for property and layered changes. Three model listeners sync per-area settings, update
 * the print area choice, and attach the layer's change listener to each area's layout view. The
 * shared settings map is read by setVisible and by those listeners. updateModelReference and
 * repaint both mark elements changed and then fire the collected changes later on the Swing event
 * thread.
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.transformation.ReferenceTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.gxy.GXYPenType;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.lucy.addons.print.PrintLayoutView;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.language.Language;
import com.luciad.internal.lucy.util.PenFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import javax.swing.SwingUtilities;

/**
 * This layer is used to show the desired print area.
 */
public class PrintPreviewLayer extends TLcdGXYLayer {
  private static final Logger logger = LoggerFactory.getLogger(PrintPreviewLayer.class.getName());
  public static final String PRINT_AREA_LABEL = "Print Area";
  /**
   * Package-visible because PrintAreaModelListener attaches and detaches it on each area's layout
   * view.
   */
  final PrintSettingsChangeListener changeListener = new PrintSettingsChangeListener(this);
  private final ViewPropertyChangeListener propertyListener = new ViewPropertyChangeListener(this);
  /**
   * Not final: PrintAreaChoiceUpdater assigns it in its constructor, with the same map passed
   * here.
   */
  PropertyMap settings;

  public PrintPreviewLayer(ILcyMapComponent mapComponent, PrintLayoutView printAddOn, PropertyMap settings) {
    // Assigned first because setVisible, called further down, writes to this map.
    this.settings = settings;
    ILcdGXYView gxyView = mapComponent.getMainGXYView();
    // The world reference also becomes the model reference, so null is rejected before any
    // listener is added.
    if (gxyView.getXYWorldReference() == null) {
      throw new NullPointerException("World reference should not be null.");
    }
    gxyView.addPropertyChangeListener(propertyListener);
    gxyView.addLayeredListener(new LayerStateListener(this.settings));
    TLcdVectorModel model = new TLcdVectorModel((ILcdModelReference) gxyView.getXYWorldReference(), new TLcdModelDescriptor(PRINT_AREA_LABEL, PRINT_AREA_LABEL, Language.getString("Print Area")));
    model.addModelListener(new PrintAreaBindingListener(this.settings));
    model.addModelListener(new PrintAreaChoiceUpdater(this, this.settings));
    model.addModelListener(new PrintAreaModelListener(this));
    setModel(model);

    setGXYPen(PenFactory.createController(model.getModelReference(), GXYPenType.DEFAULT));
    setLabel(Language.getString("Print Area"));
    setLabeled(false);
    // setModel has already run, so the override can read the model; with an empty model the choice
    // becomes "viewExtents".
    setVisible(true);
    setEditable(true);
    // One PrintAreaEditor2 serves as both the painter provider and the editor provider.
    PrintAreaEditor2 editor = new PrintAreaEditor2(printAddOn);
    setGXYPainterProvider(editor);
    setGXYEditorProvider(editor);
  }

  @Override
  public void setVisible(boolean aVisible) {
    super.setVisible(aVisible);
    // Visible with at least one area gives "printArea"; hidden, or visible with no areas, gives
    // "viewExtents".
    settings.putString("TLcyPrintAddOn.printingArea.printAreaChoice", aVisible && getModel().elements().hasMoreElements() ? "printArea" : "viewExtents");
  }

  /**
   * Transforms each area's location from the current model reference into the new one, moves the
   * area there, stores a clone in its add-on settings and marks it changed.
   */
  final void updateModelReference(ILcdXYZWorldReference aView) {
    if (aView == null) {
      throw new NullPointerException("World reference should not be null.");
    }
    TLcdVectorModel model = (TLcdVectorModel) getModel();
    Enumeration enumeration = model.elements();
    while (enumeration.hasMoreElements()) {
      PrintAreaShape o = (PrintAreaShape) enumeration.nextElement();
      if (o == null) {
        continue;
      }
      try {
        ReferenceTransformation transformation = new ReferenceTransformation((ILcdGeoReference) model.getModelReference(), (ILcdGeoReference) aView);
        ILcdPoint dest = o.getLocation();
        ILcd3DEditablePoint destPoint = dest.cloneAs3DEditablePoint();
        transformation.transform(dest, destPoint);
        o.move3D(destPoint);
        o.getPrintAddOn().getSettings().setOrRemove("TLcyPrintAddOn.printingArea.printArea.printArea", o.clone());
        model.elementChanged(o, 1);
      } catch (TLcdOutOfBoundsException e) {
        model.removeAllElements(1);
        logger.warn("Print area out of bounds, area removed.");
      }
    }
    // Switched only after the loop because each transformation uses the old model reference as its
    // source.
    model.setModelReference((ILcdModelReference) aView);
    fireCollectedModelChanges();
  }

  final void repaint() {
    ILcdModel model = this.getModel();
    Enumeration enumeration = model.elements();
    while (enumeration.hasMoreElements()) {
      model.elementChanged(enumeration.nextElement(), 1);
    }
    this.fireCollectedModelChanges();
  }

  /**
   * Defers the model's fireCollectedModelChanges to the Swing event thread, so the queued
   * elementChanged calls are fired after the caller returns.
   */
  private void fireCollectedModelChanges() {
    SwingUtilities.invokeLater(new FireModelChangesTask(this));
  }

  /**
   * A null new value removes the key; otherwise the value is put. The listener is taken off its
   * source during the write, so a mirror listener on settings that writes back into source cannot
   * re-trigger it in a loop. It is re-added afterwards.
   */
  static void forwardPropertyChange(PropertyMap settings, PropertyChangeListener listener, PropertyChangeEvent e) {
    PropertyMap source = (PropertyMap) e.getSource();
    source.removePropertyChangeListener(listener);
    if (e.getNewValue() != null) {
      settings.put(e.getPropertyName(), e.getNewValue());
    } else {
      settings.remove(e.getPropertyName());
    }
    source.addPropertyChangeListener(listener);
  }
}
