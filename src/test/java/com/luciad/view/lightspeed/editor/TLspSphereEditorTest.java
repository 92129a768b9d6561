/*
 * Applies two radius edits through a sphere editor, first to one sphere and then to another with a
 * different center height. It checks that the second sphere keeps its own height of 50 and does
 * not take the first sphere's height of 10. Both edits share one editor, so any state the editor
 * keeps between edits is carried from the first to the second.
 */
package com.luciad.view.lightspeed.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.shape.shape2D.TLcdLonLatCircle;
import com.luciad.shape.shape3D.TLcdLonLatHeightSphere;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.editor.operation.TLspPropertyChangeDescriptor;
import java.util.HashMap;
import java.util.Map;
import org.junit.jupiter.api.Test;

/**
 * A radius drag on one sphere right after a radius drag on another keeps the second sphere's own
 * center height.
 */
class TLspSphereEditorTest {

  @Test
  void radiusChangeOnSecondSphereKeepsItsCenterHeight() {
    TLspSphereEditor editor = new TLspSphereEditor();
    // First sphere: center (0, 0), radius 10, height 10. The second sphere is at (1, 1) with
    // radius 10 and height 50.
    TLcdLonLatHeightSphere first = new TLcdLonLatHeightSphere(new TLcdLonLatCircle(0, 0, 10, TLcdEllipsoid.DEFAULT), 10);
    TLcdLonLatHeightSphere second = new TLcdLonLatHeightSphere(new TLcdLonLatCircle(1, 1, 10, TLcdEllipsoid.DEFAULT), 50);

    // The first edit keeps the radius at 10 and only leaves its state in the editor.
    changeRadius(editor, first, 10, 10);
    // The second edit grows the radius from 10 to 20.
    changeRadius(editor, second, 10, 20);

    // The center height must still be 50; a height of 10 would show that the first sphere's height
    // was reused.
    assertEquals(50, second.getCenter().getZ(), 1e-9);
  }

  /**
   * Builds an edit context whose object and geometry are both the sphere, and a property change
   * operation on the radius handle that goes from aOld to aNew. It runs the operation directly
   * through editImpl with status IN_PROGRESS, as one step of a drag.
   */
  private static void changeRadius(TLspSphereEditor aEditor, TLcdLonLatHeightSphere aSphere, double aOld, double aNew) {
    TLspEditContext context = new TLspEditContext();
    context.setObject(aSphere);
    context.setGeometry(aSphere);
    Map<Object, Object> properties = new HashMap<>();
    properties.put(TLspSphereEditor.PropertyKeys.HANDLE_IDENTIFIER, TLspSphereEditor.HandleIdentifier.RADIUS);
    // The property change descriptor names the property "radius" and holds the old and new values.
    properties.put(TLspEditOperationType.PROPERTY_CHANGE.getPropertyKey(), new TLspPropertyChangeDescriptor<>("radius", aOld, aNew));
    aEditor.editImpl(new TLspEditOperation(TLspEditOperationType.PROPERTY_CHANGE, properties), ELspInteractionStatus.IN_PROGRESS, context);
  }
}
