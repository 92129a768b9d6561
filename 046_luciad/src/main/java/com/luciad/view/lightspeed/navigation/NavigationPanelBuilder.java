package com.luciad.view.lightspeed.navigation;

import com.luciad.gui.S;
import com.luciad.gui.T;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.navigation.a;
import com.luciad.view.lightspeed.navigation.f;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * <p>Builder for standard navigation controls: compass, zoom, pan. The following code illustrates
 * how to easily add standard navigation controls to this view:</p>
 *
 * <pre>
 *  Component panel = NavigationPanelBuilder.create(view)
 *              .showDefaultControls()
 *              .build();
 * </pre>
 *
 * <p>The navigation panel is returned as a component which can be added to the layout of your choice. It is also possible
 * to use more advanced builder features:</p>
 *
 * <pre>
 *  Component panel = NavigationPanelBuilder.create(view)
 *              .enableZoom()
 *              .enableCompass()
 *              .setEnabledByDefault(true)
 *              .build();
 * </pre>
 */
public class NavigationPanelBuilder {
  private ILspView view;
  private String resourcePrefix;
  private boolean enabledByDefault;
  private boolean showCompass;
  private boolean showPan;
  /**
   * Until the first enable call, these two defaults apply: a build then shows the compass set and
   * the zoom buttons.
   */
  private boolean showCompasses = true;
  private boolean showZoom = true;
  private boolean showZoomSlider;
  private String compassToolTip;
  private String compassDescription;
  private String compassIconText;
  private String panToolTip;
  private String zoomToolTip;
  private String zoomSliderToolTip;
  private com.luciad.format.magneticnorth.f magneticNorthModel;

  /**
   * Set by the first enable call and never cleared, so the show flags are cleared at most once per
   * builder.
   */
  private boolean initialized = false;

  /**
   * The resource prefix starts as the default prefix, which is the same value reset restores after
   * each build.
   */
  protected NavigationPanelBuilder(ILspView view) {
    resourcePrefix = com.luciad.internal.view.gxy.e.a.a.dNd();
    enabledByDefault = false;

    this.view = view;
  }

  /**
   * Creates a NavigationPanelBuilder
   *
   * @param view The view for which a navigation panel is built
   */
  public static NavigationPanelBuilder create(ILspView view) {
    return new NavigationPanelBuilder(view);
  }

  public NavigationPanelBuilder setView(ILspView view) {
    this.view = view;
    return this;
  }

  /**
   * Clears the default selection so that only controls enabled explicitly are shown. The zoom
   * slider flag is not touched because it starts false.
   */
  private void initialize() {
    initialized = true;

    showCompass = false;
    showPan = false;
    showZoom = false;
    showCompasses = false;
  }

  /**
   * Convenience method, enables the planar and perspective compass, and the zoom buttons.
   *
   * @return this builder instance
   */
  public NavigationPanelBuilder showDefaultControls() {
    // This adds the compass set and zoom buttons to whatever else is already enabled; it does not
    // replace the other controls.
    if (!initialized) {
      initialize();
    }
    enableCompasses();
    enableZoom();

    return this;
  }

  /**
   * Enables the compass control.
   *
   * @return this builder instance
   */
  public NavigationPanelBuilder enableCompass() {
    if (!initialized) {
      initialize();
    }

    showCompass = true;
    return this;
  }

  /**
   * Enables the pan button. This button allows to move the current map location up/down/left/right.
   *
   * @return this builder instance
   */
  @SuppressWarnings("SameReturnValue")
  public NavigationPanelBuilder enablePan() {
    if (!initialized) {
      initialize();
    }

    showPan = true;
    return this;
  }

  /**
   * Enables the "compass" and "compasspan" controls together with a pan button. Which of them are visible
   * depends on the current world transformation of the view, and is updated when that transformation changes.
   *
   * @return this builder instance
   */
  @SuppressWarnings("SameReturnValue")
  public NavigationPanelBuilder enableCompasses() {
    if (!initialized) {
      initialize();
    }

    showCompasses = true;
    return this;
  }

  /**
   * Enables the zoom buttons. These buttons allow to zoom in and out.
   *
   * @return this builder instance
   */
  @SuppressWarnings("SameReturnValue")
  public NavigationPanelBuilder enableZoom() {
    if (!initialized) {
      initialize();
    }

    showZoom = true;
    return this;
  }

  /**
   * Enables a zoom slider.
   *
   * @return this builder instance
   */
  @SuppressWarnings("SameReturnValue")
  public NavigationPanelBuilder enableZoomSlider() {
    if (!initialized) {
      initialize();
    }

    showZoomSlider = true;
    return this;
  }

  /**
   * Sets the resource prefix the GUI elements should use to load their resources like images and so on.
   * The default resource prefix is used when you don't otherwise set a resource prefix.
   *
   * @param aPrefix a resource prefix pointing to the resources the controls need to show the GUI.
   * @return the builder instance for method chaining
   */
  public NavigationPanelBuilder setResourcePrefix(String aPrefix) {
    resourcePrefix = aPrefix;
    return this;
  }

  /**
   * Uses the standard resource prefix for the navigation icons.
   *
   * @return this builder instance
   */
  @SuppressWarnings("SameReturnValue")
  public NavigationPanelBuilder useStandardPrefix() {
    setResourcePrefix(com.luciad.internal.view.gxy.e.a.a.a(S.aXG(), T.kAx));
    return this;
  }

  /**
   * Uses the alternate resource prefix for the navigation icons.
   *
   * @return this builder instance
   */
  @SuppressWarnings("SameReturnValue")
  public NavigationPanelBuilder useAlternatePrefix() {
    setResourcePrefix(com.luciad.internal.view.gxy.e.a.a.a(S.aXG(), T.kAz));
    return this;
  }

  /**
   * <p>Sets whether the navigation panel will be enabled by default. When not enabled, the panel becomes
   * active only when the mouse hovers over it. When enabled, the controls are always enabled.</p>
   *
   * @param aEnabledByDefault true if the panel must be enabled by default, false otherwise (this is the default look)
   * @return this builder instance
   */
  public NavigationPanelBuilder setEnabledByDefault(boolean aEnabledByDefault) {
    this.enabledByDefault = aEnabledByDefault;
    return this;
  }

  /**
   * Set the tool tip for the compass
   *
   * @param aToolTip A tool tip
   */
  public NavigationPanelBuilder setCompassToolTip(String aToolTip) {
    this.compassToolTip = aToolTip;
    return this;
  }

  /**
   * Set the compass location description.
   *
   * @param aDescription the new description
   * @return the builder instance for method chaining
   */
  public NavigationPanelBuilder setCompassDescription(String aDescription) {
    this.compassDescription = aDescription;
    return this;
  }

  /**
   * Set the text of the compass icon.
   *
   * @param aText the icon text
   * @return the builder instance for method chaining
   */
  public NavigationPanelBuilder setCompassIconText(String aText) {
    this.compassIconText = aText;
    return this;
  }

  /**
   * Set the tool tip text for the "pan" control.
   *
   * @param aToolTip the new tool tip text
   * @return the builder instance for method chaining
   */
  public NavigationPanelBuilder setPanToolTip(String aToolTip) {
    this.panToolTip = aToolTip;
    return this;
  }

  /**
   * Set the tool tip for the zoom button.
   *
   * @param aToolTip A tool tip
   * @return the builder instance for method chaining
   */
  public NavigationPanelBuilder setZoomToolTip(String aToolTip) {
    this.zoomToolTip = aToolTip;
    return this;
  }

  /**
   * Set the tool tip for the zoom slider.
   *
   * @param aToolTip A tool tip
   * @return the builder instance for method chaining
   */
  public NavigationPanelBuilder setZoomSliderToolTip(String aToolTip) {
    this.zoomSliderToolTip = aToolTip;
    return this;
  }

  /**
   * Sets a magnetic north model that is passed to the compass controls.
   *
   * @param aMagneticNorthModel The magnetic north model
   * @return the builder instance for method chaining
   */
  public NavigationPanelBuilder setMagneticNorthModel(com.luciad.format.magneticnorth.f aMagneticNorthModel) {
    this.magneticNorthModel = aMagneticNorthModel;
    return this;
  }

  /**
   * Builds the panel based on the settings assigned to this builder
   *
   * @return a navigation panel with the toggled controls
   */
  public Component build() {

    // List order is the top-to-bottom order in the panel. Any control whose resources throw
    // IOException comes back as null and is left out without an error.
    List<Component> components = new ArrayList<Component>();
    if (showCompasses) {
      addControls(components);
    }
    if (showCompass) {
      f compass = createCompass(false);
      if (compass != null) {
        components.add(compass);
      }
    }
    if (showPan) {
      PanButton pan = createPan();
      if (pan != null) {
        components.add(pan);
      }
    }
    if (showZoom) {
      ZoomButton zoom = createZoom();
      if (zoom != null) {
        components.add(zoom);
      }
    }
    if (showZoomSlider) {
      a zoomSlider = createZoomSlider();
      if (zoomSlider != null) {
        components.add(zoomSlider);
      }
    }
    // This is null when no control could be created, so build can return null.
    JPanel root = layoutControls(enabledByDefault, components);

    // The reset runs after layout, so the controls just built keep their tool tips and prefix
    // while the next build starts from defaults.
    reset();

    return root;
  }

  /**
   * Only one of the two compasses is visible at a time: the planar compass and the pan button for
   * a b.i world transformation, the perspective compass for b.g. The listener swaps them when the
   * transformation changes.
   */
  private void addControls(List<Component> components) {
    f base = createCompass(false);
    if (base != null) {
      base.setVisible(view.cpQ() instanceof com.luciad.view.lightspeed.b.i);
      components.add(base);
    }

    f perspective = createCompass(true);
    if (perspective != null) {
      perspective.setVisible(view.cpQ() instanceof com.luciad.view.lightspeed.b.g);
      components.add(perspective);
    }

    PanButton panControl = createPan();
    if (panControl != null) {
      panControl.setVisible(view.cpQ() instanceof com.luciad.view.lightspeed.b.i);
      components.add(panControl);
    }

    // Any of the three controls may be null here; the listener's tasks check each one.
    view.addPropertyChangeListener(new ViewTransformListener(this, base, perspective, panControl));
  }

  /**
   * The flags showCompasses, showZoomSlider and initialized keep their values across builds.
   */
  private void reset() {
    // Reset the properties after a panel has been built.
    resourcePrefix = com.luciad.internal.view.gxy.e.a.a.dNd();
    enabledByDefault = false;
    showCompass = true;
    showPan = true;
    showZoom = true;
    compassToolTip = null;
    compassDescription = null;
    compassIconText = null;
    panToolTip = null;
    zoomToolTip = null;
    zoomSliderToolTip = null;
    magneticNorthModel = null;
  }

  /**
   * The prefix is concatenated directly, so it must end in a path separator. For example, "icons/"
   * becomes "icons/compasspan/" when aDynamic is true and "icons/compass/" when false. On
   * IOException this returns null, which callers skip.
   */
  private f createCompass(boolean aDynamic) {
    try {
      f control = new f(resourcePrefix +
                        (aDynamic ? "compasspan/" : "compass/"),
                        view);
      control.sI(aDynamic);
      control.setToolTipText(compassToolTip);
      control.tk(compassDescription);
      control.tl(compassIconText);
      // With no model set, the control keeps whatever magnetic north setting it has by itself.
      if (magneticNorthModel != null) {
        control.c(magneticNorthModel);
      }
      return control;
    }
    catch (IOException e) {
      return null;
    }
  }

  private PanButton createPan() {
    try {
      PanButton pan = new PanButton(resourcePrefix + "pan/", view);
      pan.setToolTipText(panToolTip);
      return pan;
    }
    catch (IOException e) {
      return null;
    }
  }

  private ZoomButton createZoom() {
    try {
      ZoomButton zoom = new ZoomButton(resourcePrefix + "zoom/", view);
      zoom.setToolTipText(zoomToolTip);
      return zoom;
    }
    catch (IOException e) {
      return null;
    }
  }

  /**
   * This shares the "zoom/" resources with the zoom buttons; the range 1.0 to 5.0 is fixed here.
   */
  private a createZoomSlider() {
    try {
      a zoomSlider = new a(resourcePrefix + "zoom/", view, 1.0, 5.0);
      zoomSlider.setToolTipText(zoomSliderToolTip);
      return zoomSlider;
    }
    catch (IOException e) {
      return null;
    }
  }

  /**
   * Stacks the controls vertically with a 10-pixel spacer between each pair. Spacers join the
   * hover group, so moving the mouse across a gap still counts as hovering over the panel.
   */
  private JPanel layoutControls(boolean aEnableByDefault, List<Component> aComponents) {
    if (aComponents.isEmpty()) {
      return null;
    }

    JPanel root = new JPanel();
    root.setOpaque(false);
    root.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    root.setLayout(new BoxLayout(root, BoxLayout.Y_AXIS));
    HoverEnabledGroup hoverGroup = new HoverEnabledGroup(aEnableByDefault);
    for (int i = 0; i < aComponents.size(); i++) {
      Component component = aComponents.get(i);
      // Only the last control gets no spacer after it.
      if (aComponents.indexOf(component) != aComponents.size() - 1) {
        root.add(component);
        JPanel spacer =
            createSpacer(10, component.getPreferredSize().width, aComponents.get(i + 1).getPreferredSize().width);
        root.add(spacer);
        hoverGroup.addComponent(component);
        hoverGroup.addComponent(spacer);
      } else {
        root.add(component);
        hoverGroup.addComponent(component);
      }

    }
    return root;
  }

  /**
   * The spacer takes the narrower neighbour's width. For neighbours of 40 and 30 pixels wide it is
   * 30 by 10. Fixing the minimum, preferred and maximum size stops BoxLayout from stretching or
   * shrinking it.
   */
  private JPanel createSpacer(final int aHeight, final int aFirstWidth, final int aSecondWidth) {
    int width = Math.min(aFirstWidth, aSecondWidth);
    final Dimension size = new Dimension(width, aHeight);
    return new JPanel() {
      @Override
      public boolean isOpaque() {
        return false;
      }

      @Override
      public Dimension getPreferredSize() {
        return size;
      }

      @Override
      public Dimension getMaximumSize() {
        return size;
      }

      @Override
      public Dimension getMinimumSize() {
        return size;
      }
    };
  }
}
