package NCTR.util;

/**
 * Receives the rows of a delimited file one value at a time (see FileUtilities.processRows).
 */
public interface IRowProcessor {

	void rowBeginning();

	void processValue(int cix, String val);

	void rowEnding();
}
