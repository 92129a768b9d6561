/*
 * Label editor provider that replaces tile features with their cached copies, through the owning
 * layer, before asking the delegate for an editor.
 */
package com.luciad.fusion.painter.style;

import com.luciad.view.gxy.GXYLabelEditor;
import com.luciad.view.gxy.GXYLabelEditorProvider;

final class LabelEditorProviderMap extends FilteredProviderMap
        implements GXYLabelEditorProvider {

  private final GXYLabelEditorProvider delegate;

  public LabelEditorProviderMap(FusionVectorLayer owner, GXYLabelEditorProvider delegate) {
    super(owner);
    this.delegate = delegate;
  }

  @Override
  public GXYLabelEditor getGXYLabelEditor(Object object) {
    // Returns null without consulting the delegate when the object is a tile feature and there is
    // no cache or no cached entry.
    return (GXYLabelEditor) get(object);
  }

  protected GXYLabelEditor resolveDelegateLabelEditor(Object object) {
    return delegate.getGXYLabelEditor(object);
  }

  @Override
  public Object clone() {
    return new LabelEditorProviderMap(owner, (GXYLabelEditorProvider) delegate.clone());
  }

  @Override
  protected Object resolve(Object resolved) {
    return resolveDelegateLabelEditor(resolved);
  }

}
