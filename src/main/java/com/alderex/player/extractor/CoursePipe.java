package com.alderex.player.extractor;

import com.alderex.player.extractor.exception.ExtractionException;

import java.util.ArrayList;
import java.util.List;

/**
 * The registry of streaming services, looked up by id. The app registers none, so every lookup
 * fails and callers keep their defaults.
 */
public final class CoursePipe {
    private static final List<StreamingService> SERVICES = new ArrayList<>();

    private CoursePipe() {
    }

    public static StreamingService getService(int serviceId) throws ExtractionException {
        // The first service registered with an id wins.
        for (StreamingService service : SERVICES) {
            if (service.getServiceId() == serviceId) {
                return service;
            }
        }
        // Throws rather than returning null, so callers have to handle a missing id.
        throw new ExtractionException("No service with id " + serviceId);
    }
}
