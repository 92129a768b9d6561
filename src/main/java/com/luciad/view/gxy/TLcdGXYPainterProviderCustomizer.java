package com.luciad.view.gxy;

import com.luciad.beans.TLcdPropertyChangeDispatcher;
import com.luciad.beans.awt.TLcdMultiBeanEditorPanel;

import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * <p>This class is the designtime customizer for the TLcdGXYPainterProvider.</p>
 *
 * <p>It displays the painters that are registered in the provider
 * that is being customized. The painters displayed here are clones of the original
 * registered painters, taken from a clone of the provider.</p>
 * <p>When the TLcdGXYPainterProviderCustomizer is created by a
 * TLcdGXYPainterProviderEditor, changes are forwarded back to that editor to
 * keep it in sync. This is done in the PainterChangeForwarder inner class.</p>
 *
 * @see java.beans.Customizer
 * @see java.beans.PropertyEditor
 * @see TLcdGXYPainterProviderEditor
 * @see TLcdGXYPainterProviderBeanInfo
 * @see java.beans.BeanInfo
 */
public class TLcdGXYPainterProviderCustomizer extends TLcdMultiBeanEditorPanel implements Customizer {
  public static String defaultLabel = "Painters:";
  //-- Instance data
  private TLcdGXYPainterProvider provider;
  private TLcdGXYPainterProviderEditor editor;

  private TLcdPropertyChangeDispatcher fPropertyChangeDispatcher;

  public TLcdGXYPainterProviderCustomizer() {
    // Without an editor, edits only reach the listeners of this customizer.
    this(null);
  }

  public TLcdGXYPainterProviderCustomizer(TLcdGXYPainterProviderEditor aGXYPainterProviderEditor) {
    super(defaultLabel);
    editor = aGXYPainterProviderEditor;
    // The super call is needed because this class overrides addPropertyChangeListener to feed its
    // own dispatcher. changeListener is already set because field initializers run before this
    // line.
    super.addPropertyChangeListener(changeListener);
  }

  @Override
  public void setObject(Object aBean) {
    if (aBean instanceof TLcdGXYPainterProvider) {
      provider = (TLcdGXYPainterProvider)aBean;
      // The panel edits a clone, so the caller's provider stays untouched until a change is
      // forwarded.
      provider = (TLcdGXYPainterProvider)provider.clone();

      ILcdGXYPainter[] painters = provider.getGXYPainters();
      for (int i = 0; i < painters.length; i++) {
        addObject(painters[i].getDisplayName(), painters[i]);
      }
      //the top container is only shown when there is more than one painter to choose from
      if (painters.length > 1) {
        setTopContainerVisible(true);
      } else {
        setTopContainerVisible(false);
      }
    }
  }

  /**
   * Adds the specified PropertyChangeListener to the listener list.
   * The listener will be notified of changes made to the beans
   * being customized.
   */
  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    if( fPropertyChangeDispatcher == null){
        fPropertyChangeDispatcher = new TLcdPropertyChangeDispatcher();
    }
    fPropertyChangeDispatcher.addPropertyChangeListener(aPropertyChangeListener);
  }

  /**
   * Removes the specified PropertyChangeListener from the listener list.
   */
  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    if( fPropertyChangeDispatcher != null){
        fPropertyChangeDispatcher.removePropertyChangeListener(aPropertyChangeListener);
    }
  }

  /**
   * When notified that a certain bean editor within this panel
   * was changed, notifies all PropertyChangeListeners and updates the editor.
   **/
  class PainterChangeForwarder implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      if (fPropertyChangeDispatcher != null) {
        // The null name and null values only signal that some painter changed.
        PropertyChangeEvent my_event = new PropertyChangeEvent( this, null, null, null);
        fPropertyChangeDispatcher.dispatch(my_event);
      }
      if (editor != null) {
        // push a clone of the edited provider back to the editor
        editor.setValue(provider.clone());
      }
    }
  }

  private PainterChangeForwarder changeListener = new PainterChangeForwarder();

}
