/*
 * Builds a bean customizer panel with one row per skybox face: a label, a file name field and a
 * browse button. Both pressing Enter in a field and picking a file end in setFace, which writes
 * the name to the skybox given through setObject and fires an "imageFileName" property change.
 * setObject must be called before edits can take effect; until then they are dropped.
 */
package com.luciad.internal.lucy.addons.g4j;

import com.luciad.lucy.addons.g4j.TLcySkybox;
import com.luciad.lucy.util.language.TLcyLang;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.BeanDescriptor;
import java.beans.Customizer;
import java.beans.IntrospectionException;
import java.beans.Introspector;

/**
 * Edits the images of the six faces of a {@link TLcySkybox}: one row a face, with the image file name and a button
 * to choose the file. Each change is set on the skybox at once.
 */
public class SkyboxCustomizer extends JPanel implements Customizer {

  /**
   * The names of the faces, in the order of the skybox's face indices (FRONT, BACK, LEFT, RIGHT, UP, DOWN); also
   * the last part of the configuration keys of the face images.
   */
  public static final String[] FACE_NAMES = {"front", "back", "left", "right", "up", "down"}; //NON-NLS

  /**
   * One field per face, indexed like FACE_NAMES, so field i shows the image of face index i.
   */
  private final JTextField[] fFileFields = new JTextField[FACE_NAMES.length];
  private TLcySkybox fSkybox;

  public SkyboxCustomizer() {
    super(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.insets = new Insets(2, 2, 2, 2);
    for (int i = 0; i < FACE_NAMES.length; i++) {
      // Copied into an effectively final local so that each lambda keeps its own face index rather
      // than the loop variable.
      final int face = i;
      gbc.gridy = i;
      gbc.gridx = 0;
      gbc.weightx = 0;
      gbc.fill = GridBagConstraints.NONE;
      add(new JLabel(TLcyLang.getString(FACE_NAMES[i])), gbc);
      fFileFields[i] = new JTextField(30);
      // A text field's action fires when Enter is pressed, not on each keystroke.
      fFileFields[i].addActionListener(e -> setFace(face, fFileFields[face].getText()));
      gbc.gridx = 1;
      gbc.weightx = 1;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      add(fFileFields[i], gbc);
      JButton browse = new JButton("...");
      browse.addActionListener(e -> chooseFile(face));
      gbc.gridx = 2;
      gbc.weightx = 0;
      gbc.fill = GridBagConstraints.NONE;
      add(browse, gbc);
    }
  }

  /**
   * @return whether this customizer is the one the skybox's bean information names, so a bean editor of the skybox
   *         shows it
   */
  public static boolean isConfigured() {
    try {
      BeanDescriptor descriptor = Introspector.getBeanInfo(TLcySkybox.class).getBeanDescriptor();
      // Compares class identity; a missing descriptor or a failed introspection counts as not
      // configured.
      return descriptor != null && descriptor.getCustomizerClass() == SkyboxCustomizer.class;
    } catch (IntrospectionException e) {
      return false;
    }
  }

  @Override
  public void setObject(Object aBean) {
    fSkybox = (TLcySkybox) aBean;
    for (int i = 0; i < FACE_NAMES.length; i++) {
      String fileName = fSkybox.getImageFileName(i);
      // A face without an image shows as an empty field.
      fFileFields[i].setText(fileName == null ? "" : fileName);
    }
  }

  private void chooseFile(int aFace) {
    JFileChooser chooser = new JFileChooser();
    chooser.setDialogTitle(TLcyLang.getString(FACE_NAMES[aFace]));
    if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
      String fileName = chooser.getSelectedFile().getPath();
      fFileFields[aFace].setText(fileName);
      setFace(aFace, fileName);
    }
  }

  private void setFace(int aFace, String aFileName) {
    // Edits made before setObject are ignored.
    if (fSkybox == null) {
      return;
    }
    String old = fSkybox.getImageFileName(aFace);
    // An empty field clears the face by storing null rather than the empty string.
    fSkybox.setImageFileName(aFileName.isEmpty() ? null : aFileName, aFace);
    // The event carries the raw text, so a cleared face reports an empty string as its new value
    // while the skybox holds null.
    firePropertyChange("imageFileName", old, aFileName);
  }
}
