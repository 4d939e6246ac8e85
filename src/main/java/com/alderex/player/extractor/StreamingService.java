package com.alderex.player.extractor;

/**
 * A source of course streams, known by its id and described by its ServiceInfo.
 */
public abstract class StreamingService {

    /** What the app shows of a service; the name also picks a themed style ("LightTheme.<name>"). */
    public static class ServiceInfo {
        private final String name;

        public ServiceInfo(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * The id that CoursePipe.getService matches against.
     */
    private final int serviceId;
    private final ServiceInfo serviceInfo;

    public StreamingService(int serviceId, String name) {
        this.serviceId = serviceId;
        // ServiceInfo is built from the name alone, and it is the only place where the name is
        // kept.
        this.serviceInfo = new ServiceInfo(name);
    }

    public int getServiceId() {
        return serviceId;
    }

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }
}
