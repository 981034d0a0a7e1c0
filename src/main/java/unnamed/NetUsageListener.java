/*
 * Callback receiving NetUsage snapshots when usage changes or is received.
 */
package unnamed;

public interface NetUsageListener
{
    void onUsageChanged(NetUsage netUsage);

    void onUsageReceived(NetUsage netUsage);
}
