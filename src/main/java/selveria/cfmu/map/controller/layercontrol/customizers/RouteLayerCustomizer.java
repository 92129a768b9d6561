/*
 * Builds the settings panel for a route layer, binding five check boxes to map preferences chosen
 * by the layer type code, plus a pair of painting mode radio buttons for some codes. Widgets are
 * created through the shared LayerCustomizerSupport, which records them, sets their state from the
 * preferences, writes back each user change and then invalidates the view. The constructor must
 * create and lay out every widget before calling registerListeners, since only widgets recorded by
 * then are wired. Type codes 0, 4, 1 and 13 each map to their own preference set. Any other code
 * yields a panel of disabled widgets.
 */
package selveria.cfmu.map.controller.layercontrol.customizers;

import com.luciad.view.gxy.ILcdGXYView;

import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.map.view.gxyview.painter.style.AirRoutePaintingModeFormat;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Manages the display customization of route layers.
 *
 * Widgets decomposition :
 * this
 * -> container
 * -> labellingPanel
 * -> significantPointLabeled
 * -> significantPointWithIcon
 * -> tryOpeningGapBetweenArrows
 * -> drawRotatedLabel
 * -> arrowPainting
 * -> paintModePanel
 * -> one radio button per painting mode
 */
class RouteLayerCustomizer extends AbstractLayerCustomizer {


  private static final long serialVersionUID = -3504130435946581529L;

  /**
   * Only type 0 offers a working painting mode choice. Types 4, 1 and 13 set paintModeGroup to
   * null, so no mode panel is built. The fallback branch builds the radio buttons anyway, but
   * disabled.
   */
  public RouteLayerCustomizer(ILcdGXYView aView, int aLayeredType) {
    super(aView);

    LayerCustomizerSupport layerCustomizerSupport = getLayerCustomizerSupport();

    ButtonGroup paintModeGroup;

    JCheckBox arrowPainting;
    JCheckBox drawRotatedLabel;
    JCheckBox significantPointLabeled;
    JCheckBox significantPointWithIcon;
    JCheckBox tryOpeningGapBetweenArrows;

    // Painting mode codes offered as radio buttons
    List<Integer> paintModesValues = new ArrayList<Integer>();
    // These two values give the radio buttons in order and are also what gets stored in the
    // preference. A stored Integer 1 makes doUpdateWidgets select the second button, and choosing
    // the first button writes Integer 0 through updatePreferences.
    paintModesValues.add(new Integer(0));
    paintModesValues.add(new Integer(1));

    if (aLayeredType == 0) {

      // Labels come from AirRoutePaintingModeFormat formatting each Integer. createButtonGroup
      // calls format on every value and throws IllegalArgumentException for a null list or a null
      // format.
      paintModeGroup = layerCustomizerSupport.createButtonGroup(paintModesValues,
                                                                AirRoutePaintingModeFormat.getSharedInstance(),
                                                                MapPreferences.ReferenceRoutePaintingMode);

      // Each check box reads its preference as a Boolean when widgets are refreshed, so every key
      // given here must hold a Boolean. Any other value type fails the cast in doUpdateWidgets.
      arrowPainting = layerCustomizerSupport.createCheckBox("Is arrow painted",
                                                            MapPreferences.ReferenceRouteArrowPainting);
      drawRotatedLabel = layerCustomizerSupport.createCheckBox("Draw rotated label",
                                                               MapPreferences.ReferenceRouteSegmentsLabelRotate);
      significantPointLabeled = layerCustomizerSupport.createCheckBox("Is significant point labeled",
                                                                      MapPreferences.ReferenceRouteSignificantPointLabeled);
      significantPointWithIcon = layerCustomizerSupport.createCheckBox("Is significant point with symbol",
                                                                       MapPreferences.ReferenceRouteSignificantPointWithIcon);
      tryOpeningGapBetweenArrows = layerCustomizerSupport.createCheckBox("Try opening gap between arrows",
                                                                         MapPreferences.ReferenceRouteTryOpeningGapBetweenArrows);

    } else if (aLayeredType == 4) {

      // Types 4, 1 and 13 offer the same five check boxes but no mode choice. They are bound to
      // the Preview, Dossier and Aup keys respectively.
      paintModeGroup = null;

      arrowPainting = layerCustomizerSupport.createCheckBox("Is arrow painted",
                                                            MapPreferences.PreviewRouteArrowPainting);
      drawRotatedLabel = layerCustomizerSupport.createCheckBox("Draw rotated label",
                                                               MapPreferences.PreviewRouteSegmentsLabelRotate);
      significantPointLabeled = layerCustomizerSupport.createCheckBox("Is significant point labeled",
                                                                      MapPreferences.PreviewRouteSignificantPointLabeled);
      significantPointWithIcon = layerCustomizerSupport.createCheckBox("Is significant point with symbol",
                                                                       MapPreferences.PreviewRouteSignificantPointWithIcon);
      tryOpeningGapBetweenArrows = layerCustomizerSupport.createCheckBox("Try opening gap between arrows",
                                                                         MapPreferences.PreviewRouteTryOpeningGapBetweenArrows);

    } else if (aLayeredType == 1) {

      paintModeGroup = null;

      arrowPainting = layerCustomizerSupport.createCheckBox("Is arrow painted",
                                                            MapPreferences.DossierRouteArrowPainting);
      drawRotatedLabel = layerCustomizerSupport.createCheckBox("Draw rotated label",
                                                               MapPreferences.DossierRouteSegmentsLabelRotate);
      significantPointLabeled = layerCustomizerSupport.createCheckBox("Is significant point labeled",
                                                                      MapPreferences.DossierRouteSignificantPointLabeled);
      significantPointWithIcon = layerCustomizerSupport.createCheckBox("Is significant point with symbol",
                                                                       MapPreferences.DossierRouteSignificantPointWithIcon);
      tryOpeningGapBetweenArrows = layerCustomizerSupport.createCheckBox("Try opening gap between arrows",
                                                                         MapPreferences.DossierRouteTryOpeningGapBetweenArrows);

    } else if (aLayeredType == 13) {

      paintModeGroup = null;

      arrowPainting = layerCustomizerSupport.createCheckBox("Is arrow painted",
                                                            MapPreferences.AupRouteArrowPainting);
      drawRotatedLabel = layerCustomizerSupport.createCheckBox("Draw rotated label",
                                                               MapPreferences.AupRouteSegmentsLabelRotate);
      significantPointLabeled = layerCustomizerSupport.createCheckBox("Is significant point labeled",
                                                                      MapPreferences.AupRouteSignificantPointLabeled);
      significantPointWithIcon = layerCustomizerSupport.createCheckBox("Is significant point with symbol",
                                                                       MapPreferences.AupRouteSignificantPointWithIcon);
      tryOpeningGapBetweenArrows = layerCustomizerSupport.createCheckBox("Try opening gap between arrows",
                                                                         MapPreferences.AupRouteTryOpeningGapBetweenArrows);

    } else { // no preferences for this layer type

      // No preference key exists for this type. Every widget is still built so the layout matches,
      // but each is disabled by LayerCustomizerSupport and gets neither listeners nor refreshes.
      paintModeGroup = layerCustomizerSupport.createButtonGroup(paintModesValues,
                                                                AirRoutePaintingModeFormat.getSharedInstance(),
                                                                null);

      arrowPainting = layerCustomizerSupport.createCheckBox("Is arrow painted", null);
      drawRotatedLabel = layerCustomizerSupport.createCheckBox("Draw rotated label", null);
      significantPointLabeled = layerCustomizerSupport.createCheckBox("Is significant point labeled", null);
      significantPointWithIcon = layerCustomizerSupport.createCheckBox("Is significant point with symbol", null);
      tryOpeningGapBetweenArrows = layerCustomizerSupport.createCheckBox("Try opening gap between arrows", null);
    }

    // The panel order differs from creation order. Only screen position depends on it, because the
    // support walks its own lists of widgets regardless of where they sit in the layout.
    JPanel labellingPanel = new JPanel(new GridLayout(0, 1));
    labellingPanel.add(significantPointLabeled);
    labellingPanel.add(significantPointWithIcon);
    labellingPanel.add(tryOpeningGapBetweenArrows);
    labellingPanel.add(drawRotatedLabel);
    labellingPanel.add(arrowPainting);
    labellingPanel.setBorder(BorderFactory.createTitledBorder("Labelling options"));

    JPanel paintModePanel = null;
    if (paintModeGroup != null) {
      // A ButtonGroup only ties selection together and cannot be added to a panel. Its buttons are
      // pulled from the group's enumeration and placed one per row, in the order of
      // paintModesValues.
      paintModePanel = new JPanel(new GridLayout(0, 1));

      Enumeration buttons = paintModeGroup.getElements();
      while (buttons.hasMoreElements()) {
        AbstractButton button = (AbstractButton) buttons.nextElement();
        paintModePanel.add(button);
      }

      paintModePanel.setBorder(BorderFactory.createTitledBorder("Route display mode"));
    }

    // The container stacks the labelling panel above the optional mode panel and fills the center
    // of this BorderLayout.
    setLayout(new BorderLayout());
    JPanel container = new JPanel();
    container.setLayout(new BoxLayout(container, BoxLayout.Y_AXIS));
    container.add(labellingPanel);

    if (paintModePanel != null) {
      container.add(paintModePanel);
    }
    add(container, BorderLayout.CENTER);

    // Also queues the first widget refresh on the AWT thread. registerListeners documents that
    // unregisterListeners must be called later to avoid leaks, and this constructor does not call
    // it.
    layerCustomizerSupport.registerListeners();
  }


  /**
   * Fixed title, independent of aLayeredType.
   */
  public String getDisplayName() {
    return "Route configuration";
  }


}
