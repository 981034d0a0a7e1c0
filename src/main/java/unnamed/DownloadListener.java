/*
 * DownloadResultCallback implements it to open the package installer for the written path.
 */
package unnamed;

/**
 * Told by DownloadTask when a file has been written.
 */
public interface DownloadListener
{
	void onDownloadComplete(String path);
}
