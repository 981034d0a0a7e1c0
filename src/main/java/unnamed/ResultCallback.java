/*
 * TrafficResponseCallback implements it; CloudRequestTask calls it from onPostExecute on the UI
 * thread.
 */
package unnamed;

/**
 * Receives the reply of a cloud query: the decoded JSON text, or null when the request failed.
 */
public interface ResultCallback
{
	void onResult(Object result);
}
