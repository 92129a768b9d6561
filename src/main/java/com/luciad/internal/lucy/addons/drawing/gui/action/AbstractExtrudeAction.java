/*
 * Turns selected drawing shapes into extruded 3D shapes in place. apply first asks for a minimum
 * and maximum altitude and whether to add terrain height, and stores the answer in the parameters
 * field. Only after a confirmed answer does it clear every layer's selection and hand over to the
 * superclass apply. applyOnObject reads that stored field, converts one shape through the drawing
 * format's domain object converter, sets its Z bounds and swaps it for the original in the same
 * model, recording both steps in the given composite undoable. Subclasses supply the terrain
 * height lookup.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdCompositeUndoable;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.addons.drawing.util.DrawingUtil;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.gui.AbstractSelectionAction;
import com.luciad.internal.lucy.undo.AddElementsUndoable;
import com.luciad.internal.lucy.undo.RemoveElementsUndoable;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.model.ALcyDomainObjectConverter;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.ILcdEditableExtrudedShape;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public abstract class AbstractExtrudeAction<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends AbstractSelectionAction<S, T> {

  /**
   * Values pre-filled in the dialog each time it is built; the terrain checkbox starts cleared.
   */
  private static final double DEFAULT_MINIMUM_HEIGHT = 0.0;
  private static final double DEFAULT_MAXIMUM_HEIGHT = 1000.0;
  private static final boolean DEFAULT_ADD_TERRAIN_HEIGHT = false;

  /**
   * Converter of the drawing format, used both to test which objects qualify and to build the
   * extruded shapes.
   */
  private final ALcyDomainObjectConverter domainObjectConverter;
  private final ILcyLucyEnv fLucyEnv;

  /**
   * Set by apply before the per-object work starts and read by applyOnObject; it holds null before
   * the first dialog and after a cancelled one.
   */
  private ExtrudeParameters parameters;

  protected AbstractExtrudeAction(S aView, TLcyDrawingAddOn aDrawingAddOn) {
    super(aView, DrawingUtil.createDrawingLayerFilter(aDrawingAddOn));
    fLucyEnv = aDrawingAddOn.getLucyEnv();
    this.domainObjectConverter = aDrawingAddOn.getDrawingFormat().getDomainObjectConverter();
    setIcon(TLcdIconFactory.create("extrude"));
    setShortDescription(TLcyLang.getString("Create extruded shapes from selected shapes"));
  }

  @Override
  protected boolean isValidObjectForAction(Object aObject, T aLayer) {
    return canConvertObject(aObject, aLayer.getModel());
  }

  private boolean canConvertObject(Object aShape, ILcdModel aModel) {
    return domainObjectConverter.canConvert(aShape, aModel, aModel, ILcdEditableExtrudedShape.class);
  }

  @Override
  protected void showInvalidSelectionMessage(Map<T, List<Object>> aSelectedObjectsPerLayer, Frame aParentFrame) {
    JOptionPane.showMessageDialog(
        TLcdAWTUtil.findParentFrame(aParentFrame),
        TLcyLang.getString("No compatible objects were selected.") + "\n"
        + TLcyLang.getString("You need to select one or more objects that can be extruded."),
        TLcyLang.getString("No objects selected"),
        JOptionPane.INFORMATION_MESSAGE
    );
  }

  @Override
  protected void apply(Map<T, List<Object>> aSelection, Frame aParent) {
    // The dialog runs first, so cancelling returns before any selection is cleared or any object
    // is touched.
    this.parameters = askExtrusionParameters(aParent);
    if (parameters == null) {
      return;
    }
    // Selections in all layers are cleared without events before the conversion, so the extruded
    // shapes selected in replaceWithExtrudedShape end up as the selection.
    SelectionUtil.clearAllSelections(getView());
    super.apply(aSelection, aParent);
  }

  /**
   * Loops on a modal dialog until the input is valid or the user cancels; cancel or closing
   * returns null. A value that cannot be read shows a message and reopens the dialog, and the
   * entered values stay because the same panel is reused. Equal bounds are accepted: minimum 500
   * with maximum 100 is rejected and reopened, while 100 with 100 passes.
   */
  public ExtrudeParameters askExtrusionParameters(Component aParentComponent) {
    JPanel panel = new JPanel();
    FormattedValueField minHeightField = new FormattedValueField(fLucyEnv.getDefaultAltitudeFormat(), fLucyEnv);
    FormattedValueField maxHeightField = new FormattedValueField(fLucyEnv.getDefaultAltitudeFormat(), fLucyEnv);
    JCheckBox terrainCheckbox = new JCheckBox();
    terrainCheckbox.setSelected(DEFAULT_ADD_TERRAIN_HEIGHT);

    minHeightField.setValue(DEFAULT_MINIMUM_HEIGHT);
    maxHeightField.setValue(DEFAULT_MAXIMUM_HEIGHT);
    ALinGUIUtil.addRow(panel, TLcyLang.getString("Over terrain") + " ", terrainCheckbox);
    ALinGUIUtil.addRow(panel, TLcyLang.getString("Minimum altitude") + ":", minHeightField);
    ALinGUIUtil.addRow(panel, TLcyLang.getString("Maximum altitude") + ":", maxHeightField);

    // Give the minimum field the focus once it is shown, then stop listening
    minHeightField.addComponentListener(new ComponentAdapter() {
      @Override
      public void componentShown(ComponentEvent e) {
        requestFocusAndDetach(e.getComponent());
      }

      @Override
      public void componentResized(ComponentEvent e) {
        requestFocusAndDetach(e.getComponent());
      }

      private void requestFocusAndDetach(Component aComponent) {
        aComponent.requestFocusInWindow();
        aComponent.removeComponentListener(this);
      }
    });

    // These start values are never returned: the loop only ends through done = true after all
    // fields were read, or by returning null.
    boolean done = false;
    double minimumHeight = 0.0;
    double maximumHeight = 0.0;
    boolean addTerrainHeight = false;

    while (!done) {
      int result = JOptionPane.showOptionDialog(
          aParentComponent, panel, TLcyLang.getString("Enter minimum and maximum altitude"),
          JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null
      );

      if (result != JOptionPane.OK_OPTION) {
        return null;
      }
      try {
        minimumHeight = (Double) minHeightField.getValue();
      } catch (NumberFormatException e) {
        JOptionPane.showMessageDialog(
            aParentComponent,
            TLcyLang.getString("Invalid value entered for the minimum altitude.")
        );
        // continue reopens the dialog.
        continue;
      }
      try {
        maximumHeight = (Double) maxHeightField.getValue();
      } catch (NumberFormatException e) {
        JOptionPane.showMessageDialog(
            aParentComponent,
            TLcyLang.getString("Invalid value entered for the maximum altitude.")
        );
        continue;
      }
      if (maximumHeight < minimumHeight) {
        JOptionPane.showMessageDialog(aParentComponent, TLcyLang.getString("The minimum altitude must be smaller than\nor equal to the maximum altitude."));
        continue;
      }
      // The checkbox is read only after both altitudes passed validation.
      addTerrainHeight = terrainCheckbox.isSelected();
      done = true;
    }

    return new ExtrudeParameters(minimumHeight, maximumHeight, addTerrainHeight);

  }

  @Override
  protected void applyOnObject(Object aObject, T aLayer, TLcdCompositeUndoable aUndoable, Frame aParentFrame) {
    try {
      // The focus point of the original shape is the single place where terrain height is sampled,
      // and that one offset is applied to the whole shape. The object must be an ILcdShape for
      // this cast.
      ILcdPoint queryPoint = ((ILcdShape)aObject).getFocusPoint();
      // The subclass height lookup is called only when terrain height was requested.
      double heightToAdd = parameters.addTerrainHeight ? getHeightAt((queryPoint), aLayer) : 0.0;

      // Converting to extruded shape
      Object extrudedShape = domainObjectConverter.convert(aObject, aLayer.getModel(), aLayer.getModel(), ILcdEditableExtrudedShape.class);
      ILcdEditableExtrudedShape editable = domainObjectConverter.adapt(extrudedShape, aLayer.getModel(), ILcdEditableExtrudedShape.class);
      // Both bounds get the same offset: with terrain height 120, minimum 0 and maximum 1000 give
      // Z bounds 120 and 1120.
      editable.setMinimumZ(parameters.minimumHeight + heightToAdd);
      editable.setMaximumZ(parameters.maximumHeight + heightToAdd);

      replaceWithExtrudedShape(aUndoable, aObject, extrudedShape, aLayer);
    } catch (TLcdOutOfBoundsException e) {
      throw new RuntimeException(aObject + ": conversion between the same source- and target model reference should be supported", e);
    }
  }

  /**
   * Removal and addition happen in the same model with events fired at once, and each step is
   * pushed onto the composite undoable in that order, removal first and addition second. The new
   * shape is selected so the user sees what replaced the original.
   */
  private void replaceWithExtrudedShape(TLcdCompositeUndoable aCompositeUndoable, Object aShape, Object aExtrudedShape, T aSourceLayer) {
    // Remove original shape
    aSourceLayer.getModel().removeElement(aShape, ILcdModel.FIRE_NOW);
    aCompositeUndoable.addUndoable(new RemoveElementsUndoable("", aShape, aSourceLayer));
    // Place extruded shape
    aSourceLayer.getModel().addElement(aExtrudedShape, ILcdModel.FIRE_NOW);
    aSourceLayer.selectObject(aExtrudedShape, true, ILcdModel.FIRE_NOW);
    aCompositeUndoable.addUndoable(new AddElementsUndoable("", aExtrudedShape, aSourceLayer));
  }

  /**
   * Terrain height at the given point for the given layer, added to both altitudes; called only
   * when the terrain checkbox was selected.
   */
  protected abstract double getHeightAt(final ILcdPoint aPoint, T aLayer);

  protected ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  /**
   * Immutable result of the dialog; its package-private fields are read directly by applyOnObject.
   */
  public static final class ExtrudeParameters {

    final double minimumHeight;
    final double maximumHeight;
    final boolean addTerrainHeight;

    public ExtrudeParameters(double aMinimalHeight, double aMaximumHeight, boolean aAddTerrainElevation) {
      this.minimumHeight = aMinimalHeight;
      this.maximumHeight = aMaximumHeight;
      this.addTerrainHeight = aAddTerrainElevation;
    }
  }

}
