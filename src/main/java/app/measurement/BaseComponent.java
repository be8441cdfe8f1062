/*
 * Base for engine parts tied to an UploadController: it passes that controller's appContext up to
 * EnginePart and keeps the controller.
 */
package app.measurement;

import core.EnginePart;

public abstract class BaseComponent extends EnginePart {
    public final UploadController service;

    public BaseComponent(UploadController service) {
        super(service.appContext);
        this.service = service;
    }
}
