package transport;

import com.google.firebase.datatransport.TransportRegistrar;

import t3.d_2;
import t3.g_2;

/**
 * Component factory that builds its instance through TransportRegistrar.c.
 */
public final class TransportComponentC implements g_2 {
    @Override
    public final Object a(d_2 componentContainer) {
        return TransportRegistrar.c(componentContainer);
    }
}
