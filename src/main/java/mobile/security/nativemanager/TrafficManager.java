/*
 * Declares four static native byte counters, implemented in the _traffic library that is loaded
 * when the class is initialized.
 */
package mobile.security.nativemanager;

public class TrafficManager{

	static { 
        System.loadLibrary("_traffic");
    }
	
	public static native long getMobileRxBytes();
	
	public static native long getMobileTxBytes();
	
	public static native long getTotalRxBytes();
	
	public static native long getTotalTxBytes();

	
}
