package NCTR.graph.SciGraph;

/**
 * A 3D vector of doubles. Every operation but assignDiff returns a new Vector and leaves the
 * receiver unchanged, since items and parts share their vectors.
 */
public class Vector
{
  public double x, y, z;

  public Vector()  { this(0, 0, 0); }
  public Vector(double x, double y, double z)  { this.x = x; this.y = y; this.z = z; }
  public Vector(Vector v)  { this(v.x, v.y, v.z); }

  public Vector add(Vector v)  { return new Vector(x+v.x, y+v.y, z+v.z); }
  public Vector substract(Vector v)  { return new Vector(x-v.x, y-v.y, z-v.z); }
  public Vector scalarMult(double s)  { return new Vector(x*s, y*s, z*s); }
  public Vector scalarDivide(double s)  { return new Vector(x/s, y/s, z/s); }

  /**
   * A zero vector stays zero.
   */
  public Vector normalize()
  {
    double len = Math.sqrt(dotProduct(this));
    return len==0 ? new Vector(this) : scalarDivide(len);
  }

  public Vector crossProduct(Vector v)
  {
    return new Vector(y*v.z - z*v.y, z*v.x - x*v.z, x*v.y - y*v.x);
  }

  public double dotProduct(Vector v)  { return dotProduct(v.x, v.y, v.z); }
  public double dotProduct(double vx, double vy, double vz)  { return x*vx + y*vy + z*vz; }

  public boolean isNaN()  { return Double.isNaN(x) || Double.isNaN(y) || Double.isNaN(z); }

  /**
   * Sets this vector to a - b in place.
   */
  public void assignDiff(Vector a, Vector b)
  {
    x = a.x-b.x; y = a.y-b.y; z = a.z-b.z;
  }

  public String toString()  { return "(" + x + ", " + y + ", " + z + ")"; }
}
