/*
 * Decodes the same two-block ASTERIX file, places a track at its first point, and asks the
 * labeling algorithm for the label orientation and, through its stamp location provider, for the
 * place of one label.
 */
package com.luciad.lucy.addons.asterix.lightspeed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.format.asterix.ASTERIXTestFiles;
import com.luciad.format.asterix.TLcdASTERIXTrack;
import com.luciad.format.asterix.TLcdASTERIXTrajectory;
import com.luciad.model.ILcdModel;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.label.algorithm.ALspStampLabelLocationProvider;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import java.awt.Dimension;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Lightspeed ASTERIX format labels the moving tracks beside them, turned 120 degrees
 * clockwise from their direction of movement, at 10 pixels from the track. The file is decoded the
 * way the ASTERIX decoder does behind its licence check (as are Lightspeed layers, so the
 * algorithm is asked for the place of a label directly).
 */
class ASTERIXTrackLabelingAlgorithmTest {

  @TempDir
  Path fDirectory;

  @Test
  void labelOfATrackMovingNorthGoesEastSouthEast() throws Exception {
    ILcdModel trajectories = ASTERIXTestFiles.decode(ASTERIXTestFiles.writeAsterix(
        fDirectory, ASTERIXTestFiles.trackBlock(5, 3600, 10, 0, "KLM123"), ASTERIXTestFiles.trackBlock(5, 3604, 10, 1, "KLM123"))).getModel(0);
    TLcdASTERIXTrack track = new TLcdASTERIXTrack((TLcdASTERIXTrajectory) trajectories.elements().nextElement());
    // Index 0 puts the track at its first report, from which it moves north toward the second.
    track.updateForIndex(0);
    ASTERIXTrackLabelingAlgorithm algorithm = new ASTERIXTrackLabelingAlgorithm(trajectories.getModelReference());

    // Moving north is a heading of 0, so the orientation is 0 + 120 = 120 degrees.
    assertEquals(120, algorithm.getOrientation(track), 0.1);

    // calculateLocation writes its result into this point instead of returning it.
    TLcdXYZPoint corner = new TLcdXYZPoint();
    ((ALspStampLabelLocationProvider) algorithm.getLabelLocationProvider()).calculateLocation(
        0, new TLspLabelID(null, TLspPaintRepresentation.LABEL, track, null), new TLcdXYZPoint(100, 200, 0), new Dimension(40, 10), null, corner);
    // The label's corner nearest to the track (its upper left one, in view coordinates with y
    // down) is 10 pixels away in that direction.
    assertEquals(100 + 10 * Math.sin(Math.toRadians(120)), corner.getX(), 0.1);
    // sin 120° ≈ 0.866 and cos 120° = −0.5, so the corner lands near (108.66, 205). That is right
    // of and below the anchor (100, 200), because y grows downward in view coordinates.
    assertEquals(200 - 10 * Math.cos(Math.toRadians(120)), corner.getY(), 0.1);
  }
}
