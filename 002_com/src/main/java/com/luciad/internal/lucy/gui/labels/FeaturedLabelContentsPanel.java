/*
 * Supplies the featured-label variant of the label contents panel: a non-strict codec, a feature
 * index editor bound to the featured indices key, and acceptance rules limited to
 * FeaturedLabelStyle. createEditor and updateEditor override the base hooks, and updateEditor
 * passes the model descriptor to the editor as its source.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.internal.lucy.style.codec.CodecMode;
import com.luciad.internal.lucy.style.codec.FeaturedLabelStyleContextCodec;
import com.luciad.internal.lucy.gui.controls.ContentsEditor;
import com.luciad.internal.lucy.gui.binding.FeatureIndexBinding;
import com.luciad.internal.lucy.map.contextmenu.ContextMenus;
import com.luciad.internal.view.lightspeed.labeling.featured.style.FeaturedLabelStyle;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.FeatureModelDescriptor;
import com.luciad.view.lightspeed.style.ALspStyle;

public class FeaturedLabelContentsPanel extends AbstractLabelPanel {

  /**
   * @return A codec for the featured label contents properties.
   */
  public static FeaturedLabelStyleContextCodec createProperties() {
    FeaturedLabelStyleContextCodec properties = new FeaturedLabelStyleContextCodec();
    properties.setStrict(false);
    properties.setCodecMode(CodecMode.PUBLIC_AND_PRIVATE_KEYS);
    return properties;
  }

  /**
   * Creates a new FeaturedLabelContentsPanel.
   *
   * @param title     the title passed to the superclass
   * @param unitsEnv the Lucy environment passed to the superclass
   */
  public FeaturedLabelContentsPanel(String title, ILcyLucyEnv unitsEnv) {
    super(title, createProperties(), unitsEnv);
  }

  protected FeatureIndexBinding createFeaturedEditor() {
    // The editor starts with an empty index array on a fresh map, and its key must match
    // getPropertyName.
    return new FeatureIndexBinding(host, new PropertyMap(), "labelContents.featured.indices", null, new int[0]);
  }

  @Override
  protected boolean isSupported(ALspStyle style) {
    return style instanceof FeaturedLabelStyle;
  }

  protected void applyContents(ILcdModel context, ILcdModelDescriptor descriptor, FeatureIndexBinding editor) {
    // The descriptor must be a FeatureModelDescriptor, otherwise the cast throws
    // ClassCastException.
    editor.setSource((FeatureModelDescriptor) descriptor);
  }

  @Override
  protected String getPropertyName() {
    return "labelContents.featured.indices";
  }

  @Override
  public boolean canSetObject(Object object) {
    if (super.canSetObject(object)) {
      // Once the base check passes, a single object, including null, is accepted; an array also
      // needs ContextMenus.hasSharedDescriptor to report a shared FeaturedLabelStyle descriptor
      // across its elements.
      if (object != null && object.getClass().isArray()) {
        return ContextMenus.hasSharedDescriptor((Object[]) object, FeaturedLabelStyle.class);
      } else {
        return true;
      }
    }
    // Reached only when the base check failed, so the base answer is returned.
    return super.canSetObject(object);
  }

  @Override
  protected void updateEditor(ILcdModel context, ILcdModelDescriptor descriptor, ContentsEditor editor) {
    // The cast holds because createEditor returns a FeatureIndexBinding.
    applyContents(context, descriptor, (FeatureIndexBinding) editor);
  }

  @Override
  protected ContentsEditor createEditor() {
    return createFeaturedEditor();
  }

}
