/*
 * Two static setup steps for the GUI. registerPropertyEditors installs bean property editors for
 * the numeric primitives and their wrappers, String and Color in the JVM-wide
 * PropertyEditorManager. initGuiDefaults plugs Swing implementations, a string-translating handler
 * and a delegate into shared static registries. Both change global state, so their effect holds
 * for every later user in the same JVM.
 */
package com.luciad.lucy;

import com.luciad.beans.BeanDefaults;
import com.luciad.beans.ByteEditor;
import com.luciad.beans.DoubleEditor;
import com.luciad.beans.FloatEditor;
import com.luciad.beans.IntegerEditor;
import com.luciad.beans.LongEditor;
import com.luciad.beans.ShortEditor;
import com.luciad.beans.StringEditor;
import com.luciad.beans.support.TranslatableHandler;
import com.luciad.gui.GuiToolkit;
import com.luciad.gui.LayerHeightProviderFactoryWrapper;
import com.luciad.gui.swing.SwingLayerHeightProviderFactory;
import com.luciad.gui.swing.SwingToolkit;
import com.luciad.internal.lucy.gui.ColorPropertyEditor;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Color;
import java.beans.PropertyEditorManager;

class LucyInitializer {

  private static Logger sLogger = LoggerFactory.getLogger(LucyInitializer.class.getName());

  static void registerPropertyEditors() {
    try {
      // Replace the default property editors for primitive types, String and Color.
      PropertyEditorManager.registerEditor( Double.TYPE, DoubleEditor.class );
      // Both the primitive TYPE class and the wrapper class are registered because
      // PropertyEditorManager looks editors up by exact class, so an int property and an Integer
      // property resolve separately.
      PropertyEditorManager.registerEditor( Double.class, DoubleEditor.class );
      PropertyEditorManager.registerEditor( Integer.TYPE, IntegerEditor.class );
      PropertyEditorManager.registerEditor( Integer.class, IntegerEditor.class );
      PropertyEditorManager.registerEditor( Float.TYPE, FloatEditor.class );
      PropertyEditorManager.registerEditor( Float.class, FloatEditor.class );
      PropertyEditorManager.registerEditor( Long.TYPE, LongEditor.class );
      PropertyEditorManager.registerEditor( Long.class, LongEditor.class );
      PropertyEditorManager.registerEditor( Byte.TYPE, ByteEditor.class );
      PropertyEditorManager.registerEditor( Byte.class, ByteEditor.class );
      PropertyEditorManager.registerEditor( Short.TYPE, ShortEditor.class );
      PropertyEditorManager.registerEditor( Short.class, ShortEditor.class );
      PropertyEditorManager.registerEditor( String.class, StringEditor.class );
      PropertyEditorManager.registerEditor( Color.class, ColorPropertyEditor.class );
    }
    catch (SecurityException ignore) {
      // If registration is refused, the editors registered before the failing call stay in place
      // and the remaining ones are skipped.
      sLogger.error("Cannot register property editors for primitive types", "initializeBeans");
    }
  }

  static void initGuiDefaults() {
    // Set Lucy Swing-GUI stuff on the shared GUI stuff.
    LayerHeightProviderFactoryWrapper.setImplementation(new SwingLayerHeightProviderFactory());
    GuiToolkit.setImplementation( new SwingToolkit() );
    // The handler gets the shared Language translator before it is installed, so bean texts are
    // translated from the first use.
    TranslatableHandler handler = new LucyHandler();
    handler.setStringTranslator( Language.getStringTranslator() );
    BeanDefaults.setHandler( handler );
    BeanDefaults.delegate = new LucyDelegate();
  }
}
