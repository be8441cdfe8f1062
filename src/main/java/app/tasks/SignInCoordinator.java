package app.tasks;

import java.util.Set;

/** The sign-in coordinator (a copy of Play-services base's SignInCoordinator): its scopes, the sign-in client and the callbacks. */
public final class SignInCoordinator {
    public final Set scopes;
    public final PlayServicesApiClient signInClient;
    public final ApiConnectionCallbacks callbacks;

    /**
     * The scopes set is stored by reference.
     */
    public SignInCoordinator(Set scopes, PlayServicesApiClient signInClient, ApiConnectionCallbacks callbacks) {
        this.scopes = scopes;
        this.signInClient = signInClient;
        this.callbacks = callbacks;
    }
}
