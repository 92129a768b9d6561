/*
 * Turns each selected object that the drawing format's converter can convert into an
 * ExtrudedShape, with heights taken from a modal dialog. includeObject keeps only convertible
 * objects, and onEmpty shows a notice when none remain. applyChanges first asks for the parameters
 * and stores them in extrudeParams. It then clears every layer's selection and calls the inherited
 * applyChanges. applyToObject reads extrudeParams, so it needs a confirmed dialog first. Each
 * object is replaced in its model by the converted shape, which is then selected, with a remove
 * undoable and an add undoable recorded.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.TLcdUndoManager;
import com.luciad.internal.lucy.addons.drawing.interaction.DrawingAddOnUtils;
import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.lucy.gui.SelectedObjectsAction;
import com.luciad.internal.lucy.undo.AddElementUndoable;
import com.luciad.internal.lucy.undo.RemoveElementUndoable;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.model.ModelAdapter;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.volume.ExtrudedShape;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.Component;
import java.awt.Frame;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Action that converts the selected objects to extruded shapes ({@link ExtrudedShape}).
 */
public abstract class ExtrudeAction<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends SelectedObjectsAction<S, T> {

  /**
   * Every dialog opens with these values, since its fields are created anew on each call.
   */
  private static final double DEFAULT_MIN_ALTITUDE = 0.0;
  private static final double DEFAULT_MAX_ALTITUDE = 1000.0;
  private static final boolean DEFAULT_ABOVE_TERRAIN = false;

  private final ModelAdapter domainConverter;
  private final ILcyLucyEnv lucyEnv;

  /**
   * Set by applyChanges and read by applyToObject; it is null after the dialog was cancelled.
   */
  private ExtrudeParams extrudeParams;

  protected ExtrudeAction(final S aView,
                          final TLcyDrawingAddOn aDrawingAddOn) {
    super(aView, DrawingAddOnUtils.createFilter(aDrawingAddOn));
    lucyEnv = aDrawingAddOn.getLucyEnv();
    domainConverter = aDrawingAddOn.getDrawingFormat().getDomainObjectConverter();
    setIcon(TLcdIconFactory.create("extrude"));
    setShortDescription(Language.getString("Create extruded shapes from selected shapes"));
  }

  @Override
  protected boolean includeObject(final Object aObject,
                                  final T aLayer) {
    // Only objects convertible to ExtrudedShape within their own layer's model are kept.
    return canExtrude(aObject, aLayer.getModel());
  }

  private boolean canExtrude(final Object aObject,
                             final ILcdModel aModelContext) {
    // The layer's model serves as both the source and the target context.
    return domainConverter.canConvert(aObject, aModelContext, aModelContext, ExtrudedShape.class);
  }

  @Override
  protected void onEmpty(final Map<T, List<Object>> aLayerToObjectsMap,
                         final Frame aParentFrame) {
    JOptionPane.showMessageDialog(
        TLcdAWTUtil.findParentFrame(aParentFrame),
        Language.getString("No compatible objects were selected.") + "\n" +
        Language.getString("You need to select one or more objects that can be extruded."),
        Language.getString("No objects selected"),
        JOptionPane.INFORMATION_MESSAGE
    );
  }

  @Override
  protected void applyChanges(final Map<T, List<Object>> aObjectMap,
                              final Frame aParentFrame) {
    extrudeParams = showParamsDialog(aParentFrame);
    // Null means the user cancelled, so nothing is converted and the selection is left as it was.
    if (extrudeParams == null) {
      return;
    }
    // Clearing happens only after confirmation, so the shapes selected during replacement land on
    // an empty selection.
    SelectionUtil.clearSelection(getSource());
    super.applyChanges(aObjectMap, aParentFrame);
  }

  public ExtrudeParams showParamsDialog(Component aParent) {
    int option;
    // The panel is built once and shown again on every retry, so entered values survive an error
    // message.
    JPanel inputPanel = new JPanel();
    FormattedValueField minAltitudeValueEditor = new FormattedValueField(lucyEnv.getDefaultAltitudeFormat(), lucyEnv);
    FormattedValueField maxAltitudeValueEditor = new FormattedValueField(lucyEnv.getDefaultAltitudeFormat(), lucyEnv);

    final JCheckBox checkBoxAboveTerrain = new JCheckBox();
    checkBoxAboveTerrain.setSelected(DEFAULT_ABOVE_TERRAIN);

    minAltitudeValueEditor.setValue(DEFAULT_MIN_ALTITUDE);
    maxAltitudeValueEditor.setValue(DEFAULT_MAX_ALTITUDE);

    ComponentLabels.addLabelRow(inputPanel, Language.getString("Above terrain") + " ", checkBoxAboveTerrain);
    ComponentLabels.addLabelRow(inputPanel, Language.getString("Minimum altitude") + ":", minAltitudeValueEditor);
    ComponentLabels.addLabelRow(inputPanel, Language.getString("Maximum altitude") + ":", maxAltitudeValueEditor);

    // Moves focus to the minimum altitude field once the dialog shows it.
    minAltitudeValueEditor.addComponentListener(new FocusRequestListener(this));

    boolean validAltitudes = false;
    double minAltitude = 0;
    double maxAltitude = 0;
    boolean aboveTerrain = DEFAULT_ABOVE_TERRAIN;
    while (!validAltitudes) {
      option = JOptionPane.showOptionDialog(aParent,
                                            inputPanel,
                                            Language.getString("Extrude shape"),
                                            JOptionPane.OK_CANCEL_OPTION,
                                            JOptionPane.QUESTION_MESSAGE,
                                            null,    //do not use a custom Icon
                                            null,    //use the default buttons
                                            null);

      if (option == JOptionPane.OK_OPTION) {
        try {
          // A NumberFormatException from either field shows a message and reopens the dialog with
          // the same panel.
          minAltitude = (Double) minAltitudeValueEditor.getValue();
        } catch (NumberFormatException e) {
          JOptionPane.showMessageDialog(aParent, Language.getString("Invalid value entered for the minimum altitude."));
          continue;
        }
        try {
          maxAltitude = (Double) maxAltitudeValueEditor.getValue();
        } catch (NumberFormatException e) {
          JOptionPane.showMessageDialog(aParent, Language.getString("Invalid value entered for the maximum altitude."));
          continue;
        }
        // Equal values pass; for example, minimum 500 with maximum 200 is rejected, while 200 and
        // 200 is accepted.
        if (maxAltitude < minAltitude) {
          JOptionPane.showMessageDialog(
              aParent,
              Language.getString("The minimum altitude must be smaller than\nor equal to the maximum altitude.")
          );
          continue;
        } else {
          aboveTerrain = checkBoxAboveTerrain.isSelected();
          validAltitudes = true;
        }
      }
      else {
        // Any result other than OK, such as Cancel or closing the dialog, returns null.
        return null;
      }
    }
    return new ExtrudeParams(minAltitude, maxAltitude, aboveTerrain);
  }

  @Override
  protected void applyToObject(final Object aObject,
                               final T aLayer,
                               final TLcdUndoManager aUndoManager,
                               final Frame aParentFrame) {
    try {
      // The cast requires aObject to be an ILcdShape.
      ILcdPoint focusPoint = ((ILcdShape) aObject).getFocusPoint();

      double terrainHeight = 0;
      // Terrain height is only computed when "above terrain" was checked; otherwise it stays 0.
      if (extrudeParams.aboveTerrain) {
        terrainHeight = computeHeight(focusPoint, aLayer);
      }

      Object converted = domainConverter.convert(
          aObject, aLayer.getModel(),
          aLayer.getModel(),
          ExtrudedShape.class
      );

      ExtrudedShape g = domainConverter.adapt(converted, aLayer.getModel(), ExtrudedShape.class);
      // Both bounds shift by the terrain height: a minimum of 0 and a maximum of 1000 over terrain
      // at 250 give 250 and 1250.
      g.setMinZ(extrudeParams.minAltitude + terrainHeight);
      g.setMaxZ(extrudeParams.maxAltitude + terrainHeight);
      replaceElement(aUndoManager, aObject, converted, aLayer);
    } catch (TLcdOutOfBoundsException e) {
      throw new RuntimeException(
          aObject + ": conversion between the same source- and target model reference should be supported", e
      );
    }
  }


  private void replaceElement(TLcdUndoManager aUndoManager,
                              Object aObject,
                              Object aExtrudedElement,
                              T aLayer) {

    // Replace base object with extrudedElement
    aLayer.getModel().removeElement(aObject, 1);
    aUndoManager.addUndoable(new RemoveElementUndoable("", aObject, aLayer));
    aLayer.getModel().addElement(aExtrudedElement, 1);
    // The new shape is selected right away, because applyChanges emptied every layer's selection
    // before this.
    aLayer.selectObject(aExtrudedElement, true, 1);
    aUndoManager.addUndoable(new AddElementUndoable("", aExtrudedElement, aLayer));
  }

  /**
   * Returns the height of the terrain at the given point.
   *
   * @param aFocusPoint the focus point of the object to extrude
   * @param aLayer the layer that contains the object
   * @return the height of the terrain
   */
  protected abstract double computeHeight(ILcdPoint aFocusPoint,
                                          T aLayer);

  protected ILcyLucyEnv getLucyEnv() {
    return lucyEnv;
  }
}
