/*
 * Checks the geometry tab that GeometryTabProvider adds to a tabbed pane for a map view.
 * Coordinate text typed into the "textarea" component is plotted by the "plot" button into a
 * "Geometry" layer of the view, which is created on the first plot and reused after; each plot
 * replaces the layer's content, and "remove" clears both the text and the layer. The "airblock"
 * button hands the typed polygon to the panel's listeners. Components are found by name through a
 * depth-first search of the panel.
 */
package selveria.cfmu.map.view.geometry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdPolygon;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYViewJPanel;

import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.map.settings.TPreferencePropertyListenerManager;

/**
 * The geometry tab as Map builds it: polygons typed as coordinate text are plotted into a
 * "Geometry" layer of the map, named by their point count; a single polygon can be turned into an
 * airblock.
 */
class GeometryCreationPanelTest {

  @BeforeAll
  static void registerMapPreferences() {
    PreferenceService.registerPreferences(MapPreferences.getPreferences());
  }

  /**
   * Depth-first search for the first component whose name is aName; null when there is none.
   */
  private static Component named(Container aContainer, String aName) {
    for (Component child : aContainer.getComponents()) {
      if (aName.equals(child.getName())) {
        return child;
      }
      if (child instanceof Container) {
        Component found = named((Container) child, aName);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  private static GeometryCreationPanel tab(TLcdGXYViewJPanel aView, JTabbedPane aTabs) {
    // New tab for the view in aTabs, with its own preference listener manager.
    return new GeometryTabProvider().createGeometryTab(aView, aTabs, new TPreferencePropertyListenerManager(), true);
  }

  /**
   * First layer of the view with the given label; null when there is none.
   */
  private static ILcdGXYLayer layer(TLcdGXYViewJPanel aView, String aLabel) {
    for (int i = 0; i < aView.layerCount(); i++) {
      if (aLabel.equals(aView.getLayer(i).getLabel())) {
        return (ILcdGXYLayer) aView.getLayer(i);
      }
    }
    return null;
  }

  /**
   * Element names sorted, so the assertions do not depend on the order the model keeps them in.
   */
  private static List<String> names(ILcdModel aModel) {
    List<String> names = new ArrayList<>();
    for (Object element : Collections.list(aModel.elements())) {
      names.add(element.toString());
    }
    Collections.sort(names);
    return names;
  }

  @Test
  void typedPolygonsArePlottedAndReplacedOnTheNextPlot() {
    TLcdGXYViewJPanel view = new TLcdGXYViewJPanel();
    JTabbedPane tabs = new JTabbedPane();
    GeometryCreationPanel panel = tab(view, tabs);
    // The tab is added to the pane when the preference for it is at its default value.
    assertEquals(1, tabs.getTabCount(), "tab shown by the default preference");

    JTextComponent text = (JTextComponent) named(panel, "textarea");
    // Four polygons, one per line, with 3, 2, 4 and 3 points.
    text.setText("450000N0010000E 460000N0010000E 460000N0020000E\n(X) 470000N0030000E 480000N0030000E\n(Y) "
        + "500000N0050000E 510000N0050000E 510000N0060000E 500000N0060000E\n(Z) 400000N0000000E 410000N0000000E 410000N0010000E");
    ((AbstractButton) named(panel, "plot")).doClick();

    ILcdGXYLayer geometry = layer(view, "Geometry");
    // Each element is named by its point count and numbered within its kind: 3 points give TRI, 2
    // give LINE, 4 give POLY, so the two triangles become TRI 1 and TRI 2.
    assertEquals(List.of("LINE 1", "POLY 1", "TRI 1", "TRI 2"), names(geometry.getModel()));

    // One point plotted alone replaces all four earlier elements.
    text.setText("450000N0010000E");
    ((AbstractButton) named(panel, "plot")).doClick();
    // The second plot reuses the layer made by the first rather than adding another.
    assertSame(geometry, layer(view, "Geometry"), "the layer is made once");
    assertEquals(List.of("POINT 1"), names(geometry.getModel()));

    ((AbstractButton) named(panel, "remove")).doClick();
    assertEquals("", text.getText());
    assertEquals(List.of(), names(geometry.getModel()), "remove clears the plot");
  }

  @Test
  void onePolygonIsHandedToTheListenersAsAnAirblock() {
    GeometryCreationPanel panel = tab(new TLcdGXYViewJPanel(), new JTabbedPane());
    List<ILcdPolygon> created = new ArrayList<>();
    // The listener just collects every polygon the panel hands out.
    panel.addGeometryCreationPanelListener(created::add);

    ((JTextComponent) named(panel, "textarea")).setText("450000N0010000E 460000N0010000E 460000N0020000E");
    ((AbstractButton) named(panel, "airblock")).doClick();

    assertEquals(1, created.size());
    assertEquals(3, created.get(0).getPointCount());
    // Coordinates read as degrees, minutes and seconds: 460000N0020000E is latitude 46 as y and
    // longitude 2 as x.
    assertEquals(2.0, created.get(0).getPoint(2).getX(), 1e-9);
    assertEquals(46.0, created.get(0).getPoint(2).getY(), 1e-9);
  }
}
