package com.luciad.internal.f.b;

class m implements com.luciad.internal.e.b {
    private final com.luciad.shape.b.x DuI;
    private final com.luciad.shape.ILcdPoint DuF;
    private final double DuG;
    private final com.luciad.geodesy.f DuH;

    public m(com.luciad.shape.ILcdPoint center, double radius, com.luciad.geodesy.f geodesy) {
        this.DuI = new com.luciad.shape.geodesic.R();
        this.DuF = center;
        this.DuG = radius;
        this.DuH = geodesy;
    }

    // X coordinate of the point at the given azimuth and the fixed distance from the center
    @Override
    public double eval(double targetAngle) {
        this.DuH.a(this.DuF, this.DuG, targetAngle, this.DuI);
        return this.DuI.getX();
    }
}
