package com.luciad.lucy.addons.tea.shapevisibility.lightspeed;

import com.luciad.internal.lucy.gui.labels.k;
import com.luciad.internal.lucy.gui.a_2;
import com.luciad.internal.lucy.gui.c.W;
import com.luciad.internal.lucy.style.codec.z;
import com.luciad.lucy.gui.bj;
import com.luciad.util.TLcdColorMap;

import javax.swing.JLabel;

class ShapeVisibilityColorEditor extends k {

  /**
   * These keys must match the property suffixes that ColorSettingsPersister reads and writes.
   */
  private static final String VISIBLE_COLOR_KEY = "visibleColor";
  private static final String INVISIBLE_COLOR_KEY = "invisibleColor";
  private static final String UNCERTAIN_COLOR_KEY = "uncertainColor";
  private static final String OUTSIDE_SHAPE_COLOR_KEY = "outsideShapeColor";
  private static final String NOT_COMPUTED_COLOR_KEY = "notComputedColor";

  private final com.luciad.lucy.ILcyLucyEnv fLucyEnv;

  W fVisibleEditor;
  W fInvisibleEditor;
  W fUncertainEditor;
  W fOutsideShapeEditor;
  W fNotComputedEditor;

  /**
   * The settings persist both public and private keys, through the persister that also stores the
   * five visibility colors.
   */
  public static z createSettings() {
    z result = new ColorSettingsPersister();
    result.a(com.luciad.internal.lucy.k.a.c.b.PUBLIC_AND_PRIVATE_KEYS);
    result.lL(false);
    return result;
  }

  /**
   * Order matters here: the editors must exist before they are registered and laid out.
   */
  ShapeVisibilityColorEditor(String aDisplayName, com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    super(aDisplayName, createSettings());
    fLucyEnv = aLucyEnv;
    createColorEditors();
    addEditors();
    initGUI();
    onInitialized();
  }

  @Override
  public boolean canSetObject(Object aObject) {
    return super.canSetObject(aObject) && ShapeVisibilityCustomizerProvider.isShapeVisibilityCandidate(aObject);
  }

  private void createColorEditors() {
    // The editors share one fresh property set, so their initial values come only from the
    // defaults below.
    com.luciad.lucy.util.properties.TLcyStringProperties properties = new com.luciad.lucy.util.properties.TLcyStringProperties();

    ap colorMap = com.luciad.internal.lucy.addons.tea.f.c.dCh();
    // The defaults are looked up in the shared color map at fixed special values, -32767 through
    // -32763. The same values are used in ColorSettingsPersister, and both must stay in step.
    this.fVisibleEditor = new W(fLucyEnv, properties, VISIBLE_COLOR_KEY, colorMap.jr(-32767.0));
    this.fInvisibleEditor = new W(fLucyEnv, properties, INVISIBLE_COLOR_KEY, colorMap.jr(-32766.0));
    this.fUncertainEditor = new W(fLucyEnv, properties, UNCERTAIN_COLOR_KEY, colorMap.jr(-32765.0));
    this.fOutsideShapeEditor = new W(fLucyEnv, properties, OUTSIDE_SHAPE_COLOR_KEY, colorMap.jr(-32764.0));
    this.fNotComputedEditor = new W(fLucyEnv, properties, NOT_COMPUTED_COLOR_KEY, colorMap.jr(-32763.0));
  }

  private void initGUI() {
    bj builder = bj.fII();

    JLabel visibleLabel = new JLabel(com.luciad.lucy.util.language.TLcyLang.getString("Visible"));
    JLabel invisibleLabel = new JLabel(com.luciad.lucy.util.language.TLcyLang.getString("Invisible"));
    JLabel uncertainLabel = new JLabel(com.luciad.lucy.util.language.TLcyLang.getString("Uncertain"));
    JLabel outsideShapeLabel = new JLabel(com.luciad.lucy.util.language.TLcyLang.getString("Outside shape"));
    JLabel notComputedLabel = new JLabel(com.luciad.lucy.util.language.TLcyLang.getString("Not computed"));

    builder.
               fIJ().
               g(visibleLabel, this.fVisibleEditor.getComponent()).
               fIK().
               fIJ().
               g(invisibleLabel, this.fInvisibleEditor.getComponent()).
               fIK().
               fIJ().
               g(uncertainLabel, this.fUncertainEditor.getComponent()).
               fIK().
               fIJ().
               g(outsideShapeLabel, this.fOutsideShapeEditor.getComponent()).
               fIK().
               fIJ().
               g(notComputedLabel, this.fNotComputedEditor.getComponent()).
               fIK();

    // Each label is linked to its editor component.
    a_2.a(this.fVisibleEditor.getComponent(), visibleLabel, null);
    a_2.a(this.fInvisibleEditor.getComponent(), invisibleLabel, null);
    a_2.a(this.fUncertainEditor.getComponent(), uncertainLabel, null);
    a_2.a(this.fOutsideShapeEditor.getComponent(), outsideShapeLabel, null);
    a_2.a(this.fNotComputedEditor.getComponent(), notComputedLabel, null);

    builder.populate(this);
  }

  private void addEditors() {
    a(this.fVisibleEditor);
    a(this.fInvisibleEditor);
    a(this.fUncertainEditor);
    a(this.fOutsideShapeEditor);
    a(this.fNotComputedEditor);
  }

  /**
   * This hook runs last in the constructor and currently does nothing.
   */
  private void onInitialized() {
  }

}
