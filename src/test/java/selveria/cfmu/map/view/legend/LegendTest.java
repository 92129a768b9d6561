/*
 * Builds the legend and its route table from MapProperties over the shared CHMIProperties, then
 * checks the tab titles and the colours that route icons draw. Icons are compared by the set of
 * fully opaque colours they paint. The checks therefore depend on colour values, not on shapes or
 * sizes.
 */
package selveria.cfmu.map.view.legend;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.map.settings.CHMIProperties;
import selveria.cfmu.map.settings.MapProperties;
import selveria.cfmu.map.view.legend.table.RouteTableModel;

/**
 * The map legend, built from the shipped settings: one tab per kind of object; the route tab
 * draws each conditional route category in its open and closed colours.
 */
class LegendTest {

  @BeforeAll
  static void registerMapPreferences() {
    // as the map application controller does at start
    PreferenceService.registerPreferences(MapPreferences.getPreferences());
  }

  /** The map's settings as the map view holds them, with its period of interest. */
  private static MapProperties mapProperties() {
    MapProperties properties = new MapProperties(CHMIProperties.getSharedInstance());
    properties.setPeriodOfInterest(new Period(DateHelper.EPOCH, DateHelper.ETERNITY));
    return properties;
  }

  /** The opaque colours an icon paints, as "r.g.b". */
  private static Set<String> colours(Icon aIcon) {
    // A TYPE_INT_ARGB image starts fully transparent, so pixels the icon leaves untouched keep
    // alpha 0 and drop out below. An icon with zero width or height would make this constructor
    // throw IllegalArgumentException.
    BufferedImage image = new BufferedImage(aIcon.getIconWidth(), aIcon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
    Graphics2D graphics = image.createGraphics();
    // No component is passed, so this works only for icons that do not use the component they
    // paint on.
    aIcon.paintIcon(null, graphics, 0, 0);
    graphics.dispose();
    Set<String> colours = new TreeSet<>();
    for (int y = 0; y < image.getHeight(); y++) {
      for (int x = 0; x < image.getWidth(); x++) {
        Color colour = new Color(image.getRGB(x, y), true);
        // Only fully opaque pixels count, which leaves out antialiased edges. The TreeSet
        // collapses repeats and keeps the strings sorted, so a colour used on one pixel counts the
        // same as one used on every pixel.
        if (colour.getAlpha() == 255) {
          colours.add(colour.getRed() + "." + colour.getGreen() + "." + colour.getBlue());
        }
      }
    }
    return colours;
  }

  @Test
  void legendHasATabPerKindOfObject() {
    // The legend's first child must be the tabbed pane; otherwise this cast throws
    // ClassCastException.
    JTabbedPane tabs = (JTabbedPane) new Legend(mapProperties()).getComponent(0);

    List<String> titles = new ArrayList<>();
    for (int i = 0; i < tabs.getTabCount(); i++) {
      titles.add(tabs.getTitleAt(i));
    }
    assertEquals(List.of("Aerodrome", "Point", "Airblock & Airspace", "Route", "Restriction", "ATFCM", "Flight"), titles);
  }

  @Test
  void routeLegendDrawsCdrCategoriesInTheirOpenAndClosedColours() {
    RouteTableModel routes = new RouteTableModel(mapProperties());

    assertEquals("CDR 2", routes.getColumnName(5));
    // These are exact set comparisons, so any extra opaque colour in an icon, such as an outline,
    // fails the check just as a missing one does.
    assertEquals(Set.of("255.0.0", "255.128.0"), colours((Icon) routes.getValueAt(0, 5)));
    assertEquals("ATS Route / CDR 0", routes.getColumnName(3));
    assertEquals(Set.of("0.128.0", "255.0.0"), colours((Icon) routes.getValueAt(0, 3)));
    assertNull(routes.getValueAt(5, 5), "SID has no CDR categories");
  }
}
