/*
 * Implements an oblique Mercator projection whose cylinder is turned by an azimuth. Every sphere
 * operation is forwarded to an inner spherical projection, which the overridden setters keep in
 * step with this object's central meridian, central parallel and azimuth. Ellipsoid operations
 * compute unrotated (v, u) coordinates from per-ellipsoid coefficients and then rotate them by the
 * azimuth. Those coefficients are cached for one ellipsoid at a time and dropped on parameter or
 * scale changes and on cloning. Variant B shifts u by the coefficients' centerU, and the variant
 * is saved to and restored from properties.
 */
package com.luciad.projection;

import com.luciad.util.TLcdLonLatCoord;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.NumberFormat;
import java.util.Properties;

public class TLcdObliqueMercator extends ALcdObliqueCylindrical {
	private static final double PI = Math.PI;
	private static final double TWO_PI;
	/**
	 * Receives all sphere-based calls; each overridden setter updates it before the superclass, so
	 * the sphere and ellipsoid paths share the same parameters.
	 */
	private TLcdSphericalObliqueMercator sphericalProjection = new TLcdSphericalObliqueMercator();
	/**
	 * Changed only through setScale; it takes part in equals and hashCode.
	 */
	double scale = 1.0D;
	/**
	 * Derived in onParameterChanged from getShape()'s Y and the azimuth; these are recomputed on
	 * every parameter change rather than set directly.
	 */
	double centerSinY;
	double centerSinYSquared;
	double centerCosY;
	double centerCosYQuartic;
	double colatitudeTan;
	double sinAlpha;
	private double cosAlpha;
	ObliqueMercatorVariant variant;
	/**
	 * Single-entry cache checked with matches against the requested ellipsoid. Because it is
	 * transient, it is null after deserialization and is rebuilt on first use by getCoefficients.
	 */
	private transient ObliqueMercatorCoefficients cachedCoefficients;

	public TLcdObliqueMercator() {
		this(0.0D, 0.0D, 0.0D);
	}

	public TLcdObliqueMercator(double centralMeridian, double centralParallel, double azimuth) {
		this(centralMeridian, centralParallel, azimuth, ObliqueMercatorVariant.A);
	}

	/**
	 * A null variant is accepted; every variant test compares with B, so projection then behaves
	 * as variant A.
	 */
	public TLcdObliqueMercator(double centralMeridian, double centralParallel, double azimuth, ObliqueMercatorVariant variant) {
		this.setCentralMeridian(centralMeridian);
		this.setCentralParallel(centralParallel);
		this.setAzimuth(azimuth);
		this.variant = variant;
	}

	@Override
	public void setCentralParallel(double centralParallel) {
		// The delegate is updated before the superclass, and the other two setters follow the same
		// order.
		this.sphericalProjection.setCentralParallel(centralParallel);
		super.setCentralParallel(centralParallel);
	}

	@Override
	public void setCentralMeridian(double centralMeridian) {
		this.sphericalProjection.setCentralMeridian(centralMeridian);
		super.setCentralMeridian(centralMeridian);
	}

	@Override
	public void setAzimuth(double azimuth) {
		this.sphericalProjection.setAzimuth(azimuth);
		super.setAzimuth(azimuth);
	}

	public ObliqueMercatorVariant getVariant() {
		return this.variant;
	}

	/**
	 * Coefficient objects are built from this projection, so the cache is cleared to force a
	 * rebuild with the new scale.
	 */
	void setScale(double scale) {
		this.scale = scale;
		this.clearCache();
	}

	@Override
	public void projectSphere(ILcdPoint point, double radius, ILcd2DEditablePoint result) throws TLcdOutOfBoundsException {
		this.sphericalProjection.projectSphere(point, radius, result);
	}

	@Override
	public void unprojectSphere(ILcdPoint point, double radius, ILcd2DEditablePoint result) throws TLcdOutOfBoundsException {
		this.sphericalProjection.unprojectSphere(point, radius, result);
	}

	@Override
	public boolean isEqualArea() {
		return this.sphericalProjection.isEqualArea();
	}

	@Override
	public boolean isValid() {
		return this.sphericalProjection.isValid();
	}

	@Override
	public boolean isInDomain(ILcdPoint point) {
		return true;
	}

	@Override
	public double[][] getLongitudeRanges(double radius) {
		return this.sphericalProjection.getLongitudeRanges(radius);
	}

	@Override
	public double[][] getLatitudeRanges(double radius) {
		return this.sphericalProjection.getLatitudeRanges(radius);
	}

	@Override
	public boolean isUnprojectableSphere(ILcdPoint point, double radius) {
		return this.sphericalProjection.isUnprojectableSphere(point, radius);
	}

	@Override
	public void computeSphereBounds(double radius, ILcd2DEditableBounds bounds) {
		this.sphericalProjection.computeSphereBounds(radius, bounds);
	}

	@Override
	protected void onParameterChanged() {
		// Recomputes the sine, cosine and powers of getShape()'s Y, the azimuth's sine and cosine,
		// and tan(pi/4 - Y/2) with Y in radians, then clears the cache so the next ellipsoid call
		// builds coefficients from the new values.
		super.onParameterChanged();
		this.centerSinY = this.getShape().getSinY();
		this.centerSinYSquared = this.centerSinY * this.centerSinY;
		this.centerCosY = this.getShape().getCosY();
		double cosYSquared = this.centerCosY * this.centerCosY;
		this.centerCosYQuartic = cosYSquared * cosYSquared;
		this.sinAlpha = Math.sin(this.getAzimuth() * 0.017453292519943295D);
		this.cosAlpha = Math.cos(this.getAzimuth() * 0.017453292519943295D);
		this.colatitudeTan = Math.tan(0.7853981633974483D - this.getShape().getY() * 0.017453292519943295D / 2.0D);
		this.clearCache();
	}

	private ObliqueMercatorCoefficients getCoefficients(Ellipsoid ellipsoid) {
		// Reading the field once into a local means a clearCache between the check and the return
		// cannot turn the result into null.
		ObliqueMercatorCoefficients coefficients = this.cachedCoefficients;
		if (coefficients == null || !coefficients.matches(ellipsoid)) {
			coefficients = new ObliqueMercatorCoefficients(this, ellipsoid);
			this.cachedCoefficients = coefficients;
		}

		return coefficients;
	}

	private void clearCache() {
		this.cachedCoefficients = null;
	}

	@Override
	public void projectEllipsoid(ILcdPoint point, Ellipsoid ellipsoid, ILcd2DEditablePoint result) throws TLcdOutOfBoundsException {
		// isInDomain always returns true, so this branch never throws; points out of range are
		// rejected after rotation instead.
		if (!this.isInDomain(point)) {
			throw TLcdOutOfBoundsException.getSharedInstance();
		} else {
			ObliqueMercatorCoefficients coefficients = this.getCoefficients(ellipsoid);
			double latitude = point.getY() * 0.017453292519943295D;
			double v;
			double u;
			// Within 1e-8 degrees of a pole, tan(pi/4 - latitude/2) reaches 0 and q below would be
			// unbounded, so v comes from gamma0 alone and u is proportional to the latitude.
			if (Math.abs(point.getY() - 90.0D) < 1.0E-8D || Math.abs(point.getY() - -90.0D) < 1.0E-8D) {
				if (Math.abs(point.getY() - 90.0D) < 1.0E-8D) {
					v = coefficients.coefficientA / coefficients.coefficientB * Math.log(Math.tan(0.7853981633974483D - coefficients.gamma0 / 2.0D));
					u = coefficients.coefficientA / coefficients.coefficientB * latitude;
				} else {
					v = coefficients.coefficientA / coefficients.coefficientB * Math.log(Math.tan(0.7853981633974483D + coefficients.gamma0 / 2.0D));
					u = coefficients.coefficientA / coefficients.coefficientB * latitude;
				}
			} else {
				// At latitude 0 both the tangent and the eccentricity factor equal 1, so t is 1.
				double eSinLat = coefficients.eccentricity * point.getSinY();
				double t = Math.tan(0.7853981633974483D - latitude / 2.0D) / Math
						.pow((1.0D - eSinLat) / (1.0D + eSinLat), coefficients.eccentricity / 2.0D);
				// originLongitude is held in radians; it is converted to degrees for the
				// normalized difference, and the difference is then converted back to radians.
				double lonDiff = 0.017453292519943295D * TLcdLonLatCoord.normalizeLon(point.getX() - coefficients.originLongitude * 57.29577951308232D);
				// q and 1/q give the half-difference and half-sum that form uRatio, which feeds
				// the logarithm for v.
				double q = coefficients.coefficientE / Math.pow(t, coefficients.coefficientB);
				double halfDiff = (q - 1.0D / q) / 2.0D;
				double halfSum = (q + 1.0D / q) / 2.0D;
				double sinLon = Math.sin(coefficients.coefficientB * lonDiff);
				double uRatio = (-sinLon * coefficients.cosGamma0 + halfDiff * coefficients.sinGamma0) / halfSum;
				v = coefficients.coefficientA * Math.log((1.0D - uRatio) / (1.0D + uRatio)) / (2.0D * coefficients.coefficientB);
				double cosLon = Math.cos(coefficients.coefficientB * lonDiff);
				// When B * lonDiff puts the cosine within 1e-12 of zero, u is taken as A * lonDiff
				// instead of from atan2.
				if (Math.abs(cosLon) > 1.0E-12D) {
					u = coefficients.coefficientA * Math.atan2(halfDiff * coefficients.cosGamma0 + sinLon * coefficients.sinGamma0, cosLon) / coefficients.coefficientB;
				} else {
					u = coefficients.coefficientA * lonDiff;
				}

				// Variant B measures u from the projection center instead of the natural origin.
				if (this.variant == ObliqueMercatorVariant.B) {
					// The shift takes centerU's magnitude with the sign of getShape()'s Y. A
					// center on the equator therefore gives no shift, and variants A and B
					// coincide. Near a zero cosine the sign of lonDiff also applies.
					u -= Math.abs(coefficients.centerU) * Math.signum(this.getShape().getY()) * (
							Math.abs(cosLon) < 1.0E-8D ? Math.signum(lonDiff) : 1.0D);
				}
			}

			// Rotates (v, u) by the azimuth: with azimuth 0, x = v and y = u; with 90, x = u and y
			// = -v. The result must then fall in the rectangle isUnprojectableEllipsoid accepts.
			result.move2D(v * this.cosAlpha + u * this.sinAlpha, u * this.cosAlpha - v * this.sinAlpha);
			if (!this.isUnprojectableEllipsoid(result, ellipsoid)) {
				throw TLcdOutOfBoundsException.getSharedInstance();
			}
		}
	}

	@Override
	public void unprojectEllipsoid(ILcdPoint point, Ellipsoid ellipsoid, ILcd2DEditablePoint result) throws TLcdOutOfBoundsException {
		if (this.isUnprojectableEllipsoid(point, ellipsoid)) {
			ObliqueMercatorCoefficients coefficients = this.getCoefficients(ellipsoid);
			double x = point.getX();
			double y = point.getY();
			// Inverse of the rotation in projectEllipsoid; y is reused to hold u, and variant B
			// adds back the shift that projection subtracted.
			double v = x * this.cosAlpha - y * this.sinAlpha;
			y = y * this.cosAlpha + x * this.sinAlpha;
			if (this.variant == ObliqueMercatorVariant.B) {
				y += Math.abs(coefficients.centerU) * Math.signum(this.getShape().getY());
			}

			// Same half-difference and half-sum construction as the forward path, now built from v
			// and u.
			double expTerm = Math.exp(-coefficients.coefficientB * v / coefficients.coefficientA);
			double halfDiff = (expTerm - 1.0D / expTerm) / 2.0D;
			double halfSum = (expTerm + 1.0D / expTerm) / 2.0D;
			double sinTerm = Math.sin(coefficients.coefficientB * y / coefficients.coefficientA);
			double uRatio = (sinTerm * coefficients.cosGamma0 + halfDiff * coefficients.sinGamma0) / halfSum;
			double latitude;
			double longitude;
			// A uRatio of magnitude 1 marks a pole; the longitude is then the origin longitude,
			// and the sign of uRatio picks north or south.
			if (Math.abs(Math.abs(uRatio) - 1.0D) < 1.0E-12D) {
				latitude = 90.0D;
				longitude = coefficients.originLongitude * 57.29577951308232D;
				if (uRatio < 0.0D) {
					latitude = -latitude;
				}
			} else {
				// Computes the conformal latitude in radians from uRatio; the series below turns
				// it into geodetic latitude and converts it to degrees.
				latitude = 1.5707963267948966D - 2.0D * Math
						.atan(Math.pow(coefficients.coefficientE / Math.sqrt((1.0D + uRatio) / (1.0D - uRatio)), 1.0D / coefficients.coefficientB));
				double cosChi = Math.cos(latitude);
				double sinChi = Math.sin(latitude);
				double sinChiSquared = sinChi * sinChi;
				// Series from conformal to geodetic latitude.
				latitude = (latitude + sinChi * cosChi * (coefficients.latitudeCoefficient0 + sinChiSquared * (coefficients.latitudeCoefficient1 + sinChiSquared * (
						coefficients.latitudeCoefficient2 + sinChiSquared * coefficients.latitudeCoefficient3)))) * 57.29577951308232D;
				// The offset is normalized, divided by B and subtracted from the origin longitude
				// in degrees, and the result is normalized again.
				double lonOffset = 57.29577951308232D * Math.atan2(halfDiff * coefficients.cosGamma0 - sinTerm * coefficients.sinGamma0,
						Math.cos(coefficients.coefficientB * y / coefficients.coefficientA));
				lonOffset = TLcdLonLatCoord.normalizeLon(lonOffset) / coefficients.coefficientB;
				longitude = TLcdLonLatCoord.normalizeLon(57.29577951308232D * coefficients.originLongitude - lonOffset);
			}

			result.move2D(longitude, latitude);
		} else {
			throw TLcdOutOfBoundsException.getSharedInstance();
		}
	}

	@Override
	public boolean isUnprojectableEllipsoid(ILcdPoint point, Ellipsoid ellipsoid) {
		// Undoes the azimuth rotation and the variant B shift, then accepts |u| up to b * pi and
		// |v| up to 2 * pi * a, with a and b the ellipsoid's axes. For variant B this call may
		// build the coefficient cache.
		double a = ellipsoid.getA();
		double b = ellipsoid.getB();
		double x = point.getX();
		double y = point.getY();
		double offset = 0.0D;
		if (this.variant == ObliqueMercatorVariant.B) {
			offset = Math.abs(this.getCoefficients(ellipsoid).centerU) * Math.signum(this.getShape().getY());
		}

		double v = x * this.cosAlpha - y * this.sinAlpha;
		double u = x * this.sinAlpha + y * this.cosAlpha + offset;
		return u <= b * 3.141592653589793D && u >= -b * 3.141592653589793D
				&& v <= a * 6.283185307179586D && v >= -a * 6.283185307179586D;
	}

	@Override
	public void computeEllipsoidBounds(Ellipsoid ellipsoid, ILcd2DEditableBounds bounds) {
		// Rotates the four corners of the same (v, u) rectangle that isUnprojectableEllipsoid
		// accepts. The bounds are moved to the first corner and widened to include the other
		// three. With azimuth 0 and variant A the corners lie 2 * pi * a from the origin in x and
		// b * pi in y.
		double a = ellipsoid.getA();
		double halfU = ellipsoid.getB() * 3.141592653589793D;
		double halfV = a * 6.283185307179586D;
		double offset = 0.0D;
		if (this.variant == ObliqueMercatorVariant.B) {
			offset = Math.abs(this.getCoefficients(ellipsoid).centerU) * Math.signum(this.getShape().getY());
		}

		bounds.move2D(halfV * this.cosAlpha + (halfU - offset) * this.sinAlpha,
					(halfU - offset) * this.cosAlpha - halfV * this.sinAlpha);
		bounds.setToIncludePoint2D(-halfV * this.cosAlpha + (halfU - offset) * this.sinAlpha,
								 (halfU - offset) * this.cosAlpha + halfV * this.sinAlpha);
		bounds.setToIncludePoint2D(-halfV * this.cosAlpha + (-halfU - offset) * this.sinAlpha,
								 (-halfU - offset) * this.cosAlpha + halfV * this.sinAlpha);
		bounds.setToIncludePoint2D(halfV * this.cosAlpha + (-halfU - offset) * this.sinAlpha,
								 (-halfU - offset) * this.cosAlpha - halfV * this.sinAlpha);
	}

	@Override
	public Object clone() {
		// The spherical delegate is cloned so setters on the copy leave the original untouched.
		// The cache is cleared so the copy never uses coefficients built for the original.
		TLcdObliqueMercator copy = (TLcdObliqueMercator) super.clone();
		copy.sphericalProjection = (TLcdSphericalObliqueMercator) copy.sphericalProjection.clone();
		copy.clearCache();
		return copy;
	}

	@Override
	public String toString() {
		NumberFormat format = NumberFormat.getInstance();
		format.setMaximumFractionDigits(5);
		return "Oblique_Mercator" + "_" + format.format(this.getCentralMeridian()) + "_" + format.format(this.getCentralParallel()) + "_"
			   + format.format(this.getAzimuth());
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		} else if (other != null && this.getClass() == other.getClass()) {
			if (!super.equals(other)) {
				return false;
			} else {
				TLcdObliqueMercator mercator = (TLcdObliqueMercator) other;
				// Double.compare treats NaN as equal to itself and distinguishes 0.0 from -0.0,
				// which matches hashCode's use of doubleToLongBits.
				return Double.compare(mercator.scale, this.scale) == 0 && this.variant == mercator.variant;
			}
		} else {
			return false;
		}
	}

	 @Override
	 public int hashCode() {
		  // Adds to the superclass hash the same two fields that equals compares beyond the
		  // superclass: scale and variant.
		  int hash = super.hashCode();
		  long scaleBits = Double.doubleToLongBits(this.scale);
		  hash = 31 * hash + (int)(scaleBits ^ scaleBits >>> 32);
		  hash = 31 * hash + (this.variant != null ? this.variant.hashCode() : 0);
		  return hash;
	 }

	@Override
	public void loadProperties(String prefix, Properties properties) throws IllegalArgumentException {
		super.loadProperties(prefix, properties);

		String key = null;
		try {
			// The key is the prefix, then the runtime class's simple name, then .variant; for
			// example, prefix map. gives map.TLcdObliqueMercator.variant. A missing key defaults
			// to A. An unknown name makes valueOf fail, and the failure is rethrown as an
			// IllegalArgumentException naming the key.
			String className = this.getClass().getName();
			int lastDot = className.lastIndexOf(".");
			if (lastDot > 0) {
				prefix = prefix + className.substring(lastDot + 1);
			}

			key = prefix + ".variant";
			this.variant = ObliqueMercatorVariant
					.valueOf(properties.getProperty(key, ObliqueMercatorVariant.A.name()));
		} catch (Exception e) {
			throw new IllegalArgumentException("TLcdObliqueMercator.loadProperties: " + properties.toString()
											   + " doesn't contain a correct value for [" + key + "] ("
											   + e.getMessage() + ")", e);
		}
	}

	@Override
	public void writePropertiesSFCT(String prefix, Properties properties) {
		super.writePropertiesSFCT(prefix, properties);

		String className = this.getClass().getName();
		int lastDot = className.lastIndexOf(".");
		if (lastDot > 0) {
			prefix = prefix + className.substring(lastDot + 1);
		}

		// Written under the same key loadProperties reads, so writing and then loading restores
		// the variant.
		properties.put(prefix + ".variant", this.variant.name());
	}

	static {
		TWO_PI = PI * 2.0D;
	}
}
