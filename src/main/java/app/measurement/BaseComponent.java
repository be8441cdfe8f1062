package app.measurement;

import core.UploadRequest;

/**
 * Ties a component to its measurement service, passing the service's app context up.
 */
public abstract class BaseComponent extends UploadRequest {
    public final MeasurementService2 service;

    public BaseComponent(MeasurementService2 service) {
        super(service.appContext);
        this.service = service;
    }
}
