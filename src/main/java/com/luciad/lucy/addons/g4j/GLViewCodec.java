/*
 * Saves a 3D view in a Lucy workspace as a reference to the add-on's main split panel, not as the
 * view's own state. canEncodeObject accepts only a view that is a Swing component inside that
 * panel, and only when the workspace codec can encode the panel's reference. encodeObject writes
 * that reference as a single string property whose key starts with the prefix. createObject reads
 * the property back, decodes the panel, and returns the add-on's current view if the panel
 * resolves.
 */
package com.luciad.lucy.addons.g4j;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.view.opengl.ILcdGLView;

import java.awt.Component;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.swing.SwingUtilities;

/**
 * Workspace codec for the g4j ILcdGLView.
 */
class GLViewCodec extends ALcyWorkspaceObjectCodec {

  /**
   * The UID identifies this codec to the workspace, and the prefix starts the property key written
   * by encodeObject and read by createObject.
   */
  private final String uid;
  private final String prefix;
  private final TLcyG4JAddOn addOn;

  public GLViewCodec(String aUID, String aPrefix, TLcyG4JAddOn aAddOn) {
    uid = aUID;
    prefix = aPrefix;
    addOn = aAddOn;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    SplitPanelLayout main_panel = addOn.getMainPanel();
    // The order of the checks matters: the Component instanceof test comes before the cast inside
    // isDescendingFrom, and the null check on the main panel comes before it is used.
    return aObject instanceof ILcdGLView &&
        aObject instanceof Component &&
        main_panel != null &&
        SwingUtilities.isDescendingFrom((Component) aObject, main_panel) &&
        aWSCodec.canEncodeReference(main_panel);
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut)
      throws IOException, TLcyWorkspaceAbortedException {
    SplitPanelLayout main_panel = addOn.getMainPanel();
    // This relies on canEncodeObject having accepted the object, so the main panel is non-null and
    // its reference can be encoded.
    String glview_component_ref = aWSCodec.encodeReference(main_panel);

    ALcyProperties configuration = new TLcyStringProperties();
    configuration.putString(prefix + "GLViewComponent", glview_component_ref);

    // createObject reads this stream back with java.util.Properties.load, under the same prefixed
    // key.
    new TLcyStringPropertiesCodec().encode(configuration, aOut);
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn)
      throws IOException, TLcyWorkspaceAbortedException {

    Properties properties = new Properties();
    properties.load(aIn);

    String glview_component_ref = properties.getProperty(prefix + "GLViewComponent");

    // The decoded object is cast to SplitPanelLayout, matching the main panel that encodeObject
    // referenced.
    SplitPanelLayout glview_component = (SplitPanelLayout) aWSCodec.decodeReference(glview_component_ref);

    if (glview_component != null) {
      // The decoded panel only shows that the restore succeeded; the object returned is the
      // add-on's view, not the panel.
      return addOn.getGLView();
    } else {
      // A panel that does not resolve is reported to the workspace log listener as a failure, and
      // null is returned in place of a view.
      aWSCodec.getLogListener().fail(this,
                                     "Could not restore the reference to the 3D view");
      return null;
    }
  }

}
