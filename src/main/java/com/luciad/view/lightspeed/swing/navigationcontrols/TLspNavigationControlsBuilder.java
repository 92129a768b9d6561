package com.luciad.view.lightspeed.swing.navigationcontrols;

import com.luciad.gui.swing.navigationcontrols.TLcdMouseOverGroup;
import com.luciad.format.magneticnorth.ILcdMagneticNorthMap;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.view.gxy.swing.navigationControls.TLinNavigationControlsUtil;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * Convenience class used to combine different navigation controls into a single swing panel for a given LuciadLightspeed view.
 * <p/>
 * You can construct and add the navigation controls to a view by using the following code:
 * <pre>
 * <code>
 *
 * JFrame aFrame = new JFrame(&quot;LuciadLightspeed&quot;);
 * ILspView view = ...
 * Component navigationControls = TLspNavigationControlsBuilder
 * .newBuilder(view)
 * .allNavigationControls()
 * .build();
 *
 * aFrame.add(view, BorderLayout.CENTER);
 * aFrame.add(navigationControls, BorderLayout.SOUTH);
 *
 * </code>
 * </pre>
 * <p/>
 * The navigation controls can also be built as follows:
 * <pre>
 * <code>
 *
 * ILspView view = ...
 * TLspNavigationControlsBuilder.newBuilder(view)
 *                                      .allNavigationControls().build()
 *
 * </code>
 * </pre>
 */
public class TLspNavigationControlsBuilder {

  // Configurable view
  private ILspView view;

  // Navigation selection
  private boolean compassEnabled;
  private boolean panEnabled;
  private boolean compassAndPanEnabled;
  private boolean zoomEnabled;
  private boolean altitudeExaggerationEnabled;

  // Configurable properties
  private String imagePath;
  private boolean alwaysActive;
  private String compassToolTipText;
  private String compassRingToolTipText;
  private String compassUpArrowToolTipText;
  private String panToolTipText;
  private String zoomToolTipText;
  private String altitudeToolTipText;
  private ILcdMagneticNorthMap magneticNorthMap;

  /**
   * Set by the first select call, which clears the default selection so that only explicitly
   * chosen controls remain.
   */
  private boolean initialized = false;


  /**
   * Creates a builder object given a view.
   *
   * @param aView The view (2D or 3D) this parameter is mandatory.
   */
  protected TLspNavigationControlsBuilder(ILspView aView) {
    view = aView;
    imagePath = TLinNavigationControlsUtil.getDefaultImagePath();
    alwaysActive = false;
    compassEnabled = false;
    panEnabled = false;
    zoomEnabled = true;
    compassAndPanEnabled = true;
    altitudeExaggerationEnabled = false;
  }

  /**
   * Returns a navigation controls builder instance for a given LuciadLightspeed view.
   *
   * @param aView The LuciadLightspeed view (2D or 3D) this parameter is mandatory.
   * @return The navigation controls builder in the non-initialized state.
   */
  public static TLspNavigationControlsBuilder newBuilder(final ILspView aView) {
    return new TLspNavigationControlsBuilder(aView);
  }

  /**
   * Redefines the view.
   *
   * @param aView The view to define and install all the selected navigation controls on.
   * @return The builder instance.
   */
  public TLspNavigationControlsBuilder view(ILspView aView) {
    view = aView;
    return this;
  }

  /**
   * Initializes the navigation controls builder.
   */
  private void initialize() {
    // Altitude exaggeration is not cleared here, since it is off by default.
    initialized = true;
    compassEnabled = false;
    panEnabled = false;
    zoomEnabled = false;
    compassAndPanEnabled = false;
  }

  /**
   * Selects all available navigation controls for the view. Extra navigation controls
   * such as the altitude exaggerator are not included by this selection.
   *
   * @return The builder instance.
   */
  public TLspNavigationControlsBuilder allNavigationControls() {
    if (!initialized) {
      initialize();
    }

    // Navigation selection
    compassAndPanNavigationControl();
    zoomNavigationControl();

    return this;
  }

  /**
   * Selects the compass navigation control.
   *
   * @return The builder instance.
   */
  public TLspNavigationControlsBuilder compassNavigationControl() {
    if (!initialized) {
      initialize();
    }
    compassEnabled = true;
    return this;
  }

  /**
   * Selects the pan navigation control.
   *
   * @return The builder instance.
   */
  public TLspNavigationControlsBuilder panNavigationControl() {
    if (!initialized) {
      initialize();
    }
    panEnabled = true;
    return this;
  }

  /**
   * Selects the combined compass and pan navigation control.
   *
   * @return The builder instance.
   */
  public TLspNavigationControlsBuilder compassAndPanNavigationControl() {
    if (!initialized) {
      initialize();
    }

    compassAndPanEnabled = true;
    return this;
  }

  /**
   * Selects the zoom navigation control.
   *
   * @return The builder instance.
   */
  public TLspNavigationControlsBuilder zoomNavigationControl() {
    if (!initialized) {
      initialize();
    }
    zoomEnabled = true;
    return this;
  }

  /**
   * Selects the altitude exaggerator navigation control.
   *
   * @return The builder instance.
   */
  public TLspNavigationControlsBuilder altitudeExaggerationControl() {
    if (!initialized) {
      initialize();
    }
    altitudeExaggerationEnabled = true;
    return this;
  }

  /**
   * Configures the image path used for getting the images of the navigation controls.
   *
   * @param aImagePath The image path that points to a directory containing the subdirectories "compass", "compasspan",
   *                   "pan" and "zoom" with the images of the navigation controls.
   * @return The builder instance.
   */
  public TLspNavigationControlsBuilder imagePath(String aImagePath) {
    imagePath = aImagePath;
    return this;
  }

  /**
   * Configures the image path used for getting the images of the navigation controls to be the small theme size.
   *
   * @return The builder instance.
   */
  public TLspNavigationControlsBuilder smallImagePath() {
    imagePath(TLinNavigationControlsUtil.getDefaultImagePath(TLcdIconFactory.getDefaultTheme(), TLcdIconFactory.Size.SIZE_16));
    return this;
  }

  /**
   * Configures the image path used for getting the images of the navigation controls to be the large theme size.
   *
   * @return The builder instance.
   */
  public TLspNavigationControlsBuilder largeImagePath() {
    imagePath(TLinNavigationControlsUtil.getDefaultImagePath(TLcdIconFactory.getDefaultTheme(), TLcdIconFactory.Size.SIZE_32));
    return this;
  }

  /**
   * Configure the always active mode.
   *
   * @param aIsAlwaysActive If set to true the navigation controls are active
   *                        independent of the hovering status.
   * @return The builder instance.
   */
  public TLspNavigationControlsBuilder alwaysActive(boolean aIsAlwaysActive) {
    alwaysActive = aIsAlwaysActive;
    return this;
  }

  /**
   * Configures the tool tip text for the compass navigation control.
   *
   * @param aCompassToolTip The tool tip text.
   * @return The builder instance.
   */
  public TLspNavigationControlsBuilder compassToolTip(String aCompassToolTip) {
    compassToolTipText = aCompassToolTip;
    return this;
  }

  /**
   * Configures the tool tip text for the compass ring navigation control.
   *
   * @param aCompassRingToolTip The tool tip text.
   * @return The builder instance.
   */
  public TLspNavigationControlsBuilder compassRingToolTip(String aCompassRingToolTip) {
    compassRingToolTipText = aCompassRingToolTip;
    return this;
  }

  /**
   * Configures the tool tip text for the up arrow navigation control.
   *
   * @param aCompassUpArrowToolTip The tool tip text.
   * @return The builder instance.
   */
  public TLspNavigationControlsBuilder compassUpArrowToolTip(String aCompassUpArrowToolTip) {
    compassUpArrowToolTipText = aCompassUpArrowToolTip;
    return this;
  }

  /**
   * Configures the tool tip text for the pan navigation control.
   *
   * @param aPanToolTip The tool tip text.
   * @return The builder instance.
   */
  public TLspNavigationControlsBuilder panToolTip(String aPanToolTip) {
    panToolTipText = aPanToolTip;
    return this;
  }

  /**
   * Configures the tool tip text for the zoom navigation control.
   *
   * @param aZoomToolTip The tool tip text.
   * @return The builder instance.
   */
  public TLspNavigationControlsBuilder zoomToolTip(String aZoomToolTip) {
    zoomToolTipText = aZoomToolTip;
    return this;
  }

  /**
   * Configures the tool tip text for the altitude navigation control.
   *
   * @param aAltitudeToolTip The tool tip text.
   * @return The builder instance.
   */
  public TLspNavigationControlsBuilder altitudeExaggerationToolTip(String aAltitudeToolTip) {
    altitudeToolTipText = aAltitudeToolTip;
    return this;
  }

  /**
   * Sets the magnetic north map for the compass navigation controls.
   *
   * @param aMagneticNorthMap The magnetic north map.
   * @return builder instance.
   */
  public TLspNavigationControlsBuilder magneticNorthMap(ILcdMagneticNorthMap aMagneticNorthMap) {
    magneticNorthMap = aMagneticNorthMap;
    return this;
  }

  /**
   * Constructs the selected navigation controls using the configured properties and creates a swing panel containing the navigation controls.
   *
   * @return The navigation controls swing panel.
   */
  public Component build() {
    // Controls are stacked top to bottom in the order they are added here.
    List<Component> navigationControls = new ArrayList<Component>();

    if (compassAndPanEnabled) {
      addCompassAndPanControls(navigationControls);
    }

    if (compassEnabled) {
      // A control whose images fail to load yields null and is left out instead of failing the
      // build.
      TLspCompassNavigationControl compassNavigationControl = createCompassNavigationControl(false);
      if (compassNavigationControl != null) {
        navigationControls.add(compassNavigationControl);
      }
    }
    if (panEnabled) {
      TLspPanNavigationControl panNavigationControl = createPanNavigationControl();
      if (panNavigationControl != null) {
        navigationControls.add(panNavigationControl);
      }
    }
    if (zoomEnabled) {
      TLspZoomNavigationControl zoomNavigationControl = createZoomNavigationControl();
      if (zoomNavigationControl != null) {
        navigationControls.add(zoomNavigationControl);
      }
    }
    if (altitudeExaggerationEnabled) {
      TLspAltitudeExaggerationControl altitudeExaggerationControl = createAltitudeExaggerationControl();
      if (altitudeExaggerationControl != null) {
        navigationControls.add(altitudeExaggerationControl);
      }
    }

    // Null when no control could be created; callers must handle a null component.
    Component component = buildPanel(alwaysActive, navigationControls);

    // Resets the options, but enabled flags become true and initialized stays set, so a reused
    // builder does not start from the constructor defaults.
    reset();
    return component;
  }

  private void addCompassAndPanControls(List<Component> navigationControls) {
    // Adds all three variants and shows only those that fit the current 2D or 3D mode: rotate
    // compass plus pan for 3D, pan-ring compass for 2D.
    final TLspCompassNavigationControl compassRotate = createCompassNavigationControl(false);
    if (compassRotate != null) {
      compassRotate.setVisible(view.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D);
      navigationControls.add(compassRotate);
    }

    final TLspCompassNavigationControl compassPan = createCompassNavigationControl(true);
    if (compassPan != null) {
      compassPan.setVisible(view.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation2D);
      navigationControls.add(compassPan);
    }

    final TLspPanNavigationControl pan = createPanNavigationControl();
    if (pan != null) {
      pan.setVisible(view.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D);
      navigationControls.add(pan);
    }

    // Switches visibility when the view changes between 2D and 3D; a change between two
    // transformations of the same kind changes nothing.
    view.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent aEvt) {
        if ("viewXYZWorldTransformation".equals(aEvt.getPropertyName())) {
          if (aEvt.getNewValue() instanceof TLspViewXYZWorldTransformation3D &&
              aEvt.getOldValue() instanceof TLspViewXYZWorldTransformation2D) {
            // Visibility changes are posted to the AWT event thread, because the event may come
            // from another thread.
            TLcdAWTUtil.invokeLater(new Runnable() {
              @Override
              public void run() {
                if (compassRotate != null) {
                  compassRotate.setVisible(true);
                }
                if (compassPan != null) {
                  compassPan.setVisible(false);
                }
                if (pan != null) {
                  pan.setVisible(true);
                }
              }
            });
          } else if (aEvt.getNewValue() instanceof TLspViewXYZWorldTransformation2D &&
                     aEvt.getOldValue() instanceof TLspViewXYZWorldTransformation3D) {
            TLcdAWTUtil.invokeLater(new Runnable() {
              @Override
              public void run() {
                if (compassRotate != null) {
                  compassRotate.setVisible(false);
                }
                if (compassPan != null) {
                  compassPan.setVisible(true);
                }
                if (pan != null) {
                  pan.setVisible(false);
                }
              }
            });
          }
        }
      }
    });
  }

  /**
   * Resets the builder's configuration after building.
   */
  private void reset() {
    // This path is fixed and does not use the default image path set in the constructor.
    imagePath = "images/gui/navigationcontrols/small/";
    alwaysActive = false;
    compassEnabled = true;
    panEnabled = true;
    zoomEnabled = true;

    compassToolTipText = null;
    compassRingToolTipText = null;
    compassUpArrowToolTipText = null;
    panToolTipText = null;
    zoomToolTipText = null;
    altitudeToolTipText = null;

    magneticNorthMap = null;
  }

  /**
   * Creates a compass navigation control based on the configured properties.
   * The compass navigation control can contain the pan navigation control - in that case pass aPan = true - or not.
   *
   * @param aPan If the compass navigation control also has to contain the pan navigation control
   * @return The compass navigation control.
   */
  private TLspCompassNavigationControl createCompassNavigationControl(boolean aPan) {
    try {
      // The images come from a subfolder chosen by mode, so the image path must end with a
      // separator.
      TLspCompassNavigationControl compassNavigationControl = new TLspCompassNavigationControl(imagePath + (aPan ? "compasspan/" : "compass/"), view);
      compassNavigationControl.setInnerRingPan(aPan);

      compassNavigationControl.setToolTipText(compassToolTipText);
      compassNavigationControl.setRingToolTipText(compassRingToolTipText);
      compassNavigationControl.setUpArrowToolTipText(compassUpArrowToolTipText);
      if (magneticNorthMap != null) {
        compassNavigationControl.setMagneticNorthMap(magneticNorthMap);
      }
      return compassNavigationControl;
    } catch (IOException e) {
      // A missing or unreadable image folder is reported as null, not as an exception.
      return null;
    }
  }

  /**
   * Creates a pan navigation control based on the configured properties.
   *
   * @return The pan navigation control.
   */
  private TLspPanNavigationControl createPanNavigationControl() {
    try {
      TLspPanNavigationControl panNavigationControl = new TLspPanNavigationControl(imagePath + "pan/", view);
      panNavigationControl.setToolTipText(panToolTipText);
      return panNavigationControl;
    } catch (IOException e) {
      return null;
    }
  }

  /**
   * Creates a zoom navigation control based on the configured properties.
   *
   * @return The zoom navigation control.
   */
  private TLspZoomNavigationControl createZoomNavigationControl() {
    try {
      TLspZoomNavigationControl zoomNavigationControl = new TLspZoomNavigationControl(imagePath + "zoom/", view);
      zoomNavigationControl.setToolTipText(zoomToolTipText);
      return zoomNavigationControl;
    } catch (IOException e) {
      return null;
    }
  }

  /**
   * Creates an altitude exaggeration control based on the configured properties.
   *
   * @return The altitude exaggeration control.
   */
  private TLspAltitudeExaggerationControl createAltitudeExaggerationControl() {
    try {
      // Uses the zoom images; 1.0 and 5.0 are passed as constructor arguments.
      TLspAltitudeExaggerationControl altitudeExaggerationControl = new TLspAltitudeExaggerationControl(imagePath + "zoom/",
                                                                                                        view,
                                                                                                        1.0, 5.0);
      altitudeExaggerationControl.setToolTipText(altitudeToolTipText);
      return altitudeExaggerationControl;
    } catch (IOException e) {
      return null;
    }
  }


  /**
   * Builds a panel containing all the selected navigation controls.
   *
   * @param aAlwaysActive     if true then the navigation controls are always active,
   *                          if false the navigation controls are only active when the cursor hovers over the panel.
   * @param aComponents       The list of navigation controls to add to the panel.
   * @return The panel containing the given selection of navigation controls.
   */
  private JPanel buildPanel(boolean aAlwaysActive, List<Component> aComponents) {
    // Null, not an empty panel, when nothing is selected.
    if (aComponents.isEmpty()) {
      return null;
    }

    JPanel panel = new JPanel();
    panel.setOpaque(false);
    panel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    // Groups the controls and struts so that hovering anywhere in the group can activate them all,
    // unless always active.
    TLcdMouseOverGroup mouseOverGroup = new TLcdMouseOverGroup(aAlwaysActive);

    for (int i = 0; i < aComponents.size(); i++) {
      Component aComponent = aComponents.get(i);
      // indexOf returns the first match, so with the same component listed twice only the position
      // of its first occurrence decides whether a strut follows.
      if (aComponents.indexOf(aComponent) != aComponents.size() - 1) {
        panel.add(aComponent);
        // A 10-pixel gap as wide as the narrower neighbour, e.g. neighbours of 60 and 40 give a
        // 40x10 strut.
        JPanel strut = createStrut(10, aComponent.getPreferredSize().width, aComponents.get(i + 1).getPreferredSize().width);
        panel.add(strut);
        mouseOverGroup.add(aComponent);
        mouseOverGroup.add(strut);
      } else {
        panel.add(aComponent);
        mouseOverGroup.add(aComponent);
      }
    }

    return panel;
  }

  /**
   * Creates a panel of the given height that connects the two given navigation controls.
   *
   * @param aHeight the strut's height.
   * @param aWidth1 the width of the upper navigation control.
   * @param aWidth2 the width of the lower navigation control.
   * @return the transparent strut panel.
   */
  private JPanel createStrut(int aHeight, int aWidth1, int aWidth2) {
    // Fixed minimum, preferred and maximum size keep BoxLayout from stretching the gap.
    int width = Math.min(aWidth1, aWidth2);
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
