/*
 * Component factory that builds its instance by passing the container to TransportRegistrar.c and
 * returning that result unchanged.
 */
package transport;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.datatransport.TransportRegistrar;

public final class TransportComponentC implements ComponentFactory {
    @Override
    public final Object create(ComponentContainer componentContainer) {
        return TransportRegistrar.c(componentContainer);
    }
}
