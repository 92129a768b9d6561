/*
 * Registers JavaBeans property editors for the numeric primitives and their wrappers, strings and
 * colors, and installs Swing implementations as the shared dialog manager, GUI factory and bean
 * GUI factory. The two static methods are independent, but the property editor finder installed by
 * initializeBeanGui falls back to the PropertyEditorManager registry, so editors added by
 * registerPrimitiveEditors are found that way. The bean GUI factory shows paintable editors that
 * have a custom editor on a canvas, and centers the dialogs from its three overridden dialog
 * methods when they are windows.
 */
package com.luciad.lucy;

import com.luciad.beans.ILcdBeanEditor;
import com.luciad.beans.ILcdPropertyDialog;
import com.luciad.beans.ILcdPropertyEditorFinder;
import com.luciad.beans.TLcdBeanGUIFactory;
import com.luciad.beans.TLcdByteEditor;
import com.luciad.beans.TLcdDoubleEditor;
import com.luciad.beans.TLcdFloatEditor;
import com.luciad.beans.TLcdIntegerEditor;
import com.luciad.beans.TLcdLongEditor;
import com.luciad.beans.TLcdShortEditor;
import com.luciad.beans.TLcdStringEditor;
import com.luciad.beans.swing.TLcdBeanGUIFactorySW;
import com.luciad.beans.swing.TLcdPropertyCanvasSW;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdGUIManager;
import com.luciad.gui.TLcdUserDialog;
import com.luciad.gui.swing.TLcdDialogManagerSW;
import com.luciad.gui.swing.TLcdGUIFactorySW;
import com.luciad.internal.lucy.gui.TLinColorPropertyEditor;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;

/**
 * Registers the property editors and installs the Swing dialog, GUI and bean GUI factories.
 */
class BeanGuiInitializer {

  /**
   * Used only to report a failed editor registration.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(BeanGuiInitializer.class.getName());

  /**
   * Register the primitive editors class
   */
  static void registerPrimitiveEditors() {
    try {
      // Each type is registered twice, as primitive class and as wrapper class, because the
      // registry is keyed by the exact Class object: a property declared as double would not find
      // an editor registered only for Double.
      PropertyEditorManager.registerEditor(double.class, TLcdDoubleEditor.class);
      PropertyEditorManager.registerEditor(Double.class, TLcdDoubleEditor.class);
      PropertyEditorManager.registerEditor(int.class, TLcdIntegerEditor.class);
      PropertyEditorManager.registerEditor(Integer.class, TLcdIntegerEditor.class);
      PropertyEditorManager.registerEditor(float.class, TLcdFloatEditor.class);
      PropertyEditorManager.registerEditor(Float.class, TLcdFloatEditor.class);
      PropertyEditorManager.registerEditor(long.class, TLcdLongEditor.class);
      PropertyEditorManager.registerEditor(Long.class, TLcdLongEditor.class);
      PropertyEditorManager.registerEditor(byte.class, TLcdByteEditor.class);
      PropertyEditorManager.registerEditor(Byte.class, TLcdByteEditor.class);
      PropertyEditorManager.registerEditor(short.class, TLcdShortEditor.class);
      PropertyEditorManager.registerEditor(Short.class, TLcdShortEditor.class);
      PropertyEditorManager.registerEditor(String.class, TLcdStringEditor.class);
      PropertyEditorManager.registerEditor(Color.class, TLinColorPropertyEditor.class);
    } catch (SecurityException e) {
      // A SecurityException stops the remaining registrations; any editors registered before it
      // stay in place, and the failure is only logged.
      sLogger.error("Cannot register property editors for primitive types", "initializeBeans");
    }
  }


  /**
   * Initializes the various GUI widget factories.
   */
  static void initializeBeanGui() {
    // These are global shared settings, so a later call replaces the factories installed by an
    // earlier one.
    TLcdUserDialog.setDialogManager(new TLcdDialogManagerSW());
    TLcdGUIManager.setSharedGUIFactory(new TLcdGUIFactorySW());

    // Bean GUI stuff
    TLcdBeanGUIFactorySW beanGUIFactory = new TLcdBeanGUIFactorySW() {
      @Override
      public Component createPropertyEditorComponent(
          PropertyEditor aPropertyEditor, ILcdBeanEditor aILcdBeanEditor
      ) {
        // An editor must both paint its value and offer a custom editor to get the canvas; every
        // other editor gets the component the superclass would create.
        if (aPropertyEditor.isPaintable() && aPropertyEditor.supportsCustomEditor()) {
          return new TLcdPropertyCanvasSW(aPropertyEditor);
        }
        return super.createPropertyEditorComponent(aPropertyEditor, aILcdBeanEditor);
      }

      @Override
      public ILcdPropertyDialog createPropertyDialog(
          ILcdBeanEditor aBeanEditor, Component component, Frame frame, String title, boolean modal
      ) {
        ILcdPropertyDialog property_dialog =
            super.createPropertyDialog(aBeanEditor, component, frame, title, modal);
        // Each overload builds the dialog through the superclass and then centers it before
        // returning.
        centerDialog(property_dialog);
        return property_dialog;
      }

      @Override
      public ILcdPropertyDialog createPropertyDialog(
          PropertyEditor aPropertyEditor, Frame frame, boolean modal
      ) {
        ILcdPropertyDialog property_dialog =
            super.createPropertyDialog(aPropertyEditor, frame, modal);
        centerDialog(property_dialog);
        return property_dialog;
      }

      @Override
      public ILcdPropertyDialog createPropertyDialog(
          PropertyEditor aPropertyEditor, Frame frame, String title, boolean modal
      ) {
        ILcdPropertyDialog property_dialog =
            super.createPropertyDialog(aPropertyEditor, frame, title, modal);
        centerDialog(property_dialog);
        return property_dialog;
      }

      // Only a dialog whose component is an AWT Window is centered; any other component is left
      // where it is.
      private void centerDialog(ILcdPropertyDialog aProperty_dialog) {
        Component dialog_component = aProperty_dialog.getComponent();
        if (dialog_component instanceof Window) {
          TLcdAWTUtil.centerWindow((Window) dialog_component);
        }
      }
    };
    // Strings shown by the factory go through the Lucy language translator.
    beanGUIFactory.setStringTranslator(TLcyLang.getStringTranslator());
    // Published as the shared factory only after it has been fully configured.
    TLcdBeanGUIFactory.setSharedBeanGUIFactory(beanGUIFactory);

    // Looks for the descriptor's editor class first, then for an editor of the property type,
    // then for an editor of the value's class.
    TLcdBeanGUIFactory.defaultPropertyEditorFinder = new ILcdPropertyEditorFinder() {
      public PropertyEditor findPropertyEditor(
          Object aObject, Object aPropertyValue, PropertyDescriptor aPropertyDescriptor
      ) {
        PropertyEditor property_editor = null;
        // Hidden properties never get an editor; null is returned before any lookup.
        if (aPropertyDescriptor.isHidden()) {
          return property_editor;
        }
        try {
          Class<?> pec = aPropertyDescriptor.getPropertyEditorClass();
          if (pec != null) {
            // If the editor class cannot be instantiated or is not a PropertyEditor, the exception
            // is swallowed and the lookup falls through to the property type.
            property_editor = (PropertyEditor) pec.newInstance();
            return property_editor;
          }
        } catch (Exception e) {
          // ignore
        }
        if (property_editor == null) {
          try {
            // Looks up the registry, which includes the editors added by registerPrimitiveEditors.
            property_editor = PropertyEditorManager.findEditor(aPropertyDescriptor.getPropertyType());
          } catch (Exception e) {
            // ignore
          }
        }
        if (property_editor == null) {
          try {
            // With a null property value, getClass throws a NullPointerException that is
            // swallowed, so the finder then returns null.
            property_editor = PropertyEditorManager.findEditor(aPropertyValue.getClass());
          } catch (Exception e) {
            // ignore
          }
        }
        return property_editor;
      }
    };
  }
}
