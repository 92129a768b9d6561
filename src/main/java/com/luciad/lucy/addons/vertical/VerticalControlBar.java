package com.luciad.lucy.addons.vertical;

import com.luciad.internal.samples.common.ComponentSizes;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.lucy.gui.TLcyActionBarManager;
import com.luciad.lucy.gui.TLcyActionBarMediatorBuilder;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.gui.TLcyToolBar;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdDisposable;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.vertical.ILcdVVModel;
import com.luciad.view.vertical.TLcdVVAltitudeRangeSliderJPanel;
import com.luciad.view.vertical.TLcdVVJPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.Format;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel that provides controls that correspond to the given {@link com.luciad.view.vertical.TLcdVVJPanel}.
 * It contains a tool bar with buttons to perform several actions or toggle
 * settings related to the vertical viewer.
 */
class VerticalControlBar extends JPanel implements ILcdDisposable {

  private static final String toolBarId = "vvToolBar";

  static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(VerticalControlBar.class.getName());

  private final VerticalViewModel verticalViewModel;
  /**
   * Keeps this panel's view model bound to the map selection; lockAction toggles it.
   */
  private final VerticalViewAutoUpdater lockHandler = new VerticalViewAutoUpdater();
  private final VerticalMinMaxAction altitudeRangeAction;
  private final VerticalHeightAction heightAction;
  private final ALcyActiveSettable polylineActiveSettable = new PolylineActiveSettable();
  private final LockAction lockAction = new LockAction(lockHandler);

  private final ILcyLucyEnv fLucyEnv;
  private final ALcyProperties configuration;
  private final Container verticalViewPanel;

  /**
   * Constructs a new VerticalControlBar for a TLcdVVJPanel.
   *
   * @param aLucyEnv                         Associated Lucy environment
   * @param aShowDTEDLevelChooser            whether the DTED level chooser should be shown
   * @param aVVPanel                         VV panel.
   * @param aVVAltitudeRangeSliderJPanel     The altitude range slider in the VV panel.
   * @param aConfiguration                   The VV add-on configuration defining which actions are present.
   * @param aVerticalViewPanel               The VV main panel.
   */
  public VerticalControlBar(ILcyLucyEnv aLucyEnv, boolean aShowDTEDLevelChooser, final TLcdVVJPanel aVVPanel, TLcdVVAltitudeRangeSliderJPanel aVVAltitudeRangeSliderJPanel,
                            ALcyProperties aConfiguration, Container aVerticalViewPanel) {

    fLucyEnv = aLucyEnv;
    configuration = aConfiguration;
    verticalViewPanel = aVerticalViewPanel;

    // This panel owns the model, and the model also serves as the action bar context, so dispose
    // releases that context.
    verticalViewModel = new VerticalViewModel(aLucyEnv);

    heightAction = new VerticalHeightAction(aLucyEnv, this);
    altitudeRangeAction = new VerticalMinMaxAction(aLucyEnv, aVVPanel, aVVAltitudeRangeSliderJPanel);

    // The toolbar must exist before binding, so the enabled state is already initialised when the
    // model first changes.
    initToolBar(aLucyEnv, aShowDTEDLevelChooser, aVVPanel);
    bindVerticalView(aLucyEnv, aVVPanel);
  }

  private void bindVerticalView(final ILcyLucyEnv aLucyEnv, final TLcdVVJPanel aVVPanel) {
    verticalViewModel.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        VerticalViewModel model = (VerticalViewModel) e.getSource();

        //
        // When the last object/model are set to null, also set the model of the view to null.
        //

        if (model.getObject() == null || model.getModel() == null) {
          aVVPanel.setVVModel(null);
        } else {
          aVVPanel.setVVModel((ILcdVVModel) e.getSource());
        }
      }
    });

    // Bind VV to selection in the map
    lockHandler.attach(verticalViewModel, aLucyEnv);
  }

  @Override
  public void dispose() {
    fLucyEnv.getUserInterfaceManager().getActionBarManager().disposeContext(verticalViewModel);
  }

  /**
   * Returns whether a polyline is active.
   *
   * @return True if a polyline is active, false otherwise.
   */
  public boolean isPolylineActive() {
    return polylineActiveSettable.isActive();
  }

  /**
   * Sets whether a polyline should be active or not.
   *
   * @param aSelected True if a polyline should be active, false otherwise.
   */
  public void setPolylineActive(boolean aSelected) {
    polylineActiveSettable.setActive(aSelected);
  }

  /**
   * @return the desired height above ground for point in the polyline.
   */
  public double getHeightAboveGround() {
    return heightAction.getHeight();
  }

  /**
   * Set the desired height above ground for the point(s) in the polyline.
   *
   * @param aHeight The desired height above ground.
   */
  public void setHeightAboveGround(double aHeight) {
    heightAction.setHeight(aHeight);
  }

  /**
   * Return the VV model.
   *
   * @return the VV model.
   */
  public VerticalViewModel getVerticalViewModel() {
    return verticalViewModel;
  }

  /**
   * Returns whether the vertical viewer is currently locked.
   *
   * @return True if the vertical viewer is locked, false otherwise.
   */
  public boolean isLocked() {
    return lockHandler.isLocked();
  }

  /**
   * Locks the vertical viewer to the given object in the given layer.
   *
   * @param aObject         An object in a model.
   * @param aObjectModel    A model containing the given object.
   * @param aLayer          A layer containing the given model, used for styling.
   * @param aMapComponent   A map component containing the given layer.
   */
  public void lockToObject(Object aObject, ILcdModel aObjectModel, ILcdLayer aLayer, ILcyGenericMapComponent aMapComponent) {
    // Unlocks first so that a failed tryLock leaves the viewer unlocked rather than locked to the
    // old object.
    unlock();
    if (tryLock(aObject, aObjectModel, aLayer, aMapComponent)) {
      lockAction.setActive(true);
    }
  }

  /**
   * Unlocks the vertical viewer.
   */
  public void unlock() {
    lockAction.setActive(false);
  }

  /**
   * Attempts to lock to the given object and returns whether the object is a valid and lockable object.
   *
   * @param aObject         An object in a model.
   * @param aObjectModel    A model containing the given object.
   * @param aLayer          A layer containing the given model, used for styling.
   * @param aMapComponent   A map component containing the given layer.
   * @return True if the object was a valid and lockable object, false otherwise.
   */
  public boolean tryLock(Object aObject, ILcdModel aObjectModel, ILcdLayer aLayer, ILcyGenericMapComponent aMapComponent) {
    return lockHandler.applyDomainObject(aObject, aObjectModel, aLayer, aMapComponent);
  }

  /**
   * Returns the vertical control bar used to control the provided component, or <code>null</code> if no vertical control bar controls the component.
   * This method should be called with the vertical view main panel.
   *
   * @param aComponent a component
   * @return a VV control bar, or <code>null</code>
   */
  public static VerticalControlBar findControlBar(Component aComponent) {
    if (aComponent instanceof VerticalControlBar) {
      return (VerticalControlBar) aComponent;
    } else if (aComponent instanceof Container) {
      Container container = (Container) aComponent;
      int child_count = container.getComponentCount();
      for (int index = 0; index < child_count; index++) {
        Component component = container.getComponent(index);
        VerticalControlBar controlBar = findControlBar(component);
        if (controlBar != null) {
          return controlBar;
        }
      }
    }
    return null;
  }

  static JPanel wrapInPanel(JComponent aComponent) {
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(aComponent, BorderLayout.CENTER);
    panel.setOpaque(false);
    return panel;
  }

  static JToolBar wrapInToolBar(JComponent aComponent) {
    JToolBar bar = new JToolBar();
    ComponentSizes.makeFlat(bar);
    bar.add(aComponent);
    return bar;
  }

  private void initToolBar(ILcyLucyEnv aLucyEnv, boolean aShowDTEDLevelChooser, final TLcdVVJPanel aVVPanel) {
    TLcyToolBar toolBar = new TLcyToolBar();
    TLcyActionBarManager actionBarManager = aLucyEnv.getUserInterfaceManager().getActionBarManager();
    TLcyActionBarMediatorBuilder.newInstance(actionBarManager)
            .sourceActionBar(toolBarId, verticalViewModel)
            .targetActionBar(toolBar)
            .bidirectional()
            .mediate();
    // Toolbar properties are read from keys prefixed with "TLcyVerticalViewAddOn.vvToolBar.".
    toolBar.setProperties(configuration.subset("TLcyVerticalViewAddOn." + toolBarId + "."));
    if (verticalViewPanel instanceof JComponent) {
      TLcyActionBarUtil.mediateAcceleratorKeys(toolBar, (JComponent) verticalViewPanel);
    }
    TLcyActionBarUtil.insertInConfiguredActionBars(lockAction, verticalViewModel, actionBarManager, configuration);
    // The DTED chooser is added only on request; every action is registered with the model as
    // context, so dispose removes them together.
    if (aShowDTEDLevelChooser) {
      TLcyActionBarUtil.insertInConfiguredActionBars(new DtedChooserAction(verticalViewModel), verticalViewModel, actionBarManager, configuration);
    }
    TLcyActionBarUtil.insertInConfiguredActionBars(polylineActiveSettable, verticalViewModel, actionBarManager, configuration);
    TLcyActionBarUtil.insertInConfiguredActionBars(heightAction, verticalViewModel, actionBarManager, configuration);
    TLcyActionBarUtil.insertInConfiguredActionBars(altitudeRangeAction, verticalViewModel, actionBarManager, configuration);
    setLayout(new BorderLayout());
    add(toolBar.getComponent(), BorderLayout.NORTH);

    // Any panel property change re-evaluates the controls: the range slider needs a model, and the
    // height controls also need an editable model.
    aVVPanel.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        ILcdVVModel model = aVVPanel.getVVModel();
        setRangeSliderEnabled(model != null);
        setHeightControlsEnabled(model != null && model.isEditable());
      }
    });
    // Starts disabled, because no model is set yet.
    setRangeSliderEnabled(false);
    setHeightControlsEnabled(false);
  }

  private void setRangeSliderEnabled(boolean aEnabled) {
    altitudeRangeAction.setEnabled(aEnabled);
  }

  private void setHeightControlsEnabled(boolean aEnabled) {
    polylineActiveSettable.setEnabled(aEnabled);
    heightAction.setEnabled(aEnabled);
  }

  /**
   * Sets the altitude format for the vertical viewer
   *
   * @param aAltitudeFormat an altitude format
   */
  public void setAltitudeFormat(Format aAltitudeFormat) {
    heightAction.setFormat(aAltitudeFormat);
  }

  /**
   * Returns whether the trace is enabled for this class.
   *
   * @return <code>true</code> when tracing is enabled, <code>false</code> otherwise
   */
  @Deprecated
  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Sets whether the trace is enabled for this class.
   *
   * @param aClassTraceOn <code>true</code> to enable logging, <code>false</code> otherwise
   */
  @Deprecated
  public static void setClassTraceOn(boolean aClassTraceOn) {
    // Replaces the shared static logger for every instance.
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }
}
