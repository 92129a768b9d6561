/*
 * Saves and loads the labelling settings of a LabelPainter: the mode, the center-drawing flags,
 * and the editing-label flags, colors and font (the font through FontIo). The instance methods
 * ignore other painters and prepend the caller's prefix to this codec's prefix. The static helpers
 * can also be called directly.
 */
package com.luciad.internal.lucy.style.gxy;

import com.luciad.internal.lucy.util.io.FontIo;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.GxyPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.painter.LabelPainter;

/**
 * <p>
 * Codec for persisting label style properties.
 * </p>
 */
public class LabelStyleCodec implements StyleCodec{

  private String prefix;

  public LabelStyleCodec(String prefix) {
    this.prefix = prefix;
  }

  protected String getPrefix() {
    return prefix;
  }

  @Override
  public void writeStyle(ILcdGXYView view, GxyPainter aPainter, String prefix, ALcyProperties properties) {
    if (aPainter instanceof LabelPainter) {
      writeLabelStyle((LabelPainter)aPainter, prefix + getPrefix(), properties);
    }
  }

  @Override
  public void readStyle(ILcdGXYView view, GxyPainter aPainter, String prefix, ALcyProperties properties) {
    if (aPainter instanceof LabelPainter) {
      readLabelStyle(properties, prefix + getPrefix(), (LabelPainter)aPainter);
    }
  }

  /**
   * Writes one key per setting. readLabelStyle reads the same key names, so a key renamed here
   * must be renamed there as well, or that setting stops being restored.
   */
  public static void writeLabelStyle(LabelPainter aLabeling, String prefix, ALcyProperties properties) {
    properties.setInt(prefix + "mode", aLabeling.getMode());
    properties.setBoolean(prefix + "drawCenter", aLabeling.isDrawCenter());
    properties.setBoolean(prefix + "drawCenterWhenSelected", aLabeling.isDrawCenterWhenSelected());

    properties.setBoolean(prefix + "editingLabel", aLabeling.isEditingLabel());
    properties.setBoolean(prefix + "editingLabelFilled", aLabeling.isEditingLabelFilled());
    properties.setBoolean(prefix + "editingLabelFrame", aLabeling.isEditingLabelFrame());
    properties.setColor(prefix + "editingLabelBackground", aLabeling.getEditingLabelBackground());
    properties.setColor(prefix + "editingLabelForeground", aLabeling.getEditingLabelForeground());
    FontIo.writeFont(properties, prefix + "editingLabelFont", aLabeling.getEditingLabelFont());
  }

  /**
   * Every key falls back to the painter's current value. A missing key therefore leaves that
   * setting unchanged, and a partial property set restores only the settings it holds.
   */
  public static void readLabelStyle(ALcyProperties properties, String prefix, LabelPainter aLabeling) {
    aLabeling.setMode(properties.getInt(prefix + "mode", aLabeling.getMode()));
    aLabeling.setDrawCenter(properties.getBoolean(prefix + "drawCenter", aLabeling.isDrawCenter()));
    aLabeling.setDrawCenterWhenSelected(properties.getBoolean(prefix + "drawCenterWhenSelected", aLabeling.isDrawCenterWhenSelected()));

    aLabeling.setEditingLabel(properties.getBoolean(prefix + "editingLabel", aLabeling.isEditingLabel()));
    aLabeling.setEditingLabelFilled(properties.getBoolean(prefix + "editingLabelFilled", aLabeling.isEditingLabelFilled()));
    aLabeling.setEditingLabelFrame(properties.getBoolean(prefix + "editingLabelFrame", aLabeling.isEditingLabelFrame()));
    aLabeling.setEditingLabelBackground(properties.getColor(prefix + "editingLabelBackground", aLabeling.getEditingLabelBackground()));
    aLabeling.setEditingLabelForeground(properties.getColor(prefix + "editingLabelForeground", aLabeling.getEditingLabelForeground()));
    aLabeling.setEditingLabelFont(FontIo.readFont(properties, prefix + "editingLabelFont", aLabeling.getEditingLabelFont()));
  }
}
