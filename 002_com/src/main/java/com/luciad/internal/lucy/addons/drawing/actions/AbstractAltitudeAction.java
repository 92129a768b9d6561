/*
 * Lets the user set a new altitude on selected circles in drawing layers, with subclasses
 * supplying terrain and shape heights. applyChanges first finds the highest current altitude of
 * the selection through maxAltitude and shapeAltitude. It offers that value as the default in the
 * askAltitude dialog and stores the answer in fAltitudeSettings. Only then does the superclass
 * walk the selection and call applyToObject for each object, so applyToObject relies on
 * fAltitudeSettings having been set first. Each object is replaced in its model by a converted
 * copy, and undoables are recorded for the swap.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.gui.MessageDialogs;
import com.luciad.gui.TLcdUndoManager;
import com.luciad.internal.lucy.addons.drawing.interaction.DrawingAddOnUtils;
import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.lucy.gui.SelectedObjectsAction;
import com.luciad.internal.lucy.undo.AddObject;
import com.luciad.internal.lucy.undo.RemoveObject;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.DrawingFormat;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.util.language.Language;
import com.luciad.shape.Point3D;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.basic.Circle;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.Frame;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Action that allows to change the altitude of a circle.
 */
public abstract class AbstractAltitudeAction<R extends Circle, S extends ILcdTreeLayered & ILcdView, T extends ILcdLayer> extends SelectedObjectsAction<S, T> {

  /**
   * The concrete circle type the converter must produce; isApplicable also uses it to filter the
   * selection.
   */
  private final Class<R> fShapeClass;
  private final ILcyLucyEnv fLucyEnv;
  private final DrawingFormat fDrawingFormat;
  /**
   * Overwritten by each applyChanges call and null after a cancelled dialog; applyToObject reads
   * it without a null check.
   */
  private AltitudeSettings fAltitudeSettings = null;

  protected AbstractAltitudeAction(S aView, TLcyDrawingAddOn aDrawingAddOn, ALcyFormatBar aLayerProperty, Class<R> aShapeClass) {
    super(aView, DrawingAddOnUtils.createFilter(aDrawingAddOn));
    fDrawingFormat = aDrawingAddOn.getDrawingFormat();
    fShapeClass = aShapeClass;
    // Created only for what its constructor does; this class keeps no reference to the listener.
    new LayerEnabledListener(this, aLayerProperty);
    fLucyEnv = aDrawingAddOn.getLucyEnv();
  }

  @Override
  protected void onEmpty(Map<T, List<Object>> aSelection, Frame aParent) {
    JOptionPane.showMessageDialog(aParent,
                                  Language.getString("No compatible objects were selected") + ".\n" + Language.getString("You need to select one or more circles."),
                                  Language.getString("No compatible objects selected"),
                                  JOptionPane.INFORMATION_MESSAGE);
  }

  @Override
  protected void applyChanges(Map<T, List<Object>> aObjectsToChange, Frame aParent) {
    // A cancelled dialog yields null and returns before any object is touched, so no model change
    // or undoable is produced.
    fAltitudeSettings = askAltitude(aParent, maxAltitude(aObjectsToChange));
    if (fAltitudeSettings == null) {
      return;
    }
    super.applyChanges(aObjectsToChange, aParent);
  }

  @Override
  protected void applyToObject(Object aDomainObject, T aLayer, TLcdUndoManager aUndoManager, Frame aParent) {
    // Converts to a new object of fShapeClass; null means no circle could be produced for this
    // layer's reference, which the else branch reports.
    Object CircleDomainObject = convertObject(aLayer, aDomainObject);
    if (CircleDomainObject != null) {
      Circle circle = fDrawingFormat.getDomainObjectConverter().adapt(CircleDomainObject, aLayer.getModel(), fShapeClass);
      // Target z is the terrain height at the circle's focus plus the entered offset when
      // above-terrain is checked, otherwise the offset alone. Example: terrain 120 and offset 50
      // give 170; unchecked gives 50.
      double zShift = (fAltitudeSettings.aboveTerrain ? focusAltitude(circle.getFocusPoint(), aLayer) : 0) + fAltitudeSettings.altitudeOffset;
      // The unchecked cast relies on adapt having returned an instance of fShapeClass.
      setAltitude(zShift, (R) circle);

      // update object
      aLayer.selectObject(aDomainObject, false, 1);
      aLayer.getModel().removeElement(aDomainObject, 1);
      aLayer.getModel().addElement(CircleDomainObject, 1);
      aLayer.selectObject(CircleDomainObject, true, 1);
      // Create undoables, so that this action can be undone.
      aUndoManager.addUndoable(new RemoveObject("", aDomainObject, aLayer));
      aUndoManager.addUndoable(new AddObject("", CircleDomainObject, aLayer));
    } else {
      MessageDialogs.showMessage(Language.getString("This shape is not supported for this reference"),
                                 JOptionPane.ERROR_MESSAGE,
                                 this, aParent);
    }
  }

  @Override
  protected boolean isApplicable(Object aObject, T aLayer) {
    // Both conversions must be possible: to the circle type for applyToObject and to a generic
    // shape for maxAltitude.
    return fDrawingFormat.getDomainObjectConverter().canConvert(aObject, aLayer.getModel(), aLayer.getModel(), fShapeClass) &&
           fDrawingFormat.getDomainObjectConverter().canConvert(aObject, aLayer.getModel(), aLayer.getModel(), ILcdShape.class);
  }

  private Object convertObject(ILcdLayer aLayer, Object aDomainObject) {
    try {
      return fDrawingFormat.getDomainObjectConverter().convert(aDomainObject, aLayer.getModel(), aLayer.getModel(), fShapeClass);
    } catch (TLcdOutOfBoundsException e) {
      // An out-of-bounds failure is rethrown unchecked, which aborts the action for the remaining
      // objects.
      throw new RuntimeException("This should never happen", e);
    }
  }

  /**
   * Shows a modal OK/Cancel dialog with an above-terrain checkbox and an altitude field prefilled
   * with aMaxAltitude. It returns the entered value and checkbox state on OK, and null on Cancel
   * or when the dialog is closed.
   */
  public AltitudeSettings askAltitude(Frame aFrame, double aMaxAltitude) {
    JPanel inputPanel = new JPanel();
    FormattedValueField valueEditor = new FormattedValueField(fLucyEnv.getDefaultAltitudeFormat(), fLucyEnv);
    valueEditor.setValue(aMaxAltitude);
    JCheckBox aboveTerrain = new JCheckBox();
    // The dialog defaults to an altitude relative to the terrain.
    aboveTerrain.setSelected(true);
    ComponentLabels.addLabelRow(inputPanel, Language.getString("Above terrain") + " ", aboveTerrain);
    ComponentLabels.addLabelRow(inputPanel, Language.getString("Altitude") + ":", valueEditor);
    int answer = JOptionPane.showOptionDialog(
        aFrame,
        inputPanel,
        Language.getString("Specify altitude"),
        JOptionPane.OK_CANCEL_OPTION,
        JOptionPane.QUESTION_MESSAGE,
        null,
        null,
        null
    );
    if (answer == JOptionPane.OK_OPTION) {
      // The field value is cast to Double and unboxed into the settings.
      return new AltitudeSettings((Double)valueEditor.getValue(), aboveTerrain.isSelected());
    }
    return null;
  }

  /**
   * Returns the altitude of the focus point on the given layer. It is added to the
   * requested altitude when the altitude is relative to the terrain.
   */
  protected abstract double focusAltitude(Point3D aFocusPoint, T aLayer);

  /**
   * Returns the altitude of the shape on the given layer.
   *
   * @param aShape the shape
   * @param aLayer the layer
   * @return the altitude
   */
  protected abstract double shapeAltitude(ILcdShape aShape, T aLayer);

  /**
   * Moves the circle so its focus keeps its x and y and takes zShift as its z. Subclasses may
   * override this.
   */
  protected void setAltitude(double zShift, R shape) {
    Point3D focusPoint = shape.getFocusPoint();
    shape.move3D(focusPoint.getX(), focusPoint.getY(), zShift);
  }

  protected double maxAltitude(Map<T, List<Object>> aObjectsToChange) {
    // Starting at 0 means an empty or all-negative selection proposes 0. Example: altitudes 30 and
    // 80 give 80, while a single -10 gives 0.
    double max = 0;
    for (Map.Entry<T, List<Object>> entry : aObjectsToChange.entrySet()) {
      T layer = entry.getKey();
      List<Object> objects = entry.getValue();
      for (Object object : objects) {
        try {
          // Converts first and then adapts, in the same order applyToObject uses for circles.
          Object shapeObject = fDrawingFormat.getDomainObjectConverter().convert(object, layer.getModel(), layer.getModel(), ILcdShape.class);
          ILcdShape shape = fDrawingFormat.getDomainObjectConverter().adapt(shapeObject, layer.getModel(), ILcdShape.class);
          double shapeAltitude = shapeAltitude(shape, layer);
          max = Math.max(shapeAltitude, max);
        } catch (TLcdOutOfBoundsException e) {
          throw new RuntimeException(e);
        }
      }
    }
    return max;
  }

  /**
   * Provides access to the ILcyLucyEnv.
   * @return the ILcyLucyEnv.
   */
  protected final ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }
}
