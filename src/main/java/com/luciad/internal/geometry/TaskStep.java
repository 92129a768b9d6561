/*
 * Processing stages with a relative weight and a progress message; a stage's share of overall
 * progress is its weight over the sum of all weights, for example TILING gets 40 of 226.
 */
package com.luciad.internal.geometry;

public enum TaskStep {
    MASSAGING(50, "Parsing input data"),
    SANITIZING(25, "Sanitizing meshes"),
    TILING(40, "Creating leaf nodes"),
    RECOMBINING(10, "Recombining leaf nodes"),
    SIMPLIFICATION(100, "Creating lower detail levels"),
    METADATA(1, "Writing tileset metadata");

    private final double weight;
    private final String message;

    TaskStep(double aWeight, String aMessage) {
        weight = aWeight;
        message = aMessage;
    }

    public double getWeight() {
        return weight;
    }

    public String getMessage() {
        return message;
    }
}
