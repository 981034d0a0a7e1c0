/*
 * Forwards net-usage events to TrafficService: received usage is recorded through recordTraffic,
 * and changed usage is passed to checkWarnings.
 */
package unnamed;

import com.evberia.traffic.service.TrafficService;

public final class ServiceBridge implements NetUsageListener {
    private TrafficService service;

    public ServiceBridge(TrafficService service) {
        this.service = service;
    }

    @Override
    public final void onUsageReceived(NetUsage usage) {
        service.recordTraffic(usage);
    }

    @Override
    public final void onUsageChanged(NetUsage usage) {
        service.checkWarnings(usage);
    }
}
