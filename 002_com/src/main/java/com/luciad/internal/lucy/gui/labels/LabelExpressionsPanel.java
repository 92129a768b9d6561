/*
 * A label panel that edits the label expressions of LabelStyle layers. The editor and the watched
 * property both use the key "labelContents.dataObject.expressions", so clearing the expressions to
 * an empty string makes the panel invalid. Binding passes the layer's model and its descriptor,
 * cast to DataModelDescriptor, to the ExpressionsEditor.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.internal.lucy.gui.editors.ExpressionsEditor;
import com.luciad.internal.lucy.gui.editors.PropertyEditor;
import com.luciad.internal.lucy.map.contextmenu.ContextMenus;
import com.luciad.internal.lucy.settings.style.codec.KeyMode;
import com.luciad.internal.lucy.settings.style.codec.LabelStyleCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.PropertyHolder;
import com.luciad.model.DataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.view.lightspeed.labeling.styles.text.LabelStyle;
import com.luciad.view.lightspeed.style.ALspStyle;

/**
 * Panel to edit labels
 */
public class LabelExpressionsPanel extends AbstractLabelPanel {

  /**
   * Static because the options are passed to the super constructor before the instance exists. Key
   * prefixes are off, and both public and private keys are used.
   */
  public static LabelStyleCodec createOptions() {
    LabelStyleCodec options = new LabelStyleCodec();
    options.setPrefixEnabled(false);
    options.setKeyMode(KeyMode.PUBLIC_AND_PRIVATE_KEYS);
    return options;
  }

  public LabelExpressionsPanel(String title, ILcyLucyEnv env) {
    super(title, createOptions(), env);
  }

  protected ExpressionsEditor createExpressionsEditor() {
    // This key must match getPropertyName(); otherwise EmptyTextListener would watch a property
    // the editor never changes.
    return new ExpressionsEditor(host, new PropertyHolder(), "labelContents.dataObject.expressions", null, null);
  }

  @Override
  protected boolean isSupported(ALspStyle style) {
    return style instanceof LabelStyle;
  }

  protected void bindExpressions(ILcdModel model, ILcdModelDescriptor modelDescriptor, ExpressionsEditor editor) {
    // The cast requires the model descriptor to be a DataModelDescriptor.
    editor.bind(model, (DataModelDescriptor) modelDescriptor);
  }

  @Override
  protected String getPropertyName() {
    return "labelContents.dataObject.expressions";
  }

  @Override
  public boolean canSetObject(Object object) {
    if(!super.canSetObject(object)) {
      return false;
    }
    // make sure all styles are of type LabelStyle
    if(object != null && object.getClass().isArray()) {
      // An array is accepted only when ContextMenus.hasSharedModelTypes accepts it for LabelStyle.
      // Null and non-array objects pass once the superclass accepts them.
      return ContextMenus.hasSharedModelTypes((Object[]) object, LabelStyle.class);
    }
    return true;
  }

  @Override
  protected void bind(ILcdModel model, ILcdModelDescriptor modelDescriptor, PropertyEditor editor) {
    // The editor always comes from createEditor here, so the cast to ExpressionsEditor holds.
    bindExpressions(model, modelDescriptor, (ExpressionsEditor) editor);
  }

  @Override
  protected PropertyEditor createEditor() {
    return createExpressionsEditor();
  }
}
