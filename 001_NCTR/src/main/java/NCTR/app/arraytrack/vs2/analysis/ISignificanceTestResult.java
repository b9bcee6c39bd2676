package NCTR.app.arraytrack.vs2.analysis;

import java.io.Serializable;

/**
 * Results are Serializable, so an implementation's fields must be serializable too for default
 * serialization to work.
 */
public interface ISignificanceTestResult extends Serializable {

    /**
     * String key names, declared alongside getValue and hasAttribute.
     */
    public static final String P_VALUE = "P";
    public static final String TOTAL_BAD_FLAG_COUNT = "Total Bad Flags";
    public static final String MEAN_ALL_CHANNELS = "Mean All Intensities";
    public static final String FDR = "FDR";
    public static final String ABS_FOLD_CHANGE = "Abs Fold Change";
    public static final String RATIO_GRP1_OVER_GRP2 = "Fold Change grp1/grp2";
    public static final String DIFF_MEANS = "Diff Means grp1-grp2";

    /**
     * @return the id of the test used to compute the results held by this object
     */
    public Object getTestId();

    /**
     * @return the p-value of this probe
     */
    public float getPValue();

    /**
     * @return the minimum FDR under which this probe is included
     */
    public Float getMinimumInclusionFalseDiscoveryRate();


    public void setMinimumInclusionFalseDiscoveryRate(Float fdr);

    /**
     * @return the values used to generate the p-value
     */
    public double[][] getInputData();


    /**
     * @return the mean intensity of the given channel for this probe
     */
    public double getMeanChannelIntensity(int channelIdx);

    /**
     * channelIdx selects the channel whose mean intensity is stored.
     */
    public void setMeanChannelIntensity(int channelIdx, double value);

    /**
     * @return the number of bad flags in a channel for this probe
     */
    public int getBadFlagCount(int channelIdx);

    public void setBadFlagCount(int channelIdx, int value);

    /**
     * @return the flag values as added
     */
    public int[][] getInputDataFlags();

    public void setInputDataFlags(int[][] inputDataFlags);


    /**
     * The return type is Object, so callers must cast to the expected type.
     */
    public Object getValue(String key);

    public boolean hasAttribute(String key);
}
