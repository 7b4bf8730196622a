/*
 * Holds a declination and a right ascension as two public, mutable doubles that the constructor
 * sets.
 */
package zallaDex;

class CelestialPosition {
    public double declination;
    public double rightAscension;
    public CelestialPosition(double declination, double rightAscension) {
        this.declination = declination;
        this.rightAscension = rightAscension;
    }
}
