/*
 * Each test drives one class that an add-on of the map-centric front end plugs in: the Black Lime
 * look and feel, the relative-width side bar panel, the tabbed format bar, the onboarding help
 * overlay and the on-map status panel. Swing work that touches global UI state or listeners runs
 * on the event dispatch thread through invokeAndWait. Two recursive helpers search component
 * trees, one for a label text and one for a component class.
 */
package com.luciad.internal.samples.lucy.frontend.mapcentric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.gui.swing.TLcdOverlayLayout;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.lucy.frontend.mapcentric.gui.TLinRelativePreferredSizePanel;
import com.luciad.internal.samples.common.gui.LookAndFeelUtil;
import com.luciad.internal.samples.common.gui.blacklime.BlackLimePalette;
import com.luciad.internal.samples.common.gui.blacklime.BlackLimeSupport;
import com.luciad.internal.samples.lucy.frontend.mapcentric.onboarding.OnBoardingHelp;
import com.luciad.internal.samples.lucy.frontend.mapcentric.status.StatusOnMapPanel;
import com.luciad.internal.samples.lucy.frontend.mapcentric.tabbedformatbar.TabbedFormatBar;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.gui.formatbar.ALcyFormatBarFactory;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdLayer;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.lang.reflect.Proxy;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import org.junit.jupiter.api.Test;

/**
 * The jobs of the map-centric front end's add-ons, through the classes they plug in.
 */
class MapCentricFrontendAddOnsTest {

  /** Black Lime look and feel add-on (a Nimbus look and feel add-on): the dark theme colors. */
  @Test
  void blackLimeLookAndFeelGivesNimbusTheDarkThemeColors() throws Exception {
    // The look and feel is process-wide UIManager state, so the previous one is restored in the
    // finally block to keep other tests unaffected.
    LookAndFeel previous = UIManager.getLookAndFeel();
    try {
      EventQueue.invokeAndWait(() -> LookAndFeelUtil.applyLookAndFeel(BlackLimeSupport.createLookAndFeel()));
      assertEquals("Nimbus", UIManager.getLookAndFeel().getID());
      assertTrue(BlackLimeSupport.isBlackLimeActive());
      assertEquals(BlackLimePalette.DARK, UIManager.getColor("control"));
      assertEquals(BlackLimePalette.LIME, UIManager.getColor("nimbusFocus"));
    } finally {
      EventQueue.invokeAndWait(() -> LookAndFeelUtil.applyLookAndFeel(previous));
    }
  }

  /** Side bar format bar add-on: the side bar's width stays between its parts of the window. */
  @Test
  void sideBarWidthStaysBetweenItsPartsOfTheWindow() {
    // The window is 1000 wide and the bounds are 0.2 and 0.35 of it, so content of 100 rises to
    // 200, 300 stays 300, and 600 is capped at 350.
    assertEquals(200, sideBarWidth(100));
    assertEquals(300, sideBarWidth(300));
    assertEquals(350, sideBarWidth(600));
  }

  private static int sideBarWidth(int aContentWidth) {
    JPanel content = new JPanel();
    content.setPreferredSize(new Dimension(aContentWidth, 40));
    JRootPane window = new JRootPane();
    // The expected bounds are fractions of the root pane's width, so the pane gets a fixed 1000 by
    // 700 size before the panel is measured.
    window.setSize(1000, 700);
    TLinRelativePreferredSizePanel sideBar = new TLinRelativePreferredSizePanel(0.2, 0.35, content);
    window.getContentPane().add(sideBar);
    return sideBar.getPreferredSize().width;
  }

  /** Tabbed format bar add-on: a tab per offered format bar; a selected layer goes to its bar. */
  @Test
  void tabbedFormatBarSetsTheSelectedLayerOnItsBar() {
    LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
    TLcdLayer drawingLayer = new TLcdLayer("Drawing");
    TestFormatBarFactory shapes = new TestFormatBarFactory("Shapes", null);
    TestFormatBarFactory drawing = new TestFormatBarFactory("Drawing", drawingLayer);
    lucyEnv.addService(shapes);
    lucyEnv.addService(drawing);
    // A view proxy whose every method returns null.
    ILcdView view = (ILcdView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{ILcdView.class}, (proxy, method, args) -> null);

    TabbedFormatBar tabs = new TabbedFormatBar(lucyEnv, view);
    // Both factories accept a null layer, so each offers a bar and gets a tab, in the order the
    // services were added.
    assertEquals(2, tabs.getTabCount());
    assertEquals("Shapes", tabs.getTitleAt(0));

    // Neither bar accepts Roads and the drawing bar accepts drawingLayer, so its tab at index 1 is
    // selected and only that bar receives a layer.
    tabs.setSelectedLayers(List.of(new TLcdLayer("Roads"), drawingLayer));
    assertEquals(1, tabs.getSelectedIndex());
    assertSame(drawingLayer, drawing.fBar.getLayer());
    assertEquals(null, shapes.fBar.getLayer());
  }

  /** Onboarding help add-on: shown until closed, then remembered as seen. */
  @Test
  void onBoardingHelpIsShownUntilClosedThenRememberedAsSeen() throws Exception {
    EventQueue.invokeAndWait(MapCentricFrontendAddOnsTest::showAndCloseOnBoardingHelp);
  }

  private static void showAndCloseOnBoardingHelp() {
    TLcyStringProperties preferences = new TLcyStringProperties();
    OnBoardingHelp help = new OnBoardingHelp("Drop files on the map", preferences, "TLinOnBoardingHelpAddOn.seen");
    JPanel overlay = new JPanel(new TLcdOverlayLayout());
    assertFalse(help.isSeen());
    help.show(overlay);
    // Showing the help twice still adds only one component to the overlay.
    help.show(overlay);
    assertEquals(1, overlay.getComponentCount());
    assertTrue(findText(overlay, "Drop files on the map"));

    // The first button found in the overlay closes the help.
    find(overlay, AbstractButton.class).doClick();

    assertEquals(0, overlay.getComponentCount());
    // A fresh instance over the same preferences and key reports the help as seen, so the flag was
    // stored in the preferences and not only in the closed instance.
    assertTrue(new OnBoardingHelp("Drop files on the map", preferences, "TLinOnBoardingHelpAddOn.seen").isSeen());
  }

  /** Status add-on: the application's status messages show on the map panel until disposed. */
  @Test
  void statusMessagesShowOnTheMap() throws Exception {
    LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
    StatusOnMapPanel panel = new StatusOnMapPanel(lucyEnv);
    EventQueue.invokeAndWait(() -> lucyEnv.statusChanged(new TLcdStatusEvent(this, TLcdStatusEvent.START_BUSY, "Decoding rivers.shp")));
    // An empty task queued after the status event lets any updates that the event posted to the
    // queue run before the check.
    EventQueue.invokeAndWait(() -> { });
    assertTrue(find(panel, JEditorPane.class).getText().contains("Decoding rivers.shp"));

    // After dispose the panel stops showing new messages, as the roads message below never
    // appears.
    panel.dispose();
    EventQueue.invokeAndWait(() -> lucyEnv.statusChanged(new TLcdStatusEvent(this, TLcdStatusEvent.START_BUSY, "Decoding roads.shp")));
    EventQueue.invokeAndWait(() -> { });
    assertFalse(find(panel, JEditorPane.class).getText().contains("Decoding roads.shp"));
  }

  private static boolean findText(Container aContainer, String aText) {
    for (Component child : aContainer.getComponents()) {
      // Matches only JLabel text, exactly, searching depth-first through nested containers.
      if (child instanceof JLabel && aText.equals(((JLabel) child).getText())) {
        return true;
      }
      if (child instanceof Container && findText((Container) child, aText)) {
        return true;
      }
    }
    return false;
  }

  private static <T> T find(Container aContainer, Class<T> aClass) {
    for (Component child : aContainer.getComponents()) {
      // The child itself is tested before its descendants, so the first match in depth-first order
      // is returned, or null when there is none.
      if (aClass.isInstance(child)) {
        return aClass.cast(child);
      }
      if (child instanceof Container) {
        T found = find((Container) child, aClass);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /** A format add-on's format bar factory: its bar takes only its own layer. */
  private static final class TestFormatBarFactory extends ALcyFormatBarFactory {
    private final String fName;
    private final ILcdLayer fOwnLayer;
    ALcyFormatBar fBar;

    TestFormatBarFactory(String aName, ILcdLayer aOwnLayer) {
      fName = aName;
      fOwnLayer = aOwnLayer;
    }

    @Override
    public boolean canCreateFormatBar(ILcdView aView, ILcdLayer aLayer) {
      // A null layer asks whether a bar can be offered at all; otherwise only the factory's own
      // layer is accepted.
      return aLayer == null || aLayer == fOwnLayer;
    }

    @Override
    public ALcyFormatBar createFormatBar(ILcdView aView, ILcdLayer aLayer) {
      // The bar is kept in fBar so the test can read which layer it received.
      fBar = new ALcyFormatBar() {
        private final JPanel fComponent = new JPanel();

        @Override
        protected void updateForLayer(ILcdLayer aOldLayer, ILcdLayer aNewLayer) {
          fComponent.setName(aNewLayer == null ? null : aNewLayer.getLabel());
        }

        @Override
        public boolean canSetLayer(ILcdLayer aLayer) {
          return aLayer == null || aLayer == fOwnLayer;
        }

        @Override
        public Component getComponent() {
          return fComponent;
        }
      };
      // NAME supplies the tab title that is checked above.
      fBar.putValue(ALcyFormatBar.NAME, fName);
      return fBar;
    }
  }
}
