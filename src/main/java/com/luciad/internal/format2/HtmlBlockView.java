package com.luciad.internal.format2;

import java.awt.Container;
import java.util.Locale;

import javax.swing.text.Element;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.BlockView;

/**
 * A block view rendering into an almost empty container: a simple container that only has a locale set.
 */
class HtmlBlockView extends BlockView {

  /**
   * Per-thread container that is shared by all view instances of that thread.
   */
  private static ThreadLocal<Container> containerHolder = ThreadLocal.withInitial(() -> {
    Container container = new Container();
    container.setLocale(Locale.getDefault());
    return container;
  });

  /**
   * Creates a new block view and loads all of its children.
   *
   * @param aViewRoot the element this view represents
   * @param aViewAxis the axis that is being managed by this block, {@link #X_AXIS} or {@link #Y_AXIS}
   */
  public HtmlBlockView(Element aViewRoot, int aViewAxis) {
    super(aViewRoot, aViewAxis);
    // Create all children immediately.
    loadChildren(getViewFactory());
    // Must come after loading children so the stylesheet attributes from the document are applied
    // to this block.
    setPropertiesFromAttributes();
  }

  @Override
  public Container getContainer() {
    return containerHolder.get();
  }

  @Override
  public ViewFactory getViewFactory() {
    return HtmlViewBuilder.EDITOR_KIT.getViewFactory();
  }
}
