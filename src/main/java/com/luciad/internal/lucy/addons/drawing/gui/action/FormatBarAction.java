/*
 * Replaces each selected drawing object with a converted copy of the subclass's target shape type,
 * placed at an altitude the user chooses. apply first computes a default altitude as the highest
 * heightOfCircle over the selection, shows the altitude dialog with it and stores the answer in
 * elevationSettings; only a confirmed dialog leads on to the base class's apply. applyOnObject
 * reads those settings, converts and raises each object, swaps it into the layer's model and
 * records undoables. Subclasses supply the terrain and circle height lookups.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.gui.TLcdCompositeUndoable;
import com.luciad.gui.TLcdUserDialog;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.gui.AbstractSelectionAction;
import com.luciad.internal.lucy.addons.drawing.util.DrawingUtil;
import com.luciad.internal.lucy.undo.RemoveElementsUndoable;
import com.luciad.internal.lucy.undo.AddElementsUndoable;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.TLcyDrawingFormat;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableShape;
import com.luciad.util.ILcdFireEventMode;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.Frame;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public abstract class FormatBarAction<R extends ILcd3DEditableShape, S extends ILcdTreeLayered & ILcdView, T extends ILcdLayer> extends AbstractSelectionAction<S, T> {

  private final Class<R> targetClass;
  private final ILcyLucyEnv fLucyEnv;
  private final TLcyDrawingFormat drawingFormat;
  /**
   * Result of the latest altitude dialog; null before the first run, and a cancelled dialog also
   * writes null here.
   */
  private ElevationSettings elevationSettings = null;

  protected FormatBarAction(S aView,
                            TLcyDrawingAddOn aDrawingAddOn,
                            ALcyFormatBar aFormatBar,
                            Class<R> aClassToConvertTo) {
    super(aView, DrawingUtil.createDrawingLayerFilter(aDrawingAddOn));
    drawingFormat = aDrawingAddOn.getDrawingFormat();
    targetClass = aClassToConvertTo;

    new FormatBarEnabler(this, aFormatBar);
    fLucyEnv = aDrawingAddOn.getLucyEnv();
  }

  @Override
  protected void showInvalidSelectionMessage(Map<T, List<Object>> aSelectedObjectsPerLayer, Frame aParentFrame) {
    JOptionPane.showMessageDialog(
        aParentFrame,
        TLcyLang.getString("No compatible objects were selected") + ".\n" +
        TLcyLang.getString("You need to select one or more circles."),
        TLcyLang.getString("No compatible objects selected"),
        JOptionPane.INFORMATION_MESSAGE);
  }

  @Override
  protected void apply(Map<T, List<Object>> aSelection, Frame aParent) {
    double defaultHeightAboveTerrain = computeDefaultHeight(aSelection);
    elevationSettings = showAltitudeDialog(aParent, defaultHeightAboveTerrain);

    // Null means the dialog was cancelled or closed, so nothing is converted.
    if (elevationSettings == null) {
      //Dialog cancelled
      return;
    }

    super.apply(aSelection, aParent);
  }

  @Override
  protected void applyOnObject(Object aObject, T aLayer, TLcdCompositeUndoable aUndoable, Frame aParentFrame) {
    Object object = convertObject(aLayer, aObject);
    // A null conversion result shows an error for this object only.
    if (object != null) {
      R shape = drawingFormat.getDomainObjectConverter().adapt(object, aLayer.getModel(), targetClass);
      // Terrain height is sampled at the shape's focus point and added to the entered altitude:
      // entering 100 over terrain at 250 gives 350, or 100 with the checkbox cleared.
      double heightToAdd = elevationSettings.addTerrainElevation ? heightAtPoint(shape.getFocusPoint(), aLayer) : 0.0;
      setElevation(heightToAdd + elevationSettings.fHeight, shape);

      // The original is deselected and removed, then the converted object is added and selected,
      // each with FIRE_LATER so events are collected instead of fired one by one.
      aLayer.selectObject(aObject, false, ILcdFireEventMode.FIRE_LATER);
      aLayer.getModel().removeElement(aObject, ILcdFireEventMode.FIRE_LATER);
      aLayer.getModel().addElement(object, ILcdFireEventMode.FIRE_LATER);
      aLayer.selectObject(object, true, ILcdFireEventMode.FIRE_LATER);
      // Undo entries follow the same order: removal of the original, then addition of the
      // replacement.
      aUndoable.addUndoable(new RemoveElementsUndoable("", aObject, aLayer));
      aUndoable.addUndoable(new AddElementsUndoable("", object, aLayer));
    } else {
      TLcdUserDialog.message(TLcyLang.getString("This shape is not supported for this reference"),
                             JOptionPane.ERROR_MESSAGE, this, aParentFrame);
    }
  }

  @Override
  protected boolean isValidObjectForAction(Object aObject, T aLayer) {
    // Both conversions must be possible: to the target class for applyOnObject, and to a circle
    // for computeDefaultHeight, which is why the invalid-selection message asks for circles.
    return drawingFormat.getDomainObjectConverter().canConvert(aObject, aLayer.getModel(), aLayer.getModel(), targetClass) &&
           drawingFormat.getDomainObjectConverter().canConvert(aObject, aLayer.getModel(), aLayer.getModel(), ILcdCircle.class);
  }

  private Object convertObject(ILcdLayer aLayer, Object aShape) {
    try {
      // The checked exception is rethrown unchecked because isValidObjectForAction already
      // required this conversion to be possible.
      return drawingFormat.getDomainObjectConverter().convert(aShape, aLayer.getModel(), aLayer.getModel(), targetClass);
    } catch (TLcdOutOfBoundsException e) {
      // Should never happen, we have already checked that we can convert the object
      throw new RuntimeException("This should never happen", e);
    }
  }

  /**
   * Shows a dialog requesting the user for the height above terrain of the created objects
   *
   * @param aParent The parent frame.
   * @param aDefaultElevation The initial altitude shown in the dialog.
   * @return The result of the dialog or null if the dialog was cancelled.
   */
  public ElevationSettings showAltitudeDialog(Frame aParent, double aDefaultElevation) {
    JPanel panel = new JPanel();

    FormattedValueField altitudeField = new FormattedValueField(fLucyEnv.getDefaultAltitudeFormat(), fLucyEnv);
    altitudeField.setValue(aDefaultElevation);

    final JCheckBox terrainCheckbox = new JCheckBox();
    // Terrain elevation is added by default.
    terrainCheckbox.setSelected(true);

    ALinGUIUtil.addRow(panel, TLcyLang.getString("Over terrain") + " ", terrainCheckbox);
    ALinGUIUtil.addRow(panel, TLcyLang.getString("Altitude") + ":", altitudeField);

    int result = JOptionPane.showOptionDialog(aParent, panel, TLcyLang.getString("Specify altitude"),
                                              JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
                                              null, null, null
                                             );
    // Cancel and closing the dialog both yield null.
    if (result == JOptionPane.OK_OPTION) {
      return new ElevationSettings(((Double) altitudeField.getValue()).doubleValue(),
                                   terrainCheckbox.isSelected());
    }

    return null;
  }

  protected abstract double heightAtPoint(ILcdPoint aPoint, T aLayer);

  protected abstract double heightOfCircle(ILcdCircle aCircle, T aLayer);

  protected void setElevation(double aElevation, R aShape) {
    ILcdPoint focusPoint = aShape.getFocusPoint();
    // Keeps the focus point's x and y and changes only its height; move3D moves the shape to that
    // position.
    aShape.move3D(focusPoint.getX(), focusPoint.getY(), aElevation);
  }

  protected double computeDefaultHeight(Map<T, List<Object>> aSelection) {
    // Starts at 0, so an empty selection, or one whose circle heights are all negative, yields 0.
    double value = 0;

    Set<Map.Entry<T, List<Object>>> entries = aSelection.entrySet();
    for (Map.Entry<T, List<Object>> entry : entries) {
      T layer = entry.getKey();
      List<Object> selectedObjectsInLayer = entry.getValue();
      for (Object selectedObject : selectedObjectsInLayer) {
        try {
          Object convertedObject = drawingFormat.getDomainObjectConverter().convert(selectedObject, layer.getModel(), layer.getModel(), ILcdCircle.class);
          ILcdCircle shape = drawingFormat.getDomainObjectConverter().adapt(convertedObject, layer.getModel(), ILcdCircle.class);
          double defaultHeightForObject = heightOfCircle(shape, layer);
          // The default is the maximum over all objects: circles at heights 120 and 80 give 120.
          value = Math.max(defaultHeightForObject, value);
        } catch (TLcdOutOfBoundsException e) {
          // Can not happen, we already tested in isValidObjectForAction
          throw new RuntimeException(e);
        }
      }
    }
    return value;
  }

  protected final ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  /**
   * Immutable answer of the altitude dialog: the entered height and whether terrain height is
   * added to it.
   */
  public static final class ElevationSettings {
    final double fHeight;
    final boolean addTerrainElevation;

    public ElevationSettings(double aHeight, boolean aAddTerrainElevation) {
      fHeight = aHeight;
      addTerrainElevation = aAddTerrainElevation;
    }
  }
}
