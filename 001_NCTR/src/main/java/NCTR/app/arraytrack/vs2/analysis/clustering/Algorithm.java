package NCTR.app.arraytrack.vs2.analysis.clustering;

import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

/**
 * This a collection of algorithms that are often used in data processing.
 */

public final class Algorithm {

    /**This method is used to get the minimal value among all elements in two-dimension array.
     * @param data it is a array in which there are values.
     */
    public static float GetMinInArray(float[][] data) {
        // Throws on an empty array. Every row is scanned to the length of row 0. A NaN in
        // data[0][0] is returned as is, because no comparison with NaN is true, and other NaN
        // entries are skipped.
        float min = data[0][0];
        int rows = data.length;
        int cols = data[0].length;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                if (data[i][j] < min)
                    min = data[i][j];
            }
        }
        return min;
    }

    /**This method is used to get the maximum value among all elements in two-dimension array.
     * @param data it is a array in which there are values.
     */
    public static float GetMaxInArray(float[][] data) {
        // Same bounds and NaN behaviour as GetMinInArray.
        float max = data[0][0];
        int rows = data.length;
        int cols = data[0].length;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                if (data[i][j] > max)
                    max = data[i][j];
            }
        }
        return max;
    }


    /** This method is used to get the median value in an array.
     * This method uses Treeset to realize the quick select; duplicate values count once.
     * @param data is an array in which there are values to be selected.
     * @return a float variable.
     * @see java.util.TreeSet
     */
    public static float Median_quickSelect(float data[]) {
        // The set drops duplicates, so {1, 1, 5} becomes {1, 5} with median 3. An empty array
        // makes it.next() throw NoSuchElementException.
        TreeSet<Float> set = new TreeSet<Float>();
        for (float val : data) {
            set.add(new Float(val));
        }
        float val;
        // skip to the (lower) middle element
        int id = (set.size() - 1) / 2;
        Iterator it = set.iterator();
        int cc = 0;
        while (it.hasNext() && cc < id) {
            cc++;
            it.next();
        }

        //When the size of set equals "2", this situation should be thought specially.
        if (set.size() == 2) {
            it = set.iterator();
            val = (Float) it.next();
            val += (Float) it.next();
            return val / 2;
        }

        //An odd count has a single middle element; an even count averages the two middle ones.
        if (set.size() % 2 == 1) {
            return (Float) it.next();
        } else {
            val = (Float) it.next();
            val += (Float) it.next();
            return val / 2;
        }

    }

    /**This method is used to get the mean value in an array.
     * @return a float variable.
     * @param data is an array in which there are elements.
     */
    public static float Mean(float[] data) {
        // An empty array gives 0/0 = NaN.
        float tmp = 0;

        for (int i = 0; i < data.length; i++)
            tmp += data[i];
        return tmp / data.length;
    }

    /** This method is used to get the sample standard deviation of an array.
     * @return a double variable.
     * @param data is an array in which there are elements.
     */
    public static double Std(double[] data) {
        // Uses (sum of x^2 - (sum of x)^2 / n) / (n - 1). For {1, 3}: (10 - 8) / 1 = 2, so the
        // result is about 1.414. A single element returns 0 to avoid dividing by zero, and an
        // empty array gives NaN.
        if (data.length == 1) return 0.0;
        double sum1 = 0.0;
        double sum2 = 0.0;

        for (int i = 0; i < data.length; i++) {
            sum1 += data[i];
            sum2 += (data[i] * data[i]);
        }
        sum1 = sum1 * sum1 / data.length;
        return Math.sqrt((sum2 - sum1) / (data.length - 1));
    }


    private static void swapElement(float data[], int index1, int index2) {
        float tmp = data[index1];
        data[index1] = data[index2];
        data[index2] = tmp;
    }

    /** This is a method to Sort values into 'ascending' order using a two-way bubble sort.
     * NaN (Not a Number) values in the array are not treated specially.
     * @param data is an array in which there are values, and the return will
     * be stored here too.
     */
    public static void SortByBub(float[] data) {
        // Cocktail sort. m records the last forward swap, so everything above it is sorted, and k
        // records the last backward swap. Passes stop once k >= m. An empty or 1-element array
        // never enters the loop.
        int i, j, k = 0, m = data.length - 1;
        while (k < m) {
            j = m - 1;
            // Resetting m to 0 means a forward pass with no swaps makes k < m false and ends the
            // loop.
            m = 0;
            for (i = k; i <= j; i++) {
                if (data[i] > data[i + 1]) {
                    swapElement(data, i, i + 1);
                    m = i;
                }
            }
            j = k + 1;
            k = 0;
            for (i = m; i >= j; i--) {
                if (data[i - 1] > data[i]) {
                    swapElement(data, i, i - 1);
                    k = i;
                }
            }
        }
    }

    /**The method implements the shell sort.
     * @param data the array whose elements are to be sorted
     */
    public static void SortByShell(double[] data) {
        int i, j;
        double t;

        // Gaps halve down to 1, for example 5, 2, 1 for a length of 10. The final gap of 1 is an
        // insertion sort, so the result is fully sorted in place.
        for (int k = data.length / 2; k > 0; k = k / 2) //k is running from big to small
        {
            for (j = k; j <= data.length - 1; j++)
            {
                t = data[j];
                for (i = j - k; (i >= 0) && (data[i] > t); i = i - k)
                    data[i + k] = data[i];
                data[i + k] = t;
            }
        }

    }

    /** This method is used to get the median value in an array.
     * It uses shell sort to sort the array first, then provide the median value.
     * @param data an array whose median value is to be selected.
     * @return a double variable, which is the median value in parameter array.
     */
    public static double Median(double[] data) {
        // Sorts the caller's array in place. Duplicates count here, so {1, 1, 5} gives 1. An empty
        // array throws on data[-1].
        SortByShell(data);
        if (data.length % 2 == 1)
            return data[data.length / 2];
        else
            return (data[data.length / 2 - 1] + data[data.length / 2]) / 2;
    }


    /** This method is the K-means algorithm, which can cluster m-dimension points.
     * It computes the points' distances with disBetweenVector (squared Euclidean distance).
     *  It should be noted that the number of classes is just defined here as 2.
     * @param data is the values matrix, n*m, storing the characters of every points.
     * @param Noset the row indexes of data to be clustered.
     * @param dis on return, dis[0] holds the sum of the distances of the points to their centroids.
     * @return the row indexes of cluster 1 followed by those of cluster 2, with the sizes of
     * cluster 1 and cluster 2 in the last two positions; null if there are fewer than 3 samples.
     */
    public static int[] Kmeans(float[][] data, int[] Noset, float[] dis) {
        int cols = data[0].length;
        int rows = Noset.length;
        int i, j;
        float tmp;
        float eps = (float) 1e-6;
        if (rows < 3) {
            System.out.println("samples must be more than 2");
            return null;
        }

        // Use two vectors to store the classfication result
        Vector Cluster1 = new Vector();
        Vector Cluster2 = new Vector();
        float[] Centroid1 = new float[cols];
        float[] Centroid2 = new float[cols];
        // Initialize the two vectors with the farthest pair of points
        int c1 = Noset[0];
        int c2 = Noset[1];
        // Float.MIN_VALUE is the smallest positive float, not the most negative. If every pairwise
        // distance is 0, the seeds stay Noset[0] and Noset[1].
        float max = Float.MIN_VALUE;
        for (i = 0; i < rows - 1; i++) {
            for (j = i + 1; j < rows; j++) {
                tmp = disBetweenVector(data[Noset[i]], data[Noset[j]]);
                if (tmp > max) {
                    max = tmp;
                    c1 = Noset[i];
                    c2 = Noset[j];
                }

            }
        }

        // Seeding each cluster with one point makes the first centroids equal to the two farthest
        // points.
        Cluster1.add(new Integer(c1));
        Cluster2.add(new Integer(c2));

        double newIntraDis = Double.MIN_VALUE;
        double oldInterDis = Double.MIN_VALUE;
        double oldIntraDis;

        do {
            oldIntraDis = newIntraDis;
            // Compute the centroid of the two vectors
            newIntraDis = 0;
            // An empty cluster gets a NaN centroid, which disBetweenVector treats as distance 0 to
            // every point.
            computeCentroid(data, Cluster1, Centroid1);
            computeCentroid(data, Cluster2, Centroid2);
            // For each point, compute the distance to the two centroid points
            // and split it into nearer class
            Cluster1.clear();
            Cluster2.clear();
            for (i = 0; i < rows; i++) {
                float d1;
                float d2;
                d1 = disBetweenVector(Centroid1, data[Noset[i]]);
                d2 = disBetweenVector(Centroid2, data[Noset[i]]);
                // Ties go to cluster 1.
                if (d1 > d2) {
                    Cluster2.add(new Integer(Noset[i]));
                    newIntraDis += d2;
                } else {
                    Cluster1.add(new Integer(Noset[i]));
                    newIntraDis += d1;
                }
            }
            // On the first pass this reads the caller's dis[0], so the caller must set it before
            // calling. The loop repeats while the centroid separation grows, or the total distance
            // drops, by more than eps.
            oldInterDis = dis[0];
            dis[0] = disBetweenVector(Centroid1, Centroid2);

        } while ((dis[0] - oldInterDis) > eps || (oldIntraDis - newIntraDis) > eps);
        int[] ret = new int[rows + 2];
        ret[ret.length - 2] = Cluster1.size();
        ret[ret.length - 1] = Cluster2.size();
        int k = 0;
        // Clusters were filled by scanning Noset, so each cluster's indexes come out in Noset
        // order.
        for (int m = 0; m < Cluster1.size(); m++) {
            int temp = ((Integer) (Cluster1.get(m))).intValue();
            for (j = 0; j < rows; j++) {
                if (temp == Noset[j]) {
                    ret[k++] = Noset[j];
                    break;
                }
            }
        }
        for (int m = 0; m < Cluster2.size(); m++) {
            int temp = ((Integer) (Cluster2.get(m))).intValue();
            for (j = 0; j < rows; j++) {
                if (temp == Noset[j]) {
                    ret[k++] = Noset[j];
                    break;
                }
            }
        }
        // During the loop, dis[0] held the distance between centroids. It is overwritten here with
        // the total point-to-centroid distance.
        dis[0] = (float) newIntraDis;
        return ret;
    }


    /** This method is the K-means algorithm, which can cluster m-dimension points.
     * It computes the points' distances with disBetweenVector (squared Euclidean distance).
     *  It should be noted that the number of classes is just defined here as 2.
     * This method uses a precomputed distance matrix to find the initial farthest pair of points.
     * @param data is the values matrix, n*m, storing the characters of every points.
     * @param distance distance[i][j - i - 1] holds the distance between rows i and j, for i &lt; j.
     * @param Noset the row indexes of data to be clustered.
     * @param dis on return, dis[0] holds the sum of the distances of the points to their centroids.
     * @return the row indexes of cluster 1 followed by those of cluster 2, with the sizes of
     * cluster 1 and cluster 2 in the last two positions; null if there are fewer than 3 samples.
     */
    public static int[] Kmeans(float[][] data, float[][] distance, int[] Noset, float[] dis) {
        int cols = data[0].length;
        int rows = Noset.length;
        int i, j;
        float eps = (float) 1e-6;
        if (rows < 3) {
            System.out.println("samples must be more than 2");
            return null;
        }

        // Use two vectors to store the classfication result
        Vector Cluster1 = new Vector();
        Vector Cluster2 = new Vector();
        float[] Centroid1 = new float[cols];
        float[] Centroid2 = new float[cols];
        // Initialize the two vectors with the farthest pair of points
        int c1 = Noset[0];
        int c2 = Noset[1];
        // Same seeding as the other Kmeans, but it reads the packed upper triangle. Rows 2 and 5
        // read distance[2][2]. Iterations still use disBetweenVector.
        float max = Float.MIN_VALUE;
        for (i = 0; i < rows - 1; i++) {
            for (j = i + 1; j < rows; j++) {
                // Indexes in Noset must be distinct. Equal indexes take the else branch with
                // column -1 and throw.
                if (Noset[i] < Noset[j]) {
                    if (distance[Noset[i]][Noset[j] - Noset[i] - 1] > max) {
                        max = distance[Noset[i]][Noset[j] - Noset[i] - 1];
                        c1 = Noset[i];
                        c2 = Noset[j];
                    }
                } else {
                    if (distance[Noset[j]][Noset[i] - Noset[j] - 1] > max) {
                        max = distance[Noset[j]][Noset[i] - Noset[j] - 1];
                        c1 = Noset[i];
                        c2 = Noset[j];
                    }
                }
            }
        }
        Cluster1.add(new Integer(c1));
        Cluster2.add(new Integer(c2));

        double newIntraDis = Double.MIN_VALUE;
        double oldInterDis = Double.MIN_VALUE;
        double oldIntraDis;

        do {
            oldIntraDis = newIntraDis;
            // Compute the centroid of the two vectors
            newIntraDis = 0;
            computeCentroid(data, Cluster1, Centroid1);
            computeCentroid(data, Cluster2, Centroid2);
            // For each point, compute the distance to the two centroid points
            // and split it into nearer class
            Cluster1.clear();
            Cluster2.clear();
            for (i = 0; i < rows; i++) {
                float d1;
                float d2;
                d1 = disBetweenVector(Centroid1, data[Noset[i]]);
                d2 = disBetweenVector(Centroid2, data[Noset[i]]);
                if (d1 > d2) {
                    Cluster2.add(new Integer(Noset[i]));
                    newIntraDis += d2;
                } else {
                    Cluster1.add(new Integer(Noset[i]));
                    newIntraDis += d1;
                }
            }
            oldInterDis = dis[0];
            dis[0] = disBetweenVector(Centroid1, Centroid2);

        } while ((dis[0] - oldInterDis) > eps || (oldIntraDis - newIntraDis) > eps);
        int[] ret = new int[rows + 2];
        ret[ret.length - 2] = Cluster1.size();
        ret[ret.length - 1] = Cluster2.size();
        int k = 0;
        for (int m = 0; m < Cluster1.size(); m++) {
            int temp = ((Integer) (Cluster1.get(m))).intValue();
            for (j = 0; j < rows; j++) {
                if (temp == Noset[j]) {
                    ret[k++] = Noset[j];
                    break;
                }
            }
        }
        for (int m = 0; m < Cluster2.size(); m++) {
            int temp = ((Integer) (Cluster2.get(m))).intValue();
            for (j = 0; j < rows; j++) {
                if (temp == Noset[j]) {
                    ret[k++] = Noset[j];
                    break;
                }
            }
        }
        dis[0] = (float) newIntraDis;
        return ret;
    }


    static void outputCluster(Vector Cluster1, Vector Cluster2) {
        System.out.print("Cluster 1:");
        for (int i = 0; i < Cluster1.size(); i++)
            System.out.print(((Integer) (Cluster1.get(i))).intValue() + " ");
        System.out.println();

        System.out.print("Cluster 2:");
        for (int i = 0; i < Cluster2.size(); i++)
            System.out.print(((Integer) (Cluster2.get(i))).intValue() + " ");
        System.out.println();
    }

    /**
     * NaN and infinite entries are skipped per column. A column with no finite values, or an empty
     * cluster, gives 0/0 = NaN.
     */
    private static void computeCentroid(float[][] data, Vector mem, float[] centroid) {
        double tmp;
        int nIndex;
        int count;
        for (int col = 0; col < centroid.length; col++) {
            count = 0;
            tmp = 0;
            for (int m = 0; m < mem.size(); m++) {
                nIndex = ((Integer) (mem.get(m))).intValue();
                if (!Float.isNaN(data[nIndex][col]) && !Float.isInfinite(data[nIndex][col])) {
                    tmp += data[nIndex][col];
                    count++;
                }

            }
            centroid[col] = (float) (tmp / count);
        }
    }


    /** This method is used to get the squared distance between two vectors,
     * averaged over the finite coordinates and scaled to the full vector length.
     * @param v1 is a one dimension vector whose coordinates are stored in the vector, as the same as v2.
     * @param v2 is a one dimension vector whose coordinates are stored in the vector, as the same as v1.
     * @return a float.
     */
    public static float disBetweenVector(float[] v1, float[] v2) {
        // Length comes from v1, so a shorter v2 throws. For v1 = (1, NaN, 3) and v2 = (2, 5, 5),
        // the finite coordinates give (1 + 4) / 2 * 3 = 7.5.
        double dis = 0;
        int count = 0;
        for (int i = 0; i < v1.length; i++) {
            if (!Float.isNaN(v1[i]) && !Float.isNaN(v2[i])
                    && !Float.isInfinite(v1[i]) && !Float.isInfinite(v2[i])) {
                dis += (v1[i] - v2[i]) * (v1[i] - v2[i]);
                count++;
            }
        }
        // With no finite pair, dis stays 0, so the distance is 0.
        if (count == 0) count = 1; //incase all row entries in two vector are NaN
        return (float) (dis / count * v1.length);

    }

    /**
     * Subtracts each column's non-NaN mean in place. NaN entries stay NaN, and infinite values are
     * not excluded.
     */
    static void CenterizeData(float[][] Data) {
        int i, j;
        int rows = Data.length;
        int cols = Data[0].length;
        float Avg[] = new float[cols];
        for (i = 0; i < cols; i++) {
            double tmp = 0;
            int count = 0;
            for (j = 0; j < rows; j++)
                if (!Float.isNaN(Data[j][i])) {
                    tmp += Data[j][i];
                    count++;
                }
            Avg[i] = (float) (tmp / count);
        }
        for (i = 0; i < cols; i++)
            for (j = 0; j < rows; j++)
                Data[j][i] -= Avg[i];
    }
}
