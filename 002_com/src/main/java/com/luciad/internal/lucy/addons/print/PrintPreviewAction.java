/*
 * Action that opens a print preview for a map component. When performed, it checks its
 * collaborators and that a print service exists. It then asks the subclass for a print add-on
 * built from a fresh printable component and the current settings, snapshots the print options
 * into an undoable edit and schedules PreviewWindowOpener. Static helpers copy decoration, bounds,
 * icons and extended state between the application frame and the preview frame in both directions.
 * Subclasses supply the add-on and the settings.
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.BaseAction;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.UndoableSource;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.internal.lucy.boundedmodel.ModelChangeSource;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.print.AbstractPrintPreviewFactory;
import com.luciad.lucy.addons.print.ComponentViewHolder;
import com.luciad.lucy.addons.print.PrintViewBase;
import com.luciad.lucy.addons.print.PrintableComponentFactory;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.language.Language;
import com.luciad.view.ILcdView;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Action that opens a print preview window for a {@link ILcyGenericMapComponent}
 */
@SuppressWarnings("WeakerAccess")
public abstract class PrintPreviewAction<V extends ILcdView> extends BaseAction implements UndoableSource {

  /**
   * Environment handed to the preview window closer so it can reset the window containers.
   */
  protected ILcyLucyEnv fLucyEnv;
  protected PrintableComponentFactory printableFactory;
  protected ILcyGenericMapComponent mapComponent;
  protected AbstractPrintPreviewFactory previewFactory;
  /**
   * Its listeners receive the print-options edit when the preview closes with something to undo.
   */
  TLcdUndoSupport undoSupport = new TLcdUndoSupport(this);

  public PrintPreviewAction(AbstractPrintPreviewFactory aPreviewFactory, ILcyLucyEnv aLucyEnv, ILcyGenericMapComponent aMapComponent, PrintableComponentFactory aPrintableFactory) {
    previewFactory = aPreviewFactory;
    fLucyEnv = aLucyEnv;
    mapComponent = aMapComponent;
    printableFactory = aPrintableFactory;
    setName(Language.getString("Print Preview..."));
    setDisplayName(Language.getString("Print Preview..."));
    setIcon(TLcdIconFactory.create("print_preview"));
  }

  /**
   * Copies only when both are JFrames; any other pair, including a null side, is ignored.
   */
  static void copyUndecorated(Object aSource, Object aTarget) {
    if (aSource instanceof JFrame && aTarget instanceof JFrame) {
      ((JFrame) aTarget).setUndecorated(((JFrame) aSource).isUndecorated());
    }
  }

  /**
   * Location and size are copied for any two components, but icons and extended state only when
   * both are frames, so a null side leaves the target untouched.
   */
  static void copyWindowState(Object aSource, Object aTarget) {
    if (aSource instanceof Component && aTarget instanceof Component) {
      Component source = (Component) aSource;
      Component target = (Component) aTarget;
      target.setLocation(source.getLocation());
      target.setSize(source.getSize());
    }
    if (aSource instanceof Frame && aTarget instanceof Frame) {
      Frame source = (Frame) aSource;
      Frame target = (Frame) aTarget;
      target.setIconImages(source.getIconImages());
      target.setExtendedState(source.getExtendedState());
    }
  }

  public void addUndoableListener(ILcdUndoableListener aListener) {
    undoSupport.addUndoableListener(aListener);
  }

  public void removeUndoableListener(ILcdUndoableListener aListener) {
    undoSupport.removeUndoableListener(aListener);
  }

  /**
   * Returns a print add-on that will provide the print preview component.
   *
   * @param aFactory The printable component created for the map component.
   * @param aSettings The user's current print settings.
   * @return A non-empty print add-on instance.
   */
  protected abstract PrintViewBase createAddOn(ComponentViewHolder<V> aFactory, PropertyMap aSettings);

  public void actionPerformed(ActionEvent e) {
    ModelChangeSource.getInstance(fLucyEnv).fireChanged();

    final Object source = e.getSource();
    PropertyMap settings = getSettings();
    // If any of these is missing, the action does nothing and gives no message.
    if (mapComponent == null || settings == null ||
        printableFactory == null || previewFactory == null) {
      return;
    }

    // Returning here happens before the add-on is created, so no preview opens and nothing has to
    // be disposed.
    if (PrintUtils.findPrintService(settings) == null) {
      //can only start preview if there is atleast one printer available
      JOptionPane.showMessageDialog(
          TLcdAWTUtil.findParentFrame(source),
          Language.getString("Could not initialize printing because:") + "\n" +
          Language.getString("No printers are installed."),
          Language.getString("Warning"),
          JOptionPane.WARNING_MESSAGE
      );
      return;
    }

    // The printable component and the add-on are created anew each time the action runs, both from
    // the same settings map.
    PrintViewBase addOn = createAddOn(
        printableFactory.createPrintableComponent(mapComponent, settings),
        settings
    );

    Component component = mapComponent.getComponent();
    // The edit may be null; then no undo state is captured now or fired when the preview closes.
    PrintOptionUndoableEdit edit = PrintUtils.createPrintOptions(mapComponent.getMainView(), Language.getString("Edit Print Properties"), addOn.getProperties());
    if (edit != null) {
      edit.captureUndoState();
    }

    // The opener builds the preview frame, copies the application frame's state onto it and hides
    // the application frame.
    TLcdAWTUtil.invokeLater(new PreviewWindowOpener(this, component, addOn, edit));
  }

  public ILcyGenericMapComponent getMapComponent() {
    return mapComponent;
  }

  /**
   * Returns the current print settings, or null when none are available.
   */
  protected abstract PropertyMap getSettings();
}
