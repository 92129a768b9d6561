/*
 * Form of five labeled text fields showing the grid parameters of the owner's reference: false
 * easting, false northing, scale, unit of measure and rotation in radians. The fields are filled
 * from the reference when the panel is built, and a single shared ParameterKeyListener commits
 * edits back.
 */
package com.luciad.reference;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

class ParametersPanel extends Panel {
  /**
   * Its reference must be non-null before construction, because the constructor reads every
   * initial value from it.
   */
  final GridReferenceCustomizer owner;

  Label labelFalseEasting;
  Label labelFalseNorthing;
  Label labelScale;
  Label labelUnitOfMeasure;
  Label labelRotation;

  TextField fieldFalseEasting;
  TextField fieldFalseNorthing;
  TextField fieldScale;
  TextField fieldUnitOfMeasure;
  TextField fieldRotation;

  ParameterKeyListener keyListener;
  /**
   * Color restored after a commit; non-commit keys switch a field to gray.
   */
  Color defaultForeground;

  ParametersPanel(GridReferenceCustomizer anOwner) {
    owner = anOwner;

    labelFalseEasting = new Label("false easting ", Label.RIGHT);
    labelFalseNorthing = new Label("false northing ", Label.RIGHT);
    labelScale = new Label("scale ", Label.RIGHT);
    labelUnitOfMeasure = new Label("unit of measure ", Label.RIGHT);
    labelRotation = new Label("rotation (rad) ", Label.RIGHT);

    fieldFalseEasting = new TextField();
    fieldFalseNorthing = new TextField();
    fieldScale = new TextField();
    fieldUnitOfMeasure = new TextField();
    fieldRotation = new TextField();

    keyListener = new ParameterKeyListener(this);
    // Taken from the panel itself, before any field can turn gray.
    defaultForeground = getForeground();

    // Zero rows lets the row count grow as needed; with two columns, each label is paired with the
    // field added right after it.
    setLayout(new GridLayout(0, 2));

    add(labelFalseEasting);
    add(fieldFalseEasting);
    fieldFalseEasting.setText(Double.toString(owner.reference.getFalseEasting()));
    fieldFalseEasting.addKeyListener(keyListener);

    add(labelFalseNorthing);
    add(fieldFalseNorthing);
    fieldFalseNorthing.setText(Double.toString(owner.reference.getFalseNorthing()));
    fieldFalseNorthing.addKeyListener(keyListener);

    add(labelScale);
    add(fieldScale);
    fieldScale.setText(Double.toString(owner.reference.getScale()));
    fieldScale.addKeyListener(keyListener);

    add(labelUnitOfMeasure);
    add(fieldUnitOfMeasure);
    fieldUnitOfMeasure.setText(Double.toString(owner.reference.getUnitOfMeasure()));
    fieldUnitOfMeasure.addKeyListener(keyListener);

    add(labelRotation);
    add(fieldRotation);
    fieldRotation.setText(Double.toString(owner.reference.getRotation()));
    fieldRotation.addKeyListener(keyListener);
  }

}
